package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Bans or unbans one viewer from commenting in a stream.
 */
public class BanUserParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("streamId")
    public long streamId;

    public BanUserParams(long uid, long streamId) {
        this.uid = uid;
        this.streamId = streamId;
    }
}

package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for a host's room agents, in full or brief form.
 */
public class GetAgentsParams extends SecureParams {
    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("returnType")
    public String returnType;

    public GetAgentsParams(long uid, String returnType) {
        this.uid = uid;
        this.returnType = returnType;
    }
}

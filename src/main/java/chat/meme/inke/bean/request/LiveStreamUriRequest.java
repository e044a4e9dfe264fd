package chat.meme.inke.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for an author's latest stream id; sent as is, not encrypted.
 */
public class LiveStreamUriRequest {
    @Expose
    @SerializedName("uid")
    public long uid;

    public LiveStreamUriRequest(long uid) {
        this.uid = uid;
    }
}

package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Switches automatic queueing of guests on or off for a group-chat stream.
 */
public class AutoQueueReq extends SecureParams {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("autoQueue")
    public boolean autoQueue;

    public AutoQueueReq(long streamId, boolean autoQueue) {
        this.streamId = streamId;
        this.autoQueue = autoQueue;
    }
}

/*
 * Heartbeat parameters for a stream, stamped with wall-clock milliseconds at construction. An
 * instance reused for a later beat therefore repeats the old time.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class HeartBeatParams extends SecureParams {
    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("time")
    private long timestamp;

    public HeartBeatParams(long streamId) {
        this.streamId = streamId;
        this.timestamp = System.currentTimeMillis();
    }
}

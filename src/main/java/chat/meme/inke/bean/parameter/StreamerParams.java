/*
 * Plain, non-secure body holding the id of the streamer to subscribe to, serialized under
 * "streamerUid" and set only through the constructor.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Subscribes to a streamer's start-of-broadcast notices.
 */
public class StreamerParams {
    @Expose
    @SerializedName("streamerUid")
    public long streamerUid;

    public StreamerParams(long streamerUid) {
        this.streamerUid = streamerUid;
    }
}

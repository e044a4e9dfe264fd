/*
 * Request body for fetching in-room activity values, carrying the stream id, the performer and the
 * current user's uid under their JSON keys.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 房间内活动取值参数
 */
public class RoomActivityRequest {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("performer")
    public long performer;

    @Expose
    @SerializedName("from")
    public long from;

    /**
     * Takes performer first and streamId second, the reverse of the field order; from is not
     * passed in but read from LoginSession.getUid() when the object is built.
     */
    public RoomActivityRequest(long performer, long streamId) {
        this.streamId = streamId;
        this.performer = performer;
        this.from = LoginSession.getUid();
    }
}

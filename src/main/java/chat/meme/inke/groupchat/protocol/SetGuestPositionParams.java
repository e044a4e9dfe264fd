/*
 * Request parameters that move a guest to a seat position in the current stream.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SetGuestPositionParams extends SecureParams {
    @Expose
    @SerializedName("guestUid")
    public long guestUid;

    /**
     * Serialized as "pos", the same key the members in ChatRoomResp use for their seat.
     */
    @Expose
    @SerializedName("pos")
    public long position;

    @SerializedName("streamId")
    @Expose
    public long streamId;

    public SetGuestPositionParams(long guestUid, long position) {
        this.guestUid = guestUid;
        this.position = position;
        // The stream id is fixed when the object is built.
        this.streamId = RtmHandler.getCurrentStreamId();
    }
}

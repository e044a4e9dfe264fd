/*
 * Request parameters that name one guest by uid, bound to the stream id that is current when the
 * object is built.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestParams extends SecureParams {

    @SerializedName("streamId")
    @Expose
    public long streamId;

    @Expose
    @SerializedName("guestUid")
    public long guestUid;

    public GuestParams(long guestUid) {
        this.guestUid = guestUid;
        // The stream id is read at construction, not at send time.
        this.streamId = RtmHandler.getCurrentStreamId();
    }
}

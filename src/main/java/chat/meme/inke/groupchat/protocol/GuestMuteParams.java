/*
 * Mute request aimed at one guest; it adds the guest uid to the mute flag and stream id of
 * MuteParams.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestMuteParams extends MuteParams {

    @Expose
    @SerializedName("guestUid")
    public long guestUid;

    public GuestMuteParams(long guestUid, long mute) {
        super(mute);
        this.guestUid = guestUid;
        // Re-reads the stream id after the super constructor has already set it.
        streamId = RtmHandler.getCurrentStreamId();
    }

}

/*
 * Request parameters that add the logged-in user's uid, as guestUid, to the mic value passed to
 * MuteParams; the uid is read once, when the object is built.
 */
package chat.meme.inke.radio.live.bean;

import chat.meme.inke.groupchat.protocol.MuteParams;
import chat.meme.inke.utils.LoginSession;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestInviteParams extends MuteParams {

    @Expose
    @SerializedName("guestUid")
    public long guestUid = LoginSession.getUid();

    public GuestInviteParams(long mic) {
        super(mic);
    }
}

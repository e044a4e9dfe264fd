package chat.meme.inke.im.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of service/verifyMsgAuth: the message may be sent; whether the sender follows the
 * receiver.
 */
public class IMVerifyMsgAuthResponse {

    @Expose
    @SerializedName("isFollowing")
    public boolean isFollowing;
}

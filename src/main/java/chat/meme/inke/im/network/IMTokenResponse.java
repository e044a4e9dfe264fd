package chat.meme.inke.im.network;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer of service/getToken: the token of the IM account.
 */
public class IMTokenResponse {

    @Expose
    @SerializedName("token")
    public String token;
}

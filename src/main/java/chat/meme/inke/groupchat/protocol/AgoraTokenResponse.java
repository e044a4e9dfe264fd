/*
 * Response body carrying a single Agora token string, which Gson reads from the "agoraToken" key.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgoraTokenResponse extends FpnnResponse{

    @Expose
    @SerializedName("agoraToken")
    public String agoraToken;
}

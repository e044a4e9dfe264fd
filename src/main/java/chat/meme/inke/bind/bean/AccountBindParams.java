/*
 * Request body for linking an account: the platform type plus whatever credentials that platform
 * supplies, serialized by Gson under the listed keys.
 */
package chat.meme.inke.bind.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AccountBindParams extends SecureParams {

    /**
     * Holds BindType.value, the number the server uses to tell platforms apart.
     */
    @Expose
    @SerializedName("type")
    public int accountType;
    @Expose
    @SerializedName("accessToken")
    public String accessToken;
    /**
     * Only Twitter binds fill this; the other platforms leave it null.
     */
    @Expose
    @SerializedName("accessTokenSecret")
    public String accessTokenSecret;
    @Expose
    @SerializedName("openid")
    public String openId;
    /**
     * Set only by QQ binds, from bindAccount's client id argument.
     */
    @Expose
    @SerializedName("qqClientId")
    public String qqClientId;
    @Expose
    @SerializedName("sinaUid")
    public String sinaUid;

    public AccountBindParams(int accountType, String accessToken, String accessTokenSecret,
                                String openId, String qqClientId, String sinaUid) {
        this.accountType = accountType;
        this.accessToken = accessToken;
        this.accessTokenSecret = accessTokenSecret;
        this.openId = openId;
        this.qqClientId = qqClientId;
        this.sinaUid = sinaUid;
    }
}

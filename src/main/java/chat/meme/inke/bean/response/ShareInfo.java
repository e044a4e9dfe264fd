package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's share links: the general one and the one for WeChat.
 */
public class ShareInfo extends FpnnResponse {
    @Expose
    @SerializedName("sharedUrl")
    private String sharedUrl;

    @Expose
    @SerializedName("shareUrlWechat")
    private String shareUrlWechat;

    public String getSharedUrl() {
        return sharedUrl;
    }

    public String getShareUrlWechat() {
        return shareUrlWechat;
    }
}

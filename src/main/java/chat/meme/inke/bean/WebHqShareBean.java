package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Share request from a web page: the share type and the URL to share.
 */
public class WebHqShareBean {
    @Expose
    @SerializedName("shareType")
    public String shareType;

    @Expose
    @SerializedName("url")
    public String url;
}

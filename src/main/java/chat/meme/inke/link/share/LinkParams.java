/*
 * Holds a source url, a params string and a message, each exposed to Gson under its own name and
 * all set together by the single constructor.
 */
package chat.meme.inke.link.share;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LinkParams {


    @Expose
    @SerializedName("srcUrl")
    public String srcUrl;
    @Expose
    @SerializedName("params")
    public String params;
    @Expose
    @SerializedName("msg")
    public String msg;

    public LinkParams(String srcUrl, String params, String msg) {
        this.srcUrl = srcUrl;
        this.params = params;
        this.msg = msg;
    }

}

package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Answer to a ping: the server time in milliseconds.
 */
public class PingInfo extends FpnnResponse {
    @Expose
    @SerializedName("time")
    public long time;
}

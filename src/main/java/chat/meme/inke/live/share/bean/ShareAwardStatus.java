/*
 * Gson model adding a status to an FpnnResponse; getStatus reads it, and a missing field leaves 0,
 * which is not 1.
 */
package chat.meme.inke.live.share.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether sharing currently earns an award (status 1).
 */
public class ShareAwardStatus extends FpnnResponse {
    @Expose
    @SerializedName("status")
    private int status;

    public int getStatus() {
        return status;
    }
}

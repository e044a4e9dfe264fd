package chat.meme.inke.bean.response;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the gifts in the user's bag; the offset lets the server cut days in local time.
 */
public class GiftInBagReq extends SecureParams {
    @Expose
    @SerializedName("timeZoneOffset")
    public int timeZoneOffset;

    public GiftInBagReq(int timeZoneOffset) {
        this.timeZoneOffset = timeZoneOffset;
    }
}

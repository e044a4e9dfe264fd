/*
 * Gson model for a response that adds two long values and an int role to FpnnResponse, each read
 * from the JSON key of the same name.
 */
package chat.meme.inke.svip.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RefundResponse extends FpnnResponse {

    @SerializedName("firstRefund")
    @Expose
    public long firstRefund;
    @SerializedName("dailyRefund")
    @Expose
    public long dailyRefund;
    @SerializedName("userRole")
    @Expose
    public int userRole;

    /**
     * Gson leaves a field at its default when its key is absent, so a missing firstRefund or
     * dailyRefund reads as 0.
     */
    public RefundResponse() {
    }
}

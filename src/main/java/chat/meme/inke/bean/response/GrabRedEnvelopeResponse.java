/*
 * REST response for a grab attempt; callers read getData() and then its status, code and amount,
 * all private and filled only by deserialization since no setters exist.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of grabbing a red envelope: status "win" or another, the server code and the amount.
 */
public class GrabRedEnvelopeResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private GrabRedEnvelopeData data;

    public GrabRedEnvelopeData getData() {
        return data;
    }

    public static class GrabRedEnvelopeData {
        @Expose
        @SerializedName("status")
        private String status;

        @Expose
        @SerializedName("code")
        private String code;

        /**
         * Zero when the JSON omits amount, so a missing amount and a zero amount look the same.
         */
        @Expose
        @SerializedName("amount")
        private int amount;

        public String getStatus() {
            return status;
        }

        public String getCode() {
            return code;
        }

        public int getAmount() {
            return amount;
        }
    }
}

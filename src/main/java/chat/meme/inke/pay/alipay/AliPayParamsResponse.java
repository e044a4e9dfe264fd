/*
 * Gson model of the Alipay gateway response, whose body holds the signed params string.
 */
package chat.meme.inke.pay.alipay;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AliPayParamsResponse {

    @SerializedName("body")
    @Expose
    public Body2 body;

    /**
     * params itself may still be null; the caller's TextUtils.isEmpty treats null and empty alike.
     */
    public String getParams() {
        return body == null ? "" : body.params;
    }

    public class Body2 {
        @SerializedName("params")
        @Expose
        public String params;
    }
}

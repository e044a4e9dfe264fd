/*
 * Holds the status string parsed from the server's payment check; only "SUCCESS" counts as paid.
 */
package chat.meme.inke.pay.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 微信支付查单返回
 */
public class WeChatPayCheckResponse {

    @SerializedName("status")
    @Expose
    public String status;
}

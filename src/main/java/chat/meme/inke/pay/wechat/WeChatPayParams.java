/*
 * Holds the prepay parameters the backend returns, mapped by Gson from the JSON keys in the
 * annotations; the client copies all but statusCheckUrl into the SDK's PayReq and keeps
 * statusCheckUrl with the pending order for the later server check.
 */
package chat.meme.inke.pay.wechat;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 微信支付 后端接口返回数据
 */
public class WeChatPayParams {

    @SerializedName("partnerid")
    @Expose
    public String partnerId;

    @SerializedName("sign")
    @Expose
    public String sign;

    @SerializedName("appid")
    @Expose
    public String appId;

    @SerializedName("timestamp")
    @Expose
    public String timestamp;

    @SerializedName("noncestr")
    @Expose
    public String nonceStr;

    /**
     * Also the key under which the client stores the pending order.
     */
    @SerializedName("prepayid")
    @Expose
    public String prepayId;

    @SerializedName("package")
    @Expose
    public String packageValue;

    @SerializedName("status_check_url")
    @Expose
    public String statusCheckUrl;

    /**
     * Prints every field, sign included, under the label WeChatResp.
     */
    @Override
    public String toString() {
        return "WeChatResp{" +
                "partnerid=" + partnerId +
                ", sign='" + sign + '\'' +
                ", appid='" + appId + '\'' +
                ", timestamp=" + timestamp +
                ", noncestr=" + nonceStr +
                ", prepayid='" + prepayId + '\'' +
                ", packageValue='" + packageValue + '\'' +
                ", statusCheckUrl='" + statusCheckUrl + '\'' +
                '}';
    }
}

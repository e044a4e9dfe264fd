/*
 * Secure request for WeChat pay parameters, built once from its three constructor arguments.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Asks for the WeChat pay parameters of a deposit.
 */
public class WxDepositConfigRequest extends SecureParams {
    /**
     * The Java field is named channel but Gson writes it under the JSON key "title", so the server
     * sees it as "title".
     */
    @Expose
    @SerializedName("title")
    public String channel;

    @Expose
    @SerializedName("extinfo")
    public String extinfo;

    @Expose
    @SerializedName("depositId")
    public long depositId;

    public WxDepositConfigRequest(String channel, String extinfo, long depositId) {
        this.channel = channel;
        this.extinfo = extinfo;
        this.depositId = depositId;
    }
}

/*
 * Fields for verifying a phone binding. All are public and set by the caller, and seqId is sent
 * alongside the verification code.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneVerifyBindRequest extends SecureParams {
    @Expose
    @SerializedName("number")
    public String number;

    @Expose
    @SerializedName("countryCode")
    public String countryCode;

    @Expose
    @SerializedName("verifyCode")
    public String verifyCode;

    @Expose
    @SerializedName(value = "seqId")
    public String seqId;

}

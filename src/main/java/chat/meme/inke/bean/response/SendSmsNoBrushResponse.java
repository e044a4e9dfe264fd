/*
 * Holds the data part of an SMS request reply, with verifyCode and smsRet strings. It also
 * declares int constants for comparing against the inherited errorCode.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendSmsNoBrushResponse extends JavaBaseResponse {
    public static final int CODE_IP_LIMIT = 100010;//IP限制
    public static final int CODE_TOKEN_INVALID = 100011;//token无效
    public static final int CODE_GENERATE_VERIFY_CODE = 100012;//请求生成图形验证码
    public static final int CODE_VERIFY_CODE_WRONG = 100013;//图形验证码错误
    public static final int CODE_VERIFY_LIMIT_CODE = 100014;//验证达到上限
    public static final int CODE_VERIFY_BIND_CODE_WRONG = 100015;//验证码与绑定信息错误

    @Expose
    @SerializedName("data")
    public SendSmsNoBrushData data;

    /**
     * Builds the string by hand from data, errorCode and message rather than through JsonUtils.
     * data appears through SendSmsNoBrushData's own toString, and string concatenation prints it
     * as null when it is absent.
     */
    @Override
    public String toString() {
        return "SendSmsNoBrushResponse{" +
                "data=" + data +
                ", errorCode=" + errorCode +
                ", message='" + message + '\'' +
                '}';
    }

    public static class SmsRetData {

        @Expose
        @SerializedName("seqId")
        public String seqId;//验证码id

        @Override
        public String toString() {
            return "SmsRetData{" +
                    "seqId='" + seqId + '\'' +
                    '}';
        }
    }

    public class SendSmsNoBrushData {

        @Expose
        @SerializedName("verifyCode")
        public String verifyCode;
        @Expose
        @SerializedName("smsRet")
        public String smsRet;

        /**
         * Prints only verifyCode and leaves smsRet out of the text.
         */
        @Override
        public String toString() {
            return "SendSmsNoBrushData{" +
                    "verifyCode='" + verifyCode + '\'' +
                    '}';
        }
    }
}

/*
 * Registration payload for a push token: a fixed platform, a device type defaulting to "phone", a
 * token type and the token itself. The two factory methods differ only in the token type string
 * they pass, "sig" or "fix", so callers choose by method rather than by literal. It does not
 * extend SecureParams, so it carries no session token, channel or language.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DeviceToken {
    @SerializedName("platform")
    @Expose
    private final String platform = "android";
    @SerializedName("device_type")
    @Expose
    private String deviceType = "phone";
    @SerializedName("token_type")
    @Expose
    private String tokenType;
    @SerializedName("device_token")
    @Expose
    private String deviceToken;


    public DeviceToken(String tokenType, String deviceToken) {
        this.tokenType = tokenType;
        this.deviceToken = deviceToken;
    }


    public String getDeviceType() {

        return deviceType;
    }


    public String getDeviceToken() {

        return deviceToken;
    }


    public String getTokenType() {

        return tokenType;
    }


    public String getPlatform() {

        return platform;
    }


    public static DeviceToken asSinglePush(String sg) {

        return new DeviceToken("sig", sg);
    }


    public static DeviceToken asMultiPush(String jg) {

        return new DeviceToken("fix", jg);
    }

}

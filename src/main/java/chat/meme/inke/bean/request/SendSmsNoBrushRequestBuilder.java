/*
 * Collects the parameters for the sendSmsNoBrush call and turns them into a plain map. Callers
 * start from newBuilder, which presets the channel, chain the setters, then call build for the
 * body and getRequestUrl for the endpoint. build writes the map by hand, so its keys, not the
 * SerializedName values, decide what is sent, and it adds a type key that has no field.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.response.HostInfo;
import chat.meme.inke.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class SendSmsNoBrushRequestBuilder {
  @Expose
  @SerializedName("countryCode")
  private String countryCode;
  @Expose
  @SerializedName("smsToken")
  private String smsToken;
  @Expose
  @SerializedName("channel")
  private int channel;
  @Expose
  @SerializedName("number")
  private String number;
  @Expose
  @SerializedName("verifyCode")
  private String verifyCode;
  @Expose
  @SerializedName("smsType")
  private String smsType;
  @Expose
  @SerializedName("smsParam")
  private String smsParam;

  /**
   * Appends the fixed path to the host value, so a host h yields h followed by
   * /rest/system/sendSmsNoBrush.
   */
  public static String getRequestUrl(HostInfo hostInfo) {
    return hostInfo.getHost() + "/rest/system/sendSmsNoBrush";
  }

  /**
   * The channel is preset from AppUtils; a later setChannel call replaces it, because every setter
   * just overwrites its field and returns this.
   */
  public static SendSmsNoBrushRequestBuilder newBuilder() {
    SendSmsNoBrushRequestBuilder builder = new SendSmsNoBrushRequestBuilder();
    builder.setChannel(AppUtils.getChannel());
    return builder;
  }

  public SendSmsNoBrushRequestBuilder setChannel(int channel) {
    this.channel = channel;
    return this;
  }

  public SendSmsNoBrushRequestBuilder setCountryCode(String countryCode) {
    this.countryCode = countryCode;
    return this;
  }

  public SendSmsNoBrushRequestBuilder setNumber(String number) {
    this.number = number;
    return this;
  }

  public SendSmsNoBrushRequestBuilder setSmsToken(String smsToken) {
    this.smsToken = smsToken;
    return this;
  }

  public SendSmsNoBrushRequestBuilder setSmsParam(String smsParam) {
    this.smsParam = smsParam;
    return this;
  }

  public SendSmsNoBrushRequestBuilder setVerifyCode(String verifyCode) {
    this.verifyCode = verifyCode;
    return this;
  }

  public SendSmsNoBrushRequestBuilder setSmsType(String smsType) {
    this.smsType = smsType;
    return this;
  }

  public Map<String, Object> build() {
    Map<String, Object> map = new HashMap<>();
    // Only verifyCode is normalised: a null becomes an empty string, while the other unset strings
    // go into the HashMap as null values. For example newBuilder().setNumber("123").build() gives
    // verifyCode "", number "123", the app channel, type "mobile" and null for the rest.
    map.put("verifyCode", verifyCode == null ? "" : verifyCode);
    map.put("smsToken", smsToken);
    map.put("smsParam", smsParam);
    // type is always the constant "mobile" and no setter can change it.
    map.put("type", "mobile");
    map.put("number", number);
    map.put("countryCode", countryCode);
    map.put("smsType", smsType);
    map.put("channel", channel);
    return map;
  }
}

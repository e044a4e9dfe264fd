/*
 * Request for a mobile verification code: type is fixed to mobile, and the channel is read from
 * AppUtils when the object is built.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.AppUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class VerificationRequest {
  @Expose
  @SerializedName("type")
  private final String type;
  @Expose
  @SerializedName("number")
  private String number;
  /**
   * Stored as phoneCountryCode but serialized under the key countryCode.
   */
  @Expose
  @SerializedName("countryCode")
  private String phoneCountryCode;
  @Expose
  @SerializedName("smsType")
  private String smsType;

  @Expose
  @SerializedName("channel")
  private int channel;

  /**
   * Every field is set here and there are no setters, so the values stay as constructed.
   */
  public VerificationRequest(String number, String countryCode, String smsType) {
    this.type = "mobile";
    this.number = number;
    this.phoneCountryCode = countryCode;
    this.smsType = smsType;
    channel = AppUtils.getChannel();
  }
}

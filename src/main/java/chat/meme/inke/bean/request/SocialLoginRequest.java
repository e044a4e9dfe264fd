/*
 * Login request for third-party accounts. The private constructor takes every optional field, and
 * each static factory fills only the ones its provider needs, leaving the rest null; no factory
 * sets permissions or unionid. Country code and channel are read from LocaleUtils and AppUtils at
 * construction. Several Java names differ from the JSON keys: openId is sent as openid,
 * countryCode as country and secret as accessTokenSecret.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SocialLoginRequest {
  @Expose
  @SerializedName("type")
  private final String type;
  @Expose
  @SerializedName("accessToken")
  private final String accessToken;
  @Expose
  @SerializedName("openid")
  private final String openId;
  @Expose
  @SerializedName("permissions")
  private List<String> permissions;
  @Expose
  @SerializedName("unionid")
  private String unionid;
  @Expose
  @SerializedName("country")
  private final String countryCode;
  @Expose
  @SerializedName("qqClientId")
  private String qqClientId;
  @Expose
  @SerializedName("sinaUid")
  private String sinaUid;
  @Expose
  @SerializedName("channel")
  private int channel;
  @Expose
  @SerializedName("accessTokenSecret")
  private String secret;


  /**
   * Shared by all factories; the argument order is type, token, openId, permissions, unionid,
   * qqClientId, sinaUid, secret, so a null in the wrong slot fills the wrong key.
   */
  private SocialLoginRequest(String type, String accessToken, String openId,
      List<String> permissions, String unionid, String qqClientId, String sinaUid, String secret) {
    this.type = type;
    this.accessToken = accessToken;
    this.openId = openId;
    this.permissions = permissions;
    this.unionid = unionid;
    this.qqClientId = qqClientId;
    this.sinaUid = sinaUid;
    this.secret = secret;
    countryCode = LocaleUtils.getCountryCode();
    channel = AppUtils.getChannel();
  }


  public static SocialLoginRequest createWeChatRequest(String type, String accessToken,
      String openId) {
    return new SocialLoginRequest(type, accessToken, openId, null, null, null, null, null);
  }

  /**
   * Passes the secret in the last slot so it is sent as accessTokenSecret; no openId is set.
   */
  public static SocialLoginRequest createTWitterRequest(String type, String accessToken,
      String secret) {
    return new SocialLoginRequest(type, accessToken, null, null, null, null, null, secret);
  }

  /**
   * The app_id argument is stored as qqClientId and sent under that key.
   */
  public static SocialLoginRequest createQQRequest(String type, String accessToken, String openId,
      String app_id) {
    return new SocialLoginRequest(type, accessToken, openId, null, null, app_id, null, null);
  }

  public static SocialLoginRequest createWeiboRequest(String type, String accessToken, String sinaUid) {
    return new SocialLoginRequest(type, accessToken, null, null, null, null, sinaUid, null);
  }

  public static SocialLoginRequest createNormalRequest(String type, String accessToken) {
    return new SocialLoginRequest(type, accessToken, null, null, null, null, null, null);
  }

  /**
   * Lets a caller add or replace the token secret after a factory has built the request, for
   * example on one made by createNormalRequest.
   */
  public void setSecret(String secret) {
    this.secret = secret;
  }
}

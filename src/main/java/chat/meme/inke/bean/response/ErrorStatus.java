/*
 * Error reply with a numeric code from the code key, a message from the ex key and the raiser.
 * Named constants cover known codes, and getBankCode reads a second code stored as JSON inside the
 * message.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ErrorStatus extends FpnnResponse {
  /**
   * ERROR_INVALID_PARAMS 无效参数
   */
  public static final int ERROR_INVALID_PARAMS = 100001;
  public static final int ERROR_INVALID_TOKEN = 100002;
  public static final int ERROR_INVALID_CATEGORY = 100003;
  public static final int ERROR_INTERNAL = 100010;
  /**
   * 不支持
   */
  public static final int ERROR_UNSUPPORTED = 100009;
  /**
   * 管理员数量超限
   */
  public static final int ERROR_AGENT_LIMIT = 100014;

  /**
   * 扣费重复
   */
  public static final int DUP_COMSUME = 3006;

  public int getCode() {
    return code;
  }

  @Expose
  @SerializedName("code")
  public int code;

  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * Parses errorMessage with JsonUtils into BankResponse and returns its code; when parsing gives
   * null it returns 0. For example a message {"code":5} gives 5.
   */
  public int getBankCode() {
    BankResponse br = JsonUtils.fromJson(errorMessage, BankResponse.class);
    return br != null ? br.code : 0;
  }

  @Expose
  @SerializedName("ex")
  public String errorMessage;

  @Expose
  @SerializedName("raiser")
  public String raiser;

  public void setCode(int code) {
    this.code = code;
  }

  public void setErrorMessage(String errorMessage) {
    this.errorMessage = errorMessage;
  }

  class BankResponse {
    @Expose
    @SerializedName("code")
    private int code;
  }
}

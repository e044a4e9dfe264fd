/*
 * Exposes actualGiftId and the int values animation and danmaku, read from JSON, as public fields
 * on top of FpnnResponse.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SentGiftInfo extends FpnnResponse {

  @Expose
  @SerializedName("actualGiftId")
  public long actualGiftId;

  @Expose
  @SerializedName("animation")
  public int animation;

  @Expose
  @SerializedName("danmaku")
  public int danmaku;

}

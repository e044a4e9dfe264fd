/*
 * Response carrying a single creation time, read from the ctime key and exposed as createUTCTime,
 * with JSON output for toString.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DailyActiveResponse {

  @Expose
  @SerializedName("ctime")
  private long createUTCTime;

  public long getCreateUTCTime() {
    return createUTCTime;
  }

  public void setCreateUTCTime(long createUTCTime) {
    this.createUTCTime = createUTCTime;
  }

  @Override public String toString() {
    return JsonUtils.toJson(this);
  }
}

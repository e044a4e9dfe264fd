/*
 * Holds one guard record that Gson parses from a reply: the guard's uid, nick and portrait, a
 * diamond amount, and begin and end times as longs.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuardInfoResponse extends FpnnResponse {
  @Expose
  @SerializedName("portriat")
  public String portrait;
  @Expose
  @SerializedName("endtime")
  public long endTime;
  @Expose
  @SerializedName("begintime")
  public long beginTime;
  @Expose
  @SerializedName("guardDiamond")
  public long guardDiamond;
  @Expose
  @SerializedName("guardUid")
  public long guardUid;
  @Expose
  @SerializedName("nick")
  public String nick;
  @SerializedName("invisible")
  public int invisible;
}

/*
 * Gson maps the reply's JSON array "list" into GuardItem objects. Each item holds a guard's uid,
 * diamond amount, begin time, nick, portrait and a guardStatus code, but no end time.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GuardListResponse extends FpnnResponse {
  @Expose
  @SerializedName("list")
  public List<GuardItem> list;

  public final static class GuardItem {
    @Expose
    @SerializedName("guardUid")
    public long guardUid;
    @Expose
    @SerializedName("guardDiamond")
    public long guardDiamond;
    @Expose
    @SerializedName("begintime")
    public long beginTime;
    @Expose
    @SerializedName("nick")
    public String nick;
    @Expose
    @SerializedName("portriat")
    public String portrait;
    @Expose
    @SerializedName("guardStatus")
    public int guardStatus;
    @SerializedName("invisible")
    public int invisible;
  }
}

/*
 * Gson-mapped reply for a guard query: end time, guard level, task status, and a gift list whose
 * entries each hold a gift id and a done flag, all read through @Expose keys.
 */
package chat.meme.inke.guard_299.response;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MagicGuardResponse extends FpnnResponse {
  @Expose
  @SerializedName("endtime")
  public long endtime = 0;

  @Expose
  @SerializedName("guardLevel")
  public int guardLevel;

  @Expose
  @SerializedName("taskStatus")
  public int taskStatus;

  @Expose
  @SerializedName("giftList")
  public List<GuardGift> giftList;

  public static class GuardGift{
    @Expose
    @SerializedName("giftId")
    public long giftId;

    @Expose
    @SerializedName("isDone")
    public boolean done;

    public GuardGift(long giftId, boolean done){

    }
  }
}

/*
 * Common fields of a gift-vote response, with getGiftTab left to subclasses because the tab format
 * differs. adjustTime rewrites beginTime through RtmHandler. isEnd decides from beginTime,
 * duration and status whether the vote is over. sortOptions reorders options by count only once
 * the vote is over.
 */
package chat.meme.inke.operate_activity.vote;

import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public abstract class VoteResponse extends FpnnResponse {

  public static final class VoteOption {
    @Expose @SerializedName("voteCount") public int voteCount;
    @Expose @SerializedName("giftId") public long giftId;
    @Expose @SerializedName("title") public String title;
  }

  public static final int TYPE_SINGLE = 1, TYPE_MULTIPLE = 2;
  public static final int STATUS_PENDING = 1, STATUS_ACTIVE = 2, STATUS_ENDED = 3;

  @Expose @SerializedName("voteTitle") public String voteTitle;
  @Expose @SerializedName("liveId") public long liveId;
  @Expose @SerializedName("voteType") public int voteType;
  @Expose @SerializedName("voteStatus") public int voteStatus;
  @Expose @SerializedName("beginTime") public long beginTime;
  @Expose @SerializedName("duration") public long duration; // in minutes
  @Expose @SerializedName("voteInfo") public List<VoteOption> voteOptions;
  @Expose @SerializedName("action") public String action;

  public abstract String getGiftTab();

  // beginTime 以秒为单位
  public void adjustTime() {
    // beginTime is in seconds, so it is scaled to milliseconds for toLocalTimestamp and back; the
    // division truncates, and each call applies the conversion again.
    beginTime = RtmHandler.toLocalTimestamp(beginTime * 1000) / 1000;
  }

  // 排行榜
  public void sortOptions() {
    if (!isEnd()) {
      return;
    }
    if (voteOptions == null) {
      return;
    }
    if (voteOptions.size() <= 1) {
      return;
    }
    // Sorts a copy and assigns it at the end, so voteOptions is replaced only when a reorder
    // happens.
    List<VoteOption> voteOptionList = new LinkedList<>();
    voteOptionList.addAll(voteOptions);
    boolean countSame = true;
    int count0 = voteOptionList.get(0).voteCount;
    for (int i=1;i<voteOptionList.size();i++) {
      if (voteOptionList.get(i).voteCount != count0) {
        countSame = false;
        break;
      }
    }

    // When every option has the same count, the original order is kept.
    if (countSame) return;

    // Ascending by voteCount; ties keep their order because Collections.sort is stable.
    Collections.sort(voteOptionList, new Comparator<VoteOption>() {
      @Override public int compare(VoteOption op1, VoteOption op2) {
        if (op1.voteCount == op2.voteCount) {
          return 0;
        }
        return op1.voteCount > op2.voteCount ? 1 : -1;
      }
    });

    int size = voteOptions.size();
    // Three options become middle, highest, lowest: counts 5, 9, 2 sort to 2, 5, 9 and end as 5,
    // 9, 2.
    if (size ==3) {
      VoteOption op1 = voteOptionList.get(0);
      VoteOption op2 = voteOptionList.get(1);
      VoteOption op3 = voteOptionList.get(2);
      voteOptionList.clear();
      voteOptionList.add(op2);
      voteOptionList.add(op3);
      voteOptionList.add(op1);
    } else if (size ==4) {
      VoteOption op1 = voteOptionList.get(0);
      VoteOption op2 = voteOptionList.get(1);
      VoteOption op3 = voteOptionList.get(2);
      VoteOption op4 = voteOptionList.get(3);
      voteOptionList.clear();
      voteOptionList.add(op2);
      voteOptionList.add(op4);
      voteOptionList.add(op3);
      voteOptionList.add(op1);
    }

    voteOptions = voteOptionList;
  }

  public boolean isEnd() {
    long currentSeconds = System.currentTimeMillis() / 1000;
    // Over once the device clock passes beginTime plus duration minutes, or when the status is
    // ended: beginTime 1000 with duration 5 ends after second 1300.
    return currentSeconds > beginTime + duration * 60 || voteStatus == STATUS_ENDED;
  }
}

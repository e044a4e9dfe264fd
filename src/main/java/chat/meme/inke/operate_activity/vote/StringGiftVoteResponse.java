/*
 * Vote response whose gift tab is a single string, returned as parsed, so it may be null.
 */
package chat.meme.inke.operate_activity.vote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StringGiftVoteResponse extends VoteResponse {
  @Expose @SerializedName("giftTab") public String giftTab; // 礼物标签

  @Override public String getGiftTab() {
    return giftTab;
  }
}

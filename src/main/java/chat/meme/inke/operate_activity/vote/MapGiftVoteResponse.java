/*
 * Reads the gift tab as a language-to-label map, trying the current language, then en, then an
 * empty string, so getGiftTab never returns null.
 */
package chat.meme.inke.operate_activity.vote;

import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class MapGiftVoteResponse extends VoteResponse {
  @Expose @SerializedName("giftTab") public Map<String, String> giftTabMap; // 礼物标签, 按语言区分

  @Override public String getGiftTab() {
    if (giftTabMap == null) {
      return "";
    }

    String lang = LocaleUtils.getCurrentLanguage();
    String tab = giftTabMap.get(lang);
    // 当前语言没有时使用 en
    if (tab == null) {
      tab = giftTabMap.get("en");
    }
    if (tab == null) {
      return "";
    }
    return tab;
  }
}

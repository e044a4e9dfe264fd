/*
 * Holds a ceremony event's type, level, remaining time and end flag, plus a localized title and
 * per-language content lists, and picks the content list for the device language.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CeremonyData {

    @SerializedName("type")
    public int type;

    @SerializedName("level")
    public int level;

    @SerializedName("activityContentRtm")
    public Map<String , List<String>> activityContentRtm;

    @SerializedName("activityTitleRtm")
    public MultipleLanguageTextData activityTitleRtm;

    @SerializedName("remainTime")
    public int remainTime;

    @SerializedName("isCeremonyOver")
    public boolean isCeremonyOver;

    /**
     * Returns null when no content map arrived. Otherwise it looks up the device language code,
     * using "en" when none is reported. If that key is missing it falls back to the "en" list,
     * which may itself be null.
     */
    public List<String> getActivityContent() {
        if (activityContentRtm == null) {
            return null;
        }
        String languageCode = LocaleUtils.getLanguageCode(StreamingApplication.getContext());
        if (TextUtils.isEmpty(languageCode)) {
            languageCode = "en";
        }
        List<String> content = activityContentRtm.get(languageCode);
        if (content == null) {
            content = activityContentRtm.get("en");
        }
        return content;
    }
}

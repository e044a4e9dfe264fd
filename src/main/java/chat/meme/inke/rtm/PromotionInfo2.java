/*
 * Holds a promotion payload mapped by Gson and turns its raw string fields into enums and a
 * localized text. Each enum getter scans the enum's values for one whose description equals the
 * stored string, and returns a fixed fallback when none matches. The description map is keyed by
 * language code, and lookups fall back to "en". TextRTMProcessor reads the type, the applicable
 * audience and the description to decide whether to show an inline chat line.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import chat.meme.inke.schema.PromotionApplicable;
import chat.meme.inke.schema.PromotionStatus;
import chat.meme.inke.schema.PromotionType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PromotionInfo2 {
    @Expose
    @SerializedName("description")
    private HashMap<String, String> description = new HashMap<>();
    @Expose
    @SerializedName("url")
    private String targetUrl;
    @Expose
    @SerializedName("iconUrl")
    private String iconUrl;

    @Expose
    @SerializedName("status")
    private String status;
    @Expose
    @SerializedName("applicable")
    private String applicable;
    @Expose
    @SerializedName("payload")
    private String payload;
    @Expose
    @SerializedName("activityId")
    private String activityId;

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("type")
    private String type;

    /**
     * Falls back to TYPE_EVERYONE, while the status and type getters fall back to UNKNOWN values.
     * So an unrecognized applicable string such as "xyz" makes the promotion visible to everyone.
     */
    public PromotionApplicable getApplicable() {
        PromotionApplicable applicable = PromotionApplicable.TYPE_EVERYONE;
        for (PromotionApplicable applicableType : PromotionApplicable.values()) {
            if (applicableType.getDescription().equals(this.applicable)) {
                applicable = applicableType;
                break;
            }
        }
        return applicable;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getPayload() {
        return payload;
    }

    public String getActivityId() {
        return activityId;
    }

    /**
     * Returns the entry for the given language if it is non-empty, otherwise the "en" entry. With
     * a map of {"en":"Hi","fr":""}, asking for "fr" returns "Hi". If neither key exists, the
     * result is null.
     */
    public String getDescription(String language) {
        String des = description.get(language);
        if (TextUtils.isEmpty(des)) {
            des = description.get("en");
        }
        return des;
    }

    /**
     * Linear scan over PromotionStatus.values(). A null or unmatched status yields STATUS_UNKNOWN.
     */
    public PromotionStatus getPromotionStatus() {
        PromotionStatus status = PromotionStatus.STATUS_UNKNOWN;
        for (PromotionStatus s : PromotionStatus.values()) {
            if (s.getDescription().equals(this.status)) {
                status = s;
                break;
            }
        }
        return status;
    }

    /**
     * TextRTMProcessor only acts on TYPE_INLINE_MESSAGE, so an unmatched type, which maps to
     * TYPE_UNKNOWN, means the promotion is ignored.
     */
    public PromotionType getPromotionType() {
        PromotionType type = PromotionType.TYPE_UNKNOWN;
        for (PromotionType t : PromotionType.values()) {
            if (t.getDescription().equals(this.type)) {
                type = t;
                break;
            }
        }
        return type;
    }
}

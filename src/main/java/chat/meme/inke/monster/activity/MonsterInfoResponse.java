/*
 * Gson model for monster activity info. data holds prize, task and gift maps keyed by long ids,
 * plus coming text, share info and an animation zip reference. getGiftInfo, getTaskInfo and
 * getPrizeInfo each look up one entry and return null when data, the map or the key is absent.
 * GiftInfo resolves a localized name from a JSON string keyed by language code.
 */
package chat.meme.inke.monster.activity;

import timber.log.Timber;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

import org.json.JSONObject;

public class MonsterInfoResponse extends JavaBaseResponse {
    @SuppressWarnings("unused")
    public static class MonsterInfoData {

        /**
         * Gson converts each JSON object key to a Long, so the keys in these three maps must be
         * numeric strings.
         */
        @Expose
        @SerializedName("prizeInfoList")
        public Map<Long, PrizeInfo> prizeInfoList;
        @Expose
        @SerializedName("taskInfoList")
        public Map<Long, TaskInfo> taskInfoList;
        @Expose
        @SerializedName("giftInfoList")
        public Map<Long, GiftInfo> giftInfoList;
        @Expose
        @SerializedName("comingContent")
        public String comingContent;
        @Expose
        @SerializedName("shareInfo")
        public ShareInfo2 shareInfo;

        /**
         * The JSON key is animationzipInfo while the Java field is animationInfo.
         */
        @Expose
        @SerializedName("animationzipInfo")
        public AnimationZipInfo animationInfo;

    }

    /**
     * Also reused by ProcessColorResponse.ProcessData.
     */
    public static class AnimationZipInfo {
        // animationzipInfo
        @Expose
        @SerializedName("version")
        public int version;
        @Expose
        @SerializedName("url")
        public String url;
    }

    public static class ShareInfo2 {
        //shareInfo
        @Expose
        @SerializedName("image")
        public String image;
        @Expose
        @SerializedName("url")
        public String url;
        @Expose
        @SerializedName("content")
        public String content;
    }


    @SuppressWarnings("unused")
    public static class PrizeInfo {
        // prizeInfoList
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("image")
        public String image;
        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("groupId")
        public long groupId;
        @Expose
        @SerializedName("type")
        public int type;
        @Expose
        @SerializedName("count")
        public int count;
        @Expose
        @SerializedName("odds")
        public int odds;
        @Expose
        @SerializedName("enable")
        public int enable;
        @Expose
        @SerializedName("ctime")
        public long ctime;
        @Expose
        @SerializedName("utime")
        public long utime;
        @Expose
        @SerializedName("seqId")
        public long seqId;
    }


    @SuppressWarnings("unused")
    public static class TaskInfo {
        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("level")
        public int level;
        @Expose
        @SerializedName("type")
        public int type;
        @Expose
        @SerializedName("score")
        public long score;
        @Expose
        @SerializedName("ratio")
        public int ratio;
        @Expose
        @SerializedName("prizeCount")
        public int prizeCount;
        @Expose
        @SerializedName("enable")
        public int enable;
        @Expose
        @SerializedName("extension")
        public String extension;
        @Expose
        @SerializedName("ctime")
        public long ctime;
        @Expose
        @SerializedName("utime")
        public long utime;
    }


    // giftInfoList
    @SuppressWarnings("unused")
    public static class GiftInfo {

        @Expose
        @SerializedName("giftid")
        public long giftid;
        @Expose
        @SerializedName("giftpic")
        public String giftpic;
        @Expose
        @SerializedName("giftname")
        public String giftname;
        @Expose
        @SerializedName("giftname_i18n")
        public String giftnameI18n;
        @Expose
        @SerializedName("diamond")
        public int diamond;
        @Expose
        @SerializedName("vdiamond")
        public int vdiamond;
        @Expose
        @SerializedName("expriences")
        public int expriences;
        @Expose
        @SerializedName("content")
        public String content;
        @Expose
        @SerializedName("contentBubble")
        public String contentBubble;

        /**
         * Parsed from giftnameI18n on the first lookup and then reused, so a later change to
         * giftnameI18n is not re-read.
         */
        private JSONObject jsonCache;

        /**
         * Returns null when no i18n text is present. Otherwise it returns the lang entry, or falls
         * back to "en" when that key is missing. Example: with {"en":"Rose"} and lang "de", the
         * result is "Rose". Malformed JSON or a missing "en" key is caught and logged, and the
         * method returns null.
         */
        public String getI18nName(final String lang) {
            if (giftnameI18n == null) {
                return null;
            }
            try {
                if (null == jsonCache) {
                    jsonCache = new JSONObject(giftnameI18n);
                }
                String res =  jsonCache.has(lang) ? jsonCache.optString(lang, null) : null;
                if (res == null) {
                    res = jsonCache.getString("en");
                }
                return res;
            } catch (Exception e) {
                Timber.tag("").e(e);
                return null;
            }

        }
    }

    @Expose
    @SerializedName("data")
    public MonsterInfoData data;

    /**
     * The long parameter boxes to Long, matching the map's key type, so lookups find entries
     * parsed from numeric keys.
     */
    public GiftInfo getGiftInfo(final long scoreType) {
        return null == data || null == data.giftInfoList ? null : data.giftInfoList.get(scoreType);
    }

    public TaskInfo getTaskInfo(final long scoreType) {
        return null == data || null == data.taskInfoList ? null : data.taskInfoList.get(scoreType);
    }

    public PrizeInfo getPrizeInfo(final long id) {
        return null == data || null == data.prizeInfoList ? null : data.prizeInfoList.get(id);
    }


}

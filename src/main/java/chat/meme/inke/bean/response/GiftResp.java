/*
 * Gson-mapped gift catalogue response: a GiftData payload holds a list of tabs (GiftInfo) and a
 * list of preload ids. Each tab carries per-language titles, a gift list and a big-gift position
 * list. GiftInfo.getTabTitle picks the title for the app's current language or for a given one,
 * and falls back to the "en" entry.
 */
package chat.meme.inke.bean.response;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GiftResp extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    private GiftData data;

    public GiftData getData() {
        return data;
    }

    public void setData(GiftData data) {
        this.data = data;
    }

    /**
     * Payload under "data"; mtime is read from JSON but has no accessor here.
     */
    public static class GiftData {

        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("mtime")
        private long mtime;

        @Expose
        @SerializedName("tabs")
        private List<GiftInfo> tabs;

        @Expose
        @SerializedName("preloadGifts")
        private List<Long> preloadGifts;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public List<GiftInfo> getTabs() {
            return tabs;
        }

        public List<Long> getPreloadGifts() {
            return preloadGifts;
        }
    }

    public static class GiftInfo {

        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("mtime")
        private long mtime;

        @Expose
        @SerializedName("tabTitles")
        private Map<String, GiftTitle> tabTitles;

        @Expose
        @SerializedName("gifts")
        private List<Integer> gifts;

        @Expose
        @SerializedName("bigGiftPos")
        private List<Integer> bigGiftPos;

        private List<GiftItem3> giftsInfo;

        /**
         * transient, so Gson neither reads nor writes it; it is false on every freshly parsed
         * instance.
         */
        public transient boolean is_local = false;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public Map<String, GiftTitle> getTabTitles() {
            return tabTitles;
        }

        public void setTabTitles(Map<String, GiftTitle> tabTitles) {
            this.tabTitles = tabTitles;
        }

        public long getMtime() {
            return mtime;
        }

        public void setMtime(long mtime) {
            this.mtime = mtime;
        }

        public List<Integer> getGifts() {
            return gifts;
        }

        public void setGifts(List<Integer> gifts) {
            this.gifts = gifts;
        }

        public List<GiftItem3> getGiftsInfo() {
            return giftsInfo;
        }

        public void setGiftsInfo(List<GiftItem3> giftsInfo) {
            this.giftsInfo = giftsInfo;
        }

        /**
         * Uses the language code of the application context, then delegates, so the result follows
         * the device locale at call time.
         */
        public GiftTitle getTabTitle() {
            String targetLanguage = LocaleUtils.getLanguageCode(StreamingApplication.getContext());
            return getTabTitle(targetLanguage);
        }

        /**
         * Returns an empty GiftTitle (title null) when no titles were parsed. Otherwise it looks
         * up the lowercased code, and when that key maps to nothing it returns the "en" entry,
         * which may itself be null. Example: "PT" becomes "pt", and with only "en" and "zh"
         * present the "en" title is returned.
         */
        public GiftTitle getTabTitle(String targetLanguage) {
            if (tabTitles == null) return new GiftTitle();
            // A null or empty code is replaced by the device language so the lookup still has a
            // key.
            if (TextUtils.isEmpty(targetLanguage)) {
                targetLanguage = LocaleUtils.getLanguageCode(StreamingApplication.getContext());
            }
            // Keys are matched lowercase, so "EN" and "en" find the same entry.
            targetLanguage = targetLanguage.toLowerCase();
            final GiftTitle giftTitle = tabTitles.get(targetLanguage) == null ?
                    tabTitles.get("en") : tabTitles.get(targetLanguage);
            return giftTitle;
        }

        public List<Integer> getBigGiftPos() {
            return bigGiftPos;
        }
    }

    public static class GiftTitle {

        @Expose
        @SerializedName("title")
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

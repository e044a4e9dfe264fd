/*
 * Describes one effect entry. An entry comes either from JSON (version, type, localized titles,
 * thumbnail and resource URLs, id) or from the constructor, which builds a built-in item from
 * string and drawable resources and an asset path. Other code treats an item with an empty
 * thumbnail URL as built-in, and localPath records where a downloaded resource is stored. getText
 * picks the title that matches the current language.
 */
package chat.meme.inke.beauty.model;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.text.TextUtils;

import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BeautyItem {

    @SerializedName("version") private int version;
    @SerializedName("type") private String type;
    @SerializedName("desc") private List<LocalizedTitle> titles;
    @SerializedName("thumbnailUrl") private String thumbnailUrl;
    @SerializedName("resourceUrl") private String resourceUrl;
    @SerializedName("id") private int id;

    /**
     * Not mapped from JSON; it holds the last title chosen by getText or a value passed to
     * setText.
     */
    private String text;
    private int iconRes;
    private int textRes;
    private String assetPath;
    private String localPath;

    /**
     * Builds a built-in item. The JSON fields such as thumbnailUrl stay null, so isThumbnailEmpty
     * returns true for it.
     */
    public BeautyItem(@StringRes int textResId, @DrawableRes int iconResId, String assetPath) {
        this.textRes = textResId;
        this.iconRes = iconResId;
        this.assetPath = assetPath;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public void setResourceUrl(String resourceUrl) {
        this.resourceUrl = resourceUrl;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public List<LocalizedTitle> getTitles() {
        return titles;
    }

    public void setTitles(List<LocalizedTitle> titles) {
        this.titles = titles;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public int getTextRes() {
        return textRes;
    }

    public void setTextRes(int textRes) {
        this.textRes = textRes;
    }

    public String getAssetPath() {
        return assetPath;
    }

    public void setAssetPath(String assetPath) {
        this.assetPath = assetPath;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    /**
     * Scans titles in order and stops at the first entry whose locale equals the current language,
     * caching that title in text. Each non-matching entry before it resets text to an empty
     * string. For example, with titles en and zh and language zh, the en entry sets "" and then
     * the zh entry sets its title. If no entry matches, the result is "". With an empty list the
     * loop never runs, and the text stored earlier is returned.
     */
    public String getText() {
        String curLanguage = LocaleUtils.getCurrentLanguage();
        for (LocalizedTitle title : titles) {
            if (TextUtils.equals(curLanguage, title.locale)) {
                text = title.title;
                break;
            } else {
                text = "";
            }
        }
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so items built with the constructor count as
     * empty.
     */
    public boolean isThumbnailEmpty() {
        return TextUtils.isEmpty(thumbnailUrl);
    }

    /**
     * A locale/title pair. Its fields carry no SerializedName, so Gson maps them by their own
     * names.
     */
    public static class LocalizedTitle {

        private String locale;
        private String title;

        public String getLocale() {
            return locale;
        }

        public void setLocale(String locale) {
            this.locale = locale;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}

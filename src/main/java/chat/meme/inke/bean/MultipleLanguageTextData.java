/*
 * Holds one text in simplified Chinese, traditional Chinese and English, with an optional icon
 * URL, and picks the text that matches the app's current language code.
 */
package chat.meme.inke.bean;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MultipleLanguageTextData {

    @Expose
    @SerializedName("id")
    private long id;

    @Expose
    @SerializedName("zh-cn")
    private String cnString;

    @Expose
    @SerializedName("zh-tw")
    private String twString;

    @Expose
    @SerializedName("en")
    private String enString;

    /**
     * Not set by the constructor, so it is null unless JSON supplies it.
     */
    @Expose
    @SerializedName("leftIconUrl")
    private String leftIconUrl = null;

    /**
     * The parameter order is tw, en, cn, unlike the field order; mixing them up swaps languages
     * silently.
     */
    public MultipleLanguageTextData(long id, String twString, String enString, String cnString) {
        this.id = id;
        this.twString = twString;
        this.enString = enString;
        this.cnString = cnString;
    }


    public long getId() {
        return id;
    }

    public String getTwString() {
        return twString;
    }

    public String getEnString() {
        return enString;
    }

    public String getCnString() {
        return cnString;
    }

    public String getLeftIconUrl() {
        return leftIconUrl;
    }

    public String getString() {
        String language = LocaleUtils.getLanguageCode(StreamingApplication.getContext());
        // Codes are compared exactly, so "zh-tw" returns twString, while any other code, such as
        // "ja" or "zh-TW", falls back to English.
        switch (language) {
            case "zh-cn":
                return cnString;
            case "zh-tw":
                return twString;
            case "en":
                return enString;
            default:
                return enString;
        }
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

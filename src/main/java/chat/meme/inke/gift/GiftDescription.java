/*
 * Gson-mapped localized text for a gift, adding tips, badge text, a fragment name and batch-send
 * options. Only fields marked @Expose take part when Gson is configured to require that mark.
 */
package chat.meme.inke.gift;

import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Model of gift description, which includes gift's action,
 * title and locale.
 */
public class GiftDescription implements Serializable {
    @Expose
    @SerializedName("action")
    private String action;
    @Expose
    @SerializedName("locale")
    private String locale;
    @Expose
    @SerializedName("title")
    private String title;

    /**
     * GiftChildTabView reads this directly as the text of the global-tips bubble.
     */
    @Expose
    @SerializedName("global_tips")
    public String globalTips;

    @Expose
    @SerializedName("batch")
    public List<GiftBatch> batch;
    
    @Expose
    @SerializedName("badge_text")
    public String badge_text;

    @Expose
    @SerializedName("fragment_name")
    public String fragment_name;

    /**
     * Falls back to the app's localized send-gift string when the action is missing or empty.
     */
    public String getAction() {
        if (TextUtils.isEmpty(action)) {
            return StreamingApplication.getInstance().getString(R.string.send_gift);
        }
        return action;
    }

    public String getLocale() {
        return locale;
    }

    public String getTitle() {
        return title;
    }

    /**
     * One batch-send option: a gift count with its title and message. It is Serializable like its
     * parent, so a whole description with its batches can be Java-serialized.
     */
    public static class GiftBatch implements Serializable {
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("message")
        public String message;
        @Expose
        @SerializedName("number")
        public int number;

        public GiftBatch(String title, String message, int number) {
            this.title = title;
            this.message = message;
            this.number = number;
        }
    }

}

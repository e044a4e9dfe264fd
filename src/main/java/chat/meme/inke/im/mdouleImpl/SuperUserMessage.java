/*
 * Gson model for a super-user notice that carries a message type, a time, an optional image with
 * its size, a link and an optional article. The getters turn a missing article into empty text,
 * and isImageMessage decides whether the notice shows as a bare image.
 */
package chat.meme.inke.im.mdouleImpl;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SuperUserMessage implements Serializable {

    public static final int MSG_TYPE_NOBLE_REPORT = 1;


    @Expose
    @SerializedName("msgType")
    public int msgType;

    @Expose
    @SerializedName("lastTime")
    public long lastTime;

    @Expose
    @SerializedName("imageURL")
    public String imageURL;

    @Expose
    @SerializedName("imageWidth")
    public float imageWidth;

    @Expose
    @SerializedName("imageHeight")
    public float imageHeight;

    @Expose
    @SerializedName("linkUrl")
    public String linkUrl;

    @Expose
    @SerializedName("article")
    public Article article;

    public String getTitle() {
        // A missing article gives an empty string, but an article with a null title still returns
        // null.
        if (article == null) {
            return "";
        } else {
            return article.title;
        }
    }


    public String getContent() {
        if (article == null) {
            return "";
        } else {
            return article.content;
        }
    }


    public boolean isImageMessage() {
        if (TextUtils.isEmpty(imageURL)) {
            return false;
        }

        // True only with a non-empty imageURL and an article whose title and content are both
        // empty. For example, an image with no article at all gives false.
        if (article != null && TextUtils.isEmpty(article.title)
            && TextUtils.isEmpty(article.content)) {
            return true;
        } else {
            return false;
        }
    }

    public static class Article implements Serializable {
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("content")
        public String content;
    }

}

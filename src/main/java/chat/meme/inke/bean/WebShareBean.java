/*
 * Describes a share request: a target URL, a channel name, a flag for a high-quality share, and
 * optional nested details made of a link, titles, a description and an image. All fields are
 * public and mapped to JSON keys by Gson annotations, so they can be filled from JSON, by direct
 * assignment or, for the nested part, through its constructors. Both classes render themselves as
 * JSON through JsonUtils.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebShareBean {
    /**
     * Casing differs between these constants, as in "Moments" versus "weibo", so any exact string
     * comparison must use them as written.
     */
    public static final String CHANNEL_MOMENTS = "Moments";
    public static final String CHANNEL_WECHAT = "Wechat";
    public static final String CHANNEL_weibo = "weibo";
    public static final String CHANNEL_qq = "qq";
    public static final String CHANNEL_FB = "Facebook";
    public static final String CHANNEL_Messenger = "Messenger";
    public static final String CHANNEL_Whatsapp = "Whatsapp";
    public static final String CHANNEL_Twitter = "Twitter";
    public static final String CHANNEL_COPY = "Copy Link";
    public static final String CHANNEL_LINE = "LINE";


    /**
     * The implicit no-argument constructor runs this initializer, so JSON without "isHqShare"
     * leaves the flag false.
     */
    @Expose
    @SerializedName("isHqShare")
    public boolean isHqShare = false;

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("channel")
    public String channel;

    @Expose
    @SerializedName("wxshare")
    public WxShareInfo wxshare;

    public String getUrl() {
        return url;
    }

    public WxShareInfo getWxshare() {
        return wxshare;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Each constructor fills a different subset of fields and leaves the others null or 0. No
     * constructor sets mtitle, so it is filled only by JSON or by direct assignment.
     */
    public static class WxShareInfo {
        @Expose
        @SerializedName("wxurl")
        public String wxurl;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("mtitle")
        public String mtitle;
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("img")
        public String img;

        /**
         * Has no Gson annotations, so it stays out of JSON when only exposed fields are used. Only
         * the constructor taking an int sets it, and the other two leave it 0.
         */
        public int imgResource;

        /**
         * Sets only the link and description; title, mtitle and img stay null.
         */
        public WxShareInfo(String url, String description) {
            this.wxurl = url;
            this.description = description;
        }

        public WxShareInfo(String wxurl, String title, String description, String img) {
            this.wxurl = wxurl;
            this.title = title;
            this.description = description;
            this.img = img;
        }

        public WxShareInfo(String wxurl, String title, String description, int defaultResource) {
            this.wxurl = wxurl;
            this.title = title;
            this.description = description;
            this.imgResource = defaultResource;
        }

        public String getWxurl() {
            return wxurl;
        }

        public String getTitle() {
            return title;
        }

        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public int getImgResource() {
            return imgResource;
        }

        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}

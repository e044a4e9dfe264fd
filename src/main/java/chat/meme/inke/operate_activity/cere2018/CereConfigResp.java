/*
 * Gson models for the activity configuration. Data carries several image URLs, a gift id and two
 * maps keyed by JSON object names, one of card definitions and one of badge definitions.
 * CereDataCache copies these maps into its own tables, keyed by the parsed number. BadgeInfo also
 * keeps a transient bitmap that Glide fills asynchronously, so getIcon returns the bitmap only
 * after an earlier call has started a load that has since finished.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.JavaBaseResponse;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Map;

public class CereConfigResp extends JavaBaseResponse implements Serializable {
    @Expose
    @SerializedName("data")
    public Data data;

    public static class Data implements Serializable {

        @SerializedName("flashjinli")
        @Expose
        public String flashjinli;
        @SerializedName("jinliGiftId")
        @Expose
        public long jinliGiftId;
        @SerializedName("flashBackground1")
        @Expose
        public String flashBackground1;
        @SerializedName("flashBackground2")
        @Expose
        public String flashBackground2;
        @SerializedName("flashBackground3")
        @Expose
        public String flashBackground3;
        @SerializedName("flashjinliBackground")
        @Expose
        public String flashjinliBackground;
        @SerializedName("flashToastBackground")
        @Expose
        public String flashToastBackground;
        /**
         * Keys are numeric strings; CereDataCache parses each with Long.valueOf, so a non-numeric
         * key makes it throw NumberFormatException.
         */
        @Expose
        @SerializedName("propInfo")
        public Map<String, CardInfo> propInfo;

        /**
         * Same key form as propInfo; the cache starts each badge's icon load when it stores the
         * badge.
         */
        @SerializedName("badgeInfo")
        @Expose
        public Map<String, BadgeInfo> badgeInfo;

    }

    /**
     * One card definition. CereBagItem uses name for the title, image for the idle icon and
     * extension for the icon while the card is working.
     */
    public static class CardInfo implements Serializable {

        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("seqId")
        public long seqId;
        @Expose
        @SerializedName("count")
        public long count;
        @Expose
        @SerializedName("odds")
        public long odds;
        @Expose
        @SerializedName("type")
        public long type;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("image")
        public String image;
        @Expose
        @SerializedName("extension")
        public String extension;
        @Expose
        @SerializedName("groupId")
        public long groupId;
        @Expose
        @SerializedName("ctime")
        public long ctime;
        @Expose
        @SerializedName("utime")
        public long utime;
        @Expose
        @SerializedName("duration")
        public long duration;
        @Expose
        @SerializedName("enable")
        public int enable;
        @Expose
        @SerializedName("ratio")
        public long ratio;


        /**
         * Only the value 1 counts as enabled; any other number, such as 0 or 2, counts as
         * disabled.
         */
        public boolean enabled() {
            return enable == 1;
        }
    }

    public static class BadgeInfo implements Serializable {
        @Expose
        @SerializedName("id")
        public long id;
        @Expose
        @SerializedName("name")
        public String name;
        @Expose
        @SerializedName("enable")
        public int enable;
        @Expose
        @SerializedName("weight")
        public int weight;

        @Expose
        @SerializedName("bigUrl")
        public String bigUrl;
        @Expose
        @SerializedName("url")
        public String url;

        @Expose
        @SerializedName("content")
        public String content;

        @Expose
        @SerializedName("seqId")
        public long seqId;

        @Expose
        @SerializedName("ext")
        public String ext;

        /**
         * Transient, so both Java serialization and Gson skip it; only the Glide callback sets it.
         */
        private transient Bitmap icon_ref;

        public boolean enabled() {

            return enable == 1;
        }

        /**
         * Returns the cached bitmap. When none is cached, it starts a load and returns null for
         * this call, so a caller sees the icon only on a later call after Glide has delivered it.
         */
        public Bitmap getIcon() {
            Bitmap icon = icon_ref;
            if (icon == null) {
                loadBmp();
            }
            return icon;
        }

        /**
         * Does nothing for an empty url or an already cached bitmap. Otherwise Glide decodes the
         * url as a bitmap, using the application context, and stores the result in icon_ref when
         * it is ready.
         */
        private void loadBmp() {
            if (TextUtils.isEmpty(url)) {
                return;
            }
            if (icon_ref != null) {
                return;
            }

            Glide.with(StreamingApplication.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                    setIcon(resource, glideAnimation);
                }

                private void setIcon(Bitmap bmp, GlideAnimation<? super Bitmap> glideAnimation) {
                    icon_ref = bmp;
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                    super.onLoadCleared(placeholder);
                }

                // A failed load leaves icon_ref null, so the next getIcon call tries again.
                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    super.onLoadFailed(e, errorDrawable);
                }
            });
        }
    }


}

/*
 * Holds a promotion link read from JSON under the "url" key and offers two static helpers.
 * getBaseUrl reads the base promotion address from FlavorConfig and logs it. getUserAgentString
 * adds an app marker to a user agent string.
 */
package chat.meme.inke.bean;

import app.log.Logger2;

import android.os.Build;
import android.text.TextUtils;

import chat.meme.inke.network.FlavorConfig;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PromotionInfo {
    @Expose
    @SerializedName("url")
    private String promotionUrl;

    public PromotionInfo(String url) {
        this.promotionUrl = url;
    }

    public static String getBaseUrl() {
        final String url = FlavorConfig.getPromotionUrl();
        Logger2.d("" + url);
        return url;
    }

    public String getPromotionUrl() {
        return promotionUrl;
    }

    /**
     * The marker is built from a fixed version, a fixed build number and Build.MODEL. A null or
     * empty input yields the marker alone.
     */
    public static String getUserAgentString(String userAgent) {
        // 例如 MeMeAndroid/3.0.0 (Build 718, 5SE)
        final String mimoteUserAgent = String.format(
                "MeMeAndroid/%1$s (Build %2$d, %3$s)",
                "3.0.0",
                718,
                Build.MODEL);
        if (TextUtils.isEmpty(userAgent)) {
            return mimoteUserAgent;
        }

        final String lowerCaseUA = userAgent.toLowerCase();
        final String lowerCaseMiMote = mimoteUserAgent.toLowerCase();

        // Both sides are lowercased, so an input that already carries the marker in any casing is
        // returned unchanged instead of getting it twice. Otherwise the marker is appended after
        // one space.
        if (lowerCaseUA.contains(lowerCaseMiMote)) {
            return userAgent;
        }

        return userAgent + " " + mimoteUserAgent;
    }
}

/*
 * Looks up quiz string resources in a locale chosen from the logged-in user's country. Both
 * getString overloads call currentLocale, then resolveResources picks the resources. With no
 * locale it uses the multi-language context's own resources. Otherwise it builds fresh resources
 * for that locale, through a configuration context on Android 4.2 and later or a direct Resources
 * constructor before that. Nothing is cached, so each lookup with a non-null locale rebuilds
 * resources.
 */
package chat.meme.inke.hq;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.language.LocaleDelegate;

import java.util.Locale;

/**
 * 直播间问答的模块的Locale String处理机制
 */
public class LocaleStrings {

    public static String getString(@StringRes int resId, Object... formatArgs) {
        return resolveString(currentLocale(), resId, formatArgs);
    }

    public static String getString(@StringRes int resId) {
        return resolveStringNoArgs(currentLocale(), resId);
    }

    private static String resolveString(Locale loc, @StringRes int resId, Object[] formatArgs) {
        return resolveResources(loc).getString(resId, formatArgs);
    }

    private static String resolveStringNoArgs(Locale loc, @StringRes int resId) {
        return resolveResources(loc).getString(resId);
    }

    /**
     * Null means the app's selected language is used: there is no user, or the user has an empty
     * country. Country IN keeps the saved locale as is; any other country pairs the saved language
     * with it, so saved en and country ID give en_ID.
     */
    private static Locale currentLocale() {
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo != null) {
            if (StringUtils2.isEmpty(userInfo.country)) {
                return null;
            } else {
                if ("IN".equalsIgnoreCase(userInfo.country)) {// 如果是印度用户，使用默认语言
                    return LocaleDelegate.loadSavedLocale();
                } else {// 或者使用对应国家的语言
                    return new Locale(LocaleDelegate.loadSavedLocale().getLanguage(), userInfo.country);
                }
            }
        }
        return null;
    }

    private static Resources resolveResources(Locale loc) {
        if (loc == null) {
            // 语言为空时，使用用户选中的语言
            return StreamingApplication.getMultiLangContext().getResources();
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {// 针对Android 4.2 以后的版本
                return createConfigResources(loc);
            } else {
                return createLegacyResources(loc);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    @NonNull
    private static Resources createConfigResources(Locale loc) {
        Resources r = StreamingApplication.getMultiLangContext().getResources();
        // The configuration is copied so that setting the locale leaves the shared context's own
        // configuration untouched.
        Configuration c = new Configuration(r.getConfiguration());
        c.setLocale(loc);
        Context configurationContext = StreamingApplication.getMultiLangContext().createConfigurationContext(c);
        return configurationContext.getResources();
    }

    private static Resources createLegacyResources(Locale loc) {
        Resources r = StreamingApplication.getMultiLangContext().getResources();
        AssetManager assets = r.getAssets();
        DisplayMetrics display = r.getDisplayMetrics();
        // It is copied for the same reason; assets and display metrics are reused from the shared
        // resources.
        Configuration conf = new Configuration(r.getConfiguration());
        conf.locale = loc;
        return new Resources(assets, display, conf);
    }
}

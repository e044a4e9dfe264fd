/*
 * Answers locale questions from three sources. The first is the language the app has saved through
 * LocaleDelegate, and the second is the system locale list or resource configuration. For the
 * country it uses the SIM, then an address geocoded by LocationUtils, then the configuration.
 * Language results are lowercase tags such as "zh-tw", "ja-jp" or "en", compared against the LANG_
 * constants. The is* checks and getLocalizedText go through getLanguageCode, so they follow the
 * saved app language rather than the device setting. Several methods fall back to "en" when
 * reading the locale throws.
 */
package chat.meme.inke.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.os.Build;
import android.os.LocaleList;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.language.LocaleDelegate;

import java.util.Locale;
import java.util.TimeZone;

public class LocaleUtils {

    public static final String LANG_ZH_CN = "zh-cn";
    public static final String LANG_ZH_TW = "zh-tw";
    public static final String LANG_EN = "en";
    public static final String LANG_JA_JP = "ja-jp";

    /**
     * Takes the first entry of the configuration's locale list on N and later, else the
     * configuration's single locale.
     */
    public static Locale getLocale(Context context) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        return context.getResources().getConfiguration().getLocales().get(0);
    } else {
        return context.getResources().getConfiguration().locale;
    }
}

    /**
     * True when the app speaks a language other than English, so art with localized text applies.
     */
    public static boolean isLocalLanguage() {
        return !isEnglish();
    }

    public static boolean isEnglish() {
        return LANG_EN.equals(getCurrentLanguage());
    }

    public static boolean isChinese() {
        return LANG_ZH_CN.equals(getCurrentLanguage()) || LANG_ZH_TW.equals(getCurrentLanguage());
    }

    public static boolean isJapanese() {
        return LANG_JA_JP.equals(getCurrentLanguage());
    }

    /**
     * True when the user has no region or the "default" region.
     */
    public static boolean isDefaultRegion() {
        // A null UserInfo becomes an empty region, which returns false. True comes only from a
        // null region field or "default" in any letter case.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        String region = userInfo == null ? "" : userInfo.region;
        return region == null || "default".equals(region.toLowerCase());
    }

    @SuppressLint("NewApi")
    public static String getLocaleString() {
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = StreamingApplication.getMultiLangContext().getResources().getConfiguration().locale;
            }

            return locale.getLanguage().toLowerCase() + "-" + locale.getCountry().toLowerCase();
        } catch (Exception e) {
            return "en";
        }
    }

    @SuppressLint("NewApi")
    public static String getLanguageTag() {
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = LocaleList.getDefault().get(0);
            } else {
                locale = StreamingApplication.getMultiLangContext().getResources().getConfiguration().locale;
            }

            String lang = locale.getLanguage().toLowerCase();
            if (lang.startsWith("en")) {
                return LANG_EN;
            }

            return lang + "-" + locale.getCountry().toLowerCase();
        } catch (Exception e) {
            return "en";
        }
    }

    /**
     * Matches substrings of the saved Locale's toString form, lowercased, e.g. zh_TW becomes
     * "zh_tw" and returns LANG_ZH_TW. Every unlisted language, English included, returns LANG_EN,
     * and so does any Throwable.
     */
    public static String getLanguageCode(Context context) {
        try {
            String lang = LocaleDelegate.loadSavedLocale().toString().toLowerCase();
            if (lang.contains("zh_cn")) {
                return LANG_ZH_CN;
            } else if (lang.contains("zh_tw")) {
                return LANG_ZH_TW;
            } else if (lang.contains("ja_jp")) {
                return LANG_JA_JP;
            } else if (lang.contains("hi_in")) {
                return LANG_HI_IN;
            } else if (lang.contains("bn_in")) {
                return LANG_BN_IN;
            } else if (lang.contains("kn_in")) {
                return LANG_KN_IN;
            } else if (lang.contains("mr_in")) {
                return LANG_MR_IN;
            } else if (lang.contains("ta_in")) {
                return LANG_TA_IN;
            } else if (lang.contains("te_in")) {
                return LANG_TE_IN;
            } else  {
                return LANG_EN;
            }
        } catch (Throwable e) {
            return "en";
        }
    }
    /* 获取本地设置的语言*/
    public static String getLanguage(Context context) {
        Locale locale = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = LocaleList.getDefault().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        return locale != null ? locale.getLanguage() : Locale.ENGLISH.getLanguage();
    }

    public static String getCurrentLanguage() {
        return getLanguageCode(StreamingApplication.getContext());
    }

    public static final String LANG_HI_IN = "hi-in";
    public static final String LANG_BN_IN = "bn-in";
    public static final String LANG_KN_IN = "kn-in";
    public static final String LANG_MR_IN = "mr-in";
    public static final String LANG_TA_IN = "ta-in";
    public static final String LANG_TE_IN = "te-in";

    /**
     * Prefers the saved app locale when it is one of the nine non-English tags. Otherwise, on N
     * and later, it checks only the second system locale, and it falls back to "en". Example:
     * saved en_US with the system list en-US, ja-JP returns "ja-jp".
     */
    public static String getSecondLocale() {
        boolean second = false;

        String ret;
        Locale locale = LocaleDelegate.loadSavedLocale(); ;
        ret = locale.getLanguage() + "-" + locale.getCountry();
        ret = ret.toLowerCase();
        second = ret.equals(LANG_ZH_TW) || ret.equals(LANG_ZH_CN) || ret.equals(LANG_JA_JP)
                || ret.equals(LANG_HI_IN)  || ret.equals(LANG_BN_IN)
                || ret.equals(LANG_KN_IN)  || ret.equals(LANG_MR_IN)
                || ret.equals(LANG_TA_IN)  || ret.equals(LANG_TE_IN);

        if (second){
            return ret;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList localeList = LocaleList.getDefault();
            if (localeList != null && localeList.size() >= 2) {
                locale = localeList.get(1);
                ret = locale.getLanguage() + "-" + locale.getCountry();
                ret = ret.toLowerCase();
                second = ret.equals(LANG_ZH_TW) || ret.equals(LANG_ZH_CN) || ret.equals(LANG_JA_JP)
                        || ret.equals(LANG_HI_IN)  || ret.equals(LANG_BN_IN)
                        || ret.equals(LANG_KN_IN)  || ret.equals(LANG_MR_IN)
                        || ret.equals(LANG_TA_IN)  || ret.equals(LANG_TE_IN);
                if (second){
                    return ret;
                }
            }
        }

        return "en";
    }

    /**
     * Reads the saved locale. Any language containing "en" returns "en", and every other returns
     * the lowercase tag, e.g. ja_JP gives "ja-jp".
     */
    public static String getLocaleCode() {
        String ret = "en";
        Locale locale = LocaleDelegate.loadSavedLocale();
        ret = locale.getLanguage() + "-" + locale.getCountry();
        ret = ret.toLowerCase();
        if(locale.getLanguage().contains("en")){
            return "en";
        }
        else {
            return ret;
        }
    }


    /**
     * Only the two Chinese tags select their own strings; Japanese and every other code get the
     * English text.
     */
    public static String getLocalizedText(@NonNull MultipleLanguageTextData text) {
        switch (LocaleUtils.getLanguageCode(StreamingApplication.getInstance())) {
            case LocaleUtils.LANG_ZH_TW:
                return text.getTwString();
            case LocaleUtils.LANG_ZH_CN:
                return text.getCnString();
            default:
                return text.getEnString();
        }
    }

    /**
     * Tries the SIM country up to three times, then the address LocationUtils holds, then the
     * resource configuration's locale, and returns the result uppercased and trimmed.
     * requestLocation may geocode on the calling thread when a last known location exists. When it
     * only registers for updates, the address read next may be an earlier one or null. Any
     * Throwable is logged and "TW" is returned.
     */
    public static String getCountryCode() {
        String countryCode = null;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) StreamingApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            int tryCount = 0;
            while (TextUtils.isEmpty(countryCode) && (tryCount < 3)) {
                countryCode = mTelephonyMgr.getSimCountryIso();
                tryCount++;
            }
            if (TextUtils.isEmpty(countryCode)) {
                LocationUtils.requestLocation(StreamingApplication.getInstance());
                Address address = LocationUtils.getLastAddress();
                if (address != null && address.getLocale() != null) {
                    countryCode = address.getLocale().getCountry();
                }
                if (TextUtils.isEmpty(countryCode)) {
                    Locale locale;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        locale = StreamingApplication.getInstance().getResources().getConfiguration().getLocales().get(0);
                    } else {
                        locale = StreamingApplication.getInstance().getResources().getConfiguration().locale;
                    }
                    countryCode = locale.getCountry();
                }
            }
            countryCode = countryCode.toUpperCase().trim();
            return countryCode;
        } catch (Throwable e) {
            Logger2.e(e);
            return "TW";
        }
    }

    /**
     * Passing false asks for the standard-time short name, even while daylight time is in effect.
     */
    public static String getTimeZoneName() {
        boolean daylight = false;
        TimeZone tz = TimeZone.getDefault();
        return tz.getDisplayName(daylight, TimeZone.SHORT);
    }

    /**
     * Uses the offset at this moment, so daylight time is included; for example, UTC+8 gives
     * 28800.
     */
    public static int getTimeZoneOffsetSeconds() {
        TimeZone tz = TimeZone.getDefault();
        long nowMills = System.currentTimeMillis();
        return (tz.getOffset(nowMills)/1000);
    }
}

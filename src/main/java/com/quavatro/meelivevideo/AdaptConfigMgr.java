/*
 * Keeps a process-wide feature whitelist for live video. A background fetch sends the device model
 * to an endpoint, and the JSON reply's flags are stored in private SharedPreferences for the
 * Support* queries to read. Callers take the singleton, call setContext, then initCache, which
 * reuses a reply stored on the same day and otherwise fetches with up to three tries. Debug mode
 * starts on, so Support* answers come from in-memory switches until resetDebugHelper. The strict
 * codec flags and a constructor date cutoff override the cached hardcode and beauty values.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class AdaptConfigMgr {
    private final String TAG = "AdaptConfigMgr";

    /**
     * Guards creation and clearing of _instance; getInstance and destrorySelf both lock on it.
     */
    private static final Object mLock = new Object();
    private static AdaptConfigMgr _instance;

    /**
     * Creates the single shared instance lazily under mLock, so concurrent first calls get one
     * object. After destrorySelf, the next call builds a fresh one with default settings and no
     * preferences.
     */
    public static AdaptConfigMgr getInstance() {
        synchronized (mLock) {
            if (_instance == null) {
                _instance = new AdaptConfigMgr();
            }
            return _instance;
        }
    }

    /**
     * Parses both strings as yyyy-MM-dd and returns true only when the first date is strictly
     * earlier than the second. Equal dates give false, and an unparsable string is logged and also
     * gives false.
     */
    public static boolean isDate2Bigger(String str_date1, String str_date2) {
        boolean isBigger = false;
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        Date dt1 = null;
        Date dt2 = null;
        try {
            dt1 = df.parse(str_date1);
            dt2 = df.parse(str_date2);
            if (dt1.getTime() < dt2.getTime()) {
                isBigger = true;
            } else if (dt1.getTime() >= dt2.getTime()) {
                isBigger = false;
            }
        } catch (ParseException exception) {
            exception.printStackTrace();
        }
        return isBigger;
    }

    /**
     * Runs once, at construction: once today is later than the fixed cutoff, camera360isOverdue is
     * set and SupportBeauty answers false outside debug mode.
     */
    private AdaptConfigMgr() {
        SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String id=format.format(date);
        if(isDate2Bigger("2018-06-09",id)){
            camera360isOverdue=true;
        }

    }

    /**
     * Opens the preferences only for the first non-null context; later calls keep that file. Must
     * come before initCache, whose thread reads mCache without a null check. Returns the shared
     * instance so calls can be chained.
     */
    public AdaptConfigMgr setContext(Context cxt) {
        if (cxt != null && mCache == null) {
            mCache = cxt.getSharedPreferences(KEY_CACHE, Context.MODE_PRIVATE);
        }
        return _instance;
    }

    /**
     * KEY_CACHE names the private preferences file itself; the other keys are entries inside it.
     */
    private static final String KEY_HD_PUSH_INT = "inkeKeyForHDPush",
            KEY_BEAUTY_INT = "inkeKeyForBeauty",
            KEY_HARDCODE_INT = "inkeKeyForHardcode",
            KEY_LINK_INT = "inkeKeyForLink",
            KEY_MAGIC_INT = "inkeKeyForMagic",
            KEY_CACHE_TIMESTAMP = "inkeKeyForCacheTimestamp",
            KEY_SERVER_VERSION_String = "inkeKeyForServerVersion",
            KEY_ERROR_MSG_STRING = "inkekeyForErrorMsg",
            KEY_JSON_INFO_STRING = "inkeKeyForJson",
            KEY_RESPONSE_STATE = "inkeKeyForResponseState",
            KEY_CACHE = "inkeKeyForCache";

    private SharedPreferences mCache;
    /**
     * Debug mode is on from construction, so each Support* method returns these switches instead
     * of the fetched values until isDebug is cleared.
     */
    private boolean isDebug = true,
            isOpenBeautyForDebug = true,
            isOpenMagicForDebug = false,
            isOpenHardcodeForDebug = false,
            isOpenLinkForDebug = false;

    private boolean camera360isOverdue =false;
    private int resolutionLevelForDebug = 0;
    /**
     * Ends in '?' so getRequestUrl can append the query directly; setUrlHost keeps that form.
     */
    private String REQUEST_URL = "http://service.vendor.example/api/sdk/info?";
    /**
     * Caller overrides for SupportHardcode: strict hard forces true, strict soft forces false, and
     * hard wins when both are set.
     */
    private boolean isStrictSoftCodec = false;
    private boolean isStrictHardCodec = false;

    public void setStrictSoftCodec(boolean b) {
        isStrictSoftCodec = b;
    }

    public void setStrictHardCodec(boolean b) {
        isStrictHardCodec = b;
    }

    /**
     * Starts a new thread on each call, and aCallback runs on that thread. The cached reply is
     * used only when the stored success flag is set and the timestamp has today's day in the same
     * year. An empty stored reply falls back to a request without updating the timestamp.
     */
    public void initCache(final AdaptReqCallback aCallback) {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isCacheSuccess = mCache.getBoolean(KEY_RESPONSE_STATE, false);
                long lastMilliSec = mCache.getLong(KEY_CACHE_TIMESTAMP, 0);
                int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
                Calendar lastCalendar = Calendar.getInstance();
                lastCalendar.setTimeInMillis(lastMilliSec);
                // The day of year is compared within the same year. A timestamp from day 40 with
                // today being day 40 gives 0 and uses the cache; day 41 gives 1 and refetches.
                int deltaDay = today - lastCalendar.get(Calendar.DAY_OF_YEAR);
                boolean sameYear = lastCalendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR);
                if (deltaDay < 1 && sameYear && isCacheSuccess) {
                    if (aCallback != null) {
                        String info = mCache.getString(KEY_JSON_INFO_STRING, null);
                        if (!TextUtils.isEmpty(info)) {
                            aCallback.onAdaptReqSuccess(200, info);
                        } else {
                            requestDeviceInfo(aCallback);
                        }
                    }
                } else {
                    // The timestamp moves to now before the request. If the request fails, its
                    // false success flag still forces a refetch on the next call.
                    mCache
                            .edit()
                            .putLong(KEY_CACHE_TIMESTAMP, Calendar.getInstance().getTimeInMillis())
                            .apply();
                    requestDeviceInfo(aCallback);
                }
            }
        });
        t.start();
    }

    /**
     * Makes up to three attempts and stops at the first 200. An IOException leaves responseCode
     * unchanged; a non-200 answer records its code. Three timeouts end in onAdaptReqFailure(0,
     * null); 500 then 200 ends in one success callback with the raw body.
     */
    private void requestDeviceInfo(AdaptReqCallback aCallback) {
        StringBuilder aResult = null;
        HttpURLConnection aConnection = null;
        BufferedReader reader = null;
        int REQUEST_COUNT = 3;
        int responseCode = 0;
        while (responseCode != 200 && REQUEST_COUNT-- > 0) {
            try {
                URL url = new URL(getRequestUrl());
                aConnection = (HttpURLConnection) url.openConnection();
                aConnection.setConnectTimeout(5000);
                if (aConnection.getResponseCode() == 200) {
                    // a 200 answer ends the retries once the body has been read
                    reader = new BufferedReader(new InputStreamReader(aConnection.getInputStream()));

                    aResult = new StringBuilder();
                    String aStr;
                    while ((aStr = reader.readLine()) != null) {
                        aResult.append(aStr);
                    }
                    responseCode = 200;
                    // The success flag depends only on the HTTP status and is set before parse
                    // runs, whatever parse returns.
                    mCache.edit().putBoolean(KEY_RESPONSE_STATE, true).apply();
                    parse(aResult.toString(), mCache);
                    Log.e("dev", "wl get json:" + aResult.toString());
                    if (aCallback != null) {
                        aCallback.onAdaptReqSuccess(200, aResult.toString());
                    }
                } else {
                    responseCode = aConnection.getResponseCode();
                    mCache.edit().putBoolean(KEY_RESPONSE_STATE, false).apply();
                }
            } catch (IOException e) {
                mCache.edit().putBoolean(KEY_RESPONSE_STATE, false).apply();
                e.printStackTrace();
            } finally {
                if (aConnection != null) {
                    aConnection.disconnect();
                }

                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        if (responseCode != 200) {
            if (aCallback != null) {
                aCallback.onAdaptReqFailure(responseCode, null);
            }

        }
    }

    /**
     * Stores the raw reply and the info fields through one editor that is applied only at the end.
     * If dm_error is non-zero, a field is missing or the text is not JSON, nothing is written, not
     * even the raw string, and false is returned.
     */
    private boolean parse(String json, SharedPreferences aSP) {
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        if (mCache == null) {
            mCache = aSP;
        }
        SharedPreferences.Editor aEditor = aSP.edit();
        aEditor.putString(KEY_JSON_INFO_STRING, json);
        try {
            JSONObject aJSON = new JSONObject(json);
            if (aJSON.getInt("dm_error") != 0) {
                return false;
            }
            JSONObject aInfo = aJSON.getJSONObject("info");
            if (aInfo == null) {
                return false;
            }
            aEditor.putInt(KEY_HD_PUSH_INT, aInfo.getInt("hd_push"))
                    .putInt(KEY_HARDCODE_INT, aInfo.getInt("hardcode"))
                    .putInt(KEY_MAGIC_INT, aInfo.getInt("magic"))
                    .putInt(KEY_BEAUTY_INT, aInfo.getInt("beauty"))
                    .putInt(KEY_LINK_INT, aInfo.getInt("link"))
                    .putString(KEY_SERVER_VERSION_String, aInfo.getString("server_api_ver"))
                    .putString(KEY_ERROR_MSG_STRING, aJSON.getString("error_msg"))
                    .apply();

            return true;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Outside debug mode, the date cutoff beats the cached flag. Only a stored value of exactly 1
     * counts, and a missing file or key reads as 0.
     */
    public boolean SupportBeauty() {
        if (isDebug) {
            return isOpenBeautyForDebug;
        }

        if(camera360isOverdue){
            return false;
        }
        return (mCache != null && mCache.getInt(KEY_BEAUTY_INT, 0) == 1);
    }

    public boolean SupportHardcode() {
        if (isDebug) {
            return isOpenHardcodeForDebug;
        }
        if (isStrictHardCodec) {
            return true;
        }
        return !(isStrictSoftCodec) && (mCache != null && mCache.getInt(KEY_HARDCODE_INT, 0) == 1);
    }

    public boolean SupportMagic() {
        if (isDebug) {
            return isOpenMagicForDebug;
        }
        return (mCache != null && mCache.getInt(KEY_MAGIC_INT, 0) == 1);
    }

    /**
     * Returns the stored hd_push number as is rather than a 0/1 flag, or 0 when nothing is stored.
     */
    public int SupportHDLevel() {
        if (isDebug) {
            return resolutionLevelForDebug;
        }
        return mCache != null ? mCache.getInt(KEY_HD_PUSH_INT, 0) : 0;
    }

    /**
     * Ignores debug mode: stored beauty 1, hardcode 0, magic 1 and hd_push 2 give "|1|0|1|2|".
     * Returns an empty string before setContext.
     */
    public String getWhiteListString() {
        if (mCache != null) {
            return "|" + mCache.getInt(KEY_BEAUTY_INT, 0) + "|" + mCache.getInt(KEY_HARDCODE_INT, 0) + "|"
                    + mCache.getInt(KEY_MAGIC_INT, 0) + "|" + mCache.getInt(KEY_HD_PUSH_INT, 0) + "|";
        } else {
            return "";
        }
    }

    public boolean SupportLink() {
        if (isDebug) {
            return isOpenLinkForDebug;
        }

        return (mCache != null && mCache.getInt(KEY_LINK_INT, 0) == 1);
    }

    /**
     * Clears only the static reference; existing holders keep their object, and the next
     * getInstance builds a new one.
     */
    public void destrorySelf() {
        synchronized (mLock) {
            _instance = null;
        }
    }

    private class DebugHelper implements IDebugHelper {

        public DebugHelper() {
            isDebug = true;
        }

        /**
         * Debug模式下,设置美颜开关
         */
        @Override
        public void setBeautyForDebug(boolean b) {
            isOpenBeautyForDebug = b;
        }

        /**
         * Debug模式下,设置硬编码开关
         */
        @Override
        public void setHardcodeForDebug(boolean b) {
            isOpenHardcodeForDebug = b;
        }

        /**
         * Debug模式下,设置魔法表情开关
         */
        @Override
        public void setMagicForDebug(boolean b) {
            isOpenMagicForDebug = b;
        }

        /**
         * Debug模式下,设置分辨率参数
         */
        @Override
        public void setResolutionLevelForDebug(int i) {
            resolutionLevelForDebug = i;
        }
    }

    public interface IDebugHelper {

        /**
         * Debug模式下,设置美颜开关
         */
        public void setBeautyForDebug(boolean b);

        /**
         * Debug模式下,设置硬编码开关
         */
        public void setHardcodeForDebug(boolean b);

        /**
         * Debug模式下,设置魔法表情开关
         */
        public void setMagicForDebug(boolean b);

        /**
         * Debug模式下,设置分辨率参数
         */
        public void setResolutionLevelForDebug(int i);

    }

    ;

    private DebugHelper mDebugHelper = null;

    /**
     * The helper's constructor sets isDebug, so calling this after resetDebugHelper turns debug
     * answers back on.
     */
    public IDebugHelper getDebugHelper() {
        if (mDebugHelper == null) {
            mDebugHelper = new DebugHelper();
        }
        return mDebugHelper;
    }

    /**
     * 释放Debug模式下地所有设置
     */
    public void resetDebugHelper() {
        mDebugHelper = null;
        // Only the flag is cleared; the switch values stay and apply again if debug mode returns.
        isDebug = false;
    }

    /**
     * Returns "" for null or empty input and for any failure, such as the malformed escape "%2".
     * "a+b%20c" decodes to "a b c".
     */
    public String toURLDecoded(String paramString) {
     if(paramString==null||paramString.equals("")){
         return "";
      }
     try {
         String str=new String(paramString.getBytes(),"UTF-8");
         str= URLDecoder.decode(str,"UTF-8");
         return str;
      }catch (Exception localException){
         return "";
      }
    }

    /**
     * Rejects null or empty hosts, then stores the trimmed value with a '?' appended when absent:
     * " host/info " becomes "host/info?".
     */
    public void setUrlHost(String host) {
        if (TextUtils.isEmpty(host)) {
            throw new IllegalArgumentException("host must be nonull!");
        }
        REQUEST_URL = null;
        if (!host.trim().endsWith("?")) {
            REQUEST_URL = host.trim() + "?";
        } else {
            REQUEST_URL = host.trim();
        }
    }

    /**
     * For a model "AB 12" this appends "dev_model=AB+12&cpu_info=&min_sdk_ver=3"; cpu_info is
     * always empty here.
     */
    private String getRequestUrl() {
        return (REQUEST_URL
                + getDevModel()
                + "&"
                + getCpuInfo()
                + "&min_sdk_ver=3");
    }

    private String getCpuInfo() {
        return "cpu_info=";
    }

    private String getDevModel() {
        return "dev_model="+toURLEncoded(Build.MODEL);
    }

    /**
     * Returns "" for null or empty input or any failure. Spaces become '+' and other reserved
     * characters are percent-escaped.
     */
    private String toURLEncoded(String paramString) {
        if (paramString == null || paramString.equals("")) {
            return "";
        }

        try {
            String str = new String(paramString.getBytes(), "UTF-8");
            str = URLEncoder.encode(str, "UTF-8");
            return str;
        } catch (Exception localException) {
            localException.printStackTrace();
            return "";
        }
    }
}

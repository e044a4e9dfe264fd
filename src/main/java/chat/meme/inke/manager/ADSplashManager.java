/*
 * Keeps the current splash-screen advertisement. Its metadata is stored as JSON in shared
 * preferences under one key, and its image is a file named by version inside an app directory with
 * the same name. The constructor restores the saved entry and wipes it if it has already expired.
 * requestSplash later fetches the server's entry on the application's background looper, downloads
 * the image when needed, saves the new metadata and replaces the in-memory copy that getAdInfo
 * returns. A loading flag skips new requests while a fetch is running.
 */
package chat.meme.inke.manager;

import android.content.SharedPreferences;
import android.os.Handler;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.NetworkUtils;
import app.log.Logger2;

import java.io.File;
import java.io.Serializable;

import okhttp3.Response;

import org.json.JSONObject;

public class ADSplashManager {
    private static final String CACHE_KEY = "adcache";

    /**
     * Created lazily with no synchronization.
     */
    private static ADSplashManager instance;
    /**
     * Null when nothing is cached, when preferences were unavailable, or after a clear. It is
     * written on the background looper and read by getAdInfo.
     */
    private ADInfo adInfo;
    /**
     * Set at the start of the background task and reset in its finally block, so a failed fetch
     * still clears it.
     */
    private boolean loading = false;

    public static ADSplashManager getInstance() {
        if (instance == null)
            instance = new ADSplashManager();
        return instance;
    }

    /**
     * If preferences cannot be obtained, the instance starts with no ad and never reloads from
     * them, because this runs only once.
     */
    private ADSplashManager() {
        SharedPreferences pref;
        try {
            pref = SettingsHandler.getSharedPreferences();
        } catch (Exception e) {
            return;
        }

        if (pref == null)
            return;
        adInfo = ADInfo.parse(pref.getString(CACHE_KEY, null));

        if (adInfo != null && adInfo.expire()) {
            clearCache();
        }
    }

    /**
     * Deletes the whole image directory rather than only the current version's file, then removes
     * the preference entry and the in-memory ad. commit writes synchronously.
     */
    private void clearCache() {
        SharedPreferences pref = SettingsHandler.getSharedPreferences();
        FileUtils.delete(new File(FileUtils.getOrCreateMemeDir(CACHE_KEY).getAbsolutePath() + "/"));
        pref.edit().remove(CACHE_KEY).commit();
        adInfo = null;
    }

    /**
     * Returns false without downloading when the ad is null, when its image is already present and
     * unexpired, or when it has expired. Otherwise it downloads to the version-named path. Callers
     * ignore the boolean, and a download failure propagates as an exception.
     */
    private boolean cacheImage(ADInfo newAd) throws Exception {
        if (newAd == null || newAd.valid())
            return false;
        if (newAd.expire())
            return false;
        NetworkUtils.downloadFile(newAd.imageUrl, newAd.getFilePath(), null);
        return true;
    }

    public void requestSplash() {
        try {
            if (loading || StreamingApplication.getInstance() == null)
                return;
            // Posting to the background looper keeps the blocking HTTP call and the file download
            // off the caller's thread. The call does nothing if there is no application or a fetch
            // is already running.
            final Handler handler = new Handler(StreamingApplication.getInstance().getBackThreadLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
            Response resp = null;
            try {
                loading = true;

                resp = ConfigClient.getHttp(ImageLoader.buildRequest(FlavorConfig.getConfigServer() + "/rest/system/splash"), null);

                ADInfo newAd = ADInfo.parse(resp.body().string());
                // A new, unexpired ad whose version differs from the current one (or when there is
                // no current ad) has its image downloaded and becomes current. save runs after
                // cacheImage in the same try, so a failed download keeps the old ad in memory and
                // in preferences.
                if (newAd != null && !newAd.expire()
                        && (adInfo == null || newAd.version != adInfo.version)) {
                    try {
                        cacheImage(newAd);
                        adInfo = newAd;
                        adInfo.save();
                    } catch (Throwable e) {
                        Logger2.logThrowable(e, MYTAG);
                    }
                } else if (newAd != null && newAd.expire()) {
                    clearCache();
                } else if (adInfo != null && !adInfo.expire()) {
                    try {
                        cacheImage(adInfo);
                    } catch (Throwable e) {
                        Logger2.logThrowable(e, MYTAG);
                    }
                } else {
                    // No usable ad from either side, so the stale cache is cleared.
                    ADSplashManager.this.clearCache();
                }
            } catch (Throwable e) {
                Logger2.logThrowable(e, MYTAG);
            } finally {
                loading = false;
                // The response is closed even after a failure, and errors from closing are
                // ignored.
                if (resp != null)
                    try {
                        resp.close();
                    } catch (Exception e) {
                    }
            }
                }
            });
        } catch (Exception e) {
        }



    }

    public ADInfo getAdInfo() {
        return adInfo;
    }

    /**
     * An immutable snapshot of one ad. The no-argument form uses version -1, which expire always
     * treats as expired.
     */
    public static class ADInfo implements Serializable {
        public final int version;
        public final String imageUrl;
        public final long expireTime;
        public final int timeout;
        public final String schema;

        ADInfo() {
            this.version = -1;
            this.imageUrl = "";
            this.expireTime = 0;
            this.timeout = 0;
            this.schema = "";
        }

        ADInfo(int version, String imageUrl, long expireTime, int timeout,
               String schema) {
            this.version = version;
            this.imageUrl = imageUrl;
            this.expireTime = expireTime;
            this.timeout = timeout;
            this.schema = schema;
        }

        /**
         * expireTime is in seconds and is scaled to milliseconds. For example, expireTime 1000
         * counts as expired once the clock passes 1,000,000 ms.
         */
        public boolean expire() {
            return version < 0
                    || System.currentTimeMillis() > expireTime * 1000L;
        }

        /**
         * Valid means the ad is unexpired and its version-named file is an image.
         */
        public boolean valid() {
            if (expire())
                return false;
            return FileUtils.isImageFile(getFilePath());
        }

        /**
         * Each version has its own file; version 7, for example, is stored as adcache/7 under the
         * app directory.
         */
        public String getFilePath() {
            return FileUtils.getOrCreateMemeDir(CACHE_KEY).getAbsolutePath()
                    + "/" + version;
        }

        /**
         * Expects the ad fields inside a "data" object, and version is required. Missing optional
         * fields default to an empty string or zero, and null input or any parse error returns
         * null.
         */
        public static ADInfo parse(String str) {
            if (str == null)
                return null;
            try {
                JSONObject json = new JSONObject(str);
                JSONObject data = json.getJSONObject("data");
                int version = data.getInt("version");
                String imageUrl = data.optString("imageUrl");
                long expireTime = data.optLong("expireTime");
                // The JSON key is timeOut, and save writes the same key.
                int timeout = data.optInt("timeOut");
                String schema = data.optString("schema");

                return new ADInfo(version, imageUrl, expireTime, timeout,
                        schema);
            } catch (Exception e) {
                return null;
            }
        }

        /**
         * Writes the same envelope that parse reads, so a saved ad is restored by the constructor.
         * Errors are swallowed, which leaves the previous preference in place.
         */
        public void save() {
            try {
                JSONObject json = new JSONObject();
                JSONObject data = new JSONObject();
                json.put("data", data);
                data.put("version", version);
                data.put("imageUrl", imageUrl);
                data.put("expireTime", expireTime);
                data.put("timeOut", timeout);
                data.put("schema", schema);

                SettingsHandler.getSharedPreferences().edit()
                        .putString(CACHE_KEY, json.toString()).commit();
            } catch (Exception e) {
            }
        }
    }

    public final static String MYTAG = "";
}

package com.quavatro.meelivevideo.utilities;

import android.util.Log;

import java.net.URI;
import java.util.HashMap;

/**
 * Helpers of the streaming SDK: its log, the stream URL's encoder hints (ikWidth, ikHeight and
 * ikOpt, whether to look for a faster server) and the fast-server result.
 */
public final class SDKToolkit {
    private static final String TAG = "QuavaTroSDK";
    private static final String VERSION = "2.4.0";

    private static int targetWidth;
    private static int targetHeight;
    private static boolean needOptimize;

    private SDKToolkit() {
    }

    public static String Version() {
        return VERSION;
    }

    /**
     * Level 1 error, 2 warning, 3 info, anything else debug.
     */
    public static void sdkLogString(int level, String msg) {
        switch (level) {
            case 1:
                Log.e(TAG, msg);
                break;
            case 2:
                Log.w(TAG, msg);
                break;
            case 3:
                Log.i(TAG, msg);
                break;
            default:
                Log.d(TAG, msg);
        }
    }

    /**
     * Reads the encoder hints of the URL. False (and nothing changed) unless it carries both
     * ikWidth and ikHeight as positive numbers.
     */
    public static synchronized boolean setParseUrl(String url) {
        HashMap<String, String> params = UrlParser.checkVideoParams(url);
        try {
            int w = Integer.parseInt(params.get("ikWidth"));
            int h = Integer.parseInt(params.get("ikHeight"));
            if (w <= 0 || h <= 0) {
                return false;
            }
            targetWidth = w;
            targetHeight = h;
            needOptimize = "1".equals(params.get("ikOpt"));
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static synchronized int getTargetWidth() {
        return targetWidth;
    }

    public static synchronized int getTargetHeight() {
        return targetHeight;
    }

    public static synchronized boolean getNeedOptimize() {
        return needOptimize;
    }

    /**
     * The URL's host, or "" when it has none.
     */
    public static String getUrlHost(String url) {
        try {
            String host = new URI(url).getHost();
            return host == null ? "" : host;
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * "1|url|ip" with the URL pointing at the fastest address found for its host, or "" when none
     * was found yet.
     */
    public static String getFastServerInfo(String url) {
        String host = getUrlHost(url);
        String ip = FastServerSelector.fastestAddress(host);
        if (ip == null) {
            return "";
        }
        return "1|" + FastServerSelector.replaceHost(url, ip) + "|" + ip;
    }

    /**
     * Forgets the URL hints and the fast-server results (when a live room closes).
     */
    public static synchronized void releaseHandle() {
        targetWidth = 0;
        targetHeight = 0;
        needOptimize = false;
        FastServerSelector.clear();
    }
}

/*
 * Stand-in for VasSonic (com.tencent.sonic:sdk), class com.tencent.sonic.sdk.SonicRuntime. The stand-in
 * caches nothing: a session hands its URL straight to the WebView through the bound client, and
 * resource requests are left to the WebView.
 */
package com.tencent.sonic.sdk;

import android.content.Context;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

/** What the host app supplies to the engine: context, user agent, cookies, logging, threads. */
public abstract class SonicRuntime {
    protected final Context context;

    public SonicRuntime(Context context) {
        if (context == null) {
            throw new NullPointerException("context must not be null!");
        }
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract String getUserAgent();

    public abstract String getCurrentUserAccount();

    public abstract boolean isNetworkValid();

    public abstract String getCookie(String url);

    public abstract boolean setCookie(String url, List<String> cookies);

    public abstract void log(String tag, int level, String message);

    public abstract void notifyError(SonicSessionClient client, String url, int errorCode);

    public abstract boolean isSonicUrl(String url);

    public abstract String getHostDirectAddress(String url);

    public abstract void postTaskToThread(Runnable task, long delayMillis);

    public abstract void showToast(CharSequence text, int duration);

    public abstract Object createWebResourceResponse(String mimeType, String encoding, InputStream data,
                                                     Map<String, String> headers);

    /** The folder a caching engine would use; created on demand under the app's files folder. */
    public File getSonicCacheDir() {
        File dir = new File(context.getFilesDir(), "sonic");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}

/*
 * Supplies the hooks that the Sonic web-acceleration SDK calls back into. The constructor works
 * out the user agent and an account string once, and the getters return those fixed values.
 * Cookies go through the WebView CookieManager, log levels map onto android.util.Log, and posted
 * tasks each run on a fresh background thread. Responses are built as WebView WebResourceResponse
 * objects.
 */
package chat.meme.inke.sonicweb;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;

import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.handler.PersonalInfoHandler;

import com.tencent.sonic.sdk.SonicRuntime;
import com.tencent.sonic.sdk.SonicSessionClient;

import java.io.File;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

public class SonicRuntimeImpl extends SonicRuntime {
    private String userAgent;
    private String userAccount;

    public SonicRuntimeImpl(Context context) {
        super(context);
        String baseUserAgent = null;
        // If the default user agent cannot be read, the exception is swallowed and PromotionInfo
        // receives null as the base.
        try {
            baseUserAgent = WebSettings.getDefaultUserAgent(context);
        } catch (Exception e) {
        }
        userAgent = PromotionInfo.getUserAgentString(baseUserAgent);
        // Built once from the user id at construction, so later account changes are not reflected
        // in this value.
        userAccount = "MEME" + "-" + PersonalInfoHandler.getUserInfo().getUid();
    }

    @Override
    public String getUserAgent() {
        return userAgent;
    }

    @Override
    public String getCurrentUserAccount() {
        return userAccount;
    }

    @Override
    public boolean isNetworkValid() {
        // Always reports the network as usable, whatever the real connectivity.
        return true;
    }

    @Override
    public File getSonicCacheDir() {
        return super.getSonicCacheDir();
    }

    @Override
    public String getCookie(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    @Override
    public boolean setCookie(String url, List<String> cookies) {
        // Returns false for an empty URL or an empty cookie list; otherwise each cookie string is
        // set separately on the same URL.
        if (!TextUtils.isEmpty(url) && cookies != null && cookies.size() > 0) {
            CookieManager cookieManager = CookieManager.getInstance();
            for (String cookie : cookies) {
                cookieManager.setCookie(url, cookie);
            }
            return true;
        }
        return false;
    }

    @Override
    public void log(String tag, int level, String message) {
        // Only DEBUG, INFO and ERROR have their own mapping; every other level, such as WARN or
        // VERBOSE, is written at debug level.
        switch (level) {
            case Log.DEBUG:
                Log.d(tag, message);
                break;
            case Log.INFO:
                Log.i(tag, message);
                break;
            case Log.ERROR:
                Log.e(tag, message);
                break;
            default:
                Log.d(tag, message);
                break;
        }
    }

    @Override
    public void notifyError(SonicSessionClient webClient, String url, int resourceType) {
    }

    @Override
    public boolean isSonicUrl(String url) {
        // Every URL is treated as one Sonic may handle.
        return true;
    }

    @Override
    public String getHostDirectAddress(String url) {
        // Null means no direct host address is supplied for any URL.
        return null;
    }

    @Override
    public void postTaskToThread(final Runnable runnable, final long delayMills) {
        // Each task gets its own new thread. If that thread is interrupted while it sleeps out the
        // delay, it restores the interrupt flag and drops the task without running it.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (delayMills > 0) {
                    try {
                        Thread.sleep(delayMills);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
                runnable.run();
            }
        }, "SonicThread").start();
    }

    @Override
    public void showToast(CharSequence message, int level) {
    }

    @Override
    public Object createWebResourceResponse(String mimeType, String encoding, InputStream data,
                    Map<String, String> headers) {
        WebResourceResponse response = new WebResourceResponse(mimeType, encoding, data);
        // setResponseHeaders exists only from API 21, so on older devices the headers are dropped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            response.setResponseHeaders(headers);
        }
        return response;
    }

}

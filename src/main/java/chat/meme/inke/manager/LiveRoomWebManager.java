/*
 * Hosts a live-room activity web page in a supplied WebView. The constructor builds a JS bridge
 * whose goTo opens schema URLs, then setupWebView wires a WebPageController and a WebChromeClient
 * and loads the bean's URL with a lang query parameter; resetWebView repeats that setup for a new
 * WebView. pause and resume forward lifecycle calls, and release destroys the WebView, after which
 * pause and resume do nothing.
 */
package chat.meme.inke.manager;

import android.app.Activity;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import app.log.Logger2;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.SchemaRouter;
import chat.meme.inke.web.ActivityWebEventListener;
import chat.meme.inke.web.WebPageController;

public class LiveRoomWebManager extends BaseManager {

    Activity activity;

    private WebView webView;
    private WebPageController webClient;
    private ActivityWebEventListener jsCallback;
    LiveRoomActBean roomBean;

    public LiveRoomWebManager(Activity activity, WebView webView, LiveRoomActBean actBean) {
        this.activity = activity;
        this.webView = webView;
        this.roomBean = actBean;

        // closeWindow and commonHandler are empty, so page requests for them have no effect here.
        jsCallback = new ActivityWebEventListener(activity) {
            @Override
            public void goTo(String command, String callback, WebView view) {
                // uses the WebView passed to the constructor
                SchemaRouter.openSchemaUrl(webView.getContext(), command);
            }

            @Override
            public void closeWindow() {

            }

            @Override
            public void commonHandler(String command, String callback) {

            }
        };
        setupWebView(webView);
    }

    private void setupWebView(WebView webView) {
        webClient = new WebPageController(webView, null, jsCallback) {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // The superclass decides how the SSL error is handled; this override only logs the
                // error and URL afterwards and catches any failure while logging.
                super.onReceivedSslError(view, handler, error);
                try {
                    Logger2.d("error: " + error.toString());
                    Logger2.d("error: " + error.getPrimaryError());
                    Logger2.d("error3: " + view.getUrl());
                } catch (Exception e) {
                    Logger2.e(e);
                }
            }
        };
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Progress is forwarded to the page controller, which this chrome client would
                // otherwise not reach.
                webClient.onProgressChanged(view, newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
            }

        });

        String url = roomBean.url;
        String lang = LocaleUtils.getSecondLocale();

        // The separator depends on whether the URL already has a query: "page?id=1" becomes
        // "page?id=1&lang=" plus the locale, and "page" becomes "page?lang=" plus it.
        if (url.indexOf('?') > 0) {
            url+="&lang="+lang;
        } else {
            url+="?lang="+lang;
        }
        webClient.loadUrl(url);
    }

    public void resetWebView(WebView webView) {
        this.webView = webView;
        setupWebView(webView);
    }

    @Override
    public void release() {

        //webview clear
        if (webView != null) {
            webView.clearHistory();
            webView.clearCache(true);
            webView.freeMemory();
            webView.pauseTimers();
            webView.removeAllViews();
            webView.destroy();
            // Nulling the field turns later pause and resume calls into no-ops.
            webView = null;
        }
        activity = null;

    }

    public void pause() {
        if (webView != null) {
            webView.onPause();
            // pauseTimers pauses timers for all WebViews in the process, not only this one; resume
            // undoes it with resumeTimers.
            webView.pauseTimers();
        }
    }

    public void resume() {
        if (webView != null) {
            webView.onResume();
            webView.resumeTimers();
        }
    }

    @Override
    public long getType() {
        // Fixed type tag 0 for BaseManager.getType.
        return 0;
    }
}

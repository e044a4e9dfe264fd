/*
 * Runs WebView pages through a single Sonic session held by a singleton. getInstance creates the
 * SDK engine on first use. loadPage opens a session for a URL and attaches a SonicWebClient bound
 * to the given WebView, or loads the page directly when no session is created. Page-finish and
 * resource requests are then forwarded to that session until onDestroy releases it. Each loadPage
 * replaces the held session, so the later calls act on the most recent page.
 */
package chat.meme.inke.sonicweb;

import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import chat.meme.inke.StreamingApplication;

import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;
import com.tencent.sonic.sdk.SonicSession;
import com.tencent.sonic.sdk.SonicSessionConfig;

public class SonicWebManager {
    private SonicSession sonicSession;

    private static SonicWebManager instance = new SonicWebManager();

    private SonicWebManager() {
    }

    public static synchronized SonicWebManager getInstance() {
        // Init SonicEngine on first use
        if (!SonicEngine.isGetInstanceAllowed()) {
            // Uses the application context, so the runtime does not hold any Activity.
            SonicEngine.createInstance(new SonicRuntimeImpl(StreamingApplication.getContext()),
                    new SonicConfig.Builder().build());
        }
        return instance;
    }

    public void loadPage(String url, WebView webView) {
        // Create SonicSession
        SonicSessionConfig.Builder sonicSessionClientRuntime = new SonicSessionConfig.Builder();
        // Enables Sonic's local-server mode for this session.
        sonicSessionClientRuntime.setSupportLocalServer(true);
        sonicSession = SonicEngine.getInstance().createSession(url, sonicSessionClientRuntime.build());

        SonicWebClient webClient = null;
        if (null != sonicSession) {
            webClient = new SonicWebClient();
            sonicSession.bindClient(webClient);
        }

        if (null != webClient) {
            webClient.setWebView(webView);
            // clientReady tells the session that the WebView can now receive content, so
            // setWebView must come first.
            webClient.clientReady();
        } else {
            // When the engine returns no session, the page loads normally with no Sonic handling.
            webView.loadUrl(url);
        }
    }

    // Forwards the URL to the session's client
    public void sendToSession(String url) {
        if (sonicSession != null) {
            sonicSession.getSessionClient().pageFinish(url);
        }
    }


    // Intercept request
    public WebResourceResponse interceptRequest(String url) {
        if (sonicSession != null) {
            // The cast holds because SonicRuntimeImpl builds WebResourceResponse objects. A null
            // result lets the WebView fetch the resource itself.
            return (WebResourceResponse) sonicSession.getSessionClient().requestResource(url);
        }
        return null;
    }

    // Destroy the current session
    public void onDestroy() {
        if (sonicSession != null) {
            sonicSession.destroy();
            sonicSession = null;
        }
    }
}

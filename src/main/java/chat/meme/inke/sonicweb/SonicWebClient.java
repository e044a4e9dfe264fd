/*
 * Adapts a Sonic session client to one WebView: the session calls the load methods, and they
 * forward to the WebView given by setWebView. The WebView must be set before the session loads
 * anything, and destroy releases it.
 */
package chat.meme.inke.sonicweb;

import android.os.Bundle;
import android.webkit.WebView;

import com.tencent.sonic.sdk.SonicSessionClient;

import java.util.HashMap;

public class SonicWebClient extends SonicSessionClient {

    private WebView webView;

    private byte[] data;

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setWebView(WebView webView) {
        this.webView = webView;
    }

    public WebView getWebView() {
        return webView;
    }

    @Override
    public void loadUrl(String url, Bundle extraData) {
        // The extra data bundle is ignored; only the URL reaches the WebView.
        webView.loadUrl(url);
    }

    @Override
    public void loadDataWithBaseUrl(String pageUrl, String loadUrl, String content, String type,
                  String charset) {
        webView.loadDataWithBaseURL(pageUrl, loadUrl, content, type, charset);
    }

    @Override
    public void loadDataWithBaseUrlAndHeader(String pageUrl, String loadUrl, String content, String type,
                  String charset, HashMap<String, String> headers) {
        // The headers are dropped; the content loads exactly as it would without them.
        loadDataWithBaseUrl(pageUrl, loadUrl, content, type, charset);
    }

    /**
     * Destroys the WebView and drops the reference, so repeated calls do nothing.
     */
    public void destroy() {
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }
}

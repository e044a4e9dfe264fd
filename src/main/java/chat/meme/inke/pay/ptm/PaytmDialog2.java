/*
 * Opens a full-screen WebView on the URL passed in its intent, with JavaScript and DOM storage on
 * and a bridge object given to the page. Back steps through the page's history before it closes
 * the screen, and onDestroy removes the bridge and destroys the WebView.
 */
package chat.meme.inke.pay.ptm;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Web payment page (Paytm / spgateway): loads the gateway's deposit URL in a WebView; the caller's
 * onActivityResult reloads its products and balance when it closes.
 */
public class PaytmDialog2 extends Activity {

    private static final String EXTRA_URL = "url";

    private WebView webView;

    /**
     * Callers start the screen with this intent; without the url extra, onCreate loads nothing and
     * the screen stays blank.
     */
    public static Intent newIntent(Context context, String url) {
        Intent intent = new Intent(context, PaytmDialog2.class);
        intent.putExtra(EXTRA_URL, url);
        return intent;
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        webView = new WebView(this);
        setContentView(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps the page's links loading inside this WebView instead of
        // passing them to another app.
        webView.setWebViewClient(new WebViewClient());
        PaytmJsBridge bridge = new PaytmJsBridge();
        bridge.setDialog(this);
        // The page reaches the bridge under this name, and onDestroy removes it by the same
        // string, so the two must stay equal.
        webView.addJavascriptInterface(bridge, "PaytmJsBridge");
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (url != null) {
            webView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // The field is nulled after destroy, so a later onBackPressed skips the destroyed view.
        if (webView != null) {
            webView.removeJavascriptInterface("PaytmJsBridge");
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}

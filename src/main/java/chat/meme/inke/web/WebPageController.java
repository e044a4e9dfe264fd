/*
 * Wraps one WebView: sets its options, routes its client callbacks into overridable methods, and
 * decides which navigations are taken away from the page. Page loads, cached resource answers and
 * finished-page notices all go through SonicWebManager. JavaScript reaches the app through a
 * WebAppBridge registered as MeMeApp, whose pageUrl is refreshed on each page start. release must
 * be the last call, since it nulls the webView field the other methods use.
 */
package chat.meme.inke.web;

import app.log.Logger2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.sonicweb.SonicWebManager;
import chat.meme.inke.utils.AppUpdater;

import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

public class WebPageController {
    protected static final String MARKET_SCHEME = "market";
    protected static final String APK_SUFFIX = ".apk";
    protected final ProgressBar progressBar;
    /**
     * Last value seen by onProgressChanged, compared with the next one to notice a restarted load.
     */
    protected int progress;
    protected WebView webView;
    protected WebAppBridge.WebEventListener listener;

    public WebPageController(WebView webview, ProgressBar progressBar, WebAppBridge.WebEventListener listener){
        this.progressBar = progressBar;
        this.progress = 0;
        this.webView = webview;
        this.listener = listener;
        setupWebView();
    }

    /**
     * Only toggles visibility, never the bar's value. At 90 or more the WebView is shown and the
     * bar hidden. Below 90 the bar reappears only if progress dropped: 100 then 10 shows it, while
     * 10 then 40 leaves it alone. Calls for another view, or with no bar, are ignored without
     * updating progress.
     */
    public void onProgressChanged(WebView view, int newProgress) {
        if (this.progressBar == null || view != this.webView) {
            return;
        }
        if (newProgress >= 90) {
            this.webView.setVisibility(View.VISIBLE);
            this.progressBar.setVisibility(View.GONE);
        } else {
            if (this.progress > newProgress) {
                this.progressBar.setVisibility(View.VISIBLE);
            }
        }
        this.progress = newProgress;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon){

    }

    /**
     * Hands the finished URL to SonicWebManager; overrides must call super to keep that.
     */
    public void onPageFinished(WebView view, String url) {
        SonicWebManager.getInstance().sendToSession(url);
    }

    /**
     * A null result lets the WebView fetch the resource from the network itself.
     */
    public WebResourceResponse getCachedResponse(String url) {
        return SonicWebManager.getInstance().interceptRequest(url);
    }

    /**
     * Empty hook, run after super, whose default cancels the request with the SSL error.
     */
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error){

    }

    /**
     * ConfigClient.addHttpHeader acts on the buffer holding the JSON before it is encoded as UTF-8
     * bytes. Returns null if any step throws, so callers must handle a null body.
     */
    public byte[] encodeRequestBody(String jsonBody) {
        try {
            StringBuffer postData = new StringBuffer();
            postData.append(jsonBody);
            ConfigClient.addHttpHeader(postData);

            StringEntity postEntity = new StringEntity(postData.toString(), "UTF-8");
            postEntity.setContentType("application/json");
            return EntityUtils.toByteArray(postEntity);
        } catch (Exception e) {
            Logger2.e(e);
        }
        return null;
    }

    /**
     * Runs from the constructor after the fields are set. All steps share one try block, so an
     * exception skips the remaining settings and is only logged.
     */
    protected void setupWebView() {
        try {
            final WebAppBridge bridge = new WebAppBridge(listener, this.webView);
            this.webView.setWebViewClient(new WebViewClient() {
                // Both overloads feed handleUrl: this one on Lollipop and later, the String form
                // before. Returning true stops the WebView from loading the URL.
                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return handleUrl(webView, request.getUrl());
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    return handleUrl(webView, Uri.parse(url));
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    WebPageController.this.onPageFinished(view, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Set before the subclass hook so the bridge already reports the new page
                    // while it loads.
                    bridge.pageUrl = url;
                    WebPageController.this.onPageStarted(view, url, favicon);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                    return getCachedResponse(url);
                }

                @Override
                public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                    return shouldInterceptRequest(view, request.getUrl().toString());
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                    super.onReceivedSslError(view, handler, error);
                    WebPageController.this.onReceivedSslError(view, handler, error);
                }
            });

            this.webView.addJavascriptInterface(bridge, "MeMeApp");

            this.webView.getSettings().setJavaScriptEnabled(true);
            this.webView.getSettings().setAllowContentAccess(true);
            this.webView.getSettings().setAllowFileAccess(true);
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            this.webView.getSettings().setBlockNetworkImage(false);
            this.webView.getSettings().setAllowFileAccessFromFileURLs(true);
            this.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
            this.webView.getSettings().setDomStorageEnabled(true);
            this.webView.getSettings().setAppCacheEnabled(true);
            this.webView.getSettings().setLoadWithOverviewMode(true);
            this.webView.getSettings().setSaveFormData(false);
            this.webView.getSettings().setUseWideViewPort(true);
            this.webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            this.webView.resumeTimers();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                this.webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                this.webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            }
        }catch (Exception e){
            Logger2.e(e);
        }
    }

    /**
     * Loading about:blank first stops the current page and its scripts before destroy. Afterwards
     * webView is null, so a second release only logs a NullPointerException.
     */
    public void release(){
        try {
            this.webView.loadUrl("about:blank");
            this.webView.freeMemory();
            this.webView.pauseTimers();
            this.webView.removeAllViews();
            this.webView.destroy();
            this.webView = null;
        }catch (Exception e){
            Logger2.e(e);
        }
    }

    /**
     * Checks market links, then .apk paths, then payment links. True means the WebView will not
     * load the URL; false lets it load. The view's context must be an Activity, since it is cast
     * for startActivity.
     */
    protected boolean handleUrl(WebView view, Uri schemeUri) {
        if (MARKET_SCHEME.equalsIgnoreCase(schemeUri.getScheme())) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(schemeUri);
                Activity activity = (Activity) view.getContext();
                activity.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException ex) {
                view.loadUrl("http://play.google.com/store/apps/" + schemeUri.getHost() + "?" + schemeUri.getQuery());
                return true;
            }
        }
        if (null != schemeUri.getPath() && schemeUri.getPath().endsWith(APK_SUFFIX)) {
            Intent downloadService = new Intent(StreamingApplication.getInstance(), DownloadService.class);
            downloadService.setData(schemeUri);
            StreamingApplication.getInstance().startService(downloadService);
            return true;
        }

        // Matched anywhere in the URL; true is returned whether the app opens or the install
        // dialog shows.
        if (schemeUri.toString().contains("alipays://platformapi")) {
            if (AppUpdater.isAlipayInstalled(view.getContext())) {
                Intent intentAlipay= new Intent("android.intent.action.VIEW", schemeUri);
                Activity activity = (Activity) view.getContext();
                activity.startActivity(intentAlipay);
            }else {
                // Asks the user to install the payment client; the positive button opens its
                // download page in a browser.
                new AlertDialog.Builder(view.getContext()).setMessage("未检测到支付宝客户端，请安装后重试。")
                        .setPositiveButton("立即安装", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri alipayUrl = Uri.parse("https://d.alipay.com");
                                Activity activity = (Activity) view.getContext();
                                activity.startActivity(new Intent("android.intent.action.VIEW", alipayUrl));
                            }
                        }).setNegativeButton("取消", null).show();
            }
            return true;
        }
        return false;
    }

    /**
     * The WebView is loaded only through SonicWebManager, which receives this view.
     */
    public void loadUrl(String url){
        SonicWebManager.getInstance().loadPage(url, this.webView);
    }

}

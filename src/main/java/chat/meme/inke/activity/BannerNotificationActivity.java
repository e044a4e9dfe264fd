/*
 * Shows one web page in a WebView, taking its URL from an intent extra, and passes back
 * navigation, file picking and page-triggered actions between the page and the app. onCreate reads
 * the URL and back mode from the saved state or from the launch intent. It then inflates and binds
 * the views and sends a foreground trace event when the intent carries a message id. Last, it
 * builds a WebPageController over the shared jsBridge and loads the URL with a channel parameter
 * appended. The chrome client stores a pending file callback that onActivityResult later
 * completes, and any other activity result goes to the bridge's callback manager. Schemas sent
 * from the page are offered first to a router with callBackListener, which can open a
 * first-recharge dialog.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.link.SchemaType;
import chat.meme.inke.pay.firstcharge.FirstChargeManager;
import chat.meme.inke.pay.ui.UserFirstRechargeDialogFragment;
import chat.meme.inke.sonicweb.SonicWebManager;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.web.ActivityWebEventListener;
import chat.meme.inke.web.OnWebCallBackListener;
import chat.meme.inke.web.WebPageController;

public class BannerNotificationActivity extends BaseActivity {


    /**
     * Builds the launch intent. NEW_TASK lets callers start it from a non-activity Context.
     * EXTRA_GO_BACK_DIRECT and EXTRA_TITLE are not set here, so these launches use in-page back
     * and start with an empty toolbar title.
     */
    public static Intent newIntent(Context context, String url) {
        return new Intent(context, BannerNotificationActivity.class)
                .putExtra(EXTRA_NOTIFICATION, url)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @BindView(R.id.web_root_container_view)
    public View rootView;

    @BindView(R.id.toolbar)
    public Toolbar toolbar;

    /**
     * The annotation does not make the field non-null: it holds null until ButterKnife.bind runs
     * in onCreate, and handleBack still checks for null.
     */
    @NonNull
    @BindView(R.id.web_view_promotion)
    public WebView webView;
    @BindView(R.id.top_appbar)
    public View topBar;

    public final static String MYTAG = "";
    /**
     * Request code that ties onActivityResult back to the picker started by the chrome client's
     * openImageChooser.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 0x95e;

    public static final String EXTRA_NOTIFICATION = "extra_notification";
    public static final String EXTRA_GO_BACK_DIRECT = "GO_BACK_DIRECT";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    /**
     * Start page URL, set by readIntent. handleBack compares the current and previous history
     * entries against it, and loadUrl appends the channel before loading it.
     */
    protected String url;

    /**
     * Pending upload callback from the page. It is set when the chooser opens and cleared once
     * onActivityResult delivers a result or null. A second chooser request before a result
     * replaces the earlier callback.
     */
    private ValueCallback<Uri[]> filePathCallback;

    /**
     * Static, so every instance shares it: it is true from onStart to onStop of whichever instance
     * last changed it.
     */
    public static boolean inForeground = false;

    /**
     * The toolbar's up arrow uses the same web-history logic as the back key, not the base class's
     * plain finish.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            return handleBack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Chooses between closing the page and moving through page history, and returns true on every
     * path. Example: with history [start, A, B] at index 2, it goes back to A. With [start, A] at
     * index 1, the previous entry's URL equals url, so the start page is reloaded through loadUrl
     * instead of going back. At index 0 the activity finishes.
     */
    private boolean handleBack() {
        if (goBackDirect) {
            finish();
            return true;
        }
        if (webView != null) {
            // handle back for webview
            WebBackForwardList list = webView.copyBackForwardList();
            // A missing history list counts as position -1, so it falls into the finish branch.
            int pos = list == null ? -1 : list.getCurrentIndex();
            if (pos <= 0) {
                // just finish
                finish();
                return true;
            }
            String u = url;
            // Already on the start URL, so there is nothing earlier to return to and the page
            // closes.
            if (u.equals(webView.getUrl())) {
                finish();
                return true;
            }
            if (pos > 0) {
                WebHistoryItem item = list.getItemAtIndex(pos - 1);
                if (u.equals(item.getUrl())) {
                    // previous page is the start url: reload it instead of going back
                    loadUrl();
                    return true;
                }
            }
            // go back to last page.
            webView.goBack();
            return true;
        }
        // Reached only when the WebView was never bound.
        finish();
        return true;
    }

    /**
     * Sends an app_enter_foreground trace only for launches that carry a msgid extra. uid and
     * streamid are parsed as longs. If either is missing or not numeric, or the first call throws,
     * the catch sends the event again with zeros and keeps only the msgid.
     */
    private void reportEnterForeground() {
        if (getIntent().hasExtra("msgid")) {
            try {
                TraceUtils.traceCustomEventWithItems(
                        "app_enter_foreground",
                        Long.parseLong(getIntent().getStringExtra("uid")),
                        Long.parseLong(getIntent().getStringExtra("streamid")),
                        "notification",
                        "",
                        0L,
                        getIntent().getStringExtra("msgid"),
                        getIntent().getStringExtra("type"),
                        getIntent().getStringExtra("schema"),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        0,
                        0,
                        0,
                        0
                );

            } catch (Exception e) {
                TraceUtils.traceCustomEventWithItems(
                        "app_enter_foreground",
                        0L,
                        0L,
                        "notification",
                        "",
                        0L,
                        getIntent().getStringExtra("msgid"),
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        "",
                        0,
                        0,
                        0,
                        0,
                        0
                );
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back handling is left to handleBack, and the default implementation is not called.
        handleBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After the process is recreated, the original intent comes back from the "data" key that
        // onSaveInstanceState wrote. setIntent installs it so later getIntent() reads, such as the
        // title and trace extras, see the same data.
        if (savedInstanceState != null && savedInstanceState.containsKey("data")) {
            Intent intent = savedInstanceState.getParcelable("data");
            setIntent(intent);
            // readIntent has already called finish when it returns false.
            if (!readIntent(intent)) {
                // Reading failed, stop
                return;
            }
        } else if (!readIntent(getIntent())) {
            // Reading failed, stop
            return;
        }
        // If the extra exists but is null or empty, the activity still finishes here, before any
        // view is inflated.
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }
        // BaseActivity.onCreate may already have finished this activity by redirecting to
        // SplashActivity, and isFinishing also counts a destroyed activity. Views are inflated and
        // bound only while it is still alive.
        if (!isFinishing()) {
            setContentView(R.layout.activity_promotion);
            ButterKnife.bind(this);
        } else {
            return;
        }
        reportEnterForeground();

        // With a title shown, the toolbar starts with EXTRA_TITLE, or empty text when it is
        // absent, and onPageFinished may later replace it with the page title.
        if (showTitle) {
            String title = getIntent().getStringExtra(EXTRA_TITLE);
            setupToolbar(toolbar, title == null ? "" : title);
            topBar.setVisibility(View.VISIBLE);
        } else {
            topBar.setVisibility(View.GONE);
        }
        // The controller gets the same jsBridge that handles closeWindow and goTo. It must be
        // assigned before loadUrl and before chromeClient forwards progress, because both use
        // webViewClient.
        webViewClient = new WebPageController(webView, null, jsBridge) {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (view != null && showTitle) {
                    try {
                        String title = view.getTitle();
                        // Empty titles and titles that start with http are ignored, so the
                        // previous toolbar text stays. Any exception while setting the title is
                        // swallowed.
                        if (TextUtils.isEmpty(title) || title.startsWith("http")) {
                            // obviously it can not be as title
                        } else {
                            setupToolbar(toolbar, title);
                        }
                    } catch (Exception e) {}
                }
            }
        };

        webView.setWebChromeClient(chromeClient);
        loadUrl();
    }

    /**
     * Defaults to true. setShowTitle affects the toolbar setup only if called before onCreate, but
     * onPageFinished reads the field on each page.
     */
    public boolean showTitle = true;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * Holds the most recent first-recharge dialog built by callBackListener.
     */
    protected UserFirstRechargeDialogFragment firstRechargeDialog;

    /**
     * Appends the channel parameter on every load, including the reload from handleBack. It needs
     * webViewClient, which onCreate creates.
     */
    public void loadUrl() {
        String realUrl = UrlParamAppender.appendChannel(url);
        webViewClient.loadUrl(realUrl);
    }

    /**
     * Created with the instance. onProgressChanged forwards to webViewClient, which stays null
     * until onCreate builds it.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            webViewClient.onProgressChanged(view, newProgress);
        }

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);
            // A page that closes its window finishes the activity.
            BannerNotificationActivity.this.finish();
        }

        @Override
        public boolean onShowFileChooser(
                WebView webView, ValueCallback<Uri[]> filePathCallback,
                WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true commits to delivering a value later, which onActivityResult does. The
            // page's accept types are ignored and only images are offered.
            openImageChooser(filePathCallback, null, null);
            return true;
        }




        @SuppressWarnings("unused")
        public void openImageChooser(ValueCallback<Uri[]> uploadMsg, String acceptType, String capture) {
            filePathCallback = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(i, FILE_CHOOSER_REQUEST_CODE);

        }

        // Adapts a single-Uri callback to the array form and forwards only the first Uri. A null
        // or empty result is not forwarded, so this callback receives nothing on cancel.
        // acceptType is passed along but openImageChooser does not use it.
        public void openFileChooserWithType(final ValueCallback<Uri> uriCallback, String acceptType) {
            openImageChooser(new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    onUrisReceived(value);
                }
                public void onUrisReceived(Uri[] uris) {
                    if (uris == null || uris.length == 0) {
                        return;
                    }
                    uriCallback.onReceiveValue(uris[0]);
                }
            }, acceptType, null);
        }
        // Same adapter as openFileChooserWithType, without an accept type.
        public void openFileChooserDefault(final ValueCallback<Uri> uriCallback) {
            openImageChooser(new ValueCallback<Uri[]>() {
                @Override
                public void onReceiveValue(Uri[] value) {
                    onUrisReceived(value);
                }
                public void onUrisReceived(Uri[] uris) {
                    if (uris == null || uris.length == 0) {
                        return;
                    }
                    uriCallback.onReceiveValue(uris[0]);
                }
            }, null, null);
        }
    };

    /**
     * Fails and finishes when the intent or its EXTRA_NOTIFICATION extra is missing. The back mode
     * defaults to walking web history.
     */
    private boolean readIntent(Intent intent) {
        if (intent != null && intent.hasExtra(EXTRA_NOTIFICATION)) {
            url = intent.getStringExtra(EXTRA_NOTIFICATION);
            goBackDirect = intent.getBooleanExtra(EXTRA_GO_BACK_DIRECT, false);
        } else {
            finish();
            return false;
        }
        return true;
    }

    /**
     * Created in onCreate and used by loadUrl and chromeClient.
     */
    protected WebPageController webViewClient;

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the whole current intent so onCreate can rebuild from it.
        outState.putParcelable("data", getIntent());
    }

    @Override
    protected void onDestroy() {
        // Tells the SonicWebManager singleton this page is going away before the base class's
        // teardown.
        SonicWebManager.getInstance().onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        inForeground = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        inForeground = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // RESULT_OK with a pending callback delivers a one-element array. That element is null
        // when the result has no intent or no data. Any other result code sends null so the page's
        // pending chooser can complete. The field is cleared in both cases.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == RESULT_OK) {
                if (filePathCallback == null) {
                    return;
                }
                Uri result =  intent == null || resultCode != RESULT_OK ? null : intent.getData();
                filePathCallback.onReceiveValue(new Uri[]{result});
                filePathCallback = null;
            } else if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
        } else {
            // Other request codes go to the bridge's callback manager when it has one.
            if (jsBridge.getCallbackManager() != null) {
                jsBridge.getCallbackManager().onActivityResult(requestCode, resultCode, intent);
            }
        }
    }

    /**
     * When true, which comes from EXTRA_GO_BACK_DIRECT, back and up close the page without walking
     * web history.
     */
    public boolean goBackDirect = false;


    /**
     * Handles only SCHEMA_FIRST_CHARGE. It fetches the first-charge config, and on success builds
     * the dialog with the response and isInner=true. On failure it shows a long toast with
     * valentine_no_firstdeposit_chance.
     */
    public OnWebCallBackListener callBackListener = type -> {
        if (type == SchemaType.SCHEMA_FIRST_CHARGE) {
            FirstChargeManager.fetchFirstChargeConfig(this, (success, response) -> {
                if (success) {
                    firstRechargeDialog = new UserFirstRechargeDialogFragment();
                    final Bundle bundle = new Bundle();
                    bundle.putBoolean("isInner", true);
                    bundle.putParcelable("data", response);
                    firstRechargeDialog.setArguments(bundle);
                    firstRechargeDialog.showDialog(this);
                } else {
                    MemeToast.makeText(BannerNotificationActivity.this, R.string.valentine_no_firstdeposit_chance, Toast.LENGTH_LONG).show();
                }
            });
        }
    };


    /**
     * The bridge the page calls into. The same instance is passed to WebPageController in onCreate
     * and also serves onActivityResult.
     */
    public ActivityWebEventListener jsBridge = new ActivityWebEventListener(this) {

        @Override
        public void closeWindow() {
            // finish is posted to the UI thread so it runs on the main thread whatever thread the
            // page call arrives on.
            BannerNotificationActivity.this.runOnUiThread(BannerNotificationActivity.this::finish);
        }

        @Override
        public void goTo(String schema, String params, WebView webView) {
            // The utils router gets the schema first, together with callBackListener. Only when it
            // reports the schema as unhandled does the link router receive it.
            if(!chat.meme.inke.utils.SchemaRouter.handleSchema(webView.getContext(), schema, callBackListener)) {
                SchemaRouter.handleSchema(webView.getContext(), schema);
            }
        }

    };
}

/*
 * Shows a promotion web page in a full-screen popup over an activity, either at once or after a
 * two-second delay. show builds the popup and web view through showPopup and loads the URL. The
 * Runnable run method then puts the popup on screen, posted on the shared main handler when
 * delayed. Page events come back through an ActivityWebEventListener that can close the popup,
 * route links through SchemaRouter or pass messages to the overridable commonHandler. dismissPopup
 * cancels any pending show, dismisses the popup and releases the web view.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.web.ActivityWebEventListener;
import chat.meme.inke.web.WebPageController;

import java.lang.ref.WeakReference;

import app.log.Logger2;

public class PromotionHelper implements Runnable {
    /**
     * Wait before the popup appears when show is not immediate.
     */
    private static final long SHOW_DELAY_MS = 2000;

    @BindView(R.id.btn_close_promotion)
    ImageView closeButton;
    @NonNull
    @BindView(R.id.web_view_promotion)
    public WebView webView;

    @BindView(R.id.progress_bar)
    ProgressBar progressBar;
    protected WebPageController webHelper;
    private WeakReference<Activity> activityRef;
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popupWindow;
    /**
     * Dismisses when the back key is released and consumes that event; attached to both the web
     * view and the popup's root view, so whichever holds focus reacts.
     */
    private View.OnKeyListener keyListener = (v, keyCode, event) -> {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            dismissPopup();
            return true;
        }
        return false;
    };

    /**
     * Does nothing here; subclasses override it to handle messages from the page.
     */
    protected void commonHandler(String path, String message) {

    }

    private final ActivityWebEventListener webBridge;

    public PromotionHelper(Activity activity) {
        activityRef = new WeakReference<>(activity);

        // Built once per helper and passed to every web controller that showPopup creates.
        webBridge = new ActivityWebEventListener(activityRef.get()) {

            @Override
            public void closeWindow() {
                dismissPopup();
            }

            @Override
            public void commonHandler(String path, String message) {
                PromotionHelper.this.commonHandler(path, message);
            }

            @Override
            public void goTo(String url, String type, WebView webView) {
                SchemaRouter.openSchemaUrl(PromotionHelper.this.webView.getContext(), url);
            }
        };

    }

    private void showPopup(float aspectRatio) {
        if (activityRef.get() == null) {
            return;
        }
        int screenShortSide = ScreenUtils.getScreenShortSide();
        ScreenUtils.getScreenLongSide();
        View view;
        // A positive ratio picks the sized layout. The web area spans the short screen side less
        // two margins, and its height is that width divided by the ratio: a 1080 side with 60
        // margins gives 960 wide, and ratio 0.75 gives 1280 tall.
        if (aspectRatio > .0001f) {
            view = activityRef.get().getLayoutInflater().inflate(R.layout.popup_promotion2, null, false);
            final View webViewLayout = view.findViewById(R.id.web_view);
            final ViewGroup.LayoutParams layoutParm = webViewLayout.getLayoutParams();
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParm;
            marginLayoutParams.width = screenShortSide - activityRef.get()
                    .getResources()
                    .getDimensionPixelSize(R.dimen.vip_viewer_height) * 2;
            marginLayoutParams.height = (int) (marginLayoutParams.width / aspectRatio);
            webViewLayout.setLayoutParams(marginLayoutParams);
        } else
            view = activityRef.get().getLayoutInflater().inflate(R.layout.popup_promotion, null, false);

        // Fills closeButton, webView and progressBar from the inflated view and wires the close
        // button, so it must run before those fields are used.
        ButterKnife.bind(this, view);

        progressBar.setVisibility(View.GONE);

        webHelper = new WebPageController(webView, null, webBridge);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (webHelper == null) {
                    return;
                }
                webHelper.onProgressChanged(view, newProgress);
            }

            @Override
            public void onCloseWindow(WebView window) {
                super.onCloseWindow(window);
                dismissPopup();
            }
        });
        webView.setOnKeyListener(keyListener);
        // Focusable and not outside touchable, so touches outside do nothing and the back key
        // reaches the key listener.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(false);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (dismissListener != null) {
                    dismissListener.onDismiss();
                }
            }
        });

        // Lets the root view take focus so it receives key events.
        view.setFocusableInTouchMode(true);
        view.setOnKeyListener(keyListener);
    }

    public void show(PromotionInfo promotionInfo, boolean immediate, float aspectRatio) {
        this.show(promotionInfo, immediate, aspectRatio, true);
    }

    public void show(PromotionInfo promotionInfo, boolean immediate, float aspectRatio, boolean useBaseUrl) {
        try {
            showPopup(aspectRatio);

            // promotionInfo is only read when the base URL is not used, so it may be null
            // otherwise.
            String url = useBaseUrl? PromotionInfo.getBaseUrl(): promotionInfo.getPromotionUrl();
            webHelper.loadUrl(url);

        // Cancels any earlier delayed show, so repeated calls leave at most one scheduled.
        StreamingApplication.mainHandler.removeCallbacks(this);

            // run returns early if the activity is gone or the popup was not built.
            if (immediate) {
                run();
            } else StreamingApplication.mainHandler.postDelayed(this, SHOW_DELAY_MS);
        } catch (Throwable throwable) {
            // Errors, including a failed popup build, are logged rather than thrown.
            Logger2.e(throwable);
        }
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {

        // Returns true only when the bridge's callback manager consumed the result.
        if (webBridge.getCallbackManager() != null) {
            try {
                return webBridge.getCallbackManager().onActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
                return false;
            }
        }

        return false;
    }

    protected void releaseWebView() {
        // The next show builds a new controller and rebinds webView.
        webHelper.release();
        webView = null;
    }

    public void setDismissListener(PopupWindow.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * May be called from any thread, since the work is posted to the UI thread. It cancels any
     * pending delayed show, and dismisses only while the popup is showing, so repeated calls
     * release the web view once.
     */
    public void dismissPopup() {
        StreamingApplication.mainHandler.removeCallbacks(this);
        if (activityRef.get() == null) {
            return;
        }
        // The popup is nulled before the web view is released, so isShowing and run treat the
        // helper as closed from then on.
        activityRef.get().runOnUiThread(() -> {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
                popupWindow = null;
                releaseWebView();
            }
        });
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    @OnClick(R.id.btn_close_promotion)
    void onClose(View view) {
        dismissPopup();
    }

    @Override
    public void run() {
        Activity activity = activityRef == null ? null : activityRef.get();
        if (activity == null
                || popupWindow == null) {
            return;
        }
        try {
            // Centred on the activity's decor view with no offset.
            final View rootView = activity.getWindow().getDecorView();
            popupWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        } catch (Throwable throwable) {
            Logger2.e(throwable);
        }
    }
}

/*
 * Connects a PromotionHelper to the views of its inflated popup. The constructor looks up each
 * required view by ID, assigns it to the helper's fields and routes close-button clicks to
 * onClose; unbind clears them again.
 */
package chat.meme.inke.utils;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class PromotionHelper_ViewBinding<T extends PromotionHelper> implements Unbinder {
    protected T target;

    private View closeButtonView;

    @UiThread
    public PromotionHelper_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the view is missing; the description string names the field and method in that
        // error.
        view = Utils.findRequiredView(source, R.id.btn_close_promotion, "field 'closeButton' and method 'onClose'");
        target.closeButton = Utils.castView(view, R.id.btn_close_promotion, "field 'closeButton'", ImageView.class);
        closeButtonView = view;
        // A debouncing listener drops clicks that arrive in quick succession.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClose(p0);
            }
        });
        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view_promotion, "field 'webView'", WebView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind fails here because the first one cleared the target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.closeButton = null;
        target.webView = null;
        target.progressBar = null;

        closeButtonView.setOnClickListener(null);
        closeButtonView = null;
        this.target = null;


    }
}

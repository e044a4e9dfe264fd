/*
 * Connects RewardDialog's close button to closeClicked on creation and detaches that listener in
 * unbind, after which this binding cannot be used again.
 */
package chat.meme.inke.view.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class RewardDialog_ViewBinding<T extends RewardDialog> implements Unbinder {
    protected T target;

    private View closePromotionView;

    @UiThread
    public RewardDialog_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // This is a required lookup, so a layout without btn_close_promotion fails here with the
        // quoted description instead of failing later on a null view.
        view = Utils.findRequiredView(source, R.id.btn_close_promotion, "method 'closeClicked'");
        closePromotionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.closeClicked();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // A second unbind throws rather than passing silently.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        closePromotionView.setOnClickListener(null);
        closePromotionView = null;

        this.target = null;
    }
}

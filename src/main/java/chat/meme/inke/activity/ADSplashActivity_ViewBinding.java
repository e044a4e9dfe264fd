/*
 * Binds ADSplashActivity's views by id and wires their clicks. The constructor fills
 * btn_close_promotion, root_view and iv_icon on the target and sends taps on the close button and
 * the image to target.click(v), which tells them apart by id. unbind clears those fields, detaches
 * both listeners and drops the target; a second call throws IllegalStateException.
 */
package chat.meme.inke.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class ADSplashActivity_ViewBinding<T extends ADSplashActivity> implements Unbinder {
    protected T target;

    /**
     * Kept only so unbind can detach the listener; root_view has no listener, so it needs no such
     * field.
     */
    private View viewBtnClosePromotion;

    private View viewIvIcon;

    @UiThread
    public ADSplashActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Throws if the id is missing from the layout; the quoted text names the field and method
        // in that error.
        view = Utils.findRequiredView(source, R.id.btn_close_promotion, "field 'btn_close_promotion' and method 'click'");
        target.btn_close_promotion = Utils.castView(view, R.id.btn_close_promotion, "field 'btn_close_promotion'", TextView.class);
        viewBtnClosePromotion = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
        target.root_view = Utils.findRequiredView(source, R.id.root_view, "field 'root_view'");
        view = Utils.findRequiredView(source, R.id.iv_icon, "field 'iv_icon' and method 'click'");
        target.iv_icon = Utils.castView(view, R.id.iv_icon, "field 'iv_icon'", MeMeDraweeView.class);
        viewIvIcon = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.click(v);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.btn_close_promotion = null;
        target.root_view = null;
        target.iv_icon = null;

        viewBtnClosePromotion.setOnClickListener(null);
        viewBtnClosePromotion = null;
        viewIvIcon.setOnClickListener(null);
        viewIvIcon = null;

        this.target = null;
    }
}

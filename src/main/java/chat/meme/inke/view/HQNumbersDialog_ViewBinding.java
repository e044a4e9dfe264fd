/*
 * Binds HQNumbersDialog's four view fields and its close button from an inflated view, following
 * the ButterKnife binder pattern, and clears them again in unbind.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.view.indicator.MeMeMagicIndicator;

public class HQNumbersDialog_ViewBinding<T extends HQNumbersDialog> implements Unbinder {
    protected T target;

    private View closeView;

    @UiThread
    public HQNumbersDialog_ViewBinding(T target, View source) {
        this.target = target;

        // Each lookup fails with an error naming the field when the id is missing or the view has
        // a different type.
        target.meMeMagicIndicator = Utils.findRequiredViewAsType(source, R.id.meme_indicator, "field 'meMeMagicIndicator'", MeMeMagicIndicator.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.hq_view_pager, "field 'viewPager'", HQViewPager.class);
        target.hq_title = Utils.findRequiredViewAsType(source, R.id.hq_title, "field 'hq_title'", TextView.class);
        target.hq_second_title = Utils.findRequiredViewAsType(source, R.id.hq_second_title, "field 'hq_second_title'", TextView.class);
        closeView = Utils.findRequiredView(source, R.id.number_close, "method 'clickClose'");
        // DebouncingOnClickListener collapses rapid repeated taps, so clickClose is not run again
        // for the same burst.
        closeView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.meMeMagicIndicator = null;
        target.viewPager = null;
        target.hq_title = null;
        target.hq_second_title = null;

        // Removing the listener drops its reference to the target.
        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}

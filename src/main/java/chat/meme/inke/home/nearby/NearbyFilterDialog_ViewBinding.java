/*
 * Binds NearbyFilterDialog's rangeSeekBar and ageRangeText to views in the inflated layout and
 * routes clicks on view_sure to onSureClick. ButterKnife.bind creates it from the dialog's
 * onCreateView, and unbind undoes every binding once.
 */
package chat.meme.inke.home.nearby;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

import com.jaygoo.widget.RangeSeekBar;

public class NearbyFilterDialog_ViewBinding<T extends NearbyFilterDialog> implements Unbinder {
    protected T target;

    private View sureView;

    @UiThread
    public NearbyFilterDialog_ViewBinding(final T target, View source) {
        this.target = target;
        // Fails at bind time if the id is missing or the view has another type.
        target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.age_range_bar, "field 'rangeSeekBar'", RangeSeekBar.class);
        target.ageRangeText = Utils.findRequiredViewAsType(source, R.id.age_range_text, "field 'ageRangeText'", TextView.class);

        sureView = Utils.findRequiredView(source, R.id.view_sure, "method 'onSureClick'");

        // The debouncing listener drops rapid repeat clicks, so one tap runs onSureClick once.
        sureView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSureClick();
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end, so a second unbind throws here.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        target.rangeSeekBar = null;
        target.ageRangeText = null;
        sureView.setOnClickListener(null);
        sureView = null;
        this.target = null;
    }

}

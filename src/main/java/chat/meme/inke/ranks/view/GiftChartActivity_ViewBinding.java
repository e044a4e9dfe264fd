/*
 * Wires GiftChartActivity's fields to its layout: each view is looked up by id and cast to its
 * field type, failing if missing, the back view gets a click listener that calls onBackClick, and
 * two colors are resolved through the context's theme. unbind undoes this by clearing the view
 * fields, detaching the listener and dropping the target, so a second call throws.
 */
package chat.meme.inke.ranks.view;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

import net.lucode.hackware.magicindicator.MagicIndicator;

public class GiftChartActivity_ViewBinding<T extends GiftChartActivity> implements Unbinder {
    protected T target;

    /**
     * Held so unbind can detach the listener it set.
     */
    private View backView;

    @UiThread
    public GiftChartActivity_ViewBinding(final T target, View source) {
        this.target = target;

        target.viewPager = Utils.findRequiredViewAsType(source, R.id.gift_char_viewpager, "field 'viewPager'", ViewPager.class);
        target.bg = Utils.findRequiredViewAsType(source, R.id.bg_activity_gift_chart, "field 'bg'", MeMeDraweeView.class);
        target.mGiftIndicator = Utils.findRequiredViewAsType(source, R.id.gift_chart_indicator, "field 'mGiftIndicator'", MagicIndicator.class);
        backView = Utils.findRequiredView(source, R.id.activity_chart_back, "method 'onBackClick'");
        // DebouncingOnClickListener drops rapid repeat clicks, so a double tap calls onBackClick
        // once.
        backView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onBackClick(v);
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        target.selectedColor = Utils.getColor(res, theme, R.color.white);
        target.noSelectedColor = Utils.getColor(res, theme, R.color.new_tool_bar_shadow_color_60);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of unbind, so this guard makes a second call fail loudly.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.viewPager = null;
        target.bg = null;
        target.mGiftIndicator = null;

        backView.setOnClickListener(null);
        backView = null;

        this.target = null;
    }
}

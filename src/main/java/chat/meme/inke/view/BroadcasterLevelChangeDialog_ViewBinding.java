/*
 * Binds BroadcasterLevelChangeDialog's view fields and its two click handlers from the inflated
 * dialog view, and unbind clears them again. The learn more view serves as both a field and a
 * click source, while the close icon is only a click source. Lookups throw when an id is missing,
 * and the quoted text names the field or method that needed it.
 */
package chat.meme.inke.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class BroadcasterLevelChangeDialog_ViewBinding<T extends BroadcasterLevelChangeDialog> implements Unbinder {
    protected T target;

    /**
     * These are kept only so unbind can detach the listeners from the two click sources.
     */
    private View viewClose;
    private View viewLearnMore;

    @UiThread
    public BroadcasterLevelChangeDialog_ViewBinding(final T target, View source) {
        this.target = target;

        target.bgDraweeView = Utils.findRequiredViewAsType(source, R.id.bg_image, "field 'bgDraweeView'", MeMeDraweeView.class);
        target.levelValueView = Utils.findRequiredViewAsType(source, R.id.level_value, "field 'levelValueView'", TextView.class);
        target.decorateRibbonView = Utils.findRequiredViewAsType(source, R.id.decorate_ribbon, "field 'decorateRibbonView'", ImageView.class);
        target.decorateBgView = Utils.findRequiredView(source, R.id.decorate_bg, "field 'decorateBgView'");
        View view;
        view = Utils.findRequiredView(source, R.id.learn_more, "field 'learnMoreView' and method 'onLearnModeClick'");
        target.learnMoreView = view;
        viewLearnMore = view;
        // Debounced, so a fast double tap on learn more starts the level page only once before the
        // dialog dismisses.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onLearnModeClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.ic_close, "method 'onCloseDialog'");
        viewClose = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseDialog();
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws here because the first one already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bgDraweeView = null;
        target.levelValueView = null;
        target.decorateRibbonView = null;
        target.decorateBgView = null;
        target.learnMoreView = null;

        viewLearnMore.setOnClickListener(null);
        viewLearnMore = null;
        viewClose.setOnClickListener(null);
        viewClose = null;
    }
}

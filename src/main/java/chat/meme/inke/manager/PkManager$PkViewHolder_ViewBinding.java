/*
 * Binds a PkManager.PkViewHolder's fields to views in its layout, attaches click handlers to two
 * of them, and later clears everything. The constructor looks up each required view under source,
 * casts it and stores it in the target's field. It also keeps the two clickable views so unbind
 * can detach their listeners. unbind is meant to run once after construction; a second call throws
 * because target is already null.
 */
package chat.meme.inke.manager;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class PkManager$PkViewHolder_ViewBinding<T extends PkManager.PkViewHolder> implements Unbinder {
    /**
     * Holder whose fields are filled in; unbind sets it to null, and that null is how a repeated
     * unbind is detected.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the click listener set on the common layout.
     */
    private View commonLayoutView;
    /**
     * Kept only so unbind can remove the click listener set on the button background.
     */
    private View buttonBgView;

    @UiThread
    public PkManager$PkViewHolder_ViewBinding(final T target, View source) {
        this.target = target;
        // findRequiredView fails if the ID is absent from source; the description names the field
        // and method for that error message.
        View view = Utils.findRequiredView(source, R.id.common_layout, "field 'commonLayout' and method 'toH5'");
        target.commonLayout = Utils.castView(view, R.id.common_layout, "field 'commonLayout'", RelativeLayout.class);
        this.commonLayoutView = view;
        // DebouncingOnClickListener drops a click that follows right after another, so a quick
        // double tap sends only one join or cancel request.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.toH5();
            }
        });
        target.pkBackground = Utils.findRequiredViewAsType(source, R.id.pk_background, "field 'pkBackground'", MeMeDraweeView.class);
        target.bottomButtonRl = Utils.findRequiredViewAsType(source, R.id.bottom_button, "field 'bottomButtonRl'", RelativeLayout.class);
        target.scoreTv = Utils.findRequiredViewAsType(source, R.id.score_tv, "field 'scoreTv'", TextView.class);
        target.rankingTv = Utils.findRequiredViewAsType(source, R.id.ranking_tv, "field 'rankingTv'", TextView.class);
        target.buttonTv = Utils.findRequiredViewAsType(source, R.id.button_tv, "field 'buttonTv'", TextView.class);
        target.otherTv = Utils.findRequiredViewAsType(source, R.id.other_tv, "field 'otherTv'", TextView.class);
        View view2 = Utils.findRequiredView(source, R.id.button_bg, "field 'buttonBg' and method 'clickButton'");
        target.buttonBg = Utils.castView(view2, R.id.button_bg, "field 'buttonBg'", ImageView.class);
        this.buttonBgView = view2;
        // The clicked view is passed on because clickButton reads the button state from a tag on
        // it.
        view2.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.clickButton(v);
            }
        });
        // redPoint is stored as a plain View, so no castView step is needed.
        target.redPoint = Utils.findRequiredView(source, R.id.red_point, "field 'redPoint'");
    }

    @Override
    @CallSuper
    public void unbind() {
        // A cleared target means unbind already ran, so a second call fails loudly instead of
        // dereferencing null views.
        if (this.target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target.commonLayout = null;
            this.target.pkBackground = null;
            this.target.bottomButtonRl = null;
            this.target.scoreTv = null;
            this.target.rankingTv = null;
            this.target.buttonTv = null;
            this.target.otherTv = null;
            this.target.buttonBg = null;
            this.target.redPoint = null;
            // Listeners are removed before the references are dropped, so the views can no longer
            // call into a holder whose fields are null.
            this.commonLayoutView.setOnClickListener(null);
            this.commonLayoutView = null;
            this.buttonBgView.setOnClickListener(null);
            this.buttonBgView = null;
            this.target = null;
        }
    }
}

/*
 * Wires the sign-in confirmation view to its layout for the ButterKnife library: the constructor
 * finds each required child view, stores it in the target's fields and routes clicks on the go and
 * close views to the target's handlers. The binding keeps its own references to the two clickable
 * views so that unbind can detach their listeners. After unbind clears every field, the binding is
 * spent, and a second unbind throws.
 */
package chat.meme.inke.day_signin;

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

public class DaySignInConfirmDialog$DaySignInConfirmView_ViewBinding<T extends
        DaySignInConfirmDialog.DaySignInConfirmView> implements Unbinder {
    /**
     * Holds the view being bound; set to null by unbind, which marks the binding as cleared.
     */
    protected T target;
    /**
     * Kept only so unbind can remove the click listener that calls back into the target.
     */
    private View goView;
    private View closeView;

    @UiThread
    public DaySignInConfirmDialog$DaySignInConfirmView_ViewBinding(final T target, View scr) {
        this.target = target;
        // findRequiredViewAsType throws when the id is absent or has the wrong type, and puts the
        // quoted description in the message, so a layout change fails loudly at bind time.
        target.titleTv = Utils.findRequiredViewAsType(scr, R.id.day_sign_in_confirm_title_tv,
                "field 'titleTv'", TextView.class);
        target.giftIv = Utils.findRequiredViewAsType(scr, R.id.day_sign_in_confirm_gift_iv,
                "field 'giftIv'", MeMeDraweeView.class);
        target.giftTempIv = Utils.findRequiredViewAsType(scr, R.id.day_sign_in_confirm_gift_temp_iv,
                "field 'giftTempIv'", MeMeDraweeView.class);
        target.tipsTv = Utils.findRequiredViewAsType(scr, R.id.day_sign_in_confirm_tip_tv,
                "field 'tipsTv'", TextView.class);
        target.countTv = Utils.findRequiredViewAsType(scr, R.id.day_sign_in_confirm_count_tv,
                "field 'countTv'", TextView.class);
        // The description names both the field and the click method, because the same view serves
        // both.
        View view = Utils.findRequiredView(scr, R.id.day_sign_in_confirm_go_tv,
                "field 'goTv' and method 'onClickGo'");
        target.goTv = Utils.castView(view, R.id.day_sign_in_confirm_go_tv,
                "field 'goTv'", TextView.class);
        goView = view;
        // DebouncingOnClickListener drops rapid repeat clicks, so a single burst of taps cannot
        // start a payment or a live room twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickGo();
            }
        });
        target.confirmRadiationIv = Utils.findRequiredViewAsType(scr, R.id.day_sign_in_confirm_radiation_iv,
                "field 'confirmRadiationIv'", ImageView.class);
        // The close view has no field on the target; it is looked up only to attach the click
        // handler.
        view = Utils.findRequiredView(scr, R.id.day_sign_in_confirm_close_iv,
                "method 'onClickClose'");
        closeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClickClose();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading into a local first lets the null check reject a second unbind before any field
        // is touched.
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.titleTv = null;
        target.giftIv = null;
        target.giftTempIv = null;
        target.tipsTv = null;
        target.countTv = null;
        target.goTv = null;
        target.confirmRadiationIv = null;

        // Removing the listeners drops the anonymous classes that capture the target, so the views
        // no longer keep it reachable.
        goView.setOnClickListener(null);
        goView = null;
        closeView.setOnClickListener(null);
        closeView = null;

        this.target = null;
    }
}

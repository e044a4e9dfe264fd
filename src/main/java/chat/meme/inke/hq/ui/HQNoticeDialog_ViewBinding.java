/*
 * Binds HQNoticeDialog's fields to views in its root. The constructor looks up each required view,
 * assigns it to the dialog, and wires the relive and close buttons through
 * DebouncingOnClickListener to onInviteFriendClick and onCloseClick. unbind reverses this by
 * clearing the fields and listeners. It may run only once per binding, because a second call
 * throws.
 */
package chat.meme.inke.hq.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.china.R;

public class HQNoticeDialog_ViewBinding<T extends HQNoticeDialog> implements Unbinder {
    /**
     * Cleared by unbind; a null target is how a repeated unbind is detected.
     */
    protected T target;

    /**
     * The two clickable views are kept here as well as in the dialog's fields so unbind can still
     * remove their listeners after the target fields are cleared.
     */
    private View closeButton;
    private View reliveButton;

    @UiThread
    public HQNoticeDialog_ViewBinding(final T target, View source) {
        this.target = target;

        // A missing id or a view of another class makes findRequiredViewAsType throw, and the
        // quoted text names the field in that error.
        target.edit_friend_id = Utils.findRequiredViewAsType(source, R.id.edit_friend_id, "field 'edit_friend_id'", TextView.class);
        target.dialogTitleView = Utils.findRequiredViewAsType(source, R.id.dialog_title_view, "field 'dialogTitleView'", ImageView.class);
        target.hqShowTimeView = Utils.findRequiredViewAsType(source, R.id.hq_show_time, "field 'hqShowTimeView'", TextView.class);
        target.bonusValueView = Utils.findRequiredViewAsType(source, R.id.bonus_value, "field 'bonusValueView'", TextView.class);
        target.emptyTipsView = Utils.findRequiredView(source, R.id.empty_tips, "field 'emptyTipsView'");
        target.constraintRootLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintRootLayout'", ConstraintLayout.class);
        target.tv_tip = Utils.findRequiredViewAsType(source, R.id.tv_tip, "field 'tv_tip'",
                TextView.class);
        View view;
        view = Utils.findRequiredView(source, R.id.get_relive_btn, "field 'get_relive_btn' and method 'onInviteFriendClick'");
        target.get_relive_btn = view;
        reliveButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onInviteFriendClick();
            }
        });
        // close_button has no field in the dialog; it is only looked up to attach the click
        // handler.
        view = Utils.findRequiredView(source, R.id.close_button, "method 'onCloseClick'");
        closeButton = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onCloseClick();
            }
        });

        // The list order matches the ids in the dialog's @BindViews annotation, and the dialog
        // toggles all five views together.
        target.showTimeViews = Utils.listOf(
                Utils.findRequiredView(source, R.id.time_title, "field 'showTimeViews'"),
                Utils.findRequiredView(source, R.id.hq_show_time, "field 'showTimeViews'"),
                Utils.findRequiredView(source, R.id.vertical_divider, "field 'showTimeViews'"),
                Utils.findRequiredView(source, R.id.bonus_title, "field 'showTimeViews'"),
                Utils.findRequiredView(source, R.id.bonus_value, "field 'showTimeViews'")
        );
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call finds target already null and throws IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.edit_friend_id = null;
        target.dialogTitleView = null;
        target.hqShowTimeView = null;
        target.bonusValueView = null;
        target.emptyTipsView = null;
        target.constraintRootLayout = null;
        target.tv_tip = null;
        target.get_relive_btn = null;

        target.showTimeViews = null;

        // Listeners are removed so the views no longer hold handlers that call into the dialog.
        reliveButton.setOnClickListener(null);
        reliveButton = null;
        closeButton.setOnClickListener(null);
        closeButton = null;

        this.target = null;
    }
}

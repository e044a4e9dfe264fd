/*
 * Fills the eight view fields of a normal prize cell from its inflated layout and releases them on
 * unbind. Unlike the group binding, it has one shine view and adds a sub-title text view. Each
 * view is found by id and checked against the field's type, and the lookup fails with the quoted
 * field name when a view is missing. unbind works once, because it nulls target and a repeat call
 * throws.
 */
package chat.meme.inke.day_signin.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class DaySignInAdapter$DaySignInViewHolder_ViewBinding<T extends DaySignInAdapter.DaySignInViewHolder> implements Unbinder {

    /**
     * The holder being filled. It is set to null after unbind, and unbind tests for that null.
     */
    protected T target;

    @UiThread
    public DaySignInAdapter$DaySignInViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.day_sign_in_item_bgview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_bgview, "field 'day_sign_in_item_bgview'", ImageView.class);
        // There is a single shine view here, which the holder rotates as a whole.
        target.day_sign_in_item_shineview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_shineview, "field 'day_sign_in_item_shineview'", ImageView.class);
        target.day_sign_in_item_position_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_position_tv, "field 'day_sign_in_item_position_tv'", TextView.class);
        target.day_sign_in_item_icon_iv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_icon_iv, "field 'day_sign_in_item_icon_iv'", MeMeDraweeView.class);
        target.day_sign_in_item_title_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_title_tv, "field 'day_sign_in_item_title_tv'", TextView.class);
        // The sub-title exists only in the normal layout, so the group binding never looks it up.
        target.day_sign_in_item_sub_title_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_sub_title_tv, "field 'day_sign_in_item_sub_title_tv'", TextView.class);
        target.day_sign_in_item_select_view = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_select_view, "field 'day_sign_in_item_select_view'", ImageView.class);
        target.day_sign_in_item_sign_view = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_sign_view, "field 'day_sign_in_item_sign_view'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // Guards against a second unbind, which would otherwise null the fields of an already
        // released holder.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.day_sign_in_item_bgview = null;
        target.day_sign_in_item_shineview = null;
        target.day_sign_in_item_position_tv = null;
        target.day_sign_in_item_icon_iv = null;
        target.day_sign_in_item_title_tv = null;
        target.day_sign_in_item_sub_title_tv = null;
        target.day_sign_in_item_select_view = null;
        target.day_sign_in_item_sign_view = null;

        // From here on this binding refers to no holder.
        this.target = null;
    }
}

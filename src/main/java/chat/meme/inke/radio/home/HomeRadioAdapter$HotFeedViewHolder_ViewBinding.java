/*
 * Wires the eight view fields of a hot-feed row holder to the views in its layout, and clears them
 * again. The constructor fills each field by id from the given root view. unbind then nulls the
 * same fields and drops the target, so it can run only once per binding.
 */
package chat.meme.inke.radio.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class HomeRadioAdapter$HotFeedViewHolder_ViewBinding<T extends HomeRadioAdapter.HotFeedViewHolder> implements Unbinder {
    protected T target;

    /**
     * Each lookup finds the view by id under source and casts it to the field's type; a missing or
     * mismatched view fails at once, and the quoted field name goes into that error.
     */
    @UiThread
    public HomeRadioAdapter$HotFeedViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
        target.mThumbnailView = Utils.findRequiredViewAsType(source, R.id.item_radio_thumbnail, "field 'mThumbnailView'", MeMeDraweeView.class);
        target.mFeedLocalView = Utils.findRequiredViewAsType(source, R.id.item_radio_owner_local, "field 'mFeedLocalView'", TextView.class);
        target.mHighlightTitleView = Utils.findRequiredViewAsType(source, R.id.item_radio_highlight_title, "field 'mHighlightTitleView'", TextView.class);
        target.mMedalView = Utils.findRequiredViewAsType(source, R.id.item_radio_head_medal_view, "field 'mMedalView'", MeMeDraweeView.class);
        target.mLabelView = Utils.findRequiredViewAsType(source, R.id.item_radio_label_view, "field 'mLabelView'", TextView.class);
        target.mNickView = Utils.findRequiredViewAsType(source, R.id.item_radio_nick_title, "field 'mNickView'", TextView.class);
        target.mLiveTimeView = Utils.findRequiredViewAsType(source, R.id.item_radio_time, "field 'mLiveTimeView'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind finds target already null and throws rather than clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.constraintLayout = null;
        target.mThumbnailView = null;
        target.mFeedLocalView = null;
        target.mHighlightTitleView = null;
        target.mMedalView = null;
        target.mLabelView = null;
        target.mNickView = null;
        target.mLiveTimeView = null;

        // Cleared last, after the fields, so the null check above catches any later call.
        this.target = null;
    }
}

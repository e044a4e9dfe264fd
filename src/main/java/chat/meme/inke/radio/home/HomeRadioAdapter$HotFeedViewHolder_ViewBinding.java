package chat.meme.inke.radio.home;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.c_2;

import chat.meme.china.R;
import chat.meme.inke.image.MeMeDraweeView;

public class HomeRadioAdapter$HotFeedViewHolder_ViewBinding<T extends HomeRadioAdapter.HotFeedViewHolder> implements Unbinder {
    protected T target;

    @UiThread
    public HomeRadioAdapter$HotFeedViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.constraintLayout = c_2.b(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
        target.mThumbnailView = c_2.b(source, R.id.item_radio_thumbnail, "field 'mThumbnailView'", MeMeDraweeView.class);
        target.mFeedLocalView = c_2.b(source, R.id.item_radio_owner_local, "field 'mFeedLocalView'", TextView.class);
        target.mHighlightTitleView = c_2.b(source, R.id.item_radio_highlight_title, "field 'mHighlightTitleView'", TextView.class);
        target.mMedalView = c_2.b(source, R.id.item_radio_head_medal_view, "field 'mMedalView'", MeMeDraweeView.class);
        target.mLabelView = c_2.b(source, R.id.item_radio_label_view, "field 'mLabelView'", TextView.class);
        target.mNickView = c_2.b(source, R.id.item_radio_nick_title, "field 'mNickView'", TextView.class);
        target.mLiveTimeView = c_2.b(source, R.id.item_radio_time, "field 'mLiveTimeView'", TextView.class);
    }

    /**
     * Nulls every bound field so the holder keeps no view references. target is cleared last, so a
     * second call throws.
     */
    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.constraintLayout = null;
        target.mThumbnailView = null;
        target.mFeedLocalView = null;
        target.mHighlightTitleView = null;
        target.mMedalView = null;
        target.mLabelView = null;
        target.mNickView = null;
        target.mLiveTimeView = null;

        this.target = null;
    }
}

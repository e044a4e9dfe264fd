/*
 * Connects HotFeedViewHolder's fields to their views by id and wires the header click to
 * onSeeDetailInfo. unbind nulls every field, removes the header listener and drops the target, so
 * a second unbind throws IllegalStateException.
 */
package chat.meme.inke.feedhot.holder;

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
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.view.LevelView;

public class HotFeedViewHolder_ViewBinding<T extends HotFeedViewHolder> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can detach the click listener it installed.
     */
    private View headerView;

    @UiThread
    public HotFeedViewHolder_ViewBinding(final T target, View source) {
        this.target = target;

        target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
        target.mThumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnailView'", MeMeDraweeView.class);
        target.mProtraitView = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'mProtraitView'", MeMeDraweeView.class);
        target.mFeedOwnerView = Utils.findRequiredViewAsType(source, R.id.channel_owner, "field 'mFeedOwnerView'", TextView.class);
        target.mFeedLocalView = Utils.findRequiredViewAsType(source, R.id.owner_local, "field 'mFeedLocalView'", TextView.class);
        target.mAudienceNumView = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'mAudienceNumView'", TextView.class);
        target.mHightTitleView = Utils.findRequiredViewAsType(source, R.id.highlight_title, "field 'mHightTitleView'", TextView.class);
        target.mMedalView = Utils.findRequiredViewAsType(source, R.id.head_medal_view, "field 'mMedalView'", MeMeDraweeView.class);
        target.mCastLevelView = Utils.findRequiredViewAsType(source, R.id.streamer_level_panel, "field 'mCastLevelView'", LevelView.class);
        target.ad_vert_container = Utils.findRequiredView(source, R.id.ad_vert_container, "field 'ad_vert_container'");
        target.tv_advert = Utils.findRequiredViewAsType(source, R.id.tv_advert, "field 'tv_advert'", TextView.class);
        target.iv_pk_tag = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'iv_pk_tag'", ImageView.class);
        target.mLeftHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_left_tag, "field 'mLeftHolidayView'", MeMeDraweeView.class);
        target.mRightHolidayView = Utils.findRequiredViewAsType(source, R.id.iv_holiday_right_tag, "field 'mRightHolidayView'", MeMeDraweeView.class);

        // The description names the method, so a missing header_layout fails with a message
        // pointing at onSeeDetailInfo.
        headerView = Utils.findRequiredView(source, R.id.header_layout, "method 'onSeeDetailInfo'");
        // ButterKnife's debouncing listener ignores a click that follows another too quickly, so
        // one tap opens the profile once.
        headerView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSeeDetailInfo();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.constraintLayout = null;
        target.mThumbnailView = null;
        target.mProtraitView = null;
        target.mFeedOwnerView = null;
        target.mFeedLocalView = null;
        target.mAudienceNumView = null;
        target.mHightTitleView = null;
        target.mMedalView = null;
        target.mCastLevelView = null;
        target.ad_vert_container = null;
        target.tv_advert = null;
        target.iv_pk_tag = null;
        target.mLeftHolidayView = null;
        target.mRightHolidayView = null;

        // Removing the listener releases the anonymous class's reference to the target holder.
        headerView.setOnClickListener(null);
        headerView = null;

        this.target = null;
    }
}

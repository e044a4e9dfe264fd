/*
 * Binds a single live-stream card in the hot feed. bind takes the StreamFeed of the first sub-item
 * of the entry at index. It shows or hides the new-user guide, fills the cover, portrait, level,
 * audience count, location, title, medal, advert marker, PK tag and holiday tag, and sets a card
 * click that traces and then opens the stream through onGuideDismissed. A separate header click,
 * wired by the view binding, opens the owner's profile using the uid and context kept from the
 * last bind.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.manager.RoomInfoHolder;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.ViewUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.LevelView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

import java.util.List;

public class HotFeedViewHolder extends GuideViewHolder {
    @BindView(R.id.constraint_root)
    ConstraintLayout constraintLayout;

    @BindView(R.id.thumbnail)
    MeMeDraweeView mThumbnailView;

    @BindView(R.id.header_icon)
    MeMeDraweeView mProtraitView;

    @BindView(R.id.channel_owner)
    TextView mFeedOwnerView;

    @BindView(R.id.owner_local)
    TextView mFeedLocalView;

    @BindView(R.id.audience_num)
    TextView mAudienceNumView;

    @BindView(R.id.highlight_title)
    TextView mHightTitleView;

    @BindView(R.id.head_medal_view)
    MeMeDraweeView mMedalView;

    @BindView(R.id.streamer_level_panel)
    LevelView mCastLevelView;

    @BindView(R.id.ad_vert_container)
    View ad_vert_container;

    @BindView(R.id.tv_advert)
    TextView tv_advert;

    @BindView(R.id.iv_pk_tag)
    ImageView iv_pk_tag;

    @BindView(R.id.iv_holiday_left_tag)
    MeMeDraweeView mLeftHolidayView;
    @BindView(R.id.iv_holiday_right_tag)
    MeMeDraweeView mRightHolidayView;

    private Context mContext;

    private long uid;

    private StreamFeed feed;

    /**
     * Text shown when a feed has no location, read once from resources in the constructor.
     */
    private String defaultLocation = null;
    private String refererTag;
    /**
     * Source tag passed to openStreamFeed when the card opens a stream.
     */
    private String clickTag;

    public HotFeedViewHolder(View itemView, String refererTag, String clickTag) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        if (defaultLocation == null) {
            defaultLocation = itemView.getContext().getString(R.string.mars);
        }
        this.refererTag = refererTag;
        this.clickTag = clickTag;
    }

    @NonNull
    @OnClick(R.id.header_layout)
    public void onSeeDetailInfo() {
        GeneralUserInfoActivity.launch(mContext, uid);
    }

    public void bind(Context context, int index, List<HotFeedBean.HotListItemData> items, boolean shouldShowGuide) {
        this.mContext = context;
        // The context is stored before the guards, so even an early return updates it.
        if (items == null
                || items.isEmpty()
                || items.get(index) == null
                || items.get(index).list.isEmpty()) {
            // An early return leaves the previous card's content in place on a recycled holder.
            return;
        }
        // Only the first sub-item's feed is shown; a null feed returns before any view is updated.
        feed = items.get(index).list.get(0).streamFeed;
        if (feed == null) {
            return;
        }

        // A non-new user always gets hideGuide; a new user with shouldShowGuide false leaves the
        // guide as it was.
        if (LoginSession.isNewUser()) {
            if (shouldShowGuide) {
                showGuide(constraintLayout, context);
            }

        } else {
            hideGuide();
        }

        uid = feed.getUid();
        fillFeed(feed);
        // The medal view is hidden when showMedal reports false; this code never sets it visible
        // again.
        if (!MedalLoader.showMedal(feed.getMedalId(), feed.getUid(), mMedalView, true)) {
            mMedalView.setVisibility(View.GONE);
        }

        // The advert marker appears only when this card's uid equals RoomInfoHolder.roomId, and it
        // shows RoomInfoHolder.streamId.
        if (RoomInfoHolder.roomId == uid) {
            ad_vert_container.setVisibility(View.VISIBLE);
            tv_advert.setText(RoomInfoHolder.streamId);
        } else {
            ad_vert_container.setVisibility(View.GONE);
        }
        ViewUtils.setLabelImage(iv_pk_tag, feed.newLiveRoomType);

        int value = feed.holidayIconPosition;
        // Same rule as ColumnHolder: only positions 1 and 2 with a URL show a tag, and every other
        // case hides both.
        if (value > 0 && !TextUtils.isEmpty(feed.holidayIconUrl)) {
            if (value > 0 && value <= 2) {
                showHolidayIcon(value, feed.holidayIconUrl);
            } else {
                hideHolidayIcons();
            }
        } else {
            hideHolidayIcons();
        }

        // The click logs the entry position as both the text and numeric field, then opens the
        // stream.
        itemView.setOnClickListener(v -> {
            if (feed != null) {
                TraceUtils.traceCustomEvent("activity_click",
                        feed.getUid(),
                        feed.getStreamId(),
                        index + "",
                        "",
                        index,
                        "hot");
            }
            onGuideDismissed();
        });
    }

    /**
     * The null check makes this a no-op for a null feed, although bind never passes one.
     */
    private void fillFeed(StreamFeed feed) {
        if (feed != null) {

            ImageLoader.with(mThumbnailView)
                    .customHierarchy()
                    .scaledPlaceholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                    .scaledFailure(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                    .load(feed.getCoverUrl());
            ImageLoader.with(mProtraitView).asPortrait()
                    .customHierarchy()
                    .roundingParams(new RoundingParams().setRoundAsCircle(true))
                    .failure(R.drawable.default_head)
                    .load(feed.getPortraitUrl());
            // The level shows only when the feed allows the broadcaster UI and has a positive
            // level.
            if (feed.showBroadcasterLevelUI()) {
                if (feed.performerLv > 0) {
                    mCastLevelView.setVisibility(View.VISIBLE);
                    mCastLevelView.setStreamerLevel(feed.performerLv);
                } else {
                    mCastLevelView.setVisibility(View.GONE);
                }
            } else {
                mCastLevelView.setVisibility(View.GONE);
            }

            // Thousands separators for the audience count.
            StringBuffer sb = new StringBuffer();
            sb.append(feed.score);
            int len = sb.length();

            // For 7 or more digits the second insert uses len - 2 because the first comma shifted
            // the text: 1234567 becomes 1,234567 and then 1,234,567. At most two separators are
            // added.
            if (len >= 7) {
                sb.insert(len - 6, ',');
                sb.insert(len - 2, ',');
            } else if (len >= 4) {
                // For 4 to 6 digits one comma is added: 1234 becomes 1,234.
                sb.insert(len - 3, ',');
            }

            mAudienceNumView.setText(sb.toString());

            // An empty or null location falls back to defaultLocation.
            if (!TextUtils.isEmpty(feed.getLocation())) {
                mFeedLocalView.setText(feed.getLocation());
            } else {
                mFeedLocalView.setText(defaultLocation);
            }

            mFeedOwnerView.setText(feed.getNickname());
            // An empty title hides the line, so no blank space is reserved.
            if (TextUtils.isEmpty(feed.getTitle())) {
                mHightTitleView.setVisibility(View.GONE);
            } else {
                mHightTitleView.setVisibility(View.VISIBLE);
                mHightTitleView.setText(feed.getTitle());
            }
        }
    }

    /**
     * Position 1 shows the left tag and 2 the right; 0 passes the guard and hides both.
     */
    private void showHolidayIcon(int position, String url) {
        if (position < 0 || position > 2) {
            return;
        }
        mLeftHolidayView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        mRightHolidayView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        if (position == 1) {
            ImageLoader.with(mLeftHolidayView).load(url);
        } else if (position == 2) {
            ImageLoader.with(mRightHolidayView).load(url);
        }
    }

    private void hideHolidayIcons() {
        mLeftHolidayView.setVisibility(View.GONE);
        mRightHolidayView.setVisibility(View.GONE);
    }

    /**
     * Opens the bound feed with the clickTag from the constructor; the card click also reaches
     * this.
     */
    @Override
    public void onGuideDismissed() {
        if (feed != null) {
            CommonUtils.openStreamFeed(mContext, feed, "hot", 0, clickTag);
        }
    }
}

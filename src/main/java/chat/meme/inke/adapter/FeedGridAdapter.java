/*
 * Shows live stream feeds in a grid. The adapter keeps its own feed list, which refreshFeeds
 * replaces or extends, and it redraws the grid after each call. Each cell is a
 * LatestFeedViewHolder that shows the cover, nickname, one of two level badges, a room-type label
 * and an optional holiday icon. Tapping a cell passes the adapter's whole current list to
 * HotFeedManager's cache before it opens the chosen stream.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.ViewUtils;
import chat.meme.inke.view.LevelView;

import java.util.ArrayList;
import java.util.List;

public class FeedGridAdapter extends StreamFeedAdapter {

    /**
     * Backing list for the grid; an adapter position is an index into this list.
     */
    private ArrayList<StreamFeed> feeds = new ArrayList<>();

    /**
     * The context argument is not stored or used.
     */
    public FeedGridAdapter(Context context) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_latest_feed, parent, false);
        return new LatestFeedViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StreamFeed stream = feeds.get(position);
        LatestFeedViewHolder viewHolder = (LatestFeedViewHolder) holder;
        // The holder gets a one-based rank, so the first cell is passed 1, and that rank is
        // forwarded when the stream is opened.
        viewHolder.bindFeed(stream, position + 1);
    }

    @Override
    public int getItemCount() {
        return feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public void refreshFeeds(List<StreamFeed> feeds, boolean reset) {
        // With reset the new page replaces the grid; without it the new feeds are appended after
        // the existing ones.
        if (reset) {
            this.feeds.clear();
        }

        if (!CollectionUtils.isListEmpty(feeds)) {
            // leave out the current user's own stream
            for (StreamFeed feed : feeds) {
                // A feed is dropped when its uid equals the signed-in user's uid from
                // PersonalInfoHandler.
                if (feed.getUid() == PersonalInfoHandler.getUserInfo().getUid()) {
                    // This removes the item from the caller's list itself, and only the first
                    // match is removed. The break straight after it ends the for-each loop before
                    // the iterator advances past the structural change.
                    feeds.remove(feed);
                    break;
                }
            }
            this.feeds.addAll(feeds);
        }
        // The adapter is notified even when the input is empty, so a reset with an empty list
        // clears the grid on screen.
        notifyDataSetChanged();
    }

    /**
     * The holder is a non-static inner class so that its click handler can read the adapter's
     * current feeds list.
     */
    public class LatestFeedViewHolder extends RecyclerView.ViewHolder {

        @BindColor(R.color.place_hold_color)
        int placeHolderColor;

        @BindView(R.id.iv_holiday_left_tag)
        MeMeDraweeView mLeftHolidayView;

        @BindView(R.id.iv_holiday_right_tag)
        MeMeDraweeView mRightHolidayView;

        @BindView(R.id.image_portrait)
        MeMeDraweeView portrait;

        @BindView(R.id.nick_name)
        TextView nickname;

        @BindView(R.id.level_panel)
        LevelView levelView;

        @BindView(R.id.broadcaster_level_panel)
        LevelView broadcasterLevelView;

        @BindView(R.id.iv_pk_tag)
        ImageView iv_pk_tag;

        public LatestFeedViewHolder(View view) {
            super(view);
            // Fills the annotated fields through the matching ViewBinding. This must run before
            // bindFeed touches any view.
            ButterKnife.bind(this, view);
        }

        public void bindFeed(final StreamFeed feed, int position) {
            // A null feed returns early and leaves a recycled cell showing whatever it held
            // before.
            if (feed == null) {
                return;
            }

            final Context context = itemView.getContext();
            // The listener is replaced on every bind, so it always captures this cell's current
            // feed and rank.
            itemView.setOnClickListener(v -> {
                HotFeedManager.getInstance().setCacheList(feeds);
                CommonUtils.openStreamFeed(context, feed, "new", position, "latest");
            });

            ImageLoader.with(portrait).setPlaceholder(R.drawable.ic_home_live)
                    .setErrorImage(R.drawable.ic_home_live)
                    .load(feed.getCoverUrl());
            // Only one level badge is visible at a time. On the broadcaster path the broadcaster
            // badge shows only when performerLv is above 0, otherwise both badges are hidden.
            if (feed.showBroadcasterLevelUI()) {
                levelView.setVisibility(View.GONE);
                if (feed.performerLv > 0) {
                    broadcasterLevelView.setVisibility(View.VISIBLE);
                    broadcasterLevelView.setStreamerLevel(feed.performerLv);
                } else {
                    broadcasterLevelView.setVisibility(View.GONE);
                }
            } else {
                broadcasterLevelView.setVisibility(View.GONE);
                levelView.setVisibility(View.VISIBLE);
                levelView.setLevel(feed.getLevel());
            }

            nickname.setText(feed.getNickname());
            ViewUtils.setLabelImage(iv_pk_tag, feed.newLiveRoomType);
            // A holiday icon needs both a positive position and a non-empty URL. Position 1 or 2
            // picks a side, and any other value hides both icons; for example, position 3 with a
            // URL hides both.
            if(feed.holidayIconPosition > 0 && !TextUtils.isEmpty(feed.holidayIconUrl)) {
                if (feed.holidayIconPosition > 0 && feed.holidayIconPosition <= 2) {
                    loadHolidayIcon(feed.holidayIconPosition, feed.holidayIconUrl);
                } else {
                    hideHolidayIcons();
                }
            } else {
                hideHolidayIcons();
            }
        }

        private void loadHolidayIcon(int position, String holidayIcon) {
            if (position < 0 || position > 2) {
                return;
            }
            // Position 1 shows only the left icon and position 2 only the right, so a recycled
            // cell never keeps the other side's icon visible.
            mLeftHolidayView.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
            mRightHolidayView.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
            if (position == 1) {
                ImageLoader.with(mLeftHolidayView).load(holidayIcon);
            } else if (position == 2) {
                ImageLoader.with(mRightHolidayView).load(holidayIcon);
            }
        }

        /**
         * Hiding both icons is needed because a recycled cell may still show the icon of the feed
         * it held before.
         */
        private void hideHolidayIcons() {
            mLeftHolidayView.setVisibility(View.GONE);
            mRightHolidayView.setVisibility(View.GONE);
        }

    }


}

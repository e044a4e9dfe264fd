/*
 * Shows a list of live-stream feeds in a RecyclerView, or a single empty-state row while the list
 * is empty. updateFeeds posts its work to the main handler. There it optionally clears the list,
 * drops existing entries whose uid appears in the incoming batch, and appends the batch. It then
 * picks either a full refresh or a range insert. Each FeedViewHolder fills one card from a
 * StreamFeed. A tap on the card stores the whole list in HotFeedManager and opens the stream; a
 * tap on the header opens the streamer's profile for the uid saved at bind time.
 */
package chat.meme.inke.feedhot.ui;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.manager.RoomInfoHolder;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.ViewUtils;
import chat.meme.inke.view.LevelView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HotRecommendAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View-type codes; FEED_VIEW_TYPE exposes the feed code to other classes.
     */
    private static final int VIEW_TYPE_FEED = 1;
    private static final int VIEW_TYPE_EMPTY = 2;
    public static final int FEED_VIEW_TYPE = VIEW_TYPE_FEED;

    /**
     * Changed only inside the runnable posted by updateFeeds; binding reads it by position.
     */
    private ArrayList<StreamFeed> feeds = new ArrayList<>();

    private final Context context;

    public HotRecommendAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the feed type gets the empty-state layout.
        if (viewType == VIEW_TYPE_FEED) {
            View feedView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_stream_feed, parent, false);
            // "Hot" is stored as sourceName; "hot" is the sourceKey passed to openStreamFeed when
            // a card is clicked.
            return new FeedViewHolder(feedView, "Hot", "hot");
        } else {
            //view type empty
            View emptyView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.empty_state, parent, false);
            return new EmptyViewHolder(emptyView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Feed rows exist only when the list is non-empty, so position indexes feeds directly.
        if (getItemViewType(position) == VIEW_TYPE_FEED) {
            StreamFeed feed = feeds.get(position);
            FeedViewHolder feedViewHolder = ((FeedViewHolder) viewHolder);
            feedViewHolder.bind(feed, position, feeds);
        } else if (getItemViewType(position) == VIEW_TYPE_EMPTY) {
            EmptyViewHolder emptyViewHolder = ((EmptyViewHolder) viewHolder);
            emptyViewHolder.bind();
        }
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one item, the empty-state view.
        return feeds.isEmpty() ? 1 : feeds.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on emptiness. Every row is a feed row, or the one row is the empty
        // view.
        if (feeds.isEmpty()) {
            return VIEW_TYPE_EMPTY;
        }
        return VIEW_TYPE_FEED;
    }


    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The empty-state layout needs no data.
         */
        public void bind() {

        }
    }

    /**
     * feedList may be null. Because the work is posted, it runs later on the main handler's
     * thread, after this method returns, and the list and notifications change there.
     */
    public void updateFeeds(@Nullable List<StreamFeed> feedList, boolean isRefresh) {
        StreamingApplication.mainHandler.post(() -> {
            // A refresh clears the old list first, so an empty or null batch leaves only the
            // empty-state row.
            if (isRefresh) {
                feeds.clear();
                notifyDataSetChanged();
            }
            // A null or empty batch stops here, leaving the list as it is after any clearing.
            if (CollectionUtils.isListEmpty(feedList)) {
                return; //empty list
            }
            boolean needUpdateAllData = false;
            // Each existing feed whose uid matches any incoming feed is removed, so that streamer
            // appears once, at the new position. For example, if old uids are 3,7,9 and the batch
            // has 7,12, the result is 3,9,7,12. That case takes the full refresh below.
            for (Iterator<StreamFeed> iterator = feeds.iterator(); iterator.hasNext(); ) {
                StreamFeed firstFeed = iterator.next();
                for (StreamFeed secondFeed : feedList) {
                    if (firstFeed.getUid() == secondFeed.getUid()) {
                        iterator.remove();   //list中如果有相同的去去除
                        needUpdateAllData = true;
                        break;
                    }
                }
            }

            int itemCount = feeds.size();
            feeds.addAll(feedList);
            // Removals shift positions, and a first fill replaces the empty view, so a full
            // refresh is used. Otherwise the new items are reported as a range at the old end, for
            // example 10 old plus 5 new gives an insert at 10 with a count of 5.
            if (needUpdateAllData || itemCount == 0) {
                notifyDataSetChanged();
            } else {
                notifyItemRangeInserted(itemCount, feedList.size());
            }
        });
    }

    /**
     * Holds the views of one feed card. bind must run before either click handler fires, because
     * both use state set there.
     */
    public static class FeedViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.thumbnail)
        MeMeDraweeView thumbnailView;

        @BindView(R.id.header_icon)
        MeMeDraweeView feedIcon;

        @BindView(R.id.channel_owner)
        TextView feedOwner;

        @BindView(R.id.owner_local)
        TextView feedLocal;

        @BindView(R.id.audience_num)
         TextView audienceNum;

        @BindView(R.id.highlight_title)
         TextView title;

        @BindView(R.id.head_medal_view)
        MeMeDraweeView head_medal_view;

        //主播等级
        @BindView(R.id.streamer_level_panel)
        LevelView streamerLevelView;

        @BindView(R.id.ad_vert_container)
        View ad_vert_container;

        @BindView(R.id.tv_advert)
        TextView tv_advert;
        @BindView(R.id.iv_pk_tag)
        ImageView iv_pk_tag;

        /**
         * The uid of the last bound feed, read by seeDetailInfo.
         */
        private long uid;


        private final Context context;

        //没有位置时显示的默认文字
        private static String defaultLocationText = null;

        private final String sourceName;
        private final String sourceKey;

        public FeedViewHolder(View view, String sourceName, String sourceKey) {
            super(view);
            // Fields are filled from the view before anything reads them.
            ButterKnife.bind(this, view);
            this.context = view.getContext();
            // Static and shared by all holders. It is loaded once, from the context of the first
            // holder created.
            if (defaultLocationText == null) {
                defaultLocationText = context.getString(R.string.mars);
            }
            this.sourceName = sourceName;
            this.sourceKey = sourceKey;
        }


        @NonNull
        @OnClick(R.id.header_layout)
        public void seeDetailInfo() {
            // Uses the uid from the last bind call, so the click follows the current item.
            GeneralUserInfoActivity.launch(context, uid);
        }

        public void bind(StreamFeed feed, int position, ArrayList<StreamFeed> feeds) {
            // The listener is replaced on each bind. It captures this feed, position and the
            // adapter's live list, so a recycled holder opens the stream it shows now.
            itemView.setOnClickListener((view -> {
                if (feed != null) {
                    TraceUtils.traceCustomEvent("activity_click", feed.getUid(), feed.getStreamId(), position + "", "", 0, "recommend");
                }
                // The full list is handed to the manager before the stream opens.
                HotFeedManager.getInstance().setCacheList(feeds);
                CommonUtils.openStreamFeed(context, feed, "hot_recommend", position, sourceKey);
            }));
            uid = feed.getUid();
            bindCard(context, feed);
            // When showMedal returns false, the medal view is hidden here; otherwise its
            // visibility is left to showMedal.
            if (!MedalLoader.showMedal(feed.getMedalId(), feed.getUid(), head_medal_view, true)) {
                head_medal_view.setVisibility(View.GONE);
            }

            // The overlay shows only on the card whose uid equals RoomInfoHolder.roomId, and it
            // displays RoomInfoHolder.streamId.
            if (RoomInfoHolder.roomId == uid) {
                ad_vert_container.setVisibility(View.VISIBLE);
                tv_advert.setText(RoomInfoHolder.streamId);
            } else {
                ad_vert_container.setVisibility(View.GONE);
            }
            // Sets the label image from newLiveRoomType.
            ViewUtils.setLabelImage(iv_pk_tag, feed.newLiveRoomType);
        }

        private void bindCard(@NonNull Context context, @Nullable StreamFeed feed) {
            if (feed != null) {
                //update cover
                ImageLoader.with(thumbnailView)
                        .withDefaults()
                        .placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP)
                        .load(feed.getCoverUrl());

                //update avator
                ImageLoader.with(feedIcon)
                        .asAvatar()
                        .withDefaults()
                        .roundingParams(new RoundingParams().setRoundAsCircle(true))
                        .load(feed.getPortraitUrl());

                // The level view shows only when the feed allows level UI and performerLv is
                // positive.
                if (feed.showBroadcasterLevelUI()) {
                    if (feed.performerLv > 0) {
                        streamerLevelView.setVisibility(View.VISIBLE);
                        streamerLevelView.setStreamerLevel(feed.performerLv);
                    } else {
                        streamerLevelView.setVisibility(View.GONE);
                    }
                } else {
                    streamerLevelView.setVisibility(View.GONE);
                }

                // Thousands separators are inserted from the right. For example, a score of
                // 1234567 (length 7) gets a comma at 1 to give "1,234567", then one at 5 to give
                // "1,234,567". A score of 4567 (length 4) becomes "4,567".
                StringBuffer sb = new StringBuffer();
                sb.append(feed.score);
                int len = sb.length();
                if (len >= 7) {
                    sb.insert(len - 6, ',');
                    sb.insert(len - 2, ',');
                } else if (len >= 4) {
                    sb.insert(len - 3, ',');
                }

                audienceNum.setText(sb.toString());
                //update location
                if (!TextUtils.isEmpty(feed.getLocation())) {
                    feedLocal.setText(feed.getLocation());
                } else {
                    feedLocal.setText(defaultLocationText);
                }

                feedOwner.setText(feed.getNickname());

                // The title view collapses when there is no title, and is shown again on rebind
                // when there is one.
                if (TextUtils.isEmpty(feed.getTitle())) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                    title.setText(feed.getTitle());
                }
            }
        }

    }

}

/*
 * Shows a list of stream feeds as radio rows in a RecyclerView, with every row built by one holder
 * type from a single layout. Feeds arrive in batches through appendFeeds, which creates the list
 * lazily and redraws everything. clearFeeds empties the list without a redraw, so it is paired
 * with a later append. Binding copies the cover, location, nickname, title, topic label, medal and
 * duration into the row, and sets a click that opens the stream. Medal events redraw the list only
 * when a feed carries the event's medal id.
 */
package chat.meme.inke.radio.home;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.ScreenUtils;

import com.facebook.drawee.drawable.ScalingUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeRadioAdapter extends RecyclerView.Adapter {

    /**
     * Null until the first appendFeeds; the holders read it directly because they are inner
     * classes of this adapter.
     */
    private List<StreamFeed> feeds;

    private Context mContext;

    public HomeRadioAdapter(Context context) {
        mContext = context;
    }

    public List<StreamFeed> getFeeds() {
        return feeds;
    }


    /**
     * A null batch still creates the empty list and triggers a full redraw.
     */
    public void appendFeeds(List<StreamFeed> newfeeds) {
        if (this.feeds == null) {
            this.feeds = new ArrayList<StreamFeed>();
        }

        if (newfeeds != null) {
            this.feeds.addAll(newfeeds);
        }
        notifyDataSetChanged();
    }

    /**
     * Does not notify, so the views keep showing old rows until the next appendFeeds call redraws.
     */
    public void clearFeeds() {
        if (feeds == null || feeds.isEmpty()) {
            return;
        }
        feeds.clear();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_home_radio, parent, false);
        // Every row uses the same holder with fixed category and page tag values; viewType is
        // ignored because the adapter declares a single row type.
        return new HomeRadioAdapter.HotFeedViewHolder(rootView, "Hot", "hot");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        HotFeedViewHolder feedViewHolder = (HotFeedViewHolder) holder;

        feedViewHolder.bindFeed(feeds.get(position));
    }

    @Override
    public int getItemCount() {
        // Zero while no batch has been appended, so the RecyclerView asks for no rows before the
        // list exists.
        if (feeds == null || feeds.size() == 0) {
            return 0;
        }
        return feeds.size();
    }


    /**
     * Scans until the first feed whose medal id equals the event's id, then redraws the whole list
     * once; with no match nothing is redrawn.
     */
    public void onMedalInfo(Events.MedalEvent medalEvent) {

        if(feeds==null){
            return;
        }

        for (StreamFeed feed : feeds) {
            if (feed.getMedalId() == medalEvent.id) {
                notifyDataSetChanged();
                return;
            }
        }
    }


    public class HotFeedViewHolder extends RecyclerView.ViewHolder {

        /**
         * Starts null for each holder, so the constructor always loads the R.string.mars text,
         * which fillViews shows when a feed has no location.
         */
        private String defaultLocation = null;
        private String category;
        private String pageTag;


        @BindView(R.id.constraint_root)
        ConstraintLayout constraintLayout;

        @BindView(R.id.item_radio_thumbnail)
        MeMeDraweeView mThumbnailView;

        @BindView(R.id.item_radio_owner_local)
        TextView mFeedLocalView;

        @BindView(R.id.item_radio_highlight_title)
        TextView mHighlightTitleView;

        @BindView(R.id.item_radio_head_medal_view)
        MeMeDraweeView mMedalView;

        @BindView(R.id.item_radio_label_view)
        TextView mLabelView;

        @BindView(R.id.item_radio_nick_title)
        TextView mNickView;

        @BindView(R.id.item_radio_time)
        TextView mLiveTimeView;

        public HotFeedViewHolder(View itemView, String category, String pageTag) {
            super(itemView);
            ButterKnife.bind(this, itemView);

            if (defaultLocation == null) {
                defaultLocation = itemView.getContext().getString(R.string.mars);
            }

            this.category = category;
            this.pageTag = pageTag;
        }

        public void bindFeed(final StreamFeed feed) {

            // Skips binding when the adapter's own list is null or empty, even if a feed was
            // passed in.
            if(feeds==null||feeds.isEmpty()){
                return;
            }

            if (feed == null) {
                return;
            }
            fillViews(feed);

            // A false result from showMedal hides the medal view, and the nickname width chosen
            // below depends on that visibility.
            if (!MedalLoader.showMedal(feed.getMedalId(), feed.getUid(), mMedalView, true)) {
                mMedalView.setVisibility(View.GONE);
            }

            if (mMedalView.getVisibility() != View.VISIBLE) { // without a medal the nickname wraps its content
                mNickView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            } else {
                // With the medal visible, the nickname is held to 156 dp, converted to pixels
                // through the app context.
                mNickView.getLayoutParams().width = ScreenUtils.dpToPxWithAppContext(156f);
            }

            // The listener captures this feed, so a recycled row opens whichever feed was bound to
            // it last.
            itemView.setOnClickListener(v -> {
                if (feed != null) {
                    openFeed(feed);
                }
            });

        }

        private void fillViews(StreamFeed feed) {
            if (feed == null) {
                return;
            }

            // Loads the cover with ic_home_live as both the placeholder and the failure image,
            // focus-cropped.
            ImageLoader.with(mThumbnailView).defaultOptions().placeholder(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP).failureImage(R.drawable.ic_home_live, ScalingUtils.ScaleType.FOCUS_CROP).load(feed.getCoverUrl());


            if (!TextUtils.isEmpty(feed.getLocation())) {
                mFeedLocalView.setText(feed.getLocation());
            } else {
                mFeedLocalView.setText(defaultLocation);
            }

            if (TextUtils.isEmpty(feed.getNickname())) {
                mNickView.setText("");
            } else {
                mNickView.setText(feed.getNickname());
            }

            // An empty title falls back to the R.string.radio_none text from the application
            // context.
            if (TextUtils.isEmpty(feed.getTitle())) {
                mHighlightTitleView.setText(StreamingApplication.getContext().getString(R.string.radio_none));
            } else {
                mHighlightTitleView.setText(feed.getTitle());
            }

            String language = LocaleUtils.getLanguageCode(StreamingApplication.getInstance());

            // Topics holds JSON keyed by language code. The label uses the entry for the current
            // language, then falls back to the en entry: with language fr and topics
            // {"en":"Music"}, the label reads Music. Unparseable JSON or empty topics hide the
            // label.
            if (!TextUtils.isEmpty(feed.getTopics())) {
                try {
                    JSONObject jsonObject = new JSONObject(feed.getTopics());
                    if (jsonObject != null) {
                        String temp = jsonObject.optString(language);
                        if (TextUtils.isEmpty(temp)) {
                            temp = jsonObject.optString("en");
                        }
                        mLabelView.setText(temp);
                        mLabelView.setVisibility(View.VISIBLE);
                    }else{
                        mLabelView.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mLabelView.setVisibility(View.GONE);
                }
            }else{
                mLabelView.setVisibility(View.GONE);
            }

            // The duration is divided by 1000 with integer division before formatting, so 95999
            // becomes 95.
            mLiveTimeView.setText(DateUtils2.formatDuration(feed.getDuration() / 1000L, false));
        }

        public void openFeed(StreamFeed feed) {
            if (feed == null) {
                return;
            }
            // Opens the stream with source radio, index 0 and the holder's page tag, which is hot
            // for every row this adapter creates.
            CommonUtils.openStreamFeed(mContext, feed, "radio", 0, pageTag);
        }

    }
}

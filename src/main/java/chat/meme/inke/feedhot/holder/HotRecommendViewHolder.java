/*
 * Shows a titled, horizontally scrolling strip of recommended streams. bind stores the context and
 * item data in fields, sets whether the title and "more" label are visible, and installs a new
 * horizontal RecommendAdapter. That adapter reads the stored itemData for its count and cells.
 * Tapping a cell caches the whole strip's stream list in HotFeedManager and opens the tapped
 * stream. Tapping "more" opens RecommendCastActivity with the title's schema, text and region.
 */
package chat.meme.inke.feedhot.holder;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.feedhot.ui.RecommendCastActivity;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.TraceUtils;

import java.util.ArrayList;

public class HotRecommendViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.item_hot_recommend_rv)
    public RecyclerView recommendView;
    @BindView(R.id.item_hot_recommend_title_tv)
    public TextView recommendTitleTv;
    @BindView(R.id.item_hot_recommend_more_tv)
    public TextView recommendMoreTv;
    /**
     * mContext and itemData are set by bind and read later by the click handlers and the adapter;
     * both are null until the first bind.
     */
    Context mContext;
    HotFeedBean.HotListItemData itemData;

    public HotRecommendViewHolder(View itemView) {
        super(itemView);
        ButterKnife.bind(this, itemView);
    }

    public void bind(Context context, HotFeedBean.HotListItemData dataBean) {
        // A null item returns early, leaving the previous binding's views and itemData in place.
        if(dataBean == null) {
            return;
        }
        mContext = context;
        itemData = dataBean;

        if (dataBean.title != null) {
            if(!TextUtils.isEmpty(dataBean.title.text)) {
                recommendTitleTv.setVisibility(View.VISIBLE);
                recommendTitleTv.setText(dataBean.title.text);
            } else {
                recommendTitleTv.setVisibility(View.GONE);
            }

            // The label is hidden only when both the text and the schema are empty; with a schema
            // but no text, it is shown with empty text.
            if (TextUtils.isEmpty(dataBean.title.moreText) && TextUtils.isEmpty(dataBean.title.moreSchema)) {
                recommendMoreTv.setVisibility(View.GONE);
            } else {
                recommendMoreTv.setVisibility(View.VISIBLE);
                recommendMoreTv.setText(dataBean.title.moreText);
                if (dataBean.list != null && !dataBean.list.isEmpty()) {
                    Drawable drawable = context.getResources().getDrawable(R.drawable.icon_hot_next);
                    // setCompoundDrawables draws with the drawable's own bounds, so without this
                    // line the arrow would have zero size.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    recommendMoreTv.setCompoundDrawables(null, null, drawable, null);
                } else {
                    recommendMoreTv.setCompoundDrawables(null, null, null, null);
                }
            }
        } else {
            recommendMoreTv.setVisibility(View.GONE);
            recommendTitleTv.setVisibility(View.GONE);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recommendView.setLayoutManager(linearLayoutManager);
        // A new adapter is made on each bind; being an inner class, it reads this holder's current
        // itemData, not a copy.
        RecommendAdapter recommendAdapter = new RecommendAdapter();
        recommendView.setAdapter(recommendAdapter);

    }

    @OnClick(R.id.item_hot_recommend_more_tv)
    public void onMoreClick() {
        // The click does nothing unless a schema is set, even when the label is visible.
        if (itemData != null && itemData.title != null && !TextUtils.isEmpty(itemData.title.moreSchema)) {
            TraceUtils.traceCustomEvent("more_live", 0, 0, "more", itemData.title.region, 0, "");
            RecommendCastActivity.start(itemData.title.moreSchema, itemData.title.text, itemData.title.region, mContext);
        }
    }

    public class RecommendAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hot_recommend_item, parent, false);
            return new RecommendHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            if(itemData.list == null || itemData.list.isEmpty() ) {
                return;
            }
            RecommendHolder recommendHolder = (RecommendHolder) holder;
            recommendHolder.bind(itemData.list.get(position));
            holder.itemView.setOnClickListener(view -> {
                // The cached list holds every sub-item's streamFeed in strip order, including any
                // null entries, so the viewer can move between the strip's streams.
                ArrayList<StreamFeed> feedList = new ArrayList<>();
                for (int i = 0; i < itemData.list.size(); i++) {
                    feedList.add(itemData.list.get(i).streamFeed);
                }
                //上报大数据
                StreamFeed feed = itemData.list.get(position).streamFeed;
                if(feed != null) {
                    TraceUtils.traceCustomEvent("activity_click", feed.getUid(), feed.getStreamId(),
                            position + "", "", 0, "recommend");
                }

                // The cache is filled before the stream is opened.
                HotFeedManager.getInstance().setCacheList(feedList);
                CommonUtils.openStreamFeed(mContext, feed, "hot_recommend", 0, "hot");
            });
        }

        @Override
        public int getItemCount() {
            // With no item data or no sub-list, the strip shows no cells.
            return (itemData != null && itemData.list != null) ? itemData.list.size() : 0;
        }


    }

}

/*
 * Shows stream feeds in a two-column grid. bindFragment must be called first: it picks the chat or
 * regular grid adapter from the fragment's flag and attaches it, and setLatestFeed does nothing
 * until then. Touches are consumed while an animated refresh is pushed. Each time scrolling stops,
 * a trace event records the first visible position and the item count.
 */
package chat.meme.inke.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import chat.meme.inke.adapter.ChatGridAdapter;
import chat.meme.inke.adapter.FeedGridAdapter;
import chat.meme.inke.adapter.StreamFeedAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.fragment.LatestFeedFragment;
import chat.meme.inke.utils.DimensionUtils;
import chat.meme.inke.utils.TraceUtils;

import java.util.ArrayList;
import java.util.List;

public class LoadableLatestFeedView extends RecyclerView {

    /**
     * SpacingItemDecoration's even/odd column test assumes this value is 2.
     */
    private final static int SPAN_COUNT = 2;
    private final static int ITEM_SPACING_DP = 4;


    private List<StreamFeed> feeds = new ArrayList<>();
    private StreamFeedAdapter adapter = null;

    private boolean isUpdating;

    private LatestFeedFragment feedFragment;

    public LoadableLatestFeedView(Context context) {
        this(context, null);
    }


    public LoadableLatestFeedView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public LoadableLatestFeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        GridLayoutManager layoutManage = new GridLayoutManager(getContext(), SPAN_COUNT);

        int spacing = (int) DimensionUtils.dpToPx(getContext(), ITEM_SPACING_DP);
        addItemDecoration(new SpacingItemDecoration(spacing));

        setLayoutManager(layoutManage);

        // Returning true consumes the touch, so the list ignores input while isUpdating is set.
        setOnTouchListener((v, event) -> isUpdating);

        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                switch (newState) {
                    case RecyclerView.SCROLL_STATE_IDLE:
                        try {
                            // The position is reported 1-based. Any exception from the cast or the
                            // trace call is swallowed, so a tracing failure does not escape the
                            // scroll callback.
                            int pos = ((GridLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                            String from = "latest";
                            TraceUtils.traceCustomEvent("app_scan_stop_at", (pos + 1), recyclerView.getLayoutManager().getItemCount(), from, "", 0L, "");
                        } catch (Exception e) {

                        }
                        break;
                }
            }
        });
    }

    public void bindFragment(LatestFeedFragment fragment) {
        this.feedFragment = fragment;
        // The fragment must be non-null; its flag picks ChatGridAdapter over FeedGridAdapter.
        if (feedFragment.fromChatFeed) {
            adapter = new ChatGridAdapter(getContext());
            setAdapter(adapter);
        } else {
            adapter = new FeedGridAdapter(getContext());
            setAdapter(adapter);
        }
    }

    public boolean hasData() {
        // feeds holds whatever list setLatestFeed received, which can be null, hence the null
        // check.
        return feeds != null && !feeds.isEmpty();
    }


    private static class SpacingItemDecoration extends ItemDecoration {

        private final int spacing;


        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            // Even positions are the left column and odd ones the right, and each item gets half
            // the spacing on its inner side. With 8px spacing that is 4px + 4px, an 8px gap
            // matching the 8px bottom gap; with odd spacing such as 9px, integer division gives
            // 4px + 4px.
            outRect.bottom = spacing;

            if (parent.getChildLayoutPosition(view) % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing / 2;
            } else {
                outRect.left = spacing / 2;
                outRect.right = 0;
            }

            // The top offset is zero for every item, whether it is in the first row or not.
            if (parent.getChildLayoutPosition(view) == 0 || parent.getChildLayoutPosition(view) == 1) {
                outRect.top = 0;
            } else {
                outRect.top = 0;
            }
        }
    }

    public void setLatestFeed(List<StreamFeed> latestFeed, boolean animate) {
        if (adapter == null) {
            return;
        }
        if (animate) {
            // isUpdating is raised only for animated refreshes and is cleared as soon as
            // refreshFeeds returns, so touches are blocked only while that call runs.
            isUpdating = true;
        }

        // The caller's list is stored as given and may be null, which hasData allows for.
        this.feeds = latestFeed;

        adapter.refreshFeeds(feeds, animate);

        isUpdating = false;
    }
}

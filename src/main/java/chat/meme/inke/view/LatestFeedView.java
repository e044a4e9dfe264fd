/*
 * Shows a list of stream feeds with pull-to-refresh and an empty-state layout. reload fetches
 * either the chat-room feed or the latest chart, depending on the bound fragment, caches non-empty
 * results, and hands the list to onDataLoaded. onDataLoaded fills the list view and toggles the
 * empty state. Only one request is kept at a time: a new reload cancels the last one, and
 * detaching cancels an unfinished request and sets a flag so the next attach reloads.
 * Pull-to-refresh and scrollToTopAndRefresh both end in reload.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.fragment.LatestFeedFragment;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.provider.DataProvider;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.LoginSession;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LatestFeedView extends FrameLayout implements DataProvider.ProviderListener, OnRefreshListener {
    private static final String TAG = "LatestFeedView";

    @BindView(R.id.swipe_refresh_latestfeed) SmartRefreshLayout swipeRefresher;
    @BindView(R.id.latest_feeds) LoadableLatestFeedView loadableLatestFeedView;
    @BindView(R.id.layout_empty_state) LinearLayout empltyLayout;

    private LatestFeedFragment feedFragment;
    private List<StreamFeed> feedList;
    private Subscription feedSubscription;
    private boolean reloadOnAttach;

    /**
     * Must run after inflation, because the list view field is bound only in onFinishInflate.
     */
    public void setFragment(LatestFeedFragment feedFragment) {
        this.feedFragment = feedFragment;
        loadableLatestFeedView.bindFragment(feedFragment);

        if (feedFragment.fromChatFeed) {
            setBackgroundColor(0xfff8f8f8);
        }
    }

    public LatestFeedView(Context context) {
        this(context, null);
    }

    public LatestFeedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LatestFeedView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Binding here, once the children exist, fills the fields that setFragment and the rest of
        // the class read; the view shows the empty state until data arrives.
        ButterKnife.bind(this);
        swipeRefresher.setOnRefreshListener(this);
        swipeRefresher.setEnableHeaderTranslationContent(false);
        updateEmptyState(true);
    }

    @Override
    public void onDataLoaded(List feedList, boolean fromNetwork) {
        updateEmptyState(CollectionUtils.isListEmpty(feedList));

        this.feedList = feedList;
        loadableLatestFeedView.setLatestFeed(this.feedList, fromNetwork);
    }

    @Override
    public void onDataLoadFailed(Throwable t) {
        // A failed load keeps items already shown and switches to the empty state only when the
        // list view holds none.
        updateEmptyState(!loadableLatestFeedView.hasData());
    }

    public void reload() {
        // With uid 0 no request is made and the empty state is shown.
        if (LoginSession.getUid() == 0) {
            // not login
            updateEmptyState(true);
            return;
        }

        // With no fragment bound, the default feed is loaded.
        final boolean chatFeed = feedFragment == null ? false : feedFragment.fromChatFeed;

        SimpleSubscriber subscriber = new SimpleSubscriber(StreamingApplication.getInstance()) {
            @Override
            public void onNext(Object data) {
                onFeedListLoaded((StreamFeedList2) data);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }

            public void onFeedListLoaded(StreamFeedList2 result) {
                super.onNext(result);
                if (result == null) {
                    return;
                }
                try {
                    // Only a non-empty list is cached, under the key "chat" or "new", so an empty
                    // response is never saved.
                    if (result.getList() == null || result.getList().getList() == null
                            || result.getList().getList().isEmpty()) {
                    } else {
                        // 保存
                        HotFeedManager.getInstance().saveCache(result.toString(), chatFeed ? "chat" : "new");
                    }

                    // A missing list is passed on as an empty one, which switches to the empty
                    // state; any exception in this block is swallowed.
                    onDataLoaded(result.getList() == null || result.getList().getList() == null
                            ? new ArrayList<StreamFeed>() : result.getList().getList(), true);
                } catch (Exception e) {
                }
            }
        };
        // Cancelling the previous request stops an older response from arriving after a newer one.
        if (feedSubscription != null) {
            feedSubscription.unsubscribe();
        }
        // Both requests run on the io scheduler and deliver on the main thread, where onDataLoaded
        // updates views.
        if (chatFeed) {
            feedSubscription = ConfigClient.getInstance().getChatRoomFeedList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        } else {
            feedSubscription = ConfigClient.getInstance().getDetailLatestChart(100, Locale.getDefault().getLanguage(),
                    SearchResultType.TYPE_FULL.getDescription(), 0)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(subscriber);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (reloadOnAttach) {
            reloadOnAttach = false;
            reload();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only an unfinished request sets the flag, so a finished load is not repeated on
        // reattach.
        if (feedSubscription != null && !feedSubscription.isUnsubscribed()) {
            feedSubscription.unsubscribe();
            reloadOnAttach = true;
        }
    }

    private void updateEmptyState(boolean showEmpty) {
        loadableLatestFeedView.setVisibility(showEmpty ? GONE : VISIBLE);
        empltyLayout.setVisibility(showEmpty ? VISIBLE : GONE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // finishRefresh(1000) closes the refresh header after a one-second delay, whenever the
        // reload itself finishes.
        refreshlayout.finishRefresh(1000);
        reload();
    }

    public void scrollToTopAndRefresh() {
        // autoRefresh fires onRefresh, which calls reload.
        loadableLatestFeedView.getLayoutManager().scrollToPosition(0);
        swipeRefresher.autoRefresh();
    }
}

/*
 * Shows the latest stream feed in one reusable LatestFeedView and fills it from cached JSON as
 * soon as the view exists. The "new" cache key is used, or "chat" when fromChatFeed is set. The
 * auto-refresh loop and login events call refresh, which reloads the view only for a logged-in
 * user. releaseContent scrolls the list back to the top and reloads it.
 */
package chat.meme.inke.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.event.Events;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.LatestFeedView;

import org.greenrobot.eventbus.Subscribe;

public class LatestFeedFragment extends AutoRefreshFragment {


    /**
     * Kept across view recreation: onCreateView inflates it only once and returns the same
     * instance afterwards.
     */
    private LatestFeedView feedView;
    public boolean fromChatFeed = false;

    public static AutoRefreshFragment newInstance(String title) {
        LatestFeedFragment fragment = new LatestFeedFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public CharSequence getTitle() {
        // Expects arguments set by a newInstance factory; a missing title gives "".
        return getArguments().getString("title", "");
    }

    @Override
    public void refresh() {
        // A uid of 0 is treated as not logged in, so no trace event is sent and no reload happens.
        if (LoginSession.getUid() == 0) {
            return;
        }

        TraceUtils.traceCustomEvent("refresh_click", 0L, 0L, "3", "", 0L, "");

        if (feedView != null) {
            feedView.reload();
        }
    }

    @Override
    public void releaseContent() {
        if (feedView != null) {
            feedView.scrollToTopAndRefresh();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (feedView == null) {
            feedView = (LatestFeedView) inflater.inflate(R.layout.fragment_latest_view, container, false);
            // Gives the view a reference back to this fragment.
            feedView.setFragment(LatestFeedFragment.this);
        }

        return feedView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        String key = "new";
        if (fromChatFeed) {
            key = "chat";
        }
        // Shows cached data at once, so the list is filled before any network reload. Empty or
        // unparsable JSON leaves the view as it is.
        String cache = HotFeedManager.getInstance().getCachedJson(key);
        if (!TextUtils.isEmpty(cache)) {
            StreamFeedList2 feedList = JsonUtils.fromJson(cache, StreamFeedList2.class);
            if (feedList == null || feedList.getList() == null) {
                return;
            }
            feedView.onDataLoaded(feedList.getList().getList(), true);
        }

    }

    /**
     * An EventBus handler: a login success reloads the feed through the same uid check.
     */
    @Subscribe
    public void onLoginSuccess(Events.LoginEvent event) {
        refresh();
    }
}

/*
 * Shows a paged feed of moments from FpnnClient.getTimeline in a RecyclerView inside a
 * SmartRefreshLayout, and switches to an empty view when a refresh brings back nothing.
 * Pull-to-refresh resets the paging cursor to -1 and hands the first page to the adapter.
 * Load-more sends the cursor saved from the last non-empty response. EventBus events change
 * comment and like counts, or remove a moment, directly in the adapter. Publish-manager callbacks
 * show a progress view and, once a publish completes, start a reload through releaseContent. Both
 * registrations are made in onCreate and undone in onDestroy.
 */
package chat.meme.inke.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.MomentEvents;
import chat.meme.inke.moments.model.PagingParams;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;
import chat.meme.inke.moments.publish.MomentsPublishManager;
import chat.meme.inke.moments.view.UserMomentAdapter;
import chat.meme.inke.moments.view.UserMomentView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowedMomentsFragment extends ShowHideFragment implements MomentsPublishManager.MomentsPublishListener,
        OnLoadmoreListener, OnRefreshListener {

    private UserMomentAdapter adapter;
    private LinearLayoutManager layoutManager;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout smartRefreshLayout;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.empty_view)
    View emptyView;
    @BindView(R.id.moments_publish_task_view)
    MomentsPublicProgressView momentsPublishTaskView;

    /**
     * Paging cursor, sent as the first PagingParams value; -1 asks for the first page. After each
     * non-empty response it takes response.offset, so the next load-more continues from there. An
     * empty or failed page leaves it unchanged, so the next request asks for the same page again.
     */
    private long offset;

    /**
     * Guards releaseContent: it is false until onViewCreated runs, so a reload request that
     * arrives before the views exist is ignored.
     */
    private boolean viewCreated;

    public static FollowedMomentsFragment newInstance() {
        return new FollowedMomentsFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        offset = -1;

        viewCreated = false;
        // Paired with the unregister calls in onDestroy, so the fragment stops getting events and
        // publish callbacks once it is destroyed.
        EventBus.getDefault().register(this);

        MomentsPublishManager.getInstance().addListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_followed_moments, container, false);
        // Fills the @BindView fields through FollowedMomentsFragment_ViewBinding; every method
        // below that touches a view relies on this having run.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Set before the first autoRefresh so that releaseContent can trigger reloads from here
        // on.
        viewCreated = true;

        smartRefreshLayout.setEnableLoadmore(true);
        smartRefreshLayout.setEnableScrollContentWhenLoaded(true);
        smartRefreshLayout.setEnableHeaderTranslationContent(false);
        smartRefreshLayout.setOnRefreshListener((OnRefreshListener)this);
        smartRefreshLayout.setOnLoadmoreListener((OnLoadmoreListener)this);
        layoutManager = new LinearLayoutManager(requireContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        adapter = new UserMomentAdapter();
        adapter.setCompactMode(false);
        adapter.setOpenProfileOnClick(true);

        DividerDecoration itemDecoration = DividerDecoration.builder(getContext())
                .color(getResources().getColor(R.color.new_cutting_line_color))
                .drawFirst(true)
                .height(6)
                .drawLast(true)
                .build();

        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Starts the first load after a 300 ms delay by going through onRefresh, so the initial
        // page takes the same path as a pull-to-refresh.
        smartRefreshLayout.autoRefresh(300);
    }

    private void showEmpty() {
        emptyView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

    private void showContent() {
        emptyView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        // Reset so the request asks for the first page; each request, refresh or load-more, asks
        // for a page size of 10.
        offset = -1;
        FpnnClient.getTimeline(null, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(),
                new PagingParams(offset, 10L),
                new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<UserMomentsResponse> o) {
                        super.onNext(o);
                        // Called before the response is checked, so the refresh indicator stops
                        // whatever the outcome, including null or empty data.
                        refreshLayout.finishRefresh(100);
                        if (o != null) {
                            UserMomentsResponse response = o.getReturnObject(UserMomentsResponse.class);
                            if (response != null) {
                                List<UserMoment> moments = response.list;
                                // Only a non-empty list moves the cursor and updates the content.
                                // A null wrapper, a null response or an empty list all show the
                                // empty view, which hides any moments shown before. Example: a
                                // refresh returns 10 moments and offset X, so the next load-more
                                // sends PagingParams(X, 10).
                                if (moments != null && moments.size() > 0) {
                                    showContent();
                                    offset = response.offset;
                                    // The refresh path passes true here and the load-more path
                                    // passes false; that flag is the only difference between the
                                    // two adapter calls.
                                    adapter.replaceMoments(moments, true);
                                } else {
                                    showEmpty();
                                }
                            } else {
                                showEmpty();
                            }
                        } else {

                            showEmpty();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        refreshLayout.finishRefresh(100);
                        // A failed refresh also hides the list and shows the empty view in its
                        // place.
                        showEmpty();
                    }
                });
    }

    @Override
    public void onLoadmore(RefreshLayout refreshLayout) {
        // Uses the stored offset without resetting it. If no refresh has succeeded yet it is still
        // -1, so this asks for the first page.
        FpnnClient.getTimeline(null, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(),
                new PagingParams(offset, 10L),
                new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<UserMomentsResponse> o) {
                        super.onNext(o);
                        refreshLayout.finishLoadmore(100);
                        if (o != null) {
                            UserMomentsResponse response = o.getReturnObject(UserMomentsResponse.class);
                            if (response != null) {
                                List<UserMoment> moments = response.list;
                                // An empty or missing page leaves both the list and the cursor as
                                // they were, and no empty view is shown on load-more.
                                if (moments != null && moments.size() > 0) {
                                    offset = response.offset;
                                    adapter.replaceMoments(moments, false);
                                }
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A load-more error only stops the indicator; the list and the offset stay
                        // as they were.
                        refreshLayout.finishLoadmore(100);
                    }
                });
    }

    /**
     * Reloads the feed unless the view has not been created, the refresh layout is unbound, or a
     * refresh is already running, so repeated calls do not stack requests.
     */
    @Override
    public void releaseContent() {
        super.releaseContent();

        if (!viewCreated) {
            return;
        }

        if (smartRefreshLayout == null) {
            return;
        }

        if (smartRefreshLayout.isRefreshing()) {
            return;
        }

        smartRefreshLayout.autoRefresh(300);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        MomentsPublishManager.getInstance().removeListener(this);
    }

    /**
     * Each handler runs on the main thread, so it can change the adapter directly; the adapter
     * finds the moment by momentId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.CommentAddedEvent event) {
        adapter.increaseCommentCount(event.momentId);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.CommentDeletedEvent event) {
        adapter.decreaseCommentCount(event.momentId);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserMomentView.MomentIdEvent event) {
        adapter.removeMomentById(event.momentId);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.MomentLikedEvent event) {
        adapter.increaseLikeCount(event.momentId);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.MomentUnlikedEvent event) {
        adapter.decreaseLikeCount(event.momentId);
    }

    @Override
    public void onPublishTaskStart(String description) {
        momentsPublishTaskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPublishTaskProgress(int progress) {
        // Progress can arrive without a matching start call, so visibility is restored here; the
        // progress value itself is not shown.
        if (momentsPublishTaskView.getVisibility() != View.VISIBLE) {
            momentsPublishTaskView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPublishTaskCompleted(@NonNull UserMoment moment) {
        // Posted to the progress view's message queue, this waits 500 ms, then hides the view and
        // reloads through releaseContent so that the new moment is fetched. If a refresh is
        // already running at that point, the reload is skipped.
        momentsPublishTaskView.postDelayed(new Runnable() {
            @Override
            public void run() {
                momentsPublishTaskView.setVisibility(View.GONE);
                releaseContent();
            }
        }, 500L);
    }

    @Override
    public void onPublishTaskError(Throwable e) {

    }
}

/*
 * Lists the users who liked one moment, page by page, with the shared UserListAdapter in its
 * non-card layout. setMoment must be called before initViews starts the first load. Each page's
 * MomentLikeUser items are turned into UserCards before they reach the adapter, and the offset the
 * server returns is kept for the next request. EventBus events keep the list in step with the
 * current user's own like: a like reloads the first page, and an unlike removes the current user
 * locally.
 */
package chat.meme.inke.moments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.BaseRefreshListFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.moments.model.MomentLikeListResponse;
import chat.meme.inke.moments.model.MomentLikeUser;
import chat.meme.inke.moments.model.MomentListPageParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class UserLikesFragment extends BaseRefreshListFragment implements OnLoadmoreListener {
    private static final int PAGE_SIZE = 20;
    private UserMoment moment;
    /**
     * The offset returned with the last non-empty page, sent with the next load-more request. A
     * refresh sends -1 instead.
     */
    private long lastOffset = -1;

    private UserListAdapter likeUsersAdapter;

    @Override
    protected void initState(BaseFragment.StateHolder holder, @Nullable Bundle savedInstanceState) {
        likeUsersAdapter = new UserListAdapter(null, "MomentLikeFragment");
        likeUsersAdapter.setPageTag("moments_like");
        likeUsersAdapter.setCardLayout(false);
    }

    @Override
    protected void onRefresh() {

    }

    @Override
    protected void initViews() {
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        DividerDecoration divider = DividerDecoration.builder(getContext())
                .setColor(getResources().getColor(R.color.new_cutting_line_color))
                .setBackgroundColor(getResources().getColor(R.color.new_main_color))
                .setHeight(1)
                .setPadding(15)
                .setDrawLastDivider(false)
                .build();
        getRecyclerView().addItemDecoration(divider);
        getRecyclerView().setAdapter(likeUsersAdapter);
        // The first page is requested once the list has its adapter. Nothing is requested if
        // setMoment was never called.
        loadLikeUsers(true);
    }

    public void setMoment(UserMoment moment) {
        this.moment = moment;
    }

    private void loadLikeUsers(final boolean refreshList) {
        if (moment == null) {
            return;
        }
        // Unlike the comments list, paging here follows the server's offset rather than an id
        // taken from the adapter. For example, a response with offset 40 makes the next load-more
        // request send 40.
        long offset = refreshList ? -1 : lastOffset;

        //加载点赞用户列表数据
        FpnnClient.getLikeUsers(this,
                BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new MomentListPageParams(moment.getMomentId(), offset, PAGE_SIZE),
                new SimpleSubscriber<ObjectReturn<MomentLikeListResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<MomentLikeListResponse> result) {
                        super.onNext(result);
                        MomentLikeListResponse list = result == null ? null : result.getReturnObject(MomentLikeListResponse.class);
                        Timber.d("getLikeUsers: " + (list == null ? "NULL" : list.toString()));
                        if (list != null && list.list != null && !list.list.isEmpty()) {
                            // Only the UserCard of each MomentLikeUser is kept, since replaceCards
                            // takes a list of cards.
                            List<UserCard> users = new ArrayList<>();
                            for (MomentLikeUser user : list.list) {
                                users.add(user.getUserCard());
                            }
                            // refreshList is passed on so the adapter can tell a first page from a
                            // further one.
                            likeUsersAdapter.replaceCards(users, refreshList);
                            lastOffset = list.offset;
                            hideEmptyTips();

                            // After every non-empty page, load-more is turned on, pull-to-refresh
                            // is turned off and this fragment becomes the load-more listener.
                            getRefreshLayout().setEnableLoadmore(true);
                            getRefreshLayout().setEnableRefresh(false);
                            setOnLoadmoreListener(UserLikesFragment.this);
                        } else if (refreshList) {
                            showEmptyView();
                        } else {
                            getRefreshLayout().setEnableLoadmore(false);
                        }
                        // Only load-more requests end the load-more indicator.
                        if (!refreshList) {
                            getRefreshLayout().finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e);
                        // Every failure, on the first page or a later one, shows the no-likes tip.
                        // The try covers cases such as getResources throwing IllegalStateException
                        // when the fragment is no longer attached.
                        showEmptyTips();
                        try {
                            getEmptyTipsText().setText(getResources().getString(R.string.tip_for_no_like));
                        } catch (Exception ignore) {
                        }
                        if (!refreshList) {
                            getRefreshLayout().finishLoadmore();
                        }
                    }
                });
    }


    /**
     * Shows the no-likes tip and turns load-more off, so an empty list cannot page further.
     */
    private void showEmptyView() {
        showEmptyTips();
        getEmptyTipsText().setText(getResources().getString(R.string.tip_for_no_like));
        getRefreshLayout().setEnableLoadmore(false);
    }

    /**
     * Reloads the first page on the main thread and replaces the list whenever a MomentLikedEvent
     * arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.MomentLikedEvent event) {
        //刷新点赞人的列表
        loadLikeUsers(true);
    }

    /**
     * No request is made; only the adapter's rows change, by removing the logged-in uid.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.MomentUnlikedEvent event) {
        //如果当前用户在点赞列表中，则移除当前用户
        likeUsersAdapter.removeUser(LoginSession.getUid());
        // When that removal empties the list, the no-likes tip is shown.
        if (likeUsersAdapter.getItemCount() == 0) {
            showEmptyTips();
            getEmptyTipsText().setText(getResources().getString(R.string.tip_for_no_like));
        }
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadLikeUsers(false);
    }
}

/*
 * Lists the comments of one moment, page by page, inside a pull-to-refresh list whose refresh is
 * switched off once data arrives. setMoment must run before initState, which reads the moment's
 * uid to build the adapter. initViews sets up the RecyclerView and loads the first page. Later
 * pages come through onLoadmore or refresh(false), each using the adapter's last comment id as the
 * offset. A CommentsEmptyEvent from the adapter after the final delete brings back the empty tip.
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
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.CommentListResponse;
import chat.meme.inke.moments.model.MomentPageParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class UserCommentsFragment extends BaseRefreshListFragment implements OnLoadmoreListener {
    /**
     * Number of comments requested per page.
     */
    private static final int PAGE_SIZE = 20;

    private UserMoment moment;
    private long lastOffset = -1;
    private UserCommentsAdapter commentsAdapter;

    @Override
    protected void initState(BaseFragment.StateHolder holder, @Nullable Bundle savedInstanceState) {
        // moment must be set by now; a null moment throws NullPointerException here.
        commentsAdapter = new UserCommentsAdapter(moment.getUid());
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
        getRecyclerView().setAdapter(commentsAdapter);
        // The first page is requested as soon as the list is connected to its adapter.
        loadComments(true);
    }

    public void setMoment(UserMoment moment) {
        this.moment = moment;
    }

    /**
     * true reloads from the first page and replaces every row. false fetches the page after the
     * last loaded comment and appends it.
     */
    public void refresh(boolean refreshList) {
        loadComments(refreshList);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MomentEvents.CommentsEmptyEvent event) {
        showEmptyView();
    }

    private void loadComments(final boolean refreshList) {
        if (moment == null) {
            return;
        }
        // -1 asks for the first page. Otherwise the id of the last shown comment is the offset: a
        // page ending at comment id 987 makes the next request send 987.
        long offset = refreshList ? -1 : commentsAdapter.getLastCommentId();

        FpnnClient.getComments(this,
                BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new MomentPageParams(moment.getMomentId(), offset, PAGE_SIZE),
                new SimpleSubscriber<ObjectReturn<CommentListResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<CommentListResponse> result) {
                        super.onNext(result);
                        CommentListResponse list = result == null ? null : result.getReturnObject(CommentListResponse.class);
                        Timber.d("getComments: " + (list == null ? "NULL" : list.toString()));
                        // Only a non-empty page reaches the adapter. Each such page also turns
                        // load-more on, turns pull-to-refresh off and registers this fragment as
                        // the load-more listener.
                        if (list != null && list.list != null && !list.list.isEmpty()) {
                            commentsAdapter.setComments(moment.getMomentId(), list.list, refreshList);
                            lastOffset = list.offset;
                            Timber.d("lastOffset: " + lastOffset);
                            hideEmptyTips();

                            getRefreshLayout().setEnableLoadmore(true);
                            getRefreshLayout().setEnableRefresh(false);
                            setOnLoadmoreListener(UserCommentsFragment.this);
                        } else if (refreshList) {
                            showEmptyView();
                        } else {
                            getRefreshLayout().setEnableLoadmore(false);
                        }
                        // finishLoadmore is called only for load-more requests, which are the ones
                        // started from onLoadmore or refresh(false).
                        if (!refreshList) {
                            getRefreshLayout().finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e);
                        // A failed first load shows the empty tip. A failed later page only ends
                        // the load-more state and keeps the rows already shown.
                        if (refreshList) {
                            showEmptyView();
                        } else {
                            getRefreshLayout().finishLoadmore();
                        }
                    }
                });
    }

    /**
     * Also turns load-more off, so an empty list cannot page further.
     */
    private void showEmptyView() {
        showEmptyTips();
        getEmptyTipsText().setText(getResources().getString(R.string.tip_for_no_comment));
        getRefreshLayout().setEnableLoadmore(false);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadComments(false);
    }
}

/*
 * Shows one user's moments, ten per page. initViews reads the uid and loads the first page; a
 * refresh asks for the first page again, and load more asks for the page after lastOffset. Each
 * answer either hands the moments to the list view and stores the next offset, or shows the empty
 * tip when the first page has none, or turns load more off when a later page is empty. Both
 * callbacks stop early once the view has been unbound.
 */
package chat.meme.inke.profile.usertab;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.model.UserPagingParams;
import chat.meme.inke.moments.view.MomentListView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The moments tab of another user's profile: the user's moments, a page at a time (load more),
 * or a tip when there are none.
 */
public class UserMomentsFragment extends BaseFragment implements OnLoadmoreListener {

    private static final int PAGE_SIZE = 10;

    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;
    @BindView(R.id.moment_list_view)
    MomentListView momentListView;
    @BindView(R.id.empty_tips_text)
    TextView emptyTextView;

    private long uid;
    /**
     * -1 asks for the first page; each non-empty page stores the server's offset for the next one.
     */
    private long lastOffset = -1;

    /**
     * Of the three arguments, this class reads back only uid; title and nick_name are stored but
     * not read here.
     */
    public static UserMomentsFragment newInstance(String title, long uid, String nickName) {
        UserMomentsFragment fragment = new UserMomentsFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putLong("uid", uid);
        bundle.putString("nick_name", nickName);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initState(StateHolder state, @Nullable Bundle savedInstanceState) {
    }

    @Override
    protected void initViews() {
        uid = getArguments().getLong("uid");
        // Pull-to-refresh stays off, and load more stays off until a non-empty page arrives, so no
        // load more can run before a first offset has been stored.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableLoadmore(false);
        refreshLayout.setOnLoadmoreListener(this);
        // register here is paired with unregister in onDestroyView.
        momentListView.register();
        loadMoments(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_moments;
    }

    @Override
    protected void onRefresh() {
        loadMoments(true);
    }

    @Override
    public void onLoadmore(RefreshLayout refreshlayout) {
        loadMoments(false);
    }

    private void loadMoments(final boolean isRefresh) {
        // A refresh always sends -1, the first page, and load more sends the offset the last
        // non-empty page stored. For example, if the first page returned offset 42, the next load
        // more asks from 42.
        final long offset = isRefresh ? -1 : lastOffset;
        // The request is given the io scheduler and the main-thread scheduler, along with this
        // fragment and the ON_DESTROY event, so the callbacks below can touch views.
        FpnnClient.getMoments(this, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                AndroidSchedulers.mainThread(), new UserPagingParams(uid, offset, PAGE_SIZE),
                new SimpleSubscriber<ObjectReturn<UserMomentsResponse>>(StreamingApplication.getInstance()) {
                    @Override
                    public void onNext(ObjectReturn<UserMomentsResponse> result) {
                        super.onNext(result);
                        // refreshLayout is null once the binding is unbound, so an answer that
                        // arrives after the view is gone is dropped.
                        if (refreshLayout == null) {
                            return;
                        }
                        UserMomentsResponse response = result == null ? null : result.getReturnObject(UserMomentsResponse.class);
                        if (response != null && response.list != null && !response.list.isEmpty()) {
                            emptyTextView.setVisibility(View.GONE);
                            momentListView.setMoments(response.list, isRefresh);
                            // Only a non-empty page moves the offset, so an empty or failed page
                            // leaves it where it was.
                            lastOffset = response.offset;
                            refreshLayout.setEnableLoadmore(true);
                        } else if (isRefresh) {
                            showEmptyTips();
                        } else {
                            refreshLayout.setEnableLoadmore(false);
                        }
                        // finishLoadmore is called only for a load more, after both data and empty
                        // answers; the refresh path never calls it.
                        if (!isRefresh) {
                            refreshLayout.finishLoadmore();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (refreshLayout == null) {
                            return;
                        }
                        // A failed first page shows the empty tip. A failed later page only ends
                        // the load more and leaves it enabled, so the user can try again.
                        if (isRefresh) {
                            showEmptyTips();
                        } else {
                            refreshLayout.finishLoadmore();
                        }
                    }
                });
    }

    private void showEmptyTips() {
        emptyTextView.setText(R.string.tip_for_no_moments);
        emptyTextView.setVisibility(View.VISIBLE);
        // Load more goes off with the tip, so no further page is asked for until a refresh brings
        // data.
        refreshLayout.setEnableLoadmore(false);
    }

    @Override
    public void onDestroyView() {
        // Checked for null because unbinding clears this field.
        if (momentListView != null) {
            momentListView.unregister();
        }
        super.onDestroyView();
    }
}

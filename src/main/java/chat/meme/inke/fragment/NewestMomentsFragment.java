/*
 * Shows a pull-to-refresh list of moments that FpnnClient fetches page by page, and reloads it
 * when a moment publish finishes. A refresh resets nextOffset to -1 and passes true to
 * replaceMoments, while a load-more sends the stored nextOffset and passes false; each non-empty
 * response stores the offset it returns. Both requests run on the io scheduler and deliver on the
 * main thread, where the views and adapter are touched. Between onCreate and onDestroy the
 * fragment listens to the EventBus and the publish manager, redrawing on follow events, dropping
 * removed moments and showing publish progress.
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

import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.moments.model.PagingParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.UserMomentsResponse;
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

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NewestMomentsFragment extends ShowHideFragment implements MomentsPublishManager.MomentsPublishListener,
    OnLoadmoreListener, OnRefreshListener {

  /**
   * ButterKnife.bind in onCreateView fills these fields, so they can be used from onViewCreated
   * on.
   */
  @BindView(R.id.recyclerView) RecyclerView recyclerView;
  @BindView(R.id.refreshLayout) SmartRefreshLayout smartRefreshLayout;
  @BindView(R.id.empty_view) View emptyView;
  @BindView(R.id.moments_publish_task_view) MomentsPublicProgressView momentsPublishTaskView;

  private UserMomentAdapter adapter;
  private LinearLayoutManager layoutManager;

  /**
   * Offset sent with the next page request: -1 at creation and on refresh, then the offset of the
   * last non-empty response.
   */
  private long nextOffset;

  public static NewestMomentsFragment newInstance() {
    return new NewestMomentsFragment();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Paired with the removals in onDestroy, so both listeners stay registered while the view is
    // gone; leaving out either removal would keep delivering events to a destroyed fragment.
    nextOffset = -1;
    EventBus.getDefault().register(this);
    MomentsPublishManager.getInstance().addListener(this);
  }

  @Override
  @Nullable
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_newest_moments, container, false);
    ButterKnife.bind(this, rootView);
    return rootView;
  }

  @Override public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    smartRefreshLayout.setEnableLoadmore(true);
    smartRefreshLayout.setEnableScrollContentWhenLoaded(true);
    // With header translation off, the list stays in place while the refresh header is shown.
    smartRefreshLayout.setEnableHeaderTranslationContent(false);
    smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    smartRefreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);

    layoutManager = new LinearLayoutManager(requireContext());
    recyclerView.setLayoutManager(layoutManager);
    recyclerView.setHasFixedSize(true);
    adapter = new UserMomentAdapter();
    adapter.setCompactMode(true);
    adapter.setOpenProfileOnClick(true);

    // Dividers of size 6 are drawn before the first item and after the last item as well as
    // between items.
    DividerDecoration divider = DividerDecoration.builder(getContext())
        .color(getResources().getColor(R.color.new_cutting_line_color)).showLastDivider(true).size(6)
        .showFirstDivider(true).build();
    recyclerView.addItemDecoration(divider);

    recyclerView.setAdapter(adapter);
  }

  @Override public void onRefresh(final RefreshLayout refreshLayout) {
    // Resetting to the same -1 used at creation restarts paging, instead of continuing from the
    // offset the last load-more reached.
    nextOffset = -1;
    PagingParams paging = new PagingParams(nextOffset, 10L);
    FpnnClient.getAllMoments(null, 2, Schedulers.io(),
        AndroidSchedulers.mainThread(), paging, new SimpleSubscriber(null) {
          @Override public void onNext(Object response) {
            handleLoadResult((ObjectReturn<UserMomentsResponse>) response);
          }

          // A failed refresh hides the list behind the empty view even if it already held moments.
          @Override public void onError(Throwable e) {
            super.onError(e);
            refreshLayout.finishRefresh(100);
            showEmptyView();
          }

          // Example: a response with three moments and offset 120 shows the list, replaces its
          // contents and stores 120 for the next load-more. A null response, null data, a null
          // list or an empty list all show the empty view.
          public void handleLoadResult(ObjectReturn<UserMomentsResponse> response) {
            super.onNext(response);
            refreshLayout.finishRefresh(100);
            if (response != null) {
              UserMomentsResponse data = response.getReturnObject(UserMomentsResponse.class);
              if (data != null && data.list != null && data.list.size() > 0) {
                showRecyclerView();
                nextOffset = data.offset;
                adapter.replaceMoments(data.list, true);
              } else {
                showEmptyView();
              }
            } else {
              showEmptyView();
            }
          }

          private void showEmptyView() {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
          }

          private void showRecyclerView() {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
          }
        });
  }

  @Override public void onLoadmore(final RefreshLayout refreshLayout) {
    PagingParams paging = new PagingParams(nextOffset, 10L);
    FpnnClient.getAllMoments(null, 2, Schedulers.io(),
        AndroidSchedulers.mainThread(), paging, new SimpleSubscriber(null) {
          @Override public void onNext(Object response) {
            handleLoadResult((ObjectReturn<UserMomentsResponse>) response);
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            // A failed load-more only stops the indicator; nextOffset is unchanged, so the next
            // attempt asks for the same page again.
            refreshLayout.finishLoadmore(100);
          }

          public void handleLoadResult(ObjectReturn<UserMomentsResponse> response) {
            super.onNext(response);
            // The indicator is finished before the result is inspected.
            refreshLayout.finishLoadmore(100);
            if (response != null) {
              UserMomentsResponse data = response.getReturnObject(UserMomentsResponse.class);
              // An empty or missing page leaves both nextOffset and the list untouched, so a later
              // load-more repeats the same offset.
              if (data != null && data.list != null && data.list.size() > 0) {
                nextOffset = data.offset;
                adapter.replaceMoments(data.list, false);
              }
            }
          }
        });
  }

  @Override public void releaseContent() {
    super.releaseContent();

    // Skipped before the view is bound and while a refresh is running. autoRefresh waits 300 ms
    // and then reaches onRefresh through the listener set in onViewCreated.
    if (smartRefreshLayout != null && !smartRefreshLayout.isRefreshing()) {
      smartRefreshLayout.autoRefresh(300);
    }
  }

  @Override public void onDestroy() {
    super.onDestroy();
    EventBus.getDefault().unregister(this);
    MomentsPublishManager.getInstance().removeListener(this);
  }

  /**
   * Redraws the whole list once if any shown moment belongs to event.uid; the break stops at the
   * first match. A null or empty list returns at once.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onFollowEvent(Events.UserResultEvent event) {
    List<UserMoment> momentList = this.adapter.getUserMoments();
    if (momentList == null || momentList.size() == 0) {
      return;
    }

    for (UserMoment moment : momentList) {
      if (moment.getUid() == event.uid) {
        this.adapter.notifyDataSetChanged();
        break;
      }
    }
  }

  /**
   * Delivered on the main thread, so the adapter is changed on the thread that draws it.
   */
  @Subscribe(threadMode = ThreadMode.MAIN) public void onEvent(UserMomentView.MomentIdEvent event) {
    adapter.removeMomentById(event.momentId);
  }

  @Override public void onPublishTaskStart(String authorId) {
    momentsPublishTaskView.setVisibility(View.VISIBLE);
  }

  /**
   * The progress value is not displayed; this only makes the view visible if it is not, so a
   * progress callback alone is enough to reveal it.
   */
  @Override public void onPublishTaskProgress(int progress) {
    if (momentsPublishTaskView.getVisibility() != View.VISIBLE) {
      momentsPublishTaskView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onPublishTaskCompleted(@NonNull UserMoment release) {
    // After 500 ms the progress view is hidden and releaseContent triggers an auto refresh, so the
    // list reloads from the start.
    momentsPublishTaskView.postDelayed(new Runnable() {
      @Override public void run() {
        momentsPublishTaskView.setVisibility(View.GONE);
        NewestMomentsFragment.this.releaseContent();
      }
    }, 500);
  }

  @Override public void onPublishTaskError(Throwable e) {
    // ignore
  }
}

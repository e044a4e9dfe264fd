/*
 * Shows nearby live streams in a two-column grid under a pull-to-refresh layout. initViews sets up
 * the grid and adapter, then starts a refresh; onRefresh(RefreshLayout) requests the list on an IO
 * thread and handles the reply on the main thread. A usable list replaces the adapter's items and
 * reveals the grid; a failure, error or unusable list shows the empty view. Tapping a live caches
 * a copy of the list before opening the stream.
 */
package chat.meme.inke.home.nearby;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.infrastructure.ui.rv.BaseRecyclerAdapter;
import chat.meme.infrastructure.ui.rv.BaseViewHolder;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.home.nearby.holder.NearbyListLiveHolder;
import chat.meme.inke.home.nearby.model.NearbyLive;
import chat.meme.inke.moments.photo.GridSpacingDecoration;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenUtils;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class NearbyListFragment extends BaseFragment implements OnRefreshListener {

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout smartRefreshLayout;
  @BindView(R.id.empty_view)
  View emptyView;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  private NearbyLiveAdapter adapter;

  @Override protected int getLayoutId() {
    return R.layout.fragment_nearby_live_list;
  }

  @Override protected void onRefresh() {

  }

  @Override protected void initState(StateHolder state, @Nullable Bundle savedInstanceState) {

  }

  @Override protected void initViews() {
    setBackNavigation();
    this.getAppBarLayout().setTitleText(this.getResources().getString(R.string.near_one));

    final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);

    // The same 4 dp reappears in newItemHolder, where it is taken off the screen width before the
    // width is split into two columns.
    final int pad = ScreenUtils.dpToPxWithAppContext(4.0F);
    GridSpacingDecoration gridSpacingDecoration = new GridSpacingDecoration(0, pad, pad, 2);

    recyclerView.setLayoutManager(layoutManager);
    recyclerView.addItemDecoration(gridSpacingDecoration);
    adapter = new NearbyLiveAdapter(getContext());
    recyclerView.setAdapter(adapter);

    smartRefreshLayout.setEnableHeaderTranslationContent(false);
    smartRefreshLayout.setEnableScrollContentWhenLoaded(false);
    smartRefreshLayout.setOnRefreshListener(this);
    smartRefreshLayout.setEnableLoadmore(false);
    // autoRefresh calls this fragment's refresh listener after a 100 ms delay, so the first load
    // needs no pull from the user.
    smartRefreshLayout.autoRefresh(100);
  }

  @Override public void onRefresh(final RefreshLayout refreshLayout) {
    // subscribeOn/observeOn keep the request off the main thread and deliver callbacks on it,
    // which the view changes below require.
    ConfigClient.getInstance()
        .getNearbyLive(0, NetworkUtils.getClientIP(), System.currentTimeMillis())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new ListResponseSubscriber() {

          @Override public void onResponseSucceed(Object data) {
            handleResponse((ListResponseWrapper) data);
          }

          // The header is closed first; the failure and error callbacks also call finishRefresh,
          // so every outcome closes it.
          public void handleResponse(ListResponseWrapper<NearbyLive> wrapper) {
            refreshLayout.finishRefresh(100);
            if (wrapper.isValidList()) {
              showRecyclerView();
              adapter.setItems(wrapper.getList());
              adapter.notifyDataSetChanged();
            } else {
              showEmptyView();
            }
          }

          @Override public void onResponseFailed(long code, String failedMsg) {
            showEmptyView();
            refreshLayout.finishRefresh(100);
          }

          @Override public void onRequestError(Throwable requestErrorThrowable) {
            showEmptyView();
            refreshLayout.finishRefresh(100);
          }
        });
  }

  /**
   * The null checks cover replies that arrive after unbind has cleared the view fields.
   */
  private void showRecyclerView() {
    if (emptyView == null || recyclerView == null) {
      return;
    }
    recyclerView.setVisibility(View.VISIBLE);
    emptyView.setVisibility(View.INVISIBLE);
  }

  private void showEmptyView() {
    // Unlike showRecyclerView, this also does nothing while the fragment is being removed or is
    // detached.
    if (isRemoving() || isDetached()) {
      return;
    }

    if (emptyView != null && recyclerView != null) {
      emptyView.setVisibility(View.VISIBLE);
      recyclerView.setVisibility(View.INVISIBLE);
    }
  }

  /**
   * Holds the latest list reference from setItems, not a copy; getItems exposes it to
   * BaseRecyclerAdapter and getItemData gives each holder its NearbyLive. It stays null until the
   * first usable response.
   */
  class NearbyLiveAdapter extends BaseRecyclerAdapter
      implements NearbyLiveClickCallback {

    private List<NearbyLive> nearbyLives;

    @Override public Object getItemData(int position) {
      return getLive(position);
    }

    public NearbyLiveAdapter(Context context) {
      super(context);
    }

    public void setItems(List<NearbyLive> nearbies) {
      this.nearbyLives = nearbies;
    }

    @Override public BaseViewHolder newItemHolder(ViewGroup parent, int viewType) {
      View view = mInflater.inflate(R.layout.item_nearby_live_sub, parent, false);
      // Example: short side 1080 px and 4 dp = 12 px at density 3 give (1080 - 12) / 2 = 534, so
      // each cell is a 534 x 534 px square; integer division drops an odd pixel.
      int itemWidth = (ScreenUtils.getScreenShortSide() -
          ScreenUtils.dpToPxWithAppContext(4.0F))
          / 2;
      view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemWidth));
      NearbyListLiveHolder holder = new NearbyListLiveHolder(view);
      holder.setClickCallback(this);
      return holder;
    }

    @Override public List<?> getItems() {
      return nearbyLives;
    }

    public NearbyLive getLive(int position) {
      return nearbyLives.get(position);
    }

    @Override public void gotoLiveRoom(StreamFeed feed) {
      // The list is copied before caching, so later setItems calls don't alter what HotFeedManager
      // holds when the stream opens.
      HotFeedManager.getInstance().setCacheList(new ArrayList<>(nearbyLives));
      CommonUtils.openStreamFeed(NearbyListFragment.this.getContext(), feed,
          "nearby_live", 0, "nearby");
    }
  }
}

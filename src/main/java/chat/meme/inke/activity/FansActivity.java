/*
 * Shows a paged list of fans for the user id passed in the launch intent. onResume registers the
 * activity with the FansDataProvider and loads from offset 0. Each scroll-to-bottom requests the
 * next PAGE_SIZE rows, starting at the adapter's current item count. Results come back through
 * onDataLoaded, which updates the adapter on the main thread. An empty or failed load turns off
 * load-more and shows the empty-state view if the list has no rows. onStop removes the listener
 * that onResume adds.
 */
package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;
import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.provider.DataProvider;
import chat.meme.inke.provider.FansDataProvider;
import chat.meme.inke.schema.SearchResultType;

import com.fenvonor.meme.common.ui.DividerDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FansActivity extends BaseFollowActivity implements DataProvider.ProviderListener,
    OnLoadmoreListener {

  /**
   * The same key is read from the launch intent and from a restored instance bundle.
   */
  private static final String EXTRA_UID = "extra_uid";
  public static final int PAGE_SIZE = 20;

  public static Intent newIntent(Context context, long uid) {
    return new Intent(context, FansActivity.class).putExtra(EXTRA_UID, uid);
  }

  @BindView(R.id.fans) RecyclerView fansView;
  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.search_empty_state) View search_empty_state;
  @BindView(R.id.listRefreshLayout) SmartRefreshLayout refreshLayout;

  @BindColor(R.color.white) int whiteColor;

  private long uid;
  private FansDataProvider fansProvider;
  private SearchParams searchParams;

  private UserListAdapter userAdapter;

  @Override
  protected RecyclerView.Adapter getAdapter() {
    return getUserListAdapter();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_fans);
    ButterKnife.bind(this);

    setupToolbar(toolbar, getString(R.string.fans));

    // On first creation the uid comes from the intent. On re-creation it is read from the saved
    // bundle, where a missing key yields 0.
    if (savedInstanceState == null) {
      readUidFromIntent(getIntent());
    } else {
      this.uid = savedInstanceState.getLong(EXTRA_UID);
    }

    // 0 marks a missing uid. finish() only schedules the close, so the rest of onCreate still runs
    // and builds its search parameters with uid 0.
    if (uid == 0) {
      finish();
    }

    fansView.setLayoutManager(new LinearLayoutManager(this));
    userAdapter = new UserListAdapter(this, "FollowAtFanlist");
    fansView.setAdapter(userAdapter);
    DividerDecoration decoration = DividerDecoration.builder(this)
            .dividerColor(getResources().getColor(R.color.new_cutting_line_color))
            .backgroundColor(getResources().getColor(R.color.new_main_color))
            .height(1)
            .leftPadding(15)
            .showLastDivider(false)
            .build();

    fansView.addItemDecoration(decoration);
    fansProvider = new FansDataProvider(this);

    // The parameters are built once. Later loads change only the offset, so the uid, return type
    // and fetch count stay fixed.
    searchParams = new SearchParams(uid);
    searchParams.setReturnType(SearchResultType.TYPE_FULL);
    searchParams.setFetchCount(PAGE_SIZE);
    refreshLayout.setOnLoadmoreListener(FansActivity.this);
    // Pull-to-refresh is turned off, so new data comes only from onResume and from load-more at
    // the bottom.
    refreshLayout.setEnableRefresh(false);
  }

  private void readUidFromIntent(Intent intent) {
    if (intent.hasExtra(EXTRA_UID)) {
      this.uid = intent.getLongExtra(EXTRA_UID, 0L);
    } else {
      finish();
    }
  }

  @Override public void onDataLoaded(List data, boolean hasMore) {
    // The adapter and refresh layout are updated inside runOnUiThread, whichever thread the
    // provider calls back on.
    runOnUiThread(() -> {
      // A null or empty page ends paging. A non-empty page replaces the adapter's cards and passes
      // hasMore along.
      if (data == null || data.size() == 0) {
        finishRefresh();
      } else {
        userAdapter.replaceCards(data, hasMore);
        refreshLayout.setEnableLoadmore(true);
      }
      // The load-more spinner is stopped on both branches, so it never stays spinning after a
      // result arrives.
      refreshLayout.finishLoadmore();
    });
  }

  private void finishRefresh() {
    // The empty state appears only when nothing is listed yet. An empty later page leaves the rows
    // already shown and only stops paging.
    if (userAdapter.getItemCount() == 0) {
      search_empty_state.setVisibility(View.VISIBLE);
    }
    refreshLayout.setEnableLoadmore(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(FansDataProvider.FansChangedEvent event) {
    refreshLayout.finishLoadmore();
  }

  @Override public void onDataLoadFailed(Throwable error) {
    finishRefresh();
  }

  @Override protected void onStart() {
    super.onStart();
  }

  @Override protected void onResume() {
    super.onResume();
    fansProvider.addListener(this);
    // Resetting the offset on every resume reloads the list from its first row after the activity
    // returns to the foreground.
    searchParams.setOffset(0L);
    fansProvider.load(searchParams, true);
  }

  @Override protected void onStop() {
    super.onStop();
    fansProvider.removeListener(this);
  }

  @Override protected void onDestroy() {
    super.onDestroy();
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override public String getTargetUid() {
    return "fans_list";
  }

  protected UserListAdapter getUserListAdapter() {
    return userAdapter;
  }

  @Override public void onLoadmore(RefreshLayout refreshLayout) {
    // The offset is the number of rows already shown. For example, after two full pages the
    // adapter holds 40 rows, so the next request asks for 20 rows from offset 40.
    searchParams.setOffset(userAdapter.getItemCount());
    fansProvider.load(searchParams, false);
  }
}

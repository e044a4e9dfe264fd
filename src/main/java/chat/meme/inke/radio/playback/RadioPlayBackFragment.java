/*
 * Shows a user's radio playback streams in a list with pull-to-refresh and paging, lets the user
 * tap a stream to play it, and offers a manage mode for selecting and deleting streams. Requests
 * go through the presenter created in initState, and results come back asynchronously through the
 * callBack* methods, which update the adapter, the refresh layout and the header. The status field
 * is shared by the toolbar's right button, back navigation and the adapter's manager listener, and
 * decides what each of them does next. The offset field carries the paging cursor from one
 * response to the next load.
 */
package chat.meme.inke.radio.playback;

import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragment;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.groupchat.listeners.OnPlayRadioListener;
import chat.meme.inke.radio.playback.bean.StreamInfoParams;
import chat.meme.inke.radio.playback.bean.StreamIdsParams;
import chat.meme.inke.radio.playback.bean.StreamListParams;
import chat.meme.inke.radio.playback.bean.StreamListResponse;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class RadioPlayBackFragment extends BaseFragment implements RadioPBackConstract.IRadioPBackCallBack,
    OnLoadmoreListener, OnRefreshListener {

  /**
   * 正常状态模式
   */
  public static final int STATUS_NORMAL = 1;
  /**
   * 删除状态模式
   */
  public static final int STATUS_DELETE = 2;
  /**
   * 完成状态模式
   */
  public static final int STATUS_COMPLETE = 3;

  /**
   * 回调专用： 播放成功
   */
  public static final long PLAY_SUCCESS = 0;
  /**
   * 回调专用： 播放失败
   */
  public static final long ERROR_DELETED = 100014;
  /**
   * 回调专用：播放失败
   */
  public static final long ERROR_PLAYBACK_FAILED = 100010;

  /**
   * Read from the arguments in initViews; zero stops initViews before any list setup.
   */
  private long uid;
  /**
   * Read from the "show_tool_bar" argument, which newInstance does not set, so instances built
   * there read false and updateHeader leaves the toolbar alone.
   */
  private boolean showToolBar;

  @BindView(R.id.refreshLayout)
  SmartRefreshLayout smartRefreshLayout;
  @BindView(R.id.recyclerView)
  RecyclerView recyclerView;
  @BindView(R.id.emptyTipsLayout)
  View emptyView;
  @BindView(R.id.empty_tips_text)
  TextView emptyTextView;

  private RadioPlayBackAdapter adapter;
  RadioPBackConstract.IPresenter presenter;

  /**
   * Paging cursor: -1 asks for the first page, and each successful response replaces it with the
   * server's returned offset.
   */
  private long offset = -1;
  /**
   * NORMAL means outside manage mode, COMPLETE means in manage mode with the complete label, and
   * DELETE means the adapter has reported a selection and the button reads delete.
   */
  public int status = STATUS_NORMAL;

  public static RadioPlayBackFragment newInstance(String title, long uid) {
    RadioPlayBackFragment fragment = new RadioPlayBackFragment();
    Bundle bundle = new Bundle();
    bundle.putString("title", title);
    bundle.putLong("uid", uid);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  protected void initState(StateHolder stateHolder, @Nullable Bundle savedInstanceState) {
    // The presenter must exist before initViews runs, because initViews returns early without it
    // and otherwise loads the list through it.
    presenter = new RadioPlayBackPresenter();
    presenter.setPBackCallBack(this);
  }

  @Override
  protected void initViews() {
    uid = getArguments().getLong("uid");
    showToolBar = getArguments().getBoolean("show_tool_bar");
    // This early return leaves adapter null, and the later adapter null checks keep callbacks,
    // back navigation and refreshAdapter harmless in that case.
    if (uid == 0 || presenter == null) {
      return;
    }
    smartRefreshLayout.setPrimaryColorsId(R.color.lightgray);
    smartRefreshLayout.setEnableHeaderTranslationContent(false);
    smartRefreshLayout.setOnRefreshListener((OnRefreshListener) this);
    smartRefreshLayout.setOnLoadmoreListener((OnLoadmoreListener) this);
    adapter = new RadioPlayBackAdapter(getContext());
    adapter.setListeners(managerListener, playRadioListener);
    recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    recyclerView.setAdapter(adapter);
    // The empty view shows until the first refresh response supplies a total.
    updateHeader(0);
    reloadList();
  }

  @Override
  public void onNavigationBackClick() {
    // In manage mode, back leaves manage mode instead of closing. Forcing COMPLETE makes
    // toggleManageMode take its exit branch, so DELETE with two items selected clears them and
    // returns to NORMAL with edit mode off.
    if (status == STATUS_NORMAL) {
      super.onNavigationBackClick();
    } else if (status == STATUS_COMPLETE || status == STATUS_DELETE) {
      status = STATUS_COMPLETE;
      if (adapter != null) {
        adapter.resetSelection();
      }
      toggleManageMode();
    }
  }

  private void updateHeader(long total) {
    // A total of zero shows the empty tips and hides the manage button, and any other total shows
    // the list with the count in the title.
    if (total == 0) { // 更新标题栏
      if (showToolBar) {
        setNavigationIcon(R.drawable.nav_icon_back);
        setTitleText(R.string.radio_noneplay);
        setRightTextVisibility(View.GONE);
      }
      emptyTextView.setText(R.string.radio_prompt);
      smartRefreshLayout.setVisibility(View.GONE);
      emptyView.setVisibility(View.VISIBLE);
    } else {
      if (showToolBar) {
        setNavigationIcon(R.drawable.nav_icon_back);
        setTitleText(getString(R.string.radio_count, String.valueOf(total)));
        setRightText(R.string.radio_management);
        setRightTextColor(Color.parseColor("#3c3c3c"));
        setRightTextClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            toggleManageMode();
          }
        });
      }
      smartRefreshLayout.setVisibility(View.VISIBLE);
      emptyView.setVisibility(View.GONE);
    }

  }

  private OnManagerListener managerListener = new OnManagerListener() {
    @Override
    public void onDelete(List<Long> selectStreamIds) {
      // After a selection, the right button reads delete, so the next tap on it reaches
      // showDeleteDialog through toggleManageMode.
      status = STATUS_DELETE;
      setRightText(R.string.radio_delete1);
      setRightTextColor(Color.parseColor("#ff1e76"));
    }

    @Override
    public void onComplete() {
      // Setting NORMAL first sends toggleManageMode into its enter branch, so this goes from
      // DELETE back to plain manage mode, with the complete label and edit mode still on.
      status = STATUS_NORMAL;
      toggleManageMode();
    }
  };

  private OnPlayRadioListener playRadioListener = new OnPlayRadioListener() {
    @Override
    public void onCheckRadioPlay(long streamId) {
      // The result arrives later through callBackPlay.
      RadioPlayBackFragment.this.presenter.radioPlayBack(new StreamInfoParams(streamId));

      TraceUtils.traceCustomEvent("other_replay", uid, streamId, "", "", 0L, "");
    }

    @Override
    public void onEnableRefresh(boolean enable) {
      smartRefreshLayout.setEnableRefresh(enable);
    }
  };

  /**
   * 切换管理模式
   */
  private void toggleManageMode() {
    // Pull-to-refresh is off in edit mode, where a refresh would clear the adapter through
    // callBackRadioList, and it is turned back on when leaving.
    if (status == STATUS_NORMAL) {
      status = STATUS_COMPLETE;
      setRightText(R.string.radio_complete);
      setRightTextColor(Color.parseColor("#ff1e76"));
      if (adapter != null) {
        adapter.setEditMode(true);
      }
      smartRefreshLayout.setEnableRefresh(false);
    } else if (status == STATUS_COMPLETE) {
      status = STATUS_NORMAL;
      setRightText(R.string.radio_management);
      setRightTextColor(Color.parseColor("#3c3c3c"));
      if (adapter != null) {
        adapter.setEditMode(false);
      }
      smartRefreshLayout.setEnableRefresh(true);
    } else if (status == STATUS_DELETE) {
      showDeleteDialog();
    }
  }

  /**
   * 删除对话框
   */
  private void showDeleteDialog() {
    new AlertDialog.Builder(getContext(), R.style.MaterialThemeDialog)
        .setTitle("")
        .setMessage(R.string.radio_popup)
        .setPositiveButton(getString(R.string.radio_sure), (dialog, which) -> {
          // The right button stays disabled until callBackRemove enables it again, so a second
          // delete cannot be sent while one is pending.
          if (presenter != null && adapter != null) {
            List<Long> list = adapter.getSelectedStreamIds();
            StreamIdsParams params = new StreamIdsParams(list.toArray());
            presenter.removePlayBack(params);
            setRightTextEnable(false);
          }
          dialog.dismiss();
        })
        .setNegativeButton(R.string.radio_cancel, (dialog, which) -> {
          dialog.dismiss();
        })
        .create().show();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_radio_playback_list;
  }

  @Override
  protected void onRefresh() {
  }

  @Override
  public void onLoadmore(RefreshLayout refreshlayout) {
    // Uses the offset left by the previous response; before any response this is -1, the same as a
    // reload.
    StreamListParams params = new StreamListParams(uid, offset);
    presenter.getRadioPlayBack(params, false);
  }

  @Override
  public void onRefresh(RefreshLayout refreshlayout) {
    reloadList();
  }

  /**
   * 重新加载列表
   */
  private void reloadList() {
    // Always starts from -1, and the true flag makes the callback clear the adapter and redraw the
    // header.
    StreamListParams params = new StreamListParams(uid, -1);
    presenter.getRadioPlayBack(params, true);
  }

  @Override
  public void callBackRadioList(StreamListResponse response, boolean isRefresh) {
    // Views are nulled on unbind, so a response that arrives after the view is gone is dropped.
    if (smartRefreshLayout == null) {
      return;
    }
    if (isRefresh) {
      // The spinner is finished before the null checks so that it stops even when no streams come
      // back; a refresh ends after a 600 ms delay.
      smartRefreshLayout.finishRefresh(600);
    } else {
      smartRefreshLayout.finishLoadmore();
    }
    if (response == null || response.streams == null || adapter == null) {
      return;
    }
    if (isRefresh) {
      adapter.clear();
      smartRefreshLayout.setEnableLoadmore(true);
      updateHeader(response.total);
    } else {
      // Only load-more pages are checked. A page of 7 items turns load-more off, while a refresh
      // turns it back on whatever its size.
      if (response.streams.size() < 10) {
        smartRefreshLayout.setEnableLoadmore(false);//返回条数不足10条，则不可以加载更多
      }
    }
    // The response's offset becomes the cursor for the next onLoadmore.
    offset = response.offset;
    adapter.addItems(response.streams);
  }

  @Override
  public void callBackRadioListFail(boolean isRefresh) {
    if (smartRefreshLayout == null) {
      return;
    }
    if (isRefresh) {
      smartRefreshLayout.finishRefresh();
    } else {
      smartRefreshLayout.finishLoadmore();
    }
  }

  @Override
  public void callBackRemove(boolean isSuccess) {
    // Runs for success and failure alike: the button is enabled again, and forcing COMPLETE makes
    // toggleManageMode leave manage mode. Only success reloads the list from the first page.
    setRightTextEnable(true);
    status = STATUS_COMPLETE;
    toggleManageMode();
    if (adapter == null) {
      return;
    }
    if (isSuccess) {
      reloadList();
    }
  }

  @Override
  public void callBackPlay(long code) {
    if (adapter == null) {
      return;
    }
    // Each outcome sets the adapter's playing flag. Only the two known error codes show a toast,
    // and any other code, including the presenter's -1 for a transport error, just clears the
    // flag.
    if (code == PLAY_SUCCESS) {
      adapter.setPlaying(true);
    } else if (code == ERROR_DELETED) {
      MemeToast.makeShortResText(StreamingApplication.getContext(), R.string.radio_delete).show();
      adapter.setPlaying(false);
    } else if (code == ERROR_PLAYBACK_FAILED) {
      MemeToast.makeShortResText(StreamingApplication.getContext(), R.string.radio_playbackfailed).show();
      adapter.setPlaying(false);
    } else {
      adapter.setPlaying(false);
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Releases the adapter's player together with the view.
    if (adapter != null) {
      adapter.release();
    }
  }

  /**
   * 刷新列表，会根据可见性
   */
  public void refreshAdapter() {
    // Does nothing while the empty view is shown. Otherwise the player is released and initialized
    // again, the selection is cleared and all rows are redrawn.
    if (adapter != null && smartRefreshLayout.getVisibility() == View.VISIBLE) {
      adapter.release();
      adapter.resetSelection();
      adapter.initPlayer();
      adapter.notifyDataSetChanged();
    }
  }
}

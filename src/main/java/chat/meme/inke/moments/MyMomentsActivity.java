/*
 * Screen listing the signed-in user's own moments, with paged loading, an empty state, a
 * publish-progress banner and a share sheet. loadMoments fetches a page through FpnnClient and
 * feeds the list, and lastOffset carries the paging cursor between calls. onLoadmore and a
 * completed publish call loadMoments again. MomentsPublishManager callbacks drive the banner, and
 * EventBus events, received only between onResume and onStop, remove deleted moments and open or
 * act on the share sheet. shareMoment links the event that opens the sheet to the later
 * destination click that uses it.
 */
package chat.meme.inke.moments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.EmptyTipsLayout;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.model.UserPagingParams;
import chat.meme.inke.moments.model.UserMomentsResponse;
import chat.meme.inke.moments.publish.MomentsPhotoPicker;
import chat.meme.inke.moments.publish.MomentsPublicProgressView;
import chat.meme.inke.moments.publish.MomentsPublishManager;
import chat.meme.inke.moments.view.MomentListView;
import chat.meme.inke.moments.view.UserMomentView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.ShareBottomView;

import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class MyMomentsActivity extends BaseActivity
    implements MomentsPublishManager.MomentsPublishListener, OnLoadmoreListener {

  @BindView(R.id.toolbar) Toolbar toolbar;
  @BindView(R.id.root_view) View root_view;
  @BindView(R.id.moment_list_view) MomentListView momentListView;
  @BindView(R.id.toolbar_right_image) ImageView rightImage;
  @BindView(R.id.moments_publish_task_view) MomentsPublicProgressView momentsPublishTaskView;
  @BindView(R.id.empty_layout_viewstub) ViewStub emptyLayoutViewStub;
  @BindView(R.id.bottom_share_view) ShareBottomView shareBottomView;
  @BindView(R.id.refreshLayout) SmartRefreshLayout refreshLayout;

  private static final int PAGE_SIZE = 10;
  /**
   * Paging cursor returned by the last non-empty response. -1 means start from the top, and
   * loadMoments sends -1 on every refresh whatever this holds.
   */
  private long lastOffset = -1;
  /**
   * Moment chosen when the share sheet opened. The destination click handler reads it and returns
   * early while it is null.
   */
  private UserMoment shareMoment;
  private MomentsPhotoPicker momentsAddHelper;
  /**
   * Inflated lazily from emptyLayoutViewStub by getEmptyTipsLayout, and null until the empty state
   * is first needed.
   */
  private EmptyTipsLayout emptyTipsLayout;

  @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_my_moments);
    ButterKnife.bind(this);
    momentsAddHelper = new MomentsPhotoPicker(this);
    // Added before the user check; onDestroy removes it, which also covers the early finish below.
    MomentsPublishManager.getInstance().addListener(this);

    UserInfo userInfo = PersonalInfoHandler.getUserInfo();
    // Without cached user info there is no uid to page by, so the screen closes before any toolbar
    // setup or request.
    if (userInfo == null) {
      finish();
      return;
    }
    setupToolbar(toolbar, getString(R.string.my_moments));
    rightImage.setImageResource(R.drawable.nav_ablum_add);
    rightImage.setVisibility(View.VISIBLE);
    loadMoments(userInfo.getUid(), true);

    momentListView.register();
    // While the share sheet is open, a touch on the root closes it and is consumed; otherwise the
    // touch passes through.
    root_view.setOnTouchListener(new View.OnTouchListener() {
      @Override public boolean onTouch(View v, MotionEvent event) {
        if (shareBottomView.isShowing()) {
          shareBottomView.hideView(true);
          return true;
        }
        return false;
      }
    });

    // Any EventBus registration is dropped here. onResume registers and onStop unregisters, so
    // events arrive only while the screen is between resume and stop.
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  public SmartRefreshLayout getRefreshLayout() {
    return refreshLayout;
  }

  public void setOnLoadmoreListener(OnLoadmoreListener onLoadmoreListener) {
    refreshLayout.setOnLoadmoreListener(onLoadmoreListener);
  }

  /**
   * Requests one page of up to PAGE_SIZE moments for userId. A refresh sends offset -1 and a
   * load-more sends lastOffset. For example, if the first page comes back with offset 37, the next
   * onLoadmore asks for up to 10 moments from offset 37 and passes them to setMoments with
   * isRefresh false.
   */
  private void loadMoments(final long userId, final boolean isRefresh) {
    final long offset = isRefresh ? -1 : lastOffset;
    FpnnClient.getMoments(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(),
        AndroidSchedulers.mainThread(), new UserPagingParams(userId, offset, PAGE_SIZE),
        new SimpleSubscriber(StreamingApplication.getInstance()) {
          @Override public void onNext(Object obj) {
            handleMomentsResult((ObjectReturn) obj);
          }

          @SuppressWarnings("unchecked") public void handleMomentsResult(
              ObjectReturn<UserMomentsResponse> result) {
            // The base subscriber sees the result first. A null result is then treated the same as
            // an empty list.
            super.onNext(result);
            UserMomentsResponse userMomentsResponse = result == null ? null : result.getReturnObject(UserMomentsResponse.class);
            Timber.d("getMoments: " + (userMomentsResponse == null ? "NULL" : userMomentsResponse.toString()));
            // A non-empty page shows the list and advances the cursor. It also switches the layout
            // to load-more only: pull-to-refresh is disabled and this activity becomes the
            // load-more listener.
            if (userMomentsResponse != null &&
                userMomentsResponse.list != null &&
                !userMomentsResponse.list.isEmpty()) {
              hideEmptyView();
              momentListView.setMoments(userMomentsResponse.list, isRefresh);
              lastOffset = userMomentsResponse.offset;
              Timber.d("lastOffset: " + lastOffset);
              getRefreshLayout().setEnableLoadmore(true);
              getRefreshLayout().setEnableRefresh(false);
              setOnLoadmoreListener(MyMomentsActivity.this);
            } else {
              // An empty first page means there are no moments at all. An empty later page means
              // the end of the list, so load-more is switched off.
              if (isRefresh) {
                showEmptyState();
              } else {
                getRefreshLayout().setEnableLoadmore(false);
              }
            }
            // Only load-more requests come from the refresh layout, so only they finish its
            // load-more indicator.
            if (!isRefresh) {
              getRefreshLayout().finishLoadmore();
            }
          }

          // A failed refresh shows the empty state. A failed load-more only finishes the indicator
          // and leaves load-more enabled, so the next load-more retries from the same lastOffset.
          @Override public void onError(Throwable e) {
            super.onError(e);
            Timber.e(e);
            if (isRefresh) {
              showEmptyState();
            } else {
              getRefreshLayout().finishLoadmore();
            }
          }
        });
  }

  /**
   * Shows the empty tips with the no-moments text, and turns off load-more so the layout stops
   * asking for pages.
   */
  private void showEmptyState() {
    showEmptyView();
    getEmptyTipsText().setText(getResources().getString(R.string.tip_for_no_moments));
    getRefreshLayout().setEnableLoadmore(false);
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onEvent(UserMomentView.MomentIdEvent momentIdEvent) {
    momentListView.removeMoment(momentIdEvent.momentId);
    if (momentListView.getUserMoments().isEmpty()) {
      showEmptyState();
    }
  }

  @OnClick(R.id.toolbar_right_image) public void onAddMoment() {
    momentsAddHelper.showDefaultPhotoDialog();
  }

  /**
   * The photo picker sees every result first. For request code 7001 a toast shows the share
   * success or failure text, chosen by whether resultCode is RESULT_OK.
   */
  @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (momentsAddHelper != null) {
      momentsAddHelper.onActivityResult(requestCode, resultCode, data);
    }
    if (requestCode == 7001) {
      String destination = getString(resultCode == RESULT_OK ? R.string.share_success : R.string.share_failure);
      new MemeToast(this, destination).show();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (momentsAddHelper != null) {
      momentsAddHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
  }

  @Override protected void onResume() {
    super.onResume();
    // The failed banner is shown again on each resume while the manager reports ERROR.
    if (MomentsPublishManager.getInstance().getState() == MomentsPublishManager.TaskState.ERROR) {
      momentsPublishTaskView.setVisibility(View.VISIBLE);
      momentsPublishTaskView.showFailedState();
    }
    // EventBus throws if an already-registered subscriber registers again, hence the check.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
  }

  @Override protected void onStop() {
    super.onStop();
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
  }

  @Override protected void onDestroy() {
    super.onDestroy();
    if (momentsAddHelper != null) {
      momentsAddHelper.clear();
    }
    momentListView.unregister();
    MomentsPublishManager.getInstance().removeListener(this);
  }

  // =============== MomentsPublishListener Methods ===============

  @Override
  public void onPublishTaskStart(String exception) {
    momentsPublishTaskView.setVisibility(View.VISIBLE);
  }

  /**
   * Progress updates only make sure the banner is visible.
   */
  @Override public void onPublishTaskProgress(int percent) {
    if (momentsPublishTaskView.getVisibility() != View.VISIBLE) {
      momentsPublishTaskView.setVisibility(View.VISIBLE);
    }
  }

  @Override public void onPublishTaskError(Throwable e) {
  }

  @Override
  public void onPublishTaskCompleted(@NonNull UserMoment moment) {
    momentsPublishTaskView.postDelayed(new Runnable() {
      @Override public void run() {
        momentsPublishTaskView.setVisibility(View.GONE);
      }
    }, 500);
    loadMoments(LoginSession.getUid(), true);
  }

  /**
   * With the share sheet open, back closes it instead of leaving the screen.
   */
  @Override public void onBackPressed() {
    if (shareBottomView.isShowing()) {
      shareBottomView.hideView(true);
    } else {
      super.onBackPressed();
    }
  }

  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onClickShare(Events.MomentEvent moment) {
    Timber.e("onClickShare");
    if (resumed) {
      showShareBottom(true);
      shareMoment = moment.moment;
    }
  }

  /**
   * Subscribed with EventBus's default thread mode, so it runs on the posting thread. Each
   * destination reads different fields of shareMoment, and most use the first photo URL. Any
   * exception from a branch, such as an empty photo list or missing user info, is logged, and the
   * sheet is still hidden afterwards.
   */
  @SuppressWarnings("unused")
  @Subscribe
  public void OnEvent(Events.ShareButtonClickEvent event) {
    if (shareMoment == null) return;

    try {
      switch (event.destination) {
        case Facebook:
          shareBottomView.shareToFacebook(PersonalInfoHandler.getUserInfo().getUid(),
              shareMoment.getPhotoUrls().get(0), shareMoment.shareUrl, this);
          break;
        case LINE:
          shareBottomView.shareToLine(PersonalInfoHandler.getUserInfo().getUid(), shareMoment.shareUrl, this,
              shareMoment.getNickname(), shareMoment.getContent());
          break;
        case Messenger:
          shareBottomView.shareToMessenger(PersonalInfoHandler.getUserInfo().getUid(), shareMoment.getPhotoUrls().get(0), shareMoment.shareUrl,
              this);
          break;
        case Instagram:
          shareBottomView.shareToInstagram(PersonalInfoHandler.getUserInfo().getUid(), shareMoment.getPhotoUrls().get(0), this);
          break;
        case Twitter:
          // The Twitter text is the twitter_live_share template filled with the user's nickname,
          // an empty route and the moment's share URL.
          String route = "";
          String name = PersonalInfoHandler.getUserInfo().getNickName();
          String shareContent = getResources().getString(R.string.twitter_live_share, name,
              route, shareMoment.getShareUrl());
          shareBottomView.shareToTwitter(this, shareContent, "", shareMoment.getPhotoUrls().get(0));
          break;
        // QQ and both WeChat cases use shareUrlWechat, while the other destinations use shareUrl.
        case QQ:
          shareBottomView.shareToQq(this, shareMoment.shareUrlWechat, AppUtils.getAppName(),
              shareMoment.getPhotoUrls().get(0), shareMoment.getContent(), true);
          break;
        case WeiBo:
          shareBottomView.shareToWeibo(this, AppUtils.getAppName(), shareMoment.getContent(),
              shareMoment.shareUrl, shareMoment.getPhotoUrls().get(0), true);
          break;
        case WeChatSession:
          shareBottomView.shareToWechat(ShareUtil.WechatScene.SESSION, PersonalInfoHandler.getUserInfo().getUid(), shareMoment.getContent(),
              shareMoment.getPhotoUrls().get(0), shareMoment.shareUrlWechat, this);
          break;
        case WeChatTimeline:
          shareBottomView.shareToWechat(ShareUtil.WechatScene.TIMELINE, PersonalInfoHandler.getUserInfo().getUid(), shareMoment.getContent(),
              shareMoment.getPhotoUrls().get(0), shareMoment.shareUrlWechat, this);
          break;
        case Whatsapp:
          shareBottomView.shareToWhatsapp(this, shareMoment.getPhotoUrls().get(0), "",
              shareMoment.getShareUrl(), true);
          break;
      }
    } catch (Exception e) {
      Timber.e(e);
    }
    hideShareBottom(true);
  }

  /**
   * Skips showDefault when the sheet is already showing, so repeated share events do not reopen
   * it.
   */
  private void showShareBottom(boolean needInvite) {
    if (shareBottomView == null) return;

    if (!shareBottomView.isShowing()) {
      shareBottomView.showDefault(needInvite);
    }
  }

  void hideShareBottom(boolean withAnim) {
    if (shareBottomView == null) return;

    if (shareBottomView.isShowing()) {
      shareBottomView.hideView(withAnim);
    }
  }

  public RecyclerView getMomentRecyclerView() {
    return momentListView;
  }

  /**
   * INVISIBLE rather than GONE keeps the list's layout space while the tips are shown.
   */
  public void showEmptyView() {
    if (getEmptyTipsLayout() != null) {
      getEmptyTipsLayout().setVisibility(View.VISIBLE);
    }
    if (getMomentRecyclerView() != null) {
      getMomentRecyclerView().setVisibility(View.INVISIBLE);
    }
  }

  public void hideEmptyView() {
    if (getMomentRecyclerView() != null) {
      getMomentRecyclerView().setVisibility(View.VISIBLE);
    }
    if (getEmptyTipsLayout() != null) {
      getEmptyTipsLayout().setVisibility(View.INVISIBLE);
    }
  }

  /**
   * A ViewStub can be inflated only once, so the result is cached and later calls return the same
   * layout. The empty image is set once, at inflation.
   */
  public EmptyTipsLayout getEmptyTipsLayout() {
    if (emptyTipsLayout == null) {
      View view = emptyLayoutViewStub.inflate();
      emptyTipsLayout = (EmptyTipsLayout) view.findViewById(R.id.emptyTipsLayout);
      ((ImageView) view.findViewById(R.id.empty_tips_imageview)).setImageResource(R.drawable.image_empty_dt);
    }
    return emptyTipsLayout;
  }

  /**
   * Inflates the stub on first use through getEmptyTipsLayout.
   */
  public TextView getEmptyTipsText() {
    return (TextView) getEmptyTipsLayout().findViewById(R.id.empty_tips_text);
  }

  /**
   * Load-more pages are always requested for the uid from LoginSession.
   */
  @Override public void onLoadmore(RefreshLayout refreshLayout) {
    loadMoments(LoginSession.getUid(), false);
  }
}

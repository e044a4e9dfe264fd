/*
 * Shows the join-request entrance for a group chat room: a button to apply for or cancel a seat, a
 * count of waiting applicants, and a tap area. Hosts get a join list instead of an apply button.
 * Button state moves through joinStatus (1 on mic, 2 not applied, 3 applied), driven by presenter
 * results (joinResult, cancelJoinResult, bindJoinList), GroupChatManager callbacks in
 * chatListener, and Events.StatusEvent posts that this view also receives through its own EventBus
 * subscription. setUp must be called before clicks. Attaching to a window registers both the chat
 * callback and EventBus, and detaching removes them. Besides the text, the button's selected flag
 * also stores whether the next tap applies or cancels.
 */
package chat.meme.inke.groupchat.ui;

import app.log.Logger2;

import android.Manifest;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBackAdapter;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatEntranceListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatListener;
import chat.meme.inke.groupchat.protocol.StreamIdParams;
import chat.meme.inke.groupchat.protocol.JoinListResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatEntranceView extends FrameLayout implements IGroupChatListener.GroupChatJoinViewPresenter {
  @BindView(R.id.group_chat_join_wait_tv) public TextView groupChatJoinWaitTv;
  @BindView(R.id.group_chat_join_tv) public TextView groupChatJoinTv;

  /**
   * Stays null until setUp; every use is null-checked, so a click before setUp just does nothing
   * for the host path.
   */
  private IGroupChatEntranceListener listener;

  /**
   * Built in initView with this view as its callback target; its answers come back through
   * bindJoinList, joinResult and cancelJoinResult.
   */
  private IGroupChatListener.GroupChatPresenter presenter;

  boolean isHost;
  /**
   * Compared against 32 (video room, which also needs the camera), 4 or 8 (chat room) and 128
   * (radio room).
   */
  int roomType;
  long roomId = 0L;
  long chatId = 0L;

  // 已经参与的人数
  long joinedCount = 0L;

  // 计时
  long startTime = 0L;

  // 1: 已上麦, 2: 未申请, 3: 已申请
  int joinStatus = 2;

  public GroupChatEntranceView(@NonNull Context context) {
    super(context);
    initView();
  }

  public GroupChatEntranceView(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    initView();
  }

  public GroupChatEntranceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  /**
   * Inflating with attachToRoot true puts the layout inside this FrameLayout, so
   * ButterKnife.bind(this) can find the ids; the presenter is created after binding because its
   * results touch the bound text views.
   */
  private void initView() {
    LayoutInflater.from(getContext()).inflate(R.layout.view_group_chat_entrance, this, true);
    ButterKnife.bind(this);

    presenter = new GroupChatJoinPresenter(getContext(), this);
  }

  /**
   * Resets the waiting count to "0" and the button to selected and visible. It then asks the
   * presenter for the join list, whose real count replaces the "0" in bindJoinList.
   */
  public void setUp(boolean isHost, int roomType, long roomId, long chatId, IGroupChatEntranceListener listener) {
    this.isHost = isHost;
    this.roomType = roomType;
    this.roomId = roomId;
    this.chatId = chatId;
    this.listener = listener;

    groupChatJoinWaitTv.setText(getContext().getString(R.string.multi_select2, "0"));
    groupChatJoinTv.setText(isHost ? R.string.multi_select1 : R.string.multi_in);
    // Selected means the next non-host tap applies; joinResult clears it to mean the next tap
    // cancels.
    groupChatJoinTv.setSelected(true);
    groupChatJoinTv.setVisibility(VISIBLE);

    presenter.getJoinList();
  }

  public void join() {
    presenter.joinChat(roomType, roomId, chatId);
  }

  /**
   * The host opens the join list. A non-host must pass the permission check and the
   * lowest-nobility check, each of which stops the tap on failure, before applying or cancelling.
   */
  @OnClick(R.id.group_chat_join_tv)
  public void onClickGroupChatJoin(View view) {
    if (isHost) {
      if (listener != null) {
        listener.onShowGroupChatJoinListView();
      }
    } else {
      if (!checkPermission()) return;

      // 权限通过
      if (NobilityUtil.isLowestNobility(PersonalInfoHandler.getUserInfo().getInvisible())) {
        MemeToast.makeShortResText(StreamingApplication.getContext(), R.string.noble_hidesetting_live1).show();
        return;
      }

      // For example, right after setUp the button is selected, so a tap calls join. After
      // joinResult reports code 0 or 2 it is unselected, so the next tap calls cancelJoinChat.
      if (groupChatJoinTv.isSelected()) {
        join();
        TraceUtils.traceCustomEvent("many_voice_request", roomId, chatId, "", "", joinedCount, "");
      } else {
        presenter.cancelJoinChat();
      }
    }
  }

  /**
   * Same guards as the button for non-hosts, but this tap only opens the join list; hosts are
   * ignored here.
   */
  @OnClick(R.id.group_chat_join_container)
  public void onClickGroupChatJoinContainer(View view) {
    if (isHost) {
      return;
    }

    if (!checkPermission()) return;

    // 权限通过
    if (NobilityUtil.isLowestNobility(PersonalInfoHandler.getUserInfo().getInvisible())) {
      MemeToast.makeShortResText(StreamingApplication.getContext(), R.string.noble_hidesetting_live1).show();
      return;
    }

    if (listener != null) {
      listener.onShowGroupChatJoinListView();
    }
  }

  /**
   * The isRegistered guard keeps a repeated attach from registering twice, which EventBus rejects
   * with an exception.
   */
  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();

    GroupChatManager.getInstance().addCallback(chatListener);

    if (!EventBus.getDefault()
                 .isRegistered(this)) {
      EventBus.getDefault()
           .register(this);
    }
  }

  /**
   * Mirrors onAttachedToWindow so that neither GroupChatManager nor EventBus keeps calling a
   * detached view.
   */
  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();

    if (chatListener != null) {
      GroupChatManager.getInstance().removeCallback(chatListener);
    }

    if (EventBus.getDefault()
                 .isRegistered(this)) {
      EventBus.getDefault()
              .unregister(this);
    }
  }

  /**
   * Receives seat events from GroupChatManager while registered; accept and quit act only when the
   * uid is the current user and this view is not the host.
   */
  GroupChatCallBackAdapter chatListener = new GroupChatCallBackAdapter() {
    @Override
    public void onApply(int count) {
      super.onApply(count);
      // The applicant count from the callback overwrites whatever bindJoinList last showed.
      groupChatJoinWaitTv.setText(getContext().getString(R.string.multi_select2, String.valueOf(count)));
    }

    @Override
    public void onAccept(long uid, int roundplaceId, String channelId, String token) {
      super.onAccept(uid, roundplaceId, channelId, token);
      if (!isHost && uid == PersonalInfoHandler.getUserInfo()
                                                .getUid()) {
        groupChatJoinTv.setVisibility(GONE);
        // This view is subscribed too, so the event also reaches onRefreshJoinButtonStatus here,
        // which sets joinStatus to 1 and hides the button through updateJoinButton.
        EventBus.getDefault()
             .post(new Events.StatusEvent(1));
        joinedCount ++;
        startTime = System.currentTimeMillis();

        // 上麦后隐藏入口
        if (isGroupVideoRoom() || isRadioRoom()) {
          setVisibility(View.INVISIBLE);
        }
      }
    }

    @Override
    public void onQuit(long uid) {
      super.onQuit(uid);
      if (!isHost && uid == PersonalInfoHandler.getUserInfo()
                                                .getUid()) {
        groupChatJoinTv.setText(R.string.multi_in);
        groupChatJoinTv.setSelected(true);
        groupChatJoinTv.setVisibility(View.VISIBLE);

        joinStatus = 2;

        // Whole seconds, truncated: a quit 65,400 ms after accept records 65.
        long duration = (System.currentTimeMillis() - startTime) / 1000;
        TraceUtils.traceCustomEvent("many_voice_length", roomId, chatId, "", "", duration, "");

        // 连麦结束后重新显示入口
        if (isGroupVideoRoom() || isRadioRoom()) {
          setVisibility(View.VISIBLE);
        }

        // This runs only for the current user. It is clamped so a quit with no matching accept
        // cannot make it negative.
        joinedCount -= 1;
        if (joinedCount < 0L) {
          joinedCount = 0L;
        }
      }
    }

    @Override
    public void onRefuse(long uid) {
      super.onRefuse(uid);
      // Unlike accept and quit, this branch has no isHost test; it restores the apply state
      // without touching joinStatus or visibility.
      if (uid == PersonalInfoHandler.getUserInfo()
                                     .getUid()) {
        groupChatJoinTv.setText(R.string.multi_in);
        groupChatJoinTv.setSelected(true);
      }
    }
  };

  private boolean isGroupVideoRoom() {
    return 32 == roomType;
  }

  private boolean isGroupChatRoom() {
    return (4 == roomType ||
        8 == roomType);
  }

  public boolean isRadioRoom() {
    return 128 == roomType;
  }

  /**
   * A null response leaves the current count shown; otherwise resp.number replaces it.
   */
  @Override
  public void bindJoinList(JoinListResponse resp) {
    if (resp == null) {
      return;
    }
    groupChatJoinWaitTv.setText(getContext().getString(R.string.multi_select2, String.valueOf(resp.number)));
  }

  @Override
  public void joinResult(CodeFpnnResponse resp) {
    // A null response is taken as a network failure, and the button stays as it was.
    if (resp == null) {
      MemeToast.makeShortResText(getContext(), R.string.network_connection_failed)
               .show();
      return;
    }

    // Codes 0 and 2 both count as a successful application.
    if (resp.code == 0 || resp.code == 2) {
      Toast.makeText(getContext(), R.string.multi_toast3, Toast.LENGTH_SHORT)
           .show();
      // If the user is already on mic, only the toast shows; otherwise the button flips to cancel
      // and StatusEvent(3) updates joinStatus through this view's own subscriber.
      if (joinStatus != 1) {
        groupChatJoinTv.setText(R.string.multi_cancel);
        groupChatJoinTv.setSelected(false);
        EventBus.getDefault()
             .post(new Events.StatusEvent(3));
      }
    }

    // 如果已经是嘉宾，需要先退出
    if (resp.code == 3) {
      Logger2.tag("").d("已经是嘉宾，先退出");
      // Quits with empty stream params on an io thread, then re-sends joinChat on the main thread
      // once the quit response arrives, whatever that response's content.
      StreamIdParams streamIdParams = new StreamIdParams();
      FpnnClient.getInstance()
                .quitChat(new FpnnSecureRequest<>(streamIdParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                  @Override
                  public void onNext(ObjectReturn<CodeFpnnResponse> resp) {
                    handleQuitResult(resp);
                  }

                  public void handleQuitResult(ObjectReturn<CodeFpnnResponse> resp) {
                    super.onNext(resp);
                    presenter.joinChat(roomType, roomId, chatId);
                  }
                });
    } else if (resp.code == 1) {
      MemeToast.makeShortResText(getContext(), R.string.multi_video_applyfor_moreuser)
               .show();
    } else if (resp.code == 11) {  // 爵位
      MemeToast.makeShortResText(getContext(), R.string.noble_hidesetting_live1)
               .show();
    }
  }

  @Override
  public void cancelJoinResult(CodeFpnnResponse resp) {
    // Any non-zero code is treated like a network failure, and the button keeps its cancel state.
    if (resp == null || resp.code != 0) {
      MemeToast.makeShortResText(getContext(), R.string.network_connection_failed)
               .show();
      return;
    }

    // Restores the apply state and, through StatusEvent(2), sets joinStatus back to 2.
    groupChatJoinTv.setText(R.string.multi_in);
    groupChatJoinTv.setSelected(true);
    EventBus.getDefault()
         .post(new Events.StatusEvent(2));
  }

  @Override
  public void refuseJoinResult(CodeFpnnResponse resp, long uid) {

  }

  /**
   * Microphone access is always required, and the camera is added only for room type 32. If any
   * are denied, the listener is asked to show a dialog and false stops the caller; with no
   * listener the check still fails quietly.
   */
  private boolean checkPermission() {
   boolean needCamera = (32 == roomType);
    ArrayList<String> permissions = new ArrayList<>();
    permissions.add(Manifest.permission.RECORD_AUDIO);
    if (needCamera) {
      permissions.add(Manifest.permission.CAMERA);
    }

    List<String> deniedPermissions = PermissionUtil.filterDeniedPermissions(getContext(), permissions);
    if (!deniedPermissions.isEmpty()) {
      if (listener != null) {
        listener.onShowPermissionDialog();
      }
      return false;
    }

    return true;
  }

  /**
   * Stops chat callbacks and resets the button to apply. The EventBus subscription stays until
   * detach, and the callback returns only on the next attach.
   */
  public void release() {
    if (chatListener != null) {
      GroupChatManager.getInstance().removeCallback(chatListener);
    }

    // 重置连麦状态为 初始状态
    joinStatus = 2;
    groupChatJoinTv.setText(R.string.multi_in);
    groupChatJoinTv.setSelected(true);
  }

  /**
   * Runs on the main thread, so updateJoinButton can touch views directly; hosts record the status
   * but keep their button unchanged.
   */
  @Subscribe(threadMode = ThreadMode.MAIN)
  public void onRefreshJoinButtonStatus(Events.StatusEvent event) {
    if (event != null) {
      joinStatus = event.status;
      if (!isHost) updateJoinButton();
    }
  }

  private void updateJoinButton() {
    if (isHost) {
      return;
    }

    // Status 1 and any unknown value hide the button. Status 2 shows it again.
    switch (joinStatus) {
      case 2: {
        groupChatJoinTv.setText(R.string.multi_in);
        groupChatJoinTv.setSelected(true);
        groupChatJoinTv.setVisibility(View.VISIBLE);
        break;
      }
      case 3: {
        groupChatJoinTv.setText(R.string.multi_cancel);
        groupChatJoinTv.setSelected(false);
        groupChatJoinTv.setVisibility(View.VISIBLE);
        break;
      }
      default: {
        groupChatJoinTv.setVisibility(View.GONE);
        break;
      }
    }
  }

  /**
   * Status 3 gives noble_live23; status 1, 2 and any other value all give noble_hidesetting_live1.
   */
  public int getNobleLimitResourceId() {
    if (joinStatus == 3) {
      return R.string.noble_live23;
    } else if (joinStatus == 1) {
      return R.string.noble_hidesetting_live1;
    }

    return R.string.noble_hidesetting_live1;
  }

  /**
   * True for 1, 3 and any value other than 2.
   */
  public boolean isJoinActive() {
    return joinStatus != 2;
  }

  /**
   * Updates only this view; unlike the event path it posts nothing, so other subscribers do not
   * learn of the change.
   */
  public void setJoinStatus(int joinStatus) {
    this.joinStatus = joinStatus;
    updateJoinButton();
  }
}

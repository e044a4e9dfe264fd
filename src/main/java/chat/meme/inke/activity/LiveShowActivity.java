package chat.meme.inke.activity;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.adapter.ViewersAdapter2;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.beauty.sticker.LabelStickerPresenter;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.response.GetLiveRoomListEventResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.deeplink.DeepLinkHandler;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.gift.GiftFilter;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.gift.GiftSendChoiceGroupView;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.gift.services.OnChoiceGroupGiftListener;
import chat.meme.inke.gift.view.GiftSendLeftView;
import chat.meme.inke.groupchat.GroupChatVoiceHandler;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatJoinView;
import chat.meme.inke.groupchat.ui.GroupChatTopView;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.groupchat.ui.SeatView;
import chat.meme.inke.guard_299.MagicGuardView;
import chat.meme.inke.holder.ActPagerHolder;
import chat.meme.inke.holder.BroadcastHolder;
import chat.meme.inke.hours_rank.HoursRankContract;
import chat.meme.inke.hours_rank.HoursRankFragment;
import chat.meme.inke.hours_rank.HoursRankPresenter;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.inkelog.InkeLogManager;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.manager.ActRtmStatusManager;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.CeremonyManager;
import chat.meme.inke.manager.GiftBanner;
import chat.meme.inke.manager.LiveRoomWebManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.PkManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.manager.UserNumberDisplay;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.manager.wheel.WheelManager;
import chat.meme.inke.monster.MonsterView;
import chat.meme.inke.monster.PinkBoxController;
import chat.meme.inke.monster.RoomActivityHandler;
import chat.meme.inke.nobility.live_room.enter.NobilityEnterView;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.RoomStatsMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.view.BottomRedPacketRankView;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.inke.view.LevelView;
import chat.meme.inke.view.MultiViewSwitcher;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.WishTaskBottomView;
import chat.meme.inke.view.bubble.BubblePopup;
import chat.meme.inke.view.comboanim.ComboAnimView;
import chat.meme.inke.view.dialog.UserInfoDialog;

import com.facebook.CallbackManager;
import com.github.sahasbhop.apngview.ApngDrawable;

import cn.obderia.XenderShareSender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;

import tyrantgit.widget.HeartLayout;

public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer,
    NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {

  /**
   * Static, so the value is shared by every live activity instance in the process.
   */
  public static boolean extraViewEnabled;
  protected SoftKeyboardStateHelper keyboardStateHelper;
  protected FlexibleTimer liveTimer;
  protected RoomStatsMessage messageSession;
  protected boolean isPaused;
  protected StreamInfo streamInfo;
  protected AgentLiveControlManager agentManager;
  public BarrageManager chatManager;
  public boolean isShown;
  protected UserInfoDialog userInfoDialog;
  protected HeartViewCache barrageHelper;
  public ViewersAdapter2 viewersAdapter;
  protected HeartBeatParams heartBeatParams;
  protected PushService2 liveRoomListener;

  MagicGuardView magicGuardView;

  // 红包系列
  BottomRedPacketRankView bottomRedPacketRankView;

  public UserNumberDisplay heatScoreManager;

  /*@红包业务*/
  RelativeLayout redEnvelopeRoot;
  GradientRampProgressBar progressBar;
  TextView progressText;
  TextView countText;
  ImageView redEnvelopeIcon;
  ImageView avatarImage;
  ImageView envelopeGlowRight;
  ImageView envelopeGrabIcon;
  RelativeLayout redEnvelopeLayout;
  RelativeLayout pkLayout;
  RelativeLayout grabLayout;
  RelativeLayout amountPanel;
  ImageView envelopeImage;
  View envelopeButton;
  ImageView currencyIcon;
  ImageView animImage;
  TextView countdownText;
  TextView countdownSubText;
  /*@*/

  public GiftAnimController broadcastStatus;
  public String roomId;
  public StreamFeed streamFeed;
  public GiftBanner activityGiftManager;
  protected LabelStickerPresenter labelMessageManager;

  // 直播室映票数
  protected volatile long currentBean;
  public String anchorId;
  public String activationScreenUrl;
  int headBorderSize;
  protected boolean isRankVisible;
  private boolean isSwitchingRoom;
  public boolean isFollowed;

  protected VipAnimManager vipAnimManager;
  protected RedEnvelopeManager redEnvelopeManager;
  protected RedEnvelope2Manager redEnvelope2Manager;

  public NiceLiveRoomActManager niceLiveRoomManager;

  public PkManager pkManager;
  public CeremonyManager ceremonyManager;

  public int currentRoomType;
  private boolean isFollowPending;
  private AudienceListCache audienceListCache;

  public WheelManager wheelManager;
  public GiftPanel giftPanel;

  // groupChat
  protected GroupChatVoiceHandler groupChatManager;

  // groupChat audioEngine
  private XenderShareSender audioEngine;

  public MonsterView monsterManager;
  public PinkBoxController activityBoxManager;

  ViewGroup envelopeResultPanel;
  TextView envelopeResultTitle;
  TextView envelopeResultText;
  BubblePopup bubbleView;

  // 倒计时
  ValueAnimator countdownAnimator;
  ValueAnimator progressAnimator;

  ApngDrawable apngDrawableLeft, apngDrawableRight, apngDrawableCenter, apngDrawableBottom;

  int currentAnimIndex;
  float animProgress;

  protected WishTaskManager wishTaskManager;
  RelativeLayout wishTaskContainer;
  FrameLayout broadcastContainer;
  BroadcastHolder broadcastHolder;
  private Runnable floatLabelExitRunnable;
  private TextView rankTipText;
  private HoursRankFragment hoursRankFragment;
  // 标记观众是否已经在此房间中发过言或 送过礼
  protected boolean hasSentGift;
  public UserInfo userInfo;
  GrabRedPackageDialog mGrabRedPackageDialog;

  @Nullable
  @BindView(R.id.cover_placeholder)
  MeMeDraweeView blurImageView;

  @Nullable
  @BindView(R.id.bottom_btns)
  ViewGroup bottomButtons;

  @BindView(R.id.broadcast_stub)
  ViewStub broadcastStub;

  @Nullable
  @BindView(R.id.btn_share)
  View btnShare;

  @Nullable
  @BindView(R.id.btn_show_more_msg)
  View btn_show_more_msg;

  @BindView(R.id.bullet_container)
  @Nullable
  View bulletContainerView;

  @Nullable
  @BindView(R.id.btn_audience_leave)
  ImageButton buttonLeaveRoom;

  @Nullable
  @BindView(R.id.cast_account)
  TextView castAccountView;

  @Nullable
  @BindView(R.id.live_name)
  TextView casterName;

  @BindView(R.id.choice_group_gift_view)
  GiftSendChoiceGroupView choiceGroupView;

  @BindView(R.id.combo_anim_view)
  public ComboAnimView combo_anim_view;

  @Nullable
  @BindView(R.id.tv_mbean)
  TextView diamondView;

  @BindView(R.id.gif_view)
  BigGiftAnimView gifImageView;

  @Nullable
  @BindView(R.id.gift_con)
  LinearLayout giftCon;

  @BindView(R.id.gift_sender_info_view)
  GiftSenderInfoView giftSenderInfoView;

  @Nullable
  @BindView(R.id.bottom_gift_view)
  ViewGroup giftView;

  @BindView(R.id.group_chat_join_container)
  public GroupChatEntranceView groupChatJoinContainer;

  @BindView(R.id.group_chat_join_list_view)
  public GroupChatJoinView groupChatJoinListView;

  @BindView(R.id.group_chat_seat_view)
  public SeatView groupChatSeatView;

  @BindView(R.id.group_chat_top_view)
  public GroupChatTopView groupChatTopView;
  @BindView(R.id.group_chat_view)
  public GroupChatView groupChatView;

  @Nullable
  @BindView(R.id.guard_container)
  public ViewGroup guard_container;

  @Nullable
  @BindView(R.id.heart_layout)
  HeartLayout heartLayout;

  public String language;

  @BindView(R.id.btn_letter)
  View letterBtnView;

  @BindView(R.id.live_room_float_label)
  View mFloatLabelRoot;
  @BindView(R.id.float_msg_tv)
  TextView mFloatLabelTv;

  public Handler mMainHandler;

  @BindView(R.id.live_room_switcher_root)
  MultiViewSwitcher mViewSwitcher;
  @BindView(R.id.live_room_switcher_iv)
  ImageView mViewSwitcherLeftIcon;
  @BindView(R.id.live_room_switcher_level)
  LevelView mViewSwitcherLevel;
  @BindView(R.id.live_room_switcher_msg)
  View mViewSwitcherRoot;

  WishTaskBottomView mWishTaskBottomView;

  @Nullable
  @BindView(R.id.medal_view)
  MeMeDraweeView medal_view;

  //礼物左侧 btn
  @BindView(R.id.new_msg_red_point)
  View newMsgRedPointView;

  @Nullable
  @BindView(R.id.nobility_container)
  NobilityEnterView nobilityContainer;

  @Nullable
  @BindView(R.id.paged_right_container_view)
  public FrameLayout pagedRightContainerView;

  @Nullable
  @BindView(R.id.paged_view)
  public PagedView pagedView;

  @Nullable
  @BindView(R.id.total_audience)
  TextView performerAudience;

  @Nullable
  @BindView(R.id.performer_back)
  TextView performerBack;

  @Nullable
  @BindView(R.id.performer_follow)
  TextView performerFollowText;

  @Nullable
  @BindView(R.id.performer_end)
  TextView performerLiveEnd;

  @BindView(R.id.performer_status)
  @Nullable
  ViewGroup performerStatus;

  @Nullable
  @BindView(R.id.performer_view)
  ImageView performerView;

  @BindView(R.id.pinkbox_charg)
  public View pinkbox_charg;

  @BindView(R.id.pk_layout_stub)
  ViewStub pkViewStub;

  @Nullable
  @BindView(R.id.live_portrait)
  MeMeDraweeView portraitView;

  @BindView(R.id.reaction_wrap)
  ViewGroup reactionPanel;
  @BindView(R.id.reaction_view)
  ReactionView reactionView;

  @BindView(R.id.red_envelope_open)
  ViewStub redEnvelopeOpenViewStub;

  @BindView(R.id.red_packet_list_stub)
  ViewStub redPacketRankViewStub;

  @BindView(R.id.send_left_btn)
  GiftSendLeftView sendLeftView;

  @BindView(R.id.bottom_share_view)
  ShareBottomView shareBottomView;

  @Nullable
  @BindView(R.id.group_radio_container)
  LinearLayout smallGroupRadioContainer;
  @Nullable
  @BindView(R.id.group_video_container)
  LinearLayout smallGroupVideoContainer;

  protected long streamId;

  @BindView(R.id.top_area_exhibition_view)
  TopAreaExhibitionView topAreaExhibitionView;

  @Nullable
  @BindView(R.id.total_viewer)
  RecyclerView totalView;

  @Nullable
  @BindView(R.id.tv_show_more_msg)
  TextView tv_show_more_msg;

  @BindView(R.id.vipviewer_view)
  ViewGroup vipViewerView;

  @Nullable
  @BindView(R.id.wish_task_count_bottom_text)
  TextView wishTaskCountImage;
  @BindView(R.id.bottom_wish_view)
  ViewStub wishTaskViewStub;

  private boolean isLandValid = false;

  // 底部可控制的红点
  protected boolean controllableBottomRed = false;

  public int roomTypeCode = 113;

  protected boolean agentAlertShown = false;

  protected long lastEventTime = 0L;
  protected long lastHeartBeatTime = 0L;

  private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

  // 为 true 时跳过下一次软键盘收起的处理
  protected boolean ignoreNextKeyboardClose = false;
  protected boolean isChatInputShown = false;

  public ArrayList<LiveRoomWebManager> liveRoomWebManagers = new ArrayList<>();
  public ArrayList<ActRtmStatusManager> actRtmStatusManagers = new ArrayList<>();

  public boolean isRoomEntering = false;
  boolean isVipViewerShow = true;

  /**
   * Two slots, both starting at -1.
   */
  public long[] ceremonyIds = {-1L, -1L};

  public NewPKManager.PKCallback pkCallback = null;

  private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();

  boolean isPrecautionShown = false;

  public Map<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> roomActHolders = new HashMap<>();

  protected GiftFilter giftFilter = new GiftFilter();

  private PromotionHelper promotionHelper = null;

  private CallbackManager callbackManager = null;

  protected String exitSource = "";

  /**
   * Starts as DEFAULT.
   */
  LoginAction pendingLoginAction = LoginAction.DEFAULT;

  // 语音房中软键盘弹出时隐藏群聊入口和小窗，收起时恢复
  protected SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
      // Only radio rooms hide these views; other room types leave them alone while typing.
      if (LiveShowActivity.this.isRadioRoom()) {
        if (LiveShowActivity.this.groupChatJoinContainer != null) {
          LiveShowActivity.this.groupChatJoinContainer.setVisibility(View.GONE);
        }
        if (LiveShowActivity.this.smallGroupRadioContainer != null) {
          LiveShowActivity.this.smallGroupRadioContainer.setVisibility(View.GONE);
        }
      }
    }

    @Override
    public void onSoftKeyboardClosed() {
      // One-shot flag: a set flag swallows exactly one keyboard-close event and is cleared here,
      // so the close after that runs resetInputState() again.
      if (LiveShowActivity.this.ignoreNextKeyboardClose) {
        LiveShowActivity.this.ignoreNextKeyboardClose = false;
      } else {
        LiveShowActivity.this.resetInputState();
      }
      // The join entrance and small radio window are set back to VISIBLE on every close in a radio
      // room, whatever their visibility was before the keyboard opened.
      if (LiveShowActivity.this.isRadioRoom()) {
        if (LiveShowActivity.this.groupChatJoinContainer != null) {
          LiveShowActivity.this.groupChatJoinContainer.setVisibility(View.VISIBLE);
        }
        if (LiveShowActivity.this.smallGroupRadioContainer != null) {
          LiveShowActivity.this.smallGroupRadioContainer.setVisibility(View.VISIBLE);
        }
      }
    }
  };

  private List<UserCard> top3Users = new ArrayList<>();

  OnChoiceGroupGiftListener choiceGroupGiftListener = new OnChoiceGroupGiftListener() {
    @Override
    public void onChoiceGroupGift(int count, int position) {
      // Mode 1 shows the chosen group count as text on the left send button.
      LiveShowActivity.this.sendLeftView.setMode(1, String.valueOf(count));
    }

    @Override
    public void onClickChoiceButton(GiftItem3 item) {
      // Acts as a toggle. Opening binds the tapped gift first and then closes the gift panel, so
      // the two are never open together.
      if (LiveShowActivity.this.choiceGroupView != null) {
        if (LiveShowActivity.this.choiceGroupView.getVisibility() == View.VISIBLE) {
          LiveShowActivity.this.choiceGroupView.setVisibility(View.GONE);
        } else {
          LiveShowActivity.this.choiceGroupView.bindGift(item);
          LiveShowActivity.this.choiceGroupView.setVisibility(View.VISIBLE);
          LiveShowActivity.this.giftPanel.setShowing(false, null, null);
        }
      }
    }

    @Override
    public void onResetChoiceButton(boolean reset) {
      // Only reset == false hides the group chooser. True leaves its visibility unchanged.
      if (!reset) {
        LiveShowActivity.this.choiceGroupView.setVisibility(View.GONE);
      }
    }
  };

  private List<ChatMessage2> pendingMessages = new ArrayList<>();

  TranslateURLThread translateUrlThread = null;

  private boolean inBackground = false;

  protected boolean attachedToWindow = false;

  /**
   * Concurrent map, so handlers can be added or looked up from threads other than the main thread.
   */
  public final Map<String, RoomActivityHandler> roomActivityHandlers = new ConcurrentHashMap<>();

  // 显示充值粉盒入口，20 秒后自动隐藏
  private Runnable showPinkBoxRunnable = new Runnable() {
    @Override
    public void run() {
      // Both pending callbacks are dropped before the hide is reposted, so only one 20000 ms hide
      // timer is ever queued. Showing again restarts the full 20 seconds instead of keeping the
      // earlier deadline.
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.showPinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.hidePinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.postDelayed(LiveShowActivity.this.hidePinkBoxRunnable, 20000L);
      LiveShowActivity.this.pinkbox_charg.setVisibility(View.VISIBLE);
      LiveShowActivity.this.pinkbox_charg.setOnClickListener(view -> {
        // The listener removes itself on the first click, so a quick double tap routes at most
        // once until the box is shown again.
        LiveShowActivity.this.pinkbox_charg.setOnClickListener(null);
        LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.showPinkBoxRunnable);
        LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.hidePinkBoxRunnable);
        LiveShowActivity.this.pinkbox_charg.setVisibility(View.GONE);
        // The tag is cast to LiveRoomActBean. With no tag the box only hides, and nothing is
        // opened.
        LiveRoomActBean tag = (LiveRoomActBean) view.getTag();
        if (tag != null) {
          SchemaRouter.open(LiveShowActivity.this, tag.targetUrl);
        }
      });
    }
  };

  private Runnable hidePinkBoxRunnable = new Runnable() {
    @Override
    public void run() {
      // Cancels a queued show as well, so a hide cannot be followed by a show that was already
      // pending.
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.showPinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.hidePinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.setVisibility(View.GONE);
    }
  };

  // 每 5 秒切换一次顶部轮播条，并按当前页更新左侧图标
  private final Runnable switcherRunnable = new Runnable() {
    @Override
    public void run() {
      // Once the activity is finishing the chain stops here, because nothing posts the next
      // switch.
      if (LiveShowActivity.this.isFinishing()) {
        return;
      }
      if (LiveShowActivity.this.mViewSwitcher != null) {
        // Removing before posting keeps a single pending switch, even when run() is also called
        // directly. Each call shows the next child and schedules the following one 5000 ms later.
        LiveShowActivity.this.mViewSwitcher.removeCallbacks(LiveShowActivity.this.switcherRunnable);
        LiveShowActivity.this.mViewSwitcher.showNext();
        int intValue;
        // The tag selects the badge colour. A missing or non-Integer tag throws on the cast or
        // unboxing, and the catch falls back to 1.
        try {
          intValue = (Integer) LiveShowActivity.this.mViewSwitcher.getTag();
        } catch (Exception e) {
          e.printStackTrace();
          intValue = 1;
        }
        // The last child always gets the bean icon. For other children, tag 1 gives purple and any
        // other value gives pink. Example: with 3 children, index 2 shows the bean icon and
        // indexes 0 and 1 use the tag colour.
        int displayedChild = LiveShowActivity.this.mViewSwitcher.getDisplayedChild();
        int childCount = LiveShowActivity.this.mViewSwitcher.getChildCount();
        LiveShowActivity.this.mViewSwitcherLeftIcon.setImageResource(displayedChild == childCount - 1
            ? R.drawable.live_icon_bean
            : intValue == 1 ? R.drawable.hours_rank_badge_purple_16dp
            : R.drawable.hours_rank_badge_pink_16dp);
        LiveShowActivity.this.mViewSwitcher.postDelayed(LiveShowActivity.this.switcherRunnable, 5000L);
      }
    }
  };

  public void hideRedEnvelopePanel() {
    // Does nothing unless the panel is currently shown. Grabbing is resumed only after the panel
    // has been hidden.
    if (redEnvelopeLayout != null && redEnvelopeLayout.getVisibility() == View.VISIBLE) {
      setRedEnvelopeVisible(false, 1);
      if (redEnvelopeManager != null) {
        redEnvelopeManager.resumeGrabbing();
      }
    }
  }

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // EventBus throws if the same subscriber is registered twice, so registration is guarded in
    // case it already happened.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    // The no-arg Handler binds to the looper of the thread running onCreate, which is the main
    // thread.
    mMainHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        try {

          // After finishing starts, the first message that arrives clears every queued message and
          // callback on this handler instead of dispatching it.
          if (isFinishing()) {
            mMainHandler.removeCallbacksAndMessages(null);
          } else {
            LiveShowActivity.this.handleMessage(msg);
          }
        } catch (Throwable e) {
          Logger2.e(e);
        }
      }
    };

    enableTranslucentStatusBar();
    ScreenUtils.setImmersiveMode(this);

    // A static, process-wide value. The most recently created live activity decides it:
    // CastActivity sets cast, and any other subclass sets audience.
    InkeLogManager.fromSource = this instanceof CastActivity ? InkeLogManager.FromSource.from_cast : InkeLogManager.FromSource.from_audience;

    // Cached in pixels once, so later layout code does not have to resolve the dimension again.
    headBorderSize = getResources().getDimensionPixelSize(R.dimen.head_border);

    translateUrlThread = new TranslateURLThread(this);
    audienceListCache = new AudienceListCache(this);
    SensitiveWordManager.getInstance().refresh();

    setStatusBarViewEnabled(false);
    // Both singletons are given this instance. A later live activity replaces the reference when
    // it is created.
    NewPKManager.getInstance().attachActivity(LiveShowActivity.this);
    GuardManager.getInstance().setActivity(LiveShowActivity.this);

    DeepLinkHandler.clear();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      // Immersive mode is reapplied every time the window regains focus, not only once in
      // onCreate.
      ScreenUtils.setImmersiveMode(this);
    }
  }

  public enum LoginAction {
    DEFAULT,
    FOLLOW_USER,
    FOLLOW_CAST,
    SEND_GIFT,
    SEND_MSG,
    SEND_LIKE,
  }
}

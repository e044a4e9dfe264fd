/*
 * Drives the screen parts that the host and viewer subclasses of a live room share, as an abstract
 * activity. onCreate registers for EventBus events and sets up the main handler. init() attaches
 * the group chat manager, installs PushService2 as the text RTM manager's delegate and builds the
 * views; initRoomServices then registers the RTM listeners and the agent manager. Pushes arrive in
 * PushService2, whose push_group_msg switches on the message type and hands JSON to handlers for
 * gifts, hearts, viewer lists, control actions, red envelopes, hour rank and room activities, and
 * most of these post their UI work to the main thread. Outgoing chat, gift and share messages go
 * out through sendRtmMessage, while local copies are queued through TextRTMManager. Static flags
 * such as extraViewEnabled, isSelfCast and isForeground are shared by every instance, and
 * releaseLiveRoom with releaseRoomResources undoes the setup on destroy.
 */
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
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.widget.EditText;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.beauty.sticker.LabelMessageManager;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.live.bullet.LiveManager;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.TextCache;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import com.obterex.RTMClient;
import com.obterex.rtmGatedPushService;
import com.github.sahasbhop.apngview.ApngImageLoader;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.WindowManager;
import chat.meme.inke.AudienceConfig;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.PingInfo;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.logagent.LogAgent;
import chat.meme.inke.view.dialog.RedPacketDrawRecordDialog;
import chat.meme.inke.wxapi.WXCallbackActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import java.util.Date;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;
import android.app.ProgressDialog;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.widget.Toast;
import butterknife.OnClick;
import butterknife.Optional;
import chat.meme.inke.gift.GiftDescription;
import chat.meme.inke.gift.GiftSenderInfo;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.rtm.PromotionInfo2;
import chat.meme.inke.utils.BitmapUtils;
import chat.meme.inke.utils.LoginSession;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import rx.Observer;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.rtm.LiveActionMessage;
import chat.meme.inke.rtm.RewardMessage;
import chat.meme.inke.rtm.ViewerInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.view.dialog.RewardDialog;
import chat.meme.inke.vip_anim.VipTypes;
import tyrantgit.widget.HeartView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.NetworkReport;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.PollRedEventResponse;
import com.facebook.login.LoginResult;
import java.util.Collection;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.animation.AccelerateDecelerateInterpolator;
import chat.meme.inke.utils.ApngUtil;
import chat.meme.inke.view.FlipAnimationListener;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.dialog.SendRedPacketDialog;
import com.github.sahasbhop.apngview.assist.ApngImageLoaderCallback;
import java.util.concurrent.TimeUnit;
import android.webkit.WebView;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.manager.BaseManager;
import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.view.RtmStatusView;
import org.json.JSONObject;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.animation.DynamicAnimation;
import android.support.animation.SpringAnimation;
import android.support.annotation.DrawableRes;
import android.support.v4.app.ActivityCompat;
import android.util.TypedValue;
import android.view.inputmethod.InputMethodManager;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatEntranceListener;
import chat.meme.inke.hours_rank.HoursRankConfig;
import chat.meme.inke.hours_rank.HourRankItem;
import chat.meme.inke.livehouse.LiveHouseLayoutHelper;
import chat.meme.inke.operate_activity.cere2018_2.CereConfigResp;
import chat.meme.inke.utils.DynamicAnimUtils;
import com.google.gson.internal.LinkedTreeMap;
import com.fenvonor.meme.common.util.ClickUtil;
import android.annotation.SuppressLint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import chat.meme.inke.operate_activity.vote.VoteManager;
import chat.meme.inke.rtm.LevelChangeMessage;
import chat.meme.inke.rtm.DiamondsMessage;
import chat.meme.inke.rtm.LiveGiftInfo;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.videosdk.video.iRoomEngine;
import com.facebook.thrift.TException;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.rtm.DanmakuMessage;
import chat.meme.inke.rtm.BarrageMessage;
import chat.meme.inke.live.share.bean.ShareAwardInfo;
import chat.meme.inke.view.BroadcasterLevelChangeDialog;

/**
 * Subclasses supply the room type, the root view, the room start, stop, resume and loaded hooks,
 * handleMessage for mMainHandler, and requestRedPackage. Many interface callbacks below are left
 * empty, so a subclass overrides only the ones it uses. The code tells host from viewer in three
 * ways: isCast(), the static extraViewEnabled flag, or an instanceof CastActivity check.
 */
public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer,
    NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {
  /**
   * Created once, on the first onResume, from the root view, with keyboardStateListener added.
   * releaseLiveRoom removes that listener again.
   */
  protected SoftKeyboardStateHelper keyboardStateHelper;
  /**
   * Heartbeat timer built by startHeartBeat. releaseResources cancels it by name but keeps the
   * reference, so a later startHeartBeat resumes it. stopHeartBeat also drops the reference, so
   * the next start builds a new timer.
   */
  protected FlexibleTimer liveTimer;
  /**
   * Holds a live-end message that arrived while the room was not started (isLiveStarted false).
   * onStart and onResume call startLiveFinish while it is set, and startLiveFinish clears it.
   */
  protected RoomStatsMessage messageSession;
  /**
   * Set from the "open" value of the PrivMsg control payload in loadPrivMsgControl. While it is
   * true the letter button is visible and refreshNewMsgRedPoint may show the unread dot. It is
   * also handed to each UserInfoDialog.
   */
  protected boolean isPaused;
  /**
   * Details of the current stream, filled by loadStreamInfo. The share methods return early while
   * it is null, and the red envelope managers are built with its uid.
   */
  protected StreamInfo streamInfo;
  /**
   * Created in initRoomServices. The push handlers for bans, agent changes and viewer lists call
   * it, so they rely on initRoomServices having run first.
   */
  protected AgentLiveControlManager agentManager;
  /**
   * Barrage layer over the bullet container. initViews creates it or rebinds it to new views.
   * releaseResources hides it and drops it, and after that barrage pushes are ignored.
   */
  public BarrageManager chatManager;
  public boolean isShown;
  protected UserInfoDialog userInfoDialog;
  /**
   * Heart animation cache over heartLayout, made lazily by initHeartCache. It is paused in onStop,
   * resumed in onStart and released with the room.
   */
  protected HeartViewCache barrageHelper;
  public ViewersAdapter2 viewersAdapter;
  /**
   * Payload of every heartbeat ping. startHeartBeat does nothing while this is null.
   */
  protected HeartBeatParams heartBeatParams;
  /**
   * Receives RTM pushes. It is set as the text RTM manager's delegate by initRtmPushListener, and
   * releaseRoomResources unsets the delegate when this is non-null.
   */
  protected PushService2 liveRoomListener;

  /**
   * Created in initViews, and only for viewers. Its taskDone flag is copied into each outgoing
   * chat message, and a magicGuard action refreshes it.
   */
  MagicGuardView magicGuardView;

  // 红包系列
  BottomRedPacketRankView bottomRedPacketRankView;

  /**
   * Shows the room's heat score. update_heat_score pushes call setNumber on it from the UI thread.
   */
  public UserNumberDisplay heatScoreManager;

  /*@红包业务*/
  RelativeLayout redEnvelopeRoot;
  /**
   * The red envelope views below come from two places: the inflated native envelope layout
   * (getRedEnvelopeNativeView) or the open-envelope stub (checkRedEnvelopeOpenLayout). Each stays
   * null until the method that finds it has run.
   */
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
  /**
   * Default sticker labels. label_message actions replace them, and releaseRoomResources clears
   * them before the room is left.
   */
  protected LabelStickerPresenter labelMessageManager = new LabelStickerPresenter();

  // 直播室映票数
  protected volatile long currentBean;
  public String anchorId;
  public String anchorName;
  public String activationScreenUrl;
  int headBorderSize;
  protected boolean isRankVisible;
  /**
   * Backs isToggleActive and setToggleActive. While it is true the entrance line is not added and
   * the message list is not cleared; instead the earlier messages are reloaded and the cached
   * viewer list is applied again.
   */
  private boolean isSwitchingRoom;
  /**
   * Set true by showShareView and showWishTaskBottom, and false when hideShareView or
   * hideWishTaskBottom runs. It is separate from the isFollowed() method, which reads the follow
   * list.
   */
  public boolean isFollowed;

  protected VipAnimManager vipAnimManager;
  /**
   * Manager for the first red envelope flow. onRedEnvelopeAvailable builds a new one each time it
   * reports availability, replacing the old one.
   */
  protected RedEnvelopeManager redEnvelopeManager;
  /**
   * Manager for the second red envelope flow, created in onRedEnvelopeV2Available. Several v2
   * handlers fall back to showNiceLiveRoom while it is null.
   */
  protected RedEnvelope2Manager redEnvelope2Manager;

  /**
   * Room activity view manager. showNiceLiveRoom creates it once stream info exists; later calls
   * release it and reload it instead.
   */
  public NiceLiveRoomActManager niceLiveRoomManager;

  public PkManager pkManager;
  public CeremonyManager ceremonyManager;

  /**
   * Red envelope artwork style chosen by showRedEnvelopeReady. 0 uses the plain images and 1 the
   * PK images; any other value leaves the envelope with the image it already had.
   */
  public int currentRoomType;
  /**
   * True only while updateAudienceList swaps in a new viewer list. The viewer list's touch
   * listener returns this value, so touches during the swap are consumed.
   */
  private boolean isFollowPending;
  /**
   * Created in onCreate. updateAudienceState submits viewer-list JSON to it, and it reports back
   * through updateAudienceList and updateTop3UserList.
   */
  private AudienceListCache audienceListCache;

  /**
   * Lucky wheel. initViews builds it only for viewers, so wheel actions are dropped in the host's
   * room, where it stays null.
   */
  public WheelManager wheelManager;
  public GiftPanel giftPanel;
  /**
   * Balances the gift panel deducts locally while sends are in flight: 0 = coins, 1 = diamonds;
   * negative = not read yet.
   */
  public long[] cachedBalances = new long[]{-1L, -1L};

  // groupChat
  protected GroupChatVoiceHandler groupChatManager;

  // groupChat audioEngine
  private XenderShareSender audioEngine;

  /**
   * Created on the first showMonsterActivity and destroyed in releaseLiveRoom. activity_monster
   * actions are ignored while it is null.
   */
  public MonsterView monsterManager;
  /**
   * Created on the first showMonsterPanel; releaseLiveRoom resets the box and drops it.
   * activity_box actions are ignored while it is null.
   */
  public PinkBoxController activityBoxManager;

  ViewGroup envelopeResultPanel;
  TextView envelopeResultTitle;
  TextView envelopeResultText;
  /**
   * Notice bubble built once by showNoticeBubble and toggled on later taps. dismissPopupIfShowing
   * closes it.
   */
  BubblePopup bubbleView;

  // 倒计时
  ValueAnimator countdownAnimator;
  ValueAnimator progressAnimator;

  /**
   * Cached APNG animations for the native envelope: left is the looping coin animation, right the
   * one-shot burst, center the one-shot update glow, and bottom the looping open animation. Each
   * is loaded once. An error or exception sets it back to null, so the next play loads it again.
   */
  ApngDrawable apngDrawableLeft, apngDrawableRight, apngDrawableCenter, apngDrawableBottom;

  int currentAnimIndex;
  float animProgress;

  /**
   * Created by initWishTaskManager. onStart resumes its polling and onStop pauses it.
   * removeWishTask stops it and sets the reference to null.
   */
  protected WishTaskManager wishTaskManager;
  RelativeLayout wishTaskContainer;
  FrameLayout broadcastContainer;
  /**
   * Queue view for room broadcasts, built from broadcastStub on the first broadcast. initViews
   * sets it back to null.
   */
  BroadcastHolder broadcastHolder;
  /**
   * Posted 1600 ms after the float label has slid in, to slide it out again.
   * cancelFloatLabelAnimation removes it.
   */
  private Runnable floatLabelExitRunnable;
  private TextView rankTipText;
  private HoursRankFragment hoursRankFragment;
  public UserInfo userInfo;
  GrabRedPackageDialog mGrabRedPackageDialog;

  @Nullable
  @BindView(R.id.cover_placeholder)
  MeMeDraweeView blurImageView;

  @Nullable
  @BindView(R.id.bottom_btns)
  ViewGroup bottomButtons;

  /**
   * Inflated on the first room broadcast and then set to null, since a ViewStub can be inflated
   * only once.
   */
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

  /**
   * Slide-in label that animateFloatLabel uses for hours rank messages. While it shows, the
   * switcher row is invisible.
   */
  @BindView(R.id.live_room_float_label)
  View mFloatLabelRoot;
  @BindView(R.id.float_msg_tv)
  TextView mFloatLabelTv;

  /**
   * Created in onCreate. Once the activity is finishing it drops all queued work, and it logs,
   * rather than throws, whatever the subclass handleMessage raises.
   */
  public Handler mMainHandler;

  /**
   * Rotating row. Its last child is a fixed entry text and the earlier children carry hours rank
   * messages; its tag holds the rank type.
   */
  @BindView(R.id.live_room_switcher_root)
  MultiViewSwitcher mViewSwitcher;
  @BindView(R.id.live_room_switcher_iv)
  ImageView mViewSwitcherLeftIcon;
  @BindView(R.id.live_room_switcher_level)
  LevelView mViewSwitcherLevel;
  @BindView(R.id.live_room_switcher_msg)
  View mViewSwitcherRoot;

  /**
   * Found inside the wish-task stub when updateWishTaskBottom inflates it, and null until then.
   */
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

  /**
   * Recharge entry shown by showPinkBoxRunnable. Its tag holds the LiveRoomActBean whose targetUrl
   * a tap opens.
   */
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

  /**
   * Inflated once by checkRedEnvelopeOpenLayout into redEnvelopeLayout.
   */
  @BindView(R.id.red_envelope_open)
  ViewStub redEnvelopeOpenViewStub;

  /**
   * Inflated on the first showRedPacketRank.
   */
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

  /**
   * Used for RTM sends, share marks and logs. handleActionMessage compares it with the seq of
   * group pushes.
   */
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

  /**
   * Set by onGetAgents when the user is already an agent, and by the first "add" agent push for
   * the user. The added-to-agents alert shows only while it is false, so at most once.
   */
  protected boolean agentAlertShown = false;

  protected long lastEventTime = 0L;
  protected long lastHeartBeatTime = 0L;

  /**
   * The platform whose app the last share opened. onResume turns LINE, Instagram and the two
   * WeChat values into a share result. handleShareResult then sets it back to CopyLink, which
   * onResume ignores, so each result is reported only once.
   */
  private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

  // 为 true 时跳过下一次软键盘收起的处理
  protected boolean ignoreNextKeyboardClose = false;
  protected boolean isChatInputShown = false;

  public ArrayList<LiveRoomWebManager> liveRoomWebManagers = new ArrayList<>();
  public ArrayList<ActRtmStatusManager> actRtmStatusManagers = new ArrayList<>();

  public boolean isRoomEntering = false;
  boolean isVipViewerShow = true;

  public long[] ceremonyIds = {-1L, -1L};

  public NewPKManager.PKCallback pkCallback = null;

  /**
   * Holds the hours rank config, its open state and the current rank id. The switcher, the float
   * label and the rank dialog read them from here.
   */
  private final HoursRankContract.IPresenter hoursRankPresenter = new HoursRankPresenter();

  /**
   * Lets showPrecaution add the server bulletin at most once per entry. sendEnranceMessage clears
   * it for a fresh room and sets it when switching rooms, so no bulletin is added then.
   */
  boolean isPrecautionShown = false;

  /**
   * For each screen position, the stub and inflated id that let a room activity slot be emptied
   * and inflated again.
   */
  public Map<GetLiveRoomListEventResponse.RoomActPosition, ActPagerHolder> roomActHolders = new HashMap<>();

  /**
   * Decides which gift messages get a chat line in showGiftMessage. A message it filters out gets
   * no line.
   */
  protected GiftFilter giftFilter = new GiftFilter();

  private PromotionHelper promotionHelper = null;

  private CallbackManager callbackManager = null;

  /**
   * Why the user left, set through setExitSource. onRtmLiveEnd keeps a value of "normal" and
   * otherwise records the server's reason.
   */
  protected String exitSource = "";

  /**
   * The action that led to requestLogin.
   */
  LoginAction pendingLoginAction = LoginAction.DEFAULT;

  // 语音房中软键盘弹出时隐藏群聊入口和小窗，收起时恢复
  protected SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardStateListener = new SoftKeyboardStateHelper.SoftKeyboardStateListener() {
    @Override
    public void onSoftKeyboardOpened(int keyboardHeight) {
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
      // so the close after that runs onKeyboardHidden() again.
      if (LiveShowActivity.this.ignoreNextKeyboardClose) {
        LiveShowActivity.this.ignoreNextKeyboardClose = false;
      } else {
        LiveShowActivity.this.onKeyboardHidden();
      }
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

  /**
   * Top viewers as user cards. updateTop3UserList refills it and getUserCards returns it as is.
   */
  private List<UserCard> top3Users = new ArrayList<>();

  OnChoiceGroupGiftListener choiceGroupGiftListener = new OnChoiceGroupGiftListener() {
    @Override
    public void onChoiceGroupGift(int count, int position) {
      // Passes 1 and the chosen count to the send button. sendGift reads the button's group number
      // back while the button is visible.
      LiveShowActivity.this.sendLeftView.updateState(1, String.valueOf(count));
    }

    @Override
    public void onClickChoiceButton(GiftItem3 item) {
      if (LiveShowActivity.this.choiceGroupView != null) {
        // Tapping the choice button toggles the group picker. Opening it loads the item and closes
        // the gift panel's bubble, so only one overlay is on screen.
        if (LiveShowActivity.this.choiceGroupView.getVisibility() == View.VISIBLE) {
          LiveShowActivity.this.choiceGroupView.setVisibility(View.GONE);
        } else {
          LiveShowActivity.this.choiceGroupView.setGiftItem(item);
          LiveShowActivity.this.choiceGroupView.setVisibility(View.VISIBLE);
          LiveShowActivity.this.giftPanel.toggleBubble(false, null, null);
        }
      }
    }

    @Override
    public void onResetChoiceButton(boolean reset) {
      // Only a reset of false hides the picker; true leaves it as it is.
      if (!reset) {
        LiveShowActivity.this.choiceGroupView.setVisibility(View.GONE);
      }
    }
  };

  /**
   * Chat lines held back while a big gift animation is pending. onGreatGiftChanged with code 0
   * queues them in order and empties the list.
   */
  private List<ChatMessage2> pendingMessages = new ArrayList<>();

  /**
   * Created in onCreate, with this activity as the listener for translated URLs.
   */
  TranslateURLThread translateUrlThread = null;

  /**
   * Set in onEnterBackground and cleared in onResume, which then logs one foreground transition.
   */
  private boolean inBackground = false;

  /**
   * Kept by onAttachedToWindow and onDetachedFromWindow. showPromotion shows nothing while it is
   * false.
   */
  protected boolean attachedToWindow = false;

  public final Map<String, RoomActivityHandler> roomActivityHandlers = new ConcurrentHashMap<>();

  // 显示充值粉盒入口，20 秒后自动隐藏
  private Runnable showPinkBoxRunnable = new Runnable() {
    @Override
    public void run() {
      // Both runnables are removed before the hide is scheduled, so repeated calls keep a single
      // 20-second hide timer.
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.showPinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.hidePinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.postDelayed(LiveShowActivity.this.hidePinkBoxRunnable, 20000L);
      LiveShowActivity.this.pinkbox_charg.setVisibility(View.VISIBLE);
      // The listener removes itself first, so only the first tap after a show acts. It then
      // cancels both timers, hides the entry and routes to the tag's target URL when a tag is set.
      LiveShowActivity.this.pinkbox_charg.setOnClickListener(view -> {
        LiveShowActivity.this.pinkbox_charg.setOnClickListener(null);
        LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.showPinkBoxRunnable);
        LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.hidePinkBoxRunnable);
        LiveShowActivity.this.pinkbox_charg.setVisibility(View.GONE);
        LiveRoomActBean tag = (LiveRoomActBean) view.getTag();
        if (tag != null) {
          SchemaRouter.handleSchema(LiveShowActivity.this, tag.targetUrl);
        }
      });
    }
  };

  private Runnable hidePinkBoxRunnable = new Runnable() {
    @Override
    public void run() {
      // Removing both runnables also cancels a show that is still waiting out its delay.
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.showPinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.removeCallbacks(LiveShowActivity.this.hidePinkBoxRunnable);
      LiveShowActivity.this.pinkbox_charg.setVisibility(View.GONE);
    }
  };

  // 每 5 秒切换一次顶部轮播条，并按当前页更新左侧图标
  private final Runnable switcherRunnable = new Runnable() {
    @Override
    public void run() {
      // Stops the loop once the activity is finishing.
      if (LiveShowActivity.this.isFinishing()) {
        return;
      }
      if (LiveShowActivity.this.mViewSwitcher != null) {
        // Removed before being posted again, so a postSwitcherUpdate while the loop runs still
        // leaves only one pending callback.
        LiveShowActivity.this.mViewSwitcher.removeCallbacks(LiveShowActivity.this.switcherRunnable);
        LiveShowActivity.this.mViewSwitcher.showNext();
        int intValue;
        // The tag is the rank type set by onMsgChanged. A missing tag, or one that is not an
        // Integer, falls back to 1.
        try {
          intValue = (Integer) LiveShowActivity.this.mViewSwitcher.getTag();
        } catch (Exception e) {
          e.printStackTrace();
          intValue = 1;
        }
        int displayedChild = LiveShowActivity.this.mViewSwitcher.getDisplayedChild();
        int childCount = LiveShowActivity.this.mViewSwitcher.getChildCount();
        // Worked example with four children: showing child 3, the last one and the fixed entry,
        // uses the bean icon. Showing child 0 uses the purple badge when the tag is 1 and the pink
        // badge for any other tag.
        LiveShowActivity.this.mViewSwitcherLeftIcon.setImageResource(displayedChild == childCount - 1
            ? R.drawable.live_icon_bean
            : intValue == 1 ? R.drawable.hours_rank_badge_purple_16dp
            : R.drawable.hours_rank_badge_pink_16dp);
        LiveShowActivity.this.mViewSwitcher.postDelayed(LiveShowActivity.this.switcherRunnable, 5000L);
      }
    }
  };

  /**
   * Closes the open-envelope panel only while it is visible, and lets the first red envelope
   * manager grab again.
   */
  public void hideRedEnvelopePanel() {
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
    // Guards against a second register, which EventBus rejects.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }

    mMainHandler = new Handler() {
      @Override
      public void handleMessage(Message msg) {
        try {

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

    // Tells the log manager whether the room was opened by a host or a viewer. releaseLiveRoom
    // sets it back to from_none.
    InkeLogManager.fromSource = this instanceof CastActivity ? InkeLogManager.FromSource.from_cast : InkeLogManager.FromSource.from_audience;

    headBorderSize = getResources().getDimensionPixelSize(R.dimen.head_border);

    translateUrlThread = new TranslateURLThread(this);
    audienceListCache = new AudienceListCache(this);
    SensitiveWordManager.getInstance().refresh();

    setStatusBarViewEnabled(false);
    // Binds the PK and guard singletons to this activity. finish detaches the PK manager, and
    // releaseLiveRoom releases the guard data.
    NewPKManager.getInstance().attachActivity(LiveShowActivity.this);
    GuardManager.getInstance().setActivity(LiveShowActivity.this);

    DeepLinkHandler.clear();
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    // Immersive mode is applied again each time the window regains focus, for example after a
    // dialog closes.
    super.onWindowFocusChanged(hasFocus);
    if (hasFocus) {
      ScreenUtils.setImmersiveMode(this);
    }
  }

  /**
   * requestLogin maps both follow actions to the source "follow", SEND_GIFT to "gift", SEND_MSG to
   * "chat", SEND_LIKE to "like", and DEFAULT to "live_room_auto".
   */
  public enum LoginAction {
    DEFAULT,
    FOLLOW_USER,
    FOLLOW_CAST,
    SEND_GIFT,
    SEND_MSG,
    SEND_LIKE,
  }
    /**
     * Static, so every live room instance shares it and it outlives them all. It is true in the
     * host's room, where viewer-only views and messages are skipped; releaseLiveRoom resets it to
     * false.
     */
    public static boolean extraViewEnabled = false;

    /**
     * Cleared by init and set by startLiveFinish. showRedPackageDialog does nothing while it is
     * true.
     */
    protected boolean liveFinishing = false;

    /**
     * Tears down what a room binds: the RTM delegate, dialogs, animation and gift views, managers,
     * group chat views and the voice or video channel. Text caches and the text RTM manager are
     * released only when isAudioOnly() is false, which is the default here.
     */
    public void releaseRoomResources() {
        if (liveRoomListener != null) {
            TextRTMManager.getInstance().setDelegate(null);
        }
        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
        }
        if (luckyBagManager != null) {
            luckyBagManager.onDestroy();
            luckyBagManager = null;
        }
        if (broadcastStatus != null) {
            broadcastStatus.clearAll();
            broadcastStatus = null;
        }
        if (barrageHelper != null) {
            barrageHelper.release();
        }
        if (gifImageView != null) {
            gifImageView.setImageBitmap(null);
        }
        if (combo_anim_view != null) {
            combo_anim_view.clear();
        }
        if (giftPanel != null) {
            giftPanel.release();
        }
        // Stops the shared APNG loader singleton, not only this room's images.
        ApngImageLoader.getInstance().stop();
        if (niceLiveRoomManager != null) {
            niceLiveRoomManager.reset();
            niceLiveRoomManager.release();
        }
        if (!isAudioOnly()) {
            TextCache.getInstance().release();
            TextRTMManager.getInstance().release();
        }
        // Always removed, so a kickout after the room is left no longer reaches onKickMeOut.
        TextRTMManager.getInstance().removeKickoutListener(this);
        if (reactionView != null) {
            reactionView.clear();
        }
        if (wheelManager != null) {
            wheelManager.release();
            wheelManager = null;
        }
        if (groupChatTopView != null) {
            groupChatTopView.release();
        }
        if (groupChatJoinContainer != null) {
            groupChatJoinContainer.release();
        }
        if (groupChatView != null) {
            groupChatView.release();
        }
        if (groupChatJoinListView != null) {
            groupChatJoinListView.release();
        }
        //离开聊天室前，清空默认贴纸的数据
        if (labelMessageManager != null) {
            labelMessageManager.clearLabels();
        }
        LabelMessageManager.getInstance().release();
        RedPackageManager.getInstance().clear();
        // Voice rooms (group chat or radio) detach groupChatManager from the voice engine. If this
        // user's uid has joined, they leave and clear that engine, but only when the room is not
        // audio-only. Group video rooms leave and clear the video engine when joined.
        if (streamFeed != null) {
            if (streamFeed.isGroupChatRoom() || streamFeed.isRadioRoom()) {
                AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).removeEventHandler(groupChatManager);
                if (AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).isJoin((int) PersonalInfoHandler.getUserInfo().getUid())) {
                    if (!isAudioOnly()) {
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).leaveChannel(String.valueOf(streamFeed.getStreamId()));
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).clearVoiceLiveEngine();
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).clearEventHandler();
                    }
                }
            } else if (streamFeed.isGroupVideoRoom()) {
                if (AgoraVideoLiveEngine.getVideoLiveEngine(this).isJoin((int) PersonalInfoHandler.getUserInfo().getUid())) {
                    AgoraVideoLiveEngine.getVideoLiveEngine(this).leaveChannel(String.valueOf(streamFeed.getStreamId()));
                    AgoraVideoLiveEngine.getVideoLiveEngine(this).clearEventHandler();
                    AgoraVideoLiveEngine.getVideoLiveEngine(this).clearVideoLiveEngine();
                }
            }

        }
    }

    /**
     * Order matters here. First the group chat manager is attached, with the video container in
     * group video rooms and the radio container otherwise. Then the push receiver is installed.
     * Last, initViews builds the views and ends by calling onRoomResume.
     */
    protected void init() {
        liveFinishing = false;
        GroupChatManager.getInstance().attachActivity(this, isGroupVideoRoom() ? smallGroupVideoContainer : smallGroupRadioContainer);
        initRtmPushListener();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // super.onDestroy is wrapped so that a failure there still lets EventBus unregister and
        // the room release run.
        try {
            super.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        if (audioEngine != null) {
            audioEngine.release();
        }

        // While the rank view is visible (isOrientationLocked) the live room is not released here.
        if (!isOrientationLocked()) {
            releaseLiveRoom();
        }
        LiveManager.getInstance().onDestroy();
    }

    private void releaseMonsterControllers() {
        // Each room activity handler gets onDestroy and the map is emptied, so initRoomServices
        // starts nothing until new handlers are added.
        for (RoomActivityHandler handler : actionHandlers.values()) {
            if (handler != null) {
                handler.onDestroy();
            }
        }
        actionHandlers.clear();
    }

    protected void releaseLiveRoom() {
        // Detaches the group chat manager only if this activity still owns it, so a newer room
        // that attached in the meantime keeps it.
        if (GroupChatManager.getInstance().getActivity() == this) {
            GroupChatManager.getInstance().attachActivity(null, null);
        }
        // Room resources go first. The rest resets the static flag, the dialogs, the keyboard
        // listener, the dispatcher, the log source, the handler queue and the activity managers.
        releaseRoomResources();
        extraViewEnabled = false;
        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
        }
        if (chatManager != null) {
            chatManager.hideAll();
        }


        if (keyboardStateHelper != null) {
            keyboardStateHelper.removeListener(keyboardStateListener);
        }
        if (!isAudioOnly()) {
            StreamActionDispatcher.quit();
        }

        InkeLogManager.fromSource = InkeLogManager.FromSource.from_none;

        if (audienceListCache != null) {
            audienceListCache.release();
        }
        if (mMainHandler != null) {
            mMainHandler.removeCallbacksAndMessages(null);
        }
        if (topAreaExhibitionView != null) {
            topAreaExhibitionView.destroy();
        }
        if (niceLiveRoomManager != null) {
            niceLiveRoomManager.destroy();
        }
        if (monsterManager != null) {
            monsterManager.destroy();
            monsterManager = null;
        }
        if (activityBoxManager != null) {
            activityBoxManager.resetBox();
            activityBoxManager = null;
        }
        // giftPanel was already released in releaseRoomResources; here the reference is dropped as
        // well.
        if (giftPanel != null) {
            giftPanel = null;
        }
        releaseMonsterControllers();
        //释放守护数据
        GuardManager.getInstance().release();

        // Stops the switcher loop and the float label's exit, so no posted runnable touches views
        // after release.
        cancelSwitcherUpdate();
        cancelFloatLabelAnimation();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        Logger2.e("onTrimMemory: " + level);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger2.e("onLowMemory: ");
    }

    protected void setCasterName(String name) {
        casterName.setText(name);
    }

    /**
     * Returns the list that updateTop3UserList clears and refills, not a snapshot of it.
     */
    public synchronized List<UserCard> getUserCards() {
        return top3Users;
    }

    public void initRoomServices() {
        // Called after init. RTM text listeners are registered and the agent manager is created.
        // Viewer-only extra views are built when extraViewEnabled is false, the monster config is
        // loaded if a monster view exists, and every registered room activity handler is started.
        registerRtmListeners();
        agentManager = new AgentLiveControlManager(this, this);
        if (!extraViewEnabled) {
            initExtraViews();
        }
        if (monsterManager != null) {
            monsterManager.loadConfig();
        }
        for (RoomActivityHandler handler : actionHandlers.values()) {
            if (handler != null) {
                handler.start();
            }
        }
    }

    @Override
    public void onKickMeOut() {
        try {
            // Resources are released before finish. The toast is shown with the application
            // context, after finish() has been called.
            releaseResources();
            finish();
            Context context = StreamingApplication.getInstance();
            new MemeToast(context, context.getString(R.string.youare_ticked_out)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initHeartCache() {
        if (barrageHelper == null) {
            barrageHelper = new HeartViewCache(heartLayout);
        }
    }

    public void openMCoinPage() {
        Intent intent = new Intent(this, MyMCoinActivity.class);
        startActivity(intent);
    }

    /**
     * Closes the red packet rank, wish-task and share sheets and the gift panel, shows the bottom
     * buttons and allows paging again.
     */
    public void resetRoomView() {
        hideRedPacketRank();
        hideWishTaskBottom(true);
        hideShareView(true);
        setBottomButtonsVisible(true);
        if (giftPanel != null) {
            giftPanel.toggleGiftPanel(false);
        }
        if (pagedView != null) {
            pagedView.setEnabled(true);
        }
    }

    protected void initViews() {
        // Dropped so the next room broadcast builds a new holder, as long as broadcastStub has not
        // been inflated yet.
        broadcastHolder = null;
        // On a second init the existing barrage and heat managers are rebound to the new views
        // rather than replaced.
        if (chatManager != null) {
            chatManager.bindViews(bulletContainerView);
        } else {
            chatManager = new BarrageManager(this, bulletContainerView);
        }

        if (heatScoreManager == null) {
            heatScoreManager = new UserNumberDisplay(this);
        } else {
            heatScoreManager.initViews();
        }

        // Only viewers get the wheel and the account line offset. The offset is 75 dp from the top
        // in portrait and 55 dp otherwise.
        if (!isCast()) {
            if (wheelManager == null) {
                wheelManager = new WheelManager(this, ((ViewGroup) getRootView()), getStreamFeedId());
            } else {
                wheelManager.bindViews((ViewGroup) getRootView());
            }
            ViewGroup.MarginLayoutParams _params = (ViewGroup.MarginLayoutParams) castAccountView.getLayoutParams();
            if (isPortrait()) {
                _params.topMargin = ScreenUtils.dpToPxWithAppContext(75.0F);
            } else {
                _params.topMargin = ScreenUtils.dpToPxWithAppContext(55.0F);
            }
        }

        if (pagedView != null && totalView != null) {
            if (!isCast()) {
                magicGuardView = new MagicGuardView(this);
            }

            pagedView.attach(this);
            pagedView.addViewerView(totalView);
            // The pager opens on page 0 for the host and on page 1 for viewers, the same choice
            // selectDefaultPage makes.
            pagedView.setCurrentPage(isCast() ? 0 : 1);
        }

        if (streamFeed != null) {
            reactionView.setRoomType(streamFeed.newLiveRoomType);
        }
        reactionView.setAttachedShowMoreView(new ReactionView.ShowMoreViewInfo() {
            @Override
            public int getVisibility() {
                return btn_show_more_msg.getVisibility();
            }

            @Override
            public void setVisibility(int visibility) {
                btn_show_more_msg.setVisibility(visibility);
            }

            @Override
            public void update(int newMessages) {
                String fmt = getString(R.string.fmt_new_msg);
                // Counts above 99 show as "99+": 150 new messages gives "99+", while 7 gives "7".
                tv_show_more_msg.setText(String.format(fmt, newMessages > 99 ? "99+" : String.valueOf(newMessages)));
            }
        });
        reactionView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    // When a finger lifts or the gesture is cancelled in a radio room, the open
                    // panels close. Returning false lets the list keep scrolling.
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isRadioRoom()) {
                            resetRoomView();
                        }
                        break;
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        // The subclass hook runs last, once all the shared views exist.
        onRoomResume();
    }

    protected void showCastAccount(String account, boolean isCustomAccount) {
        // A custom account gets a highlighted background and a plain one none. Either way the
        // padding is 8 dp at the sides and 2 dp above and below.
        if (isCustomAccount) {
            castAccountView.setBackgroundResource(R.drawable.bg_lianghao);
        } else {
            castAccountView.setBackground(null);
        }
        castAccountView.setPadding(ScreenUtils.dpToPxWithAppContext(8.0F), ScreenUtils.dpToPxWithAppContext(2.0F), ScreenUtils.dpToPxWithAppContext(8.0F), ScreenUtils.dpToPxWithAppContext(2.0F));
        castAccountView.setText(String.format(getString(R.string.user_id), account));
    }

    private void initRtmPushListener() {
        // A new receiver replaces the delegate, and the text RTM manager is registered with the
        // push dispatcher so it receives pushes.
        liveRoomListener = new PushService2();
        TextRTMManager.getInstance().setDelegate(liveRoomListener);
        RtmHandler.getPushDispatcher().registerListener(TextRTMManager.getInstance());
    }

    public void selectDefaultPage() {
        if (pagedView == null) return;
        if (isCast()) {
            pagedView.setCurrentPage(0);
        } else {
            pagedView.setCurrentPage(1);
        }
    }

    public void sendEnranceMessage() {
        // When switching rooms the old messages stay and the bulletin counts as shown. Otherwise
        // the message list is cleared, the localized entrance line is added as a type 0 message,
        // and isPrecautionShown is cleared so the next bulletin shows.
        if (isToggleActive()) {
            isPrecautionShown = true;
            return;
        }
        isPrecautionShown = false;
        String event_text = getString(R.string.enrance_allcountry);
        TextRTMManager.getInstance().clearMessages();
        if (!TextUtils.isEmpty(event_text)) {
            ChatMessage2 s2 = new ChatMessage2(event_text);
            s2.setType(0);
            enqueueMessage(s2);
        }
    }

    protected void initViewersList() {
        // The adapter is given agentManager, which initRoomServices creates; initBaseViews calls
        // initRoomServices first.
        viewersAdapter = new ViewersAdapter2(agentManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        totalView.setLayoutManager(linearLayoutManager);
        totalView.setAdapter(viewersAdapter);
        // Touches on the viewer list are swallowed while a follow request is pending.
        totalView.setOnTouchListener((v, event) -> isFollowPending);
        // When switching rooms, the last viewer list push cached under type 103 is applied again
        // at once. push_group_msg caches that type only in radio rooms.
        if (isToggleActive()) {
            updateAudienceState(TextCache.getInstance().get(103));
        }
    }

    protected ChatMessage2 buildChatMessage(UserInfo senderInfo, String text, byte rtmMessageType, EditText messageInput) {
        // Returns null without sending when the uid is 0 or the text is empty. Otherwise the
        // message carries the sender's profile, nobility, first-chat flag, guard flag, mention and
        // badge. It is sent to RTM before it is returned, and the caller queues the local copy.
        if (senderInfo.getUid() == 0 || TextUtils.isEmpty(text)) return null;
        ChatMessage2 msg = new ChatMessage2(senderInfo.getUid(), senderInfo.getNickName(), senderInfo.getLevel(), senderInfo.getCustomId(), senderInfo.getUserRole(), text);
        msg.isFirst = senderInfo.isFirst(UserInfo.NewComerType.CHAT);
        msg.noble = senderInfo.getNoble();
        msg.invisible = senderInfo.getInvisible();
        msg.portraitUrl = senderInfo.getPortraitUrl();
        if (!isCast() && magicGuardView != null) {
            msg.isMagicGuard = magicGuardView.taskDone;
        }
        applyMessageTag(msg, messageInput);

        msg.activeBadgeId = senderInfo.activeBadgeId;

        sendRtmMessage(msg, rtmMessageType);
        return msg;
    }

    // Copies a pending @-mention stored in the input's tag into the message.
    private void applyMessageTag(ChatMessage2 msg, EditText input) {
        // Nothing happens without an input field or a tag. The tag is cleared after use, so the
        // next message carries no mention.
        if (input == null) return;
        Events.NamedTimeEvent event = (Events.NamedTimeEvent) input.getTag();
        if (event != null) {
            msg.atUserName = event.name;
            msg.atUserId = event.time;
            msg.clientSubType = 300;
            input.setTag(null);
        }
    }

    protected void sendShareMessage(String platform, ShareBottomViewManager.ShareDestination destination) {
        // 分享过就不能再分享
        if (ShareUtil.isShared(streamId)) {
            return;
        }
        // A share is announced once per stream: a stream already marked as shared returns at once,
        // and the mark is set after the send. A uid of 0 or an empty platform sends nothing.
        final UserInfo userInfo = PersonalInfoHandler.getUserInfo();

        if (userInfo.getUid() == 0 || TextUtils.isEmpty(platform)) {
            return;
        }

        long fromUid = userInfo.getUid();
        String fromNickName = userInfo.getNickName();
        long fromLevel = userInfo.getLevel();
        String customId = userInfo.getCustomId();
        int role = userInfo.getUserRole();
        String chatContent = "";
        ChatMessage2 msg = new ChatMessage2(fromUid, fromNickName, fromLevel, customId, role, chatContent);
        msg.setSocialNetwork(platform);
        // 63 is used both as the message type and as the RTM command byte. The content is empty
        // and the platform name rides in the social network field.
        msg.setType(63);

        msg.activeBadgeId = userInfo.activeBadgeId;
        msg.invisible = userInfo.getInvisible();

        byte rtmMessageType = (byte) 63;
        sendRtmMessage(msg, rtmMessageType);
        ShareUtil.markShared(streamId);//分享后标记
        // The local copy is queued after the send, so the user who shared sees the line in the
        // room as well.
        enqueueMessage(msg);

    }

    /**
     * Sends a chat message to RTM.
     */
    @Override
    public void sendMessageHelper(String message, byte cmd) {
        if (TextUtils.isEmpty(message)) return;
        RTMClient client = RTMClient.getInstance();
        // Empty text sends nothing. The text goes out as is, without the JSON wrapping and newline
        // cleaning that sendRtmMessage does.
        RtmHandler.sendMessage(streamId, RTMClient.IdGenerator.get(), cmd, message, new BroadcastGroupCallback(client.getGatedClient()));
    }

    protected void sendRtmMessage(ChatMessage2 msg, byte type) {

        // The whole message is serialized to JSON; an empty result sends nothing.
        String content = JsonUtils.toJson(msg);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        content = replaceNewlines(content);
        // The message object's own content is cleaned too, so the local copy the caller queues
        // shows no line breaks either.
        msg.setChatContent(replaceNewlines(msg.getChatContent()));
        RTMClient client = RTMClient.getInstance();
        RtmHandler.sendMessage(streamId, RTMClient.IdGenerator.get(), type, content, new BroadcastGroupCallback(client.getGatedClient()));
    }

    private String replaceNewlines(String content) {
        // Runs of carriage returns and line feeds become one space, so "a\r\n\nb" turns into "a
        // b". A null input returns the empty string.
        if (content == null) {
            return "";
        }
        return content.replaceAll("(\\r|\\n)+", " ");
    }

    // Detaches RTM from the current stream.
    public void suspendRtm() {
        if (!isAudioOnly()) {
            RumMonitor.startTrace("RTM suspend", 0).end(0);
            // Switching to stream 0 detaches RTM from the current stream. Audio-only rooms keep
            // their stream.
            RtmHandler.switchStream(0L, 0L, extraViewEnabled);
        }
    }

    protected void startHeartBeat() {
        // Null params start nothing. The first call builds a recurring, pausable timer that fires
        // first after 5 seconds and then every 5 seconds; later calls only resume it.
        if (heartBeatParams == null) return;
        if (liveTimer == null) {
            liveTimer = new FlexibleTimer(this, "heart_beat", new Runnable() {
                @Override
                public void run() {
                    sendHeartBeat(heartBeatParams);
                    // Each beat also flushes the host's pending sticker labels for this stream;
                    // viewers skip this step.
                    stopBeautySticker();
                }
            }).setDelayMillis(5000L).setInterval(5000L).setRecursive(true).setPausable(true);

            TimerManager.getInstance().addTimer(liveTimer);
        } else {
            liveTimer.resume();
        }
    }

    public void enqueueMessage(ChatMessage2 msg) {
        TextRTMManager.getInstance().enqueueMessage(msg);
    }

    protected void enqueueMessage(ChatMessage2 s2, boolean check) {
        TextRTMManager.getInstance().enqueueMessage(s2, check);
    }

    private void registerRtmListeners() {
        // When switching rooms, the messages already held are shown again after 500 ms. Otherwise
        // the held messages are cleared.
        if (isToggleActive()) {
            reactionView.addListDelayed(TextRTMManager.getInstance().getMessages(), true, 500L);
        } else {
            TextRTMManager.getInstance().clearMessages();
        }
        // Removed before being added, so repeated registration leaves exactly one kickout
        // listener.
        TextRTMManager.getInstance().removeKickoutListener(this);
        TextRTMManager.getInstance().addKickoutListener(this);
        TextRTMManager.getInstance().setLiveRoomListener(new TextRTMManager.LiveRoomListener() {
            @Override
            public boolean hasGreatGiftShowing() {
                // A big gift counts as showing while the gift controller still has pending
                // animations.
                return broadcastStatus != null && broadcastStatus.getPendingCount() > 0;
            }

            @Override
            public boolean isShareAwardEnable() {
                return LiveShowActivity.this.isShareAwardEnable();
            }

            @Override
            public int getRoomType() {
                return LiveShowActivity.this.getRoomType();
            }
        });
        TextRTMManager.getInstance().setTextRtmChangedListener(new TextRTMManager.TextRtmChangedListener() {
            @Override
            public void onMessageChanged(List<ChatMessage2> messages, int start, int count) {
                try {
                    if (LiveShowActivity.this.reactionView != null && count > 0) {
                        // The changed range runs from start to start plus count, so start 5 with
                        // count 3 adds messages 5, 6 and 7. A bad range throws, is caught, and
                        // that batch is skipped.
                        List<ChatMessage2> messages1 = messages.subList(start, count + start);
                        for (ChatMessage2 msg : messages1) {
                            LiveShowActivity.this.reactionView.addPending(msg);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Room activity handlers keyed by action name. push_msg type 106 and handleActionMessage look
     * handlers up here. initRoomServices starts them, and releaseMonsterControllers destroys and
     * removes them.
     */
    public final Map<String, RoomActivityHandler> actionHandlers = new ConcurrentHashMap<>();

    /**
     * Static flag. When it is set, WhatsApp and Twitter shares use the user's own cover, and a
     * Messenger share sends no share message.
     */
    public static boolean isSelfCast = false;

    /**
     * The signed-in user's id, used in logs, gift loading, the privacy control query and activity
     * managers.
     */
    protected volatile long userId;
    /**
     * Web views of room activities, one manager per activity id. onShowWebview adds managers or
     * reuses them, and onPause and onResume pause and resume each one.
     */
    public ArrayList<LiveRoomWebManager> pausableList = new ArrayList<>();
    /**
     * Status views of room activities, one manager per activity id. Fast heartbeat replies set
     * their server time, and activity_ceremony actions update them.
     */
    public ArrayList<ActRtmStatusManager> ceremonyList = new ArrayList<>();

    /**
     * Entry animation queue (a VipAnimManager). playVipAnimation drops entries while it is null,
     * and releaseRoomResources destroys it and drops it.
     */
    protected VipAnimManager luckyBagManager;
    /**
     * True from the end of onResume until onPause. onRtmLiveEnd finishes the room at once only
     * while it is true.
     */
    protected boolean isLiveStarted;

    private void stopBeautySticker() {
        if (isCast()) {
            LabelMessageManager.getInstance().flush(streamId);
        }
    }

    private void sendHeartBeat(HeartBeatParams params) {
        // The ping is bound to ON_DESTROY and given the io scheduler. The subscriber times the
        // request and logs the outcome.
        FpnnClient.sendHeartBeat(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), null, params,
                new SimpleSubscriber<ObjectReturn<PingInfo>>(this) {
                    long startTime = System.currentTimeMillis();
                    Map<String, String> map = new HashMap<>();

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        reportPing(false, 0);
                        Timber.d("Ping Error" + errorStatus.toString());
                    }

                    // Does nothing once finishing. Worked example: a reply after 320 ms passes the
                    // server time to ceremonyManager and to every status manager, while a reply
                    // after 700 ms is only logged. A failure logs its duration with status
                    // "failure".
                    void reportPing(boolean success, long now) {
                        if (LiveShowActivity.this.isFinishing()) return;
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        boolean isCastActivity = LiveShowActivity.this instanceof CastActivity;
                        long duration = System.currentTimeMillis() - startTime;

                        if (success && duration < 500) {
                            if (LiveShowActivity.this.ceremonyManager != null) {
                                LiveShowActivity.this.ceremonyManager.updateServerTime(now);
                            }

                            if (!CollectionUtils.isCollectionEmpty(ceremonyList)) {
                                for (ActRtmStatusManager ceremonyManager : ceremonyList) {
                                    ceremonyManager.setServerTime(now);
                                }
                            }
                        }
                        map.put("duration", String.valueOf(duration));
                        map.put("status", success ? "success" : "failure");
                        map.put("stream-id", String.valueOf(getStreamFeedId()));
                        // Host and viewer rooms report under different event names.
                        LogAgent.getInstance().track(isCastActivity ? "actor.biz.p" : "aud.biz.p", map, null);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        // The start time is reset on subscribe, so the duration covers only the
                        // request itself.
                        startTime = System.currentTimeMillis();
                        map.put("start-time", String.valueOf(startTime));
                        map.put("start-time2", AudienceConfig.DATE_FORMAT.format(new Date(startTime)));
                    }

                    @Override
                    public void onNext(ObjectReturn<PingInfo> response) {
                        super.onNext(response);
                        if (response == null) return;
                        PingInfo pingInfo = response.getReturnObject(PingInfo.class);
                        if (pingInfo == null) return;
                        // The offset is server time minus local time: server 1,000,500 with local
                        // 1,000,000 gives +500 ms. A time of 0 or less leaves the offset
                        // unchanged.
                        if (pingInfo.time > 0) {
                            RtmHandler.setTimeOffset(pingInfo.time - System.currentTimeMillis());
                        }
                        reportPing(true, pingInfo.time);
                    }
                });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A live end that was held while the room was not started is handled first.
        if (messageSession != null) {
            startLiveFinish();
        }

        // The screen stays on while the room is visible; onStop clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (barrageHelper != null) {
            barrageHelper.resume();
        }
        if (redEnvelopeManager != null) {
            redEnvelopeManager.resumeGrabbing();
        }
        if (wishTaskManager != null) {
            wishTaskManager.resumePolling();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears keep-screen-on, pauses the hearts and wish-task polling, pauses and resets the
        // red envelope timer, and empties the APNG memory cache.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (barrageHelper != null) {
            barrageHelper.pause();
        }
        if (redEnvelopeManager != null) {
            redEnvelopeManager.pauseTimer();
            redEnvelopeManager.resetStatus();
        }
        if (wishTaskManager != null) {
            wishTaskManager.pausePolling();
        }
        com.github.sahasbhop.apngview.ApngImageLoader.getInstance().clearMemoryCache();
        System.gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // isForeground is static; the red envelope count and wish-task callbacks check it.
        isForeground = false;

        com.github.sahasbhop.apngview.ApngImageLoader.getInstance().pause();
        // Cleared so that a live end during the pause is held in messageSession instead of
        // finishing at once.
        isLiveStarted = false;
        if (!CollectionUtils.isCollectionEmpty(pausableList)) {
            for (LiveRoomWebManager manager : pausableList) {
                manager.pause();
            }
        }
    }

    private boolean isOrientationLocked() {
        return isRankVisible;
    }

    @Override
    protected void onEnterBackground() {
        super.onEnterBackground();
        inBackground = true;
        long streamId = RtmHandler.getCurrentStreamId();
        // Logs only while RTM reports a stream id of 0 or more.
        if (streamId >= 0) {
            Map<String, String> map = new HashMap<>();
            map.put("status", "background");
            map.put("stream-id", String.valueOf(streamId));
            LogAgent.getInstance().track("actor.trans", map, null);
            inBackground = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        isForeground = true;
        // A held live end finishes the room, and the rest of resume is skipped.
        if (messageSession != null) {
            startLiveFinish();
            return;
        }

        if (casterName != null && LocaleUtils.isEnglish()) {
            casterName.setTypeface(Typeface.DEFAULT_BOLD);
        }

        if (inBackground) {
            inBackground = false;
            long streamId = RtmHandler.getCurrentStreamId();
            if (streamId >= 0) {
                Map<String, String> map = new HashMap<>();
                map.put("status", "foreground");
                map.put("stream-id", String.valueOf(streamId));
                LogAgent.getInstance().track("actor.trans", map, null);
            }
        }

        // Shares through apps that report nothing back are judged here on return. LINE and
        // Instagram count as a success and show a toast. WeChat uses the callback activity's flag
        // and shows no toast. CopyLink, the reset value, does nothing.
        switch (shareDestination) {
            case LINE:
                handleShareResult(shareDestination, true, "LINE", "line", true);
                break;
            case Instagram:
                handleShareResult(shareDestination, true, "Instagram", "instagram", true);
                break;
            case WeChatSession:
                handleShareResult(shareDestination, WXCallbackActivity.isShareSucceeded(), "Wechat", "wechat", false);
                break;
            case WeChatTimeline:
                handleShareResult(shareDestination, WXCallbackActivity.isShareSucceeded(), "Wechat Timeline", "wechat_timeline", false);
                break;
        }

        // The keyboard helper is created once, on the first resume, when the root view exists.
        if (keyboardStateHelper == null) {
            keyboardStateHelper = new SoftKeyboardStateHelper(getRootView());
            keyboardStateHelper.addListener(keyboardStateListener);
        }

        if (!CollectionUtils.isCollectionEmpty(pausableList)) {
            for (LiveRoomWebManager manager : pausableList) {
                manager.resume();
            }
        }

        RtmHandler.connectIfNeeded();
        com.github.sahasbhop.apngview.ApngImageLoader.getInstance().resume();
        if (luckyBagManager != null) {
            luckyBagManager.onResume();
        }

        refreshNewMsgRedPoint();
        isLiveStarted = true;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open sheet. Only when nothing was open does the activity handle it,
        // and a failure there falls back to finish.
        if (handleBackPressed() || isFinishing()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    public boolean handleBackPressed() {
        // Priority order: wish-task sheet, then gift panel, then share sheet, then a wish-task
        // view that is visible but not showing. When the wish-task sheet shows over an open gift
        // panel, it hides with false, which keeps paging disabled and the bottom buttons hidden.
        boolean isGifting = giftView != null && giftView.getVisibility() == View.VISIBLE;
        if (mWishTaskBottomView != null && mWishTaskBottomView.isShowing()) {
            hideWishTaskBottom(!isGifting);
        } else if (isGifting) {
            giftPanel.toggleGiftPanel(false);
            setBottomButtonsVisible(true);
        } else if (shareBottomView != null && shareBottomView.isShowing()) {
            hideShareView(true);
        } else if (mWishTaskBottomView != null && mWishTaskBottomView.getVisibility() == View.VISIBLE) {
            hideWishTaskBottom(true);
        } else {
            return false;
        }
        return true;
    }

    public void showCover(StreamFeed args, MeMeDraweeView coverView) {
        if (args == null) {
            return;
        }
        if (coverView != null) {
            coverView.setVisibility(View.VISIBLE);
            ImageLoader.with(coverView)
                    .radius(10)
                    .placeholder(R.drawable.bg_alertview_alert)
                    .load(args.getCoverUrl());
        }
    }


    public void showUserInfo(UserInfoParams params) {
        showUserInfoDialog(params, true);
    }

    /**
     * Show user info dialog.
     *
     * @param params
     */
    public void showUserInfoDialog(UserInfoParams params, final boolean checkNobilityInvisible) {
        // The user is fetched on the io scheduler and the card is shown on the main thread. A
        // finishing activity or a missing user shows nothing.
        if (params == null) return;
        FpnnClient.getUserInfo(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<ObjectReturn<UserInfo>>(this) {
            @Override
            public void onNext(ObjectReturn<UserInfo> response) {
                super.onNext(response);

                if (isFinishing()) return;

                final UserInfo info = response.getReturnObject(UserInfo.class);

                if (info == null) {
                    return;
                }

                // 贵族隐身时不弹出直播间内的用户卡片
                if (checkNobilityInvisible
                        && NobilityUtil.isLowestNobility(info.getInvisible())) {
                    return;
                }

                ChatRoomResp.RoomMember seat = null;
                // A seat is looked up only while the group chat view is visible; otherwise it
                // stays null.
                if (groupChatView.getVisibility() == View.VISIBLE) {
                    seat = groupChatView.getSeatByUid(info.getUid());
                }

                // An open card is dismissed first, so at most one card is on screen.
                if (userInfoDialog != null && userInfoDialog.isShowing()) {
                    userInfoDialog.dismiss();
                }
                userInfoDialog = new UserInfoDialog(LiveShowActivity.this, LiveShowActivity.this, getLiveControlManger(), getStreamFeedId(), seat, info, isPaused);
                userInfoDialog.show();
            }
        });
    }

    public boolean isPortrait() {
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    private void loadPrivMsgControl() {
        SimpleSubscriber<ControlInfo> subscriber = new SimpleSubscriber<ControlInfo>(null) {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }

            @Override
            public void onNext(ControlInfo info) {
                super.onNext(info);

                if (info == null) {
                    return;
                }

                try {
                    ControlInfo.ControlDataList data = info.getData();
                    // The "open" value must be a Boolean. A missing key or a value of another type
                    // throws, is logged, and leaves isPaused unchanged.
                    isPaused = (Boolean) data.getPrivMsg().getPayload().get("open");
                    setLetterBtnVisible(!isPaused);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        };
        // The PrivMsg control is queried for this user, with userId passed as both ids.
        ConfigClient.getInstance().getControlInfo("PrivMsg", userId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    protected void setLetterBtnVisible(boolean open) {

        // open set to true hides the letter button and its dot. false shows the button and
        // refreshes the dot.
        if (letterBtnView == null || newMsgRedPointView == null) {
            return;
        }

        letterBtnView.setVisibility(open ? View.GONE : View.VISIBLE);

        if (open) {
            newMsgRedPointView.setVisibility(View.GONE);
        } else {
            refreshNewMsgRedPoint();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the share helper, then to the Facebook callback manager, then to the
        // promotion helper.
        ShareUtil.handleShareResult(requestCode, resultCode, data, this);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (promotionHelper != null) promotionHelper.onActivityResult(requestCode, resultCode, data);

        boolean success = resultCode == RESULT_OK;
        // Request code 7001 is reported as a WhatsApp share and 7002 as a Twitter share, with
        // RESULT_OK as success.
        if (requestCode == 7001) {
            handleShareResult(ShareBottomViewManager.ShareDestination.Whatsapp, success, "WhatsApp", "whatsapp", true);

        } else if (requestCode == 7002) {
            handleShareResult(ShareBottomViewManager.ShareDestination.Twitter, success, "Twitter", "twitter", true);
        }
    }

    /**
     * Show share.
     * @param isShowToast
     */
    protected void showShareView(boolean isShowToast, String traceSource) {
        // A sheet that is already showing is left alone. The trace source is recorded only when
        // the sheet opens, and paging is disabled while it shows. isFollowed is set in either
        // case.
        if (shareBottomView != null && !shareBottomView.isShowing()) {
            shareBottomView.showWithoutList(isShowToast, false);
            TraceUtils.lastSource = traceSource;
            if (pagedView != null) {
                pagedView.setEnabled(false);
            }
        }

        isFollowed = true;
    }

    void hideShareView(boolean animated) {
        // Hiding always shows the bottom buttons again, even when the sheet was not showing.
        if (shareBottomView != null && shareBottomView.isShowing()) {
            shareBottomView.hideView(animated);
        }
        setBottomButtonsVisible(true);

        isFollowed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.HideShareViewEvent event) {
        hideShareView(event.flag);
    }

    @Subscribe
    public void OnEvent(Events.ShareButtonClickEvent event) {
        // This handler has no thread mode, so it runs on the posting thread. Most destinations log
        // a click before sharing; WeiBo, QQ and Xender do not. The Xender case creates its sender
        // on first use and swallows its errors.
        switch (event.destination) {
            case CopyLink:
                logShareClick("link");
                copyLink();
                break;
            case WeChatTimeline:
                logShareClick("wechat_timeline");
                shareToWechat(ShareUtil.WechatScene.TIMELINE);
                break;
            case WeChatSession:
                logShareClick("wechat");
                shareToWechat(ShareUtil.WechatScene.SESSION);
                break;
            case Instagram:
                logShareClick("instagram");
                shareCover();
                break;
            case Facebook:
                logShareClick("fb");
                shareToFacebook();
                break;
            case Messenger:
                logShareClick("fb_msg");
                shareToMessenger();
                break;
            case Xender:
                try {
                    if (audioEngine == null) {
                        audioEngine = new XenderShareSender(this);
                    }
                    audioEngine.shareOrInstall();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case LINE:
                logShareClick("line");
                shareToLine();
                break;
            case WeiBo:
                shareToWeibo();
                break;
            case QQ:
                shareToQq();
                break;
            case Whatsapp:
                if (streamInfo != null) {
                    String coverString = null;
                    // The host shares its own cover and a viewer the stream cover. Without
                    // streamInfo nothing is shared, but the sheet still hides.
                    if (isSelfCast) {
                        coverString = PersonalInfoHandler.getUserInfo().getCoverUrl();
                    } else if (streamFeed != null) {
                        coverString = streamFeed.getCoverUrl();
                    }
                    logShareClick("whatsapp");
                    shareBottomView.shareToWhatsapp(this, coverString, streamInfo.getTitle(), appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())), false);
                }
                hideShareView(true);
                break;
            case Twitter:
                String coverUrl = null;
                if (isSelfCast) {
                    coverUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
                } else if (streamFeed != null) {
                    coverUrl = streamFeed.getCoverUrl();
                }
                shareToTwitter(coverUrl);
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.MarkerEventJ event) {
        // Marks Instagram as the pending share, so onResume reports it when the user comes back.
        shareDestination = ShareBottomViewManager.ShareDestination.Instagram;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.RedEnvelopeRankEvent event) {
        if (event.data == null) return;

        showRedPacketRank(event.data);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.RedEventRankListEvent event) {
        if (event.rankList == null) return;

        new RedPacketDrawRecordDialog(this, event.rankList).show();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgUnreadChange(MessageModels.EmptyPayload data) {
        refreshNewMsgRedPoint();
    }

    public void refreshNewMsgRedPoint() {
        // The unread check runs on the io scheduler and the dot is set on the main thread, only
        // while isPaused is true; errors are logged.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(IMRequest.hasUnreadMessages());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                               @Override
                               public void call(Boolean hasUnread) {
                                   if (newMsgRedPointView != null && isPaused) {
                                       newMsgRedPointView.setVisibility(hasUnread ? View.VISIBLE : View.INVISIBLE);
                                   }
                               }
                           }
                        , new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e(throwable);
                            }
                        });
    }

    public void shareToFacebook() {
        if (streamInfo == null) {
            return;
        }
        shareToFacebook(streamInfo);
        hideShareView(false);
    }

    private void logShareClick(String dest) {
        if (shareBottomView == null || streamInfo == null) return;
        // A missing trace source is logged as "fixed", the value clickShare uses.
        String traceSource = TraceUtils.lastSource;
        logEvent("live_room_share", dest, "", 0L, traceSource == null ? "fixed" : traceSource);
    }

    private void logShareSuccess(String dest) {
        if (shareBottomView == null || streamInfo == null) return;
        String traceSource = TraceUtils.lastSource;
        logEvent("live_room_share_success", dest, "", 0L, traceSource == null ? "fixed" : traceSource);
    }

    public void shareToMessenger() {
        if (streamInfo == null) {
            return;
        }


        // A new callback manager is made for each share, so onActivityResult hands the dialog
        // result to it.
        callbackManager = ShareUtil.createCallbackManager();
        ShareUtil.shareFacebookDialog(
                this,
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())),
                null,
                callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Timber.e("shared failed %s", error.getMessage());
                    }

                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Timber.d("shared success %s", streamInfo.getShareUrl());
                        // Only the audience sends the share message. The toast, the report and the
                        // log happen for the caster as well. A cancel does nothing.
                        if (!isSelfCast) {
                            sendShareMessage("Messenger", ShareBottomViewManager.ShareDestination.Messenger);
                        }
                        new MemeToast(getApplicationContext(), getString(R.string.share_success)).show();
                        ShareUtil.reportShareSuccess(0, "Messenger");
                        logShareSuccess("fb_msg");
                    }
                }
        );
        hideShareView(true);
    }

    public void shareToLine() {
        if (streamInfo == null) {
            return;
        }

        // The destination is remembered only when the call reports that LINE was opened, so
        // onResume reports a result only then. The sheet hides either way.
        if (ShareUtil.shareToLineWithText(
                this,
                anchorId,
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())),
                "")) {
            shareDestination = ShareBottomViewManager.ShareDestination.LINE;
        }
        hideShareView(true);
    }
    /**
     * Set by disablePagedView and cleared by onKeyboardHidden.
     */
    public boolean isAudioMuted;

    GrabRedPackageDialog grabRedPackageDialog;
    /**
     * Set on every tap of the gift button.
     */
    protected boolean hasSentGift = false;


    public void shareToTwitter(String imageUrl) {
        if (streamInfo == null) return;
        // The tweet text joins the user's nickname, the stream title, and the share URL with
        // channel and room type.
        String tweetStr = getResources().getString(R.string.twitter_live_share,
                PersonalInfoHandler.getUserInfo().getNickName(),
                streamInfo.getTitle(),
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())));
        if (!TextUtils.isEmpty(imageUrl)) {
            // A network image is downloaded first and shared as a local Uri. Any other non-empty
            // string is passed to the text share as is. An empty one shows a failure toast. The
            // sheet hides at once in every case.
            if (com.facebook.common.util.UriUtil.isNetworkUri(com.facebook.common.util.UriUtil.parseUriOrNull(imageUrl))) {
                BitmapUtils.shareImage(imageUrl, new Observer() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Timber.e(e);
                    }

                    @Override
                    public void onNext(Object obj) {
                        handleUri((Uri) obj);
                    }

                    public void handleUri(Uri uri) {
                        boolean shared = ShareUtil.shareToTwitterImage(LiveShowActivity.this, tweetStr, "", uri);
                        if (shared) {
                            shareDestination = ShareBottomViewManager.ShareDestination.Twitter;
                        }
                    }
                });
            } else {
                boolean shared = ShareUtil.shareToTwitterText(this, tweetStr, "", imageUrl);
                if (shared) {
                    shareDestination = ShareBottomViewManager.ShareDestination.Twitter;
                }
            }
        } else {
            new MemeToast(this, getString(R.string.share_failure)).show();
        }
        hideShareView(true);
    }


    public void shareCover() {
        if (streamInfo == null)
            return;
        // The host shares its own cover. A viewer fetches the anchor's profile behind a cancelable
        // progress dialog and shares that cover.
        if (extraViewEnabled) {
            ShareUtil.shareImageUriToInstagram(this, PersonalInfoHandler.getUserInfo().getCoverUrl());
        } else {
            final ProgressDialog progressDialog = new ProgressDialog(this);
            progressDialog.setCancelable(true);
            progressDialog.setCanceledOnTouchOutside(true);
            progressDialog.show();
            UserInfoParams para = new UserInfoParams(streamInfo.getUid());

            FpnnClient.getUserInfo(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), para, new SimpleSubscriber(this) {
                @Override
                public void onNext(Object t) {
                    handleUserInfo((ObjectReturn<UserInfo>) t);
                }

                public void handleUserInfo(ObjectReturn<UserInfo> info) {
                    super.onNext(info);
                    UserInfo userinfo = info.getReturnObject(UserInfo.class);
                    if (userinfo == null) {
                        return;
                    }
                    progressDialog.cancel();
                    ShareUtil.shareImageUriToInstagram(LiveShowActivity.this, userinfo.getCoverUrl());
                    Timber.e(" userinfo = %s", userinfo.toString());

                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    progressDialog.cancel();
                }
            });
        }
        hideShareView(true);
    }


    public void copyLink() {
        if (streamInfo == null)
            return;
        // The copied link carries the channel and room type parameters. The copy is then reported
        // and logged as a share success.
        ShareUtil.copyToClipboard(getApplicationContext(),
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())));
        new MemeToast(this, getString(R.string.copy_link_success)).show();
        hideShareView(true);
        ShareUtil.reportShareSuccess(0, "CopyLink");

        logShareSuccess("link");
    }

    public void shareToWechat(ShareUtil.WechatScene timeline) {
        if (streamInfo == null) {
            Timber.d("curStreamInfo is null");
            return;
        }
        Timber.d("curStreamInfo=%s", streamInfo.toString());
        String sourceShareTitle = streamInfo.getTitle();
        String temp = "";
        if (!isCast()) {
            // The fallback text names the anchor for viewers and the user for the host. It becomes
            // the title only when the stream has no title.
            temp = getResources().getString(R.string.share_text, (streamFeed == null ? "" : streamFeed.getNickname()));
        } else {
            temp = getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
        }
        String shareTitle = StringUtils2.isEmpty(sourceShareTitle) ? temp : sourceShareTitle;

        String remoteUrl = "";
        if (streamFeed == null) {
            remoteUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        } else {
            remoteUrl = ImageLoader.resolveUrl(streamFeed.getCoverUrl());
        }
        // A WeChat-specific share URL is used when the stream has one, otherwise the general share
        // URL.
        ShareUtil.shareToWechatWithImageUrl(shareTitle, temp,
                appendLiveRoomType(UrlParamAppender.appendChannel(TextUtils.isEmpty(streamInfo.getShareUrlWechat()) ? streamInfo.getShareUrl() : streamInfo.getShareUrlWechat())),
                remoteUrl,
                timeline
        );
        // The scene decides which destination onResume will check on return.
        shareDestination = timeline == ShareUtil.WechatScene.SESSION ? ShareBottomViewManager.ShareDestination.WeChatSession : ShareBottomViewManager.ShareDestination.WeChatTimeline;
        hideShareView(true);
    }


    private void shareToQq() {
        if (streamInfo == null) {
            Timber.d("curStreamInfo is null");
            return;
        }
        String remoteUrl = "";
        if (streamFeed == null) {
            remoteUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        } else {
            remoteUrl = ImageLoader.resolveUrl(streamFeed.getCoverUrl());
        }
        String sourceShareTitle = streamInfo.getTitle();

        String shareUrl = TextUtils.isEmpty(streamInfo.getShareUrlWechat()) ? streamInfo.getShareUrl() : streamInfo.getShareUrlWechat();
        String temp = "";
        if (!isCast()) {
            temp = getResources().getString(R.string.share_text, (streamFeed == null ? "" : streamFeed.getNickname()));
        } else {
            temp = getResources().getString(R.string.share_text, PersonalInfoHandler.getUserInfo().getNickName());
        }

        String shareTitle = StringUtils2.isEmpty(sourceShareTitle) ? temp : sourceShareTitle;

        // Set before launching. QQ reports back through onShareResult, not through onResume.
        shareDestination = ShareBottomViewManager.ShareDestination.QQ;
        ShareUtil.shareViaPlatform(LiveShowActivity.this,

                appendLiveRoomType(UrlParamAppender.appendChannel(shareUrl)),
                shareTitle,
                remoteUrl,
                temp
        );
        hideShareView(true);
    }

    private void shareToWeibo() {
        if (streamInfo == null) {
            Timber.d("curStreamInfo is null");
            return;
        }
        String remoteUrl = "";
        if (streamFeed == null) {
            remoteUrl = PersonalInfoHandler.getUserInfo().getCoverUrl();
        } else {
            remoteUrl = ImageLoader.resolveUrl(streamFeed.getCoverUrl());
        }

        String tweetStr = getResources().getString(R.string.twitter_live_share,
                PersonalInfoHandler.getUserInfo().getNickName(),
                streamInfo.getTitle(),
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())));

        // Set before launching; the result comes back through onShareResult.
        shareDestination = ShareBottomViewManager.ShareDestination.WeiBo;
        ShareUtil.shareToSocialPlatform(LiveShowActivity.this, streamInfo.getTitle(), tweetStr, "", remoteUrl);
        hideShareView(true);
    }

    @NonNull
    @OnClick({R.id.btn_share, R.id.btn_chat})
    public void clickShare(View view) {
        // The share button opens the sheet with source "fixed" and logs the tap. The other bound
        // button opens the IM screen.
        if (view.getId() == R.id.btn_share) {
            showShareView(true, "fixed");
            TraceUtils.traceCustomEvent("live_room_click", userId, streamId, "share", "", 0L, "");

        } else {
            Intent intent = new Intent(LiveShowActivity.this, LiveRoomIMActivity.class);
            startActivity(intent);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.StringTypeEvent event) {
        // Only these two event types open the share sheet, with the event's text as the trace
        // source.
        if (event.type == 100001 || event.type == 100006) {
            showShareView(true, event.text);
        }
    }


    protected void onKeyboardHidden() {
        // Puts the room back after typing. The bottom buttons and paging return, immersive mode is
        // applied again, the hours rank hook hears it closed, and the reaction panel leaves its
        // disabled layout.
        Timber.d("键盘隐藏");
        isAudioMuted = false;
        setBottomButtonsVisible(true);
        if (pagedView != null) {
            pagedView.setEnabled(true);
        }
        ScreenUtils.setImmersiveMode(this);
        onHoursRankToggle(false);
        updateReactionPanel(false);
    }

    public String getCountry() {
        return streamInfo == null ? "" : streamInfo.country;
    }

    protected void loadStreamInfo(long sid) {
        // Loads the stream's details into streamInfo, bound to ON_DESTROY.
        FpnnClient.getStreamInfo(LiveShowActivity.this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(), sid,
                new SimpleSubscriber(this) {

                    @Override
                    public void onNext(Object t) {
                        handleStreamInfo((ObjectReturn<StreamInfo>) t);
                    }

                    public void handleStreamInfo(ObjectReturn<StreamInfo> ret) {
                        super.onNext(ret);
                        streamInfo = ret.getReturnObject(StreamInfo.class);
                        // A stream that is not alive sends the host to the finish screen in mode
                        // 3, with cover and uid when a feed exists, and makes a viewer leave.
                        if (streamInfo != null && !streamInfo.isAlive()) {
                            if (isCast()) {
                                Intent finish = new Intent(LiveShowActivity.this, LiveFinishActivity.class);
                                finish.putExtra("live_finish_mode", 3);
                                if (streamFeed != null) {
                                    finish.putExtra("portrait_url", streamFeed.getCoverUrl());
                                    finish.putExtra("anchor_uid", streamFeed.getUid());
                                }
                                finish.putExtra("stream_id", sid);
                                startActivity(finish);
                            } else {
                                exitLiveRoom();
                            }
                        } else if (streamInfo != null) {
                            // Landscape rooms hide the room activity view. Other rooms show it,
                            // unless they are group chats.
                            if (streamInfo.isLandScreenRoom()) {
                                if (niceLiveRoomManager != null) {
                                    niceLiveRoomManager.setVisibility(View.GONE);
                                }
                            } else if (!streamInfo.isGroupChat()) {
                                showNiceLiveRoom();
                            }

                            if (!isCast())
                                onPlaybackChanged();
                            // Then the privacy control and the gift list for this room type are
                            // loaded.
                            loadPrivMsgControl();
                            GiftHandler.getInstance().loadGifts(userId, getRoomType());

                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e);
                    }
                });

    }


    private void showStreamBadNetworkToast() {
        showToast(getString(R.string.stream_bad_network));
    }

    public void exitLiveRoom() {
        // Closes the rank dialog, the grab dialog and the nobility dialog; it does not finish the
        // activity.
        resetRoomViews();
    }

    protected void resetRoomViews() {
        cancelHoursRankDialog();
        if (grabRedPackageDialog != null) {
            grabRedPackageDialog.hideDialog();
        }
        if (nobilityContainer != null) {
            nobilityContainer.dismissDialog();
        }
    }

    protected void showMyBadNetworkToast() {
        showToast(getString(R.string.my_bad_network));
    }

    protected void showToast(String text) {
        MemeToast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    protected void releaseResources() {
        // Drops the gift controller, clears the once-per-stream share marks, releases the SDK
        // handle, cancels the heartbeat, clears the agents and drops the barrage layer. Callers
        // such as goBack and onKickMeOut finish afterwards.
        if (broadcastStatus != null) {
            broadcastStatus.clearAll();
            broadcastStatus = null;
        }
        ShareUtil.clearShared();
        SDKToolkit.releaseHandle();
        if (liveTimer != null) {
            TimerManager.getInstance().cancelTimer(liveTimer.getName());
        }
        if (agentManager != null) {
            agentManager.clearAll();
        }
        if (chatManager != null) {
            chatManager.hideAll();
            chatManager = null;
        }

    }

    protected void handleStreamStatus(String reason, final long pauseVersion) {
        // Runs on the UI thread. A pause in the host's room is ignored, and so is a pause that
        // canShowActivity accepts, which never happens in this class. Otherwise the overlay shows
        // with text for a pause, a ban, a CDN error or a plain end. Anything but a pause also
        // hides the bottom buttons and releases resources.
        runOnUiThread(() -> {
            if (isFinishing()) return;
            boolean isPause = "streamPause".equals(reason);
            if (isPause && extraViewEnabled) {
                Timber.d("主播忽略掉Pause");
                return;
            }
            if (isPause && canShowActivity(true, pauseVersion)) {
                Timber.d("Pk时忽略掉，显示小窗口");
                return;
            } else {
                if (performerStatus != null) {
                    Timber.d("显示performerStatus");
                    performerStatus.setVisibility(View.VISIBLE);
                    updateFollowButton();
                }
                if (performerView != null && isPause)
                    performerView.setImageResource(R.drawable.image_empty_livestop);
                if (performerLiveEnd != null) {
                    performerLiveEnd.setText(isPause ? R.string.live_pause : R.string.live_end);
                }

                if (performerAudience != null) {
                    if (isPause) {
                        performerAudience.setText(R.string.performer_pause);
                    } else {
                        // Each reason also records an exit source: a ban as action-ban, cdn_error
                        // as break, and anything else as action-none.
                        if ("ban".equals(reason)) {
                            performerAudience.setText(R.string.performer_ban);
                            setExitSource("action-ban");
                        } else if ("cdn_error".equals(reason)) {
                            performerAudience.setText(R.string.connection_fail);
                            setExitSource("break");
                        } else {
                            setExitSource("action-none");
                            performerAudience.setVisibility(View.GONE);
                        }
                    }
                }
                if (performerBack != null) {
                    performerBack.setVisibility(View.VISIBLE);
                }
                if (!isPause) {
                    setBottomButtonsVisible(false);
                    releaseResources();
                }
            }
            if (!extraViewEnabled) {
                updateFollowButton();
            } else {
                setBottomButtonsVisible(false);
            }
        });
    }

    protected void hidePerformerStatus(final long version) {
        // The overlay stays when canShowActivity accepts the version. In this class it returns
        // false, so the overlay always hides.
        runOnUiThread(() -> {
            if (canShowActivity(false, version)) {
                Timber.d("Pk时忽略掉，隐藏小窗口");
            } else {
                if (performerStatus != null) {
                    Timber.d("隐藏performerStatus");
                    performerStatus.setVisibility(View.GONE);
                }
            }
        });
    }

    protected void showNiceLiveRoomIfGuestOff() {
        // Guests keep the current view. For everyone else the room activity manager is released.
        if (LoginSession.isGuest()) return;

        if (niceLiveRoomManager == null) {
            return;
        }
        niceLiveRoomManager.release();
    }

    protected void showNiceLiveRoom() {

        // Never shown over a visible group chat, and landscape rooms hide it. The first call needs
        // streamInfo to create the manager; later calls release it and reload it.
        if (groupChatView.getVisibility() == View.VISIBLE) return;
        if (streamFeed != null && streamFeed.isLandScreenRoom()) {
            if (niceLiveRoomManager != null) {
                niceLiveRoomManager.setVisibility(View.GONE);
            }
            return;
        }
        if (niceLiveRoomManager == null) {
            if (streamInfo == null) {
                return;
            }
            niceLiveRoomManager = new NiceLiveRoomActManager(this, this, streamInfo.getStreamId(), streamInfo.getUid());
            onLoadingManager(niceLiveRoomManager);
        } else {
            niceLiveRoomManager.release();
            niceLiveRoomManager.loadIfReady();
        }
    }

    public boolean trySendGift(boolean sendColumn, GiftItem3 giftItem, long duration,
                               String btnTitle, boolean needScroll) {

        // The panel does the sending. Without a panel nothing is sent and false is returned.
        if (giftPanel != null) {
            return giftPanel.sendGiftInternal(sendColumn, giftItem, duration,
                    btnTitle, needScroll, 1);
        }

        return false;
    }

    @OnClick({R.id.btn_gift})
    @Optional
    public void sendGift() {
        hasSentGift = true;
        // While the group button is visible, the picked group count is sent and the picker closes.
        // Otherwise a single gift is sent.
        if (sendLeftView != null && sendLeftView.getVisibility() == View.VISIBLE) {
            if (choiceGroupView != null && choiceGroupView.getVisibility() == View.VISIBLE)
                choiceGroupView.setVisibility(View.GONE);
            giftPanel.sendFromButton(sendLeftView.getGroupGiftNumber());
        } else {
            giftPanel.sendFromButton(1);
        }
    }


    public void bindGiftListeners() {
        // The send button and the picker both report to choiceGroupGiftListener.
        sendLeftView.setListener(choiceGroupGiftListener);
        choiceGroupView.setChoiceGroupGiftListener(choiceGroupGiftListener);
    }

    public void sendGiftItem(GiftItem3 item, long giftCount) {
        sendGiftAndNotify(item, giftCount, true);
    }

    public void sendGiftAndNotify(GiftItem3 item, long giftCount, boolean shouldSendChat) {
        // Shows the user's own gift locally. It returns at once without an item, a gift controller
        // or a user. The message is built from the user's profile and from the group chat
        // receiver, if one is selected.
        if (item == null || broadcastStatus == null) return;
        UserInfo user = PersonalInfoHandler.getUserInfo();
        if (user == null) return;
        ChatRoomResp.RoomMember groupChatUser = giftPanel == null ? null : giftPanel.getGroupChatUser();
        String groupChatUserNick = groupChatUser == null ? "" : groupChatUser.nick;

        GiftMessage giftMsg = new GiftMessage(getStreamFeedId(), item.id, user.getUid(), user.getNickName(),
                user.getPortraitUrl(), item.values, giftCount, user.getLevel());
        giftMsg.setGiftItem(item);
        giftMsg.giftBroadCastUrl = user.giftBroadCastUrl;
        giftMsg.giftIconUrl = user.giftIconUrl;
        giftMsg.customId = user.getCustomId();
        giftMsg.receiverNick = groupChatUserNick;
        giftMsg.roomType = getRoomType();
        giftMsg.noble = user.getNoble();
        giftMsg.invisible = user.getInvisible();

        // A batch gift counts as its batch number, so a batch of 5 records a count of 5.
        if (item.batch && item.batchNumber > 1)
            giftMsg.count = item.batchNumber;
        giftMsg.setComboId(item.comboId);
        giftMsg.userRole = user.getUserRole();

        broadcastStatus.showGiftRecord(giftMsg);

        GiftDescription description = item.getDescription(language);
        item.giftSenderInfo = new GiftSenderInfo(user.getUid(), user.getInvisible(), groupChatUserNick,
                user.getNickName(), user.getPortraitUrl(), giftMsg.getFansBorder());
        item.giftSenderInfo.giftTitle = description == null ? "" : description.getTitle();

        // Face gifts get no animation. A batch of 5 queues 5 animations, and any other gift queues
        // one.
        if (!item.isFaceGift) {
            if (item.batch && item.batchNumber > 1) {
                for (int i = 0; i < item.batchNumber; i++) {
                    broadcastStatus.showGiftAnim(item, giftMsg.isNoAnim);
                }
            } else {
                broadcastStatus.showGiftAnim(item, giftMsg.isNoAnim);
            }
        }

        if (shouldSendChat) {
            String action = description == null ? null : description.getAction();
            // Without a localized action the default send text is used. A batch also adds a second
            // line marked pending.
            if (TextUtils.isEmpty(action)) {
                action = getString(R.string.send_gift);
            }
            giftMsg.receiverNick = groupChatUserNick;
            ChatMessage2 chatMessage = new ChatMessage2(user.getUid(), user.getNickName(),
                    user.getLevel(), action, giftMsg);
            chatMessage.noble = giftMsg.noble;
            chatMessage.invisible = giftMsg.invisible;
            chatMessage.isFirst = giftMsg.isFirst();
            enqueueMessage(chatMessage);
            if (item.batch && item.batchNumber > 1) {
                String batchText = item.getSendBatchMessage(item.batchNumber, language);
                if (!TextUtils.isEmpty(batchText)) {
                    ChatMessage2 batchMessage = new ChatMessage2(user.getUid(), user.getNickName(),
                            user.getLevel(), batchText, giftMsg);
                    batchMessage.pending = true;
                    enqueueMessage(batchMessage);
                }
            }
        }
    }


    /**
     * 是否是群聊房
     */
    public boolean isGroupChatRoom() {
        // Room types 4 and 8 are group chat, 32 is group video and 128 is radio; isSpecialRoomType
        // tests 128 as well.
        return 4 == getRoomType() || 8 == getRoomType();
    }

    public boolean isGroupVideoRoom() {
        return 32 == getRoomType();
    }

    public boolean isRadioRoom() {
        return 128 == getRoomType();
    }

    protected void onRtmLiveEnd(RoomStatsMessage session) {
        runOnUiThread(() -> {
            // An exit source of "normal" is kept. Any other becomes action- followed by the reason
            // code, such as action-3.
            if (!exitSource.equals("normal")) {
                setExitSource("action-" + session.getReasonCode());
            }
            releaseResources();
            Timber.d("rtmLiveEnd : %s", session.toString());
            // Resources are freed at once, but the finish screen waits while the room is not
            // started.
            if (isLiveStarted) {
                startLiveFinish();
            } else {
                messageSession = session;
            }
        });
    }


    private void handleRtmMessage(String broadcastMessage) {
        if (TextUtils.isEmpty(broadcastMessage))
            return;

        // Popup promotions open in the promotion helper and browser ones as a banner activity.
        // Other types do nothing.
        PromotionInfo2 info = JsonUtils.fromJson(broadcastMessage, PromotionInfo2.class);
        if (info == null) return;
        switch (info.getPromotionType()) {
            case TYPE_POPUP:
                showPromotion(info);
                break;
            case TYPE_BROWSER:
                showBanner(info);
                break;
            default:
                if (TextUtils.isEmpty(info.action)) return;
        }
    }

    private boolean isRtmTargetMatch(PromotionInfo2 info) {
        // Everyone always matches. Audience-only promotions match outside the host's room, and
        // streamer-only ones only inside it.
        boolean match = false;
        switch (info.getApplicable()) {
            case TYPE_EVERYONE:
                match = true;
                break;
            case TYPE_AUDIENCE:
                if (!extraViewEnabled)
                    match = true;
                break;
            case TYPE_STREAMER:
                if (extraViewEnabled)
                    match = true;
                break;
        }
        return match;
    }

    /**
     * Set from the nobility container for viewers in rooms that are not landscape, and passed with
     * each viewer list to the audience cache.
     */
    boolean secretEnabled = false;

    /**
     * True while the red packet rank sheet shows.
     */
    public boolean redPacketRankVisible;

    private void showPromotion(final PromotionInfo2 promotionInfo) {
        if (LoginSession.isGuest()) {   // Guest 不显示 promotion 活动
            return;
        }

        // A promotion needs a matching target and a target URL; guests see none.
        if (!isRtmTargetMatch(promotionInfo)) return;

        if (TextUtils.isEmpty(promotionInfo.getTargetUrl())) return;

        runOnUiThread(() -> {
            // The popup waits for the UI thread and needs the window to be attached. The helper is
            // made on first use, and a popup that is already showing blocks a new one.
            if (isFinishing() || !attachedToWindow) {
                return;
            }

            if (promotionHelper == null) {
                promotionHelper = new PromotionHelper(LiveShowActivity.this);
            }
            if (promotionHelper.isShowing()) {
                return;
            }
            final PromotionInfo promotionInfo_ = new PromotionInfo(promotionInfo.getTargetUrl());
            promotionHelper.show(promotionInfo_, false, 0.0F);

        });
    }

    private void showBanner(PromotionInfo2 promotionInfo) {
        // Needs a matching target and a target URL.
        if (!isRtmTargetMatch(promotionInfo)) return;

        if (TextUtils.isEmpty(promotionInfo.getTargetUrl())) return;

        startActivity(BannerNotificationActivity.newIntent(this, promotionInfo.getTargetUrl()));
    }


    /**
     * ReactionMessageCache 回调
     *
     * @param messages 消息列表
     */
    @Override
    public void processMessages(List<ChatMessage2> messages) {
        // The batch is copied before posting, so later changes to the caller's list do not reach
        // it. The copy goes to the reaction view on the main thread and is then emptied.
        final List<ChatMessage2> tmp = new ArrayList<>();
        tmp.addAll(messages);

        StreamingApplication.mainHandler.post(() -> {
            if (isFinishing() || reactionView == null) {
                tmp.clear();
                return;
            }

            reactionView.addPendingList(tmp);
            tmp.clear();
        });

    }


    private boolean isCurrentStream(long liveId) {
        // The host always matches, and so does a viewer without a feed; otherwise the live id must
        // equal the feed's stream id.
        return isCast() || streamFeed == null || liveId == streamFeed.getStreamId();
    }

    public void showGiftMessage(final GiftMessage gift, final GiftItem3 giftItem) {
        showGiftMessage(gift, giftItem, true);
    }

    public void showGiftMessage(final GiftMessage gift, final GiftItem3 giftItem, boolean sendAction) {
        if (gift == null) {
            return;
        }
        gift.roomType = getRoomType();

        ChatMessage2 chatMessage2;
        // Without a known item, or for a mystery gift, the line names the receiver and the diamond
        // value. Otherwise it uses the item's localized action.
        if (giftItem == null || giftItem.isMisteriousGift()) {
            String text = getString(R.string.multi_gift2, gift.receiverNick, String.valueOf(gift.diamond));
            chatMessage2 = new ChatMessage2(gift.getFromUid(), gift.getNickName(),
                    gift.getLevel(), text, gift);
            gift.setGiftItem(giftItem);
        } else {
            GiftDescription desc = giftItem == null ? null : giftItem.getDescription(language);
            String action = desc != null ? desc.getAction() : null;
            chatMessage2 = new ChatMessage2(gift.getFromUid(), gift.getNickName(),
                    gift.getLevel(), action, gift);
            gift.setGiftItem(giftItem);
        }


        // Lines are added only for gifts that the filter lets through, and only when sendAction is
        // set.
        if (!giftFilter.filter(gift, false)) {
            chatMessage2.noble = gift.noble;
            chatMessage2.invisible = gift.invisible;
            if (sendAction) {
                enqueueMessage(chatMessage2);
            }
        }

        // 连击提示 评论
        if (gift.count > 1 && giftItem != null) {
            // A count above 1 with a known item adds a batch line marked pending, for example for
            // a count of 3.
            String text = giftItem.getSendBatchMessage(gift.count, language);
            if (!TextUtils.isEmpty(text)) {
                ChatMessage2 chatMessage3 = new ChatMessage2(gift.getFromUid(), gift.nickName,
                        gift.getLevel(), text, gift);
                chatMessage3.pending = true;
                if (sendAction) {
                    enqueueMessage(chatMessage3);
                }
            }
        }
    }

    /**
     * 更新观众列表。 AudienceListener 接口回调。
     *
     * @param msg 观众列表消息
     */
    @Override
    public void updateAudienceList(ViewerListMessage msg) {
        // Lists for other streams are ignored; a null message still passes through to the adapter.
        if (msg != null && !isCurrentStream(msg.getLiveId())) {
            return;
        }

        if (viewersAdapter != null) {
            StreamingApplication.mainHandler.post(() -> {
                if (viewersAdapter == null || isFinishing()) {
                    return;
                }
                // isFollowPending is true only during the swap, so the list's touch listener
                // consumes touches for that moment.
                isFollowPending = true;
                viewersAdapter.setViewerList(msg);
                if (msg != null && msg.viewerList != null && msg.viewerList.size() > 12 && !totalView.hasFixedSize()) {
                    totalView.setHasFixedSize(false);
                }
                isFollowPending = false;
            });
        }
    }


    /**
     * @param viewers AudienceListener 接口回调。 top3 的user信息
     */
    @Override
    public void updateTop3UserList(List<ViewerInfo> viewers) {
        // The list is cleared first, so null or empty input leaves it empty. Null entries are
        // skipped, and the rest become cards in order.
        if (top3Users == null) {
            top3Users = new ArrayList<>();
        }
        top3Users.clear();

        if (viewers == null || viewers.isEmpty()) {
            return;
        }
        for (int i = 0; i < viewers.size(); ++i) {
            ViewerInfo info = viewers.get(i);
            if (info == null) {
                continue;
            }

            UserCard card = info.toUserCard();

            top3Users.add(card);
        }

    }


    private void handleRewardMessage(String data) {
        // Finishing or empty data does nothing. Parsing and handling run on the UI thread.
        if (isFinishing() || TextUtils.isEmpty(data)) {
            return;
        }

        runOnUiThread(() -> {
            RewardMessage msg = JsonUtils.fromJson(data, RewardMessage.class);
            if (msg == null) {
                return;
            }

            switch (msg.getRewardType()) {
                // 壁咚礼物推送
                case "giftReward":
                    // Only rewards for this user count. With sendAtOnce the gift is sent from the
                    // bag as an auto send; otherwise a bag refresh is scheduled. A gift id unknown
                    // locally is not sent.
                    if (msg.getUid() == PersonalInfoHandler.getUserInfo().getUid()) {
                        if (msg.isSendAtOnce()) {
                            // 自动发送礼物
                            GiftItem3 item = GiftHandler.getInstance().getGiftItem(msg.getGiftId());
                            if (item != null) {
                                item.isAutoSend = true;
                                trySendGift(true, item, 1L, "bag", true);
                            }
                            Logger2.d("onP2PRewardMessage-------\u6536\u5230\u4e00\u4e2a\u58c1\u549a\u793c\u7269 \u81ea\u52a8\u53d1\u9001---"
                                    + msg.getGiftId() + "------");
                        } else {
                            // 刷新背包
                            GiftHandler.getInstance().scheduleBagRefresh();
                        }
                    }
                    break;

                // 分享推送
                case "shareReward":
                    // Share rewards show a dialog with the coin amount.
                    new RewardDialog(LiveShowActivity.this, msg.getMcoin()).show();
                    break;
            }
        });
    }

    private void updateAudienceState(String extraData) {
        // secretEnabled is read first, because the cache needs it together with the list.
        if (!isCast() && !streamFeed.isLandScreenRoom() && nobilityContainer != null) {
            secretEnabled = nobilityContainer.isNobleVisible();
        }

        // 视频房私密座驾逻辑
        audienceListCache.submit(extraData, secretEnabled);

        // While the nobility container shows: a viewer in a group, group video or radio room may
        // use secret mode only when not joined, with the container's limit text. The host, or a
        // viewer without a feed, may not, with the noble_live22 text. Then the noble list is
        // updated.
        if (nobilityContainer != null &&
                nobilityContainer.getVisibility() == View.VISIBLE) {
            String sports = "";
            boolean enabled = true;
            try {
                if (!isCast() && streamFeed != null) {
                    if (streamFeed.isGroupChatRoom() || streamFeed.isGroupVideoRoom() || streamFeed
                            .isRadioRoom()) {
                        if (groupChatJoinContainer != null) {
                            enabled = !groupChatJoinContainer.isJoinActive();
                            sports = getString(groupChatJoinContainer.getNobleLimitResourceId());
                        }
                    }
                } else {
                    enabled = false;
                    sports = getString(R.string.noble_live22);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            nobilityContainer.setCanSetSecret(enabled, sports);
            nobilityContainer.updateNobleList(extraData);
        }

        if (groupChatView.getVisibility() == View.VISIBLE) {
            groupChatView.onGuestListUpdate(extraData);
        }


        // In group video rooms the host passes the list to the group chat manager. A viewer who is
        // listed as a guest but not yet shown stops the room's playback through onRoomStop.
        if (isGroupVideoRoom()) {
            if (isCast()) {
                GroupChatManager.getInstance().onGuestListUpdated(extraData, isCast());
            } else {
                long uid = PersonalInfoHandler.getUserInfo().getUid();

                if (!GroupChatManager.getInstance().isGuestShown(uid) && GroupChatManager
                        .getInstance()
                        .isUidInGuestList(uid, extraData)) {
                    onRoomStop();
                }
            }
        }
    }


    protected void showViewerEnter(String data) {
        VipEnterMessage singleViewer = JsonUtils.fromJson(data, VipEnterMessage.class);
        if (singleViewer == null) {
            return;
        }

        // Entries for other streams are dropped.
        if (singleViewer != null && !isCurrentStream(singleViewer.getLiveId())) {
            return;
        }

        // 是最低贵族 就不走飘屏逻辑
        if (NobilityUtil.isLowestNobility(singleViewer.getInvisible())) {
            return;
        }

        Logger2.d("singleViewer.isHighLevel() : %b", singleViewer.isHighLevel() + " ---> %s", singleViewer.isEventVip + " ---> %s ", Integer.valueOf(singleViewer.getNoble()));

        // Only the first matching kind plays, in this order: an exclusive animation URL, nobility,
        // SVIP, guard, event VIP with a big-fan entry, then high level. A viewer who matches none
        // plays nothing.
        if(!TextUtils.isEmpty(singleViewer.getAniUrl())){
            playVipAnimation(singleViewer, VipTypes.typeExclusive);
        }
        else if (NobilityUtil.isNobility(singleViewer.getNoble())) {
            playVipAnimation(singleViewer, VipTypes.typeNoble);
        } else if (singleViewer.isSvip()) {
            playVipAnimation(singleViewer, VipTypes.typeSvip);
        } else if (singleViewer.isGuard) {
            playVipAnimation(singleViewer, VipTypes.typeGuard);
        } else if (singleViewer.isEventVip && singleViewer.bigFansEnter != null) {
            playVipAnimation(singleViewer, VipTypes.typeR);
        } else if (singleViewer.isHighLevel()) {
            playVipAnimation(singleViewer, VipTypes.typeHeight);
        }
    }

    private void playVipAnimation(VipEnterMessage singleViewer, String typeExclusive) {

        // The message gets its kind and joins the entry animation queue on the UI thread.
        if (isFinishing() || luckyBagManager == null) {
            return;
        }
        runOnUiThread(() -> {
            if (luckyBagManager == null) {
                return;
            }
            singleViewer.setType(typeExclusive);
            luckyBagManager.addMessage(singleViewer);

        });
    }

    protected void addJoinMessage(long uid, String nickname, long level) {

        if (isFinishing() || broadcastStatus == null) {
            return;
        }

        // A join line is kept only while a big gift is pending, and it is queued after that gift
        // ends; otherwise nothing is added.
        if (broadcastStatus.getPendingCount() > 0) {
            ChatMessage2 chat = new ChatMessage2(uid, nickname, level, "", 0, "");
            chat.setType(1);
            if (pendingMessages != null) {
                pendingMessages.add(chat);
            }
        }
    }

    protected void addLevelChangedMessage(String nickname, long uid, String type, int level) {
        if (isFinishing() || broadcastStatus == null) {
            return;
        }

        // Builds a type 4 line with the formatted level text. Like join lines, it is held only
        // while a big gift is pending. 500 ms later updateStreamerLevel runs with the uid
        // argument.
        ChatMessage2 chatMessage = new ChatMessage2(0L, null, 0L, type,
                level, getString(R.string.broadcast_level_changed_hint, nickname,
                Long.valueOf(uid)));
        chatMessage.setType(4);

        if (broadcastStatus.getPendingCount() > 0 && pendingMessages != null) {
            pendingMessages.add(chatMessage);
        }

        mMainHandler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            updateStreamerLevel(uid);
        }, 500L);
    }

    protected void handleBanEvent(String data, LiveActionMessage msg) {
        // Ban and unban apply only to this stream. For the host's own uid in the host's room they
        // change nothing. Otherwise the agent list is updated on the UI thread.
        if ("banViewer".equals(data) || "unbanViewer".equals(data)) {

            if (msg.getLiveId() != getStreamFeedId()) {
                return;
            }

            final long uid = msg.getUid();

            if (uid == LoginSession.getUid() && this instanceof CastActivity) {  //  主播自己被禁言 或者解禁言不刷新列表
                return;
            }

            final boolean ban = "banViewer".equals(data);

            Logger2.d("" + (ban ? "BAN: " : "UNBAN: ") + msg.getUid());

            runOnUiThread(() -> {
                if (ban) {
                    agentManager.ban(uid);
                } else {
                    agentManager.unban(uid);
                }
            });
            return;
        }

        // Any other action hides the performer overlay if it is visible.
        if (performerStatus != null && performerStatus.getVisibility() == View.VISIBLE) {
            runOnUiThread(() -> {
                if (performerStatus != null) {
                    performerStatus.setVisibility(View.GONE);
                }
            });
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreatGiftChanged(Events.CodeEvent event) {
        // Code 0 flushes every held line in order.
        if (event.code == 0 && !pendingMessages.isEmpty()) {
            for (ChatMessage2 msg : pendingMessages) {
                enqueueMessage(msg);
            }
            pendingMessages.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowUserCard(Events.TimeEvent event) {
        // The timestamp field carries the uid of the card to show; 0 shows nothing.
        if (event != null && event.timestamp != 0L) {
            UserInfoParams params = new UserInfoParams(event.timestamp);
            showUserInfo(params);
        }
    }

    public void setBottomButtonsVisible(boolean visible) {
        if (bottomButtons == null) {
            return;
        }

        // Hidden buttons become INVISIBLE, so they keep their space in the layout. The visibility
        // is set only when it changes.
        if (visible && bottomButtons.getVisibility() != View.VISIBLE) {
            bottomButtons.setVisibility(View.VISIBLE);
        } else if (!visible && bottomButtons.getVisibility() == View.VISIBLE) {
            bottomButtons.setVisibility(View.INVISIBLE);
        }
    }

    protected void resetLayout() {
        // Keyboard state, the share sheet, the gift panel and the wish-task sheet all close; the
        // gift panel must exist.
        onKeyboardHidden();
        hideShareView(false);
        giftPanel.toggleGiftPanel(false);
        hideWishTaskBottom(true);
    }


    protected boolean hideRedPacketRank() {
        // The bottom buttons return even when no rank view exists. Returns true only when it hid a
        // visible view, which then slides out.
        setBottomButtonsVisible(true);
        if (bottomRedPacketRankView == null) {
            return false;
        }

        if (pagedView != null) {
            pagedView.setEnabled(true);
        }

        boolean visible = bottomRedPacketRankView.getVisibility() != View.GONE;
        if (visible) {
            bottomRedPacketRankView.setVisibility(View.GONE);
            redPacketRankVisible = false;
            Animation hide = AnimationUtils.loadAnimation(this, R.anim.slide_out_bottom);
            bottomRedPacketRankView.startAnimation(hide);
            return true;
        }
        return false;
    }


    protected void showRedPacketRank(GetRedEnvelope2Response.RedEventRankOutData rankData) {
        // The stub is inflated on first use. The other panels close first, paging is disabled, and
        // the view slides in only when it was hidden.
        if (bottomRedPacketRankView == null) {
            redPacketRankViewStub.setLayoutResource(R.layout.bottom_red_packet_list);
            bottomRedPacketRankView = (BottomRedPacketRankView) redPacketRankViewStub.inflate();
        }
        resetLayout();
        if (pagedView != null) {
            pagedView.setEnabled(false);
        }
        setBottomButtonsVisible(false);
        bottomRedPacketRankView.setRedEventRankOutData(rankData);
        boolean visible = bottomRedPacketRankView.getVisibility() == View.VISIBLE;
        if (!visible) {
            bottomRedPacketRankView.setVisibility(View.VISIBLE);
            redPacketRankVisible = true;
            Animation show = AnimationUtils.loadAnimation(this, R.anim.slide_in_bottom);
            bottomRedPacketRankView.startAnimation(show);
        }
    }


    protected boolean isFollowed() {
        // A room with no anchor, or the user's own room, counts as followed, so the follow button
        // stays hidden. Otherwise the follow list decides.
        if (streamFeed == null || streamFeed.getUid() <= 0L) {
            return true;
        }
        long uid = streamFeed.getUid();
        if (uid == LoginSession.getUid()) {
            return true;
        }
        return PersonalInfoHandler.isFollowed(uid);
    }


    protected boolean updateFollowButton() {
        if (performerFollowText == null) {
            return false;
        }
        // The host never sees the follow button. The method returns whether the anchor is
        // followed.
        if (this instanceof CastActivity) {
            performerFollowText.setVisibility(View.GONE);
            return false;
        }

        boolean followed = isFollowed();
        performerFollowText.setVisibility(followed ? View.GONE : View.VISIBLE);
        return followed;
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.UidOnlyEvent event) {
        UserInfoParams params = new UserInfoParams(event.uid);
        showUserInfo(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(final Events.UidEvent event) {
        UserInfoParams params = new UserInfoParams(event.uid);
        showUserInfo(params);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.ExhibitionEvent event) {
        topAreaExhibitionView.showExhibition(event.message);
    }


    @OnClick(R.id.user_card_info_layout)
    public void seeUsercardInfo(View v) {
        UserInfoParams params = new UserInfoParams(getLiveUid());
        showUserInfo(params);
        TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "minicard", "", 0L, "");
    }


    public void openContribution(String tapTo) {
        // While the group chat shows, the ranking opens with the group chat background; otherwise
        // tapTo is passed to the tabbed view. Both list the live contributor, 30-day and total
        // charts.
        Intent intent = (groupChatView.getVisibility() == View.VISIBLE ? ContributionActivity
                .buildIntentWithResource(LiveShowActivity.this, getLiveUid(), new ChartType[]{
                        ChartType.TYPE_LIVE_CONTRIBUTOR, ChartType.TYPE_30_DAYS, ChartType.TYPE_TOTAL},
                0,
                R.drawable.bg_group_chat_room) : ContributionActivity
                .buildIntentWithTabs(LiveShowActivity.this, getLiveUid(), new ChartType[]{ChartType
                        .TYPE_LIVE_CONTRIBUTOR, ChartType.TYPE_30_DAYS, ChartType.TYPE_TOTAL}, 0,
                        tapTo));

        startActivity(intent);
    }


    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the back key re-enables paging.
        if (keyCode == KeyEvent.KEYCODE_BACK && pagedView != null) {
            pagedView.setEnabled(true);
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedToWindow = true;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Promotion popups close with the window, and attachedToWindow false then blocks new ones.
        if (promotionHelper != null) {
            promotionHelper.dismissPopup();
        }
        attachedToWindow = false;
        HeartView.clearCache();
    }

    private void startLiveFinish() {
        Logger2.d("startLiveFinishAct ");
        // The host goes to the finish screen in mode 1 with its own cover and uid, and the
        // activity finishes. A viewer only leaves. The held session is cleared in both cases.
        liveFinishing = true;
        if (isCast()) {
            Intent intent = new Intent(LiveShowActivity.this, LiveFinishActivity.class);
            intent.putExtra("live_finish_mode", 1);
            intent.putExtra("portrait_url", PersonalInfoHandler.getUserInfo()
                    .getCoverUrl
                            ());
            intent.putExtra("anchor_uid", PersonalInfoHandler.getUserInfo().getUid
                    ());
            intent.putExtra("stream_id", streamId);
            startActivity(intent);
            finish();
        } else {
            exitLiveRoom();
        }
        messageSession = null;
    }

    protected void setUserBanned(boolean ban, long uid) {


        // The server call comes first, and agentManager changes only on success. A ban failure
        // with code 100014 shows a toast; other failures go only to the base subscriber.
        if (ban) {
            final LiveShowActivity activity = this;
            FpnnClient.banUser(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    uid, getStreamFeedId(), new SimpleSubscriber<Object>(this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (errorStatus.getCode() == 100014) {
                                new MemeToast(activity, activity.getString(R.string
                                        .operation_failed)).show();

                            }
                        }

                        @Override
                        public void onNext(Object data) {
                            super.onNext(data);
                            new MemeToast(activity, activity.getString(R.string.tip_banned_ok))
                                    .show();
                            agentManager.ban(uid);
                        }
                    });
        } else {
            final LiveShowActivity activity = this;
            FpnnClient.unbanUser(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    uid, getStreamFeedId(), new SimpleSubscriber<Object>(this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Object data) {
                            super.onNext(data);
                            new MemeToast(activity, activity.getString(R.string.tip_unbanned_ok))
                                    .show();
                            agentManager.unban(uid);
                        }
                    });
        }
    }
	/**
	 * Set by showWishTaskBottom and requestLogin.
	 */
	protected boolean isWishTaskActive = false;
	RelativeLayout performerRootLayout;
	TextView amountText;

	protected void kickUser(UserInfo userInfo) {
		// Kicks the user out of the stream that RTM reports as current. Code 100014 and other
		// failures show different toasts, and success shows op_ok.
		if (userInfo == null) {
			return;
		}
		try {
			FpnnClient.getInstance().kickUserOutLiveRoom(new
					FpnnSecureRequest<TickUserOutReq>(new TickUserOutReq
					(RtmHandler.getCurrentStreamId(), userInfo.getUid()))).subscribeOn(Schedulers.io()).observeOn
							(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<Object>(this) {
				@Override
				public void onError(Throwable e) {
					super.onError(e);
					Context context = LiveShowActivity.this;
					if (errorStatus.getCode() == 100014) {
						new MemeToast(context, context.getString(R.string.operation_failed)).show();
					} else {
						new MemeToast(context, context.getString(R.string.op_failed)).show();
					}
				}

				@Override
				public void onNext(Object result) {
					super.onNext(result);
					Context context = LiveShowActivity.this;
					new MemeToast(context, context.getString(R.string.op_ok)).show();
				}
			});
		} catch (Exception e) {
		}
	}

	private String appendLiveRoomType(String urlString) {
		// Adds the room type as one more query parameter, so the URL is expected to carry a query
		// already: a URL ending in ?ch=a gets &liveRoomType=3 for room type 3. The host reads the
		// type from streamInfo and a viewer from streamFeed; when that is null the URL is returned
		// as is.
		if (isCast()) {
			if (streamInfo == null) {
				return urlString;
			}
			urlString = urlString + ("&liveRoomType=" + streamInfo.newLiveRoomType);
		} else {
			if (streamFeed == null) {
				return urlString;
			}
			urlString = urlString + ("&liveRoomType=" + streamFeed.newLiveRoomType);
		}
		return urlString;
	}

	private void shareToFacebook(final StreamInfo streamInfo) {
		// Logs in asking for publish_actions. When it is granted the link is posted directly;
		// otherwise the share dialog opens. Cancel and error are only logged.
		Timber.d("check publish permission, try to get it");
		final Collection<String> permissions = new ArrayList<>();
		initCallbackManager();
		Timber.d("share url: " + streamInfo.getShareUrl());
		permissions.add("publish_actions");
		ShareUtil.loginFacebookWithPermissions(LiveShowActivity.this, permissions,
				callbackManager, new FacebookCallback<LoginResult>() {
					@Override
					public void onSuccess(LoginResult result) {
						Timber.d("request permission returned");
						if (ShareUtil.hasFacebookPermission("publish_actions")) {
							postToFacebook(streamInfo);
						} else {
							shareWithDialog(streamInfo);
						}
					}

					@Override
					public void onCancel() {
						Timber.d("request permission cancelled");
					}

					@Override
					public void onError(FacebookException error) {
						Timber.d("request permission error = %s", error.getLocalizedMessage());
					}
                });
	}

	private void shareWithDialog(final StreamInfo streamInfo) {
		Timber.d("has no publish permission, share with dialog");
		initCallbackManager();
		ShareUtil.shareFacebookLink(this, null, null, appendLiveRoomType(UrlParamAppender
				.appendChannel(streamInfo.getShareUrl())), null, null,
				null, callbackManager, new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
				Timber.d("share cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				try {
					new MemeToast(LiveShowActivity.this, error.getLocalizedMessage()).show();
					Timber.e("facebook shared failed : %s", error.getMessage());
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				Timber.d("share success");
				try {

					// On success a viewer's room gets the share message. Every success shows a
					// toast and is reported and logged, and errors from these steps are swallowed.
					if (!extraViewEnabled) {
						sendShareMessage("Facebook", ShareBottomViewManager.ShareDestination.Facebook);
					}
					new MemeToast(getApplicationContext(),
							getString(R.string.share_success)).show();

					ShareUtil.reportShareSuccess(0, "Facebook");
					logShareSuccess("fb");
				} catch (Exception e) {
				}
			}
		});
	}

	private void postToFacebook(final StreamInfo streamInfo) {
		Timber.d("has publish permission, post directly");
		ShareUtil.shareFacebookUrl(appendLiveRoomType(UrlParamAppender
				.appendChannel(streamInfo.getShareUrl())), new FacebookCallback<Sharer.Result>() {
			@Override
			public void onCancel() {
				Timber.d("publish cancelled");
			}

			@Override
			public void onError(FacebookException error) {
				try {
					new MemeToast(LiveShowActivity.this, error.getLocalizedMessage()).show();
					Timber.e("facebook post failed : %s", error.getMessage());
				} catch (Exception e) {
				}
			}

			@Override
			public void onSuccess(Sharer.Result result) {
				Timber.d("publish success");
				try {
					if (!extraViewEnabled) {
						sendShareMessage("Facebook", ShareBottomViewManager.ShareDestination.Facebook);
					}
					new MemeToast(getApplicationContext(),
							getString(R.string.share_success)).show();

					ShareUtil.reportShareSuccess(0, "Facebook");
					logShareSuccess("fb");
				} catch (Exception e) {
				}
			}
		});
	}

	private void initCallbackManager() {
		// Built once and reused by the Facebook login and dialog flows.
		if (callbackManager == null)
			callbackManager = ShareUtil.createCallbackManager();
	}

	public void requestLogin(final LoginAction action) {
		// The action is kept in pendingLoginAction, and the chooser opens on the UI thread with
		// that action's source string.
		pendingLoginAction = action;
		runOnUiThread(() -> LoginActivity.startLoginChooser(this, action == LoginAction.FOLLOW_CAST ? "follow" : action == LoginAction.FOLLOW_USER ? "follow" : action == LoginAction.SEND_GIFT ? "gift" : action == LoginAction.SEND_MSG ? "chat" : action == LoginAction.SEND_LIKE ? "like" : "live_room_auto"));
		isWishTaskActive = true;

	}

	protected void reportNetwork(NetworkReport info) {
		// The report carries the stream id and is bound to ON_DESTROY.
		info.addExtraData("streamId", Long.toString(streamId));
		SimpleSubscriber subscriber = new SimpleSubscriber<>(this);
		subscriber.setRumObject(RumMonitor.startTrace("Java reportEvent rest/network/report",
				info.toString().length()));
		bindLifeCycle(ConfigClient.getInstance().reportEvent(info).subscribeOn(Schedulers.io())
                        .subscribe(subscriber), BaseActivity.LifeCycleEvent.ON_DESTROY);
	}

	public static void logEvent(String event, String param1, String param2, long target, String param3) {
		// Static, so it reads the host and stream ids from RTM rather than from this room.
		TraceUtils.traceCustomEvent(event, RtmHandler.getHostId(), RtmHandler.getCurrentStreamId(), param1, param2,
				target, param3);
	}

	// 关闭直播间
	@OnClick(R.id.left_container)
	public void goBack() {
		// Leaving records goBack, frees resources and finishes.
		setExitSource("goBack");
		releaseResources();
		finish();
	}

	protected void setExitSource(String exitSource) {
		// An empty source is ignored, so the last source set stays.
		if (!TextUtils.isEmpty(exitSource)) {
			this.exitSource = exitSource;
		}
	}

	public void setRightImageClickListener(DialogInterface.OnClickListener listener) {
		// The confirm text depends on the room: host exit, group chat or group video hangout, or
		// plain viewer exit. Both buttons call the same listener.
		AlertDialog.Builder alert = new AlertDialog.Builder(this);
		if (extraViewEnabled) {
			alert.setTitle(R.string.app_name).setMessage(R.string.sure_exit_cast);
		} else {
			// 如果是多人直播间 提示语不一样
			if (streamFeed != null && (streamFeed.isGroupChatRoom() || streamFeed.isGroupVideoRoom
					())) {
				alert.setTitle(R.string.app_name).setMessage(R.string.multi_hangout1);
			} else {
				alert.setTitle(R.string.app_name).setMessage(R.string.sure_exit_audience);
			}
		}
		alert.setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R
				.string.cancel, listener).show();
	}

	protected void finishWithStatus(String status) {
		// Reports a stop with finish code 0.
		reportStop(status, 0);
	}

	protected void reportStop(String status, long finish_code) {
		// An empty status reports nothing. The event name differs for host and viewer.
		if (TextUtils.isEmpty(status)) {
			return;
		}
		final boolean isCast = this instanceof CastActivity;
		Map<String, String> paramsMap = new HashMap<>();
		paramsMap.put("status", status);
		paramsMap.put("finish-code", String.valueOf(finish_code));
		paramsMap.put("stream-id", String.valueOf(getStreamFeedId()));
		String action = isCast ? "actor.biz.stop" : "aud.biz.stop";
		LogAgent.getInstance().reportEvent(action, paramsMap, null);

	}

	/**
	 * 跳转到最底部按钮
	 */
	@Nullable
	@OnClick(R.id.show_more_msg)
	public void onShowMoreMsgClick() {
		reactionView.scrollToBottom();
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void OnEvent(Events.MedalEvent event) {
		if (event == null) {
			return;
		}
		// A medal for the host's uid triggers onRoomLoaded. The viewer list is refreshed, and so
		// is an open card whose medal id matches.
		if (event.uid == RtmHandler.getHostId()) {
			onRoomLoaded();
		}

		if (viewersAdapter != null) {
			viewersAdapter.onMedalInfo(event);
		}
		if (userInfoDialog != null && userInfoDialog.isShowing() && userInfoDialog.getUserInfo() != null && userInfoDialog.getUserInfo().getMedalId() == event.id) {
			userInfoDialog.updateMedal();
		}
	}

	@Override
	public void onGetAgents() {
		// Remembers whether the user is already an agent, so the add-agent alert does not show for
		// them.
		agentAlertShown = agentManager.isAgent(LoginSession.getUid());
	}

	@Override
	public void onAgentOk() {
		// Redraws the viewer list and an open card's agent icon on the UI thread.
		runOnUiThread(() -> {
			if (isFinishing()) {
				return;
			}
			if (viewersAdapter != null) {
				try {
					viewersAdapter.notifyDataSetChanged();
				} catch (Exception e) {
				}
			}
			if (userInfoDialog != null && userInfoDialog.isShowing()) {
				userInfoDialog.updateAgentIcon();
			}
		});
	}

	@Override
	public ILiveControlManager getLiveControlManger() {
		return agentManager;
	}

	// 公共活动监听器
	@Override
	public void onRedEnvelopeAvailable(boolean status, LiveRoomActBean actBean) {
		Timber.e("LiveRoomActBean onRedEnvelopeAvailable");
		// A new manager replaces the old one each time. Polling starts only for the REDENVELOPE
		// activity code.
		if (status) {
			redEnvelopeManager = new RedEnvelopeManager(this, streamId, streamInfo.getUid(), PersonalInfoHandler
					.getUserInfo().getUid(), actBean.roomActPostion());

			if (actBean.activityCode() == GetLiveRoomListEventResponse.ActivityCode.REDENVELOPE) {
				redEnvelopeManager.startPolling();
			}
		}
	}

	// 公共活动监听器
	@Override
	public void onRedEnvelopeStop(boolean status) {
		if (status) {
			onNativeRedEnvelopeClose();
		}
	}

	@Override
	public void onNativeRedEnvelopeStart(boolean status, PollRedEventResponse.PollRedEventData eventData) {
		Timber.e("onNativeRedEnvelopeStart, %d , %b", eventData.getMaxPoint(), status);
		// 布局不存在的时候 返回
		if (getRedEnvelopeNativeView(eventData.getMaxPoint(), 1) == null) {
			return;
		}

		if (status) {
			// 恢复初始化视图
			setRedEnvelopeVisible(false, 1);
			progressBar.setVisibility(View.VISIBLE);
			// 进度文本
			progressText.setVisibility(View.VISIBLE);
			// 设置最大进度
			progressBar.setMaxCount(eventData.getMaxPoint());
			// Points above the maximum are clamped, so 120 points of 100 show 100.
			progressBar.setCurrentCount(Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint()));
			playCoinAnim(avatarImage);
		}

		// 进度刷新
		if (progressBar.getCurrentCount() < Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint())) {
			// The glow plays only when the points went up since the last update.
			playUpdateAnim(envelopeGlowRight);
			progressBar.setCurrentCount(Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint()));

		}

		// 进度文本改变 取最小
		progressText.setText(String.valueOf(Math.min(eventData.getCurrentPoints(), eventData.getMaxPoint())) + "/ " +
				String.valueOf(eventData.getMaxPoint()));
		// The text is the current value, then the maximum, for example "80/ 100".
		setRedEnvelopeViewVisible(true);
	}

	/**
	 * @param status    状态
	 * @param countdown 倒计时
	 */
	@Override
	public void onNativeRedEnvelopeStartGrabbing(boolean status, int countdown) {
		// The open panel is built in mode 1 if needed; without it nothing shows. A started grab
		// plays the burst and slides the panel in. The countdown text is updated on every call.
		if (!checkRedEnvelopeOpenLayout(1, null)) {
			return;
		}
		if (status) {
			getRedEnvelopeNativeView(redEnvelopeManager.getMaxPoint(), 1);
			playBoomAnim(envelopeGrabIcon);
			// 抢红包字样
			showGrabbingRedEnvelope();
		}
		// 抢到的倒计时
		countdownText.setText(countdown + "s");
	}

	@Override
	public void onNativeRedEnvelopeClose() {
		// 移除本地红包
		Timber.e("onNativeRedEnvelopeClose");

		// Runs on the UI thread, and only when a manager with a position exists. The envelope
		// layout's children are replaced by a fresh stub with the holder's inflated id, and the
		// layout reference is dropped so the next envelope inflates a new view. Every cached APNG
		// is stopped and dropped.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					if (redEnvelopeManager == null || redEnvelopeManager.getRoomActPosition() == null) {
						return;
					}
					redEnvelopeManager.releaseTimers();
					performerRootLayout.removeAllViews();
					performerRootLayout.setOnClickListener(null);
					ViewGroup.LayoutParams layoutParamsA = new ViewGroup
							.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
							.MATCH_PARENT);
					ActPagerHolder actPagerHolder = roomActHolders.get(redEnvelopeManager.getRoomActPosition());
					// 用新的占位 ViewStub 替换掉红包布局
					ViewStub viewStubA = new ViewStub(LiveShowActivity.this);
					viewStubA.setLayoutParams(layoutParamsA);
					viewStubA.setInflatedId(actPagerHolder.inflatedId);
					actPagerHolder.viewStub = viewStubA;
					performerRootLayout.addView(viewStubA);
					if (countdownAnimator != null && countdownAnimator.isRunning()) {
						countdownAnimator.end();
					}
					setRedEnvelopeVisible(false, 1);
					performerRootLayout = null;
					if (apngDrawableLeft != null) {
						apngDrawableLeft.stop();
						apngDrawableLeft = null;
					}
					if (apngDrawableRight != null) {
						apngDrawableRight.stop();
						apngDrawableRight = null;
					}

					if (apngDrawableCenter != null) {
						apngDrawableCenter.stop();
						apngDrawableCenter = null;
					}
					if (apngDrawableBottom != null) {
						apngDrawableBottom.stop();
						apngDrawableBottom = null;
					}
				} catch (Exception e) {
					Timber.e(e);
				}
			}
		});

	}

	/**
	 * @param win    抢红包结果
	 * @param amount 为 1 时播放开红包动画
	 */
	@Override
	public void onNativeGrabedRedEnvelope(GrabRedEnvelopeInfo win, int amount) {
		// Each outcome shows its panel and traces the grab with envelope id, amount and code. A
		// win with an unknown code and a loss both show the no-win panel with amount 0.
		Timber.e("onNativeGrabedRedEnvelope");
		if (win.isWin()) {
			GrabRedEnvelopeInfo.ResultCode code = win.getCode();
			if (code == null) {
				return;
			}
			switch (code) {
				case EXPERIENCE:
					showExpRedEnvelope(win.getAmount(), amount);
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), win.getAmount(), win.getCode().toString());
					break;
				case MCOIN:
					showMcoinRedEnvelope(win.getAmount(), amount);
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), win.getAmount(), win.getCode().toString());
					break;
				case VCURRENCY:
					showHeartRedEnvelope(win.getAmount(), amount);
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), win.getAmount(), win.getCode().toString());
					break;
				default:
					showRedEnvelopeNoWin();
					TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
							(), "notification", win.getEnvelopeId(), 0, "no win");
					break;
			}
		} else {
			showRedEnvelopeNoWin();
			TraceUtils.traceCustomEvent("redpacket_grab", streamInfo.getUid(), streamInfo.getStreamId
					(), "notification", win.getEnvelopeId(), 0, "no win");
		}

	}

	@Override
	public void onNativeRedEnvelopeCooling(boolean status) {
		// Cooling ends the countdown, closes the open panel, and shows the cooling icon in place
		// of the progress group.
		if (status) {
			setRedEnvelopeVisible(false, 1);
			if (countdownAnimator != null && countdownAnimator.isRunning()) {
				countdownAnimator.end();
			}
			RelativeLayout redLayout = getRedEnvelopeNativeView(redEnvelopeManager.getMaxPoint(), 1);
			if (redLayout == null) {
				return;
			}
			if (apngDrawableLeft != null) {
				apngDrawableLeft.stop();
			}
			// 进度组设置不可见
			avatarImage.setVisibility(View.INVISIBLE);
			envelopeGlowRight.setVisibility(View.INVISIBLE);
			envelopeGrabIcon.setVisibility(View.INVISIBLE);
			// 红包图标变为 cooling
			redEnvelopeIcon.setImageResource(R.drawable.ic_red_n);
			redEnvelopeIcon.setVisibility(View.VISIBLE);
			// 进度条隐藏
			progressBar.setVisibility(View.INVISIBLE);
			progressText.setVisibility(View.INVISIBLE);
			setRedEnvelopeViewVisible(true);
		}
	}

	// 用户没有抽到奖
	private void showRedEnvelopeNoWin() {
		toggleOpenAnim(animImage, false);
		grabLayout.setVisibility(View.VISIBLE);
		// Room type 0 uses the plain empty image and 1 the PK one. The grab button is disabled,
		// and the countdown and amount hide.
		if (currentRoomType == 0) {
			envelopeImage.setImageResource(R.drawable.bg_red_envelope_getnon);
		} else if (currentRoomType == 1) {
			envelopeImage.setImageResource(R.drawable.pk_red_null);
		}
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		amountPanel.setVisibility(View.INVISIBLE);
	}

	private void showMcoinRedEnvelope(int mcoin, int gradOrOpen) {
		// 1 是抢开
		if (gradOrOpen == 1) {
			toggleOpenAnim(animImage, true);
		}
		// Coins and experience use the same panel, each with its own image and currency icon; mode
		// 1 also plays the open loop.
		amountText.setText(String.valueOf(mcoin));
		envelopeImage.setImageResource(R.drawable.bg_red_envelope_get_mcoin);
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		currencyIcon.setImageResource(R.drawable.ic_redenvelope_mbean);
		amountPanel.setVisibility(View.VISIBLE);
		grabLayout.setVisibility(View.INVISIBLE);
	}

	private void showExpRedEnvelope(int exp, int gradOrOpen) {
		// 1 是抢开
		if (gradOrOpen == 1) {
			toggleOpenAnim(animImage, true);
		}
		amountText.setText(String.valueOf(exp));
		envelopeImage.setImageResource(R.drawable.bg_red_envelope_get_exp);
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		currencyIcon.setImageResource(R.drawable.ic_redenvelope_exp);
		amountPanel.setVisibility(View.VISIBLE);
		grabLayout.setVisibility(View.INVISIBLE);
	}

	private void showHeartRedEnvelope(int hearthAmount, int gradOrOpen) {
		// 1 是抢开
		if (gradOrOpen == 1) {
			toggleOpenAnim(animImage, true);
		}
		amountText.setText(String.valueOf(hearthAmount));
		// The heart image follows the room type, like the no-win image.
		if (currentRoomType == 0) {
			envelopeImage.setImageResource(R.drawable.bg_red_envelope_get_heart);
		} else if (currentRoomType == 1) {
			envelopeImage.setImageResource(R.drawable.pk_red_result_heart);
		}
		envelopeButton.setClickable(false);
		countdownText.setVisibility(View.INVISIBLE);
		currencyIcon.setImageResource(R.drawable.ic_redenvelope_heart);
		amountPanel.setVisibility(View.VISIBLE);
		grabLayout.setVisibility(View.INVISIBLE);
	}

	// 开始抢红包
	private void showGrabbingRedEnvelope() {
		// 倒计时文字开始出现
		countdownText.setVisibility(View.VISIBLE);
		// 图片变为 抽红包
		envelopeImage.setImageResource(R.drawable.image_grabbing_red_envelope);
		// 按钮点击
		envelopeButton.setClickable(true);
		// The grab image shows, the button is enabled, the result panels hide and the open loop
		// starts. The panel then slides in, and the open container shows when the slide starts.
		envelopeImage.setVisibility(View.VISIBLE);
		// 领取隐藏
		if (grabLayout != null) {
			grabLayout.setVisibility(View.INVISIBLE);
		}
		// 数量隐藏
		if (amountPanel != null) {
			amountPanel.setVisibility(View.INVISIBLE);
		}
		toggleOpenAnim(animImage, true);
		if (pkLayout != null) {
			pkLayout.setVisibility(View.INVISIBLE);
		}
		if (animImage != null) {
			animImage.setVisibility(View.INVISIBLE);
		}
		setRedEnvelopeVisible(true, 1);
		slideInOpenLayout(redEnvelopeLayout);
	}
    TextView bubbleSubtitleText;
    ViewGroup bubbleContainer;
    ValueAnimator fadeOutAnimator;
    int openLayoutHeight;
    float openLayoutY;
    /**
     * Packaged APNG assets for the coin loop, the burst and the update glow.
     */
    private static final String ANIM_URL_COIN = "assets://apng/red_envelope_circulate.png";
    private static final String ANIM_URL_BOOM = "assets://apng/red_envelope_boom.png";
    private static final String ANIM_URL_UPDATE = "assets://apng/red_envelope_update.png";

    private void slideInOpenLayout(final View view) {
        // The animator is built once, so its start offset comes from the first call: y 300 with
        // height 600 starts at -900, above the top, and a view that is not laid out yet starts at
        // -2400. It waits 400 ms and runs for 500 ms.
        if (fadeOutAnimator == null) {
            float startY = view.getHeight() > 0 ? 0.0f - view.getY() - view.getHeight() : -2400.0f;
            fadeOutAnimator = ValueAnimator.ofFloat(startY, 0);
            fadeOutAnimator.setTarget(view);
            fadeOutAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            fadeOutAnimator.setStartDelay(400);
            fadeOutAnimator.setDuration(500);
            fadeOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    view.setTranslationY((Float) valueAnimator.getAnimatedValue());
                }
            });
            fadeOutAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (pkLayout != null) {
                        pkLayout.setVisibility(View.VISIBLE);
                    }
                    if (animImage != null) {
                        animImage.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        fadeOutAnimator.start();
    }

    private void playScaleInAnimation(final View object) {
        // Scales the view from 0 to full size in 300 ms, showing the open container and hiding the
        // anim image when it starts.
        if (object != null) {
            AnimatorSet set = new AnimatorSet();
            set.setDuration(300);
            set.playTogether(ObjectAnimator.ofFloat(object, "scaleX", 0, 1),
                             ObjectAnimator.ofFloat(object, "scaleY", 0, 1));
            set.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (pkLayout != null) {
                        pkLayout.setVisibility(View.VISIBLE);
                    }
                    if (animImage != null) {
                        animImage.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            set.start();
        }
    }

    private void startRotateAnimation(final View view) {
        // countdownAnimator is shared with startRedEnvelopeAnimation and built by whichever runs
        // first, so its repeat count and listeners stay as that first build set them.
        if (countdownAnimator == null) {
            countdownAnimator = new ObjectAnimator();
            // One half turn per 600 ms for the remaining time, plus a few extra turns
            countdownAnimator.setRepeatCount(
                    redEnvelopeManager.getRemainingTime() > 0 ? redEnvelopeManager.getRemainingTime() * 1000
                                                                / 600 + 4 : 35);
            // Worked example: 10 seconds left gives 10000 / 600 = 16 by integer division, plus 4,
            // so 20 repeats. No time left gives 35.
            countdownAnimator.setTarget(view);
            countdownAnimator.setDuration(600L);
            final FlipAnimationListener flipListener = new FlipAnimationListener(view);
            countdownAnimator.addUpdateListener(flipListener);
            countdownAnimator.addListener(new Animator.AnimatorListener() {
                                              boolean flipping = false;

                                              @Override
                                              public void onAnimationStart(Animator animation) {

                                              }

                                              @Override
                                              public void onAnimationEnd(Animator animation) {
                                                  // Ending without a result shows no win, resets the
                                                  // manager and lets it grab again; the flag is then
                                                  // reset.
                                                  if (!flipping && redEnvelopeManager != null) {
                                                      showRedEnvelopeNoWin();
                                                      redEnvelopeManager.resetStatus();
                                                      redEnvelopeManager.resumeGrabbing();
                                                  }
                                                  flipping = false;
                                              }

                                              @Override
                                              public void onAnimationCancel(Animator animation) {
                                                  flipping = true;
                                              }

                                              @Override
                                              public void onAnimationRepeat(Animator animation) {
                                                  // Each half turn checks for a result. Once it has
                                                  // arrived, the next turn runs from 180 to 360
                                                  // degrees and the result is shown in mode 1, which
                                                  // plays the open animation.
                                                  if (flipping || redEnvelopeManager == null) {
                                                      animation.end();
                                                      return;
                                                  }
                                                  if (redEnvelopeManager.getGrabResult() != null) {
                                                      flipping = true;
                                                      countdownAnimator.setFloatValues(180.0f, 360.0f);
                                                      flipListener.setFlipping(true);
                                                      onNativeGrabedRedEnvelope(redEnvelopeManager.getGrabResult(),
                                                                                1);
                                                  }
                                              }
                                          });
        }
        if (countdownText != null) {
            countdownText.setVisibility(View.GONE);
        }
        if (animImage != null) {
            animImage.setVisibility(View.INVISIBLE);
        }

        // Every grab starts with a half turn from 0 to 180 degrees.
        countdownAnimator.setFloatValues(0, 180);
        countdownAnimator.start();
    }

    private void showNoticeBubble(int count) {
        // Built once with a top arrow and a 5-second auto-dismiss. For a right-side slot the arrow
        // sits 162 dp in and the bubble moves 130 dp left. Later calls toggle it, using its last
        // spot when it has one.
        if (null == redEnvelopeManager) {
            return;
        }
        if (null == bubbleView) {
            int[] location = new int[2];
            performerRootLayout.getLocationInWindow(location);
            BubblePopup.BubbleBuilder builder =
                    new BubblePopup.BubbleBuilder(this, R.layout.item_red_envelope_notice_bubble);
            builder.setArrowDirection(ArrowDirection.TOP);

            if (redEnvelopeManager.getRoomActPosition().isRight()) {
                builder.setArrowPosition(ScreenUtils.dpToPx(LiveShowActivity.this, 162.0f));
            }
            builder.setDismissDelay(TimeUnit.SECONDS.toMillis(5));
            builder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bubbleView != null) {
                        bubbleView.dismiss();
                    }
                }
            });
            builder.setText(String.format(getString(R.string.red_envelope_notice), count));
            bubbleView = builder.build();
            bubbleView.setOutsideTouchable(true);
            bubbleView.setWidth((int) getResources().getDimension(R.dimen.red_envelope_notice_width));
            if (redEnvelopeManager.getRoomActPosition().isRight()) {
                location[0] = location[0] - ScreenUtils.dpToPx(LiveShowActivity.this, 130.0f);
            }
            bubbleView.showAtLocation(performerRootLayout, Gravity.NO_GRAVITY, location[0],
                                      location[1] + performerRootLayout.getHeight());
        } else {
            if (bubbleView.isShowing()) {
                bubbleView.dismiss();
            } else {
                if (bubbleView.hasLocation()) {
                    bubbleView.showAtLastLocation(performerRootLayout);
                } else {
                    int[] location = new int[2];
                    performerRootLayout.getLocationInWindow(location);
                    if (redEnvelopeManager.getRoomActPosition().isRight()) {
                        location[0] = location[0] - ScreenUtils.dpToPx(LiveShowActivity.this, 130.0f);
                    }
                    bubbleView.showAtLocation(performerRootLayout, Gravity.NO_GRAVITY, location[0],
                                              location[1] + performerRootLayout.getHeight());
                }
            }
        }
    }

    private void toggleOpenAnim(@NonNull ImageView imageView, boolean on) {
        // The first call loads the asset and stores the drawable, then calls itself again after a
        // successful load to start it. A load error drops the drawable and loads again, and any
        // exception drops it too. Turning it off stops it and hides the view.
        try {
            if (on) {
                if (null == apngDrawableBottom) {
                    ApngUtil.loadApngWithCallback("assets://apng/red_envelope_open.png", imageView,
                                                  new ApngImageLoaderCallback() {
                                                      @Override
                                                      public void onLoadFinish(final boolean success, String imageUri,
                                                                               View view) {
                                                          final ApngDrawable apngDrawable = ApngDrawable.getFromView(view);
                                                          if (null != apngDrawable) {
                                                              apngDrawableBottom = apngDrawable;
                                                              ((ImageView) view).setImageDrawable(apngDrawableBottom);
                                                              apngDrawableBottom.setOnErrorListener(new ApngDrawable.OnErrorListener() {
                                                                  @Override
                                                                  public void onError() {
                                                                      Logger2.e("redEnvelopOpenDrawable onError");
                                                                      apngDrawableBottom = null;
                                                                      toggleOpenAnim((ImageView) view, true);
                                                                  }
                                                              });
                                                              apngDrawableBottom.setVisible(true, false);
                                                              // Integer.MAX_VALUE plays make the loop run on for
                                                              // the envelope's lifetime.
                                                              apngDrawableBottom.setNumPlays(Integer.MAX_VALUE);
                                                          }
                                                          if (success) {
                                                              toggleOpenAnim((ImageView) view, true);
                                                          }
                                                      }
                                                  }, null);
                } else {
                    if (!apngDrawableBottom.isRunning()) {
                        apngDrawableBottom.start();
                    }
                    if (imageView.getVisibility() != View.VISIBLE) {
                        imageView.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (null != apngDrawableBottom && apngDrawableBottom.isRunning()) {
                    apngDrawableBottom.stop();
                }
                imageView.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
            Logger2.e(e);
            apngDrawableBottom = null;
        }
    }

    private void playUpdateAnim(final ImageView imageView) {
        if (imageView == null) {
            return;
        }
        // Runs on the UI thread. The first call hides the view while the asset loads and calls
        // itself again once it succeeds. Later calls show the view and play once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (null == apngDrawableCenter) {
                        imageView.setVisibility(View.INVISIBLE);
                        ApngImageLoaderCallback apngImageLoaderCallback = new ApngImageLoaderCallback() {
                            @Override
                            public void onLoadFinish(final boolean success, String imageUri, View view) {
                                apngDrawableCenter = ApngDrawable.getFromView(view);
                                if (success && null != apngDrawableCenter) {
                                    ImageView imageView = ((ImageView) view);
                                    imageView.setImageDrawable(apngDrawableCenter);
                                    apngDrawableCenter.setOnErrorListener(new ApngDrawable.OnErrorListener() {
                                        @Override
                                        public void onError() {
                                            Logger2.e("redEnvelopeUpdateDrawable onError");
                                            apngDrawableCenter = null;
                                        }
                                    });
                                    apngDrawableCenter.setVisible(true, false);
                                    apngDrawableCenter.setNumPlays(1);
                                    playUpdateAnim(imageView);
                                }
                            }
                        };
                        ApngUtil.loadApngWithCallback(ANIM_URL_UPDATE, imageView, apngImageLoaderCallback, null);
                    } else {
                        if (imageView.getVisibility() != View.VISIBLE) {
                            imageView.setVisibility(View.VISIBLE);
                        }
                        if (!apngDrawableCenter.isRunning()) {
                            apngDrawableCenter.start();
                        }
                    }
                } catch (Exception e) {
                    Logger2.e(e);
                    apngDrawableCenter = null;
                }
            }
        });
    }

    private void playBoomAnim(final ImageView imageView) {
        // The first call loads the asset, and a failed load or a load error hides the envelope
        // view. Once loaded, it hides the progress group, shows this view and plays once.
        try {
            if (null == apngDrawableRight) {
                ApngUtil.loadApngWithCallback(ANIM_URL_BOOM, imageView, new ApngImageLoaderCallback() {
                                                  @Override
                                                  public void onLoadFinish(final boolean success, String imageUri,
                                                                           View view) {
                                                      apngDrawableRight = ApngDrawable.getFromView(view);
                                                      if (null != apngDrawableRight) {
                                                          ImageView imageView = ((ImageView) view);
                                                          imageView.setImageDrawable(apngDrawableRight);
                                                          apngDrawableRight.setOnErrorListener(new ApngDrawable.OnErrorListener() {
                                                              @Override
                                                              public void onError() {
                                                                  Logger2.e("redEnvelopeBoomDrawable onError");
                                                                  apngDrawableRight = null;
                                                                  playBoomAnim((ImageView) view);
                                                              }
                                                          });
                                                          apngDrawableRight.setVisible(true, false);
                                                          apngDrawableRight.setNumPlays(1);
                                                          if (success) {
                                                              playBoomAnim(imageView);
                                                              return;
                                                          }
                                                      }
                                                      setRedEnvelopeViewVisible(false);
                                                  }
                                              }, new Runnable() {
                                                  @Override
                                                  public void run() {
                                                      setRedEnvelopeViewVisible(false);
                                                  }
                                              });
            } else {
                progressBar.setVisibility(View.INVISIBLE);
                progressText.setVisibility(View.INVISIBLE);
                redEnvelopeIcon.setVisibility(View.INVISIBLE);
                if (apngDrawableLeft != null) {
                    apngDrawableLeft.stop();
                }
                avatarImage.setVisibility(View.INVISIBLE);
                envelopeGlowRight.setVisibility(View.INVISIBLE);
                imageView.setVisibility(View.VISIBLE);
                apngDrawableRight.start();
            }
        } catch (Exception e) {
            Logger2.e(e);
            apngDrawableRight = null;
        }
    }

    private void playCoinAnim(ImageView imageView) {
        // The first call shows the small icon while loading. Success plays the loop; failure hides
        // the animation and shows the icon. Any exception also falls back to the icon.
        try {
            if (null == apngDrawableLeft) {
                redEnvelopeIcon.setImageResource(R.drawable.ic_red_s);
                setRedEnvelopeIconVisible(true);

                ApngUtil.loadApngWithCallback(ANIM_URL_COIN, imageView, new ApngImageLoaderCallback() {
                                                  @Override
                                                  public void onLoadFinish(final boolean success, String imageUri,
                                                                           View view) {
                                                      apngDrawableLeft = ApngDrawable.getFromView(view);
                                                      if (null != apngDrawableLeft) {
                                                          apngDrawableLeft.setOnErrorListener(new ApngDrawable.OnErrorListener() {
                                                              @Override
                                                              public void onError() {
                                                                  Logger2.e("redEnvelopeCoinDrawable onError");
                                                                  apngDrawableLeft = null;
                                                                  playCoinAnim((ImageView) view);
                                                              }
                                                          });
                                                          apngDrawableLeft.setVisible(true, false);
                                                          apngDrawableLeft.setNumPlays(Integer.MAX_VALUE);
                                                          if (success) {
                                                              playCoinAnim((ImageView) view);
                                                          } else {
                                                              envelopeGlowRight.setVisibility(View.INVISIBLE);
                                                              envelopeGrabIcon.setVisibility(View.INVISIBLE);
                                                              view.setVisibility(View.INVISIBLE);
                                                              redEnvelopeIcon.setVisibility(View.VISIBLE);
                                                          }
                                                      }
                                                  }
                                              }, null);
            } else {
                envelopeGlowRight.setVisibility(View.INVISIBLE);
                envelopeGrabIcon.setVisibility(View.INVISIBLE);
                redEnvelopeIcon.setVisibility(View.INVISIBLE);
                // The drawable is set again only when the view shows something else.
                if (!apngDrawableLeft.equals(imageView.getDrawable())) {
                    imageView.setImageDrawable(apngDrawableLeft);
                }
                if (imageView.getVisibility() != View.VISIBLE) {
                    imageView.setVisibility(View.VISIBLE);
                }
                if (!apngDrawableLeft.isRunning()) {
                    apngDrawableLeft.start();
                }
            }
        } catch (Exception e) {
            Logger2.e(e);
            apngDrawableLeft = null;
            if (avatarImage != null) {
                avatarImage.setVisibility(View.INVISIBLE);
            }
            if (envelopeGlowRight != null) {
                envelopeGlowRight.setVisibility(View.INVISIBLE);
            }
            if (envelopeGrabIcon != null) {
                envelopeGrabIcon.setVisibility(View.INVISIBLE);
            }
            if (redEnvelopeIcon != null) {
                redEnvelopeIcon.setImageResource(R.drawable.ic_red_s);
                redEnvelopeIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    public RelativeLayout getRedEnvelopeNativeView(final int position, int mode) {

        // Inflated once, so the position and mode of that first call stay. In mode 1 a tap shows
        // the notice bubble. In mode 2 a tap opens the room activity, the send dialog for the host
        // or the rank for viewers, and mode 2 also binds countText. Returns null when inflation
        // fails.
        if (null == performerRootLayout) {
            try {
                performerRootLayout = (RelativeLayout) LayoutInflater.from(LiveShowActivity.this)
                                                                     .inflate(R.layout.red_envelope_native_view, null);
                progressBar = (GradientRampProgressBar) performerRootLayout.findViewById(R.id.pb_progressbar);
                progressText = (TextView) performerRootLayout.findViewById(R.id.text_progress_bar);
                redEnvelopeIcon = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_image);
                avatarImage = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_anim_image);
                envelopeGlowRight = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_update_image);
                envelopeGrabIcon = (ImageView) performerRootLayout.findViewById(R.id.red_envelope_boom_image);
                if (1 == mode) {
                    performerRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showNoticeBubble(position);
                            TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "redbag", "", 0L, "");
                        }
                    });
                } else if (2 == mode) {
                    performerRootLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (null == redEnvelope2Manager) {
                                showNiceLiveRoom();
                            } else {
                                if (extraViewEnabled) {
                                    if (redEnvelope2Manager.getData() != null) {
                                        SendRedPacketDialog sendRedPacketDialog =
                                                new SendRedPacketDialog(LiveShowActivity.this);
                                        sendRedPacketDialog.show();
                                        sendRedPacketDialog.bindData(redEnvelope2Manager.getData());
                                    }
                                } else {
                                    redEnvelope2Manager.loadRedEnvelopeRank();
                                }
                            }
                            TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "redbag", "", 0L, "");
                        }
                    });
                    countText = (TextView) performerRootLayout.findViewById(R.id.red_envelope_count_text);
                }
            } catch (Throwable t) {
                Logger2.logError(t, "");
                performerRootLayout = null;
            }
        }

        return performerRootLayout;
    }

    private boolean checkRedEnvelopeOpenLayout(int mode, String orderId) {
        Logger2.e(" checkRedEnveLopeOpenLayout :");
        // The open panel is inflated once, and its click handling follows the first mode. Mode 1
        // spins and grabs through the first manager; mode 2 grabs the envelope id in the button's
        // tag through the second. Later calls only refresh that tag in mode 2. Returns false when
        // inflation fails.
        if (null == redEnvelopeLayout) {
            try {
                redEnvelopeLayout = (RelativeLayout) redEnvelopeOpenViewStub.inflate();

                pkLayout = (RelativeLayout) redEnvelopeLayout.findViewById(R.id.red_envelope_open_container);
                envelopeImage = (ImageView) redEnvelopeLayout.findViewById(R.id.red_envelope_open_image);
                envelopeButton = redEnvelopeLayout.findViewById(R.id.red_envelope_open_click_view);
                currencyIcon = (ImageView) redEnvelopeLayout.findViewById(R.id.red_envelope_open_icon);
                animImage = (ImageView) redEnvelopeLayout.findViewById(R.id.anim_image);
                countdownText = (TextView) redEnvelopeLayout.findViewById(R.id.red_envelope_countdown_text);
                amountText = (TextView) redEnvelopeLayout.findViewById(R.id.red_envelope_open_point);
                bubbleSubtitleText = (TextView) redEnvelopeLayout.findViewById(R.id.pk_win_red_text);
                grabLayout = (RelativeLayout) redEnvelopeLayout.findViewById(R.id.result_miss_layout);
                amountPanel = (RelativeLayout) redEnvelopeLayout.findViewById(R.id.result_win_layout);

                View.OnClickListener dismissListener = null;
                if (1 == mode) {
                    envelopeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            v.setClickable(false);
                            startRotateAnimation(pkLayout);
                            redEnvelopeManager.grabRedEnvelope();
                            bubbleSubtitleText.setVisibility(View.GONE);
                        }
                    });
                    dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRedEnvelopeVisible(false, 1);
                            redEnvelopeManager.resumeGrabbing();
                        }
                    };
                } else if (2 == mode) {
                    Logger2.e(" checkRedEnveLopeOpenLayout version == 2:");
                    countdownSubText = (TextView) redEnvelopeLayout.findViewById(R.id.look_history_tv);
                    bubbleContainer = (ViewGroup) redEnvelopeLayout.findViewById(R.id.look_history_ll);

                    envelopeButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                v.setClickable(false);
                                redEnvelope2Manager.grabRedEnvelope2((String) v.getTag());
                                if (bubbleContainer != null) {
                                    bubbleContainer.setVisibility(View.INVISIBLE);
                                }
                                startRedEnvelopeAnimation(pkLayout);
                                bubbleSubtitleText.setVisibility(View.GONE);
                            } catch (Exception e) {
                                Logger2.e(e);
                            }
                        }
                    });
                    dismissListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setRedEnvelopeVisible(false, 2);
                        }
                    };
                    if (!TextUtils.isEmpty(orderId)) {
                        envelopeButton.setTag(orderId);
                    }
                    envelopeButton.setClickable(true);

                    countdownSubText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (redEnvelope2Manager == null) {
                                showNiceLiveRoom();
                                return;
                            }
                            redEnvelope2Manager.loadRedEnvelopeList((String) envelopeButton.getTag());
                        }
                    });

                }
                redEnvelopeLayout.findViewById(R.id.red_close_btn).setOnClickListener(dismissListener);

                // Read right after inflating.
                openLayoutHeight = redEnvelopeLayout.getHeight();
                openLayoutY = redEnvelopeLayout.getY();

            } catch (Throwable t) {
                Logger2.logError(t, "");
                redEnvelopeLayout = null;
                return false;
            }
        } else {
            Logger2.e(" checkRedEnveLopeOpenLayout else:");
            if (2 == mode && !TextUtils.isEmpty(orderId) && envelopeButton != null) {
                envelopeButton.setTag(orderId);
                envelopeButton.setClickable(true);
            }
        }
        return true;
    }

    private void setRedEnvelopeViewVisible(boolean b) {
        // Hiding also stops the coin loop.
        if (null != performerRootLayout) {
            if (null != apngDrawableLeft && !b) {
                apngDrawableLeft.stop();
            }
            performerRootLayout.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Static. Set in onResume, cleared in onPause, and read by the red envelope count and
     * wish-task callbacks.
     */
    public static boolean isForeground;
    RelativeLayout bottomContainer;
    FrameLayout rightContainer;

    public void setRedEnvelopeVisible(boolean visible, int type) {
        // Hiding stops the open loop. Type 2 also toggles the history row, which only a mode 2
        // panel has.
        if(redEnvelopeLayout != null) {
            if(apngDrawableBottom != null) {
                if (!visible) {
                    apngDrawableBottom.stop();
                }
            }
            redEnvelopeLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if (type == 2) {
                bubbleContainer.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }

    private void setRedEnvelopeIconVisible(boolean visible) {
        if(redEnvelopeIcon != null) {
            redEnvelopeIcon.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void onWishTaskStop(boolean isFinished) {
        // A finished wish task is removed only while no live room is in the foreground.
        if (isFinished && !LiveShowActivity.isForeground) {
            removeWishTask();
        }
    }

    protected void initWishTaskManager() {
        if (wishTaskManager == null) {
            wishTaskManager = new WishTaskManager(this, null);
        }
    }

    protected void removeWishTask() {
        // On the UI thread polling stops, the slot gets a fresh stub, and the manager and
        // container are dropped.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            try {
                if(wishTaskManager != null) {
                    wishTaskManager.stopPolling();
                    if(bottomContainer != null) {
                        bottomContainer.removeAllViews();

                        // put a fresh stub back so the slot can be inflated again
                        ActPagerHolder holder = roomActHolders.get(wishTaskManager.getRoomActPosition());
                        if(holder != null) {
                            holder.viewStub = new ViewStub(LiveShowActivity.this);
                            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.MATCH_PARENT,
                                    ViewGroup.LayoutParams.MATCH_PARENT);
                            holder.viewStub.setLayoutParams(params);

                            holder.viewStub.setInflatedId(holder.inflatedId);
                            bottomContainer.addView(holder.viewStub);
                        }
                    }
                    wishTaskManager = null;
                    bottomContainer = null;
                }
            } catch (Exception e) {
                Logger2.e(e);
            }
            }
        });
    }

    @OnClick({R.id.wish_task_btn_empty, R.id.wish_task_btn_bottom})
    public void showMyWishTask() {
        // Opens only when a manager exists, and tells listeners that a panel opened.
        if (wishTaskManager != null) {
            updateWishTaskBottom(true);

            EventBus.getDefault().post(new Events.PanelOpenedEvent());
        }
    }

    protected void updateWishTaskBottom(boolean needShow) {
        // A show is ignored outside portrait. The stub is inflated once and wired to the manager,
        // if one exists.
        if(needShow && !isPortrait()) return;
        if (rightContainer == null) {
            rightContainer = (FrameLayout) wishTaskViewStub.inflate();
            mWishTaskBottomView = (WishTaskBottomView) rightContainer.findViewById(R.id.wish_task_bottom_view);
            if (wishTaskManager != null) {
                wishTaskManager.setDataListener(mWishTaskBottomView);
                mWishTaskBottomView.setManager(wishTaskManager);
            }
        }

        if (needShow) {
            showWishTaskBottom();
        } else {
            hideWishTaskBottom(true);
        }
    }

    private void showWishTaskBottom() {
        // A sheet that is already visible is left alone. Otherwise the rank sheet closes, the
        // state is queried, paging is disabled and the sheet shows.
        if (mWishTaskBottomView == null) {
            return;
        }
        if (mWishTaskBottomView.getVisibility() == View.VISIBLE) {
            return;
        }
        hideRedPacketRank();

        if (wishTaskManager != null) {
            wishTaskManager.queryWishTaskState();
        }
        if (pagedView != null) {
            pagedView.setEnabled(false);
        }
        mWishTaskBottomView.show(true);
        isFollowed = true;
        isWishTaskActive = true;
    }

    public void hideWishTaskBottom(boolean isRotation) {
        // The argument sets paging and the bottom buttons together, so false leaves both disabled.
        if (pagedView != null) {
            pagedView.setEnabled(isRotation);
        }
        if (mWishTaskBottomView != null) {
            if (mWishTaskBottomView.getVisibility() == View.VISIBLE) {
                mWishTaskBottomView.hide(true);
            }
        }
        setBottomButtonsVisible(isRotation);
        isFollowed = false;
    }

    @Override
    public void onShowWebview(LiveRoomActBean param, WebView webView) {
        // One manager per activity id. A known id gets the new web view; an unknown one gets a new
        // manager that pause and resume then reach.
        LiveRoomWebManager item = (LiveRoomWebManager) findCacheByRoomId(pausableList, param.id);
        if(item == null) {
            pausableList.add(new LiveRoomWebManager(this, webView, param));
        }
        else {
            item.resetWebView(webView);
        }
    }

    @Override
    public void onRtmStatusview(LiveRoomActBean param, RtmStatusView statusView) {
        // One manager per activity id, either bound to the new status view or newly created.
        ActRtmStatusManager item = (ActRtmStatusManager) findCacheByRoomId(ceremonyList, param.id);
        if(item == null) {
            ceremonyList.add(new ActRtmStatusManager(this, param, statusView));
        }
        else {
            item.bindView(param, statusView);
        }
    }

    public void bindRtmStatusView(LiveRoomActBean param, RtmStatusView statusView) {
        // Unbinds the view: from every manager when param is null, otherwise from the manager with
        // that id.
        ActRtmStatusManager item;
        if(param == null) {
            if (!CollectionUtils.isCollectionEmpty(ceremonyList)) {
                for (ActRtmStatusManager activity : ceremonyList) {
                    activity.unbindView(statusView);
                }
            }
        }
        else {
            item = (ActRtmStatusManager) findCacheByRoomId(ceremonyList, param.id);
            if(item != null) {
                item.unbindView(statusView);
            }
        }
    }

    private BaseManager findCacheByRoomId(ArrayList<? extends BaseManager> pausableList, long id) {
        // Compares getType() with the id. An empty list or a negative id finds nothing.
        if(CollectionUtils.isCollectionEmpty(pausableList) || id < 0) {
            return null;
        }

        for(BaseManager item: pausableList) {
            if(item.getType() == id) {
                return item;
            }
        }

        return null;
    }

    @Subscribe
    public void OnWishTaskUpdateEvent(Events.CountEvent countEvent) {
        if (wishTaskCountImage == null) {
            return;
        }
        if(streamFeed != null && streamFeed.isLandScreenRoom()) {
            return;
        }
        try {
            if (countEvent.count == 0) {
                wishTaskCountImage.setVisibility(View.INVISIBLE);
            } else if (countEvent.count > 0) {
                wishTaskCountImage.setText(String.valueOf(countEvent.count));
                wishTaskCountImage.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            Logger2.e(e);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.RtmEvent rtmEvent) {
        if (rtmEvent.message == null) {
            return;
        }
        enqueueMessage(rtmEvent.message);
    }

    public void showHotRankInfo(RtmEventMessage rtmEventData) {
        if (rtmEventData != null && rtmEventData.getHotData() != null) {
            HotRankInfo hotData = rtmEventData.getHotData();
            // Nicknames longer than 8 characters keep 7 and get "..." added, so "abcdefghij"
            // becomes "abcdefg...".
            if (hotData.nickname != null && hotData.nickname.length() > 8) {
                hotData.nickname = hotData.nickname.substring(0, 7).concat("...");
            }
            String rankStr = hotData.convertRankNumToStr(this);
            // Only rises in rank are shown.
            if ("up".equals(rtmEventData.getType())) {
                String info = String.format(getString(R.string.hot_rank_up), hotData.nickname, rankStr);
                hotData.reactionStr = info;
                hotData.reactionInfo = new HotRankInfo.ReactionInfo(-100, info);
                topAreaExhibitionView.showHotRank(rtmEventData.getHotData());
            }
        }
    }

    private void createRoomActStub(ViewGroup bottomContainer, GetLiveRoomListEventResponse.RoomActPosition position) {
        try {
            bottomContainer.removeAllViews();
            ActPagerHolder holder = roomActHolders.get(position);
            holder.viewStub = new ViewStub(LiveShowActivity.this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            holder.viewStub.setLayoutParams(params);

            holder.viewStub.setInflatedId(holder.inflatedId);
            bottomContainer.addView(holder.viewStub);
        } catch (Exception ex) {
            Logger2.e(ex);
        }
    }

    @Override
    public void onRedEnvelopeV2Available(LiveRoomActBean param) {
        // A null param does nothing. Otherwise a new manager is built, the envelope view shows in
        // mode 2, and ready envelopes are checked.
        if (param != null) {
            redEnvelope2Manager = new RedEnvelope2Manager(this, streamId, streamInfo.getUid(),
                    PersonalInfoHandler.getUserInfo().getUid(), param.roomActPostion());
            showRedEnvelopeIfAvailable(param);
            redEnvelope2Manager.checkRedEnvelope();
        }
    }

    @Override
    public void onRedEnvelope2Open(RedEventData info) {
        Logger2.e("onRedEnvelope2Open");
        // The count shows only in the foreground, and without a manager the room activity reloads.
        // The progress and glow update in either case.
        if (redEnvelope2Manager != null) {
            if (LiveShowActivity.isForeground) {
                redEnvelope2Manager.showAvailableCount(info, countText);
            }
        } else {
            showNiceLiveRoom();
        }
        updateRedEnvelopeProgress(progressBar, progressText, info.getMaxPoint(), info.getCurrentPoints());
        playUpdateAnim(envelopeGlowRight);
    }

    @Override
    public void onRedEnvelopeCountChange(long count) {
        runOnUiThread(() -> {
                // Counts are formatted as badges and shown only in the foreground.
                if (countText != null && LiveShowActivity.isForeground) {
                    countText.setText(CommonUtils.formatBadgeCount(count));
                    countText.setVisibility(View.VISIBLE);
                }
            });
    }

    @Override
    public void onRedEnvelopeCountDown(long secs) {
        Logger2.d(" onRedEnvelopeCountDown" + secs);
        // A positive value is shown; zero or less closes the mode 2 panel.
        if (secs > 0) {
            countdownText.setText(String.valueOf(secs));
        } else {
            setRedEnvelopeVisible(false, 2);
        }
    }

    protected void updateRedEnvelopeProgress(GradientRampProgressBar progress,
                                             TextView progressText, float maxCount, float currentCount) {
        // Runs on the UI thread. The progress is clamped and the text drops fractions, so 37.6 of
        // 50 reads "37/ 50".
        runOnUiThread(() -> {
                if (progress != null) {
                    progress.setMaxCount(maxCount);
                    progress.setCurrentCount(Math.min(currentCount, maxCount));
                    if (progress.getVisibility() != View.VISIBLE) {
                        progress.setVisibility(View.VISIBLE);
                    }
                    if (progressText != null) {
                        progressText.setText(String.valueOf((long) Math.min(currentCount, maxCount)) + "/ " + String.valueOf((long) maxCount));
                        if (progressText.getVisibility() != View.VISIBLE) {
                            progressText.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
    }

    protected void showRedEnvelopeIfAvailable(LiveRoomActBean param) {
        // Builds the mode 2 view, shows it and starts the coin loop; without a view nothing
        // happens.
        if(getRedEnvelopeNativeView(0, 2) == null) {
            return;
        }

        setRedEnvelopeViewVisible(true);
        playCoinAnim(avatarImage);
    }

    protected void showRedEnvelopeReady(String redEnvelopeId, long timeLeftMills, int roomType) {
        // Runs on the UI thread. The panel is readied in mode 2 with this id, and the countdown
        // starts from the time left, or from 20 when none is given. The artwork follows the room
        // type, and type 1 adds the PK subtitle.
        runOnUiThread(() -> {
                try {
                    checkRedEnvelopeOpenLayout(2, redEnvelopeId);
                    currentRoomType = roomType;
                    if (timeLeftMills > 0) {
                        countdownText.setVisibility(View.VISIBLE);
                        onRedEnvelopeCountDown(timeLeftMills);
                        if(redEnvelope2Manager != null) {
                            redEnvelope2Manager.startCountDown(timeLeftMills);
                        }
                    } else {
                        // no remaining time given: fall back to a default countdown
                        countdownText.setVisibility(View.VISIBLE);
                        onRedEnvelopeCountDown(20L);
                        if(redEnvelope2Manager != null) {
                            redEnvelope2Manager.startCountDown(20L);
                        }
                    }

                    if (currentRoomType == 0) {
                        envelopeImage.setImageResource(R.drawable.image_grabbing_red_envelope);
                        bubbleSubtitleText.setVisibility(View.GONE);
                    } else if (currentRoomType == 1) {
                        envelopeImage.setImageResource(R.drawable.pk_red_open);
                        bubbleSubtitleText.setVisibility(View.VISIBLE);
                    }
                    envelopeButton.setClickable(true);

                    envelopeImage.setVisibility(View.VISIBLE);
                    if (grabLayout != null)  grabLayout.setVisibility(View.INVISIBLE);
                    if (amountPanel != null)  amountPanel.setVisibility(View.INVISIBLE);
                    if (pkLayout != null) pkLayout.setVisibility(View.INVISIBLE);
                    playScaleInAnimation(redEnvelopeLayout);
                    setRedEnvelopeVisible(true, 2);
                } catch (Exception ex) {
                    Logger2.e(ex);
                }
            });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.IntEvent intEvent) {
        // 0 sends a second-flow envelope and 1 loads its rank; other values do nothing.
        switch (intEvent.value) {
            case 0:
                redEnvelope2Manager.sendRedEnvelope2();
                break;
            case 1:
                redEnvelope2Manager.loadRedEnvelopeRank();
                break;
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.TextEvent envelopeEvent) {
        Logger2.e(" ReadyToGrabRedEnvelope" );
        // The text is the envelope id. A known result is shown in mode 2 with the panel scaled in;
        // otherwise the panel is readied with -1, which becomes the 20-second default. Without a
        // manager the room activity reloads.
        if (redEnvelope2Manager != null) {
            GrabRedEnvelopeInfo redEnvelopeInfo = redEnvelope2Manager.getGrabResultById(envelopeEvent.text);

            if(redEnvelopeInfo == null) {
                showRedEnvelopeReady(envelopeEvent.text, -1L, 0);
            }
            else {
                onNativeGrabedRedEnvelope(redEnvelopeInfo, 2);

                playScaleInAnimation(redEnvelopeLayout);
                setRedEnvelopeVisible(true, 2);
            }
        } else {
            showNiceLiveRoom();
        }
    }

    private void startRedEnvelopeAnimation(View flipView) {
        // The second flow's flip. The history row hides during the spin and comes back at the end.
        bubbleContainer.setVisibility(View.INVISIBLE);

        if (countdownAnimator == null) {
            countdownAnimator = new ObjectAnimator();
            // Worked example: 6 seconds left gives 6000 / 600 + 4 = 14 repeats. No data, or no
            // time left, gives 35.
            countdownAnimator.setRepeatCount(redEnvelope2Manager.getData() !=null && redEnvelope2Manager.getData().getRemainingTime() > 0L ?
                    (int) (redEnvelope2Manager.getData().getRemainingTime() * 1000L / 600L + 4L) : 35);
            countdownAnimator.setTarget(flipView);
            countdownAnimator.setDuration(600L);
            FlipAnimationListener animListener = new FlipAnimationListener(flipView);
            countdownAnimator.addUpdateListener(animListener);
            countdownAnimator.addListener(new Animator.AnimatorListener() {
                boolean isFlipping = false;
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // An end without a result shows no win. Unlike the first flow, the manager is
                    // not reset here.
                    if (!isFlipping && redEnvelope2Manager != null) {
                        showRedEnvelopeNoWin();
                    }
                    isFlipping = false;
                    if (bubbleContainer != null) {
                        bubbleContainer.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    isFlipping = true;
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    // Each repeat checks for a result. A result switches to the 180 to 360 degree
                    // flip and is shown in mode 2, without the open animation. Once flipping, or
                    // without a manager, the animation ends.
                    if (!isFlipping && redEnvelope2Manager != null) {
                        if (redEnvelope2Manager.getGrabResult() != null) {
                            isFlipping = true;
                            countdownAnimator.setFloatValues(180f, 360f);
                            animListener.setFlipping(true);
                            onNativeGrabedRedEnvelope(redEnvelope2Manager.getGrabResult(), 2);
                        }
                    } else {
                        animator.end();
                    }
                }
            });
        }

        if (countdownText != null) countdownText.setVisibility(View.GONE);
        if (animImage != null) animImage.setVisibility(View.INVISIBLE);

        countdownAnimator.setFloatValues(0f, 180f);
        countdownAnimator.start();
    }

    public void hideRedEnvelope() {
        // Cooling look of the envelope view. These views must already have been found by
        // getRedEnvelopeNativeView in mode 2.
        if (apngDrawableLeft != null)  apngDrawableLeft.stop();
        avatarImage.setVisibility(View.INVISIBLE);
        envelopeGlowRight.setVisibility(View.INVISIBLE);
        envelopeGrabIcon.setVisibility(View.INVISIBLE);
        redEnvelopeIcon.setImageResource(R.drawable.ic_red_n);
        redEnvelopeIcon.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        progressText.setVisibility(View.INVISIBLE);
        countText.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPKAvailable(LiveRoomActBean param, ViewGroup bottomContainer) {
        // Builds the PK manager around the inflated PK stub and the given container.
        pkManager = new PkManager(this, streamInfo.getUid(), streamId, bottomContainer, pkViewStub.inflate(), param);
    }

    void updatePkInfo(RtmEventMessage rtmEventData) {
        // Passes on, on the UI thread, only events for the running PK's live id.
        if (rtmEventData == null || pkManager == null ||
            rtmEventData.getActivityId() != pkManager.getLiveId() || rtmEventData.getPkData() == null) {
            Logger2.e("showPkInfoChanged null");
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                pkManager.onRtmPkEvent(rtmEventData.getPkData());
            }
        });
    }

    @Override
    public void onCeremony(LiveRoomActBean param, boolean isAnim) {
        Logger2.e("CeremonyManager onCeremony : %b", isAnim);
    }

    @Override
    public void onChristmas(LiveRoomActBean param, boolean isAnim) {
        Logger2.e("onChristmas : %b", isAnim);
    }

    protected void handleHeatScoreMessage(String event, JSONObject json) throws Exception {
        // Other events are ignored. Missing data or score throws to the caller, which logs it. The
        // number is set on the UI thread.
        if ("update_heat_score".equals(event)) {
            JSONObject data = json.getJSONObject("data");
            long heatScore = data.getLong("score");
            runOnUiThread(()-> {
                if (isFinishing()) {
                    return;
                }
                heatScoreManager.setNumber(heatScore);
            });
        }
    }

    @Override
    public void finish() {
        // The PK manager is detached as soon as finish is called, before destroy.
        super.finish();
        NewPKManager.getInstance().attachActivity(null);
        NewPKManager.getInstance().onDetach();
    }

    @Override
    public void onGiftCom(LiveRoomActBean param, ViewGroup bottomContainer) {
        // Created once; a banner without a root view is hidden and dropped.
        if(activityGiftManager == null) {
            activityGiftManager = new GiftBanner(this, param, userId, bottomContainer);
            if(activityGiftManager.rootView == null) {
                activityGiftManager.hide();
                activityGiftManager = null;
            }
        }
    }

    @Subscribe
    public void onNetworkConnected(Events.ConnectedEvent event) {
        // On reconnect the gift banner restarts and pending beauty resources download.
        if (event == null || !event.connected) return;
        if (activityGiftManager != null) {
            activityGiftManager.start();
        }
        BeautyController.getInstance().downloadPendingResources();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(Events.StreamActionEvent event) {
        // The event code must equal this activity's hashCode, so only results of requests started
        // here are handled. Start and watch results both carry a bulletin.
        if (isFinishing() || event == null || event.payload == null || event.code != hashCode()) {
            return;
        }
        try {
            switch (event.action) {
                case ACTION_START:
                    StartCastResponse startCastResponse = (StartCastResponse) event.payload;
                    showPrecaution(startCastResponse.bulletin);
                    break;
                case ACTION_WATCH:
                    ViewLiveReponse viewLiveReponse = (ViewLiveReponse) ((ObjectReturn) event.payload).getReturnObject(ViewLiveReponse.class);
                    showPrecaution(viewLiveReponse.bulletin);
                    break;
                default:
                    break;
            }
        } catch (Throwable tr) {
            Logger2.log(tr, TAG);
        }
    }

    private void showPrecaution(String content) {
        Logger2.d("PRECAUTION: " + content);
        // Once per entry; empty bulletins are skipped. The bulletin is added as a type 0 message.
        if (isPrecautionShown || TextUtils.isEmpty(content))
            return;
        isPrecautionShown = true;

        ChatMessage2 message = new ChatMessage2(content);
        message.setType(0);
        enqueueMessage(message);
    }

    public void openGiftPanel() {
        // Acts only when giftView exists and the panel reports isPanelOpen(). It then toggles the
        // panel open, refreshes the balances and hides the bottom buttons.
        if(giftView != null && giftPanel.isPanelOpen()) {
            giftPanel.toggleGiftPanel(true);
            refreshBalanceView();
            setBottomButtonsVisible(false);
        }
    }

    @OnClick({2131298409, 2131297408})
    public void showMyAccountBalance() {
        openMCoinPage();
        logEvent("finance_deposit_show", "", "", 0L, "live_room");
        EventBus.getDefault().post(new Events.PanelOpenedEvent());
    }

    public void refreshBalanceView() {
        // The main balance goes to diamondView and vDiamonds to the panel's second currency. The
        // fast gift button refreshes itself.
        UserInfo userInfo =  PersonalInfoHandler.getUserInfo();
        if (userInfo == null) return;
        if (diamondView != null) {
            diamondView.setText(String.valueOf(userInfo.getBalance()));
        }
        if (giftPanel != null && giftPanel.tv_vcurrency != null) {
            String vcurrency = String.valueOf(userInfo.vDiamonds);
            giftPanel.tv_vcurrency.setText(vcurrency);
        }
        if (giftPanel != null && giftPanel.fastGiftButton != null) {
            giftPanel.fastGiftButton.refreshBalanceView();
        }
    }

    public void closeGiftPanel(){
        giftPanel.toggleGiftPanel(false);
        setBottomButtonsVisible(true);
    }

    public void onHoursRankToggle(boolean isOpen) {

    }

    protected void updateGroupChatEntranceLayout() {
        // Only group video rooms keep the entrance. Room info loads and the entrance shows with
        // join type 32. From API 17 on, where removeRule exists, it is realigned to the reaction
        // panel with a 130 dp bottom margin.
        if(!isGroupVideoRoom()) {
            groupChatJoinContainer.setVisibility(View.GONE);
            return;
        }
        groupChatView.loadChatRoomInfo(true);

        updateGroupChatEntrance(View.VISIBLE, 32);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupChatJoinContainer.getLayoutParams();
            params.removeRule(RelativeLayout.ALIGN_TOP);

            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            params.addRule(RelativeLayout.ALIGN_TOP, R.id.reaction_wrap);

            params.bottomMargin = ScreenUtils.dpToPxWithAppContext(130.0F);
            groupChatJoinContainer.setLayoutParams(params);
        }
    }

    public void setGroupChatVisibility(int visibility, int joinType) {
        // Showing the group chat re-enables paging.
        groupChatView.setVisibility(visibility);
        groupChatTopView.setVisibility(visibility);
        if(View.VISIBLE == visibility) {
            pagedView.setEnabled(true);
        }
        updateGroupChatEntrance(visibility, joinType);
    }



    public void updateGroupChatEntrance(int visibility, int joinType) {
        groupChatJoinContainer.setVisibility(visibility);
        if(View.VISIBLE == visibility) {
            // The join list gets the join type. The permission prompt asks for camera and audio
            // for join type 32 and for audio alone otherwise, both with request code 1001.
            groupChatJoinContainer.setUp(isCast(), getRoomType(), userId, streamId, new IGroupChatEntranceListener() {
                @Override
                public void onShowGroupChatJoinListView() {
                    groupChatJoinListView.setJoinParams(isCast(), joinType, userId, streamId);
                    groupChatJoinListView.show();
                }

                @Override
                public void onShowPermissionDialog() {
                    if(joinType == 32) {
                        ActivityCompat.requestPermissions(LiveShowActivity.this, new String[]{"android.permission.CAMERA", "android.permission.RECORD_AUDIO"}, 1001);
                    } else {
                        ActivityCompat.requestPermissions(LiveShowActivity.this, new String[]{"android.permission.RECORD_AUDIO"}, 1001);
                    }
                }
            });
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Acts only for request 1001 with exactly one permission, granted, which is the audio-only
        // prompt. The engine for the room type is configured, and the entrance joins if it is
        // still visible.
        if(1001 != requestCode || permissions == null || permissions.length != 1) {
            return;
        }

        if(grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }

        if (View.VISIBLE == groupChatJoinContainer.getVisibility()) {
            if(streamFeed != null) {
                if(streamFeed.isGroupChatRoom() || streamFeed.isRadioRoom()) {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(LiveShowActivity.this.getApplication()).configEngine(true, null);
                } else if(streamFeed.isGroupVideoRoom()) {
                    AgoraVideoLiveEngine.getVideoLiveEngine(LiveShowActivity.this).configEngine(true, null);
                }
            }
            groupChatJoinContainer.join();
        }
    }

    /*------------------group chat room view---------------*/


    /*------------------monster---------------*/
    public void showMonsterActivity(LiveRoomActBean bean) {
        // Created once, then given each new bean and reloaded.
        if (monsterManager == null) {
            monsterManager = new MonsterView(this);
        }
        monsterManager.setActivityBean(bean);
        monsterManager.loadConfig();
    }

    /*------------------monster---------------*/

    /*------------------pinkbox---------------*/

    public void showMonsterPanel(LiveRoomActBean bean) {
        // Created once; each new bean fetches the box status again.
        if (activityBoxManager == null) {
            activityBoxManager = new PinkBoxController(this);
        }
        activityBoxManager.setRoomActBean(bean);
        activityBoxManager.fetchStatus();
    }

    public void showPinkboxCharge(boolean show, LiveRoomActBean bean) {

        // Runs on the UI thread. Hiding cancels both runnables. Showing sets the text and tag and
        // waits viewTime seconds, so 3 gives 3000 ms and 0 shows at once.
        runOnUiThread(() -> {
            if (!show) {
                pinkbox_charg.removeCallbacks(hidePinkBoxRunnable);
                pinkbox_charg.removeCallbacks(showPinkBoxRunnable);
                pinkbox_charg.setVisibility(View.GONE);
            } else {
                ((TextView) pinkbox_charg.findViewById(R.id.tv_pinkbox_charg)).setText(bean.content);
                pinkbox_charg.setVisibility(View.GONE);
                pinkbox_charg.setTag(bean);
                pinkbox_charg.removeCallbacks(showPinkBoxRunnable);
                if (bean.viewTime == 0L) {
                    showPinkBoxRunnable.run();
                } else {
                    pinkbox_charg.postDelayed(showPinkBoxRunnable, bean.viewTime * 1000L);
                }
            }
        });
    }

    protected void showHoursRankTip(String tip) {
        updateHourRankEntry(tip, false);
    }

    protected void updateHourRankEntry(String tip, boolean reset) {
        // The entry is the switcher's last child and is cached; reset forces a fresh lookup. A
        // null tip leaves the text as it was.
        if (reset) {
            floatLabelText = null;
        }
        if (floatLabelText == null) {
            try {
                if (mViewSwitcher != null) {
                    int index = mViewSwitcher.getChildCount() - 1;
                    floatLabelText = (TextView) mViewSwitcher.getChildAt(index);
                    floatLabelText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onHoursRankEntryClick();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (floatLabelText != null && tip != null) {
            floatLabelText.setText(getString(R.string.hourtop_entry_tip2) + tip);
        }
    }

    protected boolean isLandScreenRoom() {
        return streamFeed != null && streamFeed.isLandScreenRoom();
    }

    boolean isHoursRankEnabled = true;

    protected void postSwitcherUpdate() {
        if (mViewSwitcher != null) {
            mViewSwitcher.post(switcherRunnable);
        }
    }

    protected void cancelSwitcherUpdate() {
        if (mViewSwitcher != null) {
            mViewSwitcher.removeCallbacks(switcherRunnable);
        }
    }

    protected void bindHoursRankCallback() {
        hoursRankPresenter.setOnHoursRankMsgCallback(new HoursRankContract.OnHoursRankMsgCallback() {
            private View.OnClickListener clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onHoursRankEntryClick();
                }
            };

            @Override
            public void onMsgChanged(int rankType, String[] msgList) {
                // Ignored while the rank is closed, in landscape rooms, or without messages.
                if (!hoursRankPresenter.isOpen() || isLandScreenRoom()) {
                    return;
                }
                try {
                    if (msgList == null || mViewSwitcher == null) {
                        return;
                    }
                    mViewSwitcher.setTag(rankType);
                    cancelSwitcherUpdate();
                    // the last child is the fixed entry view, the others show the messages
                    int switchCount = mViewSwitcher.getChildCount() - 1;
                    // The last child is kept, so messages map to the others. With 2 message views
                    // and 4 messages, 2 views are added at the front; with 5 views and 3 messages,
                    // the first 2 are removed. Then the texts are set and the rotation restarts.
                    int adapterTextCount = msgList.length;
                    int difference = adapterTextCount - switchCount;
                    if (difference >= 0) {
                        for (int i = 0; i < difference; i++) {
                            TextView addTextView = createSwitcherTextView(-1);
                            addTextView.setOnClickListener(clickListener);
                            mViewSwitcher.addView(addTextView, 0);
                        }
                    } else {
                        difference = difference * -1;
                        for (int i = 0; i < difference; i++) {
                            mViewSwitcher.removeViewAt(0);
                        }
                    }
                    updateSwitcherTexts(msgList);
                    postSwitcherUpdate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            private void updateSwitcherTexts(@NonNull String[] msgList) throws Exception {
                // Views beyond the number of messages keep their old text.
                int adapterTextCount = msgList.length;
                int switcherChildCount = mViewSwitcher.getChildCount() - 1;
                for (int i = 0; i < switcherChildCount; i++) {
                    TextView reusedTextView = (TextView) mViewSwitcher.getChildAt(i);
                    if (reusedTextView != null && i < adapterTextCount) {
                        reusedTextView.setText(msgList[i]);
                    }
                }
            }
        });
    }

    protected void onLoadingManager(NiceLiveRoomActManager manager) {

    }

    protected void requestHoursRankConfig(long anchorId) {
        hoursRankPresenter.getHoursRankConfig(anchorId, null);
    }

    protected void initHoursRankStatus(long userId, long roomId) {
        hoursRankPresenter.initHoursRankStatus(userId, roomId);
    }

    protected void openCoverPreview() {
        // Returns for a viewer without a feed. The cover URL is passed to openContribution as its
        // tapTo value.
        if (streamFeed == null && !extraViewEnabled) {
            return;
        }
        String coverUrl = extraViewEnabled ? PersonalInfoHandler.getUserInfo().getCoverUrl() : streamFeed.getCoverUrl();
        openContribution(coverUrl);
        TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "mbean", "", 0L, "");
    }

    protected void showHoursRankDialog() {

        // Fast repeated taps are ignored. Titles come from the config, and rank names are read
        // from rank info keys "1" and "2"; they stay null when missing.
        if (ClickUtil.isFastClick()) {
            return;
        }

        int currentRid = hoursRankPresenter.getCurrentRid();
        hoursRankDialog = HoursRankFragment.newInstance(userId, currentRid);

        HoursRankConfig hoursRankConfig = hoursRankPresenter.getConfig();

        if (hoursRankConfig != null) {

            String contributDay2Name = null;
            String contributDay1Name = null;
            try {
                contributDay1Name = (String) ((LinkedTreeMap) hoursRankConfig.getRankInfo().get("1")).get("name");
                contributDay2Name = (String) ((LinkedTreeMap) hoursRankConfig.getRankInfo().get("2")).get("name");
            } catch (Exception e) {
                e.printStackTrace();
            }

            hoursRankDialog.setTitles(hoursRankConfig.getHourTitle(), hoursRankConfig.getLastHourTitle(), hoursRankConfig.getHourTitle(), contributDay2Name, contributDay1Name);
        }

        hoursRankDialog.show(getSupportFragmentManager(), "hours_rank");
        TraceUtils.traceCustomEvent("hour_rank_click", userId, streamId, "", "", 0L, "");
    }

    /**
     * Returning true keeps RTM and the text caches on release; this class returns false.
     */
    protected boolean isAudioOnly() {
        return false;
    }

    protected boolean isShareAwardEnable() {
        return true;
    }

    protected boolean isToggleActive() {
        return isSwitchingRoom;
    }

    protected void setToggleActive(boolean active) {
        isSwitchingRoom = active;
    }


    /**
     * The room type code drives the group chat, group video and radio checks.
     */
    public abstract int getRoomType();

    public abstract View getRootView();

    protected abstract void onRoomLoaded();

    protected void onChatTrackingEvent(long anchorId, String type, String method) {

    }

    public abstract void onRoomStart();

    public abstract void onRoomStop();

    public abstract void onRoomResume();

    protected abstract void handleMessage(Message msg);

    protected void onHourRankUpdate(long streamId, int hots) {
    }


    @Override
    public void onAdVert(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onMaLaSong(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onMaLaSongClose(LiveRoomActBean roomActBean) {

    }


    @Override
    public void onImageTypeActAvailable(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onImageTypeActStop(LiveRoomActBean roomActBean) {

    }

    @Override
    public void onImageview(LiveRoomActBean roomActBean, ImageView imageView) {

    }

    @Override
    public void onBannedListOk() {

    }

    /**
     * Returns false here, so pauses always show the overlay unless a subclass accepts them.
     */
    public boolean canShowActivity(boolean isAvatarLoaded, long startTime) {
        return false;
    }


    protected void onLiveRoomEvent(long anchorId, int eventType) {

    }

    protected void onRoomMessage(String msg, long fromId) {
    }

    @OnClick({R.id.live_room_switcher_root, R.id.live_room_switcher_msg})
    public void onMultiViewSwitcherClick(View view) {
        onHoursRankEntryClick();
    }

    /**
     * Click on the switcher: opens the hours rank when it is available, else the cover preview.
     */
    private void onHoursRankEntryClick() {
        if (hoursRankPresenter.isOpen() && isHoursRankEnabled && !isLandScreenRoom()) {
            showHoursRankDialog();
        } else {
            openCoverPreview();
        }
    }

    public void dismissHoursRankDialog() {
        if (hoursRankDialog != null) {
            hoursRankDialog.dismiss();
        }
    }

    @Deprecated
    protected void setLeftWrapperMinHeight() {
        ViewGroup leftView = (ViewGroup) findViewById(R.id.in_room_act_left_wrapper);
        leftView.setMinimumHeight(ScreenUtils.getDimenPixelSize(this, R.dimen.room_activity_window_height));
    }

    private TextView createSwitcherTextView(@DrawableRes int resId) {
        // The text is white at alpha 0xE5 (229 of 255), 10 sp, left-aligned and vertically
        // centred. -1 means no trailing drawable.
        TextView textView = new TextView(this);
        textView.setTextColor(0xE5FFFFFF);
        textView.setCompoundDrawablePadding(ScreenUtils.dpToPx(this, 2.0F));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0F);
        textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        if (resId != -1) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        }
        return textView;
    }

    /**
     * Shows the message in the float label.
     *
     * @param tip show message
     */
    private void showFloatLabel(String tip) {
        if (TextUtils.isEmpty(tip)) {
            return;
        }

        if (mFloatLabelTv != null) {
            mFloatLabelTv.setText(tip);
        }

        animateFloatLabel();
    }

    private TextView floatLabelText;

    private void animateFloatLabel() {

        if (mFloatLabelRoot == null) {
            return;
        }

        if (mFloatLabelRoot.getVisibility() != View.VISIBLE) {
            mFloatLabelRoot.setVisibility(View.VISIBLE);
        }
        mViewSwitcherRoot.setVisibility(View.INVISIBLE);

        cancelFloatLabelAnimation();

        DynamicAnimation.OnAnimationEndListener endListener = new DynamicAnimation.OnAnimationEndListener() {
            @Override
            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

                floatLabelExitRunnable = new Runnable() {
                    @Override
                    public void run() {
                        SpringAnimation animation = DynamicAnimUtils.createSpring(
                                mFloatLabelRoot, DynamicAnimation.TRANSLATION_X,
                                1.0F, 500.0F,
                                -(mFloatLabelRoot.getWidth() + mFloatLabelRoot.getLeft()));

                        animation.setStartValue(0.0F);
                        animation.addEndListener(new DynamicAnimation.OnAnimationEndListener() {
                            @Override
                            public void onAnimationEnd(DynamicAnimation animation, boolean canceled, float value, float velocity) {

                                mViewSwitcherRoot.setVisibility(View.VISIBLE);

                            }
                        });

                        DynamicAnimUtils.startAnimations(animation);
                    }
                };

                mFloatLabelRoot.postDelayed(floatLabelExitRunnable, 1600L);

            }
        };

        DynamicAnimation animation = DynamicAnimUtils.createSlideSpring(mFloatLabelRoot,
                DynamicAnimUtils.Direction.LEFT_TO_RIGHT, 500.0F, 0);

        animation.addEndListener(endListener);

        DynamicAnimUtils.startAnimations(animation);
    }

    private void cancelFloatLabelAnimation() {

        // Clears view animations and the pending exit runnable.
        if (mFloatLabelRoot == null) {
            return;
        }

        mFloatLabelRoot.clearAnimation();
        mFloatLabelRoot.removeCallbacks(floatLabelExitRunnable);
    }

    private HoursRankFragment hoursRankDialog;

    protected void hideHoursRankDialog() {
        cancelHoursRankDialog();
    }

    private void cancelHoursRankDialog() {
        // Any failure while getting or cancelling the dialog is caught and logged.
        if (hoursRankDialog != null) {
            try {
                hoursRankDialog.getDialog().cancel();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    protected void updateStreamerLevel(long level) {
        if (mViewSwitcherLevel != null) {
            mViewSwitcherLevel.setStreamerLevel(level);
        }
    }

    /**
     * Handles an hours rank RTM message.
     *
     * @param msgW message json
     * @throws Exception
     */
    private void handleHoursRankRtm(JSONObject msgW) throws Exception {
        // Ignored while the rank is closed or in landscape. Types 1 and 2 update the switcher
        // messages when the rank is enabled; other types show the first message as a float label.
        if (msgW == null || !hoursRankPresenter.isOpen() || (streamFeed != null && (streamFeed.isLandScreenRoom()))) {
            return;
        }
        int type = msgW.optInt("type");
        JSONObject jsonObject = msgW.optJSONObject("hourRtm");

        HourRankItem hourRankItem = JsonUtils.fromJson(jsonObject.toString(), HourRankItem.class);
        if (hourRankItem != null) {
            hourRankItem.setType(type);
            hoursRankPresenter.updateCurrentRid(hourRankItem.getRid());

            if (type != 1 && type != 2) {
                String[] msgList = hoursRankPresenter.getRealMsg(hourRankItem);
                if (msgList != null && msgList.length > 0) {
                    showFloatLabel(msgList[0]);
                }
            } else if (isHoursRankEnabled) {
                hoursRankPresenter.updateRealMsg(hourRankItem);
            }
        }
    }

    /*------------------hours rank end---------------*/


    public void onPlaybackChanged() {
    }

    private void handleShareResult(ShareBottomViewManager.ShareDestination type, boolean isSuccess, String platformName, String platformValue, boolean isShare) {
        // A viewer's room gets a share message only on success. The toast shows only when isShare
        // is set. Success is reported and logged, and the pending destination resets to CopyLink.
        if (!extraViewEnabled) {
            if (isSuccess) {
                sendShareMessage(platformName, type);
            }
        }
        if (isShare) {
            new MemeToast(this, getString(isSuccess ? R.string.share_success : R.string.share_cancel)).show();
        }
        if (isSuccess) {
            ShareUtil.reportShareSuccess(0, platformName);
            logShareSuccess(platformValue);
        }
        shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
    }

    @Override
    public void onShareResult(ShareBottomViewManager.ShareDestination type, int result) {
        // Only QQ and WeiBo get platform names. Result 1 counts as success, and no toast shows.
        String platformName;
        String platformValue;
        switch (type) {
            case QQ:
                platformName = "QQ";
                platformValue = "qq";
                break;
            case WeiBo:
                platformName = "WeiBo";
                platformValue = "weibo";
                break;
            default:
                platformName = null;
                platformValue = null;
                break;
        }
        handleShareResult(type, result == 1, platformName, platformValue, false);
    }
    /*---------------share end-----------------*/


    abstract void requestRedPackage();

    void showRedPackageDialog(String roomInfStr) {
        // Skipped in landscape rooms or while the live is finishing. Without config the config is
        // requested; with it, the room info's actData batchId opens the grab dialog. Parse errors
        // are caught.
        try {
            if (isLandScreenRoom()) return;
            if (liveFinishing) return;
            CereConfigResp configResp = RedPackageManager.getInstance().getConfigResp();
            if (configResp == null || configResp.data == null) {
                requestRedPackage();
            } else {
                JSONObject roomInfo = new JSONObject(roomInfStr);
                JSONObject actData = roomInfo.optJSONObject("actData");
                if (actData == null || TextUtils.isEmpty(actData.optString("batchId"))) {
                    return;
                }
                if (!TextUtils.isEmpty(actData.optString("batchId"))) {
                    grabRedPackageDialog = new GrabRedPackageDialog(this, configResp.data, actData.optString("batchId"), RedPackageManager.getInstance().getRegion());
                    grabRedPackageDialog.show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void disablePagedView() {
        // Hides the buttons, stops paging, marks isAudioMuted and lays out the reaction panel as
        // disabled.
        setBottomButtonsVisible(false);
        if(pagedView != null) {
            pagedView.setEnabled(false);
        }
        isAudioMuted = true;
        updateReactionPanel(true);
    }

    protected void clearChatInput(EditText editText) {
        // Hides the keyboard from the given field, empties it, and restores the buttons and the
        // reaction panel.
        InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        if (null != editText) {
            editText.setText("");
        }
        setBottomButtonsVisible(true);
        updateReactionPanel(false);
    }

    /**
     * Ends chat input: the keyboard is hidden and the room is put back as onKeyboardHidden does.
     * Subclasses also hide their input row.
     */
    protected void hideInput() {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
        onKeyboardHidden();
    }

    /**
     * A tap on an empty part of the room: the panels that are open close.
     */
    public void onBackAction() {
        resetRoomView();
    }

    /**
     * The room's base views and services: RTM listeners and the agent manager, the heart layer and
     * the viewer list.
     */
    protected void initBaseViews() {
        initRoomServices();
        initHeartCache();
        initViewersList();
    }

    /**
     * The chat area starts with the entrance line, on the page the room opens on.
     */
    protected void initMessagePanel() {
        sendEnranceMessage();
        selectDefaultPage();
    }

    /**
     * Views used once the live is on: the gift panel's send controls and the wish tasks.
     */
    protected void initLiveViews() {
        bindGiftListeners();
        initWishTaskManager();
    }

    /**
     * Gift send controls are set up when the gift panel is attached.
     */
    protected void initGiftPanelViews() {
        bindGiftListeners();
    }

    /**
     * Whether VIP entry animations take the full-screen (portrait) layout.
     */
    protected boolean getAnimLayer() {
        return isPortrait();
    }

    /**
     * The info page was paged in: the room's open panels close.
     */
    protected void onInfoPageShown() {
        resetRoomView();
    }

    /**
     * Closes the room's notice bubble if it is showing; true when it was.
     */
    protected boolean dismissPopupIfShowing() {
        if (bubbleView != null && bubbleView.isShowing()) {
            bubbleView.dismiss();
            return true;
        }
        return false;
    }

    protected void sendHeartBeat() {
        // Sends one ping at once with the current params.
        sendHeartBeat(heartBeatParams);
    }

    /**
     * Stops the heartbeat timer; startHeartBeat creates a new one.
     */
    protected void stopHeartBeat() {
        if (liveTimer != null) {
            TimerManager.getInstance().cancelTimer(liveTimer.getName());
            liveTimer = null;
        }
    }

    /**
     * Releases what the live holds (see releaseResources) and leaves its RTM stream, so that the
     * host is no longer the live's owner; the host's room also stops its push.
     */
    protected void releaseLiveResources() {
        releaseResources();
        suspendRtm();
    }

    /**
     * Shows a gift this user sent in the room: its record and animation, and the chat line when
     * canShow is set. False when there is no gift.
     */
    public boolean sendGift2(boolean autoSend, GiftItem3 giftItem, long itemCount, String redPackId, boolean canShow) {
        if (giftItem == null) {
            return false;
        }
        sendGiftAndNotify(giftItem, itemCount, canShow);
        return true;
    }

    /**
     * The country code the gift tabs are loaded for: the room's.
     */
    public String getGiftFragmentArg() {
        return getCountry();
    }

    /**
     * Not enough coins for a gift: offers the recharge page.
     */
    public void showRechargeTip() {
        new AlertDialog.Builder(this)
                .setMessage(R.string.bullet_no_money)
                .setPositiveButton(R.string.rechage, (dialog, which) -> openMCoinPage())
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * A gift this user sent: shown in the room with its chat line.
     */
    public void showSentGift(GiftItem3 gift, long count) {
        sendGiftItem(gift, count);
    }

    public void showSentGiftMessage(GiftItem3 gift, long count, boolean showInRoom) {
        sendGiftAndNotify(gift, count, showInRoom);
    }

    /**
     * Builds the views a viewer's room adds to the shared ones; called from initRoomServices while
     * extraViewEnabled is false (not in the host's room). Nothing by default.
     */
    protected void initExtraViews() {
    }

    private void updateReactionPanel(boolean isDisable) {
        // Hosts and radio rooms keep their layout. Other rooms lay out the bottom group for a
        // group chat or a plain room.
        if(!isCast() && !isRadioRoom()) {
            LiveHouseLayoutHelper.getInstance().layoutBottomGroup(streamFeed != null ? streamFeed.isGroupChatRoom() : false, reactionPanel, isDisable);
        }
    }

    public void sendChatMessage(String text, EditText inputView) {
        // Empty text does nothing. Line breaks become spaces before the message is built and sent
        // as type 61. The local copy is queued with check set, the field is cleared, and the chat
        // is logged.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        text = text.replace('\n', ' ').replace('\r', ' ');

        ChatMessage2 chatMessage = buildChatMessage(PersonalInfoHandler.getUserInfo(), text, (byte) 61, inputView);
        if(null != inputView) {
            Events.NamedTimeEvent selectUserEvent = (Events.NamedTimeEvent) inputView.getTag();

            if (null != chatMessage && null != selectUserEvent) {
                chatMessage.atUserName = selectUserEvent.name;
                chatMessage.atUserId = selectUserEvent.time;
            }
            inputView.setText("");
        }
        enqueueMessage(chatMessage, true);
        if (!TextUtils.isEmpty(text)) {
            logEvent("live_room_chat", "", "", 0L, text);
        }
    }

    protected boolean isSpecialRoomType() {
        // 128 is the radio room code, the same test isRadioRoom makes.
        return getRoomType() == 128;
    }

    protected interface MessageListener {
        /**
         * Receives per-user VIP viewer pushes (push_msg type 101), once set through
         * setMessageListener.
         */
        void receiveVipViewerMessage(long m, byte t, String msg, long time, int from);
    }

    /**
     * Static. When it is true, a stream finish also sends a network report, and ticket counts are
     * stored in the user's profile.
     */
    public static boolean isStreamer;
    /**
     * Latest positive ticket count from type 105 pushes.
     */
    protected long ticketCount = 0L;
    protected long vDiamondCount = 0L;

    /**
     * Receives RTM pushes as the text RTM manager's delegate. Its handlers parse JSON and post UI
     * work to the main thread.
     */
    protected class PushService2 extends com.obterex.EmptyIfaceImpl {
        private MessageListener messageListener;

        PushService2() {

        }

        void setMessageListener(MessageListener messageListener) {
            this.messageListener = messageListener;
        }

        @Override
        public void push_msg(final long fromUserId, final byte messageId, final String msg, final long msgSeq, final int timeOut) throws TException {
            super.push_msg(fromUserId, messageId, msg, msgSeq, timeOut);
            Logger2.d("push_msgPushServiceImp receive message from server  %d, message = %s", fromUserId, msg);

            // Per-user pushes by message id: 111 rewards, 123 goes to the room engine, 115 fetches
            // the profile again, 106 room activity commands, 101 VIP viewers, 112 level changes.
            // Other ids are ignored.
            switch (messageId) {
                case 111: {
                    LiveShowActivity.this.handleRewardMessage(msg);
                    break;
                }
                case 123: {
                    iRoomEngine.sendMessage(msg);
                    break;
                }
                case 115: {
                    PersonalInfoHandler.getUserInfoOrFetch(true);
                    break;
                }
                case 106: {
                    RoomActivityHandler handler = null;
                    try {
                        JSONObject json = new JSONObject(msg);
                        String action = json.getString("action");
                        // chat and video actions go to the group chat manager, and other actions
                        // to the handler registered for them. If handling throws, that handler is
                        // started again.
                        if ("chat".equals(action) || "video".equals(action)) {
                            GroupChatManager.getInstance().dispatchPkAction(action, msg);
                            break;
                        }
                        handler = LiveShowActivity.this.actionHandlers.get(action);
                        if (handler != null) {
                            handler.handleJsonEvent(json, action, LiveShowActivity.this);
                        }
                    } catch (Throwable e) {
                        Logger2.e(e);
                        if (handler != null) {
                            handler.start();
                        }
                    }
                    break;
                }

                case 101: {
                    this.messageListener.receiveVipViewerMessage(fromUserId, messageId, msg, msgSeq, timeOut);
                    break;
                }
                case 112: {
                    // Only the user's own level change adds a join line, and not while the user
                    // hides as lowest nobility. An empty nickname falls back to the profile's.
                    if (msg != null && !LiveShowActivity.this.isFinishing()) {
                        try {
                            LevelChangeMessage msgObj = JsonUtils.fromJson(msg, LevelChangeMessage.class);
                            long uid = LoginSession.getUid();
                            if (msgObj != null && msgObj.getUid() == uid) {
                                if (!NobilityUtil.isLowestNobility(PersonalInfoHandler.getUserInfo().getInvisible())){
                                    String nickname = msgObj.getNickName();
                                    if (TextUtils.isEmpty(nickname)) {
                                        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                                        if (userInfo != null) {
                                            nickname = userInfo.getNickName();
                                        }
                                    }
                                    LiveShowActivity.this.addJoinMessage(msgObj.getUid(), nickname, msgObj.getLevel());
                                }
                            }
                        } catch (Throwable e) {
                            Logger2.e(e);
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }

        @Override
        public void bye() throws TException {
            super.bye();
            Logger2.d("PushServiceImp bye");
        }

        @Override
        public void kickout() throws TException {
            super.kickout();
        }

        @Override
        public void push_broadcast_msg(final long fromUserId, final byte messageId, final String msg, final long msgSeq, final int timeOut) throws TException {
            super.push_broadcast_msg(fromUserId, messageId, msg, msgSeq, timeOut);
            Logger2.e("PushServiceImp push_broadcast_msg = %s", msg);
        }

        private void handleGiftMessage(final String giftMessage) {

            // Parses a room gift push, and a failed parse is logged. Gifts from this user are
            // skipped, since sendGiftAndNotify already showed them. An unknown id becomes a
            // mystery gift and the gift list reloads. showGiftMessage runs with sendAction false,
            // so no chat line; the record and one animation per count, 3 for a count of 3, run on
            // the main thread.
            Logger2.e("giftProcess ------- message:" + giftMessage);

            if (LiveShowActivity.this.isFinishing()) {
                return;
            }
            final GiftMessage giftMsg = JsonUtils.fromJson(giftMessage, GiftMessage.class);
            if (giftMsg == null) {
                LogEvent.forTag("gift-process").addDetail("isCast", isCast()).addDetail("gift-json", giftMessage)
                        .addDetail("process-flow", "parse gift message").addDetail("flow-result", "null obj after parse").send();
                return;
            }
            if (giftMsg.getFromUid() == PersonalInfoHandler.getUserInfo().getUid()) {
                return;
            }
            long giftId = giftMsg.getGiftId();
            GiftItem3 item = GiftHandler.getInstance().getGiftItem(giftId);
            if (item == null) {
                item = GiftItem3.createMisteriousGift(giftId);
                GiftHandler.getInstance().loadGifts(LiveShowActivity.this.userId, LiveShowActivity.this.getRoomType());
            }
            showGiftMessage(giftMsg, item, false);
            if (item != null) {
                item.giftSenderInfo = new GiftSenderInfo(giftMsg.getFromUid(),giftMsg.invisible,giftMsg.receiverNick,giftMsg.getNickName(),giftMsg.getPortraitUrl(), giftMsg.getFansBorder());
                GiftDescription description = item.getDescription(LiveShowActivity.this.language);
                item.giftSenderInfo.giftTitle = description == null ? "" : description.getTitle();
            }
            if (item.onscreen || item.isFaceGift) {
                LogEvent.forTag("gift-process").addDetail("isCast", isCast()).addDetail("gift-json", giftMessage).send();
            }

            final GiftItem3 finalItem = item;

            StreamingApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LiveShowActivity.this.isFinishing()) {
                        return;
                    }
                    if (LiveShowActivity.this.broadcastStatus != null) {
                        LiveShowActivity.this.broadcastStatus.showGiftRecord(giftMsg);
                        if (giftMsg.count > 1) {
                            for (int i = 0; i < giftMsg.count; i++) {
                                LiveShowActivity.this.broadcastStatus.showGiftAnim(finalItem, giftMsg.isNoAnim);
                            }
                        } else {
                            LiveShowActivity.this.broadcastStatus.showGiftAnim(finalItem, giftMsg.isNoAnim);
                        }
                    }
                }
            });
        }

        private void handleHeartMessage(final String heartMessage) {
            // Needs content and a heart layout; the cache is made when needed.
            if (TextUtils.isEmpty(heartMessage))
                return;
            if (heartLayout == null)
                return;
            initHeartCache();
            barrageHelper.submitJson(heartMessage);
        }

        private void handleRtmControl(final String controlMessage) {
            // Routes control actions. Pause and resume show or hide the overlay; PK pause and
            // resume go to handlePkStreamControl. streamFinish reports, ends the room and releases
            // the guard data. open and the four close actions reload or release the room activity,
            // and anything else goes to handleBanEvent.
            final LiveActionMessage message = JsonUtils.fromJson(controlMessage, LiveActionMessage.class);
            if (message == null) {
                return;
            }
            String action = message.getAction();
            Logger2.d("rtmControlProcess + action = %s", action);
            if (TextUtils.isEmpty(action)) {
                return;
            }

            if (action.equals("streamPause")) {
                LiveShowActivity.this.handleStreamStatus(action, message.getLiveId());

            } else if (action.equals("streamResume")) {
                LiveShowActivity.this.hidePerformerStatus(message.getLiveId());

            } else if (TextUtils.equals(action, "pkStreamPause")) {
                handlePkStreamControl(action, message.getPauseLiveId());

            } else if (TextUtils.equals(action, "pkStreamResume")) {
                handlePkStreamControl(action, message.getResumeLiveId());

            } else if (action.equals("streamFinish")) {

                long reason = message.getReasonCode();
                LiveShowActivity.this.reportStop("rtm-finish", reason);
                if (isStreamer) {
                    NetworkReport report = new NetworkReport("LIVE_FINISH");
                    report.addExtraData("isStreamer", "true");
                    LiveShowActivity.this.reportNetwork(report);
                }
                RoomStatsMessage roomStatsMessage = JsonUtils.fromJson(controlMessage, RoomStatsMessage.class);
                if (roomStatsMessage != null){
                    LiveShowActivity.this.onRtmLiveEnd(roomStatsMessage);
                }
                GuardManager.getInstance().release();
            } else if (action.equals("open")) {
                LiveShowActivity.this.showNiceLiveRoom();
            } else if (action.equals("closeLeft")) {
                LiveShowActivity.this.showNiceLiveRoomIfGuestOff();
            } else if (action.equals("closeRight")) {
                LiveShowActivity.this.showNiceLiveRoomIfGuestOff();
            } else if (action.equals("closeLeft2")) {
                LiveShowActivity.this.showNiceLiveRoomIfGuestOff();
            } else if (action.equals("closeRight2")) {
                LiveShowActivity.this.showNiceLiveRoomIfGuestOff();
            } else {
                handleBanEvent(action, message);
            }

        }

        private void handlePkStreamControl(final String action, final long activityId) {
            // canShowActivity returns false in this class, so only a subclass that overrides it
            // gets the log.
            LiveShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveShowActivity.this.isFinishing()) {
                        return;
                    }
                    boolean isPause = TextUtils.equals(action, "pkStreamPause");
                    if (LiveShowActivity.this.canShowActivity(isPause, activityId)) {
                        Logger2.d("Pk时忽略掉，显示小窗口");
                    }
                }
            });
        }

        private void handleTicketMessage(final String ticketMessage) {
            // Positive tickets update the count and the hours rank tip. For a streamer the totals
            // go into the profile.
            DiamondsMessage diamondsMessage = JsonUtils.fromJson(ticketMessage, DiamondsMessage.class);
            if (diamondsMessage == null) {
                return;
            }
            if (diamondsMessage.getTickets() > 0) {
                LiveShowActivity.this.ticketCount = diamondsMessage.getTickets();

                runOnUiThread(() -> showHoursRankTip(AppUtils.formatNumber(LiveShowActivity.this.ticketCount)));
            }
            if (isStreamer) {
                //主播获取钻石情况
                PersonalInfoHandler.getUserInfo().setAccumulatedBeans(LiveShowActivity.this.ticketCount);
                PersonalInfoHandler.getUserInfo().setAccumulatedVDiamonds(LiveShowActivity.this.vDiamondCount);
            }
        }

        @SuppressLint("StringFormatInvalid")
        private void handleActionMessage(final String actionMessage, final long activityId) throws Exception {
            // The group push seq must equal streamId, or the message is ignored. Actions route to
            // their managers: vote in viewer rooms, guards, pink box, monster, PK, wheel, red
            // envelope points, hot rank, PK activity, gift banner, ceremonies, labels and magic
            // guard. Unknown actions go to a registered handler.
            if (TextUtils.isEmpty(actionMessage)) {
                return;
            }
            final RtmEventMessage msg = JsonUtils.fromJson(actionMessage, RtmEventMessage.class);
            if (msg == null) {
                return;
            }
            if (activityId != streamId) {
                return;
            }
            final String action = msg.getAction();
            if ("vote".equals(action)) {
                try {
                    if (LiveShowActivity.this instanceof AudienceActivity) {
                        VoteManager.getInstance().onRtmMessage((AudienceActivity) LiveShowActivity.this, action, actionMessage);
                    }
                } catch (Throwable e) {
                    Logger2.tag("").e(e);
                }
            } else if ("userGuard".equals(action)) {
                try {
                    GuardManager.getInstance().handleGuardRtmMessage(LiveShowActivity.this, action, actionMessage);
                } catch (Throwable e) {
                    Logger2.tag("").e(e);
                }
            } else if ("activity_box".equals(action)) {
                if (LiveShowActivity.this.isFinishing() || LiveShowActivity.this.activityBoxManager == null) {
                    return;
                }
                // If the pink box fails on a message it fetches its status again; the monster
                // reloads its config the same way.
                try {
                    LiveShowActivity.this.activityBoxManager.onRtmMessage(action, actionMessage, LiveShowActivity.this);
                } catch (Throwable e) {
                    Logger2.tag("").e(e);
                    LiveShowActivity.this.activityBoxManager.fetchStatus();
                }
            } else if ("activity_monster".equals(action)) {
                if (LiveShowActivity.this.isFinishing() || LiveShowActivity.this.monsterManager == null) {
                    return;
                }
                try {
                    LiveShowActivity.this.monsterManager.onRtmMessage(action, actionMessage, LiveShowActivity.this);
                } catch (Throwable e) {
                    Logger2.tag("").e(e);
                    LiveShowActivity.this.monsterManager.loadConfig();
                }
            } else if ("pkFinished".equals(action) || "pkInvite".equals(action) || "pkMatched".equals(action)
                    || "pkRejected".equals(action) || "pkResult".equals(action) || "pkUpdate".equals(action)
                    || "pkStatus".equals(action)) {
                if (LiveShowActivity.this.isFinishing()) {
                    return;
                }
                try {
                    NewPKManager.getInstance().onRtmEvent(action, actionMessage);
                } catch (Throwable e) {
                    Logger2.tag("MeMe-PK").e(e);
                }
            } else if ("turnTableStatus".equals(action) || "luckyDrawNotify".equals(action)
                    || "luckyDrawClosed".equals(action)) {
                // Wheel actions run on the UI thread, and only when a wheel exists, which is only
                // in viewer rooms.
                runOnUiThread(() -> {
                    if (LiveShowActivity.this.isFinishing() || LiveShowActivity.this.wheelManager == null) {
                        return;
                    }
                    try {
                        LiveShowActivity.this.wheelManager.onRtmEvent(action, actionMessage);
                    } catch (Throwable e) {
                        Logger2.e(e);
                    }
                });
            } else if ("freshPoint".equals(action)) {
                LiveShowActivity.this.updateRedEnvelopeProgress(LiveShowActivity.this.progressBar, LiveShowActivity.this.progressText, msg.getMax(), msg.getPoints());
                LiveShowActivity.this.playUpdateAnim(LiveShowActivity.this.envelopeGlowRight);
            } else if ("openRedEnvelope".equals(msg.getAction())) {
                LiveShowActivity.this.showRedEnvelopeReady(msg.getPoolId(), msg.getTtl(), msg.envelopeType);
            } else if ("hot_rank".equals(action)) {
                LiveShowActivity.this.showHotRankInfo(msg);
            } else if ("activity_pk".equals(action)) {
                LiveShowActivity.this.updatePkInfo(msg);
            } else if ("activity_giftcom".equals(action)) {
                if (LiveShowActivity.this.activityGiftManager != null && msg.giftcomData != null) {
                    LiveShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (LiveShowActivity.this.activityGiftManager != null) {
                                LiveShowActivity.this.activityGiftManager.onRtmGiftData(msg.giftcomData);
                            }
                        }
                    });
                }
            } else if ("activity_ceremony".equals(action)) {
                // Ceremony data goes to the status manager with that activity id, if there is one.
                final ActRtmStatusManager cerManager = (ActRtmStatusManager) LiveShowActivity.this.findCacheByRoomId(LiveShowActivity.this.ceremonyList, msg.getActivityId());
                if (cerManager != null) {
                    LiveShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cerManager.updateRtmData(msg.ceremonyData);
                        }
                    });
                }
            } else if ("label_message".equals(action)) {
                LiveShowActivity.this.labelMessageManager.updateLabels(msg.labels);
            } else if ("magicGuard".equals(action)) {
                // Refreshes the guard view and shows a 5-second notice. A lowest-nobility sender
                // shows the hidden-name text, coloured over the length of the name.
                LiveShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveShowActivity.this.magicGuardView != null) {
                            LiveShowActivity.this.magicGuardView.refresh();
                        }
                        if (LiveShowActivity.this.giftSenderInfoView != null) {
                            String name = msg.nickName;
                            if(NobilityUtil.isLowestNobility(msg.invisible))
                                name = getString(R.string.noble_hidesetting_nickname);
                            if (name == null) name = "";
                            SpannableString info = new SpannableString(getString(R.string.magicguard_livereminder, name));
                            if(NobilityUtil.isLowestNobility(msg.invisible))
                                info.setSpan(new ForegroundColorSpan(getColor(R.color.color_ebb57f)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            LiveShowActivity.this.giftSenderInfoView.showText(info);
                            LiveShowActivity.this.mMainHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    LiveShowActivity.this.giftSenderInfoView.fadeOut();
                                }
                            }, 5 * 1000);
                        }
                    }
                });

            } else {
                try {
                    RoomActivityHandler handler = LiveShowActivity.this.actionHandlers.get(action);
                    if (handler != null) {
                        handler.handleJsonCommand(new JSONObject(actionMessage), action, LiveShowActivity.this);
                    }
                } catch (Throwable e) {
                    Logger2.e(e);
                }
            }
        }

        private void handleFreshPointMessage(final String actionMessage, String action) {
            // For freshPoint with a second-flow manager, the view shows and the data and count
            // update, and a disabled manager stops here. A cooling status stops before the
            // progress; otherwise the progress and glow update. openRedEnvelope readies the panel.
            if (TextUtils.isEmpty(actionMessage)) {
                return;
            }
            RtmEventMessage msg = JsonUtils.fromJson(actionMessage, RtmEventMessage.class);
            if ("freshPoint".equals(action)) {
                if (msg == null) {
                    Logger2.e("out");
                    return;
                }
                if (LiveShowActivity.this.redEnvelope2Manager != null) {
                    onFreshPoint(msg);
                    LiveShowActivity.this.redEnvelope2Manager.setData(new RedEventData(msg));
                    onRedEnvelopeCountChange(msg.getRedbagsAvailable());
                    if (!LiveShowActivity.this.redEnvelope2Manager.isEnabled()) {
                        return;
                    }
                }

                if ("cding".equals(msg.getStatus())) {
                    return;
                }
                LiveShowActivity.this.updateRedEnvelopeProgress(progressBar, progressText, msg.getMax(), msg.getPoints());
                LiveShowActivity.this.playUpdateAnim(envelopeGlowRight);
            } else if ("openRedEnvelope".equals(action)) {
                LiveShowActivity.this.showRedEnvelopeReady(msg.getPoolId(), msg.getTtl(), msg.envelopeType);
            }
        }


        /**
         * A red envelope points update: the envelope view that shows the progress is built (once)
         * and shown.
         */
        private void onFreshPoint(final RtmEventMessage msg) {
            runOnUiThread(() -> {
                if (getRedEnvelopeNativeView((int) msg.getMax(), 1) != null) {
                    setRedEnvelopeViewVisible(true);
                }
            });
        }

        void handleRtmBroadcast(final String content) {
            // Parsed broadcasts are shown on the UI thread.
            Logger2.e("processRtmBroadcastMsg:" + content);
            final LiveGiftInfo liveGiftInfo = JsonUtils.fromJson(content, LiveGiftInfo.class);
            if (liveGiftInfo != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showBroadcast(liveGiftInfo);
                    }
                });
            }
        }

        private void showBroadcast(LiveGiftInfo liveGiftInfo) {
            // The stub is inflated on the first broadcast and dropped; later broadcasts join the
            // holder's queue.
            if (LiveShowActivity.this.broadcastHolder == null) {
                if (LiveShowActivity.this.broadcastStub == null) {
                    return;
                }
                View v = LiveShowActivity.this.broadcastStub.inflate();
                if (v == null) {
                    return;
                }
                LiveShowActivity.this.broadcastStub = null;
                LiveShowActivity.this.broadcastHolder = new BroadcastHolder(v, LiveShowActivity.this.userId);
            }
            LiveShowActivity.this.broadcastHolder.enqueue(liveGiftInfo);
        }

        protected void handleRoomStatus(final RtmEventMessage roomMessage) {
            try {
                switch (roomMessage.getStatus()) {
                    case "cding":
                        if (redEnvelope2Manager.updateStatus(roomMessage.getStatus())) {
                            runOnUiThread(LiveShowActivity.this::hideRedEnvelope);
                        }
                        break;
                    case "pending":
                        if (redEnvelope2Manager.updateStatus(roomMessage.getStatus())) {
                            runOnUiThread(() -> {
                                setRedEnvelopeViewVisible(true);
                                progressBar.setVisibility(View.VISIBLE);
                                progressText.setVisibility(View.VISIBLE);
                                if (extraViewEnabled) {
                                    countText.setVisibility(View.VISIBLE);
                                }
                                playCoinAnim(avatarImage);
                            });
                        }
                        break;
                    default:
                        redEnvelope2Manager.updateStatus(roomMessage.getStatus());
                        break;
                }
            } catch (Exception e) {
                Logger2.e(e);
            }
        }

        @Override
        public void push_group_msg(final long seq, final long gid, final byte type, final String content, final long timestamp, final int currentOnlineCount) throws TException {
            // Room pushes by type; nothing is handled once finishing. Most handlers parse JSON and
            // post their UI work.
            if (isFinishing()) return;
            switch (type) {
                // 64 shows the bad network toast.
                case 64:
                    showStreamBadNetworkToast();
                    break;
                case 65: // 管理员变更
                    try {
                        // Host rooms ignore agent changes. An add for this user shows the alert
                        // once, and any change for this user refreshes an open card.
                        AgentChangedInfo agentInfo = AgentChangedInfo.fromJson(content);
                        if (agentInfo == null) {
                            return;
                        }
                        long uid = LoginSession.getUid();
                        if (LiveShowActivity.this instanceof CastActivity) {
                            return;
                        }

                        if ("add".equals(agentInfo.action)) {
                            if (!agentAlertShown && agentInfo.uid == uid) {
                                agentAlertShown = true;
                                runOnUiThread(() -> new AlertDialog.Builder(LiveShowActivity.this)
                                        .setTitle(null)
                                        .setMessage(R.string.tip_added_toagent)
                                        .setPositiveButton(R.string.i_know, null)
                                        .show());
                            }
                            agentManager.addAgentLocal(agentInfo.toUserCard());
                        } else if ("remove".equals(agentInfo.action)) {
                            agentManager.removeAgentLocal(agentInfo.uid);
                        } else {
                            return;
                        }
                        // 如果设置/解除管理员的是自己，刷新打开的资料卡
                        if (agentInfo.uid == uid) {
                            runOnUiThread(() -> {
                                if (isFinishing()) return;
                                if (userInfoDialog != null && userInfoDialog.isShowing()) {
                                    if (userInfoDialog.getUserInfo() != null) {
                                        userInfoDialog.updateManagerText(userInfoDialog.getUserInfo().getUid());
                                    } else{
                                        userInfoDialog.dismiss();
                                    }
                                }
                            });
                        }
                    } catch (Throwable t) {
                        Logger2.logError(t, "");
                    }
                    break;

                case 116:
                {
                    try {
                        if (TextUtils.isEmpty(content) || isFinishing()) {
                            return;
                        }
                        JSONObject jsonObject = new JSONObject(content);
                        String action = jsonObject.getString("action");

                        handleHeatScoreMessage(action, jsonObject);

                    } catch (Exception e) {
                        Logger2.logError(e, "");
                    }
                }
                break;

                // 117 adds every listed viewer who is not yet an agent to the local agent list.
                case 117:
                {
                    if (viewersAdapter == null) break;
                    ViewerListMessage listMessage = JsonUtils.fromJson(content, ViewerListMessage.class);
                    if (listMessage == null) break;
                    List<ViewerInfo> viewers = listMessage.getViewerList();
                    if (viewers == null) break;
                    for (ViewerInfo vi : viewers) {
                        if (!agentManager.isAgent(vi.getUid())) {
                            agentManager.addAgentLocal(vi.toUserCard());
                        }
                    }
                    break;
                }
                case 118:
                // Barrages are dropped while a PK is active.
                case 124: {
                    if (TextUtils.isEmpty(content) || (pkManager != null && pkManager.pkActive)) {
                        return;
                    }
                    BarrageMessage barrageMessage = JsonUtils.fromJson(content, BarrageMessage.class);
                    BarrageManager barrageManager = chatManager;
                    if (barrageMessage != null && barrageManager != null) {
                        barrageManager.addBarrage(barrageMessage);
                    }
                }
                break;

                // 119 danmaku, also dropped while a PK is active, shown on the UI thread.
                case 119: {
                    if (!TextUtils.isEmpty(content) && (pkManager == null || !pkManager.pkActive)) {
                        runOnUiThread(() -> {
                            if (isFinishing()) return;
                            DanmakuMessage danmakuMessage = JsonUtils.fromJson(content, DanmakuMessage.class);
                            topAreaExhibitionView.addDanmaku(danmakuMessage);
                        });
                    }
                    break;
                }
                case 120: {
                    handleRtmControl(content);
                }
                break;
                // 121 red envelope point and open messages, routed by their action.
                case 121: {
                    try {
                        JSONObject json = new JSONObject(content);
                        String action = json.getString("action");
                        handleFreshPointMessage(content, action);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
                case 122: {
                    handleRtmBroadcast(content);
                }
                break;
                // Viewer lists. Radio rooms cache them, so initViewersList can reuse the last one
                // when switching rooms.
                case 103:
                    if (isSpecialRoomType()) {
                        TextCache.getInstance().put(type, content);
                    }
                    updateAudienceState(content);
                    break;
                case 101:
                    showViewerEnter(content);
                    break;
                case 104:
                    handleGiftMessage(content);
                    break;
                case 105:
                    handleTicketMessage(content);
                    break;
                case 109:
                    handleRtmMessage(content);
                    break;
                case 106: {
                    // 在主线程分发
                    dispatchMessage(seq, type, content);
                }
                break;

                case 107:
                    handleHeartMessage(content);
                    break;
                // Guests ignore level changes. The streamer's level change adds a line and shows
                // the level dialog. Other users' changes add a join line, and the user's own
                // broadcast is skipped.
                case 115:
                    if (TextUtils.isEmpty(content)) break;
                    if (LoginSession.isGuest()) break;

                    LevelChangeMessage levelChangeMessage = JsonUtils.fromJson(content, LevelChangeMessage.class);
                    if ("performLevelChange".equals(levelChangeMessage.getType())) {
                        addLevelChangedMessage(levelChangeMessage.getNickName(), levelChangeMessage.getLevel(),
                                levelChangeMessage.customId, levelChangeMessage.userRole);

                        BroadcasterLevelChangeDialog.newInstance((int) levelChangeMessage.getLevel(), 0).show(LiveShowActivity.this);
                    } else {
                        if (LoginSession.getUid() == levelChangeMessage.getUid()) {
                            Logger2.w("过滤掉我的升级广播");
                            return;
                        }
                        addJoinMessage(levelChangeMessage.getUid(), levelChangeMessage.getNickName(), levelChangeMessage.getLevel());
                    }
                    break;
            }

        }

        private void dispatchMessage(long seq, byte type, String content) {
            // Runs on the UI thread. Hour rank data, custom effects, share awards, red packets and
            // race lamp errors have their own branches, and chat and video go to group rooms.
            // Anything else goes to handleActionMessage, with seq as the id.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String action = jsonObject.optString("action");
                        // Marks radio room operations handled here, so they are not forwarded to
                        // the group chat manager.
                        boolean crossGroupBroadcast = false;
                        switch (action) {
                            case "hour_rank":
                                JSONObject jsonData = jsonObject.optJSONObject("data");
                                if (jsonData != null) {
                                    handleHoursRankRtm(jsonData);
                                }
                                break;
                            case "custom_effect":
                            case "activity_custom_ticket":
                                broadcastStatus.handleCustomEvent(action, content);
                                break;
                            case "userShareForAward":
                                if (!isShareAwardEnable()) {
                                    return;
                                }
                                ShareAwardInfo shareAwardInfo = JsonUtils.fromJson(content, ShareAwardInfo.class);
                                if (shareAwardInfo == null) {
                                    return;
                                }
                                showShareAward(shareAwardInfo);
                                break;
                            case "action_red_packet":
                                showRedPackageDialog(content);
                                break;
                            case "action_race_lamp":
                                if (RedPackageManager.getInstance().listener != null) {
                                    RedPackageManager.getInstance().listener.onRedPackageError(content);
                                }
                                break;
                            case "chat":
                            case "video":
                                if (isFinishing()) return;
                                if (isRadioRoom()) {
                                    // Radio room operations call the subclass hooks with the live
                                    // id and the operation's values.
                                    String operate = jsonObject.getString("operate");
                                    if ("setRoomBkImage".equals(operate)) {
                                        onRoomMessage(
                                                jsonObject.getString("bkImageUrl"),
                                                jsonObject.getLong("liveId"));
                                        crossGroupBroadcast = true;
                                    } else if ("setRoomTitleBulletin".equals(operate)) {
                                        onChatTrackingEvent(
                                                jsonObject.getLong("liveId"),
                                                jsonObject.getString("title"),
                                                jsonObject.getString("bulletin"));
                                        crossGroupBroadcast = true;
                                    } else if ("setRoomBanned".equals(operate)) {
                                        onHourRankUpdate(
                                                jsonObject.getLong("liveId"),
                                                jsonObject.getInt("banned"));
                                        crossGroupBroadcast = true;
                                    } else if ("mute".equals(operate)) {
                                        long uid = jsonObject.getLong("guestUid");
                                        int status = jsonObject.getInt("status");
                                        onLiveRoomEvent(uid, status);
                                        crossGroupBroadcast = true;
                                    }
                                }
                                try {
                                    if (isGroupChatRoom() || isGroupVideoRoom() || isRadioRoom()) {
                                        if (!crossGroupBroadcast) {
                                            // 电台房未处理的消息交给群聊管理器
                                            GroupChatManager.getInstance().dispatchPkAction(action, content);
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    Logger2.tag("").e(throwable);
                                }
                                break;
                            default:
                                handleActionMessage(content, seq);
                                break;
                        }
                    } catch (Exception e) {
                        Logger2.e(e);
                    }
                }
            });
        }

        private void showShareAward(ShareAwardInfo shareAwardInfo) {
            // Only world messages show. A lowest-nobility sender's name is hidden, and the text
            // fades after 5 seconds.
            if (shareAwardInfo.isWorldMsg()) {
                if (LiveShowActivity.this.giftSenderInfoView == null) {
                    return;
                }
                String nickName = shareAwardInfo.getNickName();
                if (NobilityUtil.isLowestNobility(shareAwardInfo.invisible)) {
                    nickName = getString(R.string.noble_hidesetting_nickname);
                }
                LiveShowActivity.this.giftSenderInfoView.showText(
                        getString(R.string.sharet_advertising, nickName, shareAwardInfo.getAwardAmount()));

                mMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LiveShowActivity.this.giftSenderInfoView.fadeOut();
                    }
                }, 5000);
            }
        }
    }
}

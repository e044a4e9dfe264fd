/*
 * Runs the broadcaster's own live room, from the ban check and start flow through to teardown.
 * Three room kinds are driven here: voice group chat, radio, and pushed video, along with PK
 * battles and guest video calls. A start is posted through StreamActionDispatcher, and the reply
 * comes back as a StreamActionEvent. handleStartResponse turns that reply into views and a
 * three-second count-down, then hands off to setupStreamView and startPushAndRtm, which connect
 * the push URL, RTM, heartbeats and the start notification. The camera pipeline is videoSdk, whose
 * behaviour depends on streamMode; changing mode means destroying it and calling setupVideoEngine
 * again. A finish requested during PK waits until the PK engine reports onLeftAlliRoom.
 */
package chat.meme.inke.activity;

import timber.log.Timber;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.NetworkReport;
import chat.meme.inke.bean.parameter.AutoQueueReq;
import chat.meme.inke.bean.parameter.CastNotificationParams;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ConfigResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamStatus;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.beauty.BeautyController;
import chat.meme.inke.beauty.BeautyDialog;
import chat.meme.inke.beauty.ToolsBarPop;
import chat.meme.inke.beauty.model.BeautyItem;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.beauty.sticker.TextStickerDialog;
import chat.meme.inke.cache.GiftReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.GroupChatVoiceHandler;
import chat.meme.inke.groupchat.presenter.GroupChatTokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.OnGroupChatVoiceListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.GroupChatChoicePlaceView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.manager.wheel.WheelManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.pk.PKUtils;
import chat.meme.inke.pk.rpc.PkMessageParams;
import chat.meme.inke.pk.rpc.PkStatusResponse;
import chat.meme.inke.pk.live.PkFinishListener;
import chat.meme.inke.pk.live.views.PkShowView;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.model.PkUserInfo;
import chat.meme.inke.pk.ui.PKInvitePanelView;
import chat.meme.inke.pk.ui.PKOperationView;
import chat.meme.inke.pk.ui.PKPanelContainerView;
import chat.meme.inke.pk.ui.PkSuccessToast;
import chat.meme.inke.radio.live.LayoutHelper;
import chat.meme.inke.radio.live.RadioRoomBgUpdateHelper;
import chat.meme.inke.radio.live.RadioRoomImagePanelLayout;
import chat.meme.inke.radio.live.RadioWavePanelView;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.rtm.LiveActionMessage;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.HelpshiftLanguageCallable;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LocationUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ScreenShotHelper;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.logagent.LogAgent;
import chat.meme.inke.view.CastButton;
import chat.meme.inke.view.GiftReactionView;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubbleLayout;
import chat.meme.inke.view.bubble.BubblePopup;
import chat.meme.inke.view.dialog.LiveControlDialog;
import chat.meme.inke.view.MemeToast;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import chat.meme.videosdk.audio.VoicerBean;
import chat.meme.videosdk.video.FaceEffectManager;
import chat.meme.videosdk.video.VideoSdk;
import chat.meme.videosdk.video.iRoomEngine;

import com.facebook.CallbackManager;
import com.helpshift.support.Support;
import com.quavatro.meelivevideo.VideoEvent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Besides being the caster screen, the class receives gift reactions back from its cache through
 * processMessages, radio background and image-message events, and raw SDK event codes. Most room
 * state is inherited from LiveShowActivity. The fields here hold the start request and reply, the
 * video SDK and its mode, PK pairing data and lazily built dialogs. startCastResponse stays null
 * until a start succeeds, so code that can run earlier checks it or returns early.
 */
public class CastActivity extends LiveShowActivity implements GiftReactionMessageCache.MessageConsumer,
        RadioRoomBgUpdateHelper.OnRoomBgUploadListener, RadioRoomImagePanelLayout.OnImageMessageSenderListener,
        VideoEvent.EventListener {
    public static final String MYTAG = "";
    @BindView(R.id.cast_root)
    ViewGroup castRootView;
    @BindView(R.id.btn_cast_leave)
    View btn_cast_leave;
    @BindView(R.id.btn_filter_red_dot)
    View btn_filter_red_dot;

    @BindView(R.id.pkPanelContainerView)
    PKPanelContainerView pkPanelContainerView;
    @BindView(R.id.pkInviteView)
    PKInvitePanelView pkInvitePanelView;
    @BindView(R.id.gift_reaction_view)
    GiftReactionView giftReactionView;
    @BindView(R.id.cast_ban_live_view)
    ViewGroup castBanLiveView;
    @BindView(R.id.count_down_viewgroup)
    ViewGroup countDownViewgroup;
    @BindView(R.id.count_down_view)
    CastButton countDownView;
    @BindView(R.id.root_view)
    ViewGroup rootView;
    @BindView(R.id.bottom_btns)
    View bottomButtons;
    @BindView(R.id.add_image)
    View addImageView;
    @BindView(R.id.pk_operation_view)
    PKOperationView pkOperationView;
    @BindView(R.id.pk_show_view)
    public PkShowView mPkView;
    @BindView(R.id.label_container)
    TextStickerContainer labelContainer;
    @BindView(R.id.group_chat_join_place_view)
    public GroupChatChoicePlaceView groupChatPlaceView;
    @BindView(R.id.btn_filter)
    ImageButton filterButton;
    @BindView(com.helpshift.R.id.text)
    ViewGroup editTextGroup;

    /**
     * Created on the first screenshot in captureViews with screenshotListener attached, and
     * cleared and nulled in onDestroy.
     */
    private com.tarek360.instacapture.InstaCapture screenshotCapture;
    protected CallbackManager facebookCallbackManager;

    @BindView(R.id.send_message)
    public EditText messageText;
    @BindView(R.id.image_panel)
    RadioRoomImagePanelLayout radioRoomImagePanelLayout;

    /**
     * Inflated from its ViewStub only in the radio branch of setupStreamView, so it stays null in
     * other rooms; the voice listener and onDestroy check for that before using it.
     */
    private RadioWavePanelView radioWavePanelView;

    /**
     * Camera and push pipeline. It is null when castType is not 0, between mode switches, and
     * after destroyVideoSdk. The test "videoSdk != null && streamMode == 2" is used throughout to
     * mean a PK session is running.
     */
    private VideoSdk videoSdk;
    /**
     * Created only for radio rooms in setupStreamView; it receives activity results from the image
     * picker and reports finished uploads through onRoomBgUploadFinished.
     */
    private RadioRoomBgUpdateHelper radioRoomBgHelper;

    /**
     * Both PK fields are filled one second after a match or a detailed PK status arrives. They are
     * read when the PK count-down ends to start playback, and nulled again by stopPk.
     */
    PKMatchedModel matchedPkModel;
    PkUserInfo pkUserInfo;

    /**
     * Filled asynchronously by BeautyController.fetchBeautyData on each start attempt. The magic
     * dialog copies whatever these hold at the moment it is first built, and that dialog is then
     * reused.
     */
    private List<BeautyItem> magicDataList;
    private List<BeautyItem> stickerDataList;

    /**
     * Builds the launch intent. onCreate reads castType back with a default of 0, and 0 is the
     * value that makes setupVideoEngine open the camera.
     */
    public static Intent newIntent(Context context, int castType) {
        return new Intent(context, CastActivity.class).putExtra(EXTRA_CAST_TYPE, castType);
    }


    /**
     * Launch type from the intent. With 0, setupVideoEngine builds the camera SDK; any other value
     * shows a blurred portrait instead. The value 1 additionally changes the reaction room type
     * and adds the image button and image panel handling to the chat input.
     */
    private int castType = 0;

    // 0 = live push, 1 = guest (group video), 2 = PK
    private int streamMode = 0;

    /**
     * Routes PK panel and exit taps from pkOperationView back into this activity; it is created
     * and attached once in onCreate.
     */
    private PkOperationListener operationListener;

    /**
     * Returns true only while the PK view is visible. Before answering, it updates the PK view's
     * stop overlay. The first flag says whether streamId is this room's own stream, and check
     * picks VISIBLE or GONE. Example: own stream 500, streamId 500, check false gives
     * updateCastLiveStopView(true, GONE) and a result of true.
     */
    @Override
    public boolean canShowActivity(boolean check, long streamId) {

        if (mPkView.getVisibility() == View.VISIBLE && streamInfo != null) {
            if (streamInfo.getStreamId() == streamId) {
                mPkView.getPkShowListener().updateCastLiveStopView(true, check ? View.VISIBLE : View.GONE);
            } else {
                mPkView.getPkShowListener().updateCastLiveStopView(false, check ? View.VISIBLE : View.GONE);
            }
        }

        if (mPkView.getVisibility() != View.VISIBLE) {
            return false;
        }
        return true;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Posts the start request with the panel's parameters. The reply arrives later as an
     * ACTION_START event, which onWatchEventResult passes to handleStartResponse.
     */
    private void startCast() {
        StreamActionDispatcher.postStart(startCastParams, this);
    }

    /**
     * Holds the heartbeat watchdog interval. It is cleared on pause, on mode switches and on
     * destroy. clearHeartBeat also unsubscribes it, and RxJava 1 then unsubscribes anything added
     * later at once, so the watchdog cannot be restarted in this instance after that.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Carries two message kinds: the start and PK count-down (what 9999) and the repeating
     * broadcasting log (what 12353). finish, releaseLiveResources and onDestroy remove every
     * queued message.
     */
    private CountDownHandler messageHandler = new CountDownHandler();
    /**
     * True from a successful start until finish or a release resets it. It gates stream resume in
     * onStart, SDK pause and resume, the back-press confirmation, and the one-time release inside
     * finish.
     */
    private boolean liveStarted = false;
    /**
     * Last status reply with error code 0. sendCastNotification sends nothing while this is null
     * or reports the account as disabled.
     */
    protected StreamStatus streamStatus = null;
    /**
     * Only sent as a string in the live_room_start trace.
     */
    public long liveCount = 0;

    /**
     * In a group-video room with guests on screen, local video stops while the activity is paused.
     * onResume unmutes it under the same conditions, but only if it is still muted.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (startCastResponse != null && startCastResponse.isGroupVideo()) {
            boolean hasGuestViews = GroupChatManager.getInstance().hasGuestViews();
            if (hasGuestViews) {
                AgoraVideoLiveEngine.getVideoLiveEngine(this).muteLocalVideoStream(true);
            }
        }
    }

    /**
     * When no ticket count is known yet, the cached user totals are used, and the rank tip shows
     * the count clamped at 0. User info is refetched if either beans or diamonds are still not
     * positive. A share flow that completed while the activity was away resumes the start here;
     * shareReady is cleared first so later resumes skip this step.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ticketCount <= 0) {
            ticketCount = PersonalInfoHandler.getUserInfo().getAccumulatedBeans();
            vDiamondCount = PersonalInfoHandler.getUserInfo().getAccumulatedVDiamonds();
        }
        showHoursRankTip(AppUtils.formatNumber(ticketCount > 0 ? ticketCount : 0));
        if (ticketCount <= 0 || vDiamondCount <= 0) {
            PersonalInfoHandler.fetchUserInfo();
        }
        if (castStarter != null && castStarter.shareReady) {
            castStarter.shareReady = false;
            castStarter.proceedToStart();
        }
        if (startCastResponse != null && startCastResponse.isGroupVideo()) {
            boolean hasGuestViews = GroupChatManager.getInstance().hasGuestViews();
            if (hasGuestViews && AgoraVideoLiveEngine.getVideoLiveEngine(this).isLocalVideoMuted()) {
                AgoraVideoLiveEngine.getVideoLiveEngine(this).muteLocalVideoStream(false);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Order matters here. Views must be bound before anything touches them. castType must be read
     * before initCastEnv, because setupVideoEngine branches on it. castStarter is created after
     * initCastEnv, so setupVideoEngine checks it for null. The status reply requested by
     * checkNetworkAndFetchStatus arrives through the main-thread scheduler after onCreate returns,
     * by which time castStarter is set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        NewPKManager.getInstance().attachActivity(this);

        setContentView(R.layout.activity_cast);
        ButterKnife.bind(this);

        // Attached early, because image picks come back through onActivityResult, which forwards
        // them to handleActivityResult.
        radioRoomImagePanelLayout.attach(this);

        castType = getIntent().getIntExtra(EXTRA_CAST_TYPE, 0);

        operationListener = new PkOperationListener();
        pkOperationView.setClickOperationListener(operationListener);

        // Starts the ban and status check while the room is being built. With no connection it
        // only shows a toast. onStart fetches again whenever streamStatusFetched is still false.
        checkNetworkAndFetchStatus();
        initCastEnv();
        castStarter = new CastSettingsPanel(this, castType) {
            @Override
            protected void proceedToStart() {
                // Guards against a second start while one is in flight, for example from both
                // onResume's shareReady path and the settings panel. handleStartResponse clears
                // the flag whenever the start does not go ahead.
                if (startCastInProgress) {
                    Timber.d("dup startCast!");
                    return;
                }

                Timber.d("startCast!");
                startCastInProgress = true;

                // Copies the panel's parameters before posting. The radio branch of
                // setupStreamView reads the title from them, and onSaveInstanceState stores them.
                startCastParams = castStarter.castParams;
                CastActivity.this.startCast();
                // Beauty data is fetched on each start attempt and only stored here. filterSwitch
                // hands the lists to the magic dialog the first time that dialog is built.
                BeautyController.getInstance().fetchBeautyData(new BeautyController.IFetchBeautyCallback() {
                    @Override
                    public void fetchMagicData(List<BeautyItem> magicList) {
                        magicDataList = magicList;
                    }

                    @Override
                    public void fetchStickerData(List<BeautyItem> stickerList) {
                        stickerDataList = stickerList;
                    }
                });
            }
        };
        giftPanel = GiftPanel.getInstance(true);
        giftPanel.attach(this, rootView, giftView);
        initGiftPanelViews();

        giftReactionCache = new GiftReactionMessageCache(this);

        // Having fewer than two cameras is only logged; the start flow continues regardless.
        if (Camera.getNumberOfCameras() < 2) {
            Timber.e("没有前置摄像头!!");
        }
        initPkManager();
        init();
        setupPagedViewListener();

        // Launch type 1 gives the reaction view a different room type, passed through as is.
        if (castType == 1) {
            reactionView.setRoomType(128);
        }

        startBeans = PersonalInfoHandler.getUserInfo().getAccumulatedBeans();
        luckyBagManager = new VipAnimManager(this, vipViewerView, getAnimLayer());

        // VIP entry messages arrive as JSON. Unparsable or null payloads are dropped. The
        // animation manager is touched only on the UI thread, and only if it still exists at that
        // point.
        liveRoomListener.setMessageListener(new MessageListener() {
            @Override
            public void receiveVipViewerMessage(long streamId, byte mtype, String jsonInfo, long sid, int order) {
                Timber.e(" PushServiceImp receive message from server %d, message = %s, mtype:%d", streamId, jsonInfo, mtype);
                final VipEnterMessage vipMessage;
                try {
                    vipMessage = JsonUtils.fromJson(jsonInfo, VipEnterMessage.class);
                } catch (Exception e) {
                    Timber.e(e);
                    return;
                }
                if (vipMessage == null) return;
                Timber.d("mVipViewerManager.addMessage1");
                runOnUiThread(() -> {
                    if (luckyBagManager != null) {
                        luckyBagManager.addMessage(vipMessage);
                    }
                });
            }
        });

        requestHoursRankConfig(LoginSession.getUid());
        bindHoursRankCallback();
        initHoursRankStatus(LoginSession.getUid(), 0);
    }

    /**
     * Index 1 is the info page: opening it loads contributions for the caster's cover and shows
     * the ceremony bubble, while index 0 hides the bubble. The slide is logged as left for index 1
     * and right for anything else.
     */
    private void setupPagedViewListener() {
        if (pagedView == null) return;
        pagedView.setPageSwitchListener(new PagedView.PageSwitchListener() {
            @Override
            public void onPageSwitch(View curPageWndView, int newPageIndex) {
                logEvent("live_room_slide（", "", "", 0, 1 == newPageIndex ? "left" : "right");
                if (newPageIndex == 0) {
                    if (ceremonyManager != null) {
                        ceremonyManager.setBubbleVisible(false);
                    }
                } else if (newPageIndex == 1) {
                    onInfoPageShown();
                    openContribution(PersonalInfoHandler.getUserInfo().getCoverUrl());
                    if (ceremonyManager != null) {
                        ceremonyManager.setBubbleVisible(true);
                    }
                }
            }
        });
    }

    /**
     * The check runs on the UI thread. With no connection, a toast is shown and the fetch is
     * skipped, which leaves streamStatusFetched false so onStart retries.
     */
    private void checkNetworkAndFetchStatus() {
        runOnUiThread(() -> {
            if (!NetworkUtils.isNetworkConnected()) {
                new MemeToast(this, getString(R.string.cast_network_state), 17, 0, 0).show();
            } else {
                fetchStreamStatus();
            }
        });
    }


    /**
     * Set after any reply from either status request, even one with a non-zero error code, and
     * cleared in onStop so each return to the foreground refetches. A request error leaves it
     * false.
     */
    public boolean streamStatusFetched = false;

    /**
     * On error code 0, a disabled account ends the room with status user-ban, shows the ban
     * screen, hides the cast layout and removes the settings panel. An allowed account removes the
     * ban view from the hierarchy instead. A non-zero code keeps both views and leaves
     * streamStatus unchanged. The request is tied to ON_DESTROY through bindLifeCycle.
     */
    private void fetchStreamStatus() {
        SimpleSubscriber<StreamStatus> subscriber = new SimpleSubscriber<StreamStatus>(null) {
            @Override
            public void onNext(StreamStatus status) {
                super.onNext(status);
                Timber.d("GCM getStreamerState success: data : %d and isAble : %b and disabledReason : %d", status.getLeftCount(), status.isDisabled(), status.getDisabledReason());
                if (status.getErrorCode() == 0) {
                    streamStatus = status;
                    if (streamStatus.isDisabled()) {
                        finishWithStatus("user-ban");
                        castBanLiveView.setVisibility(View.VISIBLE);
                        castRootView.setVisibility(View.GONE);
                        rootView.removeView(castStarter.rootView);
                    } else {
                        rootView.removeView(castBanLiveView);
                    }
                }
                streamStatusFetched = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e, TAG);
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java getStreamStatus rest/users/{uid}/streaming/status", 8));
        bindLifeCycle(ConfigClient.getInstance().getStreamStatus(LoginSession.getUid()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(subscriber), BaseActivity.LifeCycleEvent.ON_DESTROY);
    }

    /**
     * Shown by startCastWithLoading and cancelled by whichever comes first: the status reply, its
     * error, or the three-second fallback timer.
     */
    private ProgressDialog loadingDialog;

    /**
     * Rechecks the ban status before starting, racing the request against a three-second fallback.
     * A reply cancels the timer and starts only when the account is not disabled; a non-zero error
     * code starts nothing. A request error and the timer both start without a status. Example: a
     * reply at 1.2 s cancels the timer, and with no reply by 3 s the timer starts the cast on its
     * own.
     */
    public void startCastWithLoading() {
        loadingDialog = ProgressDialog.show(this, null, getString(R.string.cast_loading));
        loadingDialog.setCancelable(true);
        startLoadingTimer();
        SimpleSubscriber<StreamStatus> subscriber = new SimpleSubscriber<StreamStatus>(null) {
            @Override
            public void onNext(StreamStatus status) {
                super.onNext(status);
                Timber.d("GCM getStreamerStateAgain success: data : %d and isAble : %b and disabledReason : %d", status.getLeftCount(), status.isDisabled(), status.getDisabledReason());
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (TimerManager.getInstance().findTimer(LOADING_TIMER_ID) != null) {
                    TimerManager.getInstance().cancelTimer(LOADING_TIMER_ID);
                }
                if (status.getErrorCode() == 0) {
                    streamStatus = status;
                    if (streamStatus.isDisabled()) {
                        castBanLiveView.setVisibility(View.VISIBLE);
                        castRootView.setVisibility(View.GONE);
                        rootView.removeView(castStarter.rootView);
                    } else {
                        rootView.removeView(castBanLiveView);
                        castStarter.startCast();
                    }
                }
                streamStatusFetched = true;
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error that arrives after the activity began finishing changes nothing.
                if (isFinishing()) return;
                if (loadingDialog != null) {
                    loadingDialog.cancel();
                }
                if (TimerManager.getInstance().findTimer(LOADING_TIMER_ID) != null) {
                    TimerManager.getInstance().cancelTimer(LOADING_TIMER_ID);
                }
                if (castStarter != null) {
                    castStarter.startCast();
                }
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java getStreamStatus rest/users/{uid}/streaming/status", 8));
        bindLifeCycle(ConfigClient.getInstance().getStreamStatus(LoginSession.getUid()).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(subscriber), BaseActivity.LifeCycleEvent.ON_DESTROY);
    }

    /**
     * Key under which the fallback timer is registered, looked up and cancelled in TimerManager.
     */
    private static final String LOADING_TIMER_ID = "cast_loading_timer";

    /**
     * Schedules one fallback on the main thread after 3 s. It closes the loading dialog and starts
     * the cast without waiting for the status reply.
     */
    private void startLoadingTimer() {
        FlexibleTimer timer = new FlexibleTimer(this, LOADING_TIMER_ID, () -> {
            if (loadingDialog != null) {
                loadingDialog.cancel();
            }
            castStarter.startCast();
        })
                .setDelay(3L, TimeUnit.SECONDS)
                .setScheduler(AndroidSchedulers.mainThread());

        TimerManager.getInstance().addTimer(timer);
    }

    /**
     * Notifies only when a status reply with error code 0 has been stored and the account is not
     * disabled. If there is no status yet, for example after an offline launch or a failed
     * request, nothing is sent. The server's reply is only logged.
     */
    private void sendCastNotification(CastNotificationParams castNotificationParams) {
        if (streamStatus != null) {
            if (streamStatus.isDisabled()) {
                return;
            }
        } else {
            return;
        }
        Timber.d("Go to sendGcmCastNotification ");

        SimpleSubscriber<ConfigResponse> subscriber = new SimpleSubscriber<ConfigResponse>(null) {
            @Override
            public void onNext(ConfigResponse response) {
                super.onNext(response);
                Timber.d("sendGcmCastNotification onNext: %s", response.toString());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java broadcastNotification rest/users/{uid}/streaming/notify", 8));
        bindLifeCycle(ConfigClient.getInstance().broadcastNotification(LoginSession.getUid(), castNotificationParams)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(subscriber), BaseActivity.LifeCycleEvent.ON_DESTROY);
    }

    /**
     * Prepares base views, the camera according to castType, the message panel and the medal, all
     * before any start request is made.
     */
    private void initCastEnv() {
        Timber.e("initCastEnv ++");
        initBaseViews();
        setupVideoEngine();
        initMessagePanel();
        onRoomLoaded();
    }

    /**
     * Hands the current streamId to the sticker container. It is called at the end of
     * startPushAndRtm, once streamId has been set from the start reply.
     */
    private void bindLabelStreamId() {
        if (labelContainer != null) {
            labelContainer.setStreamId(streamId);
        }

    }

    /**
     * Shows the filter red dot as BeautyController reports it, and resets the face-effect magic
     * and effect selections to index 0 for the new stream.
     */
    private void refreshBeautyRedDot() {
        boolean isBeautyDialogShown = BeautyController.getInstance().isRedDotShown();
        if (isBeautyDialogShown) {
            btn_filter_red_dot.setVisibility(View.VISIBLE);
        } else {
            btn_filter_red_dot.setVisibility(View.GONE);
        }
        FaceEffectManager.getInstance(StreamingApplication.getContext()).setMagicIndex(0);
        FaceEffectManager.getInstance(StreamingApplication.getContext()).setEffectIndex(0);
    }

    /**
     * Every result is passed on to Facebook, the radio background helper and the image panel. A
     * RESULT_OK for request 12222, the code used to launch RealNameAuthenticationActivity in
     * handleStartResponse, with extra result true rebuilds the video SDK and posts the start
     * again. That call goes directly to startCast, so proceedToStart's guard is not involved.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (facebookCallbackManager != null)
            facebookCallbackManager.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 12222) {
                if (data != null && data.getBooleanExtra("result", false)) {
                    destroyVideoSdk();
                    setupVideoEngine();
                    startCast();
                }
            }
        }

        if (radioRoomBgHelper != null) {
            radioRoomBgHelper.onActivityResult(requestCode, resultCode, data);
        }
        // 图片任务
        radioRoomImagePanelLayout.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * A StopEvent with isStop true releases the video SDK; otherwise the SDK is rebuilt by
     * setupVideoEngine in the current streamMode.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStopVideoSdkEvent(Events.StopEvent event) {
        if (event.isStop) {
            destroyVideoSdk();
        } else {
            setupVideoEngine();
        }
    }

    /**
     * Every SDK event code is first reported to LogAgent with the stream id, which is -1 before a
     * start. The network-error and unreachable codes only file a NetworkReport. The two bandwidth
     * codes also send an RTM notice with status 0 or 1 and show the bad-network toast. Code 4096
     * calls resetHeartBeat, which is the only refresh of the watchdog clock other than starting
     * the watchdog.
     */
    @Override
    public void onVideoEvent(int event) {
        Timber.d("get video event code = %d", event);
        Map<String, String> tags = new HashMap<>();
        tags.put("status", String.valueOf(event));
        tags.put("stream-id", String.valueOf(getStreamFeedId()));
        LogAgent.getInstance().report("actor.inke.sdk", tags, null);

        switch (event) {
            case 106:
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("DEC_BITRATE");
                break;
            case 3:
                NetworkReport report = new NetworkReport("NETWORK_ERROR");
                report.addExtraData("isStreamer", "true");
                reportNetwork(report);
                break;
            case 100:
                NetworkReport unreachReport = new NetworkReport("NETWORK_UNREACH");
                unreachReport.addExtraData("isStreamer", "true");
                reportNetwork(unreachReport);
                break;
            case 101:
                RumMonitor.startTrace("StreamerPush", 0).onFailed("LOW_BANDWIDTH");
                ChatMessage2 l_message = new ChatMessage2(null);
                l_message.setStatus(0L);
                sendRtmMessage(l_message, (byte) 64);
                showMyBadNetworkToast();
                NetworkReport report1 = new NetworkReport("LOW_BANDWIDTH");
                report1.addExtraData("isStreamer", "true");
                reportNetwork(report1);
                break;
            case 102:
                RumMonitor.startTrace("StreamerPush", 0).onFailed("BAD_BANDWIDTH");
                ChatMessage2 message = new ChatMessage2(null);
                message.setStatus(1L);
                sendRtmMessage(message, (byte) 64);
                showMyBadNetworkToast();
                NetworkReport report2 = new NetworkReport("BAD_BANDWIDTH");
                report2.addExtraData("isStreamer", "true");
                reportNetwork(report2);
                break;
            case 4096:
                resetHeartBeat();
                break;
        }
    }

    /**
     * Wall-clock time of the last 4096 event or watchdog start; the watchdog measures silence
     * against this.
     */
    private long lastHeartBeatTime;
    /**
     * Time of the last bad-network warning, so warnings repeat no more often than
     * WARNING_DURATION.
     */
    private long lastWarningTime;

    /**
     * Voice rooms skip the watchdog, and startCastResponse must already be set. The clock is reset
     * and then checked every 3 s on the main thread; the check does nothing while PK runs. Example
     * with last beat at 0 s: ticks at 15, 30 and 45 s each report bad-network and toast. The tick
     * at 60 s ends the stream with cdn-timeout, releases resources and posts the finish.
     */
    private void startHeartBeatCheck() {
        if (startCastResponse.isGroupChat() || startCastResponse.isRadioRoom()) {
            return;
        }
        resetHeartBeat();
        Observable<Long> o = Observable.interval(3L, 3L, TimeUnit.SECONDS).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread());
        subscriptions.add(o.subscribe(new SimpleSubscriber<Long>(this) {
            @Override
            public void onNext(Long tick) {
                super.onNext(tick);
                checkHeartBeat(tick);
            }

            void checkHeartBeat(Long tick) {
                if (videoSdk != null && streamMode == 2) {
                    return;
                }
                long currentTime = System.currentTimeMillis();
                Timber.d("check heart beat %d milliseconds", currentTime - lastHeartBeatTime);
                // A full MINUTE without a 4096 event ends the room. The warning branch below only
                // runs while the silence is shorter than that.
                if (currentTime - lastHeartBeatTime >= MINUTE) {
                    finishWithStatus("cdn-timeout");
                    reportCdnStatus("break-network");
                    setExitSource("break");
                    releaseLiveResources();
                    notifyStreamFinish();
                    reactionPanel.setVisibility(View.GONE);
                    finishWithStatus("cdn_error");

                    RumMonitor.startTrace("PUSH::CDN_TIME_OUT", 0).onFailed("OneMinute");
                } else if (currentTime - lastWarningTime >= WARNING_DURATION) {
                    reportCdnStatus("bad-network");
                    showToast(getString(R.string.cdn_network_error));
                    RumMonitor.startTrace("PUSH::CDN_TIME_OUT", 0).onFailed("Warning");
                    Timber.e("no heart beat after %d milliseconds", currentTime - lastHeartBeatTime);
                    lastWarningTime = currentTime;
                }
            }

            // Reports the silence length in milliseconds, adding the stream id and push URL when a
            // start reply exists.
            void reportCdnStatus(String status) {
                long duration = System.currentTimeMillis() - lastHeartBeatTime;
                Map<String, String> tags = new HashMap<>();
                tags.put("status", status);
                tags.put("duration", String.valueOf(duration));
                Map<String, String> fields = new HashMap<>();
                if (startCastResponse != null) {
                    fields.put("stream-id", String.valueOf(startCastResponse.getStreamId()));
                    fields.put("url", startCastResponse.getPushUrl());
                }

                LogAgent.getInstance().report("actor.cdn.p", tags, fields);
            }

            // An error inside the interval is reported as failure. The interval is not
            // resubscribed here, so checking stops until the next startHeartBeatCheck.
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                reportCdnStatus("failure");
            }
        }));
    }

    /**
     * Setting both times together gives a full WARNING_DURATION before the first warning can fire.
     */
    private void resetHeartBeat() {
        lastHeartBeatTime = System.currentTimeMillis();
        lastWarningTime = lastHeartBeatTime;
    }

    /**
     * Runs once per successful start, and startCastResponse must be set. The group-chat and radio
     * branches destroy the camera SDK, join the Agora voice channel named by the stream id, start
     * push and RTM at once, and hide video-only views. The last branch passes the push URL to
     * translateUrlThread when one exists; otherwise it calls onURLTranslated directly with the
     * reply's URL.
     */
    private void setupStreamView() {
        if (startCastResponse.isGroupChat()) {
            // 背景　
            blurImageView.setImageResource(R.drawable.bg_group_chat_room);
            blurImageView.setVisibility(View.VISIBLE);
            // sdk destroy
            destroyVideoSdk();

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).configEngine(true, startCastResponse.getPushUrl());
                    // 语音监听处理
                    groupChatManager = new GroupChatVoiceHandler(groupChatVoiceListener);
                    //voice sdk
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).addEventHandler(groupChatManager);
                    // join channel
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).joinChannel(startCastResponse.agoraToken, String.valueOf(startCastResponse.getStreamId()), (int) PersonalInfoHandler.getUserInfo().getUid());

                    // 礼物面板设置
                    giftPanel.setPanelOpen(true);
                }
            });

            // 开播通知，
            startPushAndRtm();
            // 计时
            messageHandler.sendEmptyMessage(12353);
            pkOperationView.setVisibility(View.GONE);
            // 隐藏美颜
            filterButton.setVisibility(View.GONE);
            // 信箱按钮靠右
            ((RelativeLayout.LayoutParams) findViewById(R.id.btn_letter).getLayoutParams()).addRule(RelativeLayout
                    .ALIGN_PARENT_RIGHT);
            // 上部阴影
            findViewById(R.id.top_shadow).setVisibility(View.GONE);
            // 底部阴影
            findViewById(R.id.bottom_shadow).setVisibility(View.GONE);
            // 礼物消息
            findViewById(R.id.include_gift_reaction_view).setVisibility(View.GONE);

            // 不需要视频
            findViewById(R.id.local_video_view_container).setVisibility(View.GONE);
            findViewById(R.id.remote_video_view_container).setVisibility(View.GONE);
            // 群聊field
            setGroupChatVisibility(View.VISIBLE, startCastResponse.roomType);
            // The group chat panel is set up with the room type from the reply. Its height
            // callback, groupChatInitListener.onGetGroupChatHeight, then lays out the seats and
            // the reaction panel.
            groupChatView.setListener(groupChatInitListener);
            groupChatView.setupRoom(true, startCastResponse.roomType);

            groupChatTopView.setTopicData(true, PersonalInfoHandler.getUserInfo().country, FetchConfigRequest.ConfigKind
                    .KIND_CHATTOPIC);
            groupChatTopView.setGroupChatBarleyListener(groupChatView.barleyListener);
        } else if (startCastResponse.isRadioRoom()) {
            // 背景　
            blurImageView.setVisibility(View.VISIBLE);
            // sdk destroy
            destroyVideoSdk();

            ImageLoader.with(blurImageView).placeholder(new ColorDrawable(getResources().getColor(R.color.black_30)))
                    .load(R.drawable.radio_live_bg);
            // 背景图
            radioRoomBgHelper = new RadioRoomBgUpdateHelper(this);
            radioRoomBgHelper.setOnRoomBgUploadListener(this);
            radioRoomImagePanelLayout.setOnImageMessageSenderListener(this);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).configEngine(true, startCastResponse.getPushUrl());
                    // 语音监听处理
                    groupChatManager = new GroupChatVoiceHandler(groupChatVoiceListener);
                    //voice sdk
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).addEventHandler(groupChatManager);
                    // join channel
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).joinChannel(startCastResponse.agoraToken, String.valueOf(startCastResponse.getStreamId()), (int) PersonalInfoHandler.getUserInfo().getUid());

                    // 礼物面板设置
                    giftPanel.setPanelOpen(true);
                }
            });

            // 开播通知，
            startPushAndRtm();
            // 计时
            messageHandler.sendEmptyMessage(12353);
            pkOperationView.setVisibility(View.GONE);
            // 隐藏美颜
            filterButton.setVisibility(View.GONE);
            // 信箱按钮靠右
            ((RelativeLayout.LayoutParams) findViewById(R.id.btn_letter).getLayoutParams()).addRule(RelativeLayout
                    .ALIGN_PARENT_RIGHT);
            // 上部阴影
            findViewById(R.id.top_shadow).setVisibility(View.GONE);
            // 底部阴影
            findViewById(R.id.bottom_shadow).setVisibility(View.GONE);
            // 礼物消息
            findViewById(R.id.include_gift_reaction_view).setVisibility(View.GONE);

            // 不需要视频
            findViewById(R.id.local_video_view_container).setVisibility(View.GONE);
            findViewById(R.id.remote_video_view_container).setVisibility(View.GONE);

            findViewById(R.id.btn_radio_change_bg).setVisibility(View.VISIBLE);

            // The ViewStub is replaced by its layout on inflation, so a second pass through this
            // branch would find no stub under that id.
            radioWavePanelView = (RadioWavePanelView) ((ViewStub) findViewById(R.id.radio_wave_stub)).inflate();
            radioWavePanelView.setVisibility(View.VISIBLE);
            radioWavePanelView.startTimer();

            // Shows the room title chosen in the settings panel when start parameters exist.
            if (startCastParams != null)
                radioWavePanelView.setNoticeTitle(startCastParams.getTitle());

            setLeftWrapperMinHeight();
            LayoutHelper.layoutLeftWrapper(this, reactionPanel, vipViewerView, giftCon);
            LayoutHelper.layoutGroupChatEntrance(this, groupChatJoinContainer);

            updateGroupChatEntrance(View.VISIBLE, startCastResponse.roomType);
            groupChatView.setListener(groupChatInitListener);
            groupChatView.setupRoom(true, startCastResponse.roomType);
        } else {
            // Video rooms start push only after a push URL is chosen, either by translateUrlThread
            // or directly below. onURLTranslated then stores a changed URL and calls
            // startPushAndRtm.
            String pushUrl = startCastResponse.getPushUrl();
            if (translateUrlThread != null) {
                translateUrlThread.notifyTranslated(pushUrl);
            } else {
                Timber.e("无优选URL -> %s", pushUrl);
                onURLTranslated(pushUrl);
            }
            updateGroupChatEntranceLayout();
            refreshBeautyRedDot();
        }
        // The noble container follows the server-side Noble switch from ServerControlManager.
        if (nobilityContainer != null) {
            secretEnabled = ServerControlManager.getInstance().isControlOpen("Noble");
            nobilityContainer.setVisibility(secretEnabled ? View.VISIBLE : View.GONE);
        }
        // Tapping empty room space runs onRootClick, which closes the topmost open panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRootClick();
            }
        });
        agentManager.refreshAgentData();
        requestRedPackage();
    }

    /**
     * Registers this activity with RedPackageManager and loads the red-packet configuration for
     * the current user's region.
     */
    @Override
    void requestRedPackage() {
        UserInfo info = PersonalInfoHandler.getUserInfo();
        RedPackageManager.getInstance().setActivity(this);
        RedPackageManager.getInstance().loadRegionConfig(info.region);
    }

    /**
     * Stores the last start parameters under EXTRA_CAST_PARAM.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_CAST_PARAM, startCastParams);
    }

    /**
     * Set when the PK engine is being torn down, so that a finish has to wait; onLeftAlliRoom
     * clears it.
     */
    private boolean finishPending = false;
    /**
     * Records that a finish arrived while waiting. onLeftAlliRoom then calls the real finish on
     * the UI thread.
     */
    private boolean finishAfterLeave = false;

    /**
     * The real finish is deferred while PK runs, or after destroyVideoSdk or onPkStopped set
     * finishPending, until the PK engine calls onLeftAlliRoom. The rest of the cleanup still runs
     * now: handler messages are removed, live resources are released at most once thanks to
     * liveStarted, and ACTION_FINISH is posted. Example: finishing mid-PK sets both flags, and
     * onLeftAlliRoom later runs super.finish.
     */
    @Override
    public void finish() {
        boolean isPKing = videoSdk != null && streamMode == 2;
        if (isPKing) {
            finishPending = true;
        }
        Log.i(TAG, "finish (onLeftAlliRoom): " + finishPending);
        if (finishPending) {
            finishAfterLeave = true;
        } else {
            super.finish();
        }
        if (messageHandler != null) {
            messageHandler.removeCallbacksAndMessages(null);
        }
        if (liveStarted) {
            liveStarted = false;
            releaseLiveResources();
        }
        // Posted on every call, deferred or not; notifyStreamFinish does nothing before a start
        // reply exists.
        notifyStreamFinish();
    }

    /**
     * Releases the video SDK, then the Agora voice or video channel that matches the room kind,
     * and then the gift cache, watchdog, handler, dialogs, capture tool, PK views, face effects
     * and radio helpers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        destroyVideoSdk();

        if (startCastResponse != null) {
            if (startCastResponse.isGroupChat() || startCastResponse.isRadioRoom()) {
                AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).leaveChannel(String.valueOf(startCastResponse.getStreamId()));
                AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).clearVoiceLiveEngine();
            } else if (startCastResponse.isGroupVideo()) {
                AgoraVideoLiveEngine.getVideoLiveEngine(this).leaveChannel(String.valueOf(startCastResponse.getStreamId()));
                AgoraVideoLiveEngine.getVideoLiveEngine(this).clearVideoLiveEngine();
            }
        }

        if (giftReactionCache != null) {
            giftReactionCache.release();
        }

        // Any throwable from clearing the watchdog set is caught and ignored, so the remaining
        // releases still run.
        try {
            if (subscriptions != null) {
                subscriptions.clear();
            }
        } catch (Throwable t) {
        }
        messageHandler.removeCallbacksAndMessages(null);
        if (liveControlDialog != null && liveControlDialog.isShowing()) {
            liveControlDialog.dismiss();
            liveControlDialog = null;
        }

        if (screenshotCapture != null) {
            screenshotCapture.clear();
            screenshotCapture = null;
        }
        if (pkOperationView != null) {
            pkOperationView.clear();
        }
        if (pkInvitePanelView != null) {
            pkInvitePanelView.clear();
        }
        if (pkPanelContainerView != null) {
            pkPanelContainerView.clear();
        }
        FaceEffectManager.getInstance(StreamingApplication.getContext()).resetDefaults();

        // Radio
        if (radioWavePanelView != null) {
            radioWavePanelView.destroy();
        }
        if (radioRoomBgHelper != null) {
            radioRoomBgHelper.destroy();
        }
        radioRoomImagePanelLayout.destroy();
    }

    /**
     * Returns -1 before a start. startPushAndRtm reads it for the notification and the gift panel
     * after the reply has been stored.
     */
    @Override
    public int getRoomType() {
        if (startCastResponse == null) {
            return -1;
        }
        return startCastResponse.roomType;
    }

    /**
     * Replaces the push URL only when the chosen one differs, then starts push and RTM and the
     * broadcasting log. startCastResponse must already be set.
     */
    @Override
    public void onURLTranslated(String url) {
        if (!TextUtils.equals(url, startCastResponse.getPushUrl())) {
            startCastResponse.setPushUrl(url);
        }
        startPushAndRtm();
        // 计时
        messageHandler.sendEmptyMessage(12353);
        Timber.d("推流地址: " + url);
    }

    /**
     * Ignores every event while finishing, and any event whose code is not this activity's
     * hashCode. The remaining start, pause and resume results are handled below.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onWatchEventResult(Events.StreamActionEvent event) {
        super.onWatchEventResult(event);
        if (isFinishing()) {
            return;
        }
        if (event.code != hashCode()) {
            return;
        }
        switch (event.action) {
            case ACTION_START:
                handleStartResponse((StartCastResponse) event.payload);
                break;

            case ACTION_PAUSE:
                // Pausing clears the watchdog so no timeout fires while paused. Resume sends a
                // heartbeat and starts a new watchdog.
                subscriptions.clear();
                // The cast screen beats through startHeartBeatCheck; liveTimer is the audience's.
                if (liveTimer != null) {
                    liveTimer.pause();
                }
                if (liveStarted && videoSdk != null) {
                    videoSdk.onPause();
                }
                break;

            case ACTION_RESUME:
                // The SDK resumes onto the push URL stored in the start reply.
                if (liveStarted && videoSdk != null) {
                    videoSdk.onResume(startCastResponse.getPushUrl());
                }
                sendHeartBeat();
                startHeartBeatCheck();
                break;
        }
    }

    /**
     * Decides whether a start goes ahead. A null reply, a required real-name check in the China
     * flavor, or a reply that cannot start all stop here. The null case also rechecks status and
     * shows a failure toast. On success the reply is stored, the settings and ban views are
     * removed, the live views and stream are set up, a three-second count-down starts, and the
     * panel's auto-queue choice and guard info are applied.
     */
    private void handleStartResponse(StartCastResponse response) {
        long performLevel = PersonalInfoHandler.getUserInfo().performLevel;
        updateStreamerLevel(performLevel);
        long level = PersonalInfoHandler.getUserInfo().getLevel();
        userId = PersonalInfoHandler.getUserInfo().getUid();
        if (response != null) {
            if (AppUtils.isChinaFlavor() && response.isNeedRealNameAuth()) {
                castStarter.shareReady = false;
                RealNameAuthenticationActivity.startForResult(this, response.sesame_cert_url, 12222);
                startCastInProgress = false;
                return;
            }

            if (!response.isCanStart()) {
                MemeToast.makeShortResText(this, R.string.radio_level).show();
                startCastInProgress = false;
                return;
            }

            startCastResponse = response;
            castStarter.rootView.setVisibility(View.GONE);
            rootView.removeView(castStarter.rootView);
            rootView.removeView(castBanLiveView);
            bindCasterInfo();

            liveStarted = true;
            broadcastStatus = new GiftAnimController(this, giftCon, gifImageView, giftSenderInfoView);
            language = LocaleUtils.getLanguageCode(this);

            initLiveViews();
            setupStreamView();
            countDownViewgroup.setVisibility(View.VISIBLE);
            countDownView.setTextSize(getResources().getDimension(R.dimen.count_down_text_size));
            // The count-down starts at 3 with no bundle, so CountDownHandler takes the non-PK path
            // and fades the cast layout in when it reaches 1.
            Message message = messageHandler.obtainMessage();
            message.what = 9999;
            message.obj = 3;
            messageHandler.sendMessage(message);
            // 埋点
            TraceUtils.traceCustomEventWithItems("live_room_start",
                    userId, 0, startCastResponse.isGroupChat() ? "many" : "one", String.valueOf(liveCount), performLevel, "scc", "", level + "", "",
                    "",
                    "", "", "", "",
                    "", "", 0, 0, 0,
                    0, 0);

            // Group-video rooms never show the PK entry.
            if (isGroupVideoRoom()) {
                pkOperationView.setVisibility(View.GONE);
            }

            // 默认自动连线
            setAutoQueue(castStarter.autoLineup, null);
            GuardManager.getInstance().loadGuardInfo(this, userId, false);
        } else {
            startCastInProgress = false;
            checkNetworkAndFetchStatus();
            Toast.makeText(this, getString(R.string.failed_start_live), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The flag stays true after a successful start, so proceedToStart is ignored for the rest of
     * this activity.
     */
    private boolean startCastInProgress = false;

    /**
     * Only group-chat rooms send the request; in other rooms the call does nothing and callback
     * never runs. On a reply, autoLineup takes the new value and callback runs. Errors are only
     * logged and leave autoLineup unchanged. The request uses the start reply's stream id.
     */
    public void setAutoQueue(final boolean autoQueue, final Runnable callback) {
        if (isGroupChatRoom()) {
            FpnnSecureRequest request = new FpnnSecureRequest<>(new AutoQueueReq(startCastResponse.getStreamId(), autoQueue));
            FpnnClient.getInstance().setAutoQueue(request).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(this) {
                @Override
                public void onNext(Object o) {
                    super.onNext(o);
                    castStarter.autoLineup = autoQueue;

                    Timber.tag(TAG).d("setAutoQueue: " + autoQueue + " -> " + ((CodeFpnnResponse) ((ObjectReturn) o).getReturnObject
                            (CodeFpnnResponse.class)).code);
                    // 设置完成
                    if (callback != null) {
                        callback.run();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Timber.tag(TAG).d("setAutoQueue: " + autoQueue + " -> ");
                    Timber.tag(TAG).e(e);
                }
            });
        }
    }

    /**
     * Pause and resume both need a positive stream id, so nothing is posted before a start
     * succeeds. The result comes back through onWatchEventResult.
     */
    private void pauseStream() {
        if (startCastResponse == null || startCastResponse.getStreamId() <= 0) {
            return;
        }

        Timber.d("直播pause");
        StreamActionDispatcher.postAction(WatchStreamAction.ACTION_PAUSE, startCastResponse.getStreamId(), this);
    }

    private void resumeStream() {
        if (startCastResponse == null || startCastResponse.getStreamId() <= 0) {
            return;
        }

        Timber.d("直播resume");
        StreamActionDispatcher.postAction(WatchStreamAction.ACTION_RESUME, startCastResponse.getStreamId(), this);
    }

    /**
     * Runs once push can begin: from setupStreamView for voice rooms, or from onURLTranslated for
     * video rooms. It moves RTM to the new stream, creates the wheel, points the SDK at the push
     * URL, starts the watchdog for video rooms, begins heartbeats and sends the start notification
     * with the location. Video rooms also get the beauty tip three seconds later.
     */
    private void startPushAndRtm() {
        streamId = startCastResponse.getStreamId();
        userId = PersonalInfoHandler.getUserInfo().getUid();
        Timber.e("CeremonyManager streamId : %d : %d", userId, streamId);
        RtmHandler.switchStream(LoginSession.getUid(), streamId, true);
        wheelManager = new WheelManager(this, rootView, streamId);
        // Voice rooms destroyed the SDK earlier, so this is skipped for them; liveStarted was
        // already set by handleStartResponse.
        if (videoSdk != null) {
            Log.i(TAG, "startPush: " + startCastResponse.getPushUrl());
            videoSdk.setSource(startCastResponse.getPushUrl(), castStarter.isMirrorActive());
            liveStarted = true;
        }

        if (!startCastResponse.isGroupChat() && !startCastResponse.isRadioRoom()) {
            startHeartBeatCheck();
        }
        heartBeatParams = new HeartBeatParams(startCastResponse.getStreamId());
        sendHeartBeat();
        loadStreamInfo(startCastResponse.getStreamId());

        extraViewEnabled = true;
        anchorId = PersonalInfoHandler.getUserInfo().getNickName();
        anchorName = PersonalInfoHandler.getUserInfo().getPortraitUrl();
        String location = "";
        // With location sharing on, a location entered in the panel is used. Otherwise a location
        // request is made and the last known admin area is used, or an empty string when none is
        // known.
        if (castStarter.locationEnabled) {
            Timber.d("DataTracker Live StartLive locationOn %s", castStarter.location);
            if (TextUtils.isEmpty(castStarter.location)) {
                LocationUtils.requestLocation(this);
                location = LocationUtils.getLastAddress() != null ? LocationUtils.getLastAddress().getAdminArea() : "";
            } else {
                location = castStarter.location;
            }
        }
        CastNotificationParams castNotificationParams = new CastNotificationParams(streamId, LocationUtils.getLatitude(),
                LocationUtils.getLongitude(), location, anchorId);
        castNotificationParams.setRoomType(getRoomType());
        sendCastNotification(castNotificationParams);
        vipViewerView.setVisibility(View.VISIBLE);

        giftPanel.setRoomType(getRoomType());

        if (startCastResponse != null && !startCastResponse.isGroupChat() && !startCastResponse.isRadioRoom()) {
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showBeautyTip();
                }
            }, 3000L);
        }

        bindLabelStreamId();
    }

    /**
     * Fills the caster header with the portrait (or the default head) and the nickname. It shows
     * the custom id when one is set, else the numeric uid, and the flag tells showCastAccount
     * which of the two it received.
     */
    private void bindCasterInfo() {
        UserInfo info = PersonalInfoHandler.getUserInfo();
        Timber.e("initCasterTopLayout userinfo = %s", info);
        // 绑定用户信息
        if (!TextUtils.isEmpty(info.getPortraitUrl())) {
            ImageLoader.with(portraitView).load(info.getPortraitUrl());
        } else {
            ImageLoader.with(portraitView).load(R.drawable.default_head);
        }
        setCasterName(info.getNickName());
        String custom = TextUtils.isEmpty(info.getCustomId()) ? String.valueOf(info.getUid()) : info.getCustomId();
        showCastAccount(custom, !TextUtils.isEmpty(info.getCustomId()));
    }

    /**
     * Does nothing before a start reply exists; otherwise ACTION_FINISH is posted for the started
     * stream.
     */
    private void notifyStreamFinish() {
        if (startCastResponse == null)
            return;
        StreamActionDispatcher.postAction(WatchStreamAction.ACTION_FINISH, startCastResponse.getStreamId(), this);
    }

    /**
     * Destroying during PK sets finishPending, so a finish in the meantime waits for
     * onLeftAlliRoom. Repeat calls do nothing once the SDK is gone.
     */
    private void destroyVideoSdk() {
        if (videoSdk != null) {
            boolean isPKing = streamMode == 2;
            if (isPKing) {
                finishPending = true;
            }
            videoSdk.destroy();
            videoSdk = null;
        }
    }

    /**
     * Logs a last broadcasting event only while RTM still has a host and a stream. The base class
     * then releases its part before this class stops heartbeats, the handler, the SDK and the
     * watchdog set. clearHeartBeat unsubscribes the set for good.
     */
    @Override
    protected void releaseLiveResources() {
        long hostId = RtmHandler.getHostId();
        long currentStreamId = RtmHandler.getCurrentStreamId();
        if (hostId > 0 && currentStreamId > 0) {
            UserInfo info = PersonalInfoHandler.getUserInfo();
            logEvent("live_room_broadcasting", "", "", info != null ? info.getLevel() : 0L, "");
        }
        super.releaseLiveResources();

        stopHeartBeat();

        messageHandler.removeCallbacksAndMessages(null);
        destroyVideoSdk();
        clearHeartBeat();
    }

    @Override
    public void showGiftMessage(GiftMessage giftMesg, GiftItem3 giftItem) {
        boolean isToAll = isGroupChatRoom();  //是否为群直播
        boolean isToMe = !isToAll;     //是否为一对一
        boolean isToSelfMessage = giftMesg.receiverUid == LoginSession.getUid();
        // Because || binds tighter than ?:, the condition reduces to isToAll, since isToAll ==
        // isToMe is false whenever isToMe is its negation. So isSend means "gift to me" in
        // group-chat rooms and is true elsewhere. Example: group chat, receiver 42, me 7 gives no
        // reaction; one-to-one gives a reaction for any receiver. Only group-chat rooms also run
        // the base big-gift animation.
        boolean isSend = isToAll || isToAll == isToMe ? isToSelfMessage : isToMe;
        if (isSend) {
            giftMesg.setGiftItem(giftItem);
            giftReactionCache.submitGift(giftMesg);
        }

        // 如果是群直播就弹出大礼物动画
        if (isToAll) {
            super.showGiftMessage(giftMesg, giftItem);
        }
    }

    /**
     * Buffers gift reactions and hands them back through processMessages; it is released in
     * onDestroy.
     */
    private GiftReactionMessageCache giftReactionCache;

    /**
     * The reaction view is updated on the UI thread.
     */
    @Override
    public void processMessages(final GiftMessage giftMessage) {
        runOnUiThread(() -> giftReactionView.addReaction(giftMessage));
    }

    /**
     * Fetches the ban status again whenever the last fetch was not recorded, and onStop always
     * clears that flag. Only for a started room does it then ask the server to resume the stream
     * and refresh the header.
     */
    @Override
    protected void onStart() {
        super.onStart();

        if (castStarter != null) {
            if (!streamStatusFetched) {
                fetchStreamStatus();
            }
        }

        if (!liveStarted) {
            return;
        }

        resumeStream();
        bindCasterInfo();
    }

    /**
     * Video rooms ask to pause the stream on stop, unless the banner notification screen is in
     * front. Group-chat and radio rooms keep streaming.
     */
    @Override
    protected void onStop() {
        super.onStop();
        streamStatusFetched = false;
        if (!isGroupChatRoom() && !isRadioRoom()
                && !BannerNotificationActivity.inForeground) {
            pauseStream();
        }
    }

    /**
     * Taps on the PK operation view either refresh the PK panel or open the exit dialog with the
     * current pkMode.
     */
    class PkOperationListener implements PKOperationView.ClickOperationListener {

        @Override
        public void onShowPKPanelClick() {
            pkPanelContainerView.refreshPKPanel();
        }

        @Override
        public void onExitPKClick() {
            PKUtils.showExitDialog(CastActivity.this, pkMode, null);
        }
    }

    @Override
    protected void onLoadingManager(NiceLiveRoomActManager loadingManager) {
        super.onLoadingManager(loadingManager);
        loadingManager.loadRoomActs();
    }

    /**
     * Flips the facing between 1 and 0 only after the SDK switch succeeds, then saves it so
     * setupVideoEngine uses it on the next rebuild. If the switch throws, the saved facing stays
     * unchanged and no trace is sent. Example: facing 1 and a successful switch saves 0.
     */
    public void switchCamera() {
        if (videoSdk != null) {


            VideoSdk traak = videoSdk;
            int facing = traak.getCameraFacing();
            try {
                traak.switchCamera();
                facing = facing == 1 ? 0 : 1;
            } catch (Throwable t) {
                return;
            }
            SettingsHandler.setCameraFacing(facing);
            TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "camera", "",
                    0, "");

        }
    }

    /**
     * Does nothing until streamInfo has loaded. Menu positions are beauty and magic (0), beautify
     * (1), camera switch (2) and text stickers (3). Stickers are listed but disabled while the PK
     * view is visible or guests are on screen. Each dialog is built once and reused; while one is
     * shown, reactions and bottom buttons are hidden, and its dismiss listener restores them.
     */
    @SuppressLint("RestrictedApi")
    @OnClick(R.id.btn_filter)
    public void filterSwitch(View view) {
        if (streamInfo == null) {
            return;
        }

        TraceUtils.traceCustomEvent("pretty_face_click", streamInfo.getUid(), streamInfo.getStreamId(), "inlive", "",
                0, "");

        ToolsBarPop.ToolsBarItem beautyItem;
        if (BeautyController.getInstance().isRedDotShown()) {
            beautyItem = new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_beautiful_icon_with_red_dot, -1,
                    getString(R.string.beauty_enter), true);
        } else {
            beautyItem = new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_beautiful_icon, -1,
                    getString(R.string.beauty_enter), true);
        }
        ToolsBarPop.ToolsBarItem filterItem;
        boolean isPKing = mPkView.getVisibility() == View.VISIBLE
                || GroupChatManager.getInstance().hasGuestViews();
        if (isPKing) {
            filterItem = new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_label_icon, -1,
                    getString(R.string.stickers_en), false);
            filterItem.setDisabledResource(R.drawable.live_setting_reverse_icon_enable);
            filterItem.setDisabledTextColor(getResources().getColor(R.color.white_40));
        } else {
            filterItem = new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_label_icon, -1,
                    getString(R.string.stickers_en), true);
        }
        ToolsBarPop.create(this)
                .addItem(beautyItem)
                .addItem(new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_beautify_icon, -1,
                        getString(R.string.beautify), true))
                .addItem(new ToolsBarPop.ToolsBarItem(R.drawable.live_setting_reverse_icon, -1,
                        getString(R.string.turncamera), true))
                .addItem(filterItem)
                .setItemClickListener(new ToolsBarPop.ItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        switch (position) {
                            case 0:
                                if (magicBeautyDialog == null) {
                                    magicBeautyDialog = BeautyDialog.create(CastActivity.this)
                                            .setMagicList(magicDataList)
                                            .setStickerList(stickerDataList)
                                            .showStickerPanel();
                                    magicBeautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            magicBeautyDialog.dismissPanel();
                                            reactionView.show(true);
                                            bottomButtons.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    // The first opening of the magic dialog hides the red dot and
                                    // clears it in BeautyController.
                                    if (BeautyController.getInstance().isRedDotShown()) {
                                        btn_filter_red_dot.setVisibility(View.GONE);
                                        BeautyController.getInstance().clearRedDot();
                                    }
                                }
                                reactionView.show(false);
                                bottomButtons.setVisibility(View.INVISIBLE);
                                magicBeautyDialog.show();
                                break;
                            case 1:
                                if (beautyDialog == null) {
                                    beautyDialog = BeautyDialog.create(CastActivity.this)
                                            .showBeautyPanel();
                                    beautyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            beautyDialog.dismissPanel();
                                            reactionView.show(true);
                                            bottomButtons.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }
                                reactionView.show(false);
                                bottomButtons.setVisibility(View.INVISIBLE);
                                beautyDialog.show();
                                break;
                            case 2:
                                switchCamera();
                                break;
                            case 3:
                                if (textStickerDialog == null) {
                                    textStickerDialog = TextStickerDialog.create(CastActivity.this);
                                    textStickerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            reactionView.show(true);
                                            bottomButtons.setVisibility(View.VISIBLE);
                                        }
                                    });
                                    textStickerDialog.setItemClickListener(new TextStickerDialog.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(int x, int y) {
                                            labelContainer.addLabel(x, y);
                                        }
                                    });
                                }
                                reactionView.show(false);
                                bottomButtons.setVisibility(View.INVISIBLE);
                                textStickerDialog.showAtBottom();
                                break;
                        }
                    }
                })
                .show(view, 1, 2);

        TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "filter",
                "", 0, "");
    }

    /**
     * Back closes the topmost layer first: place picker, join list, red-packet rank, settings
     * beauty panel, beauty dialog, then the chat input. Before a start, or when isFollowed is set,
     * it acts as a normal back. A live room instead asks for confirmation, and the positive button
     * records the finish, opens the summary and finishes.
     */
    @Override
    public void onBackPressed() {
        if (isFinishing()) {
            return;
        }
        if (groupChatPlaceView.hideIfShowing()) {
            return;
        }
        if (groupChatJoinListView.hideIfShown()) {
            return;
        }
        if (bottomRedPacketRankView != null && bottomRedPacketRankView.isShowing()) {
            hideRedPacketRank();
            return;
        }
        if (castStarter != null && castStarter.dismissBeautyPanel()) {
            return;
        }

        if (beautyDialog != null && beautyDialog.isShowing()) {
            beautyDialog.dismiss();
            return;
        }

        if (isAudioMuted && messageText != null) {
            hideInput();
            if (castType == 1) {
                radioRoomImagePanelLayout.setVisibility(View.GONE);
                addImageView.setRotation(0);
            }
        } else if (!liveStarted || isFollowed) {
            super.onBackPressed();
        } else {
            setRightImageClickListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finishWithStatus("normal-exit");
                        openLiveFinish();

                        CastActivity.super.onBackPressed();
                        setExitSource("normal");
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Returns -1 before a start, so handleBanEvent matches no ban to this room until a start reply
     * exists.
     */
    @Override
    public long getStreamFeedId() {
        return startCastResponse == null ? -1 : startCastResponse.getStreamId();
    }

    /**
     * While NewPKManager reports status 3 or 6, the PK exit dialog is shown and its positive
     * button exits directly. Any other status goes through the normal leave confirmation.
     */
    @NonNull
    @OnClick(R.id.btn_cast_leave)
    public void leaveCastLiveRoom() {
        int pkStatus = NewPKManager.getInstance().getStatus();
        if (pkStatus == 3 || pkStatus == 6) {
            PKUtils.showExitDialog(this, pkMode, new PKUtils.Callback() {
                @Override
                public void onPositiveClick() {
                    exitLive();
                }
            });
        } else {
            confirmLeave();
        }
    }

    /**
     * Stops the watchdog for good in this instance; repeat calls return early once the set is
     * unsubscribed.
     */
    public void clearHeartBeat() {
        if (subscriptions == null || subscriptions.isUnsubscribed())
            return;
        subscriptions.clear();
        subscriptions.unsubscribe();
    }

    /**
     * Only the positive button exits; any other button just dismisses the dialog.
     */
    private void confirmLeave() {
        setRightImageClickListener(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    exitLive();
                }
            }
        });
    }

    /**
     * Records a normal exit, opens the summary screen and finishes; the finish may be deferred
     * while PK runs.
     */
    private void exitLive() {
        finishWithStatus("normal-exit");
        openLiveFinish();
        setExitSource("normal");
        finish();
    }

    /**
     * The close button and the ban screen finish with status action-ban and without opening the
     * summary screen.
     */
    @OnClick({R.id.btn_closelive, R.id.cast_ban_live})
    public void closeThis() {
        setExitSource("action-ban");
        finish();
    }

    /**
     * Helpshift setup or display failures are only printed.
     */
    @OnClick(R.id.btn_contact_customer)
    public void contactCustomerService() {
        try {
            Support.setUserIdentifier(FlavorConfig.getUserIdentifier());
            Support.setMetadataCallback(new HelpshiftLanguageCallable(this));
            Support.showConversation(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.UserLevelEvent event) {
        showUserInfoDialog(new UserInfoParams(event.uid), false);
    }

    /**
     * Each user-info update overwrites the ticket count, so onResume's fallback to the cached
     * totals applies only while the count is not positive.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoUpdated(final Events.UserInfoEvent event) {
        if (mWishTaskBottomView != null) {
            mWishTaskBottomView.setWishText();
        }
        this.ticketCount = event.userInfo.getAccumulatedBeans();
        showHoursRankTip(AppUtils.formatNumber(ticketCount));
    }

    @Override
    public long getLiveUid() {
        return LoginSession.getUid();
    }

    /**
     * Reports LIVE_FINISH and opens the summary in mode 1, passing the stream id, the launch type
     * and the user's cover when one is known.
     */
    private void openLiveFinish() {
        NetworkReport report = new NetworkReport("LIVE_FINISH");
        report.addExtraData("isStreamer", "true");
        reportNetwork(report);
        UserInfo info = PersonalInfoHandler.getUserInfo();
        Intent intent = new Intent(this, LiveFinishActivity.class);
        intent.putExtra("live_finish_mode", 1);
        intent.putExtra("live_cast_type", castType);
        if (info != null) {
            intent.putExtra("portrait_url", info.getCoverUrl());
        }
        intent.putExtra("live_cast_type", castType == 1);
        intent.putExtra("stream_id", streamId);
        startActivity(intent);
    }

    /**
     * The follow text is always hidden in the caster's own room. The method returns false only
     * when that view does not exist.
     */
    @Override
    protected boolean updateFollowButton() {
        if (performerFollowText == null) return false;
        performerFollowText.setVisibility(View.GONE);
        return true;
    }

    /**
     * A ban aimed at this caster and this stream ends the room with cast-ban and opens the summary
     * in mode 2. Bans for other users or streams are ignored, and all other types go to the base
     * class.
     */
    @Override
    protected void handleBanEvent(String type, LiveActionMessage message) {
        if ("ban".equals(type)) {
            if (message.getUid() != LoginSession.getUid() || message.getLiveId() != getStreamFeedId()) {
                return;
            }
            finishWithStatus("cast-ban");
            Intent intent = new Intent(this, LiveFinishActivity.class);
            intent.putExtra("live_finish_mode", 2);
            if (streamFeed != null) {
                intent.putExtra("portrait_url", streamFeed.getCoverUrl());
            }
            intent.putExtra("stream_id", streamId);
            startActivity(intent);
            setExitSource("action-ban");
            finish();
        } else {
            super.handleBanEvent(type, message);
        }
    }

    /**
     * Built on first use from the agents item and kept for refreshes in onAgentOk; it is dismissed
     * on background and on destroy.
     */
    private LiveControlDialog liveControlDialog;

    /**
     * Item positions follow the array below: 0 toggles agent status, 1 opens the agent list, 2
     * kicks, 3 toggles the ban, 4 opens the report form, and 5 (cancel) returns. isBanned and
     * isAgent are read when the menu opens, so the toggles act on that snapshot. Only report, kick
     * and a new ban are logged; unbans and agent changes send no event.
     */
    @Override
    public void doManageUser(final UserInfo user) {
        if (user == null) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final long uid = user.getUid();
        final boolean isBanned = agentManager.isBanned(uid);
        final boolean isAgent = agentManager.isAgent(uid);
        DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                String eventCode = "";
                if (4 == which) {
                    userInfoDialog.showReport();
                    eventCode = "report";
                } else if (3 == which) {
                    if (user == null) {
                        return;
                    }
                    if (!isBanned) eventCode = "ban";
                    setUserBanned(!isBanned, user.getUid());
                } else if (which == 0) {
                    if (user == null) {
                        return;
                    }
                    if (isAgent) {
                        agentManager.removeAgent(uid);
                    } else {
                        agentManager.addAgent(user.toUserCard());
                    }
                } else if (1 == which) {
                    if (liveControlDialog == null) {
                        liveControlDialog = new LiveControlDialog(CastActivity.this, agentManager);
                    }
                    liveControlDialog.show();
                    userInfoDialog.hide();
                } else if (2 == which) {
                    kickUser(user);
                    userInfoDialog.dismiss();
                    eventCode = "kick";
                } else {
                    return;
                }
                if (!TextUtils.isEmpty(eventCode)) {
                    logEvent("control_live_room", eventCode, "",
                            0, user == null ? "" : String.valueOf(user.getUid()));
                }

            }
        };
        builder.setTitle(null)
                .setItems(new String[]{getString(isAgent ? R.string.remove_agent : R.string.add_agent),
                        getString(R.string.agents_list), getString(R.string.tip_tick_out), getString(isBanned ? R.string.unban_post : R.string.ban_post), getString(R.string.report), getString(R.string.cancel)}
                        , onClickListener)
                .show();

        isWishTaskActive = true;
    }

    /**
     * Shows the caster's medal, or does nothing when no user info is cached.
     */
    @Override
    protected void onRoomLoaded() {
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null)
            return;
        MedalLoader.showMedal(userInfo.getMedalId(), userInfo.getUid(), medal_view, false);
    }

    /**
     * Refreshes the agent list on the UI thread, only while the control dialog is open and the
     * activity is not finishing.
     */
    @Override
    public void onAgentOk() {
        super.onAgentOk();
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            if (liveControlDialog != null && liveControlDialog.isShowing()) {
                liveControlDialog.refreshAgents();
            }
        });
    }

    @Override
    protected void onEnterBackground() {
        super.onEnterBackground();
        if (liveControlDialog != null && liveControlDialog.isShowing()) {
            liveControlDialog.dismiss();
        }
    }

    /**
     * Shown only until SettingsHandler records it, and skipped while either PK panel is open.
     * Sizes come from unit, which is 10 dp in pixels: the arrow is 10×15 dp and the bubble at
     * least 35 dp high and 140 dp wide. Example at 3× density, unit 30 px: arrow 30×45 px, minimum
     * 105×420 px, and a left edge at the button's x minus 30 px minus half the button's width.
     */
    private void showBeautyTip() {
        if (filterButton != null && !isFinishing() && !SettingsHandler.isBeautyPopupShown()) {
            if (pkPanelContainerView.getVisibility() == View.VISIBLE) return;
            if (pkInvitePanelView.getVisibility() == View.VISIBLE) return;
            int[] location = new int[2];
            filterButton.getLocationInWindow(location);
            BubblePopup.BubbleBuilder bubbleBuilder = new BubblePopup.BubbleBuilder(this, R.layout.item_bubble);
            bubbleBuilder.setArrowDirection(ArrowDirection.BOTTOM);
            int unit = ScreenUtils.dpToPx(this, 10.0F);
            bubbleBuilder.setArrowWidth(unit);
            bubbleBuilder.setArrowHeight(unit * 15 / 10);
            bubbleBuilder.setArrowPosition(unit * 22);
            bubbleBuilder.setMinHeight(unit * 35 / 10);
            bubbleBuilder.setMinWidth(unit * 14);
            bubbleBuilder.setDismissDelay(4000L);
            bubbleBuilder.setText(getString(R.string.tip_beauti));


            BubblePopup popup = bubbleBuilder.build();
            final BubbleLayout bubbleLayout = popup.getBubbleLayout();
            bubbleLayout.setVisibility(View.INVISIBLE);
            popup.showAtLocation(filterButton, Gravity.NO_GRAVITY,
                    location[0] - unit - filterButton.getWidth() / 2,
                    location[1] - filterButton.getHeight() - unit);
            // the arrow can only be placed once the bubble has been measured
            bubbleLayout.post(() -> {
                int w = bubbleLayout.getWidth();
                if (w != 0) {
                    // Example: a measured width of 400 px puts the arrow at 400 − 80 = 320 px, 80
                    // % across. A width of 0 keeps the builder's position.
                    bubbleLayout.setArrowPosition(w - w * 20 / 100);
                }
                bubbleLayout.setVisibility(View.VISIBLE);
            });
            SettingsHandler.setBeautyPopupShown();
        }
    }

    /**
     * The capture tool is created on first use, with screenshotListener attached to save the
     * bitmap and open the share screen.
     */
    protected void captureViews(int iconResId, @Nullable View... views) {
        if (screenshotCapture == null) {
            screenshotCapture = new com.tarek360.instacapture.InstaCapture(this);
            screenshotCapture.setScreenCapturingListener(screenshotListener);
        }
        screenshotCapture.capture(iconResId, views);
    }

    /**
     * Chooses the views to capture by room kind. Group chat captures the background and the chat
     * view. Other rooms capture the group-video container when present, the SDK surface and the PK
     * engine's views. The header, account and leave views are always added, but the avatar only
     * when no PK session is running. Failures are logged, and the click trace is still sent.
     */
    public void onScreenSnapshot(View view) {
        try {
            List<View> list = new ArrayList<>();
            if (startCastResponse != null) {
                if (startCastResponse.isGroupChat()) {
                    list.add(blurImageView);
                    // 只截群聊view与perma
                    list.add(groupChatView);
                } else {
                    if (startCastResponse.isGroupVideo()) {
                        View groupVideoContainer = findViewById(R.id.group_video_container);
                        if (groupVideoContainer != null) {
                            list.add(groupVideoContainer);
                        }
                    }
                    if (videoSdk != null) {
                        list.add(videoSdk.getGlView());
                    }
                    iRoomEngine.collectViews(list);
                }
            } else {
                if (videoSdk != null) {
                    list.add(videoSdk.getGlView());
                }
                iRoomEngine.collectViews(list);
            }
            list.add(castRootView);
            if (videoSdk == null || streamMode != 2) {
                list.add(avatarImage);
            }
            list.add(castAccountView);
            list.add(btn_cast_leave);

            captureViews(R.drawable.ico_watermark, list.toArray(new View[list.size()]));
        } catch (Throwable t) {
            Timber.e(t);
        }
        TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "screen", "", 0, "");

    }

    @Override
    protected void hideInput() {
        super.hideInput();
        if (editTextGroup != null) {
            editTextGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Closes one layer per tap, in this order: the chat input (plus the image panel when castType
     * is 1); a stop while the PK invite panel is busy; the PK panel; popups; the place picker; the
     * join list; and the sticker editor. Hiding the PK panel does not end the chain.
     */
    public void onRootClick() {
        if (editTextGroup.getVisibility() == View.VISIBLE) {
            clearChatInput(messageText);
            hideInput();
            if (castType == 1) {
                radioRoomImagePanelLayout.setVisibility(View.GONE);
                addImageView.setRotation(0);
            }
            return;
        }
        if (!pkInvitePanelView.isIdle()) {
            return;
        }
        if (pkPanelContainerView.getVisibility() == View.VISIBLE) {
            pkPanelContainerView.hidePanel();
        }
        if (dismissPopupIfShowing()) {
            return;
        }
        if (groupChatPlaceView.hideIfShowing()) {
            return;
        }
        if (groupChatJoinListView.hideIfShown()) {
            return;
        }
        if (labelContainer != null) {
            labelContainer.hideEditor();
        }
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        onRootClick();
    }

    /**
     * Group-video rooms hide the PK entry without asking the server. Otherwise the first control
     * entry coded PK sets visibility from the Boolean open in its payload. A missing payload or a
     * non-Boolean value leaves the view as it was, and parse errors are only logged.
     */
    private void fetchPkControlInfo() {
        if (isGroupVideoRoom()) {
            pkOperationView.setVisibility(View.GONE);
            return;
        }

        SimpleSubscriber subscriber = new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                super.onNext(o);
                ControlInfo info = (ControlInfo) o;
                if (info != null && info.getErrorCode() == 0) {
                    try {
                        ControlInfo.ControlDataList data = info.getData();
                        if (data.list != null && !data.list.isEmpty()) {
                            for (ControlInfo.ControlData controlData : data.list) {
                                if ("PK".equals(controlData.getCode())) {
                                    if (controlData.getPayload() != null) {
                                        Object open = controlData.getPayload().get("open");
                                        if (open instanceof Boolean) {
                                            Boolean isOpen = (Boolean) open;
                                            pkOperationView.setVisibility(isOpen ? View.VISIBLE : View.GONE);
                                        }
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (Throwable t) {
                        Timber.e(t);
                    }
                } else {
                    Timber.e("getControlInfo error");
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Timber.e(e);
            }
        };
        ConfigClient.getInstance().getControlInfo("PK", LoginSession.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * Registers a PK callback that ignores events for other streams and positions the PK view. A
     * match, or a status with details, shows a success toast and a start line in chat. One second
     * later the pairing is stored, and after another 200 ms the count-down runs with isPk set.
     * When that count-down ends, PK play or the PK engine starts.
     */
    void initPkManager() {
        fetchPkControlInfo();
        // Example of the top margin: 0.203125 × 1920 px = 390 px, minus ScreenUtils.toPx(24).
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mPkView.getLayoutParams();
        // PK view sits at a fixed fraction of the screen height
        layoutParams.topMargin = (int) (0.203125F * ScreenUtils.getScreenHeight()) - ScreenUtils.toPx(24.0F);
        mPkView.setLayoutParams(layoutParams);
        pkCallback = new NewPKManager.PKCallbackAdapter() {
            @Override
            public void onPKMatched(final PKMatchedModel model) {
                if (CastActivity.this.streamId == model.pkId) {
                    pkMode = model.rank;
                    mPkView.getPkShowListener()
                            .updateCountDownTime((model.rightScore - System.currentTimeMillis()) / 1000L);
                    final PkSuccessToast successToast = new PkSuccessToast(getApplication(),
                            getString(R.string.pk_success));
                    successToast.show();
                    showPkStartMessage(model.leftAvatar);
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            successToast.cancel();
                            UserInfo info = PersonalInfoHandler.getUserInfo();
                            pkUserInfo = new PkUserInfo(info.getNickName(), info.getPortraitUrl(),
                                    info.getUid(), model.leftAvatar, model.rightAvatar, model.score);
                            matchedPkModel = model;
                            Message message = messageHandler.obtainMessage();
                            message.what = 9999;
                            message.obj = 3;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isPk", true);
                            bundle.putLong("oppStreamId", model.startTime);
                            message.setData(bundle);
                            messageHandler.sendMessageDelayed(message, 200L);
                        }
                    }, 1000L);
                }
            }

            @Override
            public void onPKFinished(long pkStreamId, String reason, String extra, boolean stopPlay) {
                if (CastActivity.this.streamId == pkStreamId) {
                    if (!stopPlay) {
                        onPkStopped();
                    } else {
                        stopPk();
                    }
                }
            }

            @Override
            public void onPKRejected(long pkStreamId, int reason) {
                // Only reason 0 shows the declined toast; other reasons are silent.
                if (reason == 0) {
                    MemeToast.makeShortResText(CastActivity.this, R.string.pk_invite3).show();
                }
            }

            @Override
            public void onPKUpdate(long pkStreamId, long myScore, long oppScore, long extra) {
                if (CastActivity.this.streamId == pkStreamId) {
                    mPkView.getPkShowListener().updatePkScore(myScore, oppScore, false);
                }
            }

            // Status 1 uses the pk_sys4 line. Otherwise the line depends on whether the left uid
            // is the RTM host.
            @Override
            public void onPkResult(PkMatchInfo pkResult) {
                if (CastActivity.this.streamId == pkResult.pkId) {
                    mPkView.getPkShowListener().showPkResult(pkResult.status, pkResult.leftUid);
                    String text = pkResult.status == 1 ? getString(R.string.pk_sys4)
                            : pkResult.leftUid == RtmHandler.getHostId()
                            ? getString(R.string.pk_sys2, getString(R.string.pk_you))
                            : getString(R.string.pk_sys3, getString(R.string.pk_you));
                    enqueueMessage(new ChatMessage2(2, text));
                }
            }

            private void showPkStartMessage(String oppName) {
                enqueueMessage(new ChatMessage2(2,
                        getString(R.string.pk_sys1, getString(R.string.pk_you), oppName)));
                if (niceLiveRoomManager != null) {
                    niceLiveRoomManager.setVisibility(View.INVISIBLE);
                }
                mPkView.getPkShowListener().isCast(true);
            }

            // Without details, only the PK view's status is updated. With details, server seconds
            // become local milliseconds through RtmHandler.toLocalTime, and the count-down shows
            // the whole seconds left. Example: an end time 95 500 ms ahead shows 95.
            @Override
            public void onPKStatus(long pkStreamId, long pkStatus, long startSeconds, long endSeconds, long extra,
                                   final PkStatusResponse statusInfo) {
                if (CastActivity.this.streamId == pkStreamId) {
                    if (statusInfo == null) {
                        mPkView.getPkShowListener().updatePKStatus(pkStatus, startSeconds, endSeconds);
                        return;
                    }
                    Timber.tag("MeMe-PK").d("MeMe-PKonPKStatus-------");
                    final long startTime = RtmHandler.toLocalTime(startSeconds * 1000L);
                    final long endTime = RtmHandler.toLocalTime(endSeconds * 1000L);
                    mPkView.getPkShowListener()
                            .updateCountDownTime((endTime - System.currentTimeMillis()) / 1000L);
                    final PkSuccessToast successToast = new PkSuccessToast(getApplication(),
                            getString(R.string.pk_success));
                    successToast.show();
                    showPkStartMessage(statusInfo.oppNick);
                    rootView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            successToast.cancel();
                            UserInfo info = PersonalInfoHandler.getUserInfo();
                            pkUserInfo = new PkUserInfo(info.getNickName(), info.getPortraitUrl(),
                                    info.getUid(), statusInfo.oppNick, statusInfo.oppPortrait, statusInfo.oppUid);
                            matchedPkModel = new PKMatchedModel(CastActivity.this.streamId,
                                    streamInfo.getPkId(), info.getUid(), info.getNickName(), statusInfo.oppUid, 0L,
                                    statusInfo.oppNick, statusInfo.oppPortrait, endTime, startTime, 0, 0L,
                                    statusInfo.contestEndTime, statusInfo.endTime, 0);
                            Message message = messageHandler.obtainMessage();
                            message.what = 9999;
                            message.obj = 3;
                            Bundle bundle = new Bundle();
                            bundle.putBoolean("isPk", true);
                            bundle.putLong("oppStreamId", statusInfo.oppStreamId);
                            message.setData(bundle);
                            messageHandler.sendMessageDelayed(message, 200L);
                        }
                    }, 1000L);
                }
            }

            // An incoming invite also closes any open wheel.
            @Override
            public void onPKInvite(long pkStreamId, long inviterUid, String inviterName, String extra) {
                super.onPKInvite(pkStreamId, inviterUid, inviterName, extra);
                if (wheelManager != null) {
                    wheelManager.dismissWheel();
                }
            }
        };
        NewPKManager.getInstance().addCallback(pkCallback);
        // When the PK view finishes for this stream, it runs the same teardown as a server finish
        // without stopPlay.
        mPkView.setOnPkFinishListener(new PkFinishListener() {
            @Override
            public void onPkFinish(long pkStreamId) {
                if (CastActivity.this.streamId == pkStreamId) {
                    onPkStopped();
                }
            }

            @Override
            public void onAgainPk() {
            }
        }, streamId);
    }

    @Override
    protected void handleMessage(Message msg) {

    }

    @Override
    public boolean isCast() {
        return true;
    }

    /**
     * Rank from the latest match, passed to the PK exit dialogs; it is 0 until a match arrives.
     */
    private int pkMode;

    /**
     * Does nothing unless the PK view is visible. Otherwise it posts the end line when an opponent
     * is known, clears the pairing data, resets the PK view, shows the room-activity banner again
     * and calls onHoursRankToggle(false), the opposite of the call made when chat input opens.
     */
    public void stopPk() {
        if (mPkView.getVisibility() != View.VISIBLE) {
            return;
        }

        if (pkUserInfo != null) {
            enqueueMessage(new ChatMessage2(2, getString(R.string.pk_sys5, getString(R.string
                    .pk_you), pkUserInfo.location)));
        }
        matchedPkModel = null;
        pkUserInfo = null;

        mPkView.getPkShowListener().pkFinish();
        if (niceLiveRoomManager != null) {
            niceLiveRoomManager.setVisibility(View.VISIBLE);
        }
        onHoursRankToggle(false);
    }

    /**
     * Starts the PK view on the UI thread, and only when both the opponent info and the model are
     * set.
     */
    public void startPkPlay() {
        if (pkUserInfo != null && matchedPkModel != null) {
            runOnUiThread(() -> mPkView.getPkShowListener().start(pkUserInfo, matchedPkModel));
        }
    }

    /**
     * Returns from guest video to plain push. It is skipped when there are no guests and the mode
     * is already 0. Otherwise it leaves the Agora channel, rebuilds the SDK in mode 0, restarts
     * the watchdog and shows stickers again.
     */
    @Override
    public void onRoomStart() {
        if (!GroupChatManager.getInstance().hasGuestViews() && streamMode == 0) {
            return;
        }
        if (startCastResponse != null) {
            AgoraVideoLiveEngine.getVideoLiveEngine(CastActivity.this).leaveChannel(String.valueOf(startCastResponse.getStreamId()));
        }
        if (videoSdk != null) {
            videoSdk.destroy();
            videoSdk = null;
        }

        streamMode = 0;
        setupVideoEngine();

        subscriptions.clear();
        startHeartBeatCheck();
        labelContainer.showContainer();
    }

    /**
     * Switches to guest video, mode 1. The watchdog stops, the SDK is rebuilt for mode 1, and
     * Agora video is configured with external video and joined on the channel named by the stream
     * id. startCastResponse must be set, and when castType is not 1 the SDK must exist.
     */
    @Override
    public void onRoomStop() {
        subscriptions.clear();

        if (castType != 1) {
            videoSdk.destroy();
            videoSdk = null;
        }

        streamMode = 1;
        setupVideoEngine();
        AgoraVideoLiveEngine.getVideoLiveEngine(CastActivity.this).configEngine(
                true, startCastResponse.getPushUrl(), (int) userId);
        AgoraVideoLiveEngine.getVideoLiveEngine(CastActivity.this).setExternalVideo();
        AgoraVideoLiveEngine.getVideoLiveEngine(CastActivity.this).joinChannel(
                startCastResponse.agoraToken,
                String.valueOf(startCastResponse.getStreamId()),
                (int) PersonalInfoHandler.getUserInfo().getUid());
        labelContainer.hideContainer();
    }

    /**
     * Only runs from plain push with an SDK present. The iRoomEngine settings are applied before
     * setupVideoEngine creates the SDK in mode 2. The listener relays engine messages to the
     * server, starts PK play when the opponent window appears and ends PK when it closes. On
     * leaving the room, it completes a deferred finish or, after onPkStopped, rebuilds plain push
     * and the watchdog.
     */
    private void startPk(int appId, long pkUid, long pkStreamId, long pkPairStreamId, long hostStreamId, String
            headImageUrl) {
        Log.e("startPK", appId + "--" + pkUid + "--" + pkStreamId + "--" + pkPairStreamId + "--" + hostStreamId);
        if (videoSdk != null && streamMode == 0) {
            videoSdk.destroy();
            videoSdk = null;

            streamMode = 2;
            iRoomEngine.setAppId(appId);
            iRoomEngine.setUserId(pkUid);
            iRoomEngine.setHeadImageUrl(headImageUrl);
            iRoomEngine.setAnchorIds(pkStreamId, pkPairStreamId, hostStreamId);
            iRoomEngine.setPkListener(new iRoomEngine.PkMessageListener() {
                @Override
                public void onPkMessageOutput(long userId, String sessionId, String message) {
                    sendPkMessage(message);
                }

                @Override
                public void onUserWindowAdded() {
                    Log.i(TAG, "onUserWindowAdded: ");
                    startPkPlay();
                }

                @Override
                public void onUserWindowClosed() {
                    stopPk();
                }

                // Both pending actions run on the UI thread, and finishPending is cleared last, so
                // any finish requested before this point has been deferred.
                @Override
                public void onLeftAlliRoom() {
                    Log.i(TAG, "onLeftAlliRoom: " + finishAfterLeave);
                    if (finishAfterLeave) {
                        finishAfterLeave = false;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                CastActivity.super.finish();
                            }
                        });
                    }

                    if (resumeAfterPk) {
                        resumeAfterPk = false;

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                streamMode = 0;
                                setupVideoEngine();

                                subscriptions.clear();
                                startHeartBeatCheck();
                            }
                        });
                    }

                    finishPending = false;
                }
            });
            setupVideoEngine();

            subscriptions.clear();
            labelContainer.hideContainer();
        }
    }

    /**
     * Tears down the PK engine on the UI thread and sets both flags, so onLeftAlliRoom rebuilds
     * plain push while any finish in the meantime is deferred. Outside PK mode, only the stickers
     * are shown again.
     */
    private void onPkStopped() {
        Log.i(TAG, "stopPK: onLeftAlliRoom");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (videoSdk != null && streamMode == 2) {
                    finishPending = true;
                    resumeAfterPk = true;

                    videoSdk.onDetach();
                    videoSdk.destroy();
                    videoSdk = null;
                }
            }
        });
        labelContainer.showContainer();
    }

    /**
     * Set by onPkStopped so that onLeftAlliRoom returns to mode 0 and restarts the watchdog.
     */
    private boolean resumeAfterPk = false;

    /**
     * Sends PK engine output through FpnnClient; replies and errors are only logged.
     */
    private void sendPkMessage(String message) {
        Log.i(TAG, "sendPkMessage, streamId: " + RtmHandler.getCurrentStreamId() + " msg: " + message);
        PkMessageParams params = new PkMessageParams(message);
        FpnnClient.sendMsg(this, 2, Schedulers.io(), AndroidSchedulers.mainThread(), params, new SimpleSubscriber<Object>(this) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Log.i(TAG, "onError: sendPkMessage");
            }

            @Override
            public void onNext(Object o) {
                super.onNext(o);
                Log.i(TAG, "onNext: sendPkMessage");
            }
        });
    }

    /**
     * Echoes the caster's own auto-sent, visible gift into the reaction cache with the current
     * stream id and user data. Nothing is echoed without cached user info, and the base result is
     * returned unchanged.
     */
    @Override
    public boolean sendGift2(boolean autoSend, GiftItem3 giftItem, long itemCount, String redPackId, boolean canShow) {
        boolean send = super.sendGift2(autoSend, giftItem, itemCount, redPackId, canShow);
        if (autoSend && canShow && giftItem != null) {
            UserInfo userInfo = PersonalInfoHandler.getUserInfo();
            if (userInfo == null) return send;
            GiftMessage message = new GiftMessage(getStreamFeedId(),
                    giftItem.id,
                    userInfo.getUid(),
                    userInfo.getNickName(),
                    userInfo.getPortraitUrl(),
                    giftItem.values,
                    itemCount, userInfo.getLevel());
            message.setGiftItem(giftItem);

            giftReactionCache.submitGift(message);
        }
        return send;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatJoinListRefresh(Events.GroupChatJoinListEvent event) {
        if (event != null) {
            groupChatJoinListView.refresh();
        }
    }

    /**
     * In group-video rooms, plain push switches to guest mode first, then the join is accepted.
     * Radio rooms accept directly. Group-chat rooms refuse with a toast when the room is full, and
     * otherwise open the place picker for the requested room.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGroupChatPlaceShow(final Events.RoomEnterEvent event) {
        if (event != null) {
            if (isGroupVideoRoom()) {
                if (streamMode == 0) {
                    GroupChatManager.getInstance().setCurrentUid(event.roomId);
                    onRoomStop();
                }
                groupChatPlaceView.getPresenter().acceptJoinChat(event.roomId, 1);
            } else if (isRadioRoom()) {
                groupChatPlaceView.getPresenter().acceptJoinChat(event.roomId, 1);
            } else {
                // 如果当前群聊人数已满
                boolean isFull = groupChatView.isFull();
                if (isFull) {
                    MemeToast.makeShortResText(this, R.string.multi_toast2).show();
                    return;
                }
                // 设置 groupChatPlaceView 参数
                groupChatPlaceView.setupPlaces(event.roomType, event.roomName, event.roomId, groupChatView.getChatRoomData());
                groupChatPlaceView.show();
            }
        }
    }

    /**
     * A castType other than 0 uses no camera: the portrait, blurred with blur(10), fills the
     * background and videoSdk is left as it was. Otherwise the SDK is created for the current
     * streamMode with the saved facing; Integer.MIN_VALUE means none is saved and defaults to 1.
     * Push and PK modes set the engine layout ids and a listener that sets the push source once
     * the camera is ready. Guest mode only sets the mirror.
     */
    public void setupVideoEngine() {
        if (castType != 0) {
            blurImageView.setVisibility(View.VISIBLE);
            ImageLoader.with(blurImageView).blur(10).load(PersonalInfoHandler.getUserInfo().getPortraitUrl());
            return;
        }

        blurImageView.setVisibility(View.GONE);

        if (streamMode != 1) {
            iRoomEngine.setFrameLayoutId(R.id.local_video_view_container);
            iRoomEngine.setRootLayoutId(R.id.remote_video_view_container);
        }
        videoSdk = VideoSdk.create(streamMode, this);
        int cameraFacing = SettingsHandler.getCameraFacing();
        if (cameraFacing == Integer.MIN_VALUE) {
            cameraFacing = 1;
        }
        videoSdk.setCameraFacing(cameraFacing);

        if (streamMode != 1) {
            videoSdk.setEventListener(new VideoSdk.VideoEventListener() {
                @Override
                public void onCameraPrepared() {
                    Log.i(TAG, "onCameraPrepared: startCastResponse " + startCastResponse);
                    if (startCastResponse != null && !TextUtils.isEmpty(startCastResponse.getPushUrl())) {
                        videoSdk.setSource(startCastResponse.getPushUrl(), castStarter.isMirrorActive());
                    }
                }

                @Override
                public void onVideoEvent(int event) {
                    CastActivity.this.onVideoEvent(event);
                }
            });
        } else if (castStarter != null) {
            videoSdk.setMirror(castStarter.isMirrorActive());
        }

        FrameLayout frameLayout = (FrameLayout) findViewById(R.id.local_video_view_container);
        videoSdk.attachView(frameLayout);
    }

    @OnClick(R.id.btn_radio_change_bg)
    void onRadioChangeBgClick() {
        if (radioRoomBgHelper != null) {
            radioRoomBgHelper.showImageSourceDialog();
        }
    }

    /**
     * An empty URL falls back to the default radio background; both paths use the same placeholder
     * colour.
     */
    @Override
    public void onRoomBgUploadFinished(String backgroundUrl) {
        if (TextUtils.isEmpty(backgroundUrl)) {
            ImageLoader.with(blurImageView).placeholder(new ColorDrawable(getResources().getColor(R.color.black_30)))
                    .load(R.drawable.radio_live_bg);
        } else {
            ImageLoader.with(blurImageView).placeholder(new ColorDrawable(getResources().getColor(R.color.black_30))).load(backgroundUrl);
        }
    }

    /* RadioRoomImagePanelLayout.OnImageMessageSenderListener */

    @Override
    public void onAddLocalImageMessage(ChatMessage2 message) {
        // 收起键盘
        clearChatInput(messageText);
        // The keyboard and image panel close before the local image message enters the chat list.
        // onImageMessageUpdate later updates that message's send state by id.
        hideInput();
        // 收起图片面板
        radioRoomImagePanelLayout.setVisibility(View.GONE);
        addImageView.setRotation(0);

        enqueueMessage(message);
    }

    @Override
    public void onImageMessageUpdate(String messageId, int sendState) {
        if (reactionView != null) {
            reactionView.updateImageMessage(messageId, sendState);
        }
    }

    /**
     * Image messages are sent over RTM with message type 106.
     */
    @Override
    public void onSendImageMessageToServer(ChatMessage2 message) {
        sendRtmMessage(message, (byte) 106);
    }

    /**
     * Toggles between the image panel and the keyboard. The add icon rotates to 45° when the panel
     * opens and back to 0 when it closes, each over 200 ms.
     */
    @OnClick(R.id.r_add_image)
    public void onAddImageClick() {
        if (radioRoomImagePanelLayout.getVisibility() == View.VISIBLE) {
            // 点击"取消"按钮,收起图片选择面板
            radioRoomImagePanelLayout.setVisibility(View.GONE);
            addImageView.animate().rotation(0).setDuration(200).start();

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // 展现图片选择面板
            addImageView.animate().rotation(45).setDuration(200).start();
            isWishTaskActive = true;

            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(messageText.getWindowToken(), 0);

            radioRoomImagePanelLayout.setVisibility(View.VISIBLE);
        }
    }

    @NonNull
    @OnClick(R.id.r_message_complete)
    public void sendMessage() {
        String text = messageText.getText().toString();
        sendChatMessage(text, messageText);
        this.clearChatInput(messageText);
    }

    /**
     * Opens chat input with the paged view disabled. Launch type 1 swaps the complete button for
     * the image button and sends on the IME send action. The keyboard is requested 200 ms later,
     * after the input group has been made visible and focused.
     */
    @NonNull
    @OnClick(R.id.r_send_btn2)
    public void sendMessageButtonClicked() {
        disablePagedView();
        messageText.requestFocus();
        editTextGroup.setVisibility(View.VISIBLE);
        if (castType == 1) {
            findViewById(R.id.add_image).setVisibility(View.VISIBLE);
            findViewById(R.id.message_complete).setVisibility(View.GONE);
            messageText.setImeOptions(EditorInfo.IME_ACTION_SEND);
            messageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    if (actionId == EditorInfo.IME_ACTION_SEND) {
                        sendMessage();
                        return true;
                    }
                    return false;
                }
            });
        }

        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
        // 隐藏HoursRank
        onHoursRankToggle(true);
    }

    // 点击@消息
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageEvent(final Events.NamedTimeEvent atEvent) {
        // Prefills "@name " and keeps the event as the field's tag. The key listener removes the
        // whole mention with one delete when the caret sits right after it, and clears the tag.
        // Example: text "hi @Ann x", mention at index 3 with length 5, caret at 8 gives "hi x". It
        // returns false, so the editor still processes the key itself.
        if (atEvent != null && messageText != null) {

            dismissHoursRankDialog();

            disablePagedView();
            messageText.requestFocus();
            editTextGroup.setVisibility(View.VISIBLE);

            final String mentionText = "@" + atEvent.name + " ";
            messageText.setText(mentionText);
            messageText.setSelection(mentionText.length());

            messageText.postDelayed(new Runnable() {
                @Override
                public void run() {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
                }
            }, 200);

            // 隐藏HoursRank
            onHoursRankToggle(true);

            messageText.setTag(atEvent);//记录@的信息

            messageText.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if(keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN){
                        int selectStart = messageText.getSelectionStart();

                        String text = messageText.getText().toString();
                        int start = text.indexOf(mentionText);
                        if (start == -1) {
                            return false;
                        }
                        if (selectStart <= start || selectStart != mentionText.length()+start) {
                            return false;
                        }

                        String str1 = text.substring(0, start);
                        String str2 = text.substring(start+mentionText.length());
                        String str = str1 + str2;
                        messageText.setText(str);
                        messageText.setTag(null);
                        return false;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Limits chat input to 400 characters on a single line, and sends on the IME send action or on
     * an Enter key-down.
     */
    @Override
    public void onRoomResume() {
        int length = 400;
        messageText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
        messageText.setSingleLine(true);
        messageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null && KeyEvent.KEYCODE_ENTER == event.getKeyCode() && KeyEvent.ACTION_DOWN ==
                        event.getAction())) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });
    }

    // 群聊初始化接口
    IGroupChatInitListener groupChatInitListener = new IGroupChatInitListener() {
        // Applies only in group-chat rooms. The seat view takes the reported height. The reaction
        // panel fills the space between the seats and the bottom buttons, with 10, 4 and 92 dp
        // margins. The join container sits right-aligned just below the seats.
        @Override
        public void onGetGroupChatHeight(int height) {
            if (isGroupChatRoom()) {
                groupChatSeatView.getLayoutParams().height = height;
                groupChatSeatView.configure(startCastResponse.roomType, groupChatView.chatClickListener);
                // 设置座位占位区域高度 groupChatSeatView高度
                RelativeLayout.LayoutParams guestGroupParms = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                guestGroupParms.addRule(RelativeLayout.BELOW, R.id.group_chat_seat_view);

                guestGroupParms.addRule(RelativeLayout.ABOVE, R.id.bottom_btns);
                guestGroupParms.leftMargin = ScreenUtils.dpToPx(CastActivity.this, 10.0F);
                guestGroupParms.bottomMargin = ScreenUtils.dpToPx(CastActivity.this, 4.0F);
                guestGroupParms.rightMargin = ScreenUtils.dpToPx(CastActivity.this, 92.0F);
                reactionPanel.setLayoutParams(guestGroupParms);

                RelativeLayout.LayoutParams groupChatTopParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                groupChatTopParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                groupChatTopParams.rightMargin = ScreenUtils.dpToPx(CastActivity.this, 8.0F);
                groupChatTopParams.addRule(RelativeLayout.BELOW, R.id.group_chat_seat_view);
                groupChatJoinContainer.setLayoutParams(groupChatTopParams);
            }
        }

        // When isFollowed is false, tapping a member closes the place picker. It then posts a
        // TimeEvent for a followed member or opens the gift panel aimed at them. When isFollowed
        // is true, the tap acts like back.
        @Override
        public void onChatClick(ChatRoomResp.RoomMember roomResp, boolean imFollowed) {
            if (isGroupChatRoom()) {
                if (!isFollowed) {
                    // 账号查看,弹出礼物面板
                    groupChatPlaceView.hideIfShowing();
                    if (imFollowed) {
                        EventBus.getDefault().post(new Events.TimeEvent(roomResp.uid));
                    } else {
                        giftPanel.setGroupChatUser(roomResp);
                        giftPanel.toggleGiftPanel(true);
                    }
                } else {
                    onBackAction();
                }
            }
        }

        @Override
        public void onEmptyChatClick() {
            if (isGroupChatRoom()) {
                if (!isFollowed) {
                    groupChatJoinListView.hideIfShown();
                } else {
                    onBackAction();
                }
            }
        }

        // Radio rooms add the guest's view along with whether joining voice succeeded.
        @Override
        public void onJoinVoice(boolean success, long uid) {
            if (isRadioRoom()) {
                GroupChatManager.getInstance().addRadioGuestView(uid, true, success);
            }
        }
    };

    // 语音监听回调
    private OnGroupChatVoiceListener groupChatVoiceListener = new OnGroupChatVoiceListener() {
        // Created on the first token request and reused afterwards.
        private ITokenPresenter tokenPresenter;

        // Passes the speakers to the chat view, and in radio rooms sends the loudest volume to the
        // wave panel. Example: volumes 12, 40 and 7 give 40; an empty list, or only values of 0 or
        // less, gives 0.
        @Override
        public void onVoiceSpeaker(List<VoicerBean> speakerList) {
            groupChatView.setVoicers(speakerList);

            if (radioWavePanelView != null && speakerList != null) {
                int maxVolume = 0;
                for (VoicerBean voicerBean : speakerList) {
                    if (voicerBean.valume > maxVolume) {
                        maxVolume = voicerBean.valume;
                    }
                }

                radioWavePanelView.setMaxVolume(maxVolume);
            }

        }

        // The new token is renewed on the engine that matches the room kind; with no start reply,
        // or a room of another kind, it is dropped.
        @Override
        public void onRequestToken() {
            if (tokenPresenter == null) {
                tokenPresenter = new GroupChatTokenPresenter();
            }
            tokenPresenter.requestNewToken(new ITokenPresenter.OnTokenRefreshListener() {
                @Override
                public void onRefreshAgoraToken(String token) {
                    if (startCastResponse != null) {
                        if (startCastResponse.isGroupChat() || startCastResponse.isRadioRoom()) {
                            AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).renewToken(token);
                        } else if (startCastResponse.isGroupVideo()) {
                            AgoraVideoLiveEngine.getVideoLiveEngine(CastActivity.this.getApplication()).renewToken(token);
                        }
                    }
                }
            });
        }
    };

    // 截图完成后打开截图分享页
    com.tarek360.instacapture.listener.SimpleScreenCapturingListener screenshotListener = new com.tarek360.instacapture.listener.SimpleScreenCapturingListener() {
        // Saves the bitmap, then opens the share screen with the stream title and share URL; save
        // errors are only logged.
        @Override
        public void onCaptureComplete(Bitmap bitmap) {
            ScreenShotHelper.saveBitmap(CastActivity.this, bitmap).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1() {
                @Override
                public void call(Object o) {
                    File file = (File) o;
                    startActivity(ShowScreenShotActivity.createIntent(CastActivity.this, file.getAbsolutePath(),
                            streamInfo.getTitle(), streamInfo.getShareUrl()));
                }
            }, new Action1() {
                @Override
                public void call(Object o) {
                    Timber.e((Throwable) o);
                }
            });
        }
    };

    /**
     * Settings panel that collects start options and is removed from the hierarchy once a start
     * succeeds. Its mirror, location and auto-lineup choices are read later during push setup.
     */
    public CastSettingsPanel castStarter;
    /**
     * Set only by a successful handleStartResponse, and null before that.
     */
    private StartCastResponse startCastResponse;
    private StartCastParams startCastParams;
    /**
     * The three dialogs are built on first open in filterSwitch and reused afterwards.
     */
    private BeautyDialog beautyDialog;
    private BeautyDialog magicBeautyDialog;
    private TextStickerDialog textStickerDialog;
    protected long startBeans;

    /**
     * Created during construction on the UI thread, so its messages run on the main looper.
     */
    private class CountDownHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Counts down the number in obj once a second, carrying the bundle along. Example
                // from 3: it shows "3" at 0 s, "2" at 1 s and "1" at 2 s, then fades out over 1 s.
                // Any count of 3 or more shows "3", and a count of 0 does nothing.
                case 9999:
                    int count = (int) msg.obj;
                    if (count > 0) { //结束后取消倒数动画
                        if (count >= 3) {
                            countDownViewgroup.setVisibility(View.VISIBLE);
                            countDownView.setScaleAnimation(1000);
                            countDownView.setText("3");
                            Message reMsg = obtainMessage();
                            reMsg.what = 9999;
                            reMsg.obj = count - 1;
                            reMsg.setData(msg.getData());
                            sendMessageDelayed(reMsg, 1000);
                        } else if (count == 1) {
                            countDownView.setScaleAnimation(1000);
                            countDownView.setText(count + "");
                            final Bundle data = msg.getData();
                            // Non-PK count-downs fade the cast layout in over 1.5 s; PK
                            // count-downs leave it as it is.
                            if (data == null || !data.getBoolean("isPk")) {
                                castRootView.setAlpha(0);
                                castRootView.setVisibility(View.VISIBLE);
                                castRootView.animate().alpha(1f).setDuration(1500).setListener(null);
                                castAccountView.setVisibility(View.VISIBLE);
                            }
                            countDownViewgroup.animate().alpha(0).setDuration(1000).setListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    countDownViewgroup.setVisibility(View.GONE);
                                    countDownViewgroup.setAlpha(1);
                                    // After a PK count-down, startPkPlay runs when
                                    // matchedPkModel.isWin() is true. Otherwise startPk gets the
                                    // larger stream id first and this stream as host. Example: own
                                    // 500 and opponent 300 give (500, 300, 500); own 200 and
                                    // opponent 300 give (300, 200, 200).
                                    if (data != null && data.getBoolean("isPk") && pkUserInfo != null) {
                                        if (matchedPkModel != null && matchedPkModel.isWin()) {
                                            startPkPlay();
                                        } else {
                                            if (streamId > data.getLong("oppStreamId")) {
                                                startPk(startCastResponse.getNdSelect(), pkUserInfo.uid, streamId, data.getLong("oppStreamId"), streamId, pkUserInfo.signature);
                                            } else {
                                                startPk(startCastResponse.getNdSelect(), pkUserInfo.uid, data.getLong("oppStreamId"), streamId, streamId, pkUserInfo.signature);
                                            }
                                        }
                                    } else {
                                        castAccountView.setVisibility(View.VISIBLE);
                                        btn_cast_leave.setVisibility(View.VISIBLE);
                                    }

                                }
                            });
                        } else {
                            countDownView.setScaleAnimation(1000);
                            countDownView.setText(count + "");
                            Message reMsg = obtainMessage();
                            reMsg.what = 9999;
                            reMsg.obj = count - 1;
                            reMsg.setData(msg.getData());
                            sendMessageDelayed(reMsg, 1000);
                        }
                    }
                    break;

                // Removes any queued 12353 first so only one stays scheduled, then logs
                // live_room_broadcasting and schedules the next run a minute later until the
                // activity finishes.
                case 12353:
                    messageHandler.removeMessages(msg.what);
                    if (!isFinishing()) {
                        UserInfo info = PersonalInfoHandler.getUserInfo();
                        logEvent("live_room_broadcasting", "", "", info == null ? 0 : info.getLevel(), "");
                        messageHandler.sendEmptyMessageDelayed(12353, MINUTE);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Intent extra for the launch type; openLiveFinish uses the same key on the summary intent.
     */
    static final String EXTRA_CAST_TYPE = "live_cast_type";
    /**
     * Silence after which the watchdog ends the stream; it is also the broadcasting-log period.
     */
    private static final long MINUTE = 60 * 1000;
    /**
     * Minimum spacing between bad-network warnings while no heartbeat arrives.
     */
    private static final long WARNING_DURATION = 15 * 1000;
    protected static final String EXTRA_CAST_PARAM = "extra_cast_param";
}

/*
 * Runs the home screen: four tab fragments (live feed, followed, messages, profile) are kept in
 * one array and shown or hidden through selectTab, in step with the bottom bar buttons. A cast
 * button leads through a cast-type dialog, a permission dialog and profile completion into
 * CastActivity. onCreate finds and hides every tab fragment and starts background work; onResume
 * selects the live tab when none is selected yet, refreshes the visible feed, fetches remote
 * controls and unread state, and reports activity and timed analytics events. EventBus subscribers
 * react to login, unread counts, user info, controls and share requests, updating two red-point
 * badges and the status bar style. The static lastExitTime and lastHeartbeatTime timestamps
 * throttle foreground tracing and heartbeat requests across activity instances.
 */
package chat.meme.inke.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.CastChooseDialog;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.animation.rebound.Spring;
import chat.meme.inke.animation.rebound.SpringListener;
import chat.meme.inke.bean.response.DailyActiveResponse;
import chat.meme.inke.bean.response.MessagesUnreadSumResponse;
import chat.meme.inke.bean.response.NewControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.deeplink.DeepLinkHandler;
import chat.meme.inke.cache.ReviveInfoCache;
import chat.meme.inke.day_signin.DaySignInDialog;
import chat.meme.inke.day_signin.DaySignInManager;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.day_signin.services.OnDaySignInConfigListener;
import chat.meme.inke.event.Events;
import chat.meme.inke.fragment.FollowedFragment;
import chat.meme.inke.fragment.LiveFeedFragment;
import chat.meme.inke.fragment.ShowHideFragment;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.hq.ui.HQNoticeDialog;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.link.share.BindResponse;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.publish.MomentsPhotoPicker;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.profile.ProfileFragment;
import chat.meme.inke.sonicweb.SonicRuntimeImpl;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.AppUpdater;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.PermissionUtil;
import chat.meme.inke.utils.RoomLinkHolder;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.StatusBarUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.behavior.IBottomNavBar;
import chat.meme.inke.view.bubble.ArrowDirection;
import chat.meme.inke.view.bubble.BubblePopup;
import chat.meme.inke.vip_anim.ExclusiveResourceManager;

import com.tencent.sonic.sdk.SonicConfig;
import com.tencent.sonic.sdk.SonicEngine;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class MainActivity extends BaseActivity implements IBottomNavBar {

    /**
     * Request code for CompleteUserInfoActivity; onActivityResult handles this code itself and
     * never forwards it to the tab fragments or the photo picker.
     */
    public static final int REQUEST_COMPLETE_INFO = 1002;
    public static final int TAB_LIVE = 0;
    public static final int TAB_FOLLOW = 1;
    public static final int TAB_MESSAGE = 2;
    public static final int TAB_PROFILE = 3;
    /**
     * Set in onDestroy; the next onCreate traces a foreground entry only when more than five
     * seconds have passed since then or the clock has gone backwards.
     */
    private static long lastExitTime;
    /**
     * Compared in startHeartbeatService against a 12-hour window; being static, its value outlives
     * any single activity instance.
     */
    public static long lastHeartbeatTime;
    private AlertDialog permissionDialog;
    
    /**
     * Indexed by the TAB_ constants; entries come from findFragmentById and may be null, which
     * selectTab checks for, while onResume, changeStatusBarIconStyle and onGetLetterMessage
     * dereference their entries directly.
     */
    private ShowHideFragment[] tabFragments;
    @BindView(R.id.tab_red_point)
    ImageView mRedPoint;
    /**
     * True only from the end of onResume until the next onPause; onControlFetchedEvent checks it
     * so the revival dialog is not opened while the screen is paused.
     */
    protected boolean resumed3 = false;
    /**
     * -1 means no tab has been selected yet; onResume tests currentTab < TAB_LIVE to select the
     * live tab on the first resume.
     */
    public int currentTab = -1;
    @BindView(R.id.button_cast)
    ImageView castDraweeView;
    @BindViews({R.id.button_live, R.id.button_follow, R.id.button_message, R.id.button_profile})
    public ImageView[] mBtns;
    /**
     * Scale animation of the newly selected tab button; it is destroyed before a new one is
     * created and again in onDestroy, so at most one runs at a time.
     */
    private Spring tabSpringAnim;
    /**
     * Cast type picked in CastChooseDialog; 0 is the only value for which the camera permission is
     * requested and the camera row of the permission dialog stays visible.
     */
    private int castType = 0;
    
    @BindView(R.id.bottom_nav_bar)
    ViewGroup bottomNavBar;
    private Window mWindow;
    @BindView(R.id.tab_new_msg_red_point)
    ImageView mNewMsgRedPoint;
    private MomentsPhotoPicker momentPublisher;
    /**
     * Decides what onLoginEvent does after a successful login; setLoginAction maps null to
     * DEFAULT, so the field is never null.
     */
    private LoginAction loginAction = LoginAction.DEFAULT;
    @BindView(R.id.newer_guide_cast_button_mask)
    View newerGuideButton;
    
    @BindView(R.id.newer_guide_anim_click)
    View mNewerGuideAnimCLick;
    @BindView(R.id.bottom_guide_mask)
    View newerGuideBottom;
    @BindView(R.id.main_root_view)
    ViewGroup rootView;
    View guideView;
    @BindView(R.id.intercept_touch_event_fl)
    ViewGroup interceptTouchEventViewGroup;
    /**
     * Last unread summary that raised the profile red point; a newer summary raises it again only
     * when isChanged reports a difference from this one.
     */
    private MessagesUnreadSumResponse unreadSummary;
    private FollowedFragment followedFragment;
    private UserMoment sharedMoment;
    private ProfileFragment profileFragment;
    @BindView(R.id.tab_follow_red_point)
    public View tab_follow_red_point;

    @Override
    public ViewGroup getNavBar() {
        return bottomNavBar;
    }
    /**
     * Stores the follow-up for a login that is about to start; onLoginEvent reads it, so it has to
     * be set before the login chooser opens, as selectTab does for the profile tab.
     */
    public void setLoginAction(LoginAction action) {
        this.loginAction = (action == null) ? LoginAction.DEFAULT : action;
        Logger2.d("SetLoginAction: " + loginAction);
    }

    @OnClick(R.id.button_profile)
    public void onProfileClicked() {
    }

    /**
     * A nested StreamService intent is forwarded and the method stops, so such an intent never
     * also switches tabs. Otherwise an openHomeTabIndex extra equal to "messageList", in any
     * letter case, selects the message tab after a 200 ms delay; nothing is scheduled while
     * mainHandler is null.
     */
    private void handleIntentExtras(Intent intent) {
        if (intent != null && intent.hasExtra(StreamService.class.getName())) {
            Intent streamServiceIntent = intent.getParcelableExtra(StreamService.class.getName());
            if (streamServiceIntent != null) {
                StreamService.sendIntent(this, streamServiceIntent);
                return;
            }
        }
        if(intent != null && intent.hasExtra("openHomeTabIndex")) {
            if("messageList".equalsIgnoreCase(intent.getStringExtra("openHomeTabIndex"))) {
                if(StreamingApplication.mainHandler != null) {
                    StreamingApplication.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            selectTab(TAB_MESSAGE);
                        }
                    },200);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Recreation is checked before anything else; setIntent then makes later getIntent calls
        // return this intent instead of the one the activity was launched with.
        super.onNewIntent(intent);

        handleRestartExtra(intent);

        setIntent(intent);

        handleIntentExtras(intent);
    }

    /**
     * Only a true "restart" extra triggers recreate(); an intent without it defaults to false and
     * is left alone.
     */
    private void handleRestartExtra(Intent intent) {
        if (intent.getBooleanExtra("restart", false)) {
            recreate();
        }
    }

    /**
     * Launches MainActivity with the restart flag; when the intent reaches a running instance
     * through onNewIntent, handleRestartExtra recreates it, while onCreate never reads the flag.
     */
    public static void restart(Activity activity) {
        final Intent intent = new Intent(activity, MainActivity.class);
        intent.putExtra("restart", true);
        activity.startActivity(intent);
    }

    /**
     * Requests window-config controls for the given codes on an io thread and handles the reply on
     * the main thread; a null or empty array sends nothing. Replies with a non-zero errorCode or
     * no data map are dropped, and each entry whose code is "Protection" passes its region to
     * GuardManager.setEnabledRegions.
     */
    private void fetchControls(String[] codes) {
        if (codes == null || codes.length == 0) {
            return;
        }
        NewControlInfo.NewControlInfoReq request = new NewControlInfo.NewControlInfoReq(codes);
        ConfigClient.getInstance().getWindowConfigByCode(request)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new SimpleSubscriber<NewControlInfo>(null) {
                @Override
                public void onNext(NewControlInfo data) {
                    if (data == null || data.errorCode != 0) {
                        return;
                    }
                    Map<String, NewControlInfo.ControlInfo> controlInfoMap = data.data;
                    if (controlInfoMap == null) {
                        return;
                    }
                    for (NewControlInfo.ControlInfo info : controlInfoMap.values()) {
                        if ("Protection".equals(info.code)) {
                            Logger2.tag("").d("control: " + info.region);
                            GuardManager.setEnabledRegions(info.region);
                        }
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Fields marked @BindView stay null until this bind, so no view field may be touched
        // before this line.
        ButterKnife.bind(this);

        PayManager.retrievePendingPayments();

        // Background detection is registered once per application here and unregistered in
        // onDestroy, so a later onCreate registers it again.
        if (!BackgroundDetectManager.getInstance().isAttached()) {
            BackgroundDetectManager.getInstance().register(getApplication());
        }

        // Launches from a notification carry msgid. uid and streamid are parsed as longs; if
        // either is missing or not a number, parseLong throws and the catch still records the
        // event, with zero ids and only msgid filled in.
        if(getIntent().hasExtra("msgid")){
            try{
                TraceUtils.traceCustomEventWithItems("app_enter_foreground", Long.parseLong(getIntent().getStringExtra("uid")), Long.parseLong(getIntent().getStringExtra("streamid")),
                        "notification", "", 0L, getIntent()
                                .getStringExtra("msgid"),getIntent().getStringExtra("type"),
                        getIntent().getStringExtra("schema"), "", "","","","","","","",0,0,0,0,0);
            }catch (Exception e){
                TraceUtils.traceCustomEventWithItems("app_enter_foreground", 0L, 0L, "notification", "", 0L, getIntent()
                        .getStringExtra("msgid"),"","","","","","","","","","",0,0,0,0,0);
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        profileFragment = (ProfileFragment)fm.findFragmentById(R.id.frag_me);
        followedFragment = (FollowedFragment)fm.findFragmentById(R.id.frag_follow);


        // The array order must follow TAB_LIVE, TAB_FOLLOW, TAB_MESSAGE, TAB_PROFILE; the live
        // slot is cast to LiveFeedFragment in several places, so it must hold one.
        tabFragments = new ShowHideFragment[] {
                (ShowHideFragment)fm.findFragmentById(R.id.frag_live),
                followedFragment,
                (ShowHideFragment)fm.findFragmentById(R.id.frag_message),
                profileFragment
        };

        LiveFeedFragment liveFeedFragment = (LiveFeedFragment)tabFragments[TAB_LIVE];

        // Every tab starts hidden, and the first visible one is chosen by selectTab in onResume;
        // commitAllowingStateLoss avoids an exception if state has already been saved.
        FragmentTransaction tr = fm.beginTransaction();
        for (ShowHideFragment f : tabFragments) {
            if (f != null) {
                tr.hide(f);
            }
        }
        tr.commitAllowingStateLoss();
        
        RumMonitor.startTrace("MainActivity onCreate", 0).report(0);
        
        startMessageService();

        long now = System.currentTimeMillis();
        // Example: a new instance created 3 s after the previous onDestroy skips the trace, while
        // one created after 10 s, or after the clock was set back, records it.
        if (now < lastExitTime || now - lastExitTime > 5 * DateUtils.SECOND_IN_MILLIS) {
            TraceUtils.traceEnterForeground(this, getIntent());
        }


        // New users get the guide overlay; for everyone else the new-user flag is written false
        // and the overlay views are removed from the layout.
        if (LoginSession.isNewUser()) {
            showNewerGuide();
        } else {
            LoginSession.setNewUser(false);
            hideNewerGuide();
        }
        
        wasInBackground = false;
        // The shared handler is created here when no one else has made it, because
        // handleIntentExtras, onLoginEvent and the bubble below all post to it.
        if (StreamingApplication.mainHandler == null) {
            StreamingApplication.mainHandler = new Handler();
        }
        // Posted, not called directly, so it runs after onCreate has returned.
        StreamingApplication.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                showCastBubbleIfNeeded();
            }
        });

        mWindow = getWindow();
        setTranslucentStatus(false);
        
        SettingsHandler.incrementFansCount();

        GiftHandler.getInstance().refreshGifts();

        ExclusiveResourceManager.getInstance().prefetch();

        // SonicEngine.createInstance runs only while isGetInstanceAllowed is false, which keeps
        // one engine per process.
        if (!SonicEngine.isGetInstanceAllowed()) {
            SonicEngine.createInstance(new SonicRuntimeImpl(getApplication()), new SonicConfig.Builder().build());
        }
        // Handled last, once fragments, views and the handler it may use are ready.
        handleIntentExtras(getIntent());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared first so a control event arriving during pause is ignored; the BoolEvent(false)
        // mirrors the BoolEvent(true) posted in onResume.
        resumed3 = false;
        EventBus.getDefault().post(new Events.BoolEvent(false));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        RumMonitor.startTrace("MainActivity onStop", 0).report(0);
    }

    /**
     * Sends service type 100013 to StreamService when lastHeartbeatTime is more than 12 hours old
     * or lies in the future. Example: with lastHeartbeatTime still 0 the first resume sends it.
     * Any failure while sending is swallowed so onResume carries on.
     */
    private void startHeartbeatService() {
        long now = System.currentTimeMillis();
        if (now < lastHeartbeatTime || (now - lastHeartbeatTime > 12 * DateUtils.HOUR_IN_MILLIS)) {
            try{
                Intent intent = new Intent();
                intent.putExtra("StreamService.service_type", 100013);
                StreamService.sendIntent(this, intent);
            } catch (Throwable t){
                // ignore
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        
        // On the first resume currentTab is -1, so the live tab becomes the visible one.
        if (currentTab < TAB_LIVE) {
            selectTab(TAB_LIVE);
        }
        EventBus.getDefault().post(new Events.BoolEvent(true));
        RumMonitor.startTrace("MainActivity onResume", 0).report(0);

        maybeShowRatingDialog();

        startHeartbeatService();

        // Only the visible feed tab is refreshed; the cast relies on slot TAB_LIVE holding a
        // LiveFeedFragment.
        LiveFeedFragment fragment = (LiveFeedFragment) tabFragments[TAB_LIVE];
        if (!fragment.isHidden()) {
            fragment.refresh();
        } else if (followedFragment != null && !followedFragment.isHidden()){
            followedFragment.refresh();
        }
        // The update check runs only in the China flavor build.
        if (AppUtils.isChinaFlavor()) {
            AppUpdater.checkUpdate(this);
        }
        
        refreshPersonalInfo();
        
        reportDailyActive();

        scheduleAdjustEvents();
        
        TraceUtils.traceCustomEvent("homepage_show", 0L, 0L, "", "", 0L, "");
        
        TraceUtils.traceNotificationPermissions(this);
        // Reapplies the status bar style for the current tab on every resume: transparent with
        // light icons only on the profile tab.
        setFullScreen(currentTab == TAB_PROFILE);

        refreshUnreadStatus();
        ServerControlManager.getInstance().requestControlInfo();

        fetchControls(new String[]{"Protection"});

        // Set after the control and unread requests above have been issued.
        resumed3 = true;

        fetchInBindControl();
        // A pending deep-link profile takes priority; the generic pending link is opened only when
        // there is no pending user id.
        if(DeepLinkHandler.getPendingUserId() > 0) {
            DeepLinkHandler.openPendingProfile(this);
        } else {
            LinkManager.openPendingLink(this);
        }
        // Day sign-in config is requested only for users who are no longer new; the reply reaches
        // daySignInListener.
        if (!LoginSession.isNewUser()) {
            DaySignInManager.getInstance().requestDaySignInConfig(daySignInListener, "home");
        }
    }

    /**
     * 监听EventBus事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPointIndexFragment(Events.IndexEvent event) {
        // Indexes outside the tab array are ignored; index 0 also rebuilds the live feed's view
        // pager after switching to it.
        if (event.index >= 0 && event.index < tabFragments.length) {
            selectTab(event.index);

            if (event.index == 0) {
                LiveFeedFragment liveFeedFragment = (LiveFeedFragment)tabFragments[TAB_LIVE];
                liveFeedFragment.setupViewPager();
            }
        }
    }

    /**
     * 监听EventBus事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onThirdBind(Events.LinkStateEvent event) {
        // Only link-state changes for the "in" platform re-fetch the bind control.
        if ("in".equals(event.state.platform)) {
            fetchInBindControl();
        }
    }
    /**
     * Fetches the "InBind" control; on success the bind info goes into the static
     * RoomLinkHolder.roomLink and RoomLinkLoadedEvent tells subscribers to read it. Error replies
     * leave the previous value untouched.
     */
    private void fetchInBindControl() {
        ConfigClient.getInstance().getInMeControl("InBind")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<BindResponse>(null) {
                    @Override
                    public void onNext(BindResponse bind) {
                        super.onNext(bind);
                        if (bind == null || bind.errorCode != 0) {
                            return;
                        }
                        RoomLinkHolder.roomLink = bind.bindInfo;
                        EventBus.getDefault().post(new Events.RoomLinkLoadedEvent());
                    }
                });
    }

    /**
     * Reads IMRequest.hasUnreadMessages on an io thread and shows or hides the message-tab red
     * point on the main thread. The source emits a single value without completing; errors are
     * only logged, leaving the badge as it was.
     */
    private void refreshUnreadStatus() {
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                subscriber.onNext(IMRequest.hasUnreadMessages());
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean unread) {
                        onUnreadStatus(unread);
                    }

                    public void onUnreadStatus(Boolean unread) {
                        setNewMsgRedPointVisible(unread);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        onUnreadStatusError(e);
                    }

                    public void onUnreadStatusError(Throwable t) {
                        Logger2.e(t);
                    }
                });
    }

    /**
     * 监听EventBus事件
     * @param messages
     */
    @Subscribe
    public void onUnreadMsgUpdate(MessageModels.EmptyPayload messages) {
        // Subscribed on the posting thread; refreshUnreadStatus moves its own work to io and main
        // threads, and the payload itself is not read.
        refreshUnreadStatus();
    }

    /**
     * 监听EventBus事件
     * @param event
     */
    @Subscribe
    public void onNetworkConnected(Events.ConnectedEvent event) {
        // Account config is reloaded whenever the network comes back; disconnect events do
        // nothing.
        if (event.connected) {
            AccountHandler.fetchConfig();
        }
    }

    /**
     * 监听login成功的登陆消息
     * 监听EventBus事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(Events.LoginEvent event) {
        // Guests are ignored. START_CAST resumes the cast flow that login interrupted, GOTO_ME
        // calls onProfileClicked, and DEFAULT waits two seconds before possibly opening the
        // recommended performers screen.
        if (!LoginSession.isGuest()) {
            switch (loginAction) {
            case START_CAST:
                startCastFlow();
                break;
            case GOTO_ME:
                onProfileClicked();
                break;
            case DEFAULT:
                // 2秒后弹二次推
                StreamingApplication.mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        openRecommendIfNewUser();
                    }
                }, 2000);
                break;
            }
        }
    }

    /**
     * 监听EventBus事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserInfoChanged(Events.UserInfoEvent event) {
        // Events without user info leave the cast red point unchanged.
        if (event.userInfo != null) {
            updateCastRedPoint(event.userInfo);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onControlFetchedEvent(ServerControlManager.ControlChangedEvent event) {
        // The revival check needs four things: resumed3 true, the activity not finishing, the
        // preference keyed by RecommendPerformersActivity's simple name set to true, and the
        // "HQCard" control open. The activity is handed over in a WeakReference, so holding it
        // does not keep the activity reachable.
        if (resumed3 && !(isFinishing())) {
            if (SettingsHandler.getAllPreferences().getBoolean(RecommendPerformersActivity.class.getSimpleName(), false)) {
                if (ServerControlManager.getInstance().isControlOpen("HQCard")) {
                    HQNoticeDialog.checkRevivalState(new WeakReference<FragmentActivity>(this));
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tabSpringAnim != null) {
            tabSpringAnim.destroy();
        }
        RumMonitor.startTrace("MainActivity onDestroy", 0).report(0);
        CommonUtils.clearInputMethodLeak(this);

        TraceUtils.enterBackground();
        // Read by the next onCreate for its five-second foreground check.
        lastExitTime = System.currentTimeMillis();

        if (permissionDialog != null && permissionDialog.isShowing()) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
        // The cast permission dialog is reached through cameraItem, whose dismiss listener nulls
        // it, so this only runs while that dialog is still open.
        if (cameraItem != null && cameraItem.dialog.isShowing()) {
            cameraItem.dialog.dismiss();
        }

        ReviveInfoCache.getInstance().clear();

        DaySignInManager.getInstance().clear();

        if (momentPublisher != null) {
            momentPublisher.clear();
        }

        // Mirrors the registration in onCreate, so the next onCreate can register again.
        if (BackgroundDetectManager.getInstance().isAttached()) {
            BackgroundDetectManager.getInstance().unregister(getApplication());
        }
    }

    @OnClick({
            R.id.button_live,
            R.id.button_follow,
            R.id.button_message,
            R.id.button_profile
    })
    public void onButtonClick(View view) {
        // Each button id maps to exactly one TAB_ constant; other ids do nothing.
        int id = view.getId();
        if (R.id.button_follow == id) {
            selectTab(TAB_FOLLOW);

        } else if (R.id.button_message == id) {
            selectTab(TAB_MESSAGE);

        } else if (R.id.button_live == id) {
            selectTab(TAB_LIVE);

        } else if (R.id.button_profile == id) {
            selectTab(TAB_PROFILE);
        } 
    }

    /**
     * Switches the visible tab: hides the old fragment, shows the new one, animates and selects
     * its button, records a click event, and applies the tab's status bar style.
     */
    public void selectTab(final int tabIndex) {
        // Re-selecting the current tab does not switch; feed tabs get releaseContent() instead and
        // everything else is left as is.
        if (currentTab == tabIndex) {
            // refresh fragment or relayout
            ShowHideFragment fragment = tabFragments[currentTab];
            if (fragment instanceof LiveFeedFragment || fragment instanceof FollowedFragment) {
                fragment.releaseContent();
            }
            return;
        }

        if (currentTab >= 0) {
            mBtns[currentTab].setSelected(false);
        }

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction tr = fm.beginTransaction();

        // The old tab is hidden and marked invisible before the new one is shown, so onHide always
        // runs before onShown.
        if (currentTab >= 0 && tabFragments[currentTab] != null) {
            ShowHideFragment f = tabFragments[currentTab];
            tr.hide(f);
            f.setUserVisibleHint(false);
            f.onHide();
        }

        ShowHideFragment f = tabFragments[tabIndex];
        if (f != null) {
            tr.show(f);
            f.setUserVisibleHint(true);
            f.onShown();
        }

        tr.commitAllowingStateLoss();
        // Feed tabs release their content after every switch to them as well as on re-selection.
        if (f instanceof LiveFeedFragment || f instanceof FollowedFragment) {
                f.releaseContent();
        }
        if (tabSpringAnim != null) {
            tabSpringAnim.destroy();
        }

        // The selected button springs from 0.7 to 1.0 scale with tension 22 and friction 16; each
        // update writes the same value to both scale axes.
        tabSpringAnim = Spring.create(0.7f, 1.0f).setTensionFriction(22.0, 16.0).addListener(new SpringListener() {
            @Override
            public void onReboundUpdate(double value) {
                super.onReboundUpdate(value);
                mBtns[tabIndex].setScaleX((float) value);
                mBtns[tabIndex].setScaleY((float) value);
            }
        }).start();

        mBtns[tabIndex].setSelected(true);

        if (tabIndex == TAB_LIVE) {
            TraceUtils.traceCustomEvent("app_click", 0L, 0L, "home", "", 0L, "home");
        } else if (tabIndex == TAB_FOLLOW) {
            // Opening the follow tab clears its red point.
            tab_follow_red_point.setVisibility(View.GONE);
            TraceUtils.traceCustomEvent("app_click", 0L, 0L, "follow", "", 0L, "follow");
        } else if (tabIndex == TAB_MESSAGE) {
            TraceUtils.traceCustomEvent("app_click", 0L, 0L, "directmessage", "", 0L, "home");
        } else if (tabIndex == TAB_PROFILE) {
            TraceUtils.traceCustomEvent("app_click", 0L, 0L, "me", "", 0L, "me");

            // Guests are sent to login with GOTO_ME, so onLoginEvent follows up once login
            // succeeds; signed-in users get the profile reloaded at once.
            if (LoginSession.isGuest()) {
                setLoginAction(LoginAction.GOTO_ME);
                LoginActivity.startLoginChooser(this, "profile");
            } else {
                refreshProfileTab();
            }
        }

        setFullScreen(tabIndex == TAB_PROFILE);
        
        // Updated last, so the code above still sees the previous tab in currentTab.
        currentTab = tabIndex;
    }

    /**
     * Clears the profile red point, subject to the sign-in exception in setRedPointVisible, and
     * reloads the profile.
     */
    private void refreshProfileTab() {
        setRedPointVisible(false);
        profileFragment.refresh();
    }


    /**
     * Every exit re-enables the cast button, which onChooseCast disables. Missing permissions open
     * the dialog, which calls this method again once both rows are granted; a profile without an
     * updated cover and nickname goes to CompleteUserInfoActivity, and onActivityResult continues
     * from there.
     */
    private void startCastFlow() {
        if (!checkPermission()) {
            castDraweeView.setClickable(true);
            return;
        }

        if (PersonalInfoHandler.getUserInfo().isCoverUpdated()
                && PersonalInfoHandler.getUserInfo().isNicknameUpdated()) {
            destroyPipPanel();
            startActivity(CastActivity.newIntent(this, castType));
            castDraweeView.setClickable(true);
        } else {
            Intent intent = new Intent(this, CompleteUserInfoActivity.class);
            startActivityForResult(intent, REQUEST_COMPLETE_INFO);
            castDraweeView.setClickable(true);
        }
    }



    @OnClick(R.id.button_cast)
    public void onCastClicked() {
        CastChooseDialog castChooseDialog = new CastChooseDialog();
        castChooseDialog.setChooseCallback(new CastChooseDialog.OnChooseCallback() {
            @Override
            public void onChooseCast(int castType) {

                // When NobilityUtil.isLowestNobility holds for the user's invisible value, a toast
                // is shown and casting stops; the moments option is unaffected.
                if (NobilityUtil.isLowestNobility(PersonalInfoHandler.getUserInfo().getInvisible())) {
                    MemeToast.makeShortResText(MainActivity.this,
                            R.string.noble_hidesetting_live2).show();
                    return;
                }
                TraceUtils.traceCustomEvent("app_click", 0L, 0L, "start_live","", 0L, "start_live");
                // Disabled to block repeated taps while the flow runs; castType is stored before
                // startCastFlow because checkPermission and the dialog read it.
                castDraweeView.setClickable(false);
                MainActivity.this.castType = castType;
                startCastFlow();
            }

            @Override
            public void onChooseMoments() {
                // The picker is created on first use with offsetRequestCodes(1111); the same
                // instance then receives the permission and activity results forwarded by this
                // activity.
                if (momentPublisher == null) {
                    momentPublisher = new MomentsPhotoPicker(MainActivity.this);
                    momentPublisher.offsetRequestCodes(1111);
                }
                momentPublisher.showDefaultPhotoDialog();
            }
        });
        castChooseDialog.show(this);
    }

    /**
     * One row of the cast permission dialog: its view, the permission it requests and whether it
     * is granted. enabled mirrors the last setChecked call, and onRequestPermissionsResult reads
     * both rows' flags to decide when to close the dialog.
     */
    private static class PermissionItem  {
        final Dialog dialog;
        final String permission;
        boolean enabled = false;
        
        final View root;
        final ImageView checkIcon;
        
        View.OnClickListener clickListener;
        
        PermissionItem(View v, String p, Dialog owner) {
            dialog = owner;
            permission = p;
            root = v;
            
            checkIcon = (ImageView)root.findViewById(R.id.iv_check);
        }
        
        void setClickListener(View.OnClickListener listener) {
            clickListener = listener;
        }
        
        void hide() {
            root.setVisibility(View.GONE);
        }
        
        /**
         * A checked row loses its click listener so a granted permission cannot be requested
         * again; an unchecked row uses the stored listener, so setClickListener must be called
         * before setChecked.
         */
        void setChecked(boolean checked) {
            enabled = checked;
            if (checked) {
                root.setOnClickListener(null);
                if (checkIcon != null) {
                    checkIcon.setBackgroundResource(R.drawable.bg_recommended);
                    checkIcon.setImageResource(R.drawable.ic_combined_shape2);
                } else {
                    Logger2.w(" BUG #106!");
                }
            } else {
                root.setOnClickListener(clickListener);
                if (checkIcon != null) {
                    checkIcon.setBackgroundResource(R.drawable.icon_premission_unselect);
                    checkIcon.setImageResource(0);
                } else {
                    Logger2.w(" BUG #106 2!");
                }
            }
        }
    }

    /**
     * Builds an untitled, translucent, full-screen dialog with camera and microphone rows; rows
     * whose permission is missing from the denied list start checked. Tapping an unchecked row
     * requests just that permission with request code 100.
     */
    private void showPermissionDialog(List<String> permissions) {
        final Dialog permissionDialog = new Dialog(this);
        permissionDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams params = permissionDialog.getWindow().getAttributes();
        params.format = PixelFormat.TRANSLUCENT;
        params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        permissionDialog.getWindow().setAttributes(params);
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Nulling both rows on dismiss turns later clicks and permission results for this
                // dialog into no-ops.
                cameraItem = audioItem = null;
            }
        });
        permissionDialog.setContentView(R.layout.dialog_cast_permission);
        permissionDialog.findViewById(R.id.cast_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
            }
        });
        
        final boolean cameraDenied = permissions.contains(Manifest.permission.CAMERA);
        final boolean audioDenied = permissions.contains(Manifest.permission.RECORD_AUDIO);
        
        cameraItem = new PermissionItem(permissionDialog.findViewById(R.id.camera_container), 
                Manifest.permission.CAMERA, permissionDialog);
        
        audioItem = new PermissionItem(permissionDialog.findViewById(R.id.audio_container), 
                Manifest.permission.RECORD_AUDIO, permissionDialog);
        // For non-zero cast types the camera row is hidden; camera is then absent from the denied
        // list, so the row starts checked and never blocks completion.
        if (castType != 0) {
            cameraItem.hide();
        }
        
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cameraItem == null || audioItem == null) {
                    return;
                }
                // Any view other than the camera row is treated as the audio row.
                PermissionItem item = (view == cameraItem.root) ? cameraItem : audioItem;
                ActivityCompat.requestPermissions(MainActivity.this,
                        new String[]{ item.permission }, 100);
            }
        };
        
        cameraItem.setClickListener(clickListener);
        cameraItem.setChecked(!cameraDenied);
        
        audioItem.setClickListener(clickListener);
        audioItem.setChecked(!audioDenied);
        
        permissionDialog.show();
    }
    
    /**
     * Non-null only while the permission dialog is open: set in showPermissionDialog and cleared
     * by its dismiss listener.
     */
    private PermissionItem cameraItem;
    private PermissionItem audioItem;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker receives every result, including code 100, before the dialog handling below.
        if (momentPublisher != null) {
            momentPublisher.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

        // Only single-permission grants from the dialog go on. Example: camera granted while audio
        // is already checked makes both rows enabled, so the dialog is dismissed and startCastFlow
        // runs again, rechecking every permission.
        if (100 != requestCode || cameraItem == null || audioItem == null) {
            return;
        }
        
        if (permissions == null || permissions.length != 1) {
            return;
        }
        
        if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Any permission other than camera is taken as audio.
        PermissionItem item = ("android.permission.CAMERA".equals(permissions[0])) ? cameraItem : audioItem;
        item.setChecked(true);

        if (cameraItem.enabled && audioItem.enabled) {
            item.dialog.dismiss();
            startCastFlow();
        }
    }

    /**
     * Example: castType 1 with the microphone granted gives an empty denied list and returns true;
     * castType 0 with the camera denied opens the dialog and returns false.
     */
    private boolean checkPermission() {
        List<String> deniedPermissions = PermissionUtil.filterDeniedPermissions(this,
                new ArrayList<String>() {
                    {
                        if (castType == 0) {
                            add(Manifest.permission.CAMERA);
                        }
                        add(Manifest.permission.RECORD_AUDIO);
                    }
                });

        if (!deniedPermissions.isEmpty()) {
            showPermissionDialog(deniedPermissions);
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // An OK result from profile completion re-checks permissions before casting; other result
        // codes do nothing, and the cast button was already re-enabled in startCastFlow.
        if (requestCode == REQUEST_COMPLETE_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                if (!checkPermission()) {
                    return;
                }
                destroyPipPanel();
                startActivity(CastActivity.newIntent(this, castType));
            }
        } else {
            // Results for other codes go to the visible tab fragment and then to the picker.
            if (currentTab >= TAB_LIVE) {
                Fragment f = tabFragments[currentTab];
                if (f != null) {
                    f.onActivityResult(requestCode, resultCode, data);
                }
            }

            if (momentPublisher != null) {
                momentPublisher.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back from any other tab returns to the live tab; on the live tab it closes a
        // picture-in-picture panel and performs the default back, calling finish() if that throws.
        Fragment frag = getSupportFragmentManager().findFragmentById(R.id.frag_live);
        if (frag.isHidden()) {
            selectTab(TAB_LIVE);
        } else {
            try {
                destroyPipPanel();
                super.onBackPressed();
            } catch (Exception e) {
                finish();
            }
        }
    }

    private void destroyPipPanel() {
        // Nothing happens when no picture-in-picture panel is shown.
        if (PipManager.getInstance().isShown()) {
            PipManager.getInstance().destroyPanel();
        }
    }

    /**
     * 监听EventBus事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeStatusBarIconStyle(Events.EnabledEvent event) {
        // From Android M upward, when the profile tab is visible the status bar turns transparent
        // if event.enabled is false; icon dark mode always follows event.enabled.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            if(tabFragments[TAB_PROFILE].isVisible()){
                StatusBarUtils.setTransStatusBar(getWindow(), !event.enabled);
            }
        }
        StatusBarUtils.setStatusIconDarkMode(this, event.enabled);
    }

    /**
     * 监听EventBus事件
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickShare(Events.MomentEvent event) {
        // Sharing only starts when the followed tab is both visible and resumed, so events raised
        // elsewhere are ignored.
        if ((followedFragment != null && followedFragment.isVisible()) && followedFragment.isResumed()) {
            Logger2.e("onClickShare:" + event.moment.toString());
            sharedMoment = event.moment;
            Intent i = new Intent();
            i.setClass(this, ShareActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The moment travels as its toString text, tagged with from value 1001 and the
            // "photo_share" event names.
            i.putExtra("data", sharedMoment.toString());
            i.putExtra("from", 1001);
            i.putExtra("biShareClickEvent", "photo_share");
            i.putExtra("biShareSuccessEvent", "photo_share");
            startActivity(i);
        }
    }

    private void startMessageService() {
        // Asks StreamService for service type 100002; onCreate calls this once per instance.
        Intent intent = new Intent();
        intent.putExtra("StreamService.service_type", 100002);
        StreamService.sendIntent(this, intent);
    }



    private void reportDailyActive() {
        // Nothing is reported without a session token or once SettingsHandler says today is
        // already activated.
        if (TextUtils.isEmpty(LoginSession.getSessionToken())) {
            return;
        }


        if (SettingsHandler.isActivatedToday()) {
            return;
        }

        FpnnClient.dailyActive(this, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(),
                null,
                new SimpleSubscriber<ObjectReturn<DailyActiveResponse>>(this) {
                    @Override
                    public void onNext(ObjectReturn<DailyActiveResponse> response) {
                        super.onNext(response);
                        try {
                            // The server time is in seconds and is multiplied by 1000. Both dates
                            // are cut to midnight before subtracting; example: a create time seven
                            // calendar days ago gives days 7 and tracks the 7-day event, while a
                            // gap such as 5 days tracks nothing.
                            final long activeTime = response.getReturnObject(DailyActiveResponse.class).getCreateUTCTime();
                            if (activeTime > 0) {
                                Calendar today = DateUtils2.clearTimeOfDay(Calendar.getInstance());
                                Calendar activeDate = Calendar.getInstance();
                                activeDate.setTimeInMillis(activeTime * 1000);
                                Calendar activeDay = DateUtils2.clearTimeOfDay(activeDate);

                                int days = (int)TimeUnit.MILLISECONDS.toDays(today.getTimeInMillis() - activeDay.getTimeInMillis());
                                switch (days) {
                                    case 1: // 1 day
                                         LogPointUtil.trackEvent("ctd2ow");
                                        break;
                                    case 7: // 7 days
                                         LogPointUtil.trackEvent("x45guf");
                                        break;
                                    case 14: // 14 days
                                        LogPointUtil.trackEvent("direz9");
                                        break;
                                    case 30: // 30 days
                                        LogPointUtil.trackEvent("5ulk6u");
                                        break;
                                    case 60: // 60 days
                                        LogPointUtil.trackEvent("e1omjw");
                                        break;
                                    default:
                                        break;
                                }
                            }
                        } catch (Exception e) {
                        }
                        // Saved after every reply, including ones whose parsing failed in the
                        // block above.
                        SettingsHandler.saveDailyActiveTime();
                    }
                });
    }

    /**
     * Two analytics timers under separate tags: one after 3 minutes and one after 30 seconds.
     */
    private void scheduleAdjustEvents() {
        scheduleAdjustEvent("adjust_3_mins", "wqxvre", 3, TimeUnit.MINUTES);
        scheduleAdjustEvent("adjust_30_secs", "694971", 30, TimeUnit.SECONDS);
    }

    /**
     * Builds a persistent FlexibleTimer that logs and tracks eventId once the delay passes, with
     * its start tied to TimerManager's APP_BACKGROUND lifecycle; a timer that already reports
     * isCompleted is not added again.
     */
    private void scheduleAdjustEvent(final String adjustTag, final String eventId, final long delayTime, final TimeUnit unit) {
        FlexibleTimer timer = new FlexibleTimer(this, adjustTag, () -> {
            Logger2.d("send out adjust event %s", adjustTag);
            LogPointUtil.trackEvent(eventId);
        }).setDelay(delayTime, unit).setPersistent(true)
                .setStartListener(TimerManager.TimerLifeCycle.APP_BACKGROUND);

        if (!timer.isCompleted()) {
            TimerManager.getInstance().addTimer(timer);
        }
    }

    private void showCastBubble() {
        // The tip shows at most once per enabled flag, and only while the cast button is visible.
        if (!SettingsHandler.isCastTip()) return;

        if (castDraweeView == null || castDraweeView.getVisibility() != View.VISIBLE) {
            return;
        }

        int location[] = new int[2];
        castDraweeView.getLocationInWindow(location);

        BubblePopup.BubbleBuilder builder = new BubblePopup.BubbleBuilder(this, R.layout.item_bubble);
        builder.setArrowDirection(ArrowDirection.BOTTOM);
        // Sizes derive from 10 dp in pixels. Example at density 3: iconDp 30, arrow 30 by 45 at
        // position 270, minimum size 540 by 105, and the bubble is placed one button width left
        // and one button height plus 120 px above the button's window position.
        int iconDp = ScreenUtils.dpToPx(this, 10);
        builder.setArrowWidth(iconDp);
        builder.setArrowHeight(iconDp * 15 / 10);
        builder.setArrowPosition(9 * iconDp);
        builder.setMinHeight(35 * iconDp / 10);
        builder.setMinWidth(18 * iconDp);
        builder.setDismissDelay(2000L);
        builder.setText(getString(R.string.tip_cast_bubble));
        builder.show(castDraweeView, 0, location[0] - castDraweeView.getWidth(), location[1] - castDraweeView.getHeight() - 4 * iconDp);

        // Cleared after showing, so later launches skip the bubble until setCastTip(true) runs
        // again.
        SettingsHandler.setCastTip(false);

    }
    /**
     * Guests and finishing activities never see the bubble. When the newcomer flag is set, it is
     * cleared, the guide is marked shown and the tip enabled, but the bubble waits for a later
     * launch; only when the flag is unset is the bubble shown now.
     */
    private void showCastBubbleIfNeeded() {
        if (isFinishing()) {
            return;
        }
        if(LoginSession.isGuest()){
            return;
        }
        boolean newcomer300Shown = SettingsHandler.isNewcomer300Shown();
        if (newcomer300Shown) {
            SettingsHandler.setNewcomer300Shown(false);
            SettingsHandler.setNewcomerGuideShown(true);
            SettingsHandler.setCastTip(true);
        }

        if (!newcomer300Shown) {
            showCastBubble();
        }
    }

    /**
     * 跳转新手指导
     */
    private void showNewerGuide() {
        // Consumes taps on the touch-intercepting layer and the mask button so views beneath them
        // receive nothing while the guide is up.
        View.OnClickListener nothingListener = ( (v) -> {} );

        // created but not attached to any view
        View.OnClickListener gotoProfileListener = ( (v) -> {
            if (LoginSession.isNewUser()) {
                LoginSession.clearNewUserFlag();
            }
            EventBus.getDefault().post(new Events.ModeEvent(2));
            
            hideNewerGuide();
            onProfileClicked();
        });

        newerGuideButton.setVisibility(View.VISIBLE);
        newerGuideBottom.setVisibility(View.VISIBLE);
        interceptTouchEventViewGroup.setVisibility(View.VISIBLE);
        mNewerGuideAnimCLick.setVisibility(View.VISIBLE);

        interceptTouchEventViewGroup.setOnClickListener(nothingListener);
        newerGuideButton.setOnClickListener(nothingListener);

        // The animated click target is the only exit from the guide: it clears the new-user flag,
        // posts ModeEvent(1) and removes the overlay.
        mNewerGuideAnimCLick.setOnClickListener( (v) -> {
            if (LoginSession.isNewUser()) {
                LoginSession.clearNewUserFlag();
            }
            EventBus.getDefault().post(new Events.ModeEvent(1));
            hideNewerGuide();
        });
    }

    /**
     * Hides the overlay views and detaches each from rootView; mNewerGuideAnimCLick is detached
     * without first being set to GONE.
     */
    private void hideNewerGuide() {
        if (guideView != null) {
            guideView.setVisibility(View.GONE);
            rootView.removeView(guideView);
        }

        newerGuideButton.setVisibility(View.GONE);
        newerGuideBottom.setVisibility(View.GONE);
        interceptTouchEventViewGroup.setVisibility(View.GONE);

        rootView.removeView(newerGuideButton);
        rootView.removeView(newerGuideBottom);
        rootView.removeView(interceptTouchEventViewGroup);
        rootView.removeView(mNewerGuideAnimCLick);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetLetterMessage(Events.UnreadSumEvent event) {
        // Only summaries flagged as unread matter, and only while the profile tab is hidden. The
        // first one always raises the red point; later ones raise it only when they differ from
        // the stored summary, which is then replaced.
        if (event.response.getData() != null && event.response.getData().isUnreadInfo()) {
            if (!tabFragments[TAB_PROFILE].isVisible()) {
                if (unreadSummary == null) {
                    unreadSummary = event.response;
                    setRedPointVisible(true);
                } else if (unreadSummary.getData().isChanged(event.response)) {
                    unreadSummary = event.response;
                    setRedPointVisible(true);
                }
            }
        }
    }

    /**
     * Compares the follower count with the stored fans count. Example: stored 10 and 12 followers
     * gives 2 new fans, so the point shows; a negative stored count ignores fans, leaving only
     * remaining HQ beans above 0 to show it.
     */
    private void updateCastRedPoint(UserInfo userInfo) {
        long fansCount = SettingsHandler.getUserFansCount(userInfo.getUid());
        long newFansCount = userInfo.getFollowers() - fansCount;
        if ((fansCount >= 0 && newFansCount > 0) ||
                userInfo.getRemainedHQMBeans() > 0) {
            setRedPointVisible(true);
        } else {
            setRedPointVisible(false);
        }
    }

    private void refreshPersonalInfo() {
        // Without cached user info the red point stays as it is.
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo == null) return;

        updateCastRedPoint(userInfo);
    }

    private void setRedPointVisible(boolean visible) {
        // INVISIBLE keeps the badge's layout space. A request to hide is overridden while the
        // current sign-in data allows buying, so the point stays visible in that case.
        mRedPoint.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        if (!visible) {
            if (DaySignInManager.getInstance().getCurrentSignIn() != null &&
                    DaySignInManager.getInstance().getCurrentSignIn().canBuy
                    ) {
                mRedPoint.setVisibility(View.VISIBLE);
            }
        }
    }

    public void setNewMsgRedPointVisible(boolean unread) {
        // Shows or hides the message-tab badge; INVISIBLE keeps the layout space.
        mNewMsgRedPoint.setVisibility(unread ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Follow-up actions for onLoginEvent: DEFAULT may open recommendations for new users,
     * START_CAST resumes casting and GOTO_ME calls onProfileClicked.
     */
    public static enum LoginAction {
        DEFAULT,
        START_CAST,
        GOTO_ME,
    }

    public void setFullScreen(final boolean fullScreen) {
        // Full screen means a transparent status bar with light icons; otherwise the bar is opaque
        // with dark icons.
        StatusBarUtils.setTransStatusBar(mWindow, fullScreen);
        StatusBarUtils.setStatusIconDarkMode(this, !fullScreen);
    }

    private boolean maybeShowRatingDialog() {
        int fansCount = SettingsHandler.getFansCount();
        // A count of -100 disables the rating prompt; at 10 or more the dialog opens and the count
        // is reset, so it appears again only after the count climbs back.
        if (fansCount == -100) {
            return false;
        }

        if (fansCount >= 10) {
            new GiveStarDialog(this).show();
            SettingsHandler.resetFansCount();
            return true;
        }
        return false;
    }

    private void openRecommendIfNewUser() {
        // Requires the activity to be resumed, not finishing and not a guest; only new users get
        // the recommended performers screen.
        if (!isFinishing() && resumed && !LoginSession.isGuest()) {
            if (LoginSession.isNewUser()) {
                startActivity(new Intent(this, RecommendPerformersActivity.class));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFinish(Events.FinishEvent event) {
        // A finishing activity ignores the event; otherwise the profile red point is cleared,
        // subject to the sign-in rule in setRedPointVisible.
        if (isFinishing()) {
            return;
        }
        setRedPointVisible(false);
    }

    /**
     * Receives day sign-in replies requested in onResume and by itself during auto sign-in.
     */
    private OnDaySignInConfigListener daySignInListener = new OnDaySignInConfigListener() {
        @Override
        public void showDaySignInDialog(DaySignInBean.DataInfo dataInfo) {
            new DaySignInDialog(MainActivity.this, R.style.Theme_Dialog).
                    showSignIn(dataInfo, MainActivity.this, true);
        }

        @Override
        public void doSignIn(IsSignInBean.CurrentSignInBean currentSignInBean, String from) {
            // A null sign-in state clears the red point and skips the auto sign-in below.
            if (currentSignInBean == null) {
                setRedPointVisible(false);
                return;
            }

            if (currentSignInBean.canBuy) {
                setRedPointVisible(false);
            }

            // An unsigned day triggers an automatic sign-in whose reply comes back through this
            // same listener.
            if (!currentSignInBean.isSigned) {
                DaySignInManager.getInstance().requestSignIn(daySignInListener, "auto_sign_in");
            }
        }

        @Override
        public void showUserLimitToast(long userLimit) {
        }

        @Override
        public void showWishLimitToast(long wishLimit) {
            // The toast text is built from the check_in_toast string with the wish limit inserted
            // as text.
            MemeToast.makeText(MainActivity.this, getString(R.string.check_in_toast, String.valueOf(wishLimit)), Toast.LENGTH_SHORT).show();
        }
    };
}

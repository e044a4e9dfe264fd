package chat.meme.inke.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.AudienceConfig;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.beauty.sticker.LabelMessageManager;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.PingInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.hq.UrlParamAppender;
import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.manager.ActRtmStatusManager;
import chat.meme.inke.manager.CeremonyManager;
import chat.meme.inke.manager.LiveRoomWebManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.manager.WishTaskManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.RoomStatsMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.logagent.LogAgent;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.WishTaskBottomView;
import chat.meme.inke.view.dialog.RedPacketDrawRecordDialog;
import chat.meme.inke.view.dialog.UserInfoDialog;
import chat.meme.inke.wxapi.WXCallbackActivity;

import cn.obderia.XenderShareSender;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * Abstract base for the live-room screens. It holds the lifecycle, sharing and heartbeat handling
 * shared by the caster screen (CastActivity) and the audience screens.
 */
public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener,
        ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer, NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {
    private boolean inBackground = false;

    /**
     * Static, so one value is shared by every instance and outlives any single activity.
     */
    public static boolean isSelfCast = false;
    public String anchorId;
    public boolean isFollowed;
    private XenderShareSender audioEngine;
    public StreamFeed streamFeed;
    protected StreamInfo streamInfo;
    protected HeartViewCache barrageHelper;
    @BindView(R.id.group_chat_view)
    public GroupChatView groupChatView;
    @Nullable
    @BindView(R.id.live_name)
    TextView casterName;
    @Nullable
    @BindView(R.id.paged_view)
    public PagedView pagedView;
    @Nullable
    @BindView(R.id.bottom_gift_view)
    ViewGroup giftView;
    public GiftPanel giftPanel;
    @BindView(R.id.btn_letter)
    View letterBtnView;
    @BindView(R.id.new_msg_red_point)
    View newMsgRedPointView;

    /**
     * Records a share that left the app so onResume can report its result. The default CopyLink
     * matches no case in that switch and reports nothing.
     */
    private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

    protected volatile long userId;

    protected SoftKeyboardStateHelper keyboardStateHelper;

    protected RoomStatsMessage messageSession;

    public CeremonyManager ceremonyManager;
    public ArrayList<LiveRoomWebManager> pausableList = new ArrayList<>();
    public ArrayList<ActRtmStatusManager> ceremonyList = new ArrayList<>();

    protected VipAnimManager luckyBagManager;
    protected RedEnvelopeManager redEnvelopeManager;
    protected WishTaskManager wishTaskManager;

    protected UserInfoDialog userInfoDialog;
    protected long streamId;

    private PromotionHelper promotionHelper = null;
    private CallbackManager callbackManager = null;
    protected boolean isLiveStarted;
    protected boolean isRankVisible;

    protected boolean isPaused;

    /**
     * Only a caster flushes the pending label messages, and only for the current streamId.
     */
    private void stopBeautySticker() {
        if (isCast()) {
            LabelMessageManager.getInstance().flush(streamId);
        }
    }

    /**
     * Sends a heartbeat and uses the reply for two things. It aligns local time with the server
     * time, and it reports how the ping went, tagged as caster or audience.
     */
    private void sendHeartBeat(HeartBeatParams params) {
        FpnnClient.sendHeartBeat(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), null, params,
                new SimpleSubscriber<ObjectReturn<PingInfo>>(this) {
                    // Set when the subscriber is created and set again in onStart, so duration
                    // counts from subscription rather than construction.
                    long startTime = System.currentTimeMillis();
                    Map<String, String> map = new HashMap<>();

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed ping passes 0 for the server time. Because success is false,
                        // that 0 is never handed to the ceremony managers.
                        reportPing(false, 0);
                        Timber.d("Ping Error" + errorStatus.toString());
                    }

                    // Does nothing once the activity is finishing. The ping is tracked every time,
                    // but the server time is trusted only on a fast reply. For example, a 1200 ms
                    // round trip is logged but not applied to the ceremony managers.
                    void reportPing(boolean success, long now) {
                        if (LiveShowActivity.this.isFinishing()) return;
                        if (map == null) {
                            map = new HashMap<>();
                        }
                        boolean isCastActivity = LiveShowActivity.this instanceof CastActivity;
                        long duration = System.currentTimeMillis() - startTime;

                        // The 500 ms bound keeps a stale server time from being pushed when the
                        // reply was slow.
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
                        LogAgent.getInstance().track(isCastActivity ? "actor.biz.p" : "aud.biz.p", map, null);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        if (map == null) {
                            map = new HashMap<>();
                        }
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
                        // The offset is the server time minus the local time. With a server time
                        // of 1,000,500 and a local time of 1,000,000, the offset is 500. It is
                        // skipped when the server sends no positive time, and unlike the ceremony
                        // update it does not depend on the round-trip time.
                        if (pingInfo.time > 0) {
                            RtmHandler.setTimeOffset(pingInfo.time - System.currentTimeMillis());
                        }
                        reportPing(true, pingInfo.time);
                    }
                });
    }

    /**
     * When a room-stats message is already held, the finish flow runs on every start.
     * Keep-screen-on and the resumed helpers are undone in onStop.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (messageSession != null) {
            startLiveFinish();
        }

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
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (barrageHelper != null) {
            barrageHelper.pause();
        }
        if (redEnvelopeManager != null) {
            // Besides pausing the timer, the red envelope status is reset, so the grabbing state
            // starts fresh when the screen is shown again.
            redEnvelopeManager.pauseTimer();
            redEnvelopeManager.resetStatus();
        }
        if (wishTaskManager != null) {
            wishTaskManager.pausePolling();
        }
        com.github.sahasbhop.apngview.a_2.aFJ().aZe();
        System.gc();
    }

    /**
     * isLiveStarted stays false until the end of onResume. The web managers paused here are
     * resumed in onResume.
     */
    @Override
    protected void onPause() {
        super.onPause();

        com.github.sahasbhop.apngview.a_2.aFJ().pause();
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

    /**
     * inBackground is set even when there is no current stream. The transition is only logged for
     * a stream id of 0 or more. This local streamId comes from RtmHandler and hides the field of
     * the same name.
     */
    @Override
    protected void onEnterBackground() {
        super.onEnterBackground();
        inBackground = true;
        long streamId = RtmHandler.getCurrentStreamId();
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
        // With a room-stats message held, the finish flow runs and the rest of onResume is
        // skipped. This includes the share report and setting isLiveStarted to true.
        if (messageSession != null) {
            startLiveFinish();
            return;
        }

        if (casterName != null && LocaleUtils.isEnglish()) {
            casterName.setTypeface(Typeface.DEFAULT_BOLD);
        }

        // The foreground log is paired with the background log in onEnterBackground and fires once
        // per return.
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

        // A share to LINE or Instagram gives no result back, so returning to the app counts as
        // success. For WeChat, the outcome is read from WXCallbackActivity.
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

        // Created once and kept across later resumes.
        if (keyboardStateHelper == null) {
            keyboardStateHelper = new SoftKeyboardStateHelper(getRootView());
            keyboardStateHelper.setStateListener(keyboardStateListener);
        }

        if (!CollectionUtils.isCollectionEmpty(pausableList)) {
            for (LiveRoomWebManager manager : pausableList) {
                manager.resume();
            }
        }

        RtmHandler.connectIfNeeded();
        com.github.sahasbhop.apngview.a_2.aFJ().resume();
        if (luckyBagManager != null) {
            luckyBagManager.onResume();
        }

        refreshNewMsgRedPoint();
        // Set last, so it is true only after a full resume.
        isLiveStarted = true;
    }

    /**
     * Open panels take the back press first, and a finishing activity ignores it. If the default
     * back handling throws, the activity simply finishes.
     */
    @Override
    public void onBackPressed() {
        if (handleBackPressed() || isFinishing()) {
            return;
        }
        try {
            super.onBackPressed();
        } catch (Exception e) {
            finish();
        }
    }

    /**
     * Closes one panel per press, in this order: the showing wish task view, the gift panel, the
     * share view, then a wish task view that is merely visible. Returns false when nothing was
     * open.
     */
    public boolean handleBackPressed() {
        boolean isGifting = giftView != null && giftView.getVisibility() == View.VISIBLE;
        if (mWishTaskBottomView != null && mWishTaskBottomView.isShowing()) {
            // Passes false while the gift panel is visible, and true otherwise.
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

    /**
     * A null feed does nothing. A null view skips loading the cover.
     */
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
                // A seat is looked up only while the group chat view is visible; otherwise the
                // dialog gets a null seat.
                if (groupChatView.getVisibility() == View.VISIBLE) {
                    seat = groupChatView.getSeatByUid(info.getUid());
                }

                // Dismisses any open card first, so at most one user card is shown.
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

    /**
     * Fetches the "PrivMsg" control for userId and uses it to set isPaused and the letter button.
     */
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
                    // If data or the "open" key is missing, or the value is not a Boolean, this
                    // throws. The exception is caught and isPaused keeps its previous value. When
                    // "open" is true, setLetterBtnVisible gets false and the letter button is
                    // shown.
                    isPaused = (Boolean) data.getPrivMsg().getPayload().get("open");
                    setLetterBtnVisible(!isPaused);
                } catch (Exception e) {
                    Timber.e(e);
                }
            }
        };
        ConfigClient.getInstance().getControlInfo("PrivMsg", userId, userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

    /**
     * true hides both the letter button and the red point. false shows the button and lets the
     * unread check decide the red point. Both views must be bound for anything to change.
     */
    protected void setLetterBtnVisible(boolean open) {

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

    /**
     * The result is passed to the share helpers first. Then request code 7001 is reported as a
     * WhatsApp share and 7002 as a Twitter share. Only RESULT_OK counts as success.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtil.handleShareResult(requestCode, resultCode, data, this);
        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        if (promotionHelper != null) promotionHelper.onActivityResult(requestCode, resultCode, data);

        boolean success = resultCode == RESULT_OK;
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
        if (shareBottomView != null && !shareBottomView.isShowing()) {
            shareBottomView.showWithoutList(isShowToast, false);
            TraceUtils.lastSource = traceSource;
            if (pagedView != null) {
                pagedView.setEnabled(false);
            }
        }

        isFollowed = true;
    }

    @BindView(R.id.bottom_share_view)
    ShareBottomView shareBottomView;
    WishTaskBottomView mWishTaskBottomView;

    void hideShareView(boolean animated) {
        if (shareBottomView != null && shareBottomView.isShowing()) {
            shareBottomView.hideView(animated);
        }
        // The bottom buttons are restored even when the share view was not showing.
        setBottomButtonsVisible(true);

        isFollowed = false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.BoolEventC event) {
        hideShareView(event.flag);
    }

    /**
     * No thread mode is given, so EventBus delivers this on the posting thread. WeiBo, QQ and
     * Xender log no share click.
     */
    @Subscribe
    public void OnEvent(Events.ShareUrlEventB event) {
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
                    // The sender is created once and reused. Failures are only printed.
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
                    // The caster shares their own profile cover, and the audience shares the feed
                    // cover. The share view is hidden even when there is no streamInfo.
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
        // Marks an Instagram share as pending so onResume reports it when the app returns.
        shareDestination = ShareBottomViewManager.ShareDestination.Instagram;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.RedEnvelopeRankEvent event) {
        if (event.data == null) return;

        showRedEnvelopeRank(event.data);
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

    /**
     * The red point is shown only while isPaused is true. With no unread messages it becomes
     * INVISIBLE, which keeps its layout space. Errors are only logged.
     */
    public void refreshNewMsgRedPoint() {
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
        shareStreamToFacebook(streamInfo);
        // Hides the share view without animation.
        hideShareView(false);
    }

    private void logShareClick(String dest) {
        if (shareBottomView == null || streamInfo == null) return;
        String traceSource = TraceUtils.lastSource;
        // A missing trace source is logged as "fixed".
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


        // A new callback manager replaces the previous one each time. onActivityResult forwards
        // results to it.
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
                        // Only the audience records onShareSuccess. The toast, the report and the
                        // log happen for the caster as well. A cancel does nothing.
                        if (!isSelfCast) {
                            onShareSuccess("Messenger", ShareBottomViewManager.ShareDestination.Messenger);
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

        // LINE is marked pending only when the share was actually launched, so onResume reports
        // only real attempts. The share view is hidden either way.
        if (ShareUtil.shareToLineWithText(
                this,
                anchorId,
                appendLiveRoomType(UrlParamAppender.appendChannel(streamInfo.getShareUrl())),
                "")) {
            shareDestination = ShareBottomViewManager.ShareDestination.LINE;
        }
        hideShareView(true);
    }

}

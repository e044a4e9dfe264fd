package chat.meme.inke.activity;
import android.annotation.SuppressLint;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.beauty.sticker.LabelStickerPresenter;
import chat.meme.inke.bean.NetworkReport;
import chat.meme.inke.bean.RedEventData;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.gift.GiftDescription;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftSenderInfo;
import chat.meme.inke.gift.GiftFilter;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.guard_299.MagicGuardView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.holder.BroadcastHolder;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.manager.ActRtmStatusManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.manager.GiftBanner;
import chat.meme.inke.manager.wheel.WheelManager;
import chat.meme.inke.monster.MonsterView;
import chat.meme.inke.monster.PinkBoxController;
import chat.meme.inke.monster.RoomActivityHandler;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.vote.VoteManager;
import chat.meme.inke.pk.NewPKManager;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.LevelChangeMessage;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.rtm.LiveActionMessage;
import chat.meme.inke.rtm.RoomStatsMessage;
import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.rtm.DiamondsMessage;
import chat.meme.inke.rtm.LiveGiftInfo;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.videosdk.video.iRoomEngine;
import com.facebook.thrift.TException;
import com.obterex.rtmGatedPushService;
import util.log.Logger2;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.json.JSONObject;

import tyrantgit.widget.HeartLayout;

public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer, NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {

    protected interface MessageListener {
        void receiveVipViewerMessage(long m, byte t, String msg, long time, int from);
    }

    /**
     * Static, so the value is shared by every LiveShowActivity instance rather than held per
     * screen.
     */
    public static boolean isStreamer;
    /**
     * Volatile because push-handling code reads it from threads other than the one that assigns
     * it.
     */
    protected volatile long userId;
    protected long streamId;
    protected HeartViewCache barrageHelper;
    protected long ticketCount = 0L;
    protected long vDiamondCount = 0L;
    private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

    @Nullable
    @BindView(R.id.heart_layout)
    HeartLayout heartLayout;
    public GiftAnimController broadcastStatus;
    public MonsterView monsterManager;
    public PinkBoxController activityBoxManager;
    public GiftBanner activityGiftManager;
    public WheelManager wheelManager;
    @BindView(R.id.broadcast_stub)
    ViewStub broadcastStub;
    BroadcastHolder broadcastHolder; // inflated from broadcastStub
    public ArrayList<ActRtmStatusManager> ceremonyList = new ArrayList<>();
    protected LabelStickerPresenter labelMessageManager;
    @BindView(R.id.gift_sender_info_view)
    GiftSenderInfoView giftSenderInfoView;
    MagicGuardView magicGuardView;
    GradientRampProgressBar progressBar;
    TextView progressText;
    ImageView envelopeGlowRight;
    protected RedEnvelope2Manager redEnvelope2Manager;
    public String language;
    public Handler mMainHandler;
    protected GiftFilter giftFilter = new GiftFilter();
    /**
     * Concurrent map so push callbacks can look up handlers without external locking while
     * handlers are registered or removed.
     */
    public final Map<String, RoomActivityHandler> actionHandlers = new ConcurrentHashMap<>();

    /**
     * Receives server pushes, lets the base class process each call first, then routes push_msg by
     * its message id byte. Ids not listed fall through to default and are ignored.
     */
    protected class PushService2 extends rtmGatedPushService.c_2 {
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

            switch (messageId) {
                case 111: {
                    LiveShowActivity.this.handleControlMessage(msg);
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
                    // Declared outside the try so the catch can call reload() when handleJsonEvent
                    // throws. If the JSON fails to parse or has no "action" key, handler is still
                    // null and nothing is reloaded.
                    RoomActivityHandler handler = null;
                    try {
                        JSONObject json = new JSONObject(msg);
                        String action = json.getString("action");
                        if ("chat".equals(action) || "video".equals(action)) {
                            GroupChatManager.getInstance().dispatchPkAction(action, msg);
                            // This break leaves the whole switch case, so "chat" and "video"
                            // actions never reach actionHandlers even if a handler is registered
                            // under those keys.
                            break;
                        }
                        handler = LiveShowActivity.this.actionHandlers.get(action);
                        if (handler != null) {
                            handler.handleJsonEvent(json, action, LiveShowActivity.this);
                        }
                    } catch (Throwable e) {
                        Logger2.e(e);
                        if (handler != null) {
                            handler.reload();
                        }
                    }
                    break;
                }

                case 101: {
                    // Passes all five push arguments through unchanged to the registered listener.
                    this.messageListener.receiveVipViewerMessage(fromUserId, messageId, msg, msgSeq, timeOut);
                    break;
                }
                case 112: {
                    if (msg != null && !LiveShowActivity.this.isFinishing()) {
                        try {
                            LevelChangeMessage msgObj = JsonUtils.fromJson(msg, LevelChangeMessage.class);
                            long uid = LoginSession.getUid();
                            if (msgObj != null && msgObj.getUid() == uid) {
                                // The level-change notice is raised only for the logged-in user's
                                // own uid, and only when isLowestNobility is false for the
                                // profile's invisible setting.
                                if (!NobilityUtil.isLowestNobility(PersonalInfoHandler.getUserInfo().getInvisible())){
                                    String nickname = msgObj.getNickName();
                                    // An empty nickname in the message falls back to the nickname
                                    // in the cached profile. If there is no profile, the empty
                                    // value is passed on.
                                    if (TextUtils.isEmpty(nickname)) {
                                        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
                                        if (userInfo != null) {
                                            nickname = userInfo.getNickName();
                                        }
                                    }
                                    LiveShowActivity.this.onLevelChange(msgObj.getUid(), nickname, msgObj.getLevel());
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
            // Gifts whose sender uid equals the logged-in user's uid are not handled here.
            if (giftMsg.getFromUid() == PersonalInfoHandler.getUserInfo().getUid()) {
                return;
            }
            long giftId = giftMsg.getGiftId();
            GiftItem3 item = GiftHandler.getInstance().getGiftItem(giftId);
            if (item == null) {
                // An unknown gift id still gets shown, using a placeholder item. The gift list for
                // this user and room type is reloaded so later messages with the same id can
                // resolve.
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

            // Parsing and lookup happen on the calling thread, and only the animation work is
            // posted to the main handler. isFinishing is checked again because the activity can
            // finish between post and run.
            StreamingApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (LiveShowActivity.this.isFinishing()) {
                        return;
                    }
                    if (LiveShowActivity.this.broadcastStatus != null) {
                        LiveShowActivity.this.broadcastStatus.showGiftRecord(giftMsg);
                        // With a count above 1, addGift runs once per unit, so a count of 3 queues
                        // three gifts. A count of 0, 1 or a negative value still adds exactly one.
                        if (giftMsg.count > 1) {
                            for (int i = 0; i < giftMsg.count; i++) {
                                LiveShowActivity.this.broadcastStatus.addGift(finalItem, giftMsg.isNoAnim);
                            }
                        } else {
                            LiveShowActivity.this.broadcastStatus.addGift(finalItem, giftMsg.isNoAnim);
                        }
                    }
                }
            });
        }

        private void handleHeartMessage(final String heartMessage) {
            if (TextUtils.isEmpty(heartMessage))
                return;
            if (heartLayout == null)
                return;
            // The heart cache is created on demand before use. heartLayout is nullable, so layouts
            // without heart_layout drop heart messages.
            initHeartCache();
            barrageHelper.submitJson(heartMessage);
        }

        private void handleRtmControl(final String controlMessage) {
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
                // A pause keeps the action string for handleStreamStatus, while a resume only
                // needs the live id to hide the status view.
                LiveShowActivity.this.handleStreamStatus(action, message.getLiveId());

            } else if (action.equals("streamResume")) {
                LiveShowActivity.this.hidePerformerStatus(message.getLiveId());

            } else if (TextUtils.equals(action, "pkStreamPause")) {
                handlePkStreamControl(action, message.getPauseLiveId());

            } else if (TextUtils.equals(action, "pkStreamResume")) {
                handlePkStreamControl(action, message.getResumeLiveId());

            } else if (action.equals("streamFinish")) {

                // Order on stream finish: the stop is reported with the server reason code, the
                // streamer adds a LIVE_FINISH network report, and then the same JSON is re-read as
                // room stats. Guard state is released last whether or not the stats parsed.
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
            LiveShowActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (LiveShowActivity.this.isFinishing()) {
                        return;
                    }
                    // Only the exact string "pkStreamPause" counts as a pause, and every other
                    // action is treated as a resume. The result of canShowActivity is only logged.
                    boolean isPause = TextUtils.equals(action, "pkStreamPause");
                    if (LiveShowActivity.this.canShowActivity(isPause, activityId)) {
                        Logger2.d("Pk时忽略掉，显示小窗口");
                    }
                }
            });
        }

        private void handleTicketMessage(final String ticketMessage) {
            DiamondsMessage diamondsMessage = JsonUtils.fromJson(ticketMessage, DiamondsMessage.class);
            if (diamondsMessage == null) {
                return;
            }
            // A zero or negative ticket count keeps the previous total, so a message without
            // tickets never resets the displayed rank tip.
            if (diamondsMessage.getTickets() > 0) {
                LiveShowActivity.this.ticketCount = diamondsMessage.getTickets();

                runOnUiThread(() -> showHoursRankTip(AppUtils.formatNumber(LiveShowActivity.this.ticketCount)));
            }
            // For the streamer, the stored ticketCount and vDiamondCount are written to the
            // profile on every message, even when this message carried no positive ticket count.
            if (isStreamer) {
                //主播获取钻石情况
                PersonalInfoHandler.getUserInfo().setAccumulatedBeans(LiveShowActivity.this.ticketCount);
                PersonalInfoHandler.getUserInfo().setAccumulatedVDiamonds(LiveShowActivity.this.vDiamondCount);
            }
        }

        @SuppressLint("StringFormatInvalid")
        private void handleActionMessage(final String actionMessage, final long activityId) throws Exception {
            if (TextUtils.isEmpty(actionMessage)) {
                return;
            }
            final RtmEventMessage msg = JsonUtils.fromJson(actionMessage, RtmEventMessage.class);
            if (msg == null) {
                return;
            }
            // Events whose activity id differs from this room's streamId are dropped before the
            // action is read.
            if (activityId != streamId) {
                return;
            }
            final String action = msg.getAction();
            if ("vote".equals(action)) {
                try {
                    // Vote events are delivered only when this activity is an AudienceActivity,
                    // and are ignored for other subclasses.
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
                try {
                    LiveShowActivity.this.activityBoxManager.onRtmMessage(action, actionMessage, LiveShowActivity.this);
                } catch (Throwable e) {
                    Logger2.tag("").e(e);
                    // If the box manager throws, its status is fetched again from scratch rather
                    // than keeping partial state.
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
                    // If the monster manager throws, its config is reloaded so the view can
                    // resynchronize.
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
                // The wheel is touched only on the UI thread. Finish state and the null check are
                // evaluated inside the runnable because they can change before it runs.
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
                LiveShowActivity.this.openRedEnvelope(msg.getPoolId(), msg.getTtl(), msg.envelopeType);
            } else if ("hot_rank".equals(action)) {
                LiveShowActivity.this.showHotRankInfo(msg);
            } else if ("activity_pk".equals(action)) {
                LiveShowActivity.this.updatePkInfo(msg);
            } else if ("activity_giftcom".equals(action)) {
                if (LiveShowActivity.this.activityGiftManager != null && msg.giftcomData != null) {
                    LiveShowActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The field is checked again on the UI thread because it may have been
                            // cleared after the first check and before this runs.
                            if (LiveShowActivity.this.activityGiftManager != null) {
                                LiveShowActivity.this.activityGiftManager.onRtmGiftData(msg.giftcomData);
                            }
                        }
                    });
                }
            } else if ("activity_ceremony".equals(action)) {
                // The ceremony manager is matched by the event's activity id from ceremonyList. If
                // there is no match, the event is ignored.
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
                LiveShowActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (LiveShowActivity.this.magicGuardView != null) {
                            LiveShowActivity.this.magicGuardView.refresh();
                        }
                        if (LiveShowActivity.this.giftSenderInfoView != null) {
                            String name = msg.nickName;
                            // When isLowestNobility is true for the sender's invisible flag, the
                            // real nickname is replaced by the hidden-name string. The null guard
                            // below keeps name.length() defined for the span.
                            if(NobilityUtil.isLowestNobility(msg.invisible))
                                name = getString(R.string.noble_hidesetting_nickname);
                            if (name == null) name = "";
                            SpannableString info = new SpannableString(getString(R.string.magicguard_livereminder, name));
                            // The color span covers characters 0 to name.length() of the formatted
                            // text.
                            if(NobilityUtil.isLowestNobility(msg.invisible))
                                info.setSpan(new ForegroundColorSpan(getColor(R.color.color_ebb57f)), 0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            LiveShowActivity.this.giftSenderInfoView.showText(info);
                            // The reminder fades out after 5 * 1000 = 5000 ms.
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
                // Unlisted actions go to the registry keyed by action name through
                // handleJsonCommand. Unlike the push case above, a failure here is only logged and
                // the handler is not reloaded.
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

        /**
         * Handles only "freshPoint" and "openRedEnvelope" actions, and any other action does
         * nothing. When redEnvelope2Manager exists it always receives the new data first. The
         * progress bar is then left untouched if the manager is disabled or the status is "cding".
         */
        private void handleFreshPointMessage(final String actionMessage, String action) {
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
                LiveShowActivity.this.openRedEnvelope(msg.getPoolId(), msg.getTtl(), msg.envelopeType);
            }
        }


        void handleRtmBroadcast(final String content) {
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

        /**
         * Runs on the UI thread through handleRtmBroadcast. The holder is created on the first
         * broadcast only, so layouts without broadcast_stub skip broadcasts silently.
         */
        private void showBroadcast(LiveGiftInfo liveGiftInfo) {
            if (LiveShowActivity.this.broadcastHolder == null) {
                if (LiveShowActivity.this.broadcastStub == null) {
                    return;
                }
                View v = LiveShowActivity.this.broadcastStub.inflate();
                if (v == null) {
                    return;
                }
                // ViewStub.inflate() may only run once, because the stub removes itself from its
                // parent. Clearing the field makes every later broadcast use broadcastHolder, and
                // the null check above keeps a second inflate from being tried.
                LiveShowActivity.this.broadcastStub = null;
                LiveShowActivity.this.broadcastHolder = new BroadcastHolder(v, LiveShowActivity.this.userId);
            }
            LiveShowActivity.this.broadcastHolder.enqueue(liveGiftInfo);
        }
    }

}

package chat.meme.inke.activity;

import android.app.AlertDialog;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.log.Logger2;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.adapter.ViewersAdapter2;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.PkManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.LevelChangeMessage;
import chat.meme.inke.rtm.DanmakuMessage;
import chat.meme.inke.rtm.BarrageMessage;
import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.rtm.ViewerInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.rtm.TextCache;
import chat.meme.inke.live.share.bean.ShareAwardInfo;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.BroadcasterLevelChangeDialog;
import chat.meme.inke.view.GiftSenderInfoView;
import chat.meme.inke.view.GradientRampProgressBar;
import chat.meme.inke.view.dialog.UserInfoDialog;
import com.facebook.thrift.TException;
import com.obterex.rtmGatedPushService;
import java.util.List;
import org.json.JSONObject;

/**
 * Abstract base for live-room screens. It implements every room callback interface so one activity
 * receives push, audience, red-envelope, share and kick-out events.
 */
abstract public class LiveShowActivity extends BaseActivity implements LiveShowInterface,
        TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache.AudienceListener,
        ReactionMessageCache.MessageConsumer, NiceLiveRoomActManager.OnLoadingListener,
        RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {

    public Handler mMainHandler;



    public GiftAnimController broadcastStatus;
    @BindView(R.id.gift_sender_info_view)
    GiftSenderInfoView giftSenderInfoView;
    public UserInfo userInfo;
    @BindView(R.id.top_area_exhibition_view)
    TopAreaExhibitionView topAreaExhibitionView;


    public ViewersAdapter2 viewersAdapter;

    public BarrageManager chatManager;

    protected AgentLiveControlManager agentManager;

    /**
     * Guards the "added as agent" alert so it shows at most once per activity instance, however
     * many add messages arrive.
     */
    protected boolean agentAlertShown = false;


    /**
     * Push receiver for room messages. All view work inside it is wrapped in runOnUiThread or
     * posted to mMainHandler.
     */
    protected class PushService2 extends com.obterex.EmptyIfaceImpl {

        /**
         * Only "cding" and "pending" change views, and only when updateStatus returns true. Any
         * other status still goes to redEnvelope2Manager, with no view change. Exceptions are
         * logged, not rethrown.
         */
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
                                // countText is shown only while the static extraViewEnabled flag
                                // is set. The flag is shared by every instance.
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
            // Messages that arrive while the activity is finishing are dropped before any parsing.
            if (isFinishing()) return;
            switch (type) {
                case 64:
                    showStreamBadNetworkToast();
                    break;
                case 65: // 管理员变更
                    try {
                        // An unparseable or null agent message ends handling. CastActivity ignores
                        // agent changes entirely.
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
                            // The local agent list is updated for any uid, not only the current
                            // user. The alert above is for the current user only.
                            agentManager.addAgentLocal(agentInfo.toUserCard());
                        } else if ("remove".equals(agentInfo.action)) {
                            agentManager.removeAgentLocal(agentInfo.uid);
                        } else {
                            // Unknown actions return here, so the profile-card refresh below runs
                            // only after an add or remove.
                            return;
                        }
                        // 如果设置/解除管理员的是自己，刷新打开的资料卡
                        if (agentInfo.uid == uid) {
                            // isFinishing is checked again because the activity can finish between
                            // posting and running.
                            runOnUiThread(() -> {
                                if (isFinishing()) return;
                                if (userInfoDialog != null && userInfoDialog.isShowing()) {
                                    // Without user info the card cannot be refreshed, so it is
                                    // closed instead.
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
                        // getString throws when "action" is missing. The catch below logs it, and
                        // nothing is handled.
                        String action = jsonObject.getString("action");

                        handleHeatScoreMessage(action, jsonObject);

                    } catch (Exception e) {
                        Logger2.logError(e, "");
                    }
                }
                break;

                case 117:
                {
                    // Viewer lists are skipped until viewersAdapter exists. Viewers already known
                    // as agents are not added again.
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
                case 124: {
                    // Types 118 and 124 share the barrage path. Barrages and danmaku (119) are
                    // dropped while a PK is in progress. Nothing follows the switch, so return and
                    // break act the same here.
                    if (TextUtils.isEmpty(content) || (pkManager != null && pkManager.inPk)) {
                        return;
                    }
                    BarrageMessage barrageMessage = JsonUtils.fromJson(content, BarrageMessage.class);
                    chatManager.addBarrage(barrageMessage);
                }
                break;

                case 119: {
                    if (!TextUtils.isEmpty(content) && (pkManager == null || !pkManager.inPk)) {
                        runOnUiThread(() -> {
                            if (isFinishing()) return;
                            // Danmaku is parsed on the UI thread, after the finishing check, not
                            // on the push callback.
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
                case 121: {
                    try {
                        // A missing "action" or invalid JSON throws. The stack trace is printed
                        // and the message is discarded.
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
                case 103:
                    // Audience updates are cached in TextCache only for special room types.
                    // updateAudienceState still runs for every room.
                    if (isSpecialRoomType()) {
                        TextCache.getInstance().cacheMessage(type, content);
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
                case 115:
                    // Guests ignore level-change messages.
                    if (TextUtils.isEmpty(content)) break;
                    if (LoginSession.isGuest()) break;

                    LevelChangeMessage levelChangeMessage = JsonUtils.fromJson(content, LevelChangeMessage.class);
                    // "performLevelChange" adds a chat line and opens the level dialog. Other
                    // level messages become join messages, except the current user's own, which
                    // are filtered out.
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

        /**
         * Parses and routes type-106 payloads on the UI thread. optString yields an empty action
         * when the key is missing, so such payloads reach the default branch. JSON errors are
         * logged.
         */
        private void dispatchMessage(long seq, byte type, String content) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JSONObject jsonObject = new JSONObject(content);
                        String action = jsonObject.optString("action");
                        // Set when a radio-room operate was handled here. It stops the same
                        // message from also going to GroupChatManager.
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
                                broadcastStatus.handleAction(action, content);
                                break;
                            case "userShareForAward":
                                // Share awards are ignored when the feature is disabled or the
                                // payload does not parse.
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
                                    RedPackageManager.getInstance().listener.loadRegionConfig(content);
                                }
                                break;
                            case "chat":
                            case "video":
                                if (isFinishing()) return;
                                // Required fields are read with getString, getLong and getInt,
                                // which throw when a field is absent. The outer catch then also
                                // skips the GroupChatManager step.
                                if (isRadioRoom()) {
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
                                // A separate try keeps group-chat failures inside this branch,
                                // logged with an empty tag.
                                try {
                                    if (isGroupChatRoom() || isGroupVideoRoom() || isRadioRoom()) {
                                        if (!crossGroupBroadcast) {
                                            // 电台房未处理的消息交给群聊管理器
                                            GroupChatManager.getInstance().handleAction(action, content);
                                        }
                                    }
                                } catch (Throwable throwable) {
                                    Logger2.tag("").e(throwable);
                                }
                                break;
                            default:
                                // Unrecognised actions go to handleActionMessage, with seq passed
                                // along.
                                handleActionMessage(content, seq);
                                break;
                        }
                    } catch (Exception e) {
                        Logger2.e(e);
                    }
                }
            });
        }

        /**
         * Only world messages are shown. For the lowest nobility "invisible" setting, the nickname
         * is replaced with the hidden-name string. The text fades out after 5000 ms.
         */
        private void showShareAward(ShareAwardInfo shareAwardInfo) {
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

    /**
     * Callback for VIP viewer messages. It carries the same seq, type and content as
     * push_group_msg, plus the sender id and current online count.
     */
    protected interface MessageListener {
        void receiveVipViewerMessage(final long seq, final byte type, final String content, long userId, int currentOnlineCount);
    }

    public static boolean extraViewEnabled = false;

    TextView countText;
    TextView progressText;
    protected UserInfoDialog userInfoDialog;

    protected RedEnvelope2Manager redEnvelope2Manager;
    GradientRampProgressBar progressBar;
    ImageView avatarImage;


    /**
     * Checked for null before inPk is read. It may be unset outside PK-capable rooms.
     */
    public PkManager pkManager;

    public enum LoginAction {
        DEFAULT,
        FOLLOW_USER,
        FOLLOW_CAST,
        SEND_GIFT,
        SEND_MSG,
        SEND_LIKE
    }
}

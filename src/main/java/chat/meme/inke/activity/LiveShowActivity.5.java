package chat.meme.inke.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import app.log.Logger2;
import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.ViewersAdapter2;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.bean.PromotionInfo;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.GetRedEnvelope2Response;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.gift.GiftDescription;
import chat.meme.inke.gift.GiftFilter;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.nobility.live_room.enter.NobilityEnterView;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.ranks.view.ContributionActivity;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.rtm.LiveActionMessage;
import chat.meme.inke.rtm.PromotionInfo2;
import chat.meme.inke.rtm.RewardMessage;
import chat.meme.inke.rtm.RoomStatsMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.ViewerInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.PromotionHelper;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.BottomRedPacketRankView;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.dialog.RewardDialog;
import chat.meme.inke.vip_anim.VipTypes;

import java.util.ArrayList;
import java.util.List;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import tyrantgit.widget.HeartView;

/**
 * This is the shared base for host and viewer rooms, with isCast telling them apart. Listener
 * callbacks post their view changes to the main thread before touching views.
 */
public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface,
        TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache
        .AudienceListener, ReactionMessageCache.MessageConsumer, NiceLiveRoomActManager
        .OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener,
        RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener,
        ShareResultCallback {

    protected AgentLiveControlManager agentManager;

    private PromotionHelper promotionHelper = null;

    public Handler mMainHandler;


    protected RoomStatsMessage messageSession;


    protected boolean attachedToWindow = false;
    protected boolean liveFinishing = false;
    private boolean isFollowPending;
    protected VipAnimManager luckyBagManager;

    boolean secretEnabled = false;

    @BindView(R.id.reaction_view)
    ReactionView reactionView;

    protected GiftFilter giftFilter = new GiftFilter();
    BottomRedPacketRankView bottomRedPacketRankView;

    private List<UserCard> top3Users = new ArrayList<>();


    protected volatile long userId;
    protected long streamId;
    public StreamFeed streamFeed;
    public GiftAnimController broadcastStatus;
    public String language;
    public GiftPanel giftPanel;


    @Nullable
    @BindView(R.id.bottom_btns)
    ViewGroup bottomButtons;

    @BindView(R.id.group_chat_join_container)
    public GroupChatEntranceView groupChatJoinContainer;

    @BindView(R.id.group_chat_view)
    public GroupChatView groupChatView;

    public
    @Nullable
    @BindView(R.id.paged_view)
    PagedView pagedView;


    @Nullable
    @BindView(R.id.performer_status)
    ViewGroup performerStatus;

    @Nullable
    @BindView(R.id.performer_follow)
    TextView performerFollowText;

    @Nullable
    @BindView(R.id.total_viewer)
    RecyclerView totalView;

    @Nullable
    @BindView(R.id.nobility_container)
    NobilityEnterView nobilityContainer;


    @BindView(R.id.red_packet_list_stub)
    ViewStub redPacketRankViewStub;

    @BindView(R.id.top_area_exhibition_view)
    TopAreaExhibitionView topAreaExhibitionView;

    public boolean redPacketRankVisible;

    public ViewersAdapter2 viewersAdapter;

    private AudienceListCache audienceListCache;


    /**
     * These are chat lines held while broadcastStatus reports pending items. onGreatGiftChanged
     * releases them on code 0.
     */
    private List<ChatMessage2> pendingMessages = new ArrayList<>();

    private void showPromotion(final PromotionInfo2 promotionInfo) {
        if (LoginSession.isGuest()) {   // Guest 不显示 promotion 活动
            return;
        }

        if (!isRtmTargetMatch(promotionInfo)) return;

        if (TextUtils.isEmpty(promotionInfo.getTargetUrl())) return;

        // The finishing and attached checks run again inside the task because either state can
        // change between posting and running. A promotion that arrives while one is already
        // showing is dropped, not queued.
        runOnUiThread(() -> {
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
        // The messages are copied into a list of our own before posting, so the posted task does
        // not depend on the caller's list after this method returns.
        final List<ChatMessage2> tmp = new ArrayList<>();
        tmp.addAll(messages);

        StreamingApplication.mainHandler.post(() -> {
            // The activity may finish between posting and running; the copy is then dropped
            // instead of reaching the reaction view.
            if (isFinishing() || reactionView == null) {
                tmp.clear();
                return;
            }

            reactionView.addPendingList(tmp);
            tmp.clear();
        });

    }


    /**
     * This returns true in cast mode, or while no feed is set, so early messages are accepted.
     * Otherwise the live id must equal the feed's stream id.
     */
    private boolean isCurrentStream(long liveId) {
        return isCast() || streamFeed == null || liveId == streamFeed.getStreamId();
    }

    public void showGiftMessage(final GiftMessage gift, final GiftItem3 giftItem) {
        showGiftMessage(gift, giftItem, true);
    }

    /**
     * A null or mysterious gift item gets the generic multi-gift text with the receiver's nick and
     * the diamond count. Otherwise the item's localized action is used, which may be null. With
     * sendAction false nothing is enqueued, but the gift still gets its room type and item.
     */
    public void showGiftMessage(final GiftMessage gift, final GiftItem3 giftItem, boolean sendAction) {
        if (gift == null) {
            return;
        }
        gift.roomType = getRoomType();

        ChatMessage2 chatMessage2;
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


        if (!giftFilter.filter(gift, false)) {
            chatMessage2.noble = gift.noble;
            chatMessage2.invisible = gift.invisible;
            if (sendAction) {
                enqueueMessage(chatMessage2);
            }
        }

        // 连击提示 评论
        if (gift.count > 1 && giftItem != null) {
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
        // A null message is not filtered here and still reaches setViewerList.
        if (msg != null && !isCurrentStream(msg.getLiveId())) {
            return;
        }

        if (viewersAdapter != null) {
            StreamingApplication.mainHandler.post(() -> {
                if (viewersAdapter == null || isFinishing()) {
                    return;
                }
                // isFollowPending is true only while setViewerList runs on the main thread.
                isFollowPending = true;
                viewersAdapter.setViewerList(msg);
                if (msg != null || msg.viewerList != null && msg.viewerList.size() > 12 && !totalView.hasFixedSize()) {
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
        // The list is rebuilt from scratch, so null or empty input leaves it empty. Null entries
        // are skipped, so it can hold fewer cards than viewers.size().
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


    /**
     * The JSON is parsed on the UI thread. Reward types other than the two cases are ignored. A
     * giftReward acts only when its uid is the logged-in user: it either auto-sends one gift from
     * the bag or schedules a bag refresh.
     */
    private void handleRewardMessage(String data) {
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
                    new RewardDialog(LiveShowActivity.this, msg.getMcoin()).show();
                    break;
            }
        });
    }

    private void updateAudienceState(String extraData) {
        // secretEnabled is refreshed only for a viewer outside a landscape room; otherwise the
        // last value is kept. On this path streamFeed must be set, because it is read without a
        // check.
        if (!isCast() && !streamFeed.isLandScreenRoom() && nobilityContainer != null) {
            secretEnabled = nobilityContainer.isNobleVisible();
        }

        // 视频房私密座驾逻辑
        audienceListCache.submit(extraData, secretEnabled);

        if (nobilityContainer != null &&
                nobilityContainer.getVisibility() == View.VISIBLE) {
            String sports = "";
            boolean enabled = true;
            try {
                // A host, or a room with no feed, gets the switch disabled with the noble_live22
                // text. Group chat, group video and radio rooms disable it while a join is active.
                // Any other room keeps it enabled with empty text. An exception is logged and
                // leaves the values already set.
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


        // The host passes the guest list on to the manager. A viewer whose uid is in the list but
        // not yet shown as a guest stops the room.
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


    /**
     * The lowest nobility gets no entrance effect. Otherwise the first match wins: an animation
     * url, then noble, SVIP, guard, an event VIP with bigFansEnter, and high level. If none
     * matches, nothing plays.
     */
    protected void showViewerEnter(String data) {
        VipEnterMessage singleViewer = JsonUtils.fromJson(data, VipEnterMessage.class);
        if (singleViewer == null) {
            return;
        }

        if (singleViewer != null && !isCurrentStream(singleViewer.getLiveId())) {
            return;
        }

        // 是最低贵族 就不走飘屏逻辑
        if (NobilityUtil.isLowestNobility(singleViewer.getInvisible())) {
            return;
        }

        Logger2.d("singleViewer.isHighLevel() : %b", singleViewer.isHighLevel() + " ---> %s", singleViewer.isEventVip + " ---> %s ", Integer.valueOf(singleViewer.getNoble()));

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

    /**
     * The second argument is the type written onto the message, whatever VipTypes value the caller
     * passes.
     */
    private void playVipAnimation(VipEnterMessage singleViewer, String typeExclusive) {

        if (isFinishing() || luckyBagManager == null) {
            return;
        }
        // luckyBagManager is checked again because it may be cleared before the task runs.
        runOnUiThread(() -> {
            if (luckyBagManager == null) {
                return;
            }
            singleViewer.setType(typeExclusive);
            luckyBagManager.addMessage(singleViewer);

        });
    }

    /**
     * A join line is kept only while broadcastStatus has pending items, and then it waits in
     * pendingMessages until onGreatGiftChanged flushes it. When nothing is pending it is not shown
     * at all. Type 1 marks a join line; addLevelChangedMessage uses type 4.
     */
    protected void addJoinMessage(long uid, String nickname, long level) {

        if (isFinishing() || broadcastStatus == null) {
            return;
        }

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

        ChatMessage2 chatMessage = new ChatMessage2(0L, null, 0L, type,
                level, getString(R.string.broadcast_level_changed_hint, nickname,
                Long.valueOf(uid)));
        chatMessage.setType(4);

        if (broadcastStatus.getPendingCount() > 0 && pendingMessages != null) {
            pendingMessages.add(chatMessage);
        }

        // The streamer level refresh is scheduled 500 ms later whether or not the line was queued.
        // It is skipped if the activity is finishing by then.
        mMainHandler.postDelayed(() -> {
            if (isFinishing()) {
                return;
            }
            updateStreamerLevel(uid);
        }, 500L);
    }

    /**
     * Ban and unban apply only to events for this feed's stream. The host's own ban state is not
     * mirrored into the list. Any other data value only hides the performer status, and msg is not
     * read on that path.
     */
    protected void handleBanEvent(String data, LiveActionMessage msg) {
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
        // Only code 0 releases the held join and level lines. They are enqueued in the order they
        // were added, then cleared so none is sent twice.
        if (event.code == 0 && !pendingMessages.isEmpty()) {
            for (ChatMessage2 msg : pendingMessages) {
                enqueueMessage(msg);
            }
            pendingMessages.clear();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowUserCard(Events.TimeEvent event) {
        // The timestamp is passed as the UserInfoParams value; zero is ignored.
        if (event != null && event.timestamp != 0L) {
            UserInfoParams params = new UserInfoParams(event.timestamp);
            showUserInfo(params);
        }
    }

    /**
     * Hiding uses INVISIBLE, not GONE, so the buttons keep their layout space. Visibility is set
     * only when it actually changes.
     */
    public void setBottomButtonsVisible(boolean visible) {
        if (bottomButtons == null) {
            return;
        }

        if (visible && bottomButtons.getVisibility() != View.VISIBLE) {
            bottomButtons.setVisibility(View.VISIBLE);
        } else if (!visible && bottomButtons.getVisibility() == View.VISIBLE) {
            bottomButtons.setVisibility(View.INVISIBLE);
        }
    }

    protected void resetLayout() {
        onKeyboardHidden();
        hideShareView(false);
        giftPanel.toggleGiftPanel(false);
        hideWishTaskBottom(true);
    }


    /**
     * This returns true only when the list was visible and has just been hidden. The bottom
     * buttons are shown again even when the list was never inflated.
     */
    protected boolean hideRedPacketRank() {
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


    /**
     * The stub is inflated only on the first call and the view is kept in the field, because a
     * ViewStub can be inflated once and is detached from its parent afterwards. Paging is disabled
     * while the list is up; hideRedPacketRank and the back key in onKeyUp enable it again.
     */
    protected void showRedPacketRank(GetRedEnvelope2Response.RedEventRankOutData rankData) {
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


    /**
     * With no feed, a uid of zero or less, or the user's own stream, this counts as followed,
     * which keeps the follow button hidden.
     */
    protected boolean isFollowed() {
        if (streamFeed == null || streamFeed.getUid() <= 0L) {
            return true;
        }
        long uid = streamFeed.getUid();
        if (uid == LoginSession.getUid()) {
            return true;
        }
        return PersonalInfoHandler.isFollowed(uid);
    }


    /**
     * The host never sees the follow button, and false is returned for it and when the view is
     * absent.
     */
    protected boolean updateFollowButton() {
        if (performerFollowText == null) {
            return false;
        }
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
    public void OnEvent(Events.RtmEventB event) {
        topAreaExhibitionView.showExhibition(event.message);
    }


    @OnClick(R.id.user_card_info_layout)
    public void seeUsercardInfo(View v) {
        UserInfoParams params = new UserInfoParams(getLiveUid());
        showUserInfo(params);
        TraceUtils.traceCustomEvent("live_room_click", streamId, userId, "minicard", "", 0L, "");
    }


    /**
     * When group chat is showing, the resource-based intent with the group chat background is used
     * and tapTo is ignored. Both paths open on tab index 0.
     */
    public void openContribution(String tapTo) {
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

    /**
     * Clearing attachedToWindow makes promotion tasks that are still queued return without
     * showing.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (promotionHelper != null) {
            promotionHelper.dismissPopup();
        }
        attachedToWindow = false;
        HeartView.clearCache();
    }

    /**
     * liveFinishing is set before leaving. The host opens the finish screen in mode 1 and finishes
     * this activity; a viewer exits the room. messageSession is cleared in both cases.
     */
    private void startLiveFinish() {
        Logger2.d("startLiveFinishAct ");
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

    /**
     * agentManager is updated only after the server call succeeds in onNext. On a ban error, only
     * code 100014 shows the failure toast; other errors and unban errors are left to
     * SimpleSubscriber.
     */
    protected void setUserBanned(boolean ban, long uid) {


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
}

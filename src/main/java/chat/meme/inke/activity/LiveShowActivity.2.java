package chat.meme.inke.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.ViewersAdapter2;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.beauty.sticker.LabelMessageManager;
import chat.meme.inke.beauty.sticker.LabelStickerPresenter;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cache.AudienceListCache;
import chat.meme.inke.cache.HeartViewCache;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.gift.TopAreaExhibitionView;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.GroupChatVoiceHandler;
import chat.meme.inke.groupchat.ui.GroupChatEntranceView;
import chat.meme.inke.groupchat.ui.GroupChatJoinView;
import chat.meme.inke.groupchat.ui.GroupChatTopView;
import chat.meme.inke.groupchat.ui.GroupChatView;
import chat.meme.inke.guard_299.MagicGuardView;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.holder.BroadcastHolder;
import chat.meme.inke.inkelog.InkeLogManager;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.live.bullet.LiveManager;
import chat.meme.inke.manager.BarrageManager;
import chat.meme.inke.manager.LuckyBagManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.manager.RedEnvelopeManager;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.manager.UserNumberDisplay;
import chat.meme.inke.manager.wheel.WheelManager;
import chat.meme.inke.monster.MonsterView;
import chat.meme.inke.monster.PinkBoxController;
import chat.meme.inke.monster.RoomActivityHandler;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.TextCache;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.social_platform.ShareResultCallback;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.comboanim.ComboAnimView;
import chat.meme.inke.view.dialog.UserInfoDialog;
import chat.meme.videosdk.audio.AgoraVideoLiveEngine;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import com.obterex.RTMClient;
import com.obterex.rtmGatedPushService;
import com.github.sahasbhop.apngview.ApngImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import log.util.Logger2;

import org.greenrobot.eventbus.EventBus;

import tyrantgit.widget.HeartLayout;

public abstract class LiveShowActivity extends BaseActivity implements LiveShowInterface, TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, AudienceListCache.AudienceListener, ReactionMessageCache.MessageConsumer, NiceLiveRoomActManager.OnLoadingListener, RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener, RedEnvelopeManager.OnRedEnvelopeStatusChangeListener, TextRTMManager.KickoutListener, ShareResultCallback {
    /**
     * Static, so it stays set across room instances. It is reset only in releaseLiveRoom and is
     * passed to RTM when detaching from the stream.
     */
    public static boolean extraViewEnabled = false;

    protected HeartViewCache barrageHelper;

    public UserInfo userInfo;

    public StreamFeed streamFeed;

    @Nullable
    @BindView(R.id.cast_account)
    TextView castAccountView;

    @BindView(R.id.reaction_view)
    ReactionView reactionView;

    @Nullable
    @BindView(R.id.live_name)
    TextView casterName;

    @Nullable
    @BindView(R.id.total_viewer)
    RecyclerView totalView;

    @BindView(R.id.top_area_exhibition_view)
    TopAreaExhibitionView topAreaExhibitionView;

    @BindView(R.id.gif_view)
    BigGiftAnimView gifImageView;
    @BindView(R.id.combo_anim_view)
    public ComboAnimView combo_anim_view;

    @Nullable
    @BindView(R.id.paged_view)
    public PagedView pagedView;

    @Nullable
    @BindView(R.id.heart_layout)
    HeartLayout heartLayout;

    @Nullable
    @BindView(R.id.bullet_container)
    View bulletContainerView;

    @BindView(R.id.group_chat_top_view)
    public GroupChatTopView groupChatTopView;

    @BindView(R.id.group_chat_join_container)
    public GroupChatEntranceView groupChatJoinContainer;

    @BindView(R.id.group_chat_join_list_view)
    public GroupChatJoinView groupChatJoinListView;

    @Nullable
    @BindView(R.id.tv_show_more_msg)
    TextView tv_show_more_msg;

    @Nullable
    @BindView(R.id.btn_show_more_msg)
    View btn_show_more_msg;

    protected LuckyBagManager luckyBagManager;

    private AudienceListCache audienceListCache;

    protected boolean liveFinishing = false;

    /**
     * Releases per-room RTM, gift, animation, group chat and engine state. Managers that are
     * nulled here are rebuilt on the next init.
     */
    public void releaseResources2() {
        if (liveRoomListener != null) {
            // The push handler is cleared only when one was installed by initRtmPushListener.
            TextRTMManager.getInstance().setPushHandler(null);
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
        ApngImageLoader.getInstance().stop();
        if (niceLiveRoomManager != null) {
            niceLiveRoomManager.reset();
            niceLiveRoomManager.release();
        }
        // In audio-only mode the shared text cache and RTM manager are kept. The kickout listener
        // is still removed.
        if (!isAudioOnly()) {
            TextCache.getInstance().release();
            TextRTMManager.getInstance().release();
        }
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
        if (streamFeed != null) {
            if (streamFeed.isGroupChatRoom() || streamFeed.isRadioRoom()) {
                AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).removeEventHandler(groupChatManager);
                // Only a voice channel that this user has joined is left and torn down, and never
                // in audio-only mode. The event handler, however, is removed whenever the room is
                // a group chat or radio room. The uid is cast to int, so ids above the int range
                // wrap before the check.
                if (AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).isJoin((int) PersonalInfoHandler.getUserInfo().getUid())) {
                    if (!isAudioOnly()) {
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).leaveChannel(String.valueOf(streamFeed.getStreamId()));
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).clearVoiceLiveEngine();
                        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).clearEventHandler();
                    }
                }
            } else if (streamFeed.isGroupVideoRoom()) {
                // Teardown order is leave the channel, then drop event handlers, then clear the
                // engine. Like the voice branch, this runs only if this user's uid has joined.
                if (AgoraVideoLiveEngine.getVideoLiveEngine(this).isJoin((int) PersonalInfoHandler.getUserInfo().getUid())) {
                    AgoraVideoLiveEngine.getVideoLiveEngine(this).leaveChannel(String.valueOf(streamFeed.getStreamId()));
                    AgoraVideoLiveEngine.getVideoLiveEngine(this).clearEventHandler();
                    AgoraVideoLiveEngine.getVideoLiveEngine(this).clearVideoLiveEngine();
                }
            }

        }
    }

    /**
     * The push listener is installed before the views are built, and initViews finishes by calling
     * onRoomResume.
     */
    protected void init() {
        liveFinishing = false;
        // The container handed to the group chat manager depends on the room type: the video
        // container for group video rooms, otherwise the radio container.
        GroupChatManager.getInstance().attachActivity(this, isGroupVideoRoom() ? smallGroupVideoContainer : smallGroupRadioContainer);
        initRtmPushListener();

        initViews();
    }

    @Override
    protected void onDestroy() {
        // Any Throwable from the superclass is only printed, so EventBus unregistering and room
        // release below still run.
        try {
            super.onDestroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        // While the orientation is locked, the room is not released here and stays alive past this
        // instance.
        if (!isOrientationLocked()) {
            releaseLiveRoom();
        }
        LiveManager.getInstance().onDestroy();
    }

    private void releaseMonsterControllers() {
        for (RoomActivityHandler handler : actionHandlers.values()) {
            if (handler != null) {
                handler.destroy();
            }
        }
        actionHandlers.clear();
    }

    protected void releaseLiveRoom() {
        // Detach only if the manager still points at this activity, so a room activity attached
        // later keeps its attachment.
        if (GroupChatManager.getInstance().getActivity() == this) {
            GroupChatManager.getInstance().attachActivity(null, null);
        }
        releaseResources2();
        extraViewEnabled = false;
        if (userInfoDialog != null && userInfoDialog.isShowing()) {
            userInfoDialog.dismiss();
        }
        if (chatManager != null) {
            chatManager.hideAll();
        }


        if (keyboardStateHelper != null) {
            keyboardStateHelper.removeSoftKeyboardStateListener(keyboardStateListener);
        }
        if (!isAudioOnly()) {
            StreamActionDispatcher.quit();
        }

        InkeLogManager.fromSource = InkeLogManager.FromSource.from_none;

        if (audienceListCache != null) {
            audienceListCache.release();
        }
        // Passing null drops every pending callback and message on the main handler.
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
        if (giftPanel != null) {
            giftPanel = null;
        }
        // Each room handler is destroyed before the map is cleared, so no started handler is left
        // referenced.
        releaseMonsterControllers();
        //释放守护数据
        GuardManager.getInstance().release();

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
     * Returns the backing list itself, not a copy, so callers see later changes to it.
     */
    public synchronized List<UserCard> getUserCards() {
        return top3Users;
    }

    public void initRoomServices() {
        registerRtmListeners();
        agentManager = new AgentLiveControlManager(this, this);
        // Extra views are built only once, until releaseLiveRoom resets the static flag. Because
        // the flag is static, it is shared by every instance of this class.
        if (!extraViewEnabled) {
            initExtraViews();
        }
        if (monsterManager != null) {
            monsterManager.start();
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
            // If release throws, finish and the toast are skipped and the exception is only
            // printed.
            releaseResources();
            finish();
            // The application context is used because this activity is finishing.
            Context context = StreamingApplication.getInstance();
            new MemeToast(context, context.getString(R.string.youare_ticked_out)).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void initHeartCache() {
        // Created once. Later calls keep the first heartLayout even if the views were rebound.
        if (barrageHelper == null) {
            barrageHelper = new HeartViewCache(heartLayout);
        }
    }

    public void openMCoinPage() {
        Intent intent = new Intent(this, MyMCoinActivity.class);
        startActivity(intent);
    }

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

    protected SoftKeyboardStateHelper keyboardStateHelper;
    protected UserInfoDialog userInfoDialog;
    private List<UserCard> top3Users = new ArrayList<>();

    protected void initViews() {
        // Managers that survive a re-init are rebound to the new views instead of being recreated.
        broadcastHolder = null;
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

        if (!isCast()) {
            if (wheelManager == null) {
                wheelManager = new WheelManager(this, ((ViewGroup) getRootView()), getStreamFeedId());
            } else {
                wheelManager.bindViews((ViewGroup) getRootView());
            }
            ViewGroup.MarginLayoutParams _params = (ViewGroup.MarginLayoutParams) castAccountView.getLayoutParams();
            if (isPortrait()) {
                // Only viewers get this margin: 75 dp in portrait, 55 dp in landscape.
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
            // The caster starts on page 0 and viewers on page 1, the same choice selectDefaultPage
            // makes.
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
                // Counts above 99 are shown as "99+", e.g. 150 shows "99+" and 42 shows "42".
                tv_show_more_msg.setText(String.format(fmt, newMessages > 99 ? "99+" : String.valueOf(newMessages)));
            }
        });
        reactionView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
                final int action = motionEvent.getAction();
                switch (action) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (isRadioRoom()) {
                            resetRoomView();
                        }
                        break;
                }
                // Never intercepts, so the list keeps scrolling. In radio rooms an up or cancel
                // also closes open panels.
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

            }
        });

        onRoomResume();
    }

    protected void showCastAccount(String account, boolean isCustomAccount) {
        if (isCustomAccount) {
            castAccountView.setBackgroundResource(R.drawable.bg_lianghao);
        } else {
            castAccountView.setBackground(null);
        }
        // Padding is set after the background because a background drawable can change the view's
        // padding. This keeps 8 dp horizontal and 2 dp vertical in both cases.
        castAccountView.setPadding(ScreenUtils.dpToPxWithAppContext(8.0F), ScreenUtils.dpToPxWithAppContext(2.0F), ScreenUtils.dpToPxWithAppContext(8.0F), ScreenUtils.dpToPxWithAppContext(2.0F));
        castAccountView.setText(String.format(getString(R.string.user_id), account));
    }

    protected long streamId;

    private void initRtmPushListener() {
        liveRoomListener = new PushService2();
        TextRTMManager.getInstance().setPushHandler(liveRoomListener);
        RtmHandler.getPushDispatcher().register(TextRTMManager.getInstance());
    }

    public void selectDefaultPage() {
        if (pagedView == null) return;
        if (isCast()) {
            pagedView.setCurrentPage(0);
        } else {
            pagedView.setCurrentPage(1);
        }
    }

    private boolean isPrecautionShown = false;

    public void sendEnranceMessage() {
        // With the toggle active no entrance line is sent and only the flag is set. Otherwise
        // earlier messages are cleared before a type 0 line is enqueued.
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

    public ViewersAdapter2 viewersAdapter;

    protected void initViewersList() {
        viewersAdapter = new ViewersAdapter2(agentManager);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        totalView.setLayoutManager(linearLayoutManager);
        totalView.setAdapter(viewersAdapter);
        // Touches on the viewer list are swallowed while a follow request is pending.
        totalView.setOnTouchListener((v, event) -> isFollowPending);
        // With the toggle active, the audience state is seeded from the cached text of type 103.
        if (isToggleActive()) {
            updateAudienceState(TextCache.getInstance().getTextByType(103));
        }
    }

    protected ChatMessage2 buildChatMessage(UserInfo senderInfo, String text, byte rtmMessageType, EditText messageInput) {
        // Returns null without sending when the sender uid is 0 or the text is empty. Otherwise
        // the message is sent before being returned, and the caller is left to enqueue it locally.
        if (senderInfo.getUid() == 0 || TextUtils.isEmpty(text)) return null;
        ChatMessage2 msg = new ChatMessage2(senderInfo.getUid(), senderInfo.getNickName(), senderInfo.getLevel(), senderInfo.getCustomId(), senderInfo.getUserRole(), text);
        msg.isFirst = senderInfo.isFirst(UserInfo.NewComerType.CHAT);
        msg.noble = senderInfo.getNoble();
        msg.invisible = senderInfo.getInvisible();
        msg.portraitUrl = senderInfo.getPortraitUrl();
        if (!isCast() && magicGuardView != null) {
            msg.isMagicGuard = magicGuardView.taskDone;
        }
        // The tag must be applied before sending, so the mention is part of the serialized
        // message.
        applyMessageTag(msg, messageInput);

        msg.activeBadgeId = senderInfo.activeBadgeId;

        sendRtmMessage(msg, rtmMessageType);
        return msg;
    }

    // Copies a pending @-mention stored in the input's tag into the message.
    private void applyMessageTag(ChatMessage2 msg, EditText input) {
        if (input == null) return;
        Events.NamedTimeEvent event = (Events.NamedTimeEvent) input.getTag();
        if (event != null) {
            msg.atUserName = event.name;
            // The event's time field is carried over as the mentioned user's id. Subtype 300 marks
            // a mentioned message.
            msg.atUserId = event.time;
            msg.clientSubType = 300;
            // Clearing the tag makes a mention apply to one message only. A tag of any other type
            // would throw ClassCastException on the cast above.
            input.setTag(null);
        }
    }

    protected void sendShareMessage(String platform, ShareBottomViewManager.ShareDestination destination) {
        // 分享过就不能再分享
        if (ShareUtil.isShared(streamId)) {
            return;
        }
        final UserInfo userInfo = PersonalInfoHandler.getUserInfo();

        if (userInfo.getUid() == 0 || TextUtils.isEmpty(platform)) {
            return;
        }

        long fromUid = userInfo.getUid();
        String fromNickName = userInfo.getNickName();
        int fromLevel = userInfo.getLevel();
        long customId = userInfo.getCustomId();
        byte role = userInfo.getUserRole();
        String chatContent = "";
        ChatMessage2 msg = new ChatMessage2(fromUid, fromNickName, fromLevel, customId, role, chatContent);
        msg.setSocialNetwork(platform);
        // The share message has empty chat content. Type 63 is used both on the message and as the
        // RTM message type.
        msg.setType(63);

        msg.activeBadgeId = userInfo.activeBadgeId;
        msg.invisible = userInfo.getInvisible();

        byte rtmMessageType = (byte) 63;
        sendRtmMessage(msg, rtmMessageType);
        ShareUtil.markShared(streamId);//分享后标记
        enqueueMessage(msg);

    }

    /**
     * Sends a chat message to RTM.
     */
    @Override
    public void sendMessageHelper(String message, byte cmd) {
        // Empty messages are dropped without sending.
        if (TextUtils.isEmpty(message)) return;
        RTMClient client = RTMClient.aDH();
        RtmHandler.sendMessage(streamId, RTMClient.r.get(), cmd, message, new BroadcastGroupCallback(client.aDI().aDO()));
    }

    protected void sendRtmMessage(ChatMessage2 msg, byte type) {

        String content = JsonUtils.toJson(msg);
        if (TextUtils.isEmpty(content)) {
            return;
        }
        // The JSON is built from the unflattened message. The message's own content is flattened
        // afterwards, which changes only how the caller's copy reads.
        content = replaceNewlines(content);
        msg.setChatContent(replaceNewlines(msg.getChatContent()));
        RTMClient client = RTMClient.aDH();
        RtmHandler.sendMessage(streamId, RTMClient.r.get(), type, content, new BroadcastGroupCallback(client.aDI().aDO()));
    }

    private String replaceNewlines(String content) {
        if (content == null) {
            return "";
        }
        // Each run of CR/LF becomes a single space, e.g. "a\r\n\nb" becomes "a b". A null input
        // yields "".
        return content.replaceAll("(\\r|\\n)+", " ");
    }

    // Detaches RTM from the current stream.
    public void suspendRtm() {
        // Switching to stream 0 and channel 0 detaches RTM. Audio-only mode keeps the current
        // stream.
        if (!isAudioOnly()) {
            RumMonitor.startTrace("RTM suspend", 0).end(0);
            RtmHandler.switchStream(0L, 0L, extraViewEnabled);
        }
    }

    protected HeartBeatParams heartBeatParams;
    protected FlexibleTimer liveTimer;

    protected void startHeartBeat() {
        // Until heartBeatParams is set this is a no-op. Later calls resume the one existing timer
        // instead of creating another.
        if (heartBeatParams == null) return;
        if (liveTimer == null) {
            liveTimer = new FlexibleTimer(this, "heart_beat", new Runnable() {
                @Override
                public void run() {
                    sendHeartBeat(heartBeatParams);
                    stopBeautySticker();
                }
            }).setDelayMillis(5000L).setInterval(5000L).setRecursive(true).setPausable(true);

            TimerManager.getInstance().addTimer(liveTimer);
        } else {
            liveTimer.resume();
        }
    }

    BroadcastHolder broadcastHolder;

    protected LabelStickerPresenter labelMessageManager;

    public void enqueueMessage(ChatMessage2 msg) {
        TextRTMManager.getInstance().enqueueMessage(msg);
    }

    protected void enqueueMessage(ChatMessage2 s2, boolean check) {
        TextRTMManager.getInstance().enqueueMessage(s2, check);
    }

    private void registerRtmListeners() {
        if (isToggleActive()) {
            // With the toggle active, the existing history is replayed into the list after 500 ms.
            // Otherwise the history is dropped.
            reactionView.addListDelayed(TextRTMManager.getInstance().getMessages(), true, 500L);
        } else {
            TextRTMManager.getInstance().clearMessages();
        }
        // Removing before adding keeps this activity registered once, even when room services are
        // started again.
        TextRTMManager.getInstance().removeKickoutListener(this);
        TextRTMManager.getInstance().addKickoutListener(this);
        TextRTMManager.getInstance().setLiveRoomListener(new TextRTMManager.LiveRoomListener() {
            @Override
            public boolean hasGreatGiftShowing() {
                // A gift animation counts as showing while the controller has pending items.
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
                        // The changed range runs from start to start + count, exclusive. A count
                        // of 0 adds nothing, and an out-of-range window is caught and only
                        // printed.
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

    public BarrageManager chatManager;

    public MonsterView monsterManager;

    public Handler mMainHandler;

    protected GroupChatVoiceHandler groupChatManager;
    public UserNumberDisplay heatScoreManager;
    public WheelManager wheelManager;

    public NiceLiveRoomActManager niceLiveRoomManager;
    public GiftAnimController broadcastStatus;
    public PinkBoxController activityBoxManager;

    @BindView(R.id.group_radio_container)
    @Nullable
    LinearLayout smallGroupRadioContainer;
    @BindView(R.id.group_video_container)
    @Nullable
    LinearLayout smallGroupVideoContainer;

    public GiftPanel giftPanel;

    private boolean isFollowPending;

    protected AgentLiveControlManager agentManager;

    @BindView(R.id.group_chat_view)
    public GroupChatView groupChatView;

    protected PushService2 liveRoomListener;

    MagicGuardView magicGuardView;

    /**
     * A concurrent map, so handlers can be added while it is iterated. Null keys and values are
     * rejected.
     */
    public final Map<String, RoomActivityHandler> actionHandlers = new ConcurrentHashMap<>();
}

/*
 * Shows a full-screen, translucent profile card for one user inside a live room. The constructor
 * builds the card through init() and wires the mute and block buttons for group-chat members. It
 * also creates a group-chat listener and binds the user into profileView, which later actions read
 * back through getUserInfo(). show() fills the card and registers the listener and EventBus. It
 * also loads guard info; dismiss() and cancel() undo the registrations and clear the handler.
 * chatMember is shared state: the listener, the block/quit response and updateButtons() all read
 * or clear it, and its presence switches the bottom bar between follow/IM and mute/kick.
 */
package chat.meme.inke.view.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.parameter.ReportParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.listeners.GroupChatCallBackAdapter;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.protocol.GuestMuteParams;
import chat.meme.inke.groupchat.protocol.GuestParams;
import chat.meme.inke.groupchat.protocol.StreamIdParams;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.im.live.LiveRoomIMActivity;
import chat.meme.inke.im.mdouleImpl.ImObjectFactory;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.knight.GuardInfoResponse;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.knight.GuardQueryParams;
import chat.meme.inke.knight.GuideDialog;
import chat.meme.inke.manager.MedalLoader;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewAppointmentResp;
import chat.meme.inke.operate_activity.cast_preview.CastPreviewDialog;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.svip.VipViewHelper;
import chat.meme.inke.view.BottomUserProfileView;
import chat.meme.inke.view.LargeLevelView;
import chat.meme.inke.view.MemeToast;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoDialog extends Dialog  {

    /**
     * Nullable because the layout may lack this view; bindUserInfo() hides it when the card shows
     * the logged-in user.
     */
    @Nullable
    @BindView(R.id.usercard_report_container)
    View usercard_report_container;
    /**
     * Text is chosen by updateManagerText(); fillUserInfo() hides it entirely for guest sessions.
     */
    @Nullable
    @BindView(R.id.usercard_report)
    TextView userManagerTextView;
    @BindView(R.id.broadcast_level_panel)
    LargeLevelView broadcastLevelView;
    @Nullable
    @BindView(R.id.usercard_portrait)
    MeMeDraweeView bottomPortraitView;
    @Nullable
    @BindView(R.id.btm_medal_view)
    MeMeDraweeView btm_medal_view;
    @BindView(R.id.btm_agent_view)
    ImageView btm_agent_view;
    @Nullable
    @BindView(R.id.nickname)
    TextView nickName;
    @Nullable
    @BindView(R.id.level_panel)
    LargeLevelView levelView;
    @Nullable
    @BindView(R.id.gender_icon)
    ImageView genderIcon;
    @Nullable
    @BindView(R.id.usercard_account)
    TextView bottomAccountView;
    /**
     * Holds the UserInfo that getUserInfo() returns, so every click handler acts on whatever user
     * was last bound here, not on the userInfo field.
     */
    @BindView(R.id.usercard)
    BottomUserProfileView profileView;

    @Nullable
    @BindView(R.id.usercard_close)
    ImageView userCardCloseView;
    @BindView(R.id.icon_nobility)
    ImageView nobilityView;
    @BindView(R.id.guard_container)
    View guard_container;
    @Nullable
    @BindView(R.id.usercard_fans)
    TextView bottomFansView;
    @Nullable
    @BindView(R.id.usercard_send)
    TextView bottomSendView;
    @Nullable
    @BindView(R.id.usercard_income)
    TextView bottomIncomeView;
    /**
     * Visibility comes from showImButton in fillUserInfo(), and line2 copies it so the divider
     * disappears with the button.
     */
    @BindView(R.id.usercard_open_im)
    View priMsgBtnView;
    @BindView(R.id.root_view)
    View root_view;
    @BindView(R.id.line_1)
    View line1;
    @BindView(R.id.line_2)
    View line2;

    @BindView(R.id.icon_vip)
    ImageView vipIcon;

    @BindView(R.id.iv_report)
    ImageView iv_report;

    ///////////  直播状态 和 连麦状态 下的弹窗样式 /////////////////
    // 底部 关注 和 私信 按钮
    @BindView(R.id.follow_and_im_layout)
    View follow_and_im_layout;

    // 连麦 按钮 (禁言/踢人)
    @BindView(R.id.group_chat_btn_container)
    View group_chat_btn_container;

    /**
     * isSelf is computed once in the constructor by comparing the shown uid with LoginSession's
     * uid; it does not follow later logins.
     */
    final LiveShowActivity liveActivity;
    final boolean isSelf;
    final UserInfo userInfo;
    private final LiveShowInterface liveShowInterface;
    private final ILiveControlManager liveControlManager;
    private final long liveId;

    @BindView(R.id.tv_guide)
    TextView tv_guide;
    @BindView(R.id.iv_guard)
    MeMeDraweeView iv_guard;

    @BindView(R.id.tv_pre_cast)
    TextView tv_pre_cast;

    @BindView(R.id.precast_container)
    View precast_container;

    /**
     * Non-null only while the shown user is a group-chat member; set to null when the listener
     * reports quit/block or after a successful block/quit request, which flips the bottom bar back
     * to follow/IM.
     */
    ChatRoomResp.RoomMember chatMember;
    private boolean showImButton;

    /**
     * Removes itself from the handler before refreshing so at most one copy stays queued;
     * refreshPrecast() may post it again for the next appointment check. It reads handler only
     * when it runs, so the later declaration of handler does not matter.
     */
    private Runnable precastRefresher = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(this);
            refreshPrecast();
        }
    };

    /**
     * Null when no chatMember was given at construction; otherwise added to GroupChatManager in
     * show() and removed in dismiss()/cancel().
     */
    GroupChatCallBackAdapter groupChatListener;

    public UserInfoDialog(LiveShowActivity liveactivity, LiveShowInterface liveShowInterface, ILiveControlManager control,
                          long liveId, ChatRoomResp.RoomMember roomMember, UserInfo userInfo, boolean showIMButton) {
        // The translucent fullscreen theme lets root_view cover the screen so a tap outside the
        // card reaches its dismiss listener.
        super(liveactivity, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.liveActivity = liveactivity;
        this.chatMember = roomMember;
        long uid = userInfo.getUid();
        long uid2 = LoginSession.getUid();
        this.isSelf = (uid == uid2);
        this.userInfo = userInfo;
        this.showImButton = showIMButton;
        this.liveShowInterface = liveShowInterface;
        this.liveControlManager = control;
        this.liveId = liveId;
        // init() must run before the button loop because it sets the content view and ButterKnife
        // bindings that group_chat_btn_container depends on.
        init();
        // Both buttons share one lambda that dispatches on the clicked view's id.
        for (final int buttonId : new int[] {R.id.iv_mute, R.id.iv_block}) {
            group_chat_btn_container.findViewById(buttonId).setOnClickListener( (view) -> {
                switch (view.getId()) {
                    case R.id.iv_mute: {
                        // Only the host, or the member acting on their own card, may mute; anyone
                        // else's tap is ignored.
                        final boolean hasMember = chatMember != null; 
                        final boolean havePrivilege = liveActivity.isCast() || isSelf;
                        if (!(hasMember && havePrivilege)) {
                            return;
                        }
                        // Host acting on another member: sends a server-side toggle, 0 to unmute
                        // when already muted, 1 to mute. The icon is not changed here;
                        // updateButtons() runs again when the listener's onMute arrives.
                        if (!isSelf && liveActivity.isCast()) {
                            GuestMuteParams params = new GuestMuteParams(chatMember.uid, chatMember.isMute() ? 0L : 1L);
                            FpnnClient.getInstance().muteChat(new FpnnSecureRequest<>(params))
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null));
                        } else {
                            // Self path: a server-imposed mute blocks the local toggle; only an
                            // unmuted member can flip their own microphone.
                            boolean muted = (chatMember != null) && chatMember.isMute();
                            if (muted) {
                                /* do nothing */
                            } else {
                                boolean isLocalAudioMuted = AgoraVoiceLiveEngine
                                        .getVoiceLiveEngine(StreamingApplication.getInstance()).isLocalAudioMuted();
                                // Inverts the local stream state, e.g. isLocalAudioMuted true
                                // becomes muteLocalAudioStream(false), which unmutes.
                                AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).muteLocalAudioStream(!isLocalAudioMuted);
                                updateButtons();
                                // The event carries the state from before the flip, so true here
                                // means the user has just been unmuted.
                                EventBus.getDefault().post(new Events.TimedFlagEvent(userInfo.getUid(), isLocalAudioMuted));
                            }
                        }
                    }
                    break;
                    case R.id.iv_block: {
                        // cast is captured before the confirmation dialog opens and later picks
                        // both the message and which request is sent.
                        boolean cast = liveActivity.isCast();
                        final boolean hasMember = chatMember != null; 
                        final boolean havePrivilege = liveActivity.isCast() ||isSelf;
                        if (!(hasMember && havePrivilege)) {
                            return;
                        }
                        final AlertDialog.Builder builder = new AlertDialog.Builder(liveActivity);
                        builder.setTitle(R.string.app_name)
                                .setMessage(cast ? R.string.multi_hangout : R.string.multi_hangout1);
                        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Observable<ObjectReturn<CodeFpnnResponse>> call;
                                // Host kicks the member with blockChat; a member on their own card
                                // leaves with quitChat, using empty StreamIdParams.
                                if (cast) {
                                    // chatMember can be cleared by onQuit/onBlock while the
                                    // confirmation is open, so it is checked again here.
                                    if (chatMember == null) {
                                        return;
                                    }
                                    GuestParams params = new GuestParams(chatMember.uid);
                                    call = FpnnClient.getInstance().blockChat(new FpnnSecureRequest<>(params));
                                } else {
                                    StreamIdParams  params = new StreamIdParams();
                                    call = FpnnClient.getInstance().quitChat(new FpnnSecureRequest<>(params));
                                }
                                call.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null){
                                        @Override
                                        public void onNext(ObjectReturn<CodeFpnnResponse> obj) {
                                            super.onNext(obj);
                                            // The reply may arrive after the card was closed; then
                                            // nothing is touched.
                                            if (!isShowing()) {
                                                return;
                                            }
                                            // Cleared before dismiss() so no later listener
                                            // callback or button update acts on the removed
                                            // member.
                                            chatMember = null;
                                            dismiss();
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                        }
                                    });

                            }
                        });
                        builder.setNegativeButton(android.R.string.cancel, null);
                        builder.show();

                    }
                    break;
                }
            });
        }
        // The listener exists only if there was a member at construction; a card opened without
        // one never receives group-chat updates.
        if (chatMember != null) {
            groupChatListener = new GroupChatCallBackAdapter() {
                @Override
                public void onMute(long uid, int muteFlag) {
                    super.onMute(uid, muteFlag);
                    // A uid of 0 is also applied to the shown member, so a callback with no
                    // specific uid still updates this card's mute flag and icon.
                    if (chatMember != null && (chatMember.uid == uid || uid == 0)) {
                        chatMember.mute = muteFlag;
                        updateButtons();
                    }
                }

                @Override
                public void onQuit(long uid) {
                    super.onQuit(uid);
                    // When this member quits, the cleared chatMember makes updateButtons() fall
                    // back to the follow/IM bar.
                    if (chatMember != null && chatMember.uid == uid) {
                        chatMember = null;
                        updateButtons();
                    }
                }

                @Override
                public void onBlock(long uid) {
                    super.onBlock(uid);
                    if (chatMember != null && chatMember.uid == uid) {
                        chatMember = null;
                        updateButtons();
                    }
                }
            };
        } else {
            groupChatListener = null;
        }
        // Buttons are laid out before bindUserInfo(), which fills profileView and starts the
        // precast lookup.
        updateButtons();
        bindUserInfo(userInfo);
    }

    /**
     * Chooses among three bottom layouts. When the host views their own card, follow/IM stays
     * invisible but keeps a 40dp height, and the method returns before touching the report icon.
     * Otherwise the report icon becomes a settings icon for the host. Mute/kick replaces follow/IM
     * when a member is shown and the viewer is the host or that member.
     */
    private void updateButtons() {
        if (liveActivity.isCast() && isSelf) {
            follow_and_im_layout.setVisibility(View.INVISIBLE);
            group_chat_btn_container.setVisibility(View.GONE);
            follow_and_im_layout.getLayoutParams().height = ScreenUtils
                    .dpToPxWithAppContext(40.0F);
            return;
        } else if (liveActivity.isCast()) {
            iv_report.setImageResource(R.drawable.live_btn_pop_set);
        } else {
            iv_report.setImageResource(R.drawable.live_pop_icon_report);
        }
        if (chatMember != null && (liveActivity.isCast() || isSelf)) {
            follow_and_im_layout.setVisibility(View.GONE);
            group_chat_btn_container.setVisibility(View.VISIBLE);
            // Local microphone state only matters on one's own card; for others it is treated as
            // unmuted.
            boolean isLocalAudioMuted = isSelf ? AgoraVoiceLiveEngine.getVoiceLiveEngine(StreamingApplication.getInstance()).isLocalAudioMuted() : false;
            ImageView mute = (ImageView)group_chat_btn_container.findViewById(R.id.iv_mute);
            // Icon priority is server mute, then local mute, then the default. For example, a
            // member's own card with server mute off but the local mic muted shows
            // mg_pop_icon_flip_off.
            if (chatMember.isMute()) {
                mute.setImageResource(isSelf ? R.drawable.mg_pop_icon_mute_on_copy : R.drawable.mg_pop_icon_flip_off);
            } else if (isLocalAudioMuted) {
                mute.setImageResource(R.drawable.mg_pop_icon_flip_off);
            } else {
                mute.setImageResource(R.drawable.mg_pop_icon_mute_on);
            }
        } else {
            follow_and_im_layout.setVisibility(isSelf ? View.INVISIBLE : View.VISIBLE);
            group_chat_btn_container.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null until bindUserInfo() has run; the constructor calls it before any show(), so
     * click handlers normally see a value.
     */
    public UserInfo getUserInfo() {
        return profileView.getUserInfo();
    }

    /**
     * Makes the dialog cancelable by back press and outside touch, then inflates and binds the
     * views the rest of the class uses.
     */
    private void init() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);

        setContentView(R.layout.bottom_userinfo_layout);

        ButterKnife.bind(this);
        // In landscape the dimmed backdrop is removed and the card is fixed at 300dp wide and
        // centered instead of spanning the screen.
        if (!liveActivity.isPortrait()) {
            root_view.setBackgroundColor(Color.TRANSPARENT);

            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) profileView.getLayoutParams();
            layoutParams.width = ScreenUtils.dpToPxWithAppContext(300.0F);
            layoutParams.gravity = Gravity.CENTER;
        }

        // Follow acts as a toggle based on PersonalInfoHandler's follow state for the uid
        // currently in profileView.
        findViewById(R.id.usercard_follow_person)
                .setOnClickListener(new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UserInfo bottomUserInfo = UserInfoDialog.this.getUserInfo();
                        if (bottomUserInfo == null) {
                            return;
                        }
                        long selectedUid = bottomUserInfo.getUid();
                        if (PersonalInfoHandler.isFollowed(selectedUid)) {
                            PersonalInfoHandler.unfollow(selectedUid, null, null);
                        } else {
                            PersonalInfoHandler.follow(bottomUserInfo.getUid(), null, "",  null);
                        }
                    }
                });

        // root_view spans the full-screen dialog, so a tap anywhere outside the card closes it.
        findViewById(R.id.root_view).setOnClickListener(view -> {dismiss();});
    }

    private void bindUserInfo(UserInfo userInfo) {

        profileView.setUserInfo(userInfo);
        profileView.updateView();
        // The report container is hidden on the user's own card and shown for anyone else.
        if (userInfo != null && usercard_report_container != null) {
            if (isSelf) {
                usercard_report_container.setVisibility(View.GONE);
            } else {
                usercard_report_container.setVisibility(View.VISIBLE);
            }
        }


        // Starts the precast lookup as soon as profileView has a user to query.
        refreshPrecast();

    }

    @OnClick(R.id.usercard_close)
    public void closeUsercardInfo() {
        dismiss();
    }

    @OnClick(R.id.usercard_report)
    public void manageUser() {
        // Delegates managing or reporting to the live screen, passing the user currently in
        // profileView.
        if (liveShowInterface != null) {
            liveShowInterface.doManageUser(getUserInfo());
        }
    }

    /**
     * Tapping one's own portrait does nothing. If opening another user's profile throws, or there
     * is no user, the card closes instead.
     */
    @OnClick(R.id.usercard_portrait)
    public void userPortraitClick() {
        UserInfo info;
        if ((info = getUserInfo()) != null)  {
            if (info.getUid() == LoginSession.getUid()) {
                return;
            }
            try {
                GeneralUserInfoActivity.launch(getContext(), info.getUid());
            } catch (Exception e) {
                closeDialog();
            }
        } else {
            closeDialog();
        }
    }

    @OnClick(R.id.level_panel)
    public void userLevelClick() {
       ;
    }

    @OnClick(R.id.broadcast_level_panel)
    public void broadcasterLevelClick() {
        ;
    }

    public void closeDialog() {
        dismiss();
    }

    /**
     * Label priority is checked in order: own id gives empty text, the broadcaster gives Report, a
     * host viewer gives Manager, an agent viewer gives Manager, and anyone else gives Report.
     */
    public void updateManagerText(long selectedUserId) {
        if (liveShowInterface == null)
            return;
        long selfUserId = LoginSession.getUid();
        long liveUid = liveShowInterface.getLiveUid();
        if (selectedUserId == selfUserId) {
            userManagerTextView.setText(null);
        } else if (selectedUserId == liveUid) {
            userManagerTextView.setText(R.string.report);
        } else if (liveShowInterface.isCast()) {
            userManagerTextView.setText(R.string.manager);
            // 主播点击用户列表
        } else if (liveControlManager.isAgent(selfUserId)){
            userManagerTextView.setText(R.string.manager);
            // Agent点击用户列表
        } else {
            userManagerTextView.setText(R.string.report);
        }
    }

    /**
     * The medal view is shown only when MedalLoader reports that it displayed a medal.
     */
    public void updateMedal() {
        UserInfo userInfo = getUserInfo();
        if (userInfo != null && btm_medal_view != null) {
            boolean success = MedalLoader.showMedal(userInfo.getMedalId(), userInfo.getUid(), btm_medal_view
                    ,true);
            btm_medal_view.setVisibility(success ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The agent badge is shown only when liveControlManager marks the shown uid as an agent; a
     * missing manager hides it.
     */
    public void updateAgentIcon() {
        UserInfo lastUserInfo = getUserInfo();
        if (lastUserInfo == null) {
            return;
        }
        long lastSelectUserId = lastUserInfo.getUid();
        if (liveControlManager != null && liveControlManager.isAgent(lastSelectUserId))
            btm_agent_view.setVisibility(View.VISIBLE);
        else
            btm_agent_view.setVisibility(View.GONE);
    }

    /**
     * Undoes what show() registered. removeCallbacksAndMessages(null) also drops any pending
     * precast refresh, so no timer touches the card after it closes.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        if (groupChatListener != null) {
            GroupChatManager.getInstance().removeCallback(groupChatListener);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Runs the same cleanup on the cancel path; the EventBus step is guarded by isRegistered, so
     * running it more than once does no harm.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (groupChatListener != null) {
            GroupChatManager.getInstance().removeCallback(groupChatListener);
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The card is filled before super.show() so it appears with data; listeners and the guard
     * query start only once it is showing.
     */
    @Override
    public void show() {
        fillUserInfo(getUserInfo());
        super.show();
        if (groupChatListener != null) {
            GroupChatManager.getInstance().addCallback(groupChatListener);
        }
        loadGuardInfo();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Copies every field of the UserInfo from profileView into the card's views; a null info
     * leaves the card as it is.
     */
    private void fillUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        long uid = info.getUid();
        boolean isSelf = uid == LoginSession.getUid();
        // Guests get no manage/report label at all; others get the label chosen by
        // updateManagerText().
        if (LoginSession.isGuest()) {
            userManagerTextView.setVisibility(View.INVISIBLE);
        } else {
            updateManagerText(uid);
        }

        // The cover image is preferred; the portrait URL is used only when the cover is null or
        // empty.
        String portrait = info.getCoverUrl();
        if (TextUtils.isEmpty(portrait)) {
            portrait = info.getPortraitUrl();
        }

        ImageLoader.with(bottomPortraitView).load(portrait);
        updateAgentIcon();
        updateMedal();
        NobilityUtil.setNobilityText(nickName, info.getNickName(), info.getNoble(), 2);

        if (genderIcon != null) {
            Gender gender = info.getGender();
            genderIcon.setImageResource(AppUtils.getGenderIcon(gender));
        }
        NobilityUtil.showMedal(nobilityView, userInfo.getNoble());
        VipViewHelper.setBadgeIcon(vipIcon, userInfo.getUserRole());
        if (levelView != null) {
            levelView.setLevel(info.getLevel(), info.exp, info.expForCurrentLevel, info.expToNextLevel);
        }
        if (broadcastLevelView != null) {
            // The broadcaster level is hidden for users with a performLevel of zero or less.
            if (info.performLevel <= 0) {
                broadcastLevelView.setVisibility(View.GONE);
            } else {
                broadcastLevelView.setVisibility(View.VISIBLE);
                broadcastLevelView.setStreamerLevel(info.performLevel, info.performExperiences , info.performExpForCurrentLevel, info.performExpForNextLevel);
            }
        }
        if (bottomAccountView != null) {
            // A custom id wins and gets the special background. With an empty custom id and uid
            // 123, the text is the user_id format applied to "123", with no background.
            boolean customId = !TextUtils.isEmpty(userInfo.getCustomId());
            setAccountText(customId ? userInfo.getCustomId() : String.valueOf(userInfo.getUid()), customId);
        }
        profileView.setUserInfo(info);
        profileView.updateView();
        if (bottomFansView != null) {
            bottomFansView.setText(String.valueOf(info.getFollowers()));
        }

        if (bottomSendView != null) {
            bottomSendView.setText(String.valueOf(info.getSpends()));
        }

        if (bottomIncomeView != null) {
            bottomIncomeView.setText(String.valueOf(info.getAccumulatedBeans()));
        }
        priMsgBtnView.setVisibility( showImButton ? View.VISIBLE : View.GONE);
        // The second divider follows the IM button's visibility so no stray line remains when the
        // button is gone.
        line2.setVisibility(priMsgBtnView.getVisibility());
    }

    /**
     * isLuckyNumber only switches the background; the text always goes through the user_id format
     * string.
     */
    protected void setAccountText(String accountText, boolean isLuckyNumber) {
        if (bottomAccountView != null) {
            if (isLuckyNumber) {
                bottomAccountView.setBackgroundResource(R.drawable.bg_lianghao);
            } else {
                bottomAccountView.setBackground(null);
            }
            bottomAccountView.setText(String.format(getContext().getString(R.string.user_id), accountText));
        }
    }

    /**
     * Reports the user currently in profileView for this liveId and shows a success or failure
     * toast depending on which callback fires.
     */
    public void showReport() {

        UserInfo userInfo = getUserInfo();
        if (userInfo == null) {
            return;
        }
        ReportParams params = new ReportParams(
                userInfo.getUid(),
                liveId,
                1
        );
        FpnnClient.reportUser(null, null, Schedulers.io(), AndroidSchedulers.mainThread(), params,
                new SimpleSubscriber<Object>(getContext()) {
            @Override
            public void onError(Throwable e) {
                super.onError(e);
                MemeToast toast = new MemeToast(UserInfoDialog.this.getContext(),
                        UserInfoDialog.this.getContext().getString(R.string.report_failed));
                toast.show();
            }

            @Override
            public void onNext(Object obj) {
                super.onNext(obj);
                MemeToast toast = new MemeToast(UserInfoDialog.this.getContext(),
                        UserInfoDialog.this.getContext().getString(R.string.report_success));
                toast.show();
            }
        });
    }

    /**
     * Closes the card and any guard guide before opening chat.
     */
    @OnClick(R.id.usercard_open_im)
    public void onOpenIm(View v) {
        closeDialog();
        GuardManager.getInstance().dismissGuideDialogIfShowing();
        MeMeUserInfo meUserInfo = ImObjectFactory.wrapUserInfo(getUserInfo());
        // A landscape audience screen is switched first. Posting startChat to the main handler
        // lets it run on a later main-loop turn, after the switch call returns.
        if (liveActivity instanceof AudienceActivity && !liveActivity.isPortrait()) {
            AudienceActivity audienceActivity = (AudienceActivity) liveActivity;
            audienceActivity.onclickSwitchScreen();
            StreamingApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    LiveRoomIMActivity.startChat(getContext(), meUserInfo);
                }
            });
        } else {
            LiveRoomIMActivity.startChat(getContext(), meUserInfo);
        }
    }

    @OnClick(2131298526)
    void onAtPersonClick() {
        closeDialog();
        GuardManager.getInstance().dismissGuideDialogIfShowing();
        // Posts the nickname and uid from the userInfo field so another component can mention this
        // user.
        EventBus.getDefault().post(new Events.NamedTimeEvent(userInfo.getNickName(), userInfo.getUid()));
    }

    /**
     * Shows the precast row with the time text; callers pass milliseconds.
     */
    private void showPrecast(long timeStamp) {
        precast_container.setVisibility(View.VISIBLE);
        LivePreviewManager.showDateTime(tv_pre_cast, timeStamp);
    }

    /**
     * On one's own card the preview comes from LivePreviewManager and tapping it opens
     * CastPreviewDialog. For other users the row stays hidden until the server answers.
     */
    private void refreshPrecast() {
        if (profileView == null || precast_container == null) return;
        UserInfo info = profileView.getUserInfo();
        if (info == null) return;
        long uid = info.getUid();
        if (uid == LoginSession.getUid()){

            if (LivePreviewManager.getInstance().hasPreview()) {
                precast_container.setVisibility(View.VISIBLE);
                // The locally stored appointmentTime is passed unchanged, while the server value
                // below is multiplied by 1000.
                showPrecast(LivePreviewManager.getInstance().fetchPreview(false).liveAppointment.appointmentTime);
                precast_container.setOnClickListener(v -> {
                    new CastPreviewDialog(liveActivity).show();
                });
            } else {
                precast_container.setVisibility(View.GONE);
            }
            return;
        }
        precast_container.setVisibility(View.GONE);
        ConfigClient.getInstance().getLivePreview(uid).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<CastPreviewAppointmentResp>(null){
                    @Override
                    public void onNext(CastPreviewAppointmentResp castPreviewAppointmentResp) {
                        super.onNext(castPreviewAppointmentResp);
                        // A late reply for a closed card is ignored, so the hidden row is not
                        // shown again.
                        if (!isShowing()) {
                            return;
                        }

                        if (castPreviewAppointmentResp == null || castPreviewAppointmentResp.appointmentData ==null) {
                            return;
                        }

                        // A missing or disabled appointment hides the row; a null response or null
                        // appointmentData returns earlier and leaves it hidden from before the
                        // request.
                        if (castPreviewAppointmentResp.appointmentData.liveAppointment == null ||
                                !castPreviewAppointmentResp.appointmentData.liveAppointment.enabled()) {

                            precast_container.setVisibility(View.GONE);
                            return;
                        }

                        // The server times are in seconds and are converted to milliseconds for
                        // display.
                        showPrecast(castPreviewAppointmentResp.appointmentData.liveAppointment.appointmentTime * 1000L);
                        if (castPreviewAppointmentResp.appointmentData.currTime >= castPreviewAppointmentResp.appointmentData.liveAppointment.appointmentTime) {
                            // 预告过了开播时间，我们的操作是隐藏掉
                            precast_container.setVisibility(View.GONE);
                        } else {
                            // 定时轮询
                            long scheduleTime = castPreviewAppointmentResp.appointmentData.liveAppointment.appointmentTime - castPreviewAppointmentResp.appointmentData.currTime;
                            // Re-checks when the appointment starts. For example, appointmentTime
                            // 1000 and currTime 940 schedule a refresh in 60 s, and the fresh
                            // reply then has currTime ≥ appointmentTime, which hides the row.
                            handler.removeCallbacks(precastRefresher);
                            handler.postDelayed(precastRefresher, scheduleTime * 1000L);
                        }
                    }
                });
    }

    /**
     * Created on the thread that constructs the dialog, so refreshes run on that thread's looper;
     * dismiss()/cancel() clear it.
     */
    final Handler handler = new Handler();

    /**
     * The guard row appears only on the stream host's card, only in regions where GuardManager
     * enables guarding, and only after the server answers.
     */
    private void loadGuardInfo() {
        long streamerId = RtmHandler.getHostId();
        UserInfo userInfo = this.userInfo;
        if (userInfo == null) {
            guard_container.setVisibility(View.GONE);
            return;
        }
        if (!GuardManager.isEnabledForRegion(this.userInfo.region) || userInfo.getUid() != streamerId) {
            guard_container.setVisibility(View.GONE);
            return;
        }
        GuardQueryParams guardQueryParams = new GuardQueryParams();

        guardQueryParams.guardedUid = userInfo.getUid();
        FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(guardQueryParams))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ObjectReturn<GuardInfoResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<GuardInfoResponse> guardInfoResponseObjectReturn) {
                        super.onNext(guardInfoResponseObjectReturn);
                        if (!isShowing()) {
                            return;
                        }
                        GuardInfoResponse guardInfoResponse = guardInfoResponseObjectReturn
                                .getReturnObject(GuardInfoResponse.class);
                        guard_container.setVisibility(View.VISIBLE);
                        int iconId = LocaleUtils.isDefaultRegion() ? R.drawable.guard_def
                                : R.drawable.guard_def_en;
                        // A nonzero guardUid means the host already has a guard, whose portrait is
                        // shown over the default icon. Otherwise the default icon invites the
                        // viewer to start guarding.
                        if (guardInfoResponse != null && guardInfoResponse.guardUid != 0) {
                            //已经守护
                            tv_guide.setText(R.string.guardian_user);
                            ImageLoader.withOptions(iv_guard).placeholder(iconId)
                                    .load(guardInfoResponse.portrait);
                        } else {
                            tv_guide.setText(R.string.guardian_start);
                            ImageLoader.withOptions(iv_guard).load(iconId);
                        }

                        //点击守护
                        guard_container.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The card closes before the guard guide dialog opens, so only one
                                // dialog is visible.
                                dismiss();
                                GuideDialog mdialog = new GuideDialog(liveActivity, userInfo.getUid(), "anchor_card");
                                mdialog.show();
                            }
                        });
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On a failed query the guard row stays hidden.
                        guard_container.setVisibility(View.GONE);
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(Events.TypeEvent event) {
        if (profileView == null || profileView.getUserInfo() == null){
            return;
        }
        // Only events about one's own card matter; type 1 re-reads the local preview so the
        // precast row reflects a changed appointment.
        if (LoginSession.getUid() == profileView.getUserInfo().getUid()) {
            switch (event.type){
                case 1:
                    refreshPrecast();
                    break;
            }
        }
    }

}

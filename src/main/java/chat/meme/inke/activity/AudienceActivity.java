/*
 * Reads the StreamFeed from the intent, or from saved state after a recreation, and sets up the
 * views and room managers inherited from LiveShowActivity. It then waits for the translated stream
 * URL. Playback needs three things: a player, made in onURLTranslated; a Surface, from the
 * TextureView's listener; and a room that is not stopped. Each of those events calls
 * startPlayback, so whichever comes last starts the video. The watching flag pairs the WATCH
 * action posted with a usable URL with the single LEAVE action in finish.
 */
package chat.meme.inke.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.beauty.sticker.TextStickerContainer;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.gift.GiftAnimController;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.groupchat.presenter.GroupChatTokenPresenter;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatInitListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.gift.GiftPanel;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.live.bullet.LiveManager;
import chat.meme.inke.live.public_message.LivePublicSentMessage;
import chat.meme.inke.operate_activity.redpackege.b.RedPackageManager;
import chat.meme.inke.manager.NiceLiveRoomActManager;
import chat.meme.inke.manager.VipAnimManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.onewall.OneWallEntranceView;
import chat.meme.inke.operate_activity.vote.VoteManager;
import chat.meme.inke.pay.firstcharge.FirstChargeManager;
import chat.meme.inke.pay.ui.UserFirstRechargeDialogFragment;
import chat.meme.inke.pip.PictureInPictureService;
import chat.meme.inke.pip.PipFactory;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.pk.live.views.PkShowView;
import chat.meme.inke.rtm.VipEnterMessage;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.LiveFinishView;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.view.PagedView;
import chat.meme.inke.view.bubble.BubbleLayout;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ksyun.media.player.KSYTextureView;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import app.log.Logger2;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The viewer's live room: plays the stream of the StreamFeed it is started with, joins
 * the room's messaging and tells the server that this user watches (and, on leaving, that the user
 * left). Everything shared with the host's room (messages, gifts, viewers, red envelopes, PK,
 * events) is LiveShowActivity's.
 */
public class AudienceActivity extends LiveShowActivity implements TextureView.SurfaceTextureListener, VideoEvent.EventListener {

    /**
     * Key for the feed in both the intent and the saved instance state.
     */
    private static final String EXTRA_FEED = "extra_feed";
    private static final String EXTRA_SOURCE = "KEY_LIVE_SOURCE";

    // Views, set by AudienceActivity_ViewBinding.
    View message_container;
    KSYTextureView kSYTextureView;
    View controlPanel;
    View casterFollowView;
    ViewGroup rootView;
    MeMeDraweeView roomBgDraweeView;
    FrameLayout container;
    ImageView first_recharge_iv;
    OneWallEntranceView one_wall_recharge_iv;
    LiveFinishView mFinishView;
    PkShowView mPkView;
    SimpleDraweeView switchScreenIv;
    SimpleDraweeView switchScreenWebp;
    ImageView guideFollowIv;
    BubbleLayout guideFollowTipsView;
    BubbleLayout guideGiftTipsView;
    RelativeLayout portraitPanel;
    View reactionWrap;
    TextStickerContainer labelContainer;
    LivePublicSentMessage publicSentMessage;
    View mLiveBackLabel;
    TextView mLiveBackLabelTv;

    private EditText messageText;
    private View inputGroup;

    private VideoPlayer videoPlayer;
    private TextureView videoView;
    private Surface surface;
    private String liveSource;
    /**
     * Page 1 is the room's own page; the PagedView listener keeps this value current.
     */
    private int currentPage = 1;
    /**
     * Set between onRoomStop and onRoomStart; startPlayback does nothing while it is true.
     */
    private boolean roomStopped;
    /**
     * True from the WATCH action until finish posts LEAVE; it is cleared before posting, so LEAVE
     * goes out at most once and only after a WATCH.
     */
    private boolean watching;
    /** Leaving a radio room into the floating window: its voice and messages go on there. */
    private boolean leavingToPip;

    public static Intent newIntent(Context context, StreamFeed feed) {
        return new Intent(context, AudienceActivity.class).putExtra(EXTRA_FEED, feed);
    }

    /**
     * Starting an activity from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
     */
    public static Intent newIntentNewTask(Context context, StreamFeed feed) {
        return newIntent(context, feed).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    public static Intent newIntentWithSource(Context context, StreamFeed feed, String source) {
        return newIntent(context, feed).putExtra(EXTRA_SOURCE, source);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the saved feed, written in onSaveInstanceState, takes priority over
        // the intent's.
        streamFeed = savedInstanceState == null ? (StreamFeed) getIntent().getParcelableExtra(EXTRA_FEED)
                : (StreamFeed) savedInstanceState.getParcelable(EXTRA_FEED);
        // Taken from the intent every time; the intent is kept across recreation.
        liveSource = getIntent().getStringExtra(EXTRA_SOURCE);
        // Without a feed there is no room to show.
        if (streamFeed == null) {
            finish();
            return;
        }
        // A floating window of this room gives the room back; one of another room is closed.
        if (PipManager.getInstance().isShown()) {
            if (PipManager.getInstance().getStreamId() == streamFeed.getStreamId()) {
                PipManager.getInstance().hidePanel();
            } else {
                PipManager.getInstance().destroyPanel();
            }
        }
        setRequestedOrientation(streamFeed.isLandScreenRoom() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_audience);
        // Runs after setContentView, so the bound fields above find their views in this layout.
        ButterKnife.bind(this);

        streamId = streamFeed.getStreamId();
        userId = streamFeed.getUid();
        currentRoomType = streamFeed.newLiveRoomType;
        // Built once per stream id; used by the heartbeat that starts once a usable URL arrives.
        heartBeatParams = new HeartBeatParams(streamId);

        messageText = (EditText) findViewById(R.id.send_message);
        inputGroup = findViewById(R.id.audience_input_group);
        findViewById(R.id.audience_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendMessage();
            }
        });
        // The bullet bar: a bullet (a barrage kind chosen) goes out as a prop, other text as chat.
        LiveManager.getInstance().setActivity(this);
        LiveManager.getInstance().init();
        publicSentMessage.bindActivity(this);
        publicSentMessage.setupEditText();
        publicSentMessage.setOnSentMessageListener(editText -> {
            if (publicSentMessage.isBarrageOn()) {
                publicSentMessage.sendBarrage(editText.getText().toString());
                editText.setText("");
            } else {
                // Chat text is trimmed, while a barrage is sent untrimmed and its field is cleared
                // here.
                sendChatMessage(editText.getText().toString().trim(), editText);
            }
        });
        messageText.setImeOptions(EditorInfo.IME_ACTION_SEND);
        messageText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event) {
                // Other IME actions return false and keep their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    sendMessage();
                    return true;
                }
                return false;
            }
        });

        // The video view goes in at index 0, beneath the container's other children, at full size.
        // Its Surface arrives later, through onSurfaceTextureAvailable.
        videoView = new TextureView(this);
        container.addView(videoView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        videoView.setSurfaceTextureListener(this);

        // The layout may have no paged view, in which case currentPage stays 1.
        if (pagedView != null) {
            pagedView.setPageSwitchListener(new PagedView.PageSwitchListener() {
                @Override
                public void onPageSwitch(View curPageWndView, int newPageIndex) {
                    currentPage = newPageIndex;
                }
            });
        }

        giftPanel = GiftPanel.getInstance(true);
        giftPanel.attach(this, rootView, giftView);
        initGiftPanelViews();
        broadcastStatus = new GiftAnimController(this, giftCon, gifImageView, giftSenderInfoView);
        language = LocaleUtils.getLanguageCode(this);

        initBaseViews();
        init();
        initMessagePanel();
        initLiveViews();
        // VIP entries (push 101) are shown by the VIP animation layer, as in the host's room.
        luckyBagManager = new VipAnimManager(this, vipViewerView, getAnimLayer());
        liveRoomListener.setMessageListener(new MessageListener() {
            @Override
            public void receiveVipViewerMessage(long m, byte t, String msg, long time, int from) {
                // The message arrives as JSON off the main thread. Unparsable text gives null and
                // is dropped; the view work is posted to the UI thread.
                final VipEnterMessage vipMessage = JsonUtils.fromJson(msg, VipEnterMessage.class);
                if (vipMessage == null) {
                    return;
                }
                runOnUiThread(() -> {
                    // Checked again on the UI thread, because the runnable runs later.
                    if (luckyBagManager != null) {
                        luckyBagManager.addMessage(vipMessage);
                    }
                });
            }
        });
        // Fetches the host's profile and fills the header.
        onRoomLoaded();
        updateGiftGuide();
        // What CastActivity starts for the host, started for the viewer: the gift panel gets its
        // room type (which makes its gift pages) and may open, the host's placed labels are
        // mirrored, the host's hour rank shows, and the guest-seat entrance of a group, radio or
        // group video room.
        giftPanel.setRoomType(getRoomType());
        giftPanel.setPanelOpen(true);
        labelMessageManager.setContainer(labelContainer);
        requestHoursRankConfig(userId);
        bindHoursRankCallback();
        initHoursRankStatus(userId, streamId);
        // Exactly one of the three entrance set-ups runs, chosen by the room type.
        if (streamFeed.isGroupChatRoom()) {
            setGroupChatVisibility(View.VISIBLE, currentRoomType);
        } else if (streamFeed.isRadioRoom()) {
            updateGroupChatEntrance(View.VISIBLE, currentRoomType);
        } else {
            updateGroupChatEntranceLayout();
        }

        // The player starts once the stream URL has been translated (onURLTranslated).
        translateUrlThread.notifyTranslated(streamFeed.getStreamUrl());
        // The stream info load runs alongside the URL translation and does not wait for it.
        loadStreamInfo(streamId);
    }

    /**
     * A viewer of a group or radio room, once the room's stream is current, listens on the room's
     * voice channel and has its seats, as CastActivity sets them up for the host; a seat given to the viewer puts the viewer's
     * microphone on air, and leaving it takes it off.
     */
    private void listenToVoiceRoom() {
        // The voice engine is configured before the seat listener can change this client's role.
        AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).configEngine(false, null);
        groupChatView.setListener(new IGroupChatInitListener() {
            @Override
            public void onEmptyChatClick() {
            }

            @Override
            public void onChatClick(ChatRoomResp.RoomMember member, boolean needRemoveRtcView) {
            }

            @Override
            public void onGetGroupChatHeight(int height) {
            }

            @Override
            public void onJoinVoice(boolean isJoin, long uid) {
                // In a radio room, each seat change also adds or removes that guest's view.
                if (isRadioRoom()) {
                    GroupChatManager.getInstance().addRadioGuestView(uid, false, isJoin);
                }
                // Seat changes of other users leave this client's voice role unchanged.
                if (uid == PersonalInfoHandler.getUserInfo().getUid()) {
                    AgoraVoiceLiveEngine.getVoiceLiveEngine(getApplication()).setClientRole(isJoin);
                }
            }
        });
        groupChatView.setupRoom(false, currentRoomType);
        // The token arrives asynchronously and is handed to the seat view.
        new GroupChatTokenPresenter().requestNewToken(groupChatView::setAgoratoken);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(EXTRA_FEED, streamFeed);
    }

    @Override
    public void onURLTranslated(final String url) {
        // The callback may come off the main thread. The isFinishing check drops a URL that
        // arrives after the room was left.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isFinishing()) {
                    return;
                }
                streamFeed.setStreamUrl(url);
                RtmHandler.switchStream(streamFeed.getUid(), streamFeed.getStreamId(), false);
                // the vote asks about the room's current stream and host, which switchStream sets
                VoteManager.getInstance().checkRoomInfo(AudienceActivity.this);
                // This runs before the empty-URL check, so a group or radio room's voice and seats
                // are set up even when there is no URL to play.
                if (streamFeed.isGroupChatRoom() || streamFeed.isRadioRoom()) {
                    listenToVoiceRoom();
                }
                // A null or empty URL is reported as "cdn_error", and none of the steps below
                // runs: no WATCH, no heartbeat, no player start.
                if (TextUtils.isEmpty(url)) {
                    handleStreamStatus("cdn_error", 0);
                    return;
                }
                // The player is created once and reused when a later URL arrives.
                if (videoPlayer == null) {
                    videoPlayer = new VideoPlayer(AudienceActivity.this);
                }
                StreamActionDispatcher.postAction(WatchStreamAction.ACTION_WATCH, streamId, AudienceActivity.this);
                watching = true;
                startHeartBeat();
                if (agentManager != null) {
                    agentManager.refreshAgentData();
                }
                // If the Surface is not ready yet, this returns, and onSurfaceTextureAvailable
                // starts playback later.
                startPlayback();
            }
        });
    }

    private void startPlayback() {
        if (videoPlayer == null || surface == null || roomStopped) {
            return;
        }
        // The display is set even on a running player, so a new Surface after the texture was
        // recreated is picked up before the early return below.
        videoPlayer.setDisplay(surface);
        if (videoPlayer.isPlaying()) {
            return;
        }
        videoPlayer.setEventListener(this);
        videoPlayer.setStreamUrl(streamFeed.getStreamUrl(), false);
        videoPlayer.start();
    }

    private void releasePlayer() {
        if (videoPlayer != null) {
            // The player is stopped, detached and released, then nulled, so startPlayback ignores
            // it; a later URL creates a new one.
            videoPlayer.stop();
            videoPlayer.setEventListener(null);
            videoPlayer.release();
            videoPlayer = null;
        }
    }

    @Override
    public void onVideoEvent(int event) {
        // Player events are only logged here.
        Logger2.d("audience video event: " + event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the new texture; if the player already exists, playback starts now.
        surface = new Surface(surfaceTexture);
        startPlayback();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // The Surface is released and detached from the player, so nothing renders into the
        // destroyed texture. Returning true lets the TextureView release the SurfaceTexture
        // itself.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (videoPlayer != null) {
            videoPlayer.setDisplay((Surface) null);
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }

    // ---- LiveShowActivity's abstract members

    @Override
    public int getRoomType() {
        // -1 until a feed is set.
        return streamFeed == null ? -1 : streamFeed.newLiveRoomType;
    }

    @Override
    public View getRootView() {
        return rootView;
    }

    /**
     * Shows the host's name, account and portrait from the host's profile (again when the host's
     * medal changes), as CastActivity shows the host's own.
     */
    @Override
    protected void onRoomLoaded() {
        updateFollowButton();
        // The request runs on an io thread and its result is delivered on the main thread, where
        // views can be touched.
        FpnnClient.getUserInfo(this, LifeCycleEvent.ON_DESTROY, Schedulers.io(), AndroidSchedulers.mainThread(),
                new UserInfoParams(getLiveUid()), new SimpleSubscriber<ObjectReturn<UserInfo>>(this) {
                    @Override
                    public void onNext(ObjectReturn<UserInfo> response) {
                        super.onNext(response);
                        UserInfo info = response.getReturnObject(UserInfo.class);
                        // A missing profile, or a room already being left, ends the callback
                        // without touching the views.
                        if (info == null || isFinishing()) {
                            return;
                        }
                        if (!TextUtils.isEmpty(info.getPortraitUrl())) {
                            ImageLoader.with(portraitView).load(info.getPortraitUrl());
                        } else {
                            ImageLoader.with(portraitView).load(R.drawable.default_head);
                        }
                        setCasterName(info.getNickName());
                        // A custom id is shown when set, otherwise the numeric uid. For example,
                        // uid 12345 with no custom id shows "12345", flagged false.
                        String custom = TextUtils.isEmpty(info.getCustomId()) ? String.valueOf(info.getUid()) : info.getCustomId();
                        showCastAccount(custom, !TextUtils.isEmpty(info.getCustomId()));
                    }
                });
    }

    @Override
    protected void onLoadingManager(NiceLiveRoomActManager loadingManager) {
        super.onLoadingManager(loadingManager);
        // Room activities are loaded after the base class has handled the manager.
        loadingManager.loadRoomActs();
    }

    /**
     * A guest seat in a group video room takes over the picture: the stream pauses while this user
     * sits in the seat (onRoomStop) and plays again when the user leaves it (onRoomStart).
     */
    @Override
    public void onRoomStart() {
        roomStopped = false;
        // startPlayback still also needs a player and a Surface.
        startPlayback();
    }

    @Override
    public void onRoomStop() {
        roomStopped = true;
        if (videoPlayer != null) {
            // The player is stopped but not released. After a stop it is no longer playing, so
            // onRoomStart gives the same player its URL again and restarts it.
            videoPlayer.stop();
        }
    }

    @Override
    public void onRoomResume() {
        if (casterFollowView != null) {
            // The follow button shows only while the host is not followed.
            casterFollowView.setVisibility(isFollowed() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    protected void handleMessage(Message msg) {
    }

    @Override
    void requestRedPackage() {
        UserInfo info = PersonalInfoHandler.getUserInfo();
        RedPackageManager.getInstance().setActivity(this);
        // The red envelope config is loaded for the viewer's own region.
        RedPackageManager.getInstance().loadRegionConfig(info.region);
    }

    @Override
    public long getStreamFeedId() {
        return streamFeed == null ? -1 : streamFeed.getStreamId();
    }

    @Override
    public long getLiveUid() {
        // 0 without a feed, whereas getStreamFeedId gives -1.
        return streamFeed == null ? 0 : streamFeed.getUid();
    }

    @Override
    public boolean isCast() {
        return false;
    }

    /**
     * A room moderator (agent) may kick a viewer out or (un)ban their chat; the card's Report (the
     * host's card, or any card to a plain viewer) reports the user.
     */
    @Override
    public void doManageUser(final UserInfo user) {
        if (user == null) {
            return;
        }
        // The Report card is shown instead of moderation when there is no agent manager, when this
        // user is not an agent, or when the target is the host.
        if (agentManager == null || !agentManager.isAgent(LoginSession.getUid()) || user.getUid() == getLiveUid()) {
            userInfoDialog.showReport();
            return;
        }
        final boolean banned = agentManager.isBanned(user.getUid());
        // Item 0 toggles the ban, with its label taken from the current state; item 1 kicks the
        // user.
        String[] items = new String[]{getString(banned ? R.string.unban_post : R.string.ban_post), getString(R.string.tip_tick_out)};
        new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (which == 0) {
                    // Passing !banned flips the user's state: a banned user is unbanned, and the
                    // other way round.
                    setUserBanned(!banned, user.getUid());
                } else {
                    kickUser(user);
                }
            }
        }).show();
    }

    /** "@" on a user card: the bar opens with the name, and the message sent from it mentions that user. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAtMessageEvent(Events.NamedTimeEvent atEvent) {
        // For the name "Ann" this gives "@Ann "; the trailing space separates the mention from the
        // text typed after it.
        String mention = "@" + atEvent.name + " ";
        publicSentMessage.showWithText(mention);
        publicSentMessage.bindNamedTimeEvent(atEvent, mention);
    }

    // ---- members the room's other classes call

    public void hideGiftView() {
        // Closes the panel only when one exists.
        if (giftPanel != null) {
            closeGiftPanel();
        }
    }

    /** Shows the gift tip until the user has opened the gift panel once. */
    public void updateGiftGuide() {
        if (guideGiftTipsView == null) {
            return;
        }
        guideGiftTipsView.setVisibility(SettingsHandler.isFirstGiftClick() ? View.GONE : View.VISIBLE);
    }

    public void clearGuideFlagIfDone() {
        // The follow tips are hidden only once the gift guide is done and the host is also
        // followed.
        if (SettingsHandler.isFirstGiftClick()) {
            if (guideGiftTipsView != null) {
                guideGiftTipsView.setVisibility(View.GONE);
            }
            if (guideFollowTipsView != null && isFollowed()) {
                guideFollowTipsView.setVisibility(View.GONE);
            }
            if (guideFollowIv != null && isFollowed()) {
                guideFollowIv.setVisibility(View.GONE);
            }
        }
    }

    /** True while the room's own page (not the info page) is shown. */
    public boolean isInRoomPage() {
        return currentPage == 1;
    }

    // ---- click handlers, bound by AudienceActivity_ViewBinding

    void clickHandler(View view) {
        if (view.getId() == R.id.btn_wish) {
            showMyWishTask();
        }
    }

    public void sendMessageButtonClicked() {
        // Guests get the login prompt instead of the input bar.
        if (LoginSession.isGuest()) {
            requestLogin(LoginAction.SEND_MSG);
            return;
        }
        disablePagedView();
        inputGroup.setVisibility(View.VISIBLE);
        messageText.requestFocus();
        // The keyboard is requested 200 ms later, so the newly shown field is laid out and focused
        // when the request is made.
        messageText.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(messageText, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 200);
    }

    private void sendMessage() {
        // The text is trimmed, and the bar is hidden whatever the send does.
        sendChatMessage(messageText.getText().toString().trim(), messageText);
        hideInput();
    }

    @Override
    protected void hideInput() {
        super.hideInput();
        // The input group is hidden after the base class's handling.
        if (inputGroup != null) {
            inputGroup.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackAction() {
        super.onBackAction();
        // Back also closes the input bar when it is open.
        if (inputGroup != null && inputGroup.getVisibility() == View.VISIBLE) {
            hideInput();
        }
    }

    void followCaster() {
        if (LoginSession.isGuest()) {
            requestLogin(LoginAction.FOLLOW_CAST);
            return;
        }
        // The follow is tagged with the "live_room" source; its result arrives as a
        // UserResultEvent in onFollowResult.
        PersonalInfoHandler.followWithSource(new FollowParams(getLiveUid()), null, "live_room", null);
    }

    void followCaster2() {
        followCaster();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowResult(Events.UserResultEvent event) {
        // Reacts only to a successful follow of this room's host.
        if (event.uid == getLiveUid() && event.success) {
            if (casterFollowView != null) {
                casterFollowView.setVisibility(View.GONE);
            }
            updateFollowButton();
            clearGuideFlagIfDone();
        }
    }

    void firstRechargeOnClick(View view) {
        // The config is fetched asynchronously. On success, the dialog gets the room's stream and
        // host ids with isInner true; on failure, a toast is shown.
        FirstChargeManager.fetchFirstChargeConfig(this, (success, response) -> {
            if (success) {
                UserFirstRechargeDialogFragment dialog = new UserFirstRechargeDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putBoolean("isInner", true);
                bundle.putParcelable("data", response);
                bundle.putLong("streamId", streamId);
                bundle.putLong("streamUid", userId);
                dialog.setArguments(bundle);
                dialog.showDialog(this);
            } else {
                MemeToast.makeText(this, R.string.valentine_no_firstdeposit_chance, Toast.LENGTH_LONG).show();
            }
        });
    }

    public void onclickSwitchScreen() {
        setRequestedOrientation(isPortrait() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    void onClickSwitchScreenWebp() {
        onclickSwitchScreen();
    }

    /**
     * Leaves the room: the server is told, then the player and the room are released. A radio room
     * goes on playing in a floating window when the app may draw over other apps; the
     * window tells the server when it is closed.
     */
    void leaveLiveRoom() {
        setExitSource("leave");
        // Before Android M, overlay drawing needs no runtime grant; from M on, the user must have
        // allowed it. Without it, a radio room simply closes.
        if (streamFeed.isRadioRoom() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this))) {
            leavingToPip = true;
            // The window gets an intent back to this room; reopening it with the same stream id
            // hides the window again in onCreate.
            PictureInPictureService.start(this, PipFactory.TYPE_RADIO, streamFeed.getStreamId(), streamFeed.getPortraitUrl(),
                    streamFeed.getCoverUrl(), streamFeed.getTitle(), streamFeed.getNickname(), newIntent(this, streamFeed));
        }
        finish();
    }

    @Override
    protected boolean isAudioOnly() {
        // Audio-only is reported only once leaving into the floating window has been decided.
        return leavingToPip;
    }

    @Override
    public void finish() {
        // LEAVE is skipped when leaving into the floating window.
        if (watching && !leavingToPip) {
            watching = false;
            StreamActionDispatcher.postAction(WatchStreamAction.ACTION_LEAVE, streamFeed.getStreamId(), this);
            suspendRtm();
        }
        // releasePlayer nulls the player, so calling it here and again in onDestroy or
        // exitLiveRoom does nothing the second time.
        releasePlayer();
        releaseResources();
        super.finish();
    }

    @Override
    public void exitLiveRoom() {
        super.exitLiveRoom();
        releasePlayer();
        if (mFinishView != null) {
            // Status 3: the host ended the live; the view loads the summary and offers to follow.
            mFinishView.bindData(streamFeed.getStreamId(), streamFeed.getUid(), streamFeed.getCoverUrl(), 3, null);
            mFinishView.setVisibility(View.VISIBLE);
        }
        // The bottom buttons are hidden once the finish view is shown.
        setBottomButtonsVisible(false);
    }

    @Override
    protected void onDestroy() {
        // The player is released before super, which also covers a destroy without finish; after
        // finish the call does nothing.
        releasePlayer();
        super.onDestroy();
    }
}

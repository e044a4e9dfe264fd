/*
 * Runs a viewer's live quiz room: it plays a stream, carries room chat and control messages over
 * RTM, and shows the question, answer, elimination, late-entry and win overlays that HQPresenter
 * asks for through IHQView. onCreate reads the StreamFeed and hands its URL to TranslateURLThread,
 * and onURLTranslated then creates the VideoPlayer. startPlayback is called from the surface
 * callbacks and from onURLTranslated, and only the call that finds both a player and a display
 * target starts playback, the watch request and the heartbeat. Group pushes arrive in
 * RtmPushReceiver, are deduplicated, and are routed by message type to the chat cache, the viewer
 * counter, agent bookkeeping or room control. releaseResources tears the room down and runs before
 * every exit path that finishes the activity, and share flows record a pending destination that
 * onResume reports once.
 */
package chat.meme.inke.activity;

import app.log.Logger2;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.DateFormats;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.agent.AgentLiveControlManager;
import chat.meme.inke.agent.ILiveControlCallback;
import chat.meme.inke.agent.ILiveControlManager;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.NetworkReport;
import chat.meme.inke.bean.parameter.HeartBeatParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.LiveStreamSummary;
import chat.meme.inke.bean.response.LiveStreamSummary2;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.PingInfo;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.cache.ReactionMessageCache;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.hq.HQPresenter;
import chat.meme.inke.hq.IHQView;
import chat.meme.inke.hq.model.HQData;
import chat.meme.inke.hq.model.HQReviveResponse;
import chat.meme.inke.hq.ui.HQAnswerDialogView;
import chat.meme.inke.hq.ui.HQDialogVisibilityListener;
import chat.meme.inke.hq.ui.HQEliminateDialogView;
import chat.meme.inke.hq.ui.HQLateTipsDialogView;
import chat.meme.inke.hq.ui.HQQuestionDialogView;
import chat.meme.inke.hq.ui.HQWinDialogView;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.BroadcastGroupCallback;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.LiveViewerInfo;
import chat.meme.inke.rtm.LiveActionMessage;
import chat.meme.inke.rtm.RoomStatsMessage;
import chat.meme.inke.rtm.ViewerInfo;
import chat.meme.inke.rtm.ViewerListMessage;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ScreenUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.view.HQNumbersDialog;
import chat.meme.inke.view.HQWinnerDialog;
import chat.meme.inke.view.ReactionView;
import chat.meme.inke.view.ShareBottomView;
import chat.meme.inke.view.SoftKeyboardStateHelper;
import chat.meme.inke.view.MemeToast;
import chat.meme.inke.wxapi.WXEntryActivity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.thrift.TException;
import com.obterex.RTMClient;
import com.obterex.rtmGatedPushService;
import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoPlayer;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Besides being the quiz view, this activity receives video surface events, translated stream
 * URLs, agent and ban updates from AgentLiveControlManager, and batches of chat messages from
 * ReactionMessageCache, so most of its state is shared between these callbacks.
 */
public class HQLiveRoomActivity extends BaseActivity implements SurfaceHolder.Callback, TextureView.SurfaceTextureListener, TranslateURLThread.OnURLTranslatedListener, ILiveControlCallback, ReactionMessageCache.MessageConsumer, IHQView, VideoEvent.EventListener {

    public final static boolean DEBUG = false;
    public final static String MYTAG = "";
    public final static String TAG = "";

    /**
     * Upper bound on the dedup set below; once more than 50 ids are stored, the oldest one is
     * evicted.
     */
    private final static int MAX_CACHED_IDS = 50;
    public ReactionMessageCache messageCache;
    /**
     * Static, so one heartbeat timer is shared by every instance of this activity; onCreate
     * releases any timer left by a previous instance before this one starts its own.
     */
    protected static FlexibleTimer heartBeatTimer;
    protected SoftKeyboardStateHelper keyboardHelper;
    protected RtmPushReceiver pushReceiver;
    public StreamFeed streamFeed;
    HQWinnerDialog winnerDialog;
    HQNumbersDialog numbersDialog;
    /**
     * Holds a live-end message that arrived while the activity was not resumed; onStart shows it
     * so the finish screen is not opened from the background.
     */
    protected RoomStatsMessage pendingLiveEnd;
    protected AgentLiveControlManager agentController;
    /**
     * Resolves the feed's stream URL; its result arrives in onURLTranslated, which is where the
     * player is created.
     */
    TranslateURLThread urlTranslator = null;
    @BindView(com.helpshift.R.id.text)
    ViewGroup editTextGroup;
    @BindView(R.id.keyboard_pad)
    View keyboard_pad;
    @BindView(R.id.send_message)
    public EditText messageText;
    @BindView(R.id.send_msg_iv)
    View sendMsgIv;
    @BindView(R.id.videoview_surface)
    TextureView videoView;
    /**
     * The runnable currently entitled to repost itself; replacing it makes any older copy stop on
     * its next run.
     */
    private Runnable heartBeatRunnable;
    /**
     * Surface built from the TextureView's SurfaceTexture; startPlayback prefers it over the
     * SurfaceHolder when both exist.
     */
    private Surface surface;
    /**
     * Share data for the room, loaded by loadStreamInfo; every share method returns early while it
     * is still null.
     */
    private StreamInfo streamInfo;
    private HQPresenter presenter;
    @BindView(R.id.audience_num)
    TextView audienceNum;

    @BindView(R.id.audience_num_iv)
    ImageView audienceNumIv;
    @BindView(R.id.resurrection_num)
    TextView resurrectionNum;
    @BindView(R.id.resurrection_num_iv)
    ImageView resurrectionNumIv;
    @BindView(R.id.btn_show_more_msg)
    View btnShowMoreMsg;
    @BindView(R.id.tv_show_more_msg)
    TextView tvShowMoreMsg;

    @BindView(R.id.reaction_view)
    ReactionView reactionView;

    @BindView(R.id.cover_placeholder)
    MeMeDraweeView blurImageView;

    @BindView(R.id.root_view)
    View rootView;

    @BindView(R.id.audience_follow_view)
    View followView;
    @BindView(R.id.btn_share)
    ImageView shareIv;
    @BindView(R.id.bottom_share_view)
    ShareBottomView shareBottomView;
    @BindView(R.id.bg_mask)
    View bgMaskView;

    @BindView(R.id.hq_question_dialog_view)
    HQQuestionDialogView hqQuestionDialogView;
    @BindView(R.id.hq_answer_dialog_view)
    HQAnswerDialogView hqAnswerDialogView;
    @BindView(R.id.hq_eliminate_dialog_view)
    HQEliminateDialogView hqEliminateDialogView;
    @BindView(R.id.hq_late_tips_dialog_view)
    HQLateTipsDialogView hqLateTipsDialogView;
    @BindView(R.id.hq_win_dialog_view)
    HQWinDialogView hqWinDialogView;

    @BindView(R.id.record_enter_iv)
    MeMeDraweeView recordEnterIv;

    @BindView(R.id.btn_leave)
    ImageButton buttonLeaveRoom;

    /**
     * 当前分享目的地
     */
    private ShareBottomViewManager.ShareDestination shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;

    /**
     * Insertion-ordered set of recent push ids used to drop duplicate deliveries.
     * removeEldestEntry runs after each add, so when the 51st id is added the first one is removed
     * and the set keeps the 50 newest.
     */
    private Set<String> recentMessageIds = Collections.newSetFromMap(
            new LinkedHashMap<String, Boolean>() {
                @Override
                protected boolean removeEldestEntry(Map.Entry<String, Boolean> eldest) {
                    return size() > MAX_CACHED_IDS;
                }
            });

    /**
     * Room entry time in epoch milliseconds, sent with every "live_room_watching" trace event.
     */
    private long startTime;

    @Override
    public void processMessages(List<ChatMessage2> messages) {
        // Copies the batch so the posted runnable works on its own list, unaffected by later
        // changes to the caller's list; the copy is cleared once it is handed to reactionView or
        // dropped.
        final List<ChatMessage2> tmp = new ArrayList<>();
        tmp.addAll(messages);
        // The view update runs on the main handler; if the activity is finishing or the view is
        // gone, the batch is discarded.
        StreamingApplication.mainHandler.post(() -> {
            if (!isFinishing() && reactionView != null) {
                reactionView.addPendingList(tmp);
                tmp.clear();
            } else {
                //界面销毁了，不接消息了
                tmp.clear();
            }
        });
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // A new SurfaceTexture gives playback a display target; startPlayback starts only if the
        // player already exists.
        surface = new Surface(surfaceTexture);
        startPlayback();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        // Releases and clears the surface, then points the player at the now-null field so it
        // stops drawing to the released surface.
        if (surface != null) {
            surface.release();
            surface = null;
        }
        if (videoPlayer != null) {
            videoPlayer.setDisplay(surface);
        }
        // Returning true tells TextureView that this listener has handled releasing the
        // SurfaceTexture.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Repeated callbacks for the same holder are ignored, so the layout is resized and
        // playback attempted only once per holder.
        if (mSurfaceHolder == holder)
            return;
        this.mSurfaceHolder = holder;
        ViewGroup.LayoutParams lp = videoView.getLayoutParams();
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(this);
        if (displayMetrics == null)
            return;
        // Stretches the video view to the full display size before trying to start playback.
        lp.width = displayMetrics.widthPixels;
        lp.height = displayMetrics.heightPixels;
        videoView.setLayoutParams(lp);

        Logger2.d("surfaceCreated, mVideoPlayer!=null: %b", videoPlayer != null);
        startPlayback();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only a different holder replaces the stored one and is passed to the player as its new
        // display.
        if (mSurfaceHolder != holder) {
            Logger2.d("surfaceDestroyed");
            mSurfaceHolder = holder;
            if (videoPlayer != null)
                videoPlayer.setDisplay(mSurfaceHolder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        Logger2.d("surfaceDestroyed, mVideoPlayer!=null: %b", videoPlayer != null);
        // Clears the stored holder so startPlayback will no longer pick it as a display target.
        mSurfaceHolder = null;
        if (videoPlayer != null)
            videoPlayer.setDisplay(holder);
    }

    @Override
    public void onURLTranslated(final String realURL) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // The callback may arrive after the user left; a finishing activity ignores the
                // result.
                if (isFinishing()) {
                    return;
                }
                if (videoView.getVisibility() != View.VISIBLE) {
                    videoView.setVisibility(View.VISIBLE);
                }

                // The translated URL replaces the feed's URL, and startPlayback later reads it
                // from the feed.
                streamFeed.setStreamUrl(realURL);

                //直播流ID变了，需要重新设置一次
                RtmHandler.switchStream(streamFeed.getUid(),
                        streamFeed.getStreamId(),
                        false);

                //初始化videoPlayer
                videoPlayer = new VideoPlayer(HQLiveRoomActivity.this);

                // A fresh VideoPlayer is created on every translation; the existing-player check
                // in startPlayback only decides whether playback is started again.
                Logger2.d("StartLive 开始播放2 hasSurface: %b  ->  %s", mSurfaceHolder != null, realURL);

                Logger2.d("setStreamId streamFeed.getUid(): %d  streamFeed.getStreamId():  %d",
                        streamFeed.getUid(),
                        streamFeed.getStreamId());

                // Playback starts here only if a surface or holder already exists; otherwise the
                // later surface callback starts it.
                startPlayback();

                //Caching agent and banned info.
                agentController.refreshAgentData();

                // Watching heartbeat for tracing: each run logs a "live_room_watching" event with
                // startTime, liveIndex and liveSource, then reposts itself every 60 * 1000 = 60000
                // ms.
                heartBeatRunnable = new Runnable() {

                    @Override
                    public void run() {
                        if (StreamingApplication.mainHandler == null) {
                            return;
                        }
                        // Removing pending copies of itself first keeps a single scheduled
                        // instance even if the runnable was posted more than once.
                        StreamingApplication.mainHandler.removeCallbacks(this);

                        // If onURLTranslated ran again, the field now holds a newer runnable, so
                        // this older one neither traces nor reposts and the chain ends; a
                        // finishing activity ends it too.
                        if (heartBeatRunnable == this && !HQLiveRoomActivity.this.isFinishing()) {
                            TraceUtils.traceCustomEvent("live_room_watching",
                                    streamFeed.getUid(),
                                    streamFeed.getStreamId(),
                                    String.valueOf(liveIndex),
                                    "",
                                    startTime,
                                    liveSource);

                            StreamingApplication.mainHandler.postDelayed(this, 60 * 1000);
                        }
                    }
                };
                // The first trace is posted immediately; later ones follow at the 60-second
                // interval.
                if (StreamingApplication.mainHandler != null) {
                    StreamingApplication.mainHandler.post(heartBeatRunnable);
                }
            }
        });

    }

    @SuppressWarnings("MagicConstant")
    @Override
    public void onVideoEvent(int eventCode) {
        Map data = new HashMap();
        data.put("status", String.valueOf(eventCode));
        data.put("stream-id", String.valueOf(streamFeed.getStreamId()));
        Logger2.d("onVideoEvent event code: %d", eventCode);
        // Each code is recorded to RumMonitor under the label written beside it; the error cases
        // also reveal the blurred cover and send a NetworkReport marked as coming from a viewer.
        switch (eventCode) {
            case 5:
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("STREAM_BUFFERING");
                break;
            case 3:
                // The no-network toast is shown at most once until a code 6 event clears
                // networkErrorShown, so repeated errors do not stack toasts.
                if (!NetworkUtils.isNetworkConnected() && !networkErrorShown) {
                    new MemeToast(StreamingApplication.getInstance(), StreamingApplication.getInstance().getString(R.string
                            .cast_network_state)).show();
                    networkErrorShown = true;
                }
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("NETWORK_ERROR");
                if (blurImageView != null)
                    blurImageView.setVisibility(View.VISIBLE);
                NetworkReport report = new NetworkReport("NETWORK_ERROR");
                report.addExtraData("isStreamer", "false");
                reportNetwork(report);
                break;
            case 6:

                // Code 6 resets the toast flag, makes sure the video is visible and hides the
                // blurred cover, dropping its bitmap.
                if (networkErrorShown) {
                    networkErrorShown = false;
                }
                if (videoView != null && videoView.getVisibility() != View.VISIBLE) {
                    videoView.setVisibility(View.VISIBLE);
                }
                RumMonitor.startTrace("VideoEvent.STREAM_CONTINUE", 0).onSuccess(0);
                if (blurImageView != null && blurImageView.getVisibility() != View.GONE) {
                    blurImageView.setImageBitmap(null);
                    blurImageView.setVisibility(View.GONE);
                }
                break;
            case 106:
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("DEC_BITRATE");
                break;
            case 100:
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("NETWORK_UNREACH");
                if (blurImageView != null)
                    blurImageView.setVisibility(View.VISIBLE);
                NetworkReport streamerReport = new NetworkReport("NETWORK_UNREACH");
                streamerReport.addExtraData("isStreamer", "false");
                reportNetwork(streamerReport);
                break;
            case 101:
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("LOW_BANDWIDTH");
                // Codes 101 and 102 both show the viewer's own bad-network toast before reporting.
                showMyBadNetworkToast();
                NetworkReport networkReport = new NetworkReport("LOW_BANDWIDTH");
                networkReport.addExtraData("isStreamer", "false");
                reportNetwork(networkReport);
                break;
            case 102:
                RumMonitor.startTrace("VideoEvent.NETWORK_ERROR", 0).onFailed("BAD_BANDWIDTH");
                showMyBadNetworkToast();
                NetworkReport networkReport1 = new NetworkReport("BAD_BANDWIDTH");
                networkReport1.addExtraData("isStreamer", "false");
                reportNetwork(networkReport1);
                break;
        }

    }

    public static Intent createIntent(Context context, StreamFeed streamFeed) {

        // The feed travels under "extra_feed", the key readIntent and onSaveInstanceState also
        // use; the flags make Android reuse an existing task entry for this activity instead of
        // stacking a second one.
        return new Intent(context, HQLiveRoomActivity.class)
                .putExtra("extra_feed", streamFeed)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Captured before anything else so the watching traces measure from room entry.
        startTime = System.currentTimeMillis();
        // 释放心跳timer
        releaseHeartBeatTimer();

        enableTranslucentStatusBar();

        // A fresh launch reads the intent, while a recreated activity restores feed and source
        // from the bundle written in onSaveInstanceState.
        if (savedInstanceState == null) {
            readIntent(getIntent());
        } else {
            streamFeed = savedInstanceState.getParcelable("extra_feed");
            liveSource = savedInstanceState.getString("KEY_LIVE_SOURCE");
        }
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        // Without a feed or the web config the room cannot run, so the activity finishes before
        // inflating any view; readIntent may already have called finish, and this return also
        // keeps the code below from running with a null feed.
        if (streamFeed == null
                || systemConfig == null
                || systemConfig.configData == null
                || systemConfig.configData.web == null) {

            finish();
            return;
        }

        Logger2.d("streamFeed: " + streamFeed.toString());

        setContentView(R.layout.activity_hq_liveroom);
        ButterKnife.bind(this);
        setStatusBarViewEnabled(false);

        showBlurCover(streamFeed);

        // The agent controller is built before the URL is translated because onURLTranslated calls
        // refreshAgentData on it.
        agentController = new AgentLiveControlManager(this, this);
        urlTranslator = new TranslateURLThread(this);
        // Starts URL translation; the player is created later in onURLTranslated, not here.
        urlTranslator.notifyTranslated(streamFeed.getStreamUrl());
        // The message cache must exist before showEntranceMessage and any push handler enqueues
        // chat lines.
        messageCache = new ReactionMessageCache(this);
        videoView.setSurfaceTextureListener(this);
        // Sizes the video view to 16:9 before the first frame arrives; see adjustVideoLayout.
        adjustVideoLayout();

        // 显示后台欢迎信息
        showEntranceMessage();

        // Lets ReactionView drive the "new messages" button without knowing its view type.
        reactionView.setAttachedShowMoreView(new ReactionView.ShowMoreViewInfo() {
            @Override
            public int getVisibility() {
                return btnShowMoreMsg.getVisibility();
            }

            @Override
            public void setVisibility(int visibility) {
                btnShowMoreMsg.setVisibility(visibility);
            }

            @Override
            public void update(int newMsgCount) {
                String fmt = getString(R.string.fmt_new_msg);
                // Counts above 99 are capped in the label: 7 shows as "7", 150 shows as "99+".
                tvShowMoreMsg.setText(String.format(fmt, newMsgCount > 99 ? "99+" : String.valueOf(newMsgCount)));
            }
        });

        pushReceiver = new RtmPushReceiver();

        // The presenter polls for quiz state and calls back into this activity through the IHQView
        // methods below.
        presenter = new HQPresenter(streamFeed, this);

        presenter.startPolling();

        loadHqInfo();

        // liveIndex is always read from the launch intent, even when feed and source were restored
        // from a bundle.
        liveIndex = getIntent().getIntExtra("KEY_LIVE_IDX", -1);

        // 直播间源统计
        TraceUtils.traceCustomEvent("guess_room_in",
                streamFeed.getUid(),
                streamFeed.getStreamId(),
                "",
                "",
                0,
                liveSource);

        // 隐藏关注按钮
        if (isFollowed()) {
            followView.setVisibility(View.GONE);
        }

        // Fetches share and result info; until it arrives streamInfo stays null and share actions
        // do nothing.
        loadStreamInfo(streamFeed.getStreamId());

        hqQuestionDialogView.setStreamId(streamFeed.getStreamId());

        // All five overlays share one listener, so the mask and the controls react the same way to
        // any of them.
        hqQuestionDialogView.setHqDialogVisibilityListener(dialogVisibilityListener);
        hqAnswerDialogView.setHqDialogVisibilityListener(dialogVisibilityListener);
        hqEliminateDialogView.setHqDialogVisibilityListener(dialogVisibilityListener);
        hqLateTipsDialogView.setHqDialogVisibilityListener(dialogVisibilityListener);
        hqWinDialogView.setHqDialogVisibilityListener(dialogVisibilityListener);

        // The registration check avoids registering twice if onCreate runs again on the same
        // instance.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        // Chat input is capped at 400 characters.
        messageText.setFilters(new android.text.InputFilter[]{
                new android.text.InputFilter.LengthFilter(400)});
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver may be recreated here, and it is registered with the RTM push dispatcher on
        // every start and removed in onStop.
        if (pushReceiver == null) {
            pushReceiver = new RtmPushReceiver();
        }
        // A live end that arrived while paused is shown now; showLiveEnd finishes the activity.
        if (this.pendingLiveEnd != null) {
            Logger2.d("onStart rtmLiveEnd : %s", pendingLiveEnd.toString());
            showLiveEnd(this.pendingLiveEnd);
        }
        // 开启常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Pushes are only received between onStart and onStop.
        RtmHandler.getPushDispatcher().registerListener(pushReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //微信是否需要单独处理
        switch (shareDestination) {
            // For these three destinations the app cannot learn the outcome, so coming back to the
            // room counts as success: the share message and report are sent and the destination
            // reset to CopyLink, which the switch ignores, so the next resume reports nothing.
            case Twitter:
                sendShareMessage("Twitter");
                new MemeToast(this, getString(R.string.share_success)).show();
                ShareUtil.reportShareSuccess(0, "Twitter");
                shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
                break;
            case LINE:
                sendShareMessage("LINE");
                new MemeToast(this, getString(R.string.share_success)).show();
                ShareUtil.reportShareSuccess(0, "LINE");
                shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
                break;
            case Instagram:
                sendShareMessage("Instagram");
                new MemeToast(this, getString(R.string.share_success)).show();
                ShareUtil.reportShareSuccess(0, "Instagram");
                shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
                break;
            // The two WXEntryActivity cases only report when it confirms the share; the
            // destination is reset either way.
            case WeChatSession:
                if (WXEntryActivity.isShareSucceeded()) {
                    sendShareMessage("Wechat");
                    ShareUtil.reportShareSuccess(0, "Wechat");
                }
                shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
                break;
            case WeChatTimeline:
                if (WXEntryActivity.isShareSucceeded()) {
                    sendShareMessage("Wechat Timeline");
                    ShareUtil.reportShareSuccess(0, "Wechat Timeline");
                }
                shareDestination = ShareBottomViewManager.ShareDestination.CopyLink;
                break;
        }

        // 连接RTM
        RtmHandler.connectIfNeeded();

        // The keyboard helper is created once, on the first resume, and its listener hides the
        // input bar when the keyboard closes.
        if (keyboardHelper == null) {
            keyboardHelper = new SoftKeyboardStateHelper(rootView);
            keyboardHelper.addListener(keyboardListener);
        }

        // resumed2 decides whether a live end is shown immediately or deferred to onStart.
        this.resumed2 = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.resumed2 = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops receiving pushes while not visible; messages sent meanwhile are not replayed by
        // this class.
        if (pushReceiver != null) {
            RtmHandler.getPushDispatcher().removeListener(pushReceiver);
        }

        // Lets the screen sleep again once the room is not visible.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Releases the chat cache, the keyboard listener, the stream action dispatcher, the
        // presenter's polling and the EventBus registration.
        if (messageCache != null) {
            messageCache.release();
        }

        if (keyboardHelper != null) {
            keyboardHelper.removeListener(keyboardListener);
        }

        StreamActionDispatcher.quit();

        if (presenter != null) {
            presenter.onDestroy();
        }

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        Logger2.e("onLowMemory");
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        // Under memory pressure both optional dialogs are dismissed and dropped; dismiss errors
        // are swallowed, and the fields are nulled so the dialogs are recreated when needed.
        if (winnerDialog != null) {
            try {
                winnerDialog.dismiss();
            } catch (Exception e) {
            }
            winnerDialog = null;
        }
        if (numbersDialog != null) {
            try {
                numbersDialog.dismiss();
            } catch (Exception e) {
            }
            numbersDialog = null;
        }

        Logger2.i("onTrimMemory:" + level);
    }

    @Override
    public void onBackPressed() {
        // Back never leaves directly; it goes through the same confirmation as the leave button.
        leaveLiveRoom();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the feed and the non-empty live source under the keys onCreate restores from.
        outState.putParcelable("extra_feed", streamFeed);
        if (!TextUtils.isEmpty(liveSource))
            outState.putString("KEY_LIVE_SOURCE", liveSource);
    }

    @OnClick(R.id.btn_leave)
    public void leaveLiveRoom() {
        // The same listener serves both buttons; only the positive button releases resources and
        // finishes, the negative one just closes the dialog.
        setRightImageClickListener(new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int type) {
                dialogInterface.dismiss();
                if (type == AlertDialog.BUTTON_POSITIVE) {
                    releaseResources();
                    finish();
                }
            }
        });
    }

    @OnClick(R.id.btn_show_more_msg)
    public void onShowMoreMsgClick() {
        reactionView.scrollToBottom();
    }

    @OnClick({R.id.audience_num, R.id.audience_num_iv})
    public void onNumClick() {
        // The dialog is kept in a field so onTrimMemory and the overlay listener can dismiss it.
        numbersDialog = new HQNumbersDialog(streamFeed);
        numbersDialog.showDialog(this);
        try {
            // The trace needs the count as an int; if the label is not a plain integer, parseInt
            // throws and only the trace is skipped.
            int num = Integer.parseInt(audienceNum.getText().toString());
            TraceUtils.traceCustomEvent(
                    "current_online_click",
                    streamFeed.getUid(),
                    streamFeed.getStreamId(),
                    "",
                    "",
                    num,
                    "");
        } catch (Exception e) {
        }

    }

    @OnClick({R.id.resurrection_num, R.id.resurrection_num_iv})
    public void onHeartClick() {
        // Opens the invite dialog for this stream.
        new HQLiveInviteDialog(this, streamFeed).show();
    }

    @OnClick(R.id.send_msg_iv)
    public void clickSend(View view) {
        //Check if baned.
        if (agentController != null) {
            // Agents can always send; a non-agent on the local ban list gets a toast and the
            // message is not sent.
            long uid = LoginSession.getUid();
            boolean isAgent = agentController.isAgent(uid);
            if (!isAgent) {
                boolean isBanned = agentController.isBanned(uid);
                if (isBanned) {
                    Toast.makeText(this, R.string.tip_banned_chat, Toast
                            .LENGTH_LONG).show();
                    return;
                }
            }
        }
        sendChatMessage();
    }

    @OnClick(R.id.send_message)
    public void clickSendEdt(View view) {
    }

    @OnClick(2131298248)
    public void clickIgnore(View view) {
    }

    @OnClick(R.id.text)
    public void clickHandler(View view) {
        showKeyboard();
    }

    @OnClick(R.id.ignore_view)
    public void clickHide(View view) {
        hideKeyboard();
        hideShareView(true);
    }

    @OnClick(R.id.audience_follow_view)
    public void clickFollow(final View view) {

        // The follow button is hidden optimistically and shown again only if the follow call
        // reports failure.
        followView.setVisibility(View.GONE);

        PersonalInfoHandler.follow(
                streamFeed.getUid(),
                (v, success) -> {
                    if (!success) {
                        followView.setVisibility(View.VISIBLE);
                    }
                },
                "live_room", null);
    }

    @OnClick(R.id.btn_share)
    public void clickShare(View view) {
        showShareDialog(true, "");
    }

    @OnClick(R.id.record_enter_iv)
    public void clickRecordEnter(View view) {
        // The tag holds the target that showRecordEnter stored; a missing or non-string tag makes
        // the tap do nothing.
        Object object = view.getTag();
        if (object != null && object instanceof String) {
            SchemaRouter.handleSchema(this, (String) object);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.RtmEvent event) {
        // RTM events without a message are ignored; the others go straight to the reaction list on
        // the main thread.
        if (event.message == null) {
            return;
        }
        reactionView.addPending(event.message);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onWatchEventResult(Events.StreamActionEvent event) {
        if (!isFinishing()) {
            // Stream action results are posted for every listener, and only the result whose code
            // equals this activity's hashCode is handled here.
            if (event.code == HQLiveRoomActivity.this.hashCode()) {
                switch (event.action) {
                    case ACTION_WATCH:
                        // Clearing the flag lets startWatching post ACTION_WATCH again on a later
                        // playback start.
                        watchRequested = false;
                        // Status 100018 triggers a summary reload that can end the room; status
                        // 100014 releases everything, finishes and shows the kicked-out toast.
                        if (event.statusCode == 100018) {
                            loadStreamSummary(streamFeed.getStreamId());
                        } else if (event.statusCode == 100014) {
                            releaseResources();
                            finish();
                            new MemeToast(this, getString(R.string.youare_ticked_out)).show();
                        }
                        try {
                            // The payload's bulletin becomes the one-time notice in
                            // sendPrecaution; any cast or parse failure is logged and ignored.
                            ViewLiveReponse response = (ViewLiveReponse) ((ObjectReturn) event.payload).getReturnObject(ViewLiveReponse
                                    .class);

                            sendPrecaution(response.bulletin);

                        } catch (Throwable e) {
                            Logger2.logException(e, MYTAG);
                        }
                        break;
                    default:
                        break;
                }
            }

        }
    }


    public void setRightImageClickListener(AlertDialog.OnClickListener listener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Builds the leave confirmation; the caller's listener decides what each button does.
        builder.setTitle(R.string.app_name)
                .setMessage(R.string.hq_quitcheck);

        builder.setPositiveButton(android.R.string.ok, listener)
                .setNegativeButton(android.R.string.cancel, listener).show();
    }

    /**
     * Hides the soft keyboard, discards any unsent text and collapses the input bar and its
     * padding view.
     */
    protected void hideKeyboard() {
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                .hideSoftInputFromWindow(
                        messageText.getWindowToken(), 0);
        // Clearing the text here means closing the keyboard also drops a draft message.
        if (messageText != null) {
            messageText.setText("");
        }
        if (editTextGroup != null) {
            editTextGroup.setVisibility(View.GONE);
            keyboard_pad.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the input bar first and then requests focus and the keyboard, so the keyboard opens
     * for a visible field.
     */
    public void showKeyboard() {
        if (editTextGroup != null) {
            editTextGroup.setVisibility(View.VISIBLE);
            keyboard_pad.setVisibility(View.VISIBLE);
        }
        messageText.requestFocus();
        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(messageText, InputMethodManager
                .SHOW_IMPLICIT);
    }

    /**
     * Only the close event matters: it calls hideKeyboard so the input bar never stays open
     * without the keyboard.
     */
    protected SoftKeyboardStateHelper.SoftKeyboardStateListener keyboardListener = new SoftKeyboardStateHelper
            .SoftKeyboardStateListener() {

        @Override
        public void onSoftKeyboardOpened(int keyboardHeightInPx) {

        }

        @Override
        public void onSoftKeyboardClosed() {
            hideKeyboard();
        }
    };

    /**
     * True greys out the people, life and share buttons, disables them and dims their counters to
     * translucent white; false restores the normal icons and white text. Either way an open share
     * panel is closed.
     */
    private void updateControlsEnabled(boolean disable) {
        if (disable) {
            audienceNumIv.setImageResource(R.drawable.hq_people_icon_disable);
            resurrectionNumIv.setImageResource(R.drawable.hq_btn_life_disable);
            shareIv.setImageResource(R.drawable.hq_btn_share_disable);

            audienceNumIv.setEnabled(false);
            audienceNum.setEnabled(false);
            resurrectionNumIv.setEnabled(false);
            resurrectionNum.setEnabled(false);
            shareIv.setEnabled(false);

            audienceNum.setTextColor(Color.parseColor("#66ffffff"));
            resurrectionNum.setTextColor(Color.parseColor("#66ffffff"));

        } else {
            audienceNumIv.setImageResource(R.drawable.mq_people_icon);
            resurrectionNumIv.setImageResource(R.drawable.mq_live_icon_life2);
            shareIv.setImageResource(R.drawable.hq_btn_share);

            audienceNumIv.setEnabled(true);
            audienceNum.setEnabled(true);
            resurrectionNumIv.setEnabled(true);
            resurrectionNum.setEnabled(true);
            shareIv.setEnabled(true);

            audienceNum.setTextColor(Color.parseColor("#ffffff"));
            resurrectionNum.setTextColor(Color.parseColor("#ffffff"));
        }

        // Closing the share panel here keeps it from staying open under a quiz overlay.
        if (shareBottomView.isShowing()) {
            hideShareView(true);
        }
    }

    /**
     * Coordinates the quiz overlays with the room controls: controls are disabled and the
     * background masked while any overlay is up.
     */
    private HQDialogVisibilityListener dialogVisibilityListener = new HQDialogVisibilityListener() {
        @Override
        public void onHQDialogShow() {
            updateControlsEnabled(true);
            bgMaskView.setBackgroundResource(R.color.black_40);

            // The viewer list dialog would cover the quiz overlay, so it is dismissed when one
            // appears.
            if (numbersDialog != null) {
                numbersDialog.dismiss();
            }
        }

        @Override
        public void onHQDialogDismiss() {
            updateControlsEnabled(false);
            // Several overlays can be visible at once, so the mask is removed only when none of
            // the five reports itself showing.
            boolean hasDialog = hqAnswerDialogView.isDialogShowing()
                    || hqQuestionDialogView.isDialogShowing()
                    || hqEliminateDialogView.isDialogShowing()
                    || hqLateTipsDialogView.isDialogShowing()
                    || hqWinDialogView.isDialogShowing();
            if (!hasDialog) {
                bgMaskView.setBackgroundDrawable(null);
            }
        }
    };

    @Override
    public void showHQQuestionDialog(HQData data, int lostCount) {
        // The answer overlay is hidden before the next question is shown so the two never overlap.
        hqAnswerDialogView.hideDialog();
        hqQuestionDialogView.setQuestion(data, lostCount);
    }

    @Override
    public void showHQAnswerDialog(HQData data, int time) {
        // Likewise the question overlay is hidden before the answer overlay appears.
        hqQuestionDialogView.hideDialog();
        hqAnswerDialogView.show(data, time);
    }

    @Override
    public void showHQWinDialog(HQData data) {
        // The win and elimination overlays need the stream id, so nothing is shown without a feed.
        if (streamFeed == null) return;
        hqWinDialogView.showWin(data, streamFeed.getStreamId());
    }

    @Override
    public void showLateTipsDialog(final HQData data) {
        hqLateTipsDialogView.showDelayed(data);
    }

    @Override
    public void showHQEliminateWithHQResultDialog(HQData data) {
        if (streamFeed == null) return;
        hqEliminateDialogView.showResult(data, streamFeed.getStreamId());
    }

    @Override
    public void showHQResultDataDialog(HQData data) {
        if (streamFeed == null) return;
        // The winner dialog is created once and reused; onTrimMemory drops it so it is rebuilt
        // next time.
        if (winnerDialog == null) {
            winnerDialog = new HQWinnerDialog(this, streamFeed.getUid(), streamFeed.getStreamId());
        }
        winnerDialog.show();
    }

    @Override
    public void onHqAlivesNumUpdate(int aliveNums) {
        // The presenter's alive count goes into the resurrection counter shown on the life button.
        resurrectionNum.setText(String.valueOf(aliveNums));
    }

    @Override
    public void dismissAllDialog() {
        // Only the question and answer overlays are hidden; the other three overlays are left as
        // they are.
        hqAnswerDialogView.hideDialog();
        hqQuestionDialogView.hideDialog();
    }

    /**
     * Parses a control push into a LiveActionMessage and dispatches on its action; unparsable JSON
     * or an empty action is ignored.
     */
    private void handleRtmControl(String message) {
        final LiveActionMessage liveActionMessage = JsonUtils.fromJson(message, LiveActionMessage.class);
        if (liveActionMessage == null)
            return;

        String action = liveActionMessage.getAction();

        Logger2.d(MYTAG + "rtmControlProcess" + " + action = %s", action);

        if (TextUtils.isEmpty(action)) {
            return;
        }

        // Pause and resume arrive as actions but need no work in this room.
        if (action.equals("streamPause") || action.equals("streamResume")) {
            // pause and resume need no handling here
        } else if (action.equals("streamFinish")) {
            handleStreamFinish(message, liveActionMessage);
        } else if (action.equals("kickOutUser")) {
            handleKickOut(liveActionMessage);
        } else if ("banViewer".equals(action)
                || "unbanViewer".equals(action)) {
            handleBanViewer(action, liveActionMessage);
        }
    }

    /**
     * Only messages for this stream apply. A ban also posts a type 2 system line naming the user
     * into the chat; both ban and unban update the agent controller's local ban list on the UI
     * thread.
     */
    void handleBanViewer(final String action, final LiveActionMessage liveActionMessage) {
        if (liveActionMessage.getLiveId() == streamFeed.getStreamId()) {
            final long uid = liveActionMessage.getUid();
            final boolean isBan = action.equals("banViewer");

            if (isBan) {
                String fmt = getString(R.string.fmt_banned);
                String txt = String.format(fmt, liveActionMessage.nick);

                ChatMessage2 chatMessage = new ChatMessage2(-1,
                        null,
                        0,
                        liveActionMessage.customId,
                        liveActionMessage.userRole,
                        txt);
                chatMessage.setType(2);
                messageCache.enqueueMessage(chatMessage);
            }

            // The push callback posts this state change to the UI thread, where clickSend later
            // reads the ban list.
            runOnUiThread(() -> {
                if (isBan) {
                    agentController.ban(uid);
                } else {
                    agentController.unban(uid);
                }
            });
        }
    }

    /**
     * If the kicked uid is the current user the room is released and closed; for anyone else a
     * type 2 system line naming them is added to the chat.
     */
    void handleKickOut(LiveActionMessage liveActionMessage) {
        if (liveActionMessage.getUid() == LoginSession.getUid()) {
            runOnUiThread(() -> {
                releaseResources();
                finish();
            });
            // The toast uses the application context because this activity is finishing by the
            // time it shows.
            StreamingApplication.mainHandler.post(() -> {
                        Context context = StreamingApplication.getInstance();
                        new MemeToast(context, context.getString(R.string.youare_ticked_out)).show();
                    }
            );
        } else {
            String fmt = getString(R.string.fmt_ticked_out);
            String txt = String.format(fmt, liveActionMessage.nick);

            ChatMessage2 chatMessage = new ChatMessage2(-1,
                    null,
                    0,
                    liveActionMessage.customId,
                    liveActionMessage.userRole,
                    txt);
            chatMessage.setType(2);
            messageCache.enqueueMessage(chatMessage);
        }
    }

    /**
     * The full push is parsed again as a RoomStatsMessage for the finish screen; playback is
     * always released on the UI thread, and the end screen is shown now if resumed or deferred to
     * onStart.
     */
    void handleStreamFinish(String message, final LiveActionMessage liveActionMessage) {
        final RoomStatsMessage rtmLiveEnd = JsonUtils.fromJson(message, RoomStatsMessage.class);
        if (rtmLiveEnd == null) {
            return;
        }
        runOnUiThread(() -> {
            releaseResources();

            Logger2.d(MYTAG + "rtmLiveEnd : %s", rtmLiveEnd.toString());

            if (resumed2) {
                showLiveEnd(rtmLiveEnd);
            } else {
                pendingLiveEnd = rtmLiveEnd;
            }
        });
    }

    /**
     * finish is called before the finish screen is started so this room leaves the back stack;
     * with no feed the activity just finishes.
     */
    private void showLiveEnd(RoomStatsMessage roomStatsMessage) {
        finish();

        if (roomStatsMessage != null) {
            Logger2.d(MYTAG + "startLiveFinishAct rtmLiveEnd : %s", roomStatsMessage.toString());
        }

        if (streamFeed == null) {
            return;
        }
        Intent intent = new Intent(this, HQLiveFinishActivity.class);
        intent.putExtra("anchor_uid", streamFeed.getUid());
        intent.putExtra("stream_id", streamFeed.getStreamId());
        // The current viewer and alive counters are passed as their displayed text.
        intent.putExtra("VIEWER_NUM", audienceNum.getText());
        intent.putExtra("HEART_NUM", resurrectionNum.getText());
        intent.putExtra("portrait_url", streamFeed.getCoverUrl());

        startActivity(intent);
    }

    /**
     * Parses a viewer count push and writes the formatted number into the audience counter on the
     * UI thread, unless the activity is finishing.
     */
    private void handleViewerNum(String message) {

        final LiveViewerInfo liveViewerInfo = JsonUtils.fromJson(message, LiveViewerInfo.class);
        if (liveViewerInfo == null)
            return;
        final long userCount = liveViewerInfo.getViewerCount();
        runOnUiThread(() -> {
            if (!isFinishing()) {
                audienceNum.setText(CommonUtils.formatLong(userCount));
            }
        });
    }

    /**
     * Cancels the shared static timer through TimerManager by name and clears the field so
     * startHeartBeat builds a new one.
     */
    private void releaseHeartBeatTimer() {
        if (heartBeatTimer != null) {
            TimerManager.getInstance().cancelTimer(heartBeatTimer.getName());
            heartBeatTimer = null;
        }
    }

    /**
     * Parses a pushed chat line, stamps it with the push's message type and queues it for display;
     * unparsable JSON is dropped.
     */
    private void sendRawMessage(String message, byte msgType, long messageId) {

        ChatMessage2 chatMessage = JsonUtils.fromJson(message, ChatMessage2.class);
        if (chatMessage == null)
            return;
        chatMessage.setType(msgType);
        messageCache.enqueueMessage(chatMessage);
    }

    /**
     * Queues the string resource as the first chat line when it is not empty.
     */
    public void showEntranceMessage() {
        String chatMessage = getString(R.string.enrance_allcountry);
        if (!TextUtils.isEmpty(chatMessage)) {
            ChatMessage2 entranceEventMessage = new ChatMessage2(chatMessage);
            entranceEventMessage.setType(0);
            messageCache.enqueueMessage(entranceEventMessage);
        }
    }

    /**
     * Sizes the video view to 16:9 so it covers the screen and centres it with a negative offset
     * on the axis that overflows. For a 1080x1800 screen, 1800/1080 = 1.667 is below 1.778, so the
     * video is 1080x1920 with offsetY = -(1920-1800)/2 = -60; for 1080x2340 the ratio is 2.167, so
     * the video is 1316x2340 with offsetX = -(1316-1080)/2 = -118.
     */
    private void adjustVideoLayout() {
        DisplayMetrics displayMetrics = ScreenUtils.getDisplayMetrics(this);
        if (displayMetrics == null)
            return;

        FrameLayout.LayoutParams videoLayoutParams = (FrameLayout.LayoutParams) videoView.getLayoutParams();

        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = getWindowManager().getDefaultDisplay().getHeight();

        float aspectRatio = 16f / 9;
        float videoWidth = 0;
        float videoHeight = 0;
        int offsetX = 0;
        int offsetY = 0;
        // Screens proportionally wider than 16:9 match the width and crop top and bottom; taller
        // screens match the height and crop the sides.
        if (screenHeight / (float) screenWidth < aspectRatio) {
            // align screen width
            videoHeight = screenWidth * aspectRatio;
            videoWidth = screenWidth;
            offsetY = -((int) videoHeight - screenHeight) / 2;
        } else {
            // align screen height
            videoHeight = screenHeight;
            videoWidth = screenHeight / aspectRatio;
            offsetX = -((int) videoWidth - screenWidth) / 2;
        }

        // Positive offsets and non-positive sizes leave the layout unchanged.
        if (offsetX > 0 || offsetY > 0)
            return;
        if ((videoWidth <= 0.0f) || (videoHeight <= 0.0f)) {
            return;
        }

        videoView.setX(offsetX);
        videoView.setY(offsetY);
        videoLayoutParams.width = (int) videoWidth;
        videoLayoutParams.height = (int) videoHeight;
        videoView.setLayoutParams(videoLayoutParams);
    }

    private void showBadNetworkToast() {
        MemeToast.makeText(this, getString(R.string.stream_bad_network), Toast.LENGTH_SHORT).show();
    }

    protected void showMyBadNetworkToast() {
        MemeToast.makeText(this, getString(R.string.my_bad_network), Toast.LENGTH_SHORT).show();
    }

    /**
     * Every report is tagged with the stream id and sent on the IO scheduler.
     */
    protected void reportNetwork(NetworkReport report) {
        report.addExtraData("streamId", Long.toString(streamFeed.getStreamId()));

        final SimpleSubscriber observer = new SimpleSubscriber<>(this);
        observer.setRumObject(RumMonitor.startTrace("Java reportEvent rest/network/report", report.toString().length()));
        // The subscription is bound to ON_DESTROY so it is cut when the activity is destroyed.
        bindLifeCycle(ConfigClient.getInstance().reportEvent(report).subscribeOn(Schedulers.io()).subscribe(observer), BaseActivity.LifeCycleEvent.ON_DESTROY);
    }

    /**
     * Sends the input text as a type 61 group message, queues it locally so the sender sees it at
     * once, and clears the field.
     */
    protected void sendChatMessage() {
        String chatMessage = messageText.getText().toString();

        // Line breaks are flattened so a message stays on one line: "hi\nthere" is sent as "hi
        // there".
        chatMessage = chatMessage.replace('\n', ' ').replace('\r', ' ');

        ChatMessage2 chatMessage2 = createChatMessage(PersonalInfoHandler.getUserInfo(), chatMessage, (byte) 61);
        messageCache.enqueueMessage(chatMessage2);

        messageText.setText("");

        // Empty input is not traced; createChatMessage has already refused to send it.
        if (!TextUtils.isEmpty(chatMessage)) {
            TraceUtils.traceCustomEvent(
                    "live_room_chat",
                    streamFeed.getUid(),
                    streamFeed.getStreamId(),
                    "",
                    "",
                    0,
                    chatMessage);
        }
    }

    /**
     * 发送聊天消息
     *
     * @param userInfo   用户信息
     * @param chatStr    聊天内容
     * @param giftItemId 消息类型
     * @return 聊天消息
     */
    protected ChatMessage2 createChatMessage(UserInfo userInfo, String chatStr, byte giftItemId) {
        // Nothing is sent for a user with uid 0 or for empty text, and null is returned.
        if (userInfo.getUid() == 0 || TextUtils.isEmpty(chatStr)) {
            return null;
        }
        ChatMessage2 chatMessage = new ChatMessage2(userInfo.getUid(),
                userInfo.getNickName(),
                userInfo.getLevel(),
                userInfo.getCustomId(),
                userInfo.getUserRole(),
                chatStr);

        // Marks the message when this is the user's first chat, as reported by UserInfo.
        chatMessage.isFirst = userInfo.isFirst(UserInfo.NewComerType.CHAT);

        // The message goes out to the group before it is returned for local display.
        sendRtmMessage(chatMessage, giftItemId);

        return chatMessage;
    }

    /**
     * Serialises the message to JSON, replaces newlines in the JSON and in the local copy's text,
     * and sends it to the stream's group with a fresh message id; empty JSON sends nothing.
     */
    private void sendRtmMessage(ChatMessage2 msg2, byte type) {
        long t1 = System.currentTimeMillis();

        String jsonContent = JsonUtils.toJson(msg2);

        if (TextUtils.isEmpty(jsonContent)) {
            return;
        }

        String content = CommonUtils.replaceNewlines(jsonContent);

        msg2.setChatContent(CommonUtils.replaceNewlines(msg2.getChatContent()));

        RTMClient client = RTMClient.getInstance();

        // The stream id is the group id, which is also the toGid that the dedup key in
        // RtmPushReceiver is built from.
        RtmHandler.sendGroupMessage(streamFeed.getStreamId(),
                RTMClient.IdGenerator.get(),
                type,
                content,
                new BroadcastGroupCallback(client.getGatedClient()));
    }

    /**
     * Records the suspend and switches RTM to stream 0 with uid 0, moving it off this room's
     * stream.
     */
    public void suspendRtm() {
        RumMonitor.startTrace("RTM suspend", 0).onSuccess(0);

        RtmHandler.switchStream(0, 0, false);
    }

    /**
     * Guards startWatching so ACTION_WATCH is posted once until its result arrives in
     * onWatchEventResult.
     */
    private boolean watchRequested = false;

    private SurfaceHolder mSurfaceHolder = null;
    private VideoPlayer videoPlayer = null;

    /**
     * resources release
     */
    public void releaseResources() {
        // Teardown order: stop the heartbeat, trace the watch, release the SDK handle, move RTM
        // off the stream, post ACTION_LEAVE, then stop and release the player and clear agent
        // data. Every path that ends the room calls this.
        releaseHeartBeatTimer();

        TraceUtils.traceCustomEvent(
                "live_room_watching",
                streamFeed.getUid(),
                streamFeed.getStreamId(),
                String.valueOf(liveIndex),
                "",
                startTime,
                liveSource);

        // Releases the video SDK's handle before the player itself is stopped.
        SDKToolkit.releaseHandle();

        //推送关闭
        suspendRtm();

        StreamActionDispatcher.postAction(WatchStreamAction.ACTION_LEAVE, streamFeed.getStreamId(), HQLiveRoomActivity.this);

        // The listener is removed before release so no further video events reach onVideoEvent.
        if (videoPlayer != null) {
            videoPlayer.stop();
            videoPlayer.setEventListener(null);
            videoPlayer.release();
            videoPlayer = null;
        }

        if (agentController != null) {
            agentController.clearAll();
        }
    }

    /**
     * Without an "extra_feed" extra the activity finishes and streamFeed stays null, which
     * onCreate then also treats as a reason to leave.
     */
    private void readIntent(Intent intent) {
        boolean acceptable = intent.hasExtra("extra_feed");
        if (acceptable) {
            streamFeed = intent.getParcelableExtra("extra_feed");
            liveSource = intent.getStringExtra("KEY_LIVE_SOURCE");
        } else {
            finish();
        }
    }

    /**
     * Shows the feed's cover blurred and centre-cropped while the video is not yet playing;
     * onVideoEvent hides it when playback continues and shows it on errors.
     */
    public void showBlurCover(final @NonNull StreamFeed feed) {
        blurImageView.setVisibility(View.VISIBLE);
        ImageLoader.with(blurImageView).blur(10).scaleType(ScalingUtils.ScaleType.CENTER_CROP).placeholder(R.drawable
                .bg_alertview_alert).load(feed.getCoverUrl()
        );
    }

    /**
     * Sends one heartbeat on the IO scheduler, bound to ON_DESTROY; the subscriber records start
     * time and duration into its map and logs the returned ping time.
     */
    private void sendHeartBeat(final HeartBeatParams hbParams) {
        FpnnClient.sendHeartBeat(this, LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), null, hbParams, new SimpleSubscriber(HQLiveRoomActivity.this) {

                    Map<String, String> map = new HashMap<>();
                    long startTime = System.currentTimeMillis();


                    // Writes duration, success flag and stream id into the map; nothing is written
                    // once the activity is finishing.
                    void reportDuration(boolean isSuccess, long trailA) {
                        if (isFinishing()) {

                            return;

                        }

                        if (this.map == null) {
                            this.map = new HashMap<>();
                        }

                        long duration = System.currentTimeMillis() - this.startTime;
                        this.map.put("duration", String.valueOf(duration));
                        this.map.put("status", isSuccess ? "success" : "failure");
                        this.map.put("stream-id", String.valueOf(streamFeed.getStreamId()));


                    }

                    // The start time is reset when the subscription starts, so the duration covers
                    // only the request.
                    @Override
                    public void onStart() {
                        super.onStart();
                        if (this.map == null) {
                            this.map = new HashMap<>();
                        }
                        startTime = System.currentTimeMillis();

                        this.map.put("start-time", String.valueOf(this.startTime));
                        this.map.put("start-time2", DateFormats.sdf.format(new Date(this.startTime)));

                    }

                    @Override
                    public void onNext(Object o) {
                        // The result is unpacked as PingInfo only so its time can be logged.
                        handlePingResult((ObjectReturn<PingInfo>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.d("Ping Error" + errorStatus.toString());
                    }

                    public void handlePingResult(ObjectReturn<PingInfo> pingInfoObjectReturn) {
                        super.onNext(pingInfoObjectReturn);
                        PingInfo pingInfo = pingInfoObjectReturn.getReturnObject(PingInfo.class);
                        Logger2.d("Ping time: " + pingInfo.time);
                    }
                }

        );

    }

    /**
     * Creates the static timer on first use, configured with 5000 ms delay and interval, recursive
     * and pausable, each tick sending a heartbeat for the current stream; a later call resumes the
     * existing timer.
     */
    protected void startHeartBeat() {

        if (heartBeatTimer == null) {
            heartBeatTimer = new FlexibleTimer(this, "hq_live_room_heart_beat", () -> {
                HeartBeatParams heartBeatParams = new HeartBeatParams(streamFeed.getStreamId());
                sendHeartBeat(heartBeatParams);
            }).setDelayMillis(5000).setInterval(5000).setRecursive(true).setPausable(true);
            TimerManager.getInstance().addTimer(heartBeatTimer);

        } else {
            // An existing timer is resumed instead of being recreated.
            heartBeatTimer.resume();
        }

    }

    /**
     * Posts the watch action once; the flag stays set until onWatchEventResult clears it.
     */
    private void startWatching() {
        if (!watchRequested) {
            watchRequested = true;
            StreamActionDispatcher.postAction(WatchStreamAction.ACTION_WATCH, streamFeed.getStreamId(), this);
        }
    }

    /**
     * Starts playback only when both a display target and a player exist, so whichever of the
     * surface callbacks or onURLTranslated comes last actually starts it.
     */
    private void startPlayback() {
        if (mSurfaceHolder == null && surface == null) {
            return;
        }
        if (videoPlayer == null) {
            return;
        }
        if (videoView.getVisibility() != View.VISIBLE) {
            videoView.setVisibility(View.VISIBLE);
        }
        // The TextureView surface is used when present; the SurfaceHolder is the fallback.
        if (surface != null) {
            videoPlayer.setDisplay(surface);
        } else if (mSurfaceHolder != null) {
            videoPlayer.setDisplay(mSurfaceHolder);
            Logger2.d("attachTo textureSurface");
        }


        // A playing player only gets its display updated, so surface changes do not restart the
        // stream.
        if (videoPlayer.isPlaying()) {
            return;
        }

        videoPlayer.setEventListener(this);

        String realURL = streamFeed.getStreamUrl();

        // An empty stream URL ends the room: resources are released and the finish screen opened.
        if (TextUtils.isEmpty(realURL)) {

            releaseResources();
            finish();
            showLiveEnd(null);

            return;
        }
        videoPlayer.setStreamUrl(realURL, false);

        // Watching and the heartbeat start only when playback really begins.
        startWatching();
        startHeartBeat();

        videoPlayer.start();
    }

    /**
     * Fetches the stream summary; if it reports the stream as no longer alive, playback is
     * released and the end screen shown. A missing summary changes nothing.
     */
    private void loadStreamSummary(final long streamId) {
        final SimpleSubscriber observer = new SimpleSubscriber(this) {
                    @Override
                    public void onNext(Object o) {
                        handleSummary((LiveStreamSummary2) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void handleSummary(LiveStreamSummary2 liveStreamSummary2) {
                        super.onNext(liveStreamSummary2);
                        LiveStreamSummary summary = liveStreamSummary2 != null ?
                                liveStreamSummary2.data :
                                null;
                        if (summary != null && !summary.isAlive()) {
                            releaseResources();
                            showLiveEnd(null);
                        }
                    }
                }

        ;

        // Bound to ON_DESTROY so the result is not delivered to a destroyed activity.
        bindLifeCycle(observer, BaseActivity.LifeCycleEvent.ON_DESTROY);
        ConfigClient.getInstance().getSummary2(streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(observer);
    }

    /**
     * Set after the first no-network toast and cleared by video event 6, limiting that toast to
     * once per outage.
     */
    private Boolean networkErrorShown = false;

    private String liveSource = "";
    private int liveIndex = -1;
    /**
     * True between onResume and onPause; handleStreamFinish reads it to decide whether to defer
     * the end screen.
     */
    protected boolean resumed2;
    /**
     * Whether the current user is an agent; set by onGetAgents and by agent pushes, and checked so
     * the "added as agent" dialog shows only once.
     */
    protected boolean isAgent = false;
    /**
     * Ensures the bulletin from the watch response is added to the chat only once.
     */
    private boolean precautionSent = false;

    /**
     * Shows the entry image and stores the target as the view's tag for clickRecordEnter; an empty
     * target leaves the tag unchanged.
     */
    public void showRecordEnter(String path, String streamId) {
        recordEnterIv.setVisibility(View.VISIBLE);
        ImageLoader.with(recordEnterIv).load(path);
        if (!TextUtils.isEmpty(streamId)) {
            recordEnterIv.setTag(streamId);
        }
    }

    /**
     * Loads the quiz entry info for the streamer on the IO scheduler and delivers it on the main
     * thread.
     */
    private void loadHqInfo() {
        final SimpleSubscriber<HQReviveResponse> observer = new SimpleSubscriber(StreamingApplication
                .getInstance
                        ()) {
                    @Override
                    public void onNext(Object o) {
                        handleHqInfo((HQReviveResponse) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger2.e(e);
                    }

                    public void handleHqInfo(HQReviveResponse hqReviveResponse) {
                        super.onNext(hqReviveResponse);

                        // Only a successful response with revive data changes the UI: disabled
                        // data hides the entry button, enabled data shows it.
                        if (hqReviveResponse.isSuccess() && hqReviveResponse.reviveData != null) {
                            if (!hqReviveResponse.reviveData.enabled) {
                                recordEnterIv.setVisibility(View.GONE);
                                return;
                            }

                            // A non-empty revive URL from the server replaces the one on the feed.
                            if (!TextUtils.isEmpty(hqReviveResponse.reviveData.reviveUrl)) {
                                streamFeed.reviveUrl = hqReviveResponse.reviveData.reviveUrl;
                            }
                            showRecordEnter(hqReviveResponse.reviveData.imageUrl, hqReviveResponse.reviveData.target);
                        }
                    }
                }

        ;

        observer.setRumObject(RumMonitor.startTrace("Java getHQInfo /rest/activities/room/hq/new", 8));
        ConfigClient.getInstance().getHQInfoNew(streamFeed.getUid()).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(observer);
    }

    /**
     * Opens the share panel only if it is not already open, records the trace source and hides the
     * send button while the panel is up.
     */
    private void showShareDialog(boolean canShare, String source) {
        if (shareBottomView != null && !shareBottomView.isShowing()) {
            shareBottomView.showWithoutList(canShare, true);
            TraceUtils.lastSource = source;
            sendMsgIv.setVisibility(View.GONE);
        }
    }

    /**
     * Closes an open panel and brings back the send button, mirroring showShareDialog.
     */
    void hideShareView(boolean reverse) {
        if (shareBottomView != null && shareBottomView.isShowing()) {
            shareBottomView.hideView(reverse);
            sendMsgIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns true, which hides the follow button, when the feed has no valid streamer uid, when
     * the streamer is the current user, or when the user already follows them.
     */
    protected boolean isFollowed() {
        if (streamFeed == null || streamFeed.getUid() <= 0) {
            return true;
        }
        long uid = streamFeed.getUid();
        boolean isSelf = uid == LoginSession.getUid();
        return isSelf || PersonalInfoHandler.isFollowed(uid);
    }

    /**
     * Loads the share and stream info; the result is stored in streamInfo and handed to the win
     * and elimination overlays, which need it for their results.
     */
    protected void loadStreamInfo(long streamId) {

        final SimpleSubscriber observer = new SimpleSubscriber
                (this) {

            @Override
            public void onNext(Object o) {
                handleStreamInfo((ObjectReturn<StreamInfo>) o);
            }

            public void handleStreamInfo(ObjectReturn<StreamInfo> streamInfoObjectReturn) {
                super.onNext(streamInfoObjectReturn);
                streamInfo = streamInfoObjectReturn.getReturnObject(StreamInfo.class);
                if (streamInfo == null) {
                    return;
                }

                // The overlays get the info only when the request returned any.
                if (hqWinDialogView != null) {
                    hqWinDialogView.setStreamInfo(streamInfo);
                }
                if (hqEliminateDialogView != null) {
                    hqEliminateDialogView.setStreamInfo(streamInfo);
                }
            }

        };

        FpnnClient.getStreamInfo(this, LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(), streamId, observer);
    }

    /**
     * Forwards results to ShareUtil and to the Facebook callback manager so their flows complete.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ShareUtil.onActivityResult(requestCode, resultCode, data);

        if (callbackManager != null) {
            callbackManager.onActivityResult(requestCode, resultCode, data);
        }

        // For request 7001 the toast follows the result code, the share message is sent either
        // way, and the destination is set to Whatsapp, which onResume's switch does not act on.
        if (requestCode == 7001) {
            new MemeToast(this, getString(resultCode == RESULT_OK ? R.string.share_success : R.string
                    .share_failure)).show();
            sendShareMessage("WhatsApp");
            shareDestination = ShareBottomViewManager.ShareDestination.Whatsapp;
        }
    }

    /**
     * Marks that an Instagram share is pending so onResume reports it when the user comes back.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(Events.InstagramShareEvent event) {
        shareDestination = ShareBottomViewManager.ShareDestination.Instagram;
    }

    /**
     * Subscribed without a thread mode, so EventBus runs it on the posting thread; each
     * destination goes to its share method.
     */
    @Subscribe
    public void OnEvent(Events.ShareChannelEvent event) {
        switch (event.destination) {
            case Twitter:
                shareToTwitter();
                break;
            case LINE:
                shareToLine();
                break;
            case Instagram:
                shareToInstagram();
                break;
            case WeChatSession:
                shareToWechat(ShareUtil.WechatScene.SESSION);
                break;
            case WeChatTimeline:
                shareToWechat(ShareUtil.WechatScene.TIMELINE);
                break;
            case Facebook:
                shareToFacebook();
                break;
            case Messenger:
                shareToMessenger();
                break;
            case CopyLink:
                copyLink();
                break;
            case QQ:
                shareToQq();
                break;
            case WeiBo:
                shareToWeibo();
                break;
            // This destination is handled inline with the cover URL and the share texts; the panel
            // closes even when streamInfo is not loaded.
            case Whatsapp:
                if (streamInfo != null) {
                    String coverString = streamFeed.getCoverUrl();
                    shareBottomView.shareToWhatsappText(this, coverString, streamInfo.getShareTitle(), streamInfo.getShareContent(), streamInfo.getShareUrl(), false);
                }
                hideShareView(true);
                break;
        }
    }

    /**
     * Tries posting with the publish permission and falls back to the share dialog.
     */
    public void shareToFacebook() {
        if (streamInfo == null) {
            return;
        }

        shareWithPermission(streamInfo);
        hideShareView(false);
    }

    /**
     * Shared by the Facebook flows and fed by onActivityResult; created lazily and replaced by
     * each Messenger share.
     */
    private CallbackManager callbackManager = null;

    private void initCallbackManager() {
        if (callbackManager == null) {
            callbackManager = ShareUtil.createCallbackManager();
        }
    }

    /**
     * Requests the publish permission through a Facebook login. If it is granted the link is
     * posted directly; if it is not granted, the login is cancelled or it fails, the share dialog
     * is used instead.
     */
    private void shareWithPermission(final StreamInfo info) {
        Logger2.d("check publish permission, try to get it");
        Collection<String> permissions = new ArrayList<>();
        initCallbackManager();
        Logger2.d("share url: " + info.getShareUrl());
        permissions.add("publish_actions");

        ShareUtil.loginFacebookWithPermissions(this,
                permissions,
                callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Logger2.d("request permission returned");

                        if (ShareUtil.hasFacebookPermission("publish_actions")) {
                            shareDirectly(info);
                        } else {
                            shareWithDialog(info);
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger2.d("request permission cancelled");
                        shareWithDialog(info);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger2.d("request permission error = %s", error.getLocalizedMessage());
                        shareWithDialog(info);
                    }
                });

    }

    /**
     * Opens the Facebook share dialog with title, content and share URL; on success a toast and
     * the share message are sent, and errors show their message. Exceptions in these callbacks are
     * swallowed.
     */
    private void shareWithDialog(StreamInfo info) {
        Logger2.d("has no publish permission, share with dialog");
        initCallbackManager();
        ShareUtil.shareFacebookLink(this, info.getShareTitle(), info.getShareContent(), info.getShareUrl(), null, null, null, callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result shareResult) {
                        try {
                            Logger2.d("share success");

                            new MemeToast(getApplicationContext(), getString(R.string.share_success)).show();
                            sendShareMessage("Facebook");
                        } catch (Exception e) {
                        }

                    }

                    @Override
                    public void onCancel() {
                        Logger2.d("share cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            new MemeToast(HQLiveRoomActivity.this, error.getLocalizedMessage()).show();
                            Logger2.e("facebook shared failed : %s", error.getMessage());

                        } catch (Exception e) {
                        }

                    }
                });
    }

    /**
     * Adds the current quiz type and subtype to a share URL, choosing the separator by whether a
     * '?' is present after the first character: "page?x=1" becomes
     * "page?x=1&hqType=..&hqSubType=..", "page" becomes "page?hqType=..&hqSubType=..". A null URL
     * or missing quiz data returns the URL unchanged.
     */
    public String appendHqParams(String url) {
        HQData hqData = this.getHqData();
        if (url == null || hqData == null) {
            Logger2.e("HQShare Error: null url or hq data");
            return url;
        }

        if (url.lastIndexOf('?') > 0) {
            url = url + "&hqType=" + hqData.hqType + "&hqSubType=" + hqData.hqSubType;
        } else {
            url = url + "?hqType=" + hqData.hqType + "&hqSubType=" + hqData.hqSubType;
        }
        return url;
    }

    /**
     * Posts the share URL with quiz parameters directly with the granted permission; on success
     * the share message is sent and a toast shown.
     */
    private void shareDirectly(final StreamInfo info) {
        Logger2.d("has publish permission, post directly");
        final String url = appendHqParams(info.getShareUrl());
        if (url == null) {
            Logger2.e("HQShare Error: null url or hq data");
            return;
        }
        ShareUtil.shareFacebookUrl(url,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        try {
                            Logger2.d("publish success");
                            sendShareMessage("Facebook");
                            new MemeToast(getApplicationContext(), getString(R.string.share_success)).show();
                        } catch (Exception e) {
                        }
                    }

                    @Override
                    public void onCancel() {
                        Logger2.d("publish cancelled");
                    }

                    @Override
                    public void onError(FacebookException error) {
                        try {
                            new MemeToast(HQLiveRoomActivity.this, error.getLocalizedMessage()).show();
                            Logger2.e("facebook post failed : %s", error.getMessage());
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Shares only the URL, with empty title and content; the destination is set only when
     * ShareUtil reports the share was started, so onResume reports it later.
     */
    public void shareToLine() {
        if (streamInfo == null) {
            return;
        }

        String content = "", title = "", url = "";
        url = streamInfo.getShareUrl();
        if (ShareUtil.shareToLine(this, title, url, content)) {
            shareDestination = ShareBottomViewManager.ShareDestination.LINE;
        }
        hideShareView(true);
    }

    /**
     * A new callback manager is created each time so onActivityResult reaches this share's
     * callback; success only shows a toast and sends no share message.
     */
    public void shareToMessenger() {
        if (streamInfo == null) {
            return;
        }

        callbackManager = ShareUtil.createCallbackManager();

        ShareUtil.shareFacebookDialog(this, streamInfo.getShareUrl(), null, callbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Logger2.d("shared success %s", streamInfo.getShareUrl());

                        new MemeToast(getApplicationContext(), getString(R.string.share_success)).show();
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger2.e("shared failed %s", error.getMessage());
                    }
                });
        hideShareView(true);
    }

    /**
     * Loads the streamer's user info, shares its cover image, and shows a cancellable progress
     * dialog while the request runs.
     */
    public void shareToInstagram() {
        // The current streamInfo is captured so a later reload does not change which streamer is
        // loaded.
        final StreamInfo curStreamInfo = streamInfo;

        if (curStreamInfo == null) {
            return;
        }

        Logger2.d("curStreamInfo: %s", curStreamInfo.getStreamUrl());

        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);

        progressDialog.show();

        UserInfoParams params = new UserInfoParams(curStreamInfo.getUid());

        final SimpleSubscriber observer = new SimpleSubscriber(this) {
            @Override
            public void onNext(Object o) {
                handleUserInfo((ObjectReturn<UserInfo>) o);
            }

            public void handleUserInfo(ObjectReturn<UserInfo> userInfoObjectReturn) {
                super.onNext(userInfoObjectReturn);
                UserInfo userInfo = userInfoObjectReturn.getReturnObject(UserInfo.class);
                if (userInfo == null) {
                    return;
                }
                // The progress dialog is closed on success and on error.
                progressDialog.cancel();
                ShareUtil.shareImageUriToInstagram(HQLiveRoomActivity.this, userInfo.getCoverUrl());
                Logger2.e(" userinfo = %s", userInfo.toString());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                progressDialog.cancel();
            }
        };

        FpnnClient.getUserInfo(this, LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(), params, observer);

        hideShareView(true);
    }

    // share to Twitter
    public void shareToTwitter() {
        // Shares title, content and quiz URL as one text; the destination is set only if the share
        // started, so onResume reports it on return.
        if (streamInfo == null) {
            return;
        }
        if (ShareUtil.shareToTwitterText(this,
                streamInfo.getShareTitle() + "\n" +
                        streamInfo.getShareContent() + " " +
                        appendHqParams(streamInfo.getShareUrl()),
                "",
                ""
        )) {
            shareDestination = ShareBottomViewManager.ShareDestination.Twitter;
        }
        hideShareView(true);
    }

    // copy link

    public void copyLink() {
        // Copies the same title, content and quiz URL text as the text share, confirms with a
        // toast and closes the panel.
        if (streamInfo == null) {
            return;
        }

        ShareUtil.copyToClipboard(
                getApplicationContext(),
                streamInfo.getShareTitle() + "\n" +
                        streamInfo.getShareContent() + " " +
                        appendHqParams(streamInfo.getShareUrl()));

        new MemeToast(this, getString(R.string.copy_link_success)).show();

        hideShareView(true);
    }

    /**
     * Falls back to the app name when the share title is empty, and marks the session or timeline
     * destination so onResume can report a confirmed share.
     */
    public void shareToWechat(ShareUtil.WechatScene scene) {
        if (streamInfo == null) {
            Logger2.d("curStreamInfo is null");
            return;
        }
        Logger2.d("curStreamInfo=%s", streamInfo.toString());

        String title = streamInfo.getShareTitle();
        if (StringUtils2.isEmpty(title)) {
            title = AppUtils.getAppName();
        }

        String shareUrl = streamInfo.getShareUrl();
        // 微信单独处理
        String shareUrlWechat = streamInfo.getShareUrlWechat();
        // A non-empty WX-specific URL from the server overrides the general share URL before the
        // quiz parameters are added.
        if(!TextUtils.isEmpty(shareUrlWechat)) {
            shareUrl = shareUrlWechat; // 微信单独处理
        }
        ShareUtil.shareToWechatWithResource(title,
                streamInfo.getShareContent(),
                appendHqParams(shareUrl), R.drawable.logo_wechat, scene);
        shareDestination = scene == ShareUtil.WechatScene.SESSION
                ? ShareBottomViewManager.ShareDestination.WeChatSession : ShareBottomViewManager.ShareDestination.WeChatTimeline;

        hideShareView(true);
    }

    /**
     * 分享直播内容到QQ
     */
    public void shareToQq() {
        // Uses the same title fallback and URL override as shareToWechat, then shares through
        // ShareUtil.shareViaPlatform.
        if (streamInfo == null) {
            Logger2.d("curStreamInfo is null");
            return;
        }

        String title = streamInfo.getShareTitle();
        if (StringUtils2.isEmpty(title)) {
            title = AppUtils.getAppName();
        }

        String shareUrl = streamInfo.getShareUrl();
        // 微信单独处理
        String shareUrlWechat = streamInfo.getShareUrlWechat();
        if(!TextUtils.isEmpty(shareUrlWechat)) {
            shareUrl = shareUrlWechat; // 微信单独处理
        }
        ShareUtil.shareViaPlatform(this, appendHqParams(shareUrl), title, "", streamInfo.getShareContent());
        shareDestination = ShareBottomViewManager.ShareDestination.QQ;
        hideShareView(true);
    }

    /**
     * 分享直播内容到微博
     */
    public void shareToWeibo() {
        // Sends the combined text with the quiz URL as content, and the stream title and plain
        // share URL as separate arguments.
        if (streamInfo == null) {
            Logger2.d("curStreamInfo is null");
            return;
        }

        String content = streamInfo.getShareTitle() + "\n" + streamInfo.getShareContent() + " " + appendHqParams(streamInfo.getShareUrl());
        ShareUtil.shareToSocialPlatform(this, streamInfo.getTitle(), content, streamInfo.getShareUrl(), "");
        shareDestination = ShareBottomViewManager.ShareDestination.WeiBo;
        hideShareView(true);
    }

    /**
     * Announces a share in the room chat at most once per stream: ShareUtil tracks shared stream
     * ids, and the message is a type 63 group message naming the destination.
     */
    protected void sendShareMessage(String dest) {
        if (streamFeed == null) {
            return;
        }

        long streamId = streamFeed.getStreamId();

        // A stream already marked shared sends nothing, so returning from several share flows
        // posts one announcement.
        if (ShareUtil.isShared(streamId)) {
            return;
        }
        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        if (userInfo.getUid() == 0 || TextUtils.isEmpty(dest)) {
            return;
        }
        ChatMessage2 chatMessage2 = new ChatMessage2(
                userInfo.getUid(),
                userInfo.getNickName(),
                userInfo.getLevel(),
                userInfo.getCustomId(),
                userInfo.getUserRole(),
                ""
        );
        chatMessage2.setSocialNetwork(dest);
        // The local type and the send type are both 63, keeping the message kind consistent.
        chatMessage2.setType(63);
        chatMessage2.activeBadgeId = userInfo.activeBadgeId;
        sendRtmMessage(chatMessage2, (byte) 63);

        // The stream is marked only after sending, so a skipped send for uid 0 leaves it unmarked.
        ShareUtil.markShared(streamId);
    }

    /**
     * Called when the agent list arrives; recomputes isAgent from the controller for the current
     * user.
     */
    @Override
    public void onGetAgents() {
        //Check if is agent.
        if (agentController.isAgent(LoginSession.getUid())) {
            isAgent = true;
        } else {
            isAgent = false;
        }
    }

    /**
     * Returns 0 when no feed is loaded, so callers do not need a null check.
     */
    @Override
    public long getStreamFeedId() {
        return streamFeed == null ? 0 : streamFeed.getStreamId();
    }

    /**
     * Lets the agent controller send its own group messages for this stream; empty messages are
     * dropped.
     */
    @Override
    public void sendMessageHelper(String msg, byte messageType) {
        if (TextUtils.isEmpty(msg)) return;
        RTMClient client = RTMClient.getInstance();
        RtmHandler.sendGroupMessage(streamFeed.getStreamId(),
                RTMClient.IdGenerator.get(),
                messageType,
                msg,
                new BroadcastGroupCallback(client.getGatedClient()));
    }

    @Override
    public void onPrintLog(String msg) {
    }

    @Override
    public void onAgentOk() {
    }

    @Override
    public void onBannedListOk() {
    }

    @Override
    public ILiveControlManager getLiveControlManger() {
        return agentController;
    }

    /**
     * Asks the server to kick the user from this stream; the error toast text depends on whether
     * the error code is 100014. Exceptions while building the request are swallowed.
     */
    protected void kickUser(final long kickUid) {
        try {
            FpnnClient.getInstance()
                    .kickUserOutLiveRoom(new FpnnSecureRequest<>(new TickUserOutReq(getStreamFeedId(), kickUid)))
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new SimpleSubscriber<Object>(HQLiveRoomActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            Context context = HQLiveRoomActivity.this;

                            if (errorStatus.getCode() == 100014) {
                                new MemeToast(context, context.getString(R.string.operation_failed)).show();
                            } else {
                                new MemeToast(context, context.getString(R.string.op_failed)).show();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            Context context = HQLiveRoomActivity.this;
                            new MemeToast(context, context.getString(R.string.op_ok)).show();
                        }
                    });

        } catch (Exception e) {
        }
    }

    /**
     * Bans or unbans on the server first and only on success updates the controller's local ban
     * list and shows a toast; for a ban, error code 100014 gets its own toast.
     */
    protected void banOrUnbanUser(final boolean isBanning,
                                  final long duid) {
        if (isBanning) {
            final HQLiveRoomActivity uiActivity = HQLiveRoomActivity.this;

            FpnnClient.banUser(this, LifeCycleEvent.ON_DESTROY,
                    Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    duid,
                    getStreamFeedId(),
                    new SimpleSubscriber<Object>(HQLiveRoomActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            if (errorStatus.getCode() == 100014) {
                                new MemeToast(uiActivity, uiActivity.getString(R.string.operation_failed)).show();
                            }
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);
                            new MemeToast(uiActivity, uiActivity.getString(R.string.tip_banned_ok)).show();
                            agentController.ban(duid);
                        }
                    });

        } else {
            final HQLiveRoomActivity uiActivity = HQLiveRoomActivity.this;

            FpnnClient.unbanUser(this, LifeCycleEvent.ON_DESTROY,
                    Schedulers.io(),
                    AndroidSchedulers.mainThread(),
                    duid,
                    getStreamFeedId(),
                    new SimpleSubscriber<Object>(HQLiveRoomActivity.this) {
                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                        }

                        @Override
                        public void onNext(Object o) {
                            super.onNext(o);

                            new MemeToast(uiActivity, uiActivity.getString(R.string.tip_unbanned_ok)).show();
                            agentController.unban(duid);
                        }
                    });
        }
    }

    /**
     * Opens the moderation menu when a user is selected, but only for agents and never for
     * themselves.
     */
    @SuppressWarnings("EqualsBetweenInconvertibleTypes")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void OnEvent(final Events.UserLevelEvent event) {

        if (event == null || event.uid <= 0) return;

        // Non-agents and a missing controller get no menu.
        if (agentController == null || !agentController.isAgent(LoginSession.getUid())) {
            return;
        }

        long uid = LoginSession.getUid();

        if (event.uid == uid) {
            return;
        }

        final boolean isBanned = agentController.isBanned(event.uid);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);

        String nick = (event.nickname == null) ? "" : event.nickname;
        // Long nicknames are cut for the title: a 20-character name keeps its first 15 characters.
        if (nick.length() > 15) {
            nick = nick.substring(0, 15);
        }
        builder.setTitle(nick + " (ID: " + event.uid + ")");

        AlertDialog.OnClickListener onClickListener = new AlertDialog.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 toggles the ban based on the state read when the menu opened, item 1
                // kicks, and item 2 falls through and does nothing.
                if (which == 0) {//Ban
                    banOrUnbanUser(!isBanned, event.uid);
                } else if (1 == which) {
                    kickUser(event.uid);
                }
            }
        };

        String[] choices;

        String pos = getString(isBanned ? R.string.unban_post : R.string.ban_post);
        String neg = HQLiveRoomActivity.this.getString(R.string.tip_tick_out);
        String neu = (getString(android.R.string.cancel));

        // The item order must match the indices checked in the click listener.
        choices = new String[]{pos, neg, neu};

        builder.setItems(choices, onClickListener);
        builder.show();
    }

    /*免责声明*/
    private void sendPrecaution(String attention) {
        // Queues the bulletin as a chat line once per room; empty text or a missing cache leaves
        // precautionSent unset so a later bulletin can still be shown.
        Logger2.d("PRECAUTION: " + attention);
        if (!precautionSent
                && messageCache != null
                && !TextUtils.isEmpty(attention)) {
            precautionSent = true;
            ChatMessage2 pageMsg = new ChatMessage2(attention);
            pageMsg.setType(0);
            messageCache.enqueueMessage(pageMsg);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Returns the presenter's processed quiz data, or null before the presenter exists.
     */
    private HQData getHqData() {
        if (presenter == null) {
            return null;
        }
        return presenter.getProcessedHQData();
    }

    // 后台push逻辑
    protected class RtmPushReceiver extends com.obterex.EmptyIfaceImpl {
        /**
         * Receives group pushes for the room, drops them once the activity is finishing or when
         * already seen, and dispatches on the message type; view work is posted with
         * runOnUiThread.
         */
        @SuppressWarnings("MagicConstant")
        @Override
        public void push_group_msg(
                long fromUid,
                long toGid,
                byte mtype,
                String content,
                long messageId,
                int attrs) throws TException {
            super.push_group_msg(fromUid,
                    toGid,
                    mtype,
                    content,
                    messageId,
                    attrs);

            if (isFinishing()) {
                return;
            }

            // The dedup key combines group and message id, for example group 900 and message 12
            // give "900-12".
            String msgID = String.format("%d-%d", toGid, messageId);

            if (recentMessageIds.contains(msgID)) {
                return;
            }

            // The id is recorded before handling, so a repeated delivery is dropped even if the
            // first handling fails.
            recentMessageIds.add(msgID);

            switch (mtype) {
                case 64:
                    showBadNetworkToast();
                    break;
                // Type 61 carries chat lines, the same type sendChatMessage sends.
                case 61:
                    sendRawMessage(content, mtype, toGid);
                    break;
                case 102:
                    handleViewerNum(content);
                    break;
                case 117:
                    //Check if new agent in viewers.
                    ViewerListMessage viewerListMessage = JsonUtils.fromJson(content, ViewerListMessage.class);
                    // An unparsable viewer list exits the whole callback.
                    if (viewerListMessage == null)
                        return;
                    List<ViewerInfo> viewers = viewerListMessage.getViewerList();
                    if (viewers != null && viewers.size() > 0) {
                        for (ViewerInfo viewerInfo : viewers) {
                            long uid = viewerInfo.getUid();
                            // Seeing the current user in the list while not yet an agent marks
                            // them as one and shows the notice once.
                            if (!isAgent && uid == LoginSession.getUid()) {
                                isAgent = true;
                                runOnUiThread(() -> {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HQLiveRoomActivity.this);
                                    builder.setTitle(null).setMessage(R.string.tip_added_toagent).setPositiveButton(R
                                            .string.i_know, null).show();
                                });
                            }
                            // Unknown agents are added to the controller's local list.
                            if (!agentController.isAgent(uid)) {
                                agentController.addAgentLocal(viewerInfo.toUserCard());
                            }
                        }
                    }
                    break;
                case 120:
                    handleRtmControl(content);
                    break;
                case 65:
                    //Read agent parameters.
                    try {
                        // Agent changes are parsed and applied inside a catch so a bad payload is
                        // only logged.
                        AgentChangedInfo agentChangedInfo = AgentChangedInfo.fromJson(content);
                        if (agentChangedInfo == null) {
                            return;
                        }
                        long myUID = LoginSession.getUid();
                        // An "add" posts a type 2 system line, registers the agent locally and
                        // tells the current user if they were the one added.
                        if ("add".equals(agentChangedInfo.action)) {
                            String fmt = getString(R.string.fmt_set_agent);
                            String txt = String.format(fmt, agentChangedInfo.nick);
                            ChatMessage2 chatMessage = new ChatMessage2(-1,
                                    null,
                                    0,
                                    agentChangedInfo.customId,
                                    agentChangedInfo.userRole,
                                    txt);
                            chatMessage.setType(2);
                            messageCache.enqueueMessage(chatMessage);
                            if (!isAgent && agentChangedInfo.uid == myUID) {
                                isAgent = true;
                                runOnUiThread(() -> {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(HQLiveRoomActivity.this);
                                    builder.setTitle(null).setMessage(R.string.tip_added_toagent).setPositiveButton(R
                                            .string.i_know, null).show();
                                });
                            }
                            agentController.addAgentLocal(agentChangedInfo.toUserCard());
                        } else if ("remove".equals(agentChangedInfo.action)) {
                            // A "remove" only updates the local list; isAgent is not cleared here.
                            agentController.removeAgentLocal(agentChangedInfo.uid);
                        }
                    } catch (Throwable e) {
                        Logger2.logException(e, MYTAG);
                    }

                    break;
            }
        }
    }

}

/*
 * Wraps a live-room peer SDK as the app's VideoEngine. The constructor reads static settings (app,
 * user, anchor and layout ids) that callers set beforehand, then creates and configures the peer,
 * its transcoder and window layout. joinChannel starts the PK session, lays out the remote-video
 * region and its overlays on the UI thread, starts audio capture and sets started, which gates the
 * audio frames and camera textures passed to the transcoder. Peer and window callbacks record the
 * remote stream, swap the head image for live video, and remove the overlays. leaveChannel,
 * stopPush and release unwind this state, while a static instance lets static helpers reach the
 * live engine.
 */
package chat.meme.videosdk.video;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import chat.meme.videosdk.R;
import chat.meme.videosdk.audio.AudioCapture;

import com.ixnefen.pi_iroom.PIiRoom;
import com.ixnefen.pi_iroom.PIiRoomPeer;
import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.AudioDeviceManager;
import com.ixnefen.pi_iroom.window.UserWindow;
import com.ixnefen.pi_iroom.window.UserWindowUpdateListener;
import com.ixnefen.psloglib.PSLogManager;
import com.ixnefen.transcoder.PSLog;
import com.ixnefen.transcoder.Transcoder;
import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;

import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.egl.EGLContext;

public class iRoomEngine extends VideoEngine implements AudioCapture.AudioFrameListener {
    private static final String TAG = "iRoomEngine";
    private static String appName = "meme";
    /**
     * Static settings shared by every engine; userId, appId and rootLayoutId are read in the
     * constructor, so their setters must run before it, and the anchor ids must be set before
     * joinChannel.
     */
    private static int appId = 0;
    private static long userId = 0;
    private static long anchorId = 0;
    private static long anchorRoomId = 0;
    private static long roomIdentifier = 0;
    private static int rootLayoutId = 0;
    private static int frameLayoutId = 0;
    private static String headImageUrl;

    private static final int ROLE_NONE = 0;
    private static final int ROLE_HOST = 1;
    private static final int ROLE_GUEST = 2;

    private static final String productName = "powerinfo";
    /**
     * Static log-upload state shared across engines; logUploaded blocks repeat uploads until a
     * failed upload or a finished cleanup clears it.
     */
    private static PSLogManager logManager;
    private static PSLogManager.LogManagerCallback logCallback;
    private static final String logServerHost = "powzamedia.com";
    private static final int logType = 0x54;
    private static final String logTaskId = "YOUR_LOG_TASK_ID";
    private static boolean logUploaded;


    private Activity activity;
    private PIiRoomPeer peer;

    public interface PkMessageListener {
        void onUserWindowAdded();
        void onUserWindowClosed();
        void onPkMessageOutput(long uid, String message, String extra);
        void onLeftAlliRoom();
    }

    private static PkMessageListener pkListener;

    /**
     * Gates onGetAudioFrame and setSharedContext; true only between joinChannel and leaveChannel,
     * so frames outside a session are dropped.
     */
    private boolean started = false;
    /**
     * Join time in milliseconds; both the audio capture start and the video frame timestamps are
     * measured from it.
     */
    private long startTime;
    /**
     * Copied from roomIdentifier at join and passed to setNormalMode and stopPk.
     */
    private long roomId;
    private String pushUrl;
    /**
     * Set by onLeftAlliRoom; release's timer skips forceShutdown when it is true.
     */
    private boolean allRoomsLeft;
    /**
     * Set by stopPush; makes leaveChannel skip setNormalMode and shortens the release delay.
     */
    private boolean manuallyStopped;
    private boolean windowAdded = false;
    /**
     * Player view last fetched by buildViewList and returned by getRemoteView; null until a remote
     * stream is known and buildViewList has run.
     */
    private FrameLayout remoteView;
    /**
     * Remote stream identity set when peer video arrives and cleared when the peer leaves; uid 0
     * or a null stream id means no remote stream.
     */
    private long remoteUid;
    private String remoteStreamId;

    /**
     * Passed to peer.configure; only logs the new preview size.
     */
    TranscoderCallbacks.PreviewCallback previewCallback = new TranscoderCallbacks.PreviewCallback() {
        @Override
        public void onPreviewSizeChanged(int width, int height) {
            Log.i(TAG, "onPreviewSizeChanged: " + width + " height: " + height);
        }
    };

    /**
     * Registered on the transcoder in initialize; only fatal errors and streaming events are
     * logged.
     */
    TranscoderCallbacks.StatusCallback statusCallback = new TranscoderCallbacks.StatusCallback() {
        @Override
        public void onCaptureStatusChanged(int i) {

        }

        @Override
        public void onNetworkStatusChanged(int i) {

        }

        @Override
        public void onFatalError(int i) {
            Log.i(TAG, "onFatalError: " + i);
        }

        @Override
        public void onStreamingEvent(int i) {
            Log.i(TAG, "onStreamingEvent: " + i);
        }
    };


    /**
     * Created in initEngine and delivers its frames to onGetAudioFrame.
     */
    private AudioCapture audioCapture;

    public static void setAppId(int id) {
        appId = id;
    }

    public static void setUserId(long id) {
        userId = id;
    }

    /**
     * anchorId and anchorRoomId feed startPk, startMerge and stopPk; roomIdentifier also becomes
     * roomId and part of the log-upload label.
     */
    public static void setAnchorIds(long anchorId_, long anchorRoomId_, long rId) {
        anchorId = anchorId_;
        anchorRoomId = anchorRoomId_;
        roomIdentifier = rId;
    }

    public static void setRootLayoutId(int id) {
        rootLayoutId = id;
    }

    public static void setFrameLayoutId(int id) {
        frameLayoutId = id;
    }

    public static void setHeadImageUrl(String url) {
        headImageUrl = url;
    }

    /**
     * initEngine runs at once, so the static setters must already have been called; the new engine
     * also becomes the static instance.
     */
    public iRoomEngine(Activity activity) {
        this.activity = activity;
        initEngine();
    }

    private void initEngine() {
        PSLog.setLogToConsole(true);
        // The SDK is initialized globally before any peer is created from it.
        PIiRoom.initialize(activity, appName, appId,
                80, 81, "",
                5000, productName);
        PIiRoom.setRsPostMaxTimes(3);
        PIiRoom.toggleDebug(true);
        // Root layout that the layout config hosts user windows in; looked up by the id set
        // through setRootLayoutId.
        ViewGroup layout = activity.findViewById(rootLayoutId);
        peer = new PIiRoomPeer(activity, String.valueOf(userId), true, peerCallback);
        // Publishes this engine to the static helpers; release clears it.
        instance = this;

        PIiRoomShared.Config sharedConfig = PIiRoomShared.Config.builder()
                .pushVideo(true)
                .backgroundBehavior(2)
                .pushDelayThreshold(3000)
                .pushFailTimeout(100)
                .stopPlayOnPause(false)
                .disableAudioManager(false)
                .aecMode(2)
                .build();

        PIiRoom.LayoutConfig layoutConfig = PIiRoom.LayoutConfig.builder()
                .draggable(true)
                .dragDistanceThreshold(15)
                .pressTimeThreshold(ViewConfiguration.getLongPressTimeout())
                .activity(activity)
                .rootLayout(layout)
                .userWindowUpdateListener(userWindowListener)
                .build();

        TranscoderConfigV2.SourceFormat sourceFormat = TranscoderConfigV2.SourceFormat.builder()
                .orientation(1)
                .defaultCamera(0)
                .previewWidth(480)
                .previewHeight(360)
                .fps(20)
                .fpsMinPercent(10)
                .iFrameInterval(2)
                .audioSampleRate(48000)
                .audioChannelNum(1)
                .audioElementSize(2)
                .build();
        TranscoderConfigV2.SinkFormat sink = TranscoderConfigV2.SinkFormat.builder()
                .type(1)
                .outputWidth(480)
                .outputHeight(360)
                .bitRate(600)
                .bitRateMaxPercent(120)
                .bitRateMinPercent(20)
                .maxDelayThreshold(3000)
                .audioEncoderType(11)
                .audioEncodeBitrate(64000)
                .build();
        TranscoderConfigV2 transcoderConfigV2 = TranscoderConfigV2.builder()
                .mode(6)
                .sourceFormat(sourceFormat)
                .sinkFormats(Collections.singletonList(sink))
                .build();

        // The capture uses the source format's sample rate and channel count, so the external
        // audio matches what the transcoder was configured for.
        audioCapture=new AudioCapture(sourceFormat.audioSampleRate(), sourceFormat.audioChannelNum(), this);
        // The peer is resumed right after configuration; onPause and onResume below forward later
        // lifecycle changes.
        peer.configure(sharedConfig, layoutConfig, transcoderConfigV2, previewCallback);
        peer.onResume();
    }

    @Override
    public void initialize(Context context) {
        if(peer != null) {
            Transcoder transcoder = peer.getTranscoder();
            if (transcoder != null) {
                transcoder.setEGLContext(EGL14.eglGetCurrentContext());
                transcoder.addStatusCallback(statusCallback);
            }
        }
    }

    //add external audio data
    @Override
    public void onGetAudioFrame(byte[] buffer, int size, long time) {
        // Frames that arrive before joinChannel, after leaveChannel or after release are dropped.
        if (peer != null&&started) {
            peer.encodeAudioData(buffer,size,time);
        }
    }

    @Override
    public void joinChannel(String pushUrl) {
        if (peer != null) {
            startTime = System.currentTimeMillis();
            this.pushUrl = pushUrl;
            windowAdded = false;
            IRoomHelper.startPk(peer, anchorId, anchorRoomId, roomIdentifier, true, pushUrl);
            roomId = roomIdentifier;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    addRemoteViews();
                }
            });
            audioCapture.startAudioCapture(startTime);
            started = true;
        }
    }

    @Override
    public void setSharedContext(int texId, EGLContext context) {
        if (peer != null && started) {
            Transcoder transcoder = peer.getTranscoder();
            if (transcoder != null) {
                transcoder.encodeVideoFrame(texId, GLES20.GL_TEXTURE_2D,
                        (System.currentTimeMillis() - startTime) * 1000000);
            }
        }
    }

    @Override
    public void leaveChannel() {
        if (started) {
            audioCapture.stopAudioCapture();
            if (!manuallyStopped) {
                IRoomHelper.setNormalMode(peer, roomId);
            }
            windowAdded = false;
            started = false;
        }
    }

    /**
     * Leaves the channel, then schedules a forced shutdown of the peer unless onLeftAlliRoom
     * arrives first. The wait is 2000 ms after stopPush and 5000 ms otherwise. The timer task
     * holds the peer until then (nothing else does once peer is cleared). A second call does
     * nothing because peer is cleared here.
     */
    @Override
    public void release() {
        if(peer != null) {
            leaveChannel();

            int stopTime = manuallyStopped ? 2000 : 5000;
            // A local copy, because the peer field is cleared below, before the task runs.
            PIiRoomPeer p = peer;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Log.i(TAG, "run: leavedAllRoom: " + allRoomsLeft);
                    if (!allRoomsLeft) {
                        p.forceShutdown();
                    }
                    // Ends the timer's thread after its single run; release cannot run again
                    // because peer is now null.
                    timer.cancel();
                }
            }, stopTime);
            instance = null;
            peer = null;
        }
    }

    /**
     * One timer per engine, used only by release.
     */
    private Timer timer = new Timer();

    /**
     * Overlay views created by addRemoteViews and removed and nulled by removeOverlayViews;
     * buildViewList reports the ones that exist.
     */
    private View topBackground, bottomLeftBackground, bottomRightBackground;
    private ImageView headImageView;

    /**
     * Must run on the UI thread. If the frame layout's first child is not a GLSurfaceView, the
     * method returns before any overlay is added. Background views are reused if present, but a
     * new head image view replaces the previous one on every call.
     */
    private void addRemoteViews() {
        Rect viewRect = getRemoteViewRect();
        FrameLayout layout = activity.findViewById(frameLayoutId);
        DisplayMetrics metrics = ScreenUtils.getScreenMetrics(activity);
        // The long screen side, whatever the orientation, so the bottom bands reach the far edge.
        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);

        View firstChild = layout.getChildAt(0);
        if (!(firstChild instanceof GLSurfaceView)) return;
        GLSurfaceView remoteView = (GLSurfaceView)firstChild;
        FrameLayout.LayoutParams viewLP = (FrameLayout.LayoutParams) remoteView.getLayoutParams();
        // The GL view takes the left half, 4:3 tall, and is centred vertically on viewRect; on a
        // 1080x1920 screen it is 540x720 at top 390, a shift of (720 - 720) / 2 = 0.
        viewLP.width = viewRect.width();
        viewLP.height = viewLP.width * 4 / 3;
        viewLP.leftMargin = 0;
        viewLP.topMargin = viewRect.top;
        viewLP.topMargin -= (viewLP.height - viewRect.height()) / 2;
        remoteView.setLayoutParams(viewLP);

        // The head image covers the right-half rect until onWindowAdded hides it for live video.
        FrameLayout.LayoutParams headImageViewLP = new FrameLayout.LayoutParams(0, 0);
        headImageViewLP.leftMargin = viewRect.left;
        headImageViewLP.topMargin = viewRect.top;
        headImageViewLP.width = viewRect.width();
        headImageViewLP.height = viewRect.height();
        if (headImageView != null) layout.removeView(headImageView);
        headImageView = new ImageView(activity);
        if (headImageUrl != null && headImageUrl.length() != 0) {
            // Glide loads the URL centre-cropped and falls back to the default head drawable if
            // loading fails.
            com.bumptech.glide.Glide.with(activity).load(headImageUrl).centerCrop().error(R.drawable.bg_default_head).into(headImageView);
        } else {
            headImageView.setImageResource(R.drawable.bg_default_head);
        }
        layout.addView(headImageView, headImageViewLP);

        // Top band across both halves, from the top edge down to viewRect.top; 1080 wide and 390
        // tall on a 1080x1920 screen.
        FrameLayout.LayoutParams topBgLP = new FrameLayout.LayoutParams(0, 0);
        topBgLP.leftMargin = 0;
        topBgLP.topMargin = 0;
        topBgLP.width = viewRect.width() * 2;
        topBgLP.height = viewRect.top;
        // An existing band is made visible and resized rather than added again.
        if (topBackground == null) {
            topBackground = new View(activity);
            topBackground.setBackgroundColor(0xff061320);
            layout.addView(topBackground, topBgLP);
        } else {
            topBackground.setVisibility(View.VISIBLE);
            topBackground.setLayoutParams(topBgLP);
        }

        // Left band below the views to the far edge; on 1080x1920 it has top 390 + 720 = 1110 and
        // height 1920 - 1110 = 810.
        FrameLayout.LayoutParams blBgLP = new FrameLayout.LayoutParams(0, 0);
        blBgLP.leftMargin = 0;
        blBgLP.topMargin = viewRect.top + viewRect.height();
        blBgLP.width = viewRect.width();
        blBgLP.height = screenWidth - blBgLP.topMargin;
        if (bottomLeftBackground == null) {
            bottomLeftBackground = new View(activity);
            bottomLeftBackground.setBackgroundColor(0xff0e2c49);
            layout.addView(bottomLeftBackground, blBgLP);
        } else {
            bottomLeftBackground.setVisibility(View.VISIBLE);
            bottomLeftBackground.setLayoutParams(blBgLP);
        }

        // Same band on the right half, starting at x = viewRect.width().
        FrameLayout.LayoutParams brBgLP = new FrameLayout.LayoutParams(0, 0);
        brBgLP.leftMargin = viewRect.width();
        brBgLP.topMargin = viewRect.top + viewRect.height();
        brBgLP.width = viewRect.width();
        brBgLP.height = screenWidth - brBgLP.topMargin;
        if (bottomRightBackground == null) {
            bottomRightBackground = new View(activity);
            bottomRightBackground.setBackgroundColor(0xff470b21);
            layout.addView(bottomRightBackground, brBgLP);
        } else {
            bottomRightBackground.setVisibility(View.VISIBLE);
            bottomRightBackground.setLayoutParams(brBgLP);
        }
    }

    // Right half of the short screen side, 4:3 tall, starting at 130/640 of the long side
    Rect getRemoteViewRect() {
        DisplayMetrics metrics = ScreenUtils.getScreenMetrics(activity);
        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

        // On a 720x1280 screen: left 360, right 720, top 130 * 1280 / 640 = 260, bottom 260 + 360
        // * 4 / 3 = 740.
        Rect rect = new Rect();
        int width = screenHeight / 2;
        rect.left = width;
        rect.right = screenHeight;
        rect.top = 130 * screenWidth / 640;
        rect.bottom = rect.top + width * 4 / 3;
        Log.i(TAG, "getRemoteViewRect: " + rect);
        return rect;
    }

    /**
     * Must run on the UI thread. The check uses topBackground alone and removes all four views
     * from its parent. Nulling the fields makes the next addRemoteViews create fresh views.
     */
    private void removeOverlayViews() {
        if (topBackground != null) {
            ViewGroup layout = (ViewGroup) topBackground.getParent();
            layout.removeView(topBackground);
            layout.removeView(bottomLeftBackground);
            layout.removeView(bottomRightBackground);
            layout.removeView(headImageView);
            topBackground = null;
            bottomLeftBackground = null;
            bottomRightBackground = null;
            headImageView = null;
        }
    }

    /**
     * Passed to the layout config; the SDK reports user-window changes here.
     */
    UserWindowUpdateListener userWindowListener = new UserWindowUpdateListener() {

        @Override
        public void onWindowAdded(UserWindow window) {
            Log.i(TAG, "onWindowAdded: " + window);
            windowAdded = true;
            if (pkListener != null) {
                pkListener.onUserWindowAdded();
            }
            // A window whose width is -1 is not repositioned.
            if(window.getWidth() != -1) {
                List<UserWindow> windowList = peer.getUsedUserWindows();
                int N = windowList.size();
                for (int i = 0; i < N; ++i) {
                    UserWindow userWindow = windowList.get(i);
                    // The matching window is moved onto the right-half rect (update takes top,
                    // left, width, height), and the whole list is then reapplied with
                    // resetUserWindows.
                    if (Long.valueOf(userWindow.getUid()).longValue() == Long.valueOf(window.getUid()).longValue()) {
                        Rect viewRect = getRemoteViewRect();
                        userWindow.update(viewRect.top, viewRect.left, viewRect.width(), viewRect.height());
                        peer.resetUserWindows(windowList);

                        // The head image is hidden on the UI thread so the live window shows
                        // through.
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (headImageView != null) headImageView.setVisibility(View.GONE);
                            }
                        });
                        break;
                    }
                }
            }
        }

        @Override
        public void onWindowRemoved(UserWindow window) {
            windowAdded = false;
            if (pkListener != null) {
                pkListener.onUserWindowClosed();
            }
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    if (topBackground != null && topBackground.getVisibility() == View.VISIBLE) {
                        FrameLayout frame = activity.findViewById(frameLayoutId);
                        removeOverlayViews();
                        GLSurfaceView remoteView = (GLSurfaceView) frame.getChildAt(0);
                        CameraVideoSdk.fitPreviewToScreen(activity, remoteView);
                    }
                }
            });
        }

        @Override
        public void onWindowClick(View v, String id) {
        }

        @Override
        public void onWindowLongPress(View v, String id) {
        }

        @Override
        public void onWindowMoved(UserWindow currentWindow, UserWindow lastWindow) {
        }
    };

    /**
     * Passed to the PIiRoomPeer constructor in initEngine.
     */
    PIiRoomShared.PeerCallback peerCallback = new PIiRoomShared.PeerCallback() {

        @Override
        public void onReceivePeerVideoSuccess(long l, String s) {
            Log.i(TAG, "onReceivePeerVideoSuccess: buildViewList " + l + " " + s);
            // Recorded for buildViewList and takeScreenshot.
            remoteUid = l;
            remoteStreamId = s;
        }

        @Override
        public void onReceivePeerAudioSuccess(long l, String s) {
            Log.i(TAG, "onReceivePeerAudioSuccess: " + l + " " + s);
        }

        @Override
        public void onPeerLeft(long l, String s) {
            // Clearing these makes buildViewList skip the player and takeScreenshot return null.
            remoteUid = 0;
            remoteStreamId = null;
        }

        @Override
        public void onAudioDeviceChanged(AudioDeviceManager.AudioDevice audioDevice) {

        }

        @Override
        public void onIAEvent(long l, String s, String s1) {

        }

        @Override
        public void onError(int i, String s) {
            Log.i(TAG, "onError: " + i + " " + s);
        }

        @Override
        public void onJoinediRoom(long l) {
            Log.i(TAG, "onJoinediRoom: " + l);
        }

        @Override
        public void onLeftiRoom(long l) {

        }

        @Override
        public void onLeftAlliRoom() {
            Log.i(TAG, "onLeftAlliRoom: ");
            // Guarded so that the listener hears about it once; the flag also makes release's
            // timer skip forceShutdown.
            if (allRoomsLeft) return;
            allRoomsLeft = true;
            if (pkListener != null) {
                pkListener.onLeftAlliRoom();
            }
        }

        @Override
        public void oniRoomDestroyed(long l) {

        }

        @Override
        public void onTranscoderCreated() {
            Log.i(TAG, "onTranscoderCreated: ");
        }

        @Override
        public void onAecStatusChanged(boolean b) {

        }

        @Override
        public void onReceiveAppPrivateData(String data) {
            Log.i(TAG, "onReceiveAppPrivateData: " + data);
        }

        @Override
        public void onMessageOutput(long l, String s, String s1) {
            Log.i(TAG, "onMessageOutput: " + l + " " + s + " " + s1);
            // Read once into a local, so a concurrent setPkListener(null) between the check and
            // the call cannot cause a null dereference.
            PkMessageListener listener = pkListener;
            if(listener!=null){
                listener.onPkMessageOutput(l,s,s1);
            }
        }
    };

    /**
     * Set in initEngine and cleared in release; the static helpers below go through it.
     */
    private static iRoomEngine instance;

    public synchronized void resumePush() {
        // Needs the pushUrl saved by an earlier joinChannel; does nothing before that or after
        // release.
        if (peer != null && pushUrl != null) {
            IRoomHelper.startMerge(peer, anchorId, anchorRoomId, true, pushUrl);
        }
    }

    public synchronized void stopPush() {
        // Sets manuallyStopped, so a later leaveChannel skips setNormalMode and release waits 2000
        // ms. The overlays are removed on the UI thread.
        if (peer != null) {
            IRoomHelper.stopPk(peer, anchorId, anchorRoomId, roomId);
            windowAdded = false;
            manuallyStopped = true;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    removeOverlayViews();
                }
            });
        }
    }

    /**
     * The manager and callback are created once. The first caller's application context and
     * messages are used for every later result.
     */
    public static void uploadLogs(final Activity activity, long liveId,
                                  final String successMessage, final String failureMessage) {
        if(logManager == null) {
            final Context appContext = activity.getApplicationContext();
            logCallback = new PSLogManager.LogManagerCallback() {
                @Override
                public void onUploadResult(int i) {
                    // The toast is posted to the main looper because this callback is not assumed
                    // to arrive on the UI thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appContext, i == 0 ? successMessage : failureMessage,
                                    Toast.LENGTH_SHORT).show();
                        }
                    });
                    // Success deletes the uploaded logs, and onCleanResult then clears the flag;
                    // failure clears it at once, so a retry is allowed.
                    if (i == 0) {
                        logManager.deleteLogs(logTaskId);
                    } else {
                        logUploaded = false;
                    }
                }

                @Override
                public void onCleanResult(int i) {
                    logUploaded = false;
                }
            };
            // Logs are read from a product-named folder under external storage.
            logManager = new PSLogManager(Environment.getExternalStorageDirectory().getPath()
                    + "/powerinfo/" + productName + "/", logServerHost, logCallback);
        }
        // The label combines liveId with the roomIdentifier from the last setAnchorIds call.
        if(!logUploaded) {
            logManager.uploadLogs(logTaskId, "Android-" + Build.DEVICE, "MeMe-Live-" + liveId + "-" + roomIdentifier,
                    appId, logType);
            logUploaded = true;
        }
    }

    public static void setPkListener(PkMessageListener listener) {
        pkListener = listener;
    }

    /**
     * Synchronized on the class. After release, instance is null and the message is dropped.
     */
    public static synchronized void sendMessage(final String message) {
        if (instance != null) {
            instance.peer.onMessageInput(message);
        }
    }

    /**
     * Forward the activity lifecycle to the peer; they do nothing after release.
     */
    public void onPause() {
        if (peer != null) {
            peer.onPause();
        }
    }

    public void onResume() {
        if (peer != null) {
            peer.onResume();
        }
    }

    public void buildViewList(List<View> list) {
        // Adds the head image while it is visible, otherwise the player for the known remote
        // stream, then each existing background band in a fixed order. It also refreshes
        // remoteView as a side effect.
        if (headImageView != null && headImageView.getVisibility() == View.VISIBLE) {
            list.add(headImageView);
        } else {
            remoteView = null;
            if(remoteUid != 0 && remoteStreamId != null) {
                remoteView = peer.getPlayer(remoteUid, remoteStreamId);
            }
            Log.i(TAG, "buildViewList: " + remoteView);
            if (remoteView != null) {
                list.add(remoteView);
            }
        }
        if (topBackground != null) {
            list.add(topBackground);
        }
        if (bottomLeftBackground != null) {
            list.add(bottomLeftBackground);
        }
        if (bottomRightBackground != null) {
            list.add(bottomRightBackground);
        }
    }

    /**
     * Does nothing when no engine is live.
     */
    public static void collectViews(List<View> viewList) {
        if(instance != null) {
            instance.buildViewList(viewList);
        }
    }

    public View getRemoteView() {
        return remoteView;
    }

    public Bitmap takeScreenshot() {
        // Returns null without a known remote stream or after release.
        if(peer != null && remoteUid != 0 && remoteStreamId != null) {
            return peer.screenshot(remoteUid, remoteStreamId);
        }
        return null;
    }

    /**
     * Returns null when no engine is live; otherwise returns the view the last buildViewList
     * fetched.
     */
    public static View currentRemoteView() {
        if(instance != null) {
            return instance.getRemoteView();
        }
        return null;
    }

    /**
     * Returns null when no engine is live or no remote stream is known.
     */
    public static Bitmap currentScreenshot() {
        if(instance != null) {
            return instance.takeScreenshot();
        }
        return null;
    }
}

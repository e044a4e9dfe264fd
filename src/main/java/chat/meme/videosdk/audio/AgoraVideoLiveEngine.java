/*
 * Video flavour of the live engine, kept as a singleton. configEngine reads the output frame size
 * from the RTMP URL's parameters, runs the base init, then registers a second handler. That
 * handler turns remote events into view changes on a GroupVideoViewCallback, posted to mHandler.
 * The callback is held through a static weak reference, so events are dropped once nothing else
 * keeps it alive. The uid given as castUid is kept out of automatic view creation and rendered
 * beneath the other surfaces.
 */
package chat.meme.videosdk.audio;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.quavatro.meelivevideo.utilities.UrlParser;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.RtcEngine;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AgoraVideoLiveEngine extends AgoraLiveEngine {

    /**
     * Uid that gets no automatic remote view and whose surface is not made a media overlay.
     */
    private int castUid;

    private static AgoraVideoLiveEngine videoLiveEngine = null;

    public static synchronized AgoraVideoLiveEngine getVideoLiveEngine(Context context) {
        if (videoLiveEngine == null) {
            videoLiveEngine = new AgoraVideoLiveEngine(context);
        }
        return videoLiveEngine;
    }

    private AgoraVideoLiveEngine(Context context) {
        super(context);
    }

    /**
     * Built with the no-argument constructor, so posted runnables run on the looper of the thread
     * that constructed this singleton.
     */
    private Handler mHandler = new Handler();

    public void configEngine(boolean isPublisher, String rtmpUrl, final int castUid) {
        // Size parameters are read only for a publisher with a URL. A missing key keeps the
        // current value, and a value that fails to parse stops further parsing but keeps whatever
        // was already set.
        if (isPublisher && !TextUtils.isEmpty(rtmpUrl)) {
            HashMap<String, String> params = UrlParser.checkVideoParams(rtmpUrl);

            try {
                if (params.containsKey("ikWidth")) {
                    this.videoWidth = Integer.parseInt(params.get("ikWidth"));
                }
                if (params.containsKey("ikHeight")) {
                    this.videoHeight = Integer.parseInt(params.get("ikHeight"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.castUid = castUid;
        init(isPublisher, rtmpUrl);

        // Unlike the base handler, which init adds only once, this one is added on every call to
        // configEngine.
        mEngineEventHandler.addEventHandler(new AGEventHandler() {
            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
            }

            @Override
            public void onUserJoined(final int uid, int elapsed) {
                
            }

            @Override
            public void onUserOffline(final int uid, int reason) {
                // The callback is looked up before posting, so the removal goes to whichever
                // callback was set when the event arrived.
                final GroupVideoViewCallback callback = getCallback();
                if (callback != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.removeView(uid);
                        }
                    });
                    
                }
            }

            @Override
            public void onExtraCallback(final int type, final Object... data) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (type == 20) {
                            GroupVideoViewCallback callback = getCallback();
                            if (callback != null) {
                                // data[0] must be an Integer uid. The cast uid is skipped; any
                                // other uid gets a remote render view that is handed to the
                                // callback.
                                int uid = (Integer) data[0];
                                if(uid == castUid) {
                                    return;
                                }
                                callback.addView(createRenderView(uid,false),(Integer) data[0]);
                                Log.d("test--3-cast-","onExtraCallback-----"+type+"   -> "+uid);
                            }

                        }
                        else if (type == 21) {
                            GroupVideoViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.leaveChannel();
                            }
                        }
                        else if (type == 22) {
                            GroupVideoViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.onMuteVideo((Integer) data[0], (Boolean) data[1]);
                            }
                        }
                        else if (type == 23) {
                            GroupVideoViewCallback callback = getCallback();
                            if (callback != null) {
                                callback.onMuteVideo((Integer) data[0], (Boolean) data[1]);
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    public void refreshJoinUserXAndY(LiveTranscoding.TranscodingUser transcodingUser, int uid, int defSmallCount) {
        userXandY(transcodingUser, uid, defSmallCount);
        transcodingUser.alpha = 1;
    }

    @Override
    public void setTranscodingParams(LiveTranscoding transcoding) {
        transcoding.width = videoWidth;
        transcoding.height = videoHeight;
        transcoding.videoBitrate = 1000;
        transcoding.videoFramerate = 15;
        transcoding.videoCodecProfile = LiveTranscoding.VideoCodecProfileType.BASELINE;
    }

    @Override
    public void ensureVoiceRtcEngine() {

    }

    /**
     * 加入频道
     */
    @Override
    public void joinChannel(String token, String channel, int cuid) {
        // Precondition: after this call the engine is used without a null check, so creation must
        // have succeeded.
        ensureRtcEngineReadyLock();

        mRtcEngine.enableVideo();
        
        //实时互动频道
        mRtcEngine.setChannelProfile(1);
        
        mRtcEngine.setVideoProfile(30, true);	
        
        mRtcEngine.joinChannel(token, channel, "OpenVCall", cuid);

        // Set after the join request; the callbacks compare against it to recognise the local
        // user.
        curUid = cuid;
        isLeave = false;
        Log.i("AgoraLiveEngine", "joinChannel " + channel + " " + cuid);
    }

    @Override
    public void leaveChannel(String s) {
        // Teardown order: stop the RTMP push, leave the channel, clear the layout, reset the
        // session state, then destroy the engine through exit.
        if (isLeave) {
            return;
        }
        
        ensureRtcEngineReadyLock();
        if (isPublisher && !TextUtils.isEmpty(rtmpUrl) && mRtcEngine != null) {
            mRtcEngine.removePublishStreamUrl(rtmpUrl);
        }
        if (mRtcEngine != null) {
            mRtcEngine.leaveChannel();
            isLeave = true;
        }
        resetTranscoding();
        releaseParams();
        Log.i("AgoraLiveEngine", "leaveChannel " + s);
        exit();
    }

    /**
     * Only drops the static reference; the engine is not destroyed here, and the next
     * getVideoLiveEngine builds a new instance with a fresh handler set.
     */
    public void clearVideoLiveEngine() {
        if (videoLiveEngine != null) {
            videoLiveEngine = null;
        }
    }
    
    /**
     * Only the start case does anything, handing the given view to the callback under uid.
     */
    public void preview(boolean start, SurfaceView view, int uid) {
        if (start) {
            GroupVideoViewCallback callback = getCallback();
            if (callback != null) {
                callback.addView(view, uid);
            }
        }
    }

    /**
     * Local views bind with uid 0 through setupLocalVideo, and remote views bind to uid. Views
     * other than the cast one are media overlays, so they draw above the cast surface.
     */
    public SurfaceView createRenderView(int uid, boolean isLocal) {
        ensureRtcEngineReadyLock();
        SurfaceView surfaceView = RtcEngine.CreateRendererView(mContext);
        if(uid == castUid) {
            surfaceView.setZOrderMediaOverlay(false);
        }else {
            surfaceView.setZOrderMediaOverlay(true);
        }
        if (isLocal) {
            mRtcEngine.setupLocalVideo(new VideoCanvas(surfaceView, 1, 0));
        }
        else {
            mRtcEngine.setupRemoteVideo(new VideoCanvas(surfaceView, 1, uid));
        }

        return surfaceView;
    }
    
    public void setExternalVideo() {
        ensureRtcEngineReadyLock();
        mRtcEngine.setExternalVideoSource(true, true, true);
    }
    
    public void pushExternalVideoFrame(AgoraVideoFrame f) {
        ensureRtcEngineReadyLock();
        mRtcEngine.pushExternalVideoFrame(f);
    }

    /**
     * Static and weak, so a single callback is shared by every instance and is not kept alive by
     * it.
     */
    private static WeakReference<GroupVideoViewCallback> groupVideoViewCallback;

    public void addVideoCallback(GroupVideoViewCallback callback) {
        AgoraVideoLiveEngine.groupVideoViewCallback = callback == null ? null : new WeakReference<>(callback);
    }

    private GroupVideoViewCallback getCallback() {
        return AgoraVideoLiveEngine.groupVideoViewCallback == null ? null : AgoraVideoLiveEngine.groupVideoViewCallback.get();
    }
}

/*
 * Runs one capture-and-publish pipeline for camera preview, live push, MP4 recording and
 * screen-capture live, and also wraps one-shot media edits in VideoEffect. Each session builds a
 * fresh AudioSender and VideoSender pair, links the audio native context into the video sender,
 * starts the send, and releases both on stop or reset. mCurrentState moves from None to Running
 * (preview started or screen live configured), to Preparing (senders started), to Sending (audio
 * running). Events from the senders, the camera and the screen capturer arrive in onVideoEvent,
 * which starts audio on network readiness, rebuilds the session on reset codes and forwards other
 * codes to the registered listener. Call startPreview or initScreenLive first, because startSend,
 * startRecord and startSendScreenLive only proceed from Running.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.media.MediaCodecInfo;
import android.media.projection.MediaProjection;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Stack;

/**
 * Registers itself as the event listener of every sender, camera and capturer it creates, and as a
 * connectivity receiver between startPreview and stopPreview.
 */
public class VideoWholeManager extends BroadcastReceiver implements VideoEvent.EventListener {

    private static final String TAG = "VideoManager";

    /**
     * Output size for recording when the URL does not parse as HD. It is also the size requested
     * from the camera in initCamera.
     */
    private static final int RECORD_VIDEO_WIDTH = 368;
    private static final int RECORD_VIDEO_HEIGHT = 640;
    /**
     * Span of the focus coordinate space used by viewXToCameraX and viewYToCameraY. Half of it is
     * subtracted, giving the -1000..1000 range that Camera.Area expects.
     */
    private static final int CAMERA_WIDTH = 2000;
    private static final int CAMERA_HEIGHT = 2000;
    /**
     * Half the side of the square focus area built around a tapped point.
     */
    private static final int FOCUS_RADIUS = 100;

    /**
     * Output size for a live push whose URL does not parse as HD. The recording counterpart is
     * HD_VIDEO_REC_WIDTH/HEIGHT.
     */
    public static final int VIDEO_WIDTH = 368;
    public static final int VIDEO_HEIGHT = 640;

    public static final int HD_VIDEO_WIDTH = 448;
    public static final int HD_VIDEO_HEIGHT = 800;

    public static final int HD_VIDEO_WIDTH2 = 576;
    public static final int HD_VIDEO_HEIGHT2 = 1024;

    /**
     * Recording output size used when SDKToolkit.setParseUrl accepts the URL.
     */
    public static final int HD_VIDEO_REC_WIDTH = 544;
    public static final int HD_VIDEO_REC_HEIGHT = 960;

    /**
     * Static, so the color-format negotiation in initCamera runs once per process and later
     * cameras reuse mColorFormat.
     */
    private static boolean mInitFormat = true;

    /**
     * Camera preview format chosen by initFormat: ImageFormat.NV21 or ImageFormat.YV12.
     */
    private static int mColorFormat;

    /**
     * SDK level from which initFormat also configures H264Encoder's input color format.
     */
    private static final int MEDIA_ENCODER_MIN_VER = 16;

    /**
     * Values for setVoiceEnvironment, which passes them unchanged to AudioSender.setEnvironment.
     */
    public static final int EnvNone = 0;
    public static final int EnvLow = 5;
    public static final int EnvRound = 6;
    public static final int EnvHigh = 7;

    public static final int EnvPop = 8;
    public static final int EnvRap = 9;
    public static final int EnvVacant = 10;

    /**
     * Values for setMusicTone run from ToneLower4 (0) through ToneNone (4) up to ToneHigher4 (8),
     * so the neutral tone sits in the middle.
     */
    public static final int ToneHigher1 = 5;
    public static final int ToneHigher2 = 6;
    public static final int ToneHigher3 = 7;
    public static final int ToneHigher4 = 8;

    public static final int ToneNone = 4;
    public static final int ToneLower3 = 1;
    public static final int ToneLower2 = 2;
    public static final int ToneLower1 = 3;
    public static final int ToneLower4 = 0;
    public static final boolean USE_GL = true;

    /**
     * Rendering targets handed to mediaCamera.init. destroySurfaceView clears both.
     */
    public GLSurfaceView mGLSurfaceView = null;
    public Surface mGLSurface = null;

    /**
     * Screen-live settings stored by initScreenLive. startScreenLiveInner reads them on every
     * start, so a reset event rebuilds the capturer with the same crop, watermark and projection.
     */
    private MediaProjection mScLiveMp;
    private String mScLiveWmPath;
    private float mScLiveWmX;
    private float mScLiveWmY;
    private float mScLiveCapX;
    private float mScLiveCapY;
    private float mScLiveCapW;
    private float mScLiveCapH;
    private Bitmap mScLiveBmp;
    private ScreenCapturer mScreenCapture;

    /**
     * Static and shared by every instance. It is refreshed when preview or a send starts or stops
     * and on each keep-alive event (code 4096).
     */
    public static long rtmpAliveTimestamp = System.currentTimeMillis();

    /**
     * Encode sizes chosen by startSendInner. switchCameraFacing reuses them to re-apply preview
     * parameters after reopening the camera.
     */
    private int realWidth = 0;
    private int realHeight = 0;
    private int realRecWidth = 0;
    private int realRecHeight = 0;
    /**
     * Set by startRecord and by the .mp4 branch of startScreenLiveInner. Cleared by stopRecord and
     * stopScreenLiveInner. It changes bitrate, output size, mirror inversion and the encoder's MP4
     * flag.
     */
    private boolean isRecordMP4 = false;
    //前置摄像头，设置镜像
    private boolean mFrontMirror = false;
    /**
     * stopPreview_gl replaces it with a new instance, so no reference to the old camera object
     * should be kept across a preview stop.
     */
    private MediaCamera mediaCamera = null;

    private Context mContext;
    private SurfaceHolder mSurfaceHolder;
    /**
     * Uses Camera.CameraInfo ids (0 back, 1 front). It is also the camera id in initCamera and the
     * fallback device orientation when the sensor is neither 90 nor 270 degrees.
     */
    private int mCameraFacing = 0;

    private String mServerUrl;
    private boolean mFlip;
    public VideoSender mVideoSender;
    private AudioSender mAudioSender;
    /**
     * mPreviewCallback and the mCamera field belong to the direct-camera path. mCamera is assigned
     * only in initCamera, while startPreview_gl declares a local of the same name taken from
     * mediaCamera. The zoom and focus helpers here therefore act on the field.
     */
    private PreviewCallback mPreviewCallback;
    private Camera mCamera;

    /**
     * Channel count for AudioSender.setAudioParams. It is 2 unless the constructor finds
     * Build.MODEL in monoRecoreDeviceList, in which case it is 1.
     */
    private int audioRecordChannel = 2;

    /**
     * Build.MODEL values that record audio with one channel.
     */
    private String[] monoRecoreDeviceList = {"Nexus 6"};

    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewFormat;
    /**
     * Guards startPreview and stopPreview so that receiver registration and unregistration happen
     * in pairs.
     */
    private boolean isPreviewing = false;

    /**
     * Kept so that each newly created AudioSender starts with the caller's mute choice.
     */
    private boolean isAudioMute = false;

    /**
     * Last argument of every setPreviewParams call. init_view sets it to 0 for the camera path and
     * initScreenLive sets it to 1 or 2.
     */
    private int screenCapLevel = 0;

    private boolean mScLiveShowWater = false;

    /**
     * Range recording: mAudioRange holds music positions pushed by stopMusic, and mVideoRange
     * holds recorded file paths pushed by startSendInner. deleteLastVideo pops one entry from
     * each.
     */
    private Stack<Long> mAudioRange = new Stack<Long>();
    private Stack<String> mVideoRange = new Stack<String>();
    private boolean isSurportRangeVideo = false;
    /**
     * Freeze timeout in milliseconds passed to ScreenCapturer. initScreenLive overwrites it.
     */
    private long mSCFreezeTimeout = 15000;

    public void setShaderPath(String path) {
        mShaderPath = path;
    }

    /**
     * Stored for future senders and applied at once to the current AudioSender, if there is one.
     */
    public void setAudioMute(boolean useMute) {
        isAudioMute = useMute;
        if (mAudioSender != null) {
            mAudioSender.setAudioMute(isAudioMute);
        }
    }

    /**
     * Stored for the next capturer built by startScreenLiveInner and applied at once to a running
     * one.
     */
    public void setShowScreenLiveWaterMark(boolean enable) {
        mScLiveShowWater = enable;
        if (mScreenCapture != null) {
            mScreenCapture.setShowWaterMark(enable);
        }
    }

    /**
     * A non-null sparam takes precedence over level and fixes the size, bitrate and level 2.
     * Otherwise level 1 gives 448x800 at 1024000 bps and level 2 gives 720x1280 at 1536000 bps.
     * Any other level returns before anything is stored, so the state stays where it was.
     */
    public void initScreenLive(MediaProjection mp, int level, StreamParamsConfig sparam, float cap_x, float cap_y, float cap_w, float cap_h, String wmPath, Bitmap wmBmp, float wmX, float wmY, long FreezeTimeout) {
        if (sparam != null) {
            capWidth = sparam.getVideoWidth();
            capHeigt = sparam.getVideoHeight();
            capBitRate = sparam.getInitVideoBitrate();
            screenCapLevel = 2;
        } else {
            switch (level) {
                case 1:
                    capWidth = 448;
                    capHeigt = 800;
                    capBitRate = 1024000;
                    screenCapLevel = 1;
                    break;
                case 2:
                    capWidth = 720;
                    capHeigt = 1280;
                    capBitRate = 1536000;
                    screenCapLevel = 2;
                    break;
                default:
                    return;
            }
        }
        mSCFreezeTimeout = FreezeTimeout;
        mScLiveMp = mp;
        mScLiveWmPath = wmPath;
        mScLiveWmX = wmX;
        mScLiveWmY = wmY;
        mScLiveCapX = cap_x;
        mScLiveCapY = cap_y;
        mScLiveCapW = cap_w;
        mScLiveCapH = cap_h;
        mScLiveBmp = wmBmp;
        // Moving to Running here is what lets startSendScreenLive pass its state check without a
        // camera preview.
        mCurrentState = State.StateRunning;
    }

    /**
     * Builds the capturer, then the audio and video senders, wires the capturer to the video
     * sender, and starts according to the URL's form. The capture size is both the input and
     * output size of the video sender.
     */
    private void startScreenLiveInner() {
        mScreenCapture = new ScreenCapturer();
        mScreenCapture.initScreenCapturer(mScLiveMp, capWidth, capHeigt, mScLiveWmPath, mScLiveBmp, mScLiveWmX, mScLiveWmY, mScLiveCapX, mScLiveCapY, mScLiveCapW, mScLiveCapH);
        mScreenCapture.setUseHardSurface(true);
        mScreenCapture.setFreezeTimeout(mSCFreezeTimeout);
        mScreenCapture.setShowWaterMark(mScLiveShowWater);
        mScreenCapture.setEventListener(this);
        mAudioSender = new AudioSender(VideoEngine.getInst());

        // The strict-hardware flag is set only around this VideoSender constructor and cleared
        // right after, so senders later built by startSendInner are created with it off.
        AdaptConfigMgr.getInstance().setStrictHardCodec(true);
        mVideoSender = new VideoSender();
        AdaptConfigMgr.getInstance().setStrictHardCodec(false);
        mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());
        mAudioSender.setAudioMute(isAudioMute);
        mScreenCapture.setVideoSender(mVideoSender);
        // Resetting to 0 makes updateNetworkClass push the current class to the new sender,
        // because it only forwards changes. The only exception is a current class that is also 0.
        mCurNetworkClass = 0;
        updateNetworkClass();

        // Planar YV12 is used when the hardware encoder accepts COLOR_FormatYUV420Planar;
        // otherwise NV21.
        if (H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
            mPreviewFormat = ImageFormat.YV12;
        } else {
            mPreviewFormat = ImageFormat.NV21;
        }
        mVideoSender.setPreviewParams(capWidth, capHeigt, capWidth, capHeigt, mPreviewFormat, 2, screenCapLevel);
        mVideoSender.setBitrate(capBitRate, 0);
        mVideoSender.setEventListener(this);
        mVideoSender.setServerUrl(mServerUrl, detectBestServer);
        mCurrentState = State.StatePreparing;
        if (mServerUrl.startsWith("http://")) {
            mAudioSender.setSendLink();
            mAudioSender.setAudioParams(16, audioRecordChannel, 44100);
            mVideoSender.startSend();
            mScreenCapture.startCapture();
            final H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            Log.e("ljc", "http hwEncoder.:" + hwEncoder);
        } else if (mServerUrl.endsWith(".mp4")) {
            mVideoSender.startSend();
            mScreenCapture.startCapture();
            final H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            // Set after the send starts so that later mirror settings and reset rebuilds treat
            // this session as a recording.
            isRecordMP4 = true;
            Log.e("ljc", "hwEncoder 1.:" + hwEncoder);
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(true);
            }

            mAudioSender.setSendMP4();
            mAudioSender.setAudioParams(16, audioRecordChannel, 44100);
            mAudioSender.startSend(2);
            mCurrentState = State.StateSending;
        } else {
            mVideoSender.startSend();
            mScreenCapture.startCapture();
            final H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
            Log.e("ljc", "hwEncoder 2.:" + hwEncoder);
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(false);
            }
        }
    }

    /**
     * Stops the capturer before the senders. While Sending, it saves the music path, position and
     * accumulated time before stopping audio, so the next session can resume the track.
     */
    private void stopScreenLiveInner() {
        Log.e("ljc", "stopScreenLiveInner in");
        if (mScreenCapture != null) {
            mScreenCapture.stopCapture();
            mScreenCapture = null;
        }
        if (mCurrentState == State.StateSending) {
            mMusicPath = mAudioSender.getMusicPath();
            mMusicPos = mAudioSender.getMusicPos();
            mLastMusicTime = getMusicTime();
            stopMusic();
            mAudioSender.stopSend();
        }
        if (mVideoSender != null) mVideoSender.stopSend();

        if (mAudioSender != null) {
            mAudioSender.release();
            mAudioSender = null;
        }
        if (mVideoSender != null) {
            mVideoSender.release();
            mVideoSender = null;
        }
        isRecordMP4 = false;
        // Returning to Running lets startSendScreenLive, or the reset handler in onVideoEvent,
        // start a new screen session at once.
        mCurrentState = State.StateRunning;
        Log.e("ljc", "stopScreenLiveInner out");

    }

    /**
     * Only proceeds from Running, which initScreenLive or a camera preview provides. It begins a
     * quality-assurance session and a server lookup for the URL, then stores optimize as the
     * server-detection flag before building the session.
     */
    public void startSendScreenLive(String srvUrl, boolean withSurl, boolean optimize) {
        Log.e("ljc", "startSendScreenLive call mCurrentState:" + mCurrentState + " this is:" + this);
        SDKToolkit.sdkLogString(3, "startSendScreenLive call mCurrentState:" + mCurrentState + " this is:" + this);
        if (mCurrentState != State.StateRunning) {
            Log.e("ljc", "state is not correct  mScreenCapture ");
            return;
        }
        String finalUrl = srvUrl;
        Log.e("ljc", "sc send finalUrl:" + finalUrl);
        if (mServerUrl != srvUrl) mServerUrl = srvUrl;
        VideoSender.beginQualityAssurance();
        FastServerSelector.findServer(finalUrl, true);
        FastServerSelector.lastStreamURL = finalUrl;
        detectBestServer = optimize;
        rtmpAliveTimestamp = System.currentTimeMillis();
        startScreenLiveInner();
    }

    /**
     * Passed to VideoSender.setServerUrl. startSendInner recomputes it from the URL on every
     * camera session, while startSendScreenLive takes it from its optimize argument.
     */
    private boolean detectBestServer = true;

    /**
     * Submits the quality report before tearing the screen session down.
     */
    public void stopSendScreenLive() {
        Log.e("ljc", "stopSendScreenLive call mCurrentState:" + mCurrentState);
        SDKToolkit.sdkLogString(3, "stopSendScreenLive call mCurrentState:" + mCurrentState);
        VideoSender.submitQualityInfo(true);
        rtmpAliveTimestamp = System.currentTimeMillis();
        stopScreenLiveInner();
    }

    /**
     * When true, onPreviewFrame encodes the full preview width; otherwise it encodes a strip half
     * the preview height wide.
     */
    private boolean mFullImage;

    private CaptureImageDoneListener mImageListener = null;

    private boolean mCaptureOneImage = false;

    /**
     * None: no preview. Running: ready, with no senders. Preparing: senders started, waiting for
     * network event 2. Sending: audio running.
     */
    private State mCurrentState = State.StateNone;

    private VideoEvent.EventListener mEventListener = null;
    /**
     * Track requested by playMusic while not Sending. It is started from position 0 on the next
     * move to Sending and takes precedence over resuming mMusicPath.
     */
    private String mPendingMusic;

    /**
     * Saved by the stop methods and replayed from mMusicPos on the next start. mLastMusicTime is
     * added to the new sender's time in getMusicTime, so reported time carries on. For example, a
     * saved 30 plus a new sender's 5 gives 35.
     */
    private long mMusicPos;
    private String mMusicPath;
    private int mLastMusicTime;
    private String mShaderPath = "";

    /**
     * Screen-capture size and bitrate set by initScreenLive and consumed by startScreenLiveInner.
     */
    private int capBitRate;
    private int capHeigt;
    private int capWidth;
    private int mCurNetworkClass = 0;
    /**
     * Pinch-zoom state for mTouchListener. Scale is clamped to [mMinScale, mMaxScale], and the
     * zoom index (scale minus mMinScale) times mZoomRatio is clamped to [mMinZoom, mMaxZoom].
     */
    private float mScale = 1.0f;
    private float mMaxScale = 1.0f;//放大最大倍数
    private float mMinScale = 1.0f;//缩小最小倍数
    private int mMaxZoom = 1;
    private int mMinZoom = 1;

    private float mZoomRatio = 1.0f;

    enum State {
        StateNone,
        StateRunning,
        StatePreparing,
        StateSending
    }

    /**
     * Creates the frame callback and the camera wrapper up front, so setters that reach
     * mediaCamera work before preview starts. Devices in the mono list get a one-channel audio
     * setting.
     */
    public VideoWholeManager(Context context) {
        mContext = context;
        mPreviewCallback = new PreviewCallback();
        mediaCamera = new MediaCamera(context);
        QualityAssurance.changeLogType(256);
        String deviceModel = Build.MODEL;
        for (String iter : monoRecoreDeviceList) {
            if (iter.equals(deviceModel)) {
                audioRecordChannel = 1;
            }
        }
    }

    /**
     * Does nothing if the facing is unchanged, and does not reopen the camera (switchCameraFacing
     * does that). The zoom scale resets to 1. The back camera is always unflipped, and the front
     * camera uses the stored mFlip.
     */
    public void setCameraFacing(int facing) {
        if (mCameraFacing == facing)
            return;

        mCameraFacing = facing;
        this.mScale = 1.0f;

        if (mVideoSender != null) {
            if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK)
                mVideoSender.setFlip(false);
            else
                mVideoSender.setFlip(mFlip);
        }
    }

    public int getCameraFacing() {
        return mCameraFacing;
    }

    public Camera getCamera() {
        return mediaCamera.getCamera();
    }

    /**
     * Always stored, so the next startSendInner applies it. It is pushed to a live sender only
     * while the front camera is active.
     */
    public void setFlip(boolean enable) {
        if (mFlip == enable) {
            return;
        }

        mFlip = enable;

        if (mCameraFacing != Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (mVideoSender != null)
                mVideoSender.setFlip(mFlip);
        }
    }

    public boolean getFlip() {
        return mFlip;
    }

    /**
     * Connectivity broadcasts registered in startPreview. They are ignored when no sender exists,
     * because updateNetworkClass writes to mVideoSender.
     */
    public void onReceive(Context context, Intent intent) {
        if (mVideoSender != null) {
            updateNetworkClass();
        }
    }

    /**
     * Needs a non-null mVideoSender. It forwards the class only when it differs from the last one
     * forwarded.
     */
    private void updateNetworkClass() {
        int networkClass = NetworkUtil.getNetworkClass(mContext);

        Log.i(TAG, "network class: " + networkClass);
        if (mCurNetworkClass != networkClass) {
            mVideoSender.setNetworkClass(networkClass);
            mCurNetworkClass = networkClass;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Linear search. Each boxed Integer is unboxed for the comparison with the int format.
     */
    private static boolean supportColorFormat(List<Integer> colorFormatList, int colorFormat) {
        for (Integer iter : colorFormatList) {
            if (iter == colorFormat) {
                return true;
            }
        }

        return false;
    }

    @SuppressLint("NewApi")
    private static void initFormat(List<Integer> colorFormatList) {
        boolean isMediaEncoder = MEDIA_ENCODER_MIN_VER <= Build.VERSION.SDK_INT;

        int encodeColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;
        if (supportColorFormat(colorFormatList, ImageFormat.NV21)) {
            mColorFormat = ImageFormat.NV21;
            if (isMediaEncoder && !H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar)) {
                if (supportColorFormat(colorFormatList, ImageFormat.YV12)) {
                    mColorFormat = ImageFormat.YV12;
                }
                encodeColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            }
        } else {
            mColorFormat = ImageFormat.YV12;
            if (isMediaEncoder && H264Encoder.supportColorFormat(MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar)) {
                encodeColor = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar;
            }
        }

        if (isMediaEncoder) {
            H264Encoder.setColorFormat(encodeColor);
        }

        // Cleared only after the choice is made, so later initCamera calls skip the format
        // listing.
        mInitFormat = false;
    }

    public void setWhiteListReqUrl(String url) {
        AdaptConfigMgr.getInstance().setUrlHost(url);
    }

    /**
     * Applies only to the current sender. The value is not stored, so a new session starts without
     * it.
     */
    public void setAudioSpeed(float speed) {
        if (mAudioSender != null) {
            mAudioSender.setAudioSpeed(speed);
        }
    }

    public void setVideoSpeed(float speed) {
        if (mVideoSender != null) {
            mVideoSender.setVideoSpeed(speed);
        }
    }

    /**
     * Like every VideoEffect wrapper down to transAudio, it returns true only when the call
     * returns 0. getVideoDuration returns its raw value instead.
     */
    public boolean createGifWithVideoFile(String srcVideo, String dstGif) {
        int ret = VideoEffect.createGifWithVideoFile(srcVideo, dstGif);
        return ret == 0;
    }

    public boolean createVideoWithMaskImage(String srcVideo, String maskImage, String dstVideo) {
        int ret = VideoEffect.createVideoWithMaskImage(srcVideo, maskImage, dstVideo);
        return ret == 0;
    }

    public boolean dropMP4FileAudioTrack(String srcVideo, String dstVideo) {
        int ret = VideoEffect.dropMP4FileAudioTrack(srcVideo, dstVideo);
        return ret == 0;
    }

    public boolean mixBackgroundMusic(String srcVideo, String srcAudio, String dstVideo) {
        int ret = VideoEffect.mixBackgroundMusic(srcVideo, srcAudio, dstVideo);
        return ret == 0;
    }

    public boolean mixBackgroundMusicWithVolume(String srcVideo, int volume1, String srcAudio, int volume2, int delayms, String dstVideo) {
        int ret = VideoEffect.mixBackgroundMusicWithVolume(srcVideo, volume1, srcAudio, volume2, delayms, dstVideo);
        return ret == 0;
    }

    public boolean mixBackgroundMusicWithVolume3(String srcVideo, int volume1, String srcAudio, int volume2, int delayms, String dstVideo) {
        int ret = VideoEffect.mixBackgroundMusicWithVolume3(srcVideo, volume1, srcAudio, volume2, delayms, dstVideo);
        return ret == 0;
    }

    public boolean synthetizeAudioVideoFile(String srcVideo, String srcAudio, String dstVideo) {
        int ret = VideoEffect.synthetizeAudioVideoFile(srcVideo, srcAudio, dstVideo);
        return ret == 0;
    }

    public boolean cropVideoTopAndBottom(String srcVideo, String dstVideo, String tmpPath, int croptop, int cropbottom, int croptop2, int cropbottom2, int width, int height, int bitrate) {
        int ret = VideoEffect.cropVideoTopAndBottom(srcVideo, dstVideo, tmpPath, croptop, cropbottom, croptop2, cropbottom2, width, height, bitrate);
        return ret == 0;
    }

    public boolean optimizeMP4File(String srcVideo, String dstVideo) {
        int ret = VideoEffect.optimizeMP4File(srcVideo, dstVideo);
        return ret == 0;
    }

    public boolean createVideoThumbs(String srcVideo, String dstDirpath, long startms, long endms, double fps) {
        int ret = VideoEffect.createVideoThumbs(srcVideo, dstDirpath, startms, endms, fps);
        return ret == 0;
    }

    public boolean obtainVideoFirstFrame(String srcVideo, String dstJpg) {
        int ret = VideoEffect.obtainVideoFirstFrame(srcVideo, dstJpg);
        return ret == 0;
    }

    public boolean recodingMediaFile(String videoFile, String audioFile, String dstFile) {
        int ret = VideoEffect.recodingMediaFile(videoFile, audioFile, dstFile);
        return ret == 0;
    }

    public boolean fastRecodingMediaFile(String videoFile, long starttime, long endtime, String dstFile) {
        int ret = VideoEffect.fastRecodingMediaFile(videoFile, starttime, endtime, dstFile);
        return ret == 0;
    }

    public boolean concatVideoFiles(String[] filepaths, int size, String dstpath) {
        int ret = VideoEffect.concatVideoFiles(filepaths, size, dstpath);
        return ret == 0;
    }

    public boolean mergeVideoAdjustBitrate(String[] filepaths, int size, String dstpath) {
        int ret = VideoEffect.mergeVideoAdjustBitrate(filepaths, size, dstpath);
        return ret == 0;
    }

    public boolean transM4a(String srcFile, String dstFile) {
        int ret = VideoEffect.transM4a(srcFile, dstFile);
        return ret == 0;
    }

    public boolean obtainVideoAnyFrame(String videoFile, long counts, String dstFile) {
        int ret = VideoEffect.obtainVideoAnyFrame(videoFile, counts, dstFile);
        return ret == 0;
    }

    public long getVideoDuration(String videoFile) {
        return VideoEffect.getVideoDuration(videoFile);
    }

    public boolean interceptVod(String videoFile, long start, long end, String dstFile) {
        int ret = VideoEffect.interceptVod(videoFile, start, end, dstFile);
        return ret == 0;
    }

    public boolean videoFilterProcess(String videofile, String tmpFile, String filterFile1, String filterFile2, int filterType) {
        int ret = VideoEffect.videoFilterProcess(videofile, tmpFile, filterFile1, filterFile2, filterType);
        return ret == 0;
    }

    public boolean videoInverteProcess(String videofile, String musicfile, String dstfile) {
        int ret = VideoEffect.videoInverteProcess(videofile, musicfile, dstfile);
        return ret == 0;
    }

    /**
     * Asks VideoEffect to interrupt a running filter process. It returns true when that call
     * returns 0.
     */
    public boolean filterProcessInterrupt() {
        int ret = VideoEffect.filterProcessInterrupt();
        return ret == 0;
    }

    public boolean transAudio(String videofile, String musicfile) {
        int ret = VideoEffect.transAudio(videofile, musicfile);
        return ret == 0;
    }

    //前置摄像头，设置镜像
    public void setFrontMirror(boolean FrontMirror) {

        // while recording MP4 without magic support, the requested mirror setting is inverted
        boolean isfront = false;
        // A mirror set while not recording is stored as given. startSendInner reads it when the
        // next session starts.
        if (isRecordMP4) {
            if (AdaptConfigMgr.getInstance().SupportMagic()) {
                isfront = FrontMirror;
            } else {
                isfront = !FrontMirror;
            }
        } else {
            isfront = FrontMirror;
        }
        mFrontMirror = isfront;
        // Takes effect immediately only with the front camera (id 1) and an active sender.
        // frontRotRevert inverts the value again for both the sender and the camera. Example:
        // recording without magic support, frontRotRevert true, request true → stored false →
        // sender and camera get true.
        if (mCameraFacing == 1) {
            if (mVideoSender != null) {
                if (mediaCamera.frontRotRevert) {
                    mVideoSender.setFrontMirror(!mFrontMirror);
                    mediaCamera.setFrontMirror(!mFrontMirror);
                } else {
                    mVideoSender.setFrontMirror(mFrontMirror);
                    mediaCamera.setFrontMirror(mFrontMirror);
                }
            }
        }
    }

    /**
     * Hands the context to AdaptConfigMgr and loads its cached adaptation config, reporting
     * through callback.
     */
    public void initAdapt(AdaptReqCallback callback) {
        AdaptConfigMgr.getInstance().setContext(mContext).initCache(callback);
    }

    /**
     * Sets the process-wide strict software flag. Nothing here clears it again.
     */
    public void openStrictlySoftCodec() {

        AdaptConfigMgr.getInstance().setStrictSoftCodec(true);
    }

    /**
     * Zoom, pinch spacing and tap focus are all handled by mediaCamera.
     */
    public int handleZoom(boolean isZoomIn) {
        return mediaCamera.handleZoom(isZoomIn);
    }

    public int getMaxZoomRate() {
        return mediaCamera.getMaxZoomRate();
    }

    public float getFingerSpacing(float middleX, float middleY, float newPrimary, float newPointer) {
        return mediaCamera.getFingerSpacing(middleX, middleY, newPrimary, newPointer);
    }

    public void handleFocusMetering(int x, int y, int screenWidth, int screenHeight) {
        mediaCamera.handleFocusMetering(x, y, screenWidth, screenHeight);
    }

    /**
     * Orders sizes by ascending width only. Collections.sort is stable, so sizes with equal widths
     * keep their original order.
     */
    private class SizeWidthComparator implements Comparator<Camera.Size> {

        @Override
        public int compare(Camera.Size size1, Camera.Size size2) {

            int width1 = size1.width;
            int width2 = size2.width;

            if (width1 > width2) {
                return 1;
            } else if (width1 == width2) {
                return 0;
            } else {
                return -1;
            }
        }
    }

    /**
     * Sorts the camera's list in place and returns the narrowest size that meets both minimums, or
     * the widest size if none does. Example: 320x240, 640x480, 1280x720 with wanted height 368 and
     * width 640 → 640x480. An empty list makes the fallback index -1, and get throws.
     */
    private Camera.Size choiceSize(Camera.Parameters params, int wantedHeight, int wantedWidth) {
        List<Camera.Size> choiceSizeList = params.getSupportedPreviewSizes();

        Collections.sort(choiceSizeList,new SizeWidthComparator());

        int standardSizePos = -1;
        for (int index = 0; index < choiceSizeList.size(); index++) {
            Camera.Size size = choiceSizeList.get(index);
            if (size.height >= wantedHeight) {
                if (size.width >= wantedWidth) {
                    standardSizePos = index;
                    break;
                }
            }
        }

        Log.i(TAG, "standardSizePos: " + standardSizePos);

        if (-1 == standardSizePos) {
            standardSizePos = choiceSizeList.size() - 1;
        }

        return choiceSizeList.get(standardSizePos);
    }

    private void initCamera() {
        // Opens the camera by facing id, so it needs the id to exist on the device.
        mCamera = Camera.open(mCameraFacing);

        Camera.Parameters p = mCamera.getParameters();

        // The 368 constant goes in as the wanted height and 640 as the wanted width.
        Camera.Size size = choiceSize(p, RECORD_VIDEO_WIDTH, RECORD_VIDEO_HEIGHT);

        if (null != size) {
            Log.i(TAG, "chosenSize.width: " + size.width +
                    " chosenSize.height: " + size.height);
        }

        p.setPreviewSize(size.width, size.height);
        mPreviewWidth = size.width;
        mPreviewHeight = size.height;

        if (mInitFormat) {
            List<Integer> colorFormatList = p.getSupportedPreviewFormats();
            Log.i(TAG, "supported preview format:");
            for (Integer iter : colorFormatList) {
                traceImageFormat(iter);
            }

            initFormat(colorFormatList);
        }

        // Applies the format negotiated once per process, then reads the format back from the
        // camera into mPreviewFormat rather than assuming the request was accepted.
        p.setPreviewFormat(mColorFormat);

        mCamera.setParameters(p);
        // Fixed 90-degree display rotation.
        mCamera.setDisplayOrientation(90);

        p = mCamera.getParameters();
        mPreviewFormat = p.getPreviewFormat();
        Log.i(TAG, "current preview format:");
        traceImageFormat(mPreviewFormat);
    }

    @SuppressLint("NewApi")
    public void init_view(GLSurfaceView surfaceView) {

        // Marks the camera path by resetting screenCapLevel to 0. Preview size comes from
        // AdaptFeature, and the sizes mediaCamera settles on replace the requested ones.
        screenCapLevel = 0;
        int preview_width = AdaptFeature.getInstance().mPreview_width;
        int preview_height = AdaptFeature.getInstance().mPreview_height;

        mGLSurfaceView = surfaceView;
        mediaCamera.setEventListener(this);
        mediaCamera.init(preview_width, preview_height, mCameraFacing, mGLSurfaceView, null, 0, 0);
        mPreviewWidth = mediaCamera.getPreview_width();
        mPreviewHeight = mediaCamera.getPreview_height();
        Log.e(TAG, "camera init end");
    }

    /**
     * Initializes mediaCamera lazily when it holds no camera, for example after stopPreview_gl
     * replaced it, and turns on beauty rendering. It returns quietly if the camera still failed to
     * open. A 90-degree sensor maps to orientation 0, a 270-degree sensor to 1, and anything else
     * falls back to the facing id.
     */
    private void startPreview_gl() {
        Camera mCamera = mediaCamera.getCamera();
        if (mCamera == null) {
            final int preview_width = AdaptFeature.getInstance().mPreview_width;
            final int preview_height = AdaptFeature.getInstance().mPreview_height;

            mediaCamera.setEventListener(this);
            mediaCamera.init(preview_width, preview_height, mCameraFacing, mGLSurfaceView, mGLSurface, 0, 0);
            mediaCamera.setShowBeautyFace(true);

        }

        mCamera = mediaCamera.getCamera();
        if (mCamera == null) {
            return;
        }
        mediaCamera.start();
        int outputHeigth = mediaCamera.getPic_height();
        int outputWidth = mediaCamera.getPic_width();
        mPreviewWidth = mediaCamera.getPreview_width();
        mPreviewHeight = mediaCamera.getPreview_height();
        mPreviewFormat = mediaCamera.getCameraPreviewFormat();
        int device_orientation = mCameraFacing;

        if (mediaCamera.getCamera_info_degree() == 90)
            device_orientation = 0;
        else if (mediaCamera.getCamera_info_degree() == 270)
            device_orientation = 1;

        // Only an existing sender receives the new sizes. A sender created later gets them in
        // startSendInner.
        if (mVideoSender != null)
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, outputWidth, outputHeigth, mPreviewFormat, device_orientation, screenCapLevel);

        if (screenCapLevel == 11) {
            mediaCamera.activeEGLContext();
        }
    }

    /**
     * mediaCamera is torn down in this order and replaced with a fresh instance for the next preview.
     */
    private void stopPreview_gl() {
        mediaCamera.stop();
        mediaCamera.release();
        mediaCamera.releaseSurfaceDraw();
        mediaCamera.finalRelease();
        // The new instance has no event listener until startPreview_gl or init_view sets one.
        mediaCamera = new MediaCamera(mContext);
    }

    /**
     * Direct-camera preview with a fixed 368x640 output. An IOException from setPreviewDisplay is
     * only printed, and preview still starts.
     */
    private void startPreview_i() {
        initCamera();

        int device_orientation = mCameraFacing;
        if (mediaCamera.getCamera_info_degree() == 90)
            device_orientation = 0;
        else if (mediaCamera.getCamera_info_degree() == 270)
            device_orientation = 1;

        if (mVideoSender != null)
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, RECORD_VIDEO_WIDTH, RECORD_VIDEO_HEIGHT, mPreviewFormat, device_orientation, screenCapLevel);

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
        }

        mCamera.setPreviewCallback(mPreviewCallback);

        mCamera.startPreview();
    }

    /**
     * Registers for CONNECTIVITY_CHANGE and starts the GL preview. Repeated calls while previewing
     * are ignored. Reaching Running here is what allows startSend and startRecord.
     */
    public void startPreview(SurfaceHolder surfaceHolder) {
        if (!isPreviewing) {
            IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
            mContext.registerReceiver(this, intentFilter);

            mSurfaceHolder = surfaceHolder;

            startPreview_gl();

            mCurrentState = State.StateRunning;
            rtmpAliveTimestamp = System.currentTimeMillis();
            isPreviewing = true;
        }
    }

    /**
     * The file path is passed to startSendInner as the server URL. isRecordMP4 is set first so
     * that startSendInner picks the recording size, the higher bitrate and the short-video
     * setting.
     */
    public void startRecord(String mp4FilePath, String shotpicPath) {
        isRecordMP4 = true;
        Log.e("ljc", "mp4Path:" + mp4FilePath);
        detectBestServer = false;
        mediaCamera.setPicPath(shotpicPath);
        rtmpAliveTimestamp = System.currentTimeMillis();
        startRecordInner(mp4FilePath, shotpicPath);
    }

    /**
     * Starts MP4 audio right away instead of waiting for event 2, then moves to Sending, so the
     * NETWORK_PREPARED branch no longer starts audio again. It returns early when no audio sender
     * exists, for example when startSendInner found no open camera on a fresh start. Pending music
     * starts from 0 and takes precedence over resuming the saved track.
     */
    private void startRecordInner(String mp4FilePath, String shotpicPath) {
        startSendInner(mp4FilePath);
        if (mAudioSender == null) return;
        mAudioSender.setSendMP4();
        mAudioSender.setAudioParams(16, audioRecordChannel, 44100);
        mAudioSender.startSend(2);

        if (mPendingMusic != null) {
            mLastMusicTime = 0;
            mAudioSender.playMusic(mPendingMusic, 0L);
            mPendingMusic = null;
            mMusicPath = null;
            mMusicPos = 0;
        } else if (mMusicPath != null && 0L <= mMusicPos) {
            mAudioSender.playMusic(mMusicPath, mMusicPos);
            mMusicPath = null;
            mMusicPos = 0;
        }
        mCurrentState = State.StateSending;
    }

    /**
     * isRecordMP4 is cleared after the session is torn down.
     */
    public void stopRecord() {
        stopSend();
        isRecordMP4 = false;
    }

    /**
     * Starts quality assurance and a server lookup for the URL before delegating. startSendInner
     * may still refuse if the state is not Running.
     */
    public void startSend(String srvUrl) {
        int urlParam = srvUrl.indexOf('?');
        String finalUrl = srvUrl;

        Log.e("ljc", "send finalUrl:" + finalUrl + " srvUrl:" + srvUrl);
        VideoSender.beginQualityAssurance();
        FastServerSelector.findServer(finalUrl, true);
        FastServerSelector.lastStreamURL = finalUrl;
        rtmpAliveTimestamp = System.currentTimeMillis();
        startSendInner(srvUrl);
    }

    /**
     * Needs Running and an open camera in mediaCamera. Otherwise it returns without creating
     * senders.
     */
    private void startSendInner(String srvUrl) {
        if (mCurrentState != State.StateRunning) {
            Log.e(TAG, "state is not correct");
            return;
        }

        if (mServerUrl != srvUrl)
            mServerUrl = srvUrl;


        if (mediaCamera.getCamera() == null) {

            return;
        }

        mAudioSender = new AudioSender(VideoEngine.getInst());
        mVideoSender = new VideoSender();

        mAudioSender.setAudioMute(isAudioMute);
        mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());

        if (mServerUrl.startsWith("http://")) {
            mAudioSender.setSendLink();
            mAudioSender.setAudioParams(16, audioRecordChannel, 44100);
        }
        int bitRate = 800 * 1024;
        int bitrate_mode = 0;
        // An HD-parsed URL takes its push size from SDKToolkit, records at 544x960 and sends
        // 1200*1024 = 1228800 bps in mode 2, with server detection from the toolkit. Otherwise the
        // push is 368x640 at 800*1024 = 819200 bps in mode 0, raised to 1000*1024 = 1024000 bps
        // when recording, and server detection is on.
        if (SDKToolkit.setParseUrl(mServerUrl)) {
            realWidth = SDKToolkit.getTargetWidth();
            realHeight = SDKToolkit.getTargetHeight();
            realRecWidth = HD_VIDEO_REC_WIDTH;
            realRecHeight = HD_VIDEO_REC_HEIGHT;
            bitRate = 1200 * 1024;
            bitrate_mode = 2;
            detectBestServer = SDKToolkit.getNeedOptimize();
            QualityAssurance.setPushResolutionLevel(2);
        } else {
            realWidth = VIDEO_WIDTH;
            realHeight = VIDEO_HEIGHT;
            realRecWidth = RECORD_VIDEO_WIDTH;
            realRecHeight = RECORD_VIDEO_HEIGHT;
            QualityAssurance.setPushResolutionLevel(0);
            if (isRecordMP4 == true)
                bitRate = 1000 * 1024;//拍mp4的提高码率支持
            detectBestServer = true;
        }
        Log.e("ljc", "realRecWidth:" + realRecWidth + " realRecHeight:" + realRecHeight + " realWidth:" + realWidth + " realHeight:" + realHeight);


        // In range mode each recorded path is pushed so that deleteLastVideo can remove the newest
        // segment.
        if (isRecordMP4 && isSurportRangeVideo)
            mVideoRange.push(mServerUrl);
        mediaCamera.setVideoSender(mVideoSender);
        if (isRecordMP4) {
            // The shader's encode size must match the output size given to setPreviewParams below,
            // whether recording or streaming.
            mediaCamera.mCameraShader.encodeWidth = realRecWidth;
            mediaCamera.mCameraShader.encodeHeight = realRecHeight;
        } else {
            mediaCamera.mCameraShader.encodeWidth = realWidth;
            mediaCamera.mCameraShader.encodeHeight = realHeight;
        }
        mCurNetworkClass = 0;
        updateNetworkClass();
        int device_orientation = mCameraFacing;
        if (mediaCamera.getCamera_info_degree() == 90)
            device_orientation = 0;
        else if (mediaCamera.getCamera_info_degree() == 270)
            device_orientation = 1;
        if (isRecordMP4) {
            mVideoSender.enableShortVideoSetting(true);
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, device_orientation, screenCapLevel);
        } else {
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, device_orientation, screenCapLevel);
        }

        // Front-camera sessions get the stored flip and mirror, with the mirror inverted when
        // frontRotRevert is set, matching setFrontMirror and switchCameraFacing.
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {

            mVideoSender.setFlip(mFlip);

            if (mediaCamera.frontRotRevert) { //前置设备相关
                mVideoSender.setFrontMirror(!mFrontMirror);
            } else {
                mVideoSender.setFrontMirror(mFrontMirror);
            }
        }
        mVideoSender.setEventListener(this);
        mVideoSender.setServerUrl(mServerUrl, detectBestServer);
        mVideoSender.setBitrate(bitRate, bitrate_mode);
        // The state becomes Preparing before startSend, so a NETWORK_PREPARED event is accepted as
        // soon as sending begins.
        mCurrentState = State.StatePreparing;
        mVideoSender.startSend();
        final H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
        if (isRecordMP4) {
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(true);
            }
        } else {
            if (hwEncoder != null) {
                hwEncoder.setRecordMP4(false);
            }
        }
    }

    /**
     * Tears the session down before submitting the quality report and refreshing the alive
     * timestamp.
     */
    public void stopSend() {
        stopSendInner();
        VideoSender.submitQualityInfo(true);
        rtmpAliveTimestamp = System.currentTimeMillis();
    }

    /**
     * While Sending, it saves the music path, position and time before stopping audio so the next
     * session can resume. The video sender stops before either sender is released. The camera's
     * sender reference is cleared so that it no longer holds the released instance. With no
     * senders, only the detach and the move to Running happen.
     */
    private void stopSendInner() {
        if (mCurrentState == State.StateSending) {
            if (mAudioSender != null) {
                mMusicPath = mAudioSender.getMusicPath();
                mMusicPos = mAudioSender.getMusicPos();
                mLastMusicTime = getMusicTime();
                stopMusic();
                mAudioSender.stopSend();
            }
        }

        if (mVideoSender != null) mVideoSender.stopSend();

        if (mAudioSender != null) {
            mAudioSender.release();
            mAudioSender = null;
        }
        if (mVideoSender != null) {
            mVideoSender.release();
            mVideoSender = null;
        }
        if (mediaCamera != null)
            mediaCamera.setVideoSender(null);
        Log.e("ljc", "stopSend call end");
        mCurrentState = State.StateRunning;
    }

    private void stopPreview_i() {
        // The frame callback is removed before preview stops, then the camera is released and the
        // field nulled.
        mCamera.setPreviewCallback(null);
        mCamera.stopPreview();

        releaseCamera();
    }


    /**
     * Does nothing unless previewing. It tears down the GL camera, unregisters the connectivity
     * receiver and drops to None, so sends are refused until the next startPreview.
     */
    public void stopPreview() {
        if (isPreviewing) {
            stopPreview_gl();
            mContext.unregisterReceiver(this);

            mCurrentState = State.StateNone;

            isPreviewing = false;
        }

    }

    /**
     * Only detaches the external listener. Camera and senders are released by stopSend,
     * stopPreview and finalRelease.
     */
    public void release() {
        mEventListener = null;
    }

    public void destroySurfaceView() {
        mGLSurfaceView = null;
        mGLSurface = null;
        mediaCamera.destroySurfaceView();
    }

    public boolean is_support_beauty() {
        return AdaptFeature.getInstance().mBeauty_enable;
    }

    /**
     * Frame callback for the direct-camera path. Frames are forwarded to the sender only while
     * Sending, and a captured frame is returned to mImageListener as a JPEG.
     */
    class PreviewCallback implements Camera.PreviewCallback {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (mCurrentState == State.StateSending) {
                mVideoSender.previewFrame(data);
            }
            mCaptureOneImage = true;
            if (mCaptureOneImage) {
                byte[] newData = null;
                // YV12 stores Y, then the V plane, then the U plane. NV21 stores Y, then
                // interleaved V/U. Each quarter-size plane is interleaved with V first. Example:
                // 640x480 gives ySize 307200, uvSize 76800, V at 307200 and U at 384000.
                if (mPreviewFormat == ImageFormat.YV12) {
                    // convert YV12 planes to NV21 interleaved chroma
                    newData = new byte[data.length];
                    int ySize = mPreviewWidth * mPreviewHeight;
                    int uvSize = (ySize / 4);
                    int v = ySize + uvSize;
                    System.arraycopy(data, 0, newData, 0, ySize);
                    int pos = ySize;
                    for (int index = 0; index < uvSize; ++index) {
                        newData[pos++] = data[ySize + index];
                        newData[pos++] = data[v + index];
                    }
                } else {
                    newData = data;
                }

                // Despite its name, height is the crop width: the full preview width, or half the
                // preview height. Example: 640x480 not full gives 240, so the back camera crops
                // (0,0,240,480) and the front camera crops (400,0,640,480).
                int height;
                if (mFullImage) {
                    height = mPreviewWidth;
                } else {
                    height = mPreviewHeight / 2;
                }
                Rect rect = null;
                if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    rect = new Rect(0, 0, height, mPreviewHeight);
                } else {
                    rect = new Rect(mPreviewWidth - height, 0, mPreviewWidth, mPreviewHeight);
                }
                YuvImage yuvImage = new YuvImage(newData, ImageFormat.NV21, mPreviewWidth, mPreviewHeight, null);
                ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

                // JPEG quality 90. The listener gets the compressed bytes.
                yuvImage.compressToJpeg(rect, 90, outputStream);
                if (mImageListener != null) {
                    mImageListener.onImageDone(outputStream.toByteArray());
                }

                mCaptureOneImage = false;
            }
        }

    }

    private void releaseCamera() {
        mCamera.release();
        mCamera = null;
    }

    /**
     * True whenever a VideoSender exists, including while Preparing and before audio starts.
     */
    public boolean isSending() {
        return null != mVideoSender;
    }

    public void switchCameraFacing() {
        // A switch is ignored while a rotation is still in progress. closeCameraForSwitch and
        // switchFacingAndReopen bracket the facing and mirror updates. The back camera is never mirrored.
        if (mediaCamera.rotate_change)
            return;
        mediaCamera.closeCameraForSwitch();
        if (mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            // A sender, if present, is told not to mirror, so it matches the camera.
            if (mVideoSender != null) {

                mVideoSender.setFrontMirror(false);
            }
            mediaCamera.setFrontMirror(false);
        } else {
            setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (mVideoSender != null) {

                // Same mirror inversion rule as setFrontMirror, applied before the camera reopens
                // with the front facing.
                if (mediaCamera.frontRotRevert) { //前置设备相关
                    mVideoSender.setFrontMirror(!mFrontMirror);
                } else {
                    mVideoSender.setFrontMirror(mFrontMirror);
                }
            }
            if (mediaCamera.frontRotRevert) //前置设备相关
            {
                mediaCamera.setFrontMirror(!mFrontMirror);
            } else {
                mediaCamera.setFrontMirror(mFrontMirror);
            }
        }
        mediaCamera.switchFacingAndReopen();
        Log.e("VideoManager", "LYN---change_facing1");
        // After reopening, the orientation is read from the new sensor and the sender gets the
        // recording or streaming output size chosen by startSendInner.
        int device_orientation = mCameraFacing;
        if (mediaCamera.getCamera_info_degree() == 90)
            device_orientation = 0;
        else if (mediaCamera.getCamera_info_degree() == 270)
            device_orientation = 1;
        if (mVideoSender != null) {
            if (isRecordMP4) {
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, device_orientation, screenCapLevel);
            } else {
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, device_orientation, screenCapLevel);
            }
        }

    }

    /**
     * Stores the listener and crop choice read by PreviewCallback on the next frame.
     */
    public void captureImage(CaptureImageDoneListener listener, boolean full) {
        mImageListener = listener;
        mCaptureOneImage = true;
        mFullImage = full;
    }

    @Override
    public void onVideoEvent(int eventCode) {
        Log.e("ljc", "[VideoSender] event code:" + eventCode);
        SDKToolkit.sdkLogString(3, "[VideoSender] event code:" + eventCode);
        switch (eventCode) {
            case 2: {
                Log.e("ljc", "NETWORK_PREPARED");
                if (mCurrentState == State.StatePreparing) {
                    final H264Encoder hwEncoder = (H264Encoder) mVideoSender.getHWEncoder();
                    // Re-marks the hardware encoder's MP4 mode, since the encoder may exist only
                    // after the network is ready.
                    if (isRecordMP4) {
                        if (hwEncoder != null) {
                            hwEncoder.setRecordMP4(true);
                        }
                    } else {
                        if (hwEncoder != null) {
                            hwEncoder.setRecordMP4(false);
                        }
                    }
                    mAudioSender.setAudioParams(16, audioRecordChannel, 44100);
                    mAudioSender.startSend(2);
                    // A pending track starts from 0 and clears any saved resume point. Otherwise a
                    // track saved by the last stop resumes from its position.
                    if (mPendingMusic != null) {
                        mLastMusicTime = 0;
                        mAudioSender.playMusic(mPendingMusic, 0L);
                        mPendingMusic = null;
                        mMusicPath = null;
                        mMusicPos = 0;
                    } else if (mMusicPath != null && 0L <= mMusicPos) {
                        mAudioSender.playMusic(mMusicPath, mMusicPos);
                        mMusicPath = null;
                        mMusicPos = 0;
                    }

                    mCurrentState = State.StateSending;
                }
                break;
            }
            case 3:
            case 104: {
                if (mCurrentState == State.StatePreparing || mCurrentState == State.StateSending) {
                    Log.e("ljc", "RESET_SENDER:" + eventCode + " mScreenCapture:" + mScreenCapture);
                    // mScreenCapture being non-null selects the screen path. Both stop methods set
                    // Running and save the music state, so the restart passes the state checks and
                    // resumes the track. The camera restart reuses mServerUrl and recomputes sizes
                    // and bitrate from it.
                    if (mScreenCapture == null) {
                        stopSendInner();
                        startSendInner(mServerUrl);
                    } else {
                        stopScreenLiveInner();
                        startScreenLiveInner();
                    }
                }
                break;
            }
            case 4096:
                Log.e("ljc", "RTMP_STREAM_KEEP_ALIVE go");
                rtmpAliveTimestamp = System.currentTimeMillis();
                // the keep-alive event is passed on to the listener as well
            default:
                if (mEventListener != null) {
                    mEventListener.onVideoEvent(eventCode);
                }
                break;
        }
    }

    /**
     * Receives the JPEG bytes produced by PreviewCallback after captureImage.
     */
    public interface CaptureImageDoneListener {
        void onImageDone(byte[] image);
    }

    /**
     * Logs a readable name for a camera preview format. Unknown values are logged with their
     * number.
     */
    public static void traceImageFormat(int format) {
        String imageFormat;

        switch (format) {
            case ImageFormat.NV16:
                imageFormat = "YCbCr_422_SP, NV16";
                break;
            case ImageFormat.NV21:
                imageFormat = "YCbCr_420_SP, NV21";
                break;
            case ImageFormat.YUY2:
                imageFormat = "YCbCr_422_I, YUY2";
                break;
            case ImageFormat.YV12:
                imageFormat = "YCbCr_420_P, YV12";
                break;
            default:
                imageFormat = "unknown image format " + format;
                break;
        }

        Log.i(TAG, imageFormat);
    }

    /**
     * Receives the events onVideoEvent does not consume. release() clears it.
     */
    public void setEventListener(VideoEvent.EventListener l) {
        mEventListener = l;
    }

    /**
     * The zoom helpers act on the mCamera field. Without it they return false or 1, or do nothing.
     * Parameter errors in the get and set helpers are printed and the default is kept.
     */
    private boolean supportZoom() {
        boolean supportZoom = false;

        if (null != mCamera) {
            Camera.Parameters params = mCamera.getParameters();
            supportZoom = params.isZoomSupported();
        }

        return supportZoom;
    }

    private int getMaxZoom() {
        int maxZoom = 1;

        if (null != mCamera) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                maxZoom = params.getMaxZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return maxZoom;
    }

    private int getCurZoom() {
        int zoom = 1;

        if (null != mCamera) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                zoom = params.getZoom();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return zoom;
    }

    private void setCurZoom(int zoom) {
        if (null != mCamera) {
            try {
                Camera.Parameters params = mCamera.getParameters();
                params.setZoom(zoom);
                mCamera.setParameters(params);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * mLastDistance of 0 means there is no baseline for the current gesture. mBaseScale is the
     * scale at ACTION_DOWN.
     */
    private float mLastDistance = 0.0f;
    private float mBaseScale = 1.0f;

    /**
     * Two-finger moves zoom. A touch that lifts without any two-finger move focuses at the lifted
     * point. The handler always returns true.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        private boolean mTouched = false;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction() & MotionEvent.ACTION_MASK;
            Log.e("ljc", "onTouch, action: " + action);
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    mLastDistance = 0.0f;
                    mBaseScale = mScale;
                    mTouched = false;
                    break;

                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    break;
                case MotionEvent.ACTION_MOVE:
                    int pointerCount = event.getPointerCount();

                    if (pointerCount == 2) {
                        mTouched = true;

                        float x = event.getX(0) - event.getX(1);
                        float y = event.getY(0) - event.getY(1);
                        float distance = (float) Math.sqrt(x * x + y * y);
                        // The first two-finger sample sets the baseline, and the baseline is not
                        // updated later. Each change of at least 10 px scales relative to the
                        // gesture's starting distance and base scale. Example: baseline 200, now
                        // 260, base 1.0 → 1.3. With mMinScale 1 and mZoomRatio 10 that gives zoom
                        // index 3, which is then clamped.
                        if (mLastDistance == 0.0f) {
                            mLastDistance = distance;
                        } else if (10 <= distance - mLastDistance
                                || distance - mLastDistance <= -10) {
                            float scale = distance / mLastDistance;
                            int curZoom;
                            Log.i(TAG, "scale: " + scale);
                            float newScale = mBaseScale * scale;
                            if (mMaxScale < newScale) {
                                newScale = mMaxScale;
                            } else if (newScale < mMinScale) {
                                newScale = mMinScale;
                            }

                            Log.i(TAG, "newScale: " + newScale);

                            if (mScale != newScale) {
                                mScale = newScale;
                                curZoom = (int) ((mScale - mMinScale) * mZoomRatio);
                                if (curZoom < mMinZoom) {
                                    curZoom = mMinZoom;
                                } else if (mMaxZoom < curZoom) {
                                    curZoom = mMaxZoom;
                                }

                                Log.i(TAG, "cur zoom: " + curZoom);

                                // Parameters are written only when the index actually changes.
                                if (getCurZoom() != curZoom) {
                                    setCurZoom(curZoom);
                                }
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // Focus areas need SDK 14 or later.
                    if (14 <= Build.VERSION.SDK_INT) {
                        if (!mTouched) {
                            float rawX = event.getX(0);
                            float rawY = event.getY(0);
                            int x = viewXToCameraX(rawX, mViewWidth);
                            int y = viewYToCameraY(rawY, mViewHeight);
                            Log.e("ljc", "focusByCameraPoint");
                            focusByCameraPoint(x, y);
                        }
                    }
                    break;
                default:
                    break;
            }
            return true;
        }
    };
    private int mViewWidth;
    private int mViewHeight;

    public void initZoom(View v, int maxZoom, int maxPicW) {
        mediaCamera.initZoom(v, maxZoom, maxPicW);
    }

    /**
     * Maps a view x to the -1000..1000 camera area range. Example: viewX 270 in a 1080-wide view →
     * 270*2000/1080 = 500 → -500.
     */
    public int viewXToCameraX(float viewX, int viewW) {
        return (int) (viewX * CAMERA_HEIGHT / viewW) - CAMERA_HEIGHT / 2;
    }

    /**
     * Same mapping for y, scaled by the view height.
     */
    public int viewYToCameraY(float viewY, int viewH) {
        return (int) (viewY * CAMERA_WIDTH / viewH) - CAMERA_WIDTH / 2;
    }


    /**
     * Empty callback. The focus result is ignored.
     */
    Camera.AutoFocusCallback mFocusCB = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * Clamps each edge to the -1000..1000 camera area bounds without shifting the rect, so areas
     * near an edge shrink. Example: point x 950 with radius 100 gives right edge 1050 → 1000, so
     * the rect is 150 wide.
     */
    void limitRect(Rect r) {
        if (r.left < -1000) r.left = -1000;
        if (r.top < -1000) r.top = -1000;
        if (1000 < r.right) r.right = 1000;
        if (1000 < r.bottom) r.bottom = 1000;
    }

    void dumpRect(Rect r) {
        Log.i(TAG, "rect left: " + r.left);
        Log.i(TAG, "rect top: " + r.top);
        Log.i(TAG, "rect right: " + r.right);
        Log.i(TAG, "rect bottom: " + r.bottom);
    }

    /**
     * Requires the mCamera field and at least one supported focus area. It cancels any running
     * autofocus, sets one square area at weight 1000 in auto mode, then starts autofocus. A
     * failure in setParameters or autoFocus is only printed.
     */
    @SuppressLint("NewApi")
    public void focusByCameraPoint(int pointX, int pointY) {
        if (mCamera == null) return;
        Camera.Parameters params = mCamera.getParameters();
        if (0 < params.getMaxNumFocusAreas()) {
            mCamera.cancelAutoFocus();
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            Rect area = new Rect(pointX - FOCUS_RADIUS, pointY - FOCUS_RADIUS,
                    pointX + FOCUS_RADIUS, pointY + FOCUS_RADIUS);
            limitRect(area);
            areas.add(new Camera.Area(area, 1000));
            params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
            params.setFocusAreas(areas);
            try {
                mCamera.setParameters(params);
                mCamera.autoFocus(mFocusCB);
            } catch (Exception e) {
                e.printStackTrace();
            }

            dumpRect(area);
        }

    }

    /**
     * Deletes only regular files. Missing paths and directories return false.
     */
    public boolean deleteFile(String fileName) {
        File file = new File(fileName);
        if (file.isFile() && file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Turns on range recording: startSendInner stacks recorded paths and stopMusic stacks music
     * positions.
     */
    public void SetRecordRangeVideo() {
        isSurportRangeVideo = true;
    }

    /**
     * Removes the newest recorded file and, independently, the newest stored music position. An
     * empty stack is skipped.
     */
    public void deleteLastVideo() {
        if (!mVideoRange.isEmpty())
            deleteFile(mVideoRange.pop());
        if (!mAudioRange.isEmpty())
            mAudioRange.pop();
    }

    /**
     * While Sending, the track starts at once from 0, or in range mode from the last stacked
     * position so it continues across segments. Otherwise it is kept as pending and started when
     * the session reaches Sending.
     */
    public void playMusic(String music) {

        mPendingMusic = null;
        if (mCurrentState == State.StateSending) {
            mLastMusicTime = 0;
            if (mAudioRange.isEmpty() || !isSurportRangeVideo)
                mAudioSender.playMusic(music, 0L);
            else
                mAudioSender.playMusic(music, mAudioRange.peek());
        } else {
            mPendingMusic = music;
        }
    }

    public String getCurrentMusic() {
        if (mAudioSender != null) {
            return mAudioSender.getMusicPath();
        }
        return null;
    }

    /**
     * In range mode the position is stacked before stopping, for playMusic and deleteLastVideo to
     * use.
     */
    public void stopMusic() {
        if (mAudioSender != null) {
            if (isSurportRangeVideo)
                mAudioRange.push(mAudioSender.getMusicPos());
            mAudioSender.stopMusic();
        }
    }

    /**
     * Adds the time carried over from earlier sessions to the current sender's time. Without a
     * sender it returns 0, ignoring mLastMusicTime.
     */
    public int getMusicTime() {
        int time = 0;
        if (mAudioSender != null) {
            time = mAudioSender.getMusicTime() + mLastMusicTime;
        }

        return time;
    }

    /**
     * This and the audio setters below affect only the current AudioSender and are not stored, so
     * a new session starts with that sender's own settings.
     */
    public void setHeadphone(boolean enable) {
        if (mAudioSender != null) {
            mAudioSender.setHeadphone(enable);
        }
    }

    public void setAECEnable(boolean enable) {
        if (mAudioSender != null) {
            mAudioSender.setAECEnable(enable);
        }
    }

    public void setVoiceEnvironment(int environment) {
        if (mAudioSender != null) {
            mAudioSender.setEnvironment(environment);
        }
    }

    public void setVoiceGain(int gain) {
        if (mAudioSender != null) {
            mAudioSender.setVoiceGain(gain);
        }
    }

    public void setMusicTone(int tone) {
        if (mAudioSender != null) {
            mAudioSender.setMusicTone(tone);
        }
    }

    public void setMusicGain(int gain) {
        if (mAudioSender != null) {
            mAudioSender.setMusicGain(gain);
        }
    }

    /**
     * Last size reported by mediaCamera or chosen in initCamera.
     */
    public int getPreviewWidth() {
        return mPreviewWidth;
    }

    public int getPreviewHeight() {
        return mPreviewHeight;
    }

    public void setFilterTypeAndValue(String filterTypeName, int value) {
        if (mediaCamera != null) {
            mediaCamera.setFilterTypeAndValue(filterTypeName, value);
        }
    }

    /**
     * Releases mediaCamera's remaining resources without replacing the instance, unlike
     * stopPreview_gl.
     */
    public void finalRelease() {
        if (mediaCamera != null)
            mediaCamera.finalRelease();
    }

    /**
     * Returns null only when mediaCamera is null. Otherwise it passes on mediaCamera's result for
     * the given orientation.
     */
    public int[] getPreviewWH(int device_orientation) {
        if (mediaCamera != null) {
            return mediaCamera.getPreviewWidthAndHeight(device_orientation);
        }

        return null;
    }

    /**
     * Returns 0 when no sender exists.
     */
    public int getNetWorkChangeValue() {
        if (mVideoSender != null) {
            return mVideoSender.getNetWorkChangeValue();
        }
        return 0;
    }

}

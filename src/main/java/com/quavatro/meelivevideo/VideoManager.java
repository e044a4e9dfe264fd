/*
 * Runs one camera-to-network live stream. A MediaCamera handles GL preview, and while sending, an
 * AudioSender and a VideoSender pair carry the media. Calls must follow the state order:
 * startPreview moves StateNone to StateRunning, startSend moves StateRunning to StatePreparing,
 * the NETWORK_PREPARED event (code 2) moves it to StateSending, stopSend returns to StateRunning
 * and stopPreview returns to StateNone. Between startPreview and stopPreview the instance is
 * registered as a connectivity receiver. Network changes and sender events are fed back through
 * updateNetworkClass and onVideoEvent, and events that are not handled locally go to the outside
 * listener.
 */
package com.quavatro.meelivevideo;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;

import com.quavatro.meelivevideo.quality.QualityAssurance;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.List;
import java.util.Stack;

/**
 * Acts both as the connectivity BroadcastReceiver that startPreview registers and as the event
 * listener that startSendInner attaches to every VideoSender it creates.
 */
public class VideoManager extends BroadcastReceiver implements VideoEvent.EventListener {

    /**
     * startSendInner does not read this; initFormat compares it with Build.VERSION.SDK_INT to
     * decide whether to query and configure the hardware encoder's colour format.
     */
    private static final int MEDIA_ENCODER_MIN_VER = 16;
    /**
     * Push size used when SDKToolkit cannot parse the send URL; it gives a 368x640 portrait frame.
     */
    public static final int VIDEO_WIDTH = 368;
    public static final int VIDEO_HEIGHT = 640;
    public static final int HD_VIDEO_WIDTH = 448;
    public static final int HD_VIDEO_HEIGHT = 800;
    public static final int HD_VIDEO_WIDTH2 = 576;
    public static final int HD_VIDEO_HEIGHT2 = 1024;
    /**
     * Recording size for the unparsed-URL branch, identical to the default push size.
     */
    private static final int RECORD_VIDEO_WIDTH = 368;
    private static final int RECORD_VIDEO_HEIGHT = 640;
    /**
     * Recording size chosen when SDKToolkit parses the URL; the push size in that branch comes
     * from SDKToolkit instead.
     */
    public static final int HD_VIDEO_REC_WIDTH = 544;
    public static final int HD_VIDEO_REC_HEIGHT = 960;

    private static final String TAG = "VideoManager";

    /**
     * Because this is a constant true, the body of startPreview_gl always runs.
     */
    public static final boolean USE_GL = true;
    public GLSurfaceView mGLSurfaceView = null;
    public Surface mGLSurface = null;
    /**
     * These four fields are filled by startSendInner and reused by switchCameraFacing to send the
     * same target size to the sender after the camera is reopened.
     */
    private int realWidth = 0;
    private int realHeight = 0;
    private int realRecWidth = 0;
    private int realRecHeight = 0;
    /**
     * When true, startSendInner uses the recording sizes, bitrate 250*4096 = 1024000, the
     * short-video setting and the encoder MP4 flag.
     */
    private boolean isRecordMP4 = false;
    /**
     * Passed to the sender as is, or inverted when frontRotRevert is set; startSendInner always
     * gives the camera the inverted value.
     */
    private boolean mFrontMirror = true;
    private Context mContext;
    private MediaCamera mediaCamera = null;

    private int mCameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;
    private boolean mFlip;/// 前置摄像头是否翻转

    /**
     * Defaults to stereo; the constructor drops it to 1 when Build.MODEL exactly matches an entry
     * of monoRecoreDeviceList.
     */
    private int audioRecordChannel = 2;
    private String[] monoRecoreDeviceList = {"Nexus 6"};

    /**
     * Pairs registerReceiver in startPreview with unregisterReceiver in stopPreview, so repeated
     * calls to either do nothing. Unregistering a receiver that is not registered would throw.
     */
    private boolean isPreviewing = false;

    private boolean isAudioMute = false;

    /**
     * init_view resets this to 0. It is passed to every setPreviewParams call, and the value 11
     * makes startPreview_gl activate the camera's EGL context.
     */
    private int screenCapLevel = 0;

    private boolean mScLiveShowWater = false;

    /**
     * Static, so all instances share it; initFormat clears it once a format has been chosen.
     */
    private static boolean mInitFormat = true;

    /**
     * Both stacks are pushed only while isSurportRangeVideo is true. The audio stack gets the
     * music position at each stopMusic, and the video stack gets the send URL at each recording
     * start.
     */
    private Stack<Long> mAudioRange = new Stack<Long>();
    private Stack<String> mVideoRange = new Stack<String>();
    private boolean isSurportRangeVideo = false;
    /**
     * Read from mediaCamera after init or start and passed unchanged to every setPreviewParams
     * call.
     */
    private int mPreviewWidth;
    private int mPreviewHeight;
    private int mPreviewFormat;
    
    /**
     * Saved by stopSendInner while sending and replayed on the next NETWORK_PREPARED.
     * mPendingMusic takes precedence and always starts at position 0.
     */
    private String mMusicPath;
    private long mMusicPos;
    private String mPendingMusic;
    /**
     * Music time carried over from earlier senders; getMusicTime adds it to the current sender's
     * value.
     */
    private int mLastMusicTime;

    private long mSCFreezeTimeout = 15000;

    /**
     * The value 0 means no class has been forwarded yet. stopSendInner resets it, so the next
     * updateNetworkClass forwards any non-zero class to the new sender.
     */
    private int mCurNetworkClass = 0;

    private static int mColorFormat;

    /**
     * Kept so that restart events 3 and 104 reconnect to the same URL without going through
     * startSend.
     */
    private String mServerUrl;

    /**
     * Passed to setServerUrl. It is forced true when the URL is not parsed and taken from
     * SDKToolkit.getNeedOptimize otherwise.
     */
    private boolean mDetectFastServer = true;

    private VideoEvent.EventListener mEventListener = null;

    /**
     * Static, so an outside watcher can read it without an instance. It is refreshed by
     * startPreview, startSend, stopSend and every keep-alive event 4096.
     */
    public static long rtmpAliveTimestamp = System.currentTimeMillis(); /// 用于外部监测rtmp的keep alive状态

    /**
     * StatePreparing means senders exist but the network is not ready yet; StateSending means
     * audio has started too.
     */
    enum State{
        StateNone,
        StateRunning,
        StatePreparing,
        StateSending
    }
    private State mCurrentState = State.StateNone;
    /**
     * 音频数据发送器
     */
    private AudioSender mAudioSender;

    /**
     * 视频数据发送器
     */
    public VideoSender mVideoSender;

    /**
     * Builds the MediaCamera at once, so init_view can be called right after construction.
     */
    public VideoManager(Context context)
    {
        mContext = context;
        mediaCamera = new MediaCamera(context);

        QualityAssurance.changeLogType(256);

        String detimeiString = Build.MODEL;
        for (String mobile : monoRecoreDeviceList)
        {
            if (mobile.equals(detimeiString))
            {
                audioRecordChannel = 1;
            }
        }
    }

    /**
     * Only records the facing and updates the sender's flip; the camera itself is reopened by
     * switchCameraFacing. The back camera always gets flip false, and the front camera gets the
     * stored mFlip.
     */
    public void setCameraFacing(int facing)
    {
        if(mCameraFacing==facing)
            return;

        mCameraFacing = facing;

        if(mVideoSender!=null)
        {
            if(mCameraFacing==Camera.CameraInfo.CAMERA_FACING_BACK)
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
     * The flag is stored even for the back camera. setCameraFacing or startSendInner applies it
     * later, once the front camera is in use.
     */
    public void setFlip(boolean flip)
    {
        if(mFlip==flip) {
            return;
        }
        mFlip=flip;

        /// 非前置摄像头不进行操作
        if(mCameraFacing==Camera.CameraInfo.CAMERA_FACING_BACK)
            return;

        if(mVideoSender!=null)
            mVideoSender.setFlip(mFlip);
    }

    public boolean getFlip() {
        return mFlip;
    }

    /**
     * The intent content is ignored. Broadcasts arriving before startSend, or after stopSend,
     * change nothing because no sender exists then.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if(mVideoSender!=null) {
            updateNetworkClass();
        }
    }

    /**
     * Precondition: mVideoSender is non-null; both callers make sure of it. The sender is told
     * only when the class differs from the last one forwarded.
     */
    private void updateNetworkClass(){
        int networkClass = NetworkUtil.getNetworkClass(mContext);
        Log.i(TAG, "network class: "+networkClass);
        if(mCurNetworkClass!=networkClass) {
            mVideoSender.setNetworkClass(networkClass);
            mCurNetworkClass = networkClass;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * Linear search; an empty list gives false.
     */
    private static boolean supportColorFormat(List<Integer> formats, int format){
        for(int f: formats){
            if(f==format){
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the camera format and the encoder format. Suppose the camera has NV21 and the encoder
     * accepts 21: then NV21 and 21 are used. If the camera has NV21 but the encoder rejects 21,
     * the camera uses YV12 when listed, otherwise stays on NV21, and the encoder gets 19. Without
     * NV21, YV12 is assumed, and the encoder gets 19 only if it accepts it, else 21. Below SDK 16
     * the encoder is neither queried nor configured.
     */
    @SuppressLint("NewApi")
    private static void initFormat(List<Integer> formats){
        boolean useHW = false;
        if (MEDIA_ENCODER_MIN_VER <= Build.VERSION.SDK_INT) {
            useHW = true;
        }

        int hwColor = 21;
        if(supportColorFormat(formats, ImageFormat.NV21)){
            mColorFormat = ImageFormat.NV21;
            if(useHW && !H264Encoder.supportColorFormat(21)){
                if(supportColorFormat(formats, ImageFormat.YV12)){
                    mColorFormat = ImageFormat.YV12;
                }
                hwColor = 19;
            }
        }else{
            /// 只支持YV12
            mColorFormat = ImageFormat.YV12;
            if(useHW && H264Encoder.supportColorFormat(19)){
                hwColor = 19;
            }
        }

        if(useHW){
            H264Encoder.setColorFormat(hwColor);
        }

        mInitFormat = false;
    }

    /**
     * Initialises the camera on the given view with no separate Surface, then caches the preview
     * size the camera actually chose. It relies on mediaCamera being non-null, which the
     * constructor or startPreview_gl ensures.
     */
    @SuppressLint("NewApi")
    public void init_view(GLSurfaceView glview){
        screenCapLevel = 0;
        int in_width = AdaptFeature.getInstance().mPreview_width;// mPreview_width
        int in_height = AdaptFeature.getInstance().mPreview_height;// mPreview_height
        {
            mGLSurfaceView = glview;

            mediaCamera.setEventListener(this);
            mediaCamera.init(in_width, in_height, mCameraFacing, mGLSurfaceView, null, 0, 0);

            mPreviewWidth = mediaCamera.getPreview_width();
            mPreviewHeight = mediaCamera.getPreview_height();
            Log.e("VideoManager", "camera init end");
        }
    }

    /**
     * Rebuilds the MediaCamera if stopPreview_gl discarded it, and initialises it only when no
     * Camera is open. If opening still fails it returns silently, and startPreview marks the state
     * running anyway.
     */
    private void startPreview_gl()
    {
        if ((USE_GL)) {
            if (mediaCamera == null) {
                mediaCamera = new MediaCamera(mContext);
            }
            Camera camera = mediaCamera.getCamera();
            if(camera==null) {
                int in_width = AdaptFeature.getInstance().mPreview_width;// mPreview_width
                int in_height = AdaptFeature.getInstance().mPreview_height;// mPreview_height
                mediaCamera.setEventListener(this);
                mediaCamera.init(in_width, in_height, mCameraFacing, mGLSurfaceView, mGLSurface, 0, 0);
                mediaCamera.setShowBeautyFace(true);
            }

            if(mediaCamera.getCamera()==null){
                return;
            }
            mediaCamera.start();

            int height = mediaCamera.getPic_height();
            int width = mediaCamera.getPic_width();
            mPreviewWidth = mediaCamera.getPreview_width();
            mPreviewHeight = mediaCamera.getPreview_height();
            mPreviewFormat = mediaCamera.getCameraPreviewFormat();

            // Sensor orientation overrides the facing value: 90 gives 0 and 270 gives 1, any other
            // degree keeps mCameraFacing. For example, a front camera whose info reports 90 is
            // passed to the sender as 0. The same mapping is repeated in startSendInner and
            // switchCameraFacing.
            int facing = mCameraFacing;
            if (mediaCamera.getCamera_info_degree() == 90) {
                facing = 0;
            } else if (mediaCamera.getCamera_info_degree() == 270) {
                facing = 1;
            }

            // Null on a first preview; non-null only when preview restarts while a sender exists.
            if (mVideoSender != null) {
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, width, height, mPreviewFormat, facing, this.screenCapLevel);
                
            }
            if (this.screenCapLevel == 11){
            	mediaCamera.activeEGLContext();
            }

        }
    }

    /**
     * Tears the camera down fully and drops it, so the next startPreview_gl builds a fresh one.
     */
    private void stopPreview_gl(){
        mediaCamera.stop();
        mediaCamera.release();
        mediaCamera.releaseSurfaceDraw();
        mediaCamera.finalRelease();
        mediaCamera = null;
    }

    /**
     * The receiver is registered before the camera starts, so any network change from here on
     * reaches onReceive.
     */
    public void startPreview(SurfaceHolder holder){

        if(!isPreviewing){
        	IntentFilter intentFilter = new IntentFilter(  
		               ConnectivityManager.CONNECTIVITY_ACTION);  
		    mContext.registerReceiver(this, intentFilter);
        	
            startPreview_gl();
            mCurrentState = State.StateRunning;

            rtmpAliveTimestamp = System.currentTimeMillis();

            isPreviewing = true;
        }
    }

    public void setFrontMirror(boolean mirror)
    {
        mFrontMirror=mirror;
    }

    /**
     * Quality assurance is started and the fast-server lookup launched before the state check in
     * startSendInner. These run even when that check then refuses to send.
     */
    public void startSend(String sendUrl) {
        Log.e("ljc", "send srvUrl:" + sendUrl);

        VideoSender.beginQualityAssurance();
        FastServerSelector.findServer(sendUrl, true);
        FastServerSelector.lastStreamURL = sendUrl;
        rtmpAliveTimestamp = System.currentTimeMillis();
        startSendInner(sendUrl);
    }

    /**
     * Accepts only StateRunning, which blocks a second start while preparing or sending. If the
     * camera is missing it returns before creating senders, and the state stays running.
     */
    private void startSendInner(String sendUrl){
        if(mCurrentState!=State.StateRunning){
            Log.e(TAG, "state is not correct");
            return;
        }

        if (mServerUrl != sendUrl) {
            mServerUrl = sendUrl;
        }

        if(mediaCamera.getCamera()==null)
            return;

        // The audio sender comes first because the video sender is handed its native context.
        mAudioSender = new AudioSender(VideoEngine.getInst());
        mVideoSender = new VideoSender();
        mAudioSender.setAudioMute(isAudioMute);
        mVideoSender.setNativeAudioCtx(mAudioSender.getmNativeContext());

        // Only http URLs get audio parameters here. For every URL they are set again when
        // NETWORK_PREPARED arrives.
        if (mServerUrl.startsWith("http://")){
            mAudioSender.setSendLink();
            mAudioSender.setAudioParams(16, audioRecordChannel, 44100);
        }

        // 400*2048 = 819200 by default. A parsed URL gives (600+600)*2048 = 2457600 at resolution
        // level 2, and recording over an unparsed URL gives 1024000.
        int bitrate = 400 * 2048;
        int resolution = 0;/// 用于qa的分辨率等级
        if(SDKToolkit.setParseUrl(mServerUrl)){
            realWidth = SDKToolkit.getTargetWidth();
            realHeight = SDKToolkit.getTargetHeight();
            realRecWidth = HD_VIDEO_REC_WIDTH;
            realRecHeight = HD_VIDEO_REC_HEIGHT;
            bitrate = (600+600)*2048;
            resolution = 2;
            mDetectFastServer = SDKToolkit.getNeedOptimize();
            QualityAssurance.setPushResolutionLevel(resolution);
        }else{
            realWidth = VIDEO_WIDTH;
            realHeight = VIDEO_HEIGHT;
            realRecWidth = RECORD_VIDEO_WIDTH;
            realRecHeight = RECORD_VIDEO_HEIGHT;
            QualityAssurance.setPushResolutionLevel(resolution);
            if (isRecordMP4)
                bitrate = 250 * 4096;
            mDetectFastServer = true;
        }

        Log.e("ljc", "realRecWidth:" + realRecWidth + " realRecHeight:" + realRecHeight + " realWidth:" + realWidth + " realHeight:" + realHeight);

        if (isRecordMP4) {
            if (isSurportRangeVideo) mVideoRange.push(sendUrl);
        }
        // The camera needs the sender before encoding starts; the encode size chosen next is what
        // the camera shader scales frames to.
        mediaCamera.setVideoSender(mVideoSender);
        if(isRecordMP4) {
            mediaCamera.mCameraShader.encodeWidth = realRecWidth;
            mediaCamera.mCameraShader.encodeHeight = realRecHeight;
        }else{
            mediaCamera.mCameraShader.encodeWidth = realWidth;
            mediaCamera.mCameraShader.encodeHeight = realHeight;
        }

        // mCurNetworkClass was reset to 0 by any earlier stop, so a current non-zero class is
        // always forwarded to this new sender.
        updateNetworkClass();

        int facing = mCameraFacing;
        if (mediaCamera.getCamera_info_degree() == 90) {
            facing = 0;
        } else if (mediaCamera.getCamera_info_degree() == 270) {
            facing = 1;
        }

        if (isRecordMP4) {
            mVideoSender.enableShortVideoSetting(true);
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, facing, this.screenCapLevel);
        }else {
            mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, facing, this.screenCapLevel);
        }

        // Example: with mFrontMirror true and frontRotRevert false, the sender gets true and the
        // camera gets false. With frontRotRevert true, both get false.
        if (this.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT){
            mVideoSender.setFlip(mFlip);
            if (mediaCamera.frontRotRevert)
                mVideoSender.setFrontMirror(!mFrontMirror);
            else
                mVideoSender.setFrontMirror(mFrontMirror);

            mediaCamera.setFrontMirror(!mFrontMirror);
        }

        mVideoSender.setEventListener(this);
        mVideoSender.setServerUrl(mServerUrl, mDetectFastServer);
        mVideoSender.setBitrate(bitrate, resolution);
        // Set before startSend so that a NETWORK_PREPARED event raised during it is acted on by
        // onVideoEvent.
        mCurrentState = State.StatePreparing;
        mVideoSender.startSend();
        // getHWEncoder may return null, so each call is guarded. The same MP4 flag is set again on
        // NETWORK_PREPARED.
        H264Encoder enc = (H264Encoder) mVideoSender.getHWEncoder();
        if (isRecordMP4) {
            if (enc != null) enc.setRecordMP4(true);
        } else {
            if (enc != null) enc.setRecordMP4(false);
        }
    }

    /**
     * Quality info is submitted only after both senders are released.
     */
    public void stopSend() {
        stopSendInner();
        VideoSender.submitQualityInfo(true);
        rtmpAliveTimestamp = System.currentTimeMillis();
    }

    /**
     * Audio is stopped, and its music saved, only in StateSending. getMusicTime is read before
     * stopMusic and release: if it returns 30 here and the next sender later reports 10,
     * getMusicTime returns 40.
     */
    private void stopSendInner(){
        if (mCurrentState == VideoManager.State.StateSending) {
            if(mAudioSender!=null) {
                mMusicPath = mAudioSender.getMusicPath();
                mMusicPos = mAudioSender.getMusicPos();
                mLastMusicTime = getMusicTime();
                stopMusic();
                mAudioSender.stopSend();
            }
        }
        if (mVideoSender != null) {
            mVideoSender.stopSend();
        }
        if(mAudioSender!=null) {
            mAudioSender.release();
            mAudioSender = null;
        }
        if(mVideoSender!=null) {
            mVideoSender.release();
            mVideoSender = null;
        }
        mCurNetworkClass = 0;
        if (mediaCamera != null) {
            mediaCamera.setVideoSender(null);
        }

        Log.e("ljc", "stopSend call end");
        // Always ends in StateRunning, even if the network never became ready, so startSendInner
        // can run again.
        mCurrentState = State.StateRunning;
    }

    /**
     * Stops only the camera and the receiver. The senders are torn down only by stopSend or the
     * restart path.
     */
    public void stopPreview(){
        if(isPreviewing) {
            stopPreview_gl();
            mContext.unregisterReceiver(this);
            mCurrentState = State.StateNone;
            isPreviewing = false;
        }
    }

    /**
     * Only detaches the outside listener; later events stay internal.
     */
    public void release()
    {
        mEventListener = null;
    }

    /**
     * 切换摄像头前后置
     */
    public void switchCameraFacing(){

        // A switch is ignored while MediaCamera.rotate_change is set.
        if ((MediaCamera.rotate_change)){
            return;
        }
        // closeCameraForSwitch and switchFacingAndReopen bracket the facing and mirror updates.
        mediaCamera.closeCameraForSwitch();

         // Front to back: the camera gets the inverted mirror flag, the same value startSendInner
         // gives it.
         if (this.mCameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            setCameraFacing(Camera.CameraInfo.CAMERA_FACING_BACK);
            if(mVideoSender!=null) {
                mVideoSender.setFrontMirror(!mFrontMirror);
            }

            mediaCamera.setFrontMirror(!mFrontMirror);
        }else {
            // Back to front: the mirror flags follow the rule used in startSendInner, based on
            // frontRotRevert.
            setCameraFacing(Camera.CameraInfo.CAMERA_FACING_FRONT);
            if (mVideoSender != null) {
                if (mediaCamera.frontRotRevert)
                    mVideoSender.setFrontMirror(!mFrontMirror);
                else
                    mVideoSender.setFrontMirror(mFrontMirror);
            }
            if (mediaCamera.frontRotRevert)
                mediaCamera.setFrontMirror(!mFrontMirror);
            else
                mediaCamera.setFrontMirror(mFrontMirror);
        }

        mediaCamera.switchFacingAndReopen();
        Log.e(TAG, "LYN---change_facing1");

        // Recomputed after reopening because the new camera's sensor degree can differ.
        int facing = mCameraFacing;
        if (mediaCamera.getCamera_info_degree() == 90) {
            facing = 0;
        } else if (mediaCamera.getCamera_info_degree() == 270) {
            facing = 1;
        }

        // Re-sends the preview parameters with the stored target size so the sender matches the
        // reopened camera.
        if (mVideoSender != null){
            if (isRecordMP4)
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realRecWidth, realRecHeight, mPreviewFormat, facing, this.screenCapLevel);
            else
                mVideoSender.setPreviewParams(mPreviewWidth, mPreviewHeight, realWidth, realHeight, mPreviewFormat, facing, this.screenCapLevel);
        }
    }

    /**
     * Handles codes 2, 3, 104 and 4096 here; all other codes, and 4096 too, are forwarded to
     * mEventListener.
     */
    @Override
    public void onVideoEvent(int eventCode) {
        Log.e("ljc", "[VideoSender] event code:" + eventCode);
        SDKToolkit.sdkLogString(3, "[VideoSender] event code:" + eventCode);

        switch(eventCode){
            case 2: /// NETWORK_PREPARED
                Log.e("ljc", "NETWORK_PREPARED");
                // Acts only while preparing, so a repeated NETWORK_PREPARED after sending has
                // begun is ignored.
                if(mCurrentState== State.StatePreparing){
                    H264Encoder enc = (H264Encoder) mVideoSender.getHWEncoder();
                    if (isRecordMP4) {
                        if (enc != null) enc.setRecordMP4(true);
                    } else {
                        if (enc != null) enc.setRecordMP4(false);
                    }
                    mAudioSender.setAudioParams(16 ,audioRecordChannel, 44100);
                    mAudioSender.startSend(2);

                    // A pending track wins and restarts from 0 with no carried time. Otherwise
                    // music saved by stopSendInner resumes at its position, provided the position
                    // is not negative.
                    if(mPendingMusic!=null){
                        mLastMusicTime = 0;
                        mAudioSender.playMusic(mPendingMusic,0);
                        mPendingMusic = null;
                        mMusicPath = null;
                        mMusicPos = 0;
                    }else if(mMusicPath!=null&&0<=mMusicPos){
                        mAudioSender.playMusic(mMusicPath,mMusicPos);
                        mMusicPath = null;
                        mMusicPos = 0;
                    }

                    mCurrentState = State.StateSending;
                }
                break;
            // Rebuilds both senders on the stored URL. stopSendInner leaves StateRunning, which
            // startSendInner requires. Unlike startSend, this path starts no new quality-assurance
            // session or server lookup.
            case 3:
            case 104:
                /// 重新推流
                if(mCurrentState== State.StatePreparing||mCurrentState== State.StateSending){
                    stopSendInner();
                    startSendInner(mServerUrl);
                }
                break;
            // Falls through to default, so the outside listener also receives the keep-alive.
            case 4096: /// RTMP_STREAM_KEEP_ALIVE
                Log.e("ljc", "RTMP_STREAM_KEEP_ALIVE go");
                rtmpAliveTimestamp = System.currentTimeMillis();
            default:
                if(mEventListener!=null)
                    mEventListener.onVideoEvent(eventCode);
                break;
        }
    }

    public void setEventListener(VideoEvent.EventListener listener)
    {
        mEventListener = listener;
    }

    public void initZoom(View rootView, int minZoom, int maxZoom){
        mediaCamera.initZoom(rootView, minZoom, maxZoom);
    }

    /**
     * Records the position before stopping, so the stack holds where playback ended.
     */
    public void stopMusic(){
        if(mAudioSender!=null) {
            if (isSurportRangeVideo) mAudioRange.push(mAudioSender.getMusicPos());
            mAudioSender.stopMusic();
        }
    }

    /**
     * Returns 0 when no audio sender exists, even if mLastMusicTime is non-zero.
     */
    public int getMusicTime(){
        return mAudioSender==null?0:mAudioSender.getMusicTime()+mLastMusicTime;
    }
}

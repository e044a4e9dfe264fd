/*
 * Wraps an IjkMediaPlayer for live, on-demand, local-file and pipe streams, adding quality logging
 * and automatic retry after playback errors. Callers set the URL and stream type, attach a
 * display, then call start, which may swap in a faster server, reports the open to a
 * QualityAssurancePoly and prepares asynchronously; playback then begins on its own once
 * preparation completes. Native messages reach one listener that forwards numeric events to the
 * caller and feeds the quality context. Errors stop and reset the player and schedule a retry that
 * polls connectivity each second until the network returns or release is called. The context
 * reference and the short-video statistics are static, so every instance shares them.
 */
package com.quavatro.meelivevideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.quavatro.meelivevideo.quality.QualityAssurancePoly;
import com.quavatro.meelivevideo.utilities.FastServerSelector;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.lang.ref.WeakReference;
import java.util.StringTokenizer;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkLibLoader;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class VideoPlayer {
    /**
     * Lifecycle values kept in mTargetState. STATE_PREPARING and STATE_PREPARED are never assigned
     * here; start moves straight to STATE_PLAYING once prepareAsync has been issued.
     */
    private static final int STATE_ERROR = -1;
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PREPARED = 2;
    private static final int STATE_PLAYING = 3;
    private static final int STATE_STOPED = 4;

    /**
     * Message codes for sendFilterMessage; filterHandler acts on FILTER_START and FILTER_STOP
     * only, so FILTER_PROCESS and FILTER_TYPE are dropped.
     */
    private static final int FILTER_START = 101;
    private static final int FILTER_PROCESS = 102;
    private static final int FILTER_STOP = 103;
    private static final int FILTER_TYPE = 104;

    /**
     * 播放流类型
     */
    public enum ServiceProviderType {
        SPStandardHTTP_RTMP,//标准播放流协议
        SPChinaNetCenter,
        SPPowerinfo,
    }

    /**
     * 播放逻辑类型
     */
    public enum PlayerStreamType {
        PLAYER_STREAM_TYPE_LIVE,        //直播流
        PLAYER_STREAM_TYPE_VOD,         //点播流
        PLAYER_STREAM_TYPE_LOCAL_FILE,  //本地文件
        PLAYER_STREAM_TYPE_PIPE,
    }

    /**
     * Static, so each new VideoPlayer replaces the context seen by all instances, and release on
     * any instance clears it. After that, netWorkState returns 0 until another VideoPlayer is
     * constructed.
     */
    private static WeakReference<Context> mContext;
    SurfaceHolder mSurfaceHolder = null;
    Surface mSurface = null;
    private String TAG = "VideoPlayer";
    private String mStreamUrl = "";
    private int mTargetState = STATE_IDLE;

    /**
     * Starts at -1 so that the first cache-progress value, even 0, differs and is reported.
     */
    private int mLastCachePro = -1;
    /**
     * Starts at 0, so an error code of 0 is not reported until some other code has been seen
     * first.
     */
    private int mLastCacheErrorCode = 0;
    private int mCurBitrate = 0;
    private boolean mDetectFastServerFlag = false;
    /**
     * Static timestamp in milliseconds, set when buffering starts and read when it ends to compute
     * mCacheDuration.
     */
    private static long mLoadingDuration = 0;

    VideoEvent.EventListener mEventListener = null; //播放器事件监听器
    VideoEvent.CacheDownloadProEventListener mCacheDownloadProListener = null; //设置缓存视频事件监听器
    VideoEvent.CacheDownloadErrorCodeEventListener mCacheDownloadErrorCodeListener = null; //设置缓存错误事件等级监听器
    VideoEvent.VideoRotationChangedEventListener mRotationChangedListener = null; // 设置视频旋转角度事件监听器

    ServiceProviderType mStreamType = ServiceProviderType.SPStandardHTTP_RTMP;
    PlayerStreamType mPlayerStreamType = PlayerStreamType.PLAYER_STREAM_TYPE_LIVE;


    /**
     * Built with the custom loader below; that static field is initialized before any instance
     * exists, so it is ready here.
     */
    public IjkMediaPlayer ijkMediaPlayer = new IjkMediaPlayer(inkeLibLoader, 0, 0L);

    /**
     * Static statistics read by getShortVideoLog; they stay null until get_video_play_info or
     * get_video_metadata_info fills them.
     */
    private static String mDownloadTime;
    private static String mSpeed;
    private static String mFsize;
    private static String mUrl;
    private static String mServerIp;
    private static String mVid;
    private static String mBitRate;
    private static String mVideoDuration;
    private static String mCacheDuration;

    private boolean isPZSP = false;
    private QualityAssurancePoly QAContext;
    private QualityAssurancePoly QAContextShortVideo;

    /**
     * Ignores libName and loads every native library through VideoEngine.loadLibraries, whichever
     * library the player asks for.
     */
    private final static IjkLibLoader inkeLibLoader = new IjkLibLoader() {
        @Override
        public void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException {
            VideoEngine.loadLibraries();
        }
    };

    public VideoPlayer(Context context) {
        Log.i(TAG, "videoPlayer()");

        mContext = new WeakReference<Context>(context);
        // Native logging is process-wide, so each construction resets it to error level.
        IjkMediaPlayer.native_setLogLevel(IjkMediaPlayer.IJK_LOG_ERROR);

        // Options must be set before any data source is prepared; setIJKPlayerOption is also run
        // again after a reset in the error listener.
        setIJKPlayerOption();
        ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
        ijkMediaPlayer.setOnErrorListener(mErrorListener);

        QAContext = new QualityAssurancePoly();
        QAContextShortVideo = new QualityAssurancePoly();

        // Default log type matches the default PLAYER_STREAM_TYPE_LIVE; setStreamType replaces it.
        QAContext.changeLogType(512);


        ijkMediaPlayer.setOnNativeInvokeListener(new IjkMediaPlayer.OnNativeInvokeListener() {
            @Override
            public boolean onNativeInvoke(int i, Bundle bundle) {
                Log.e("vp_debug", "player onNativeInvoke bundle:" + bundle.toString());
                String ip = bundle.getString("ip");
                if (ip != null) {
                    Log.e("vp_debug", "player onNativeInvoke get ip:" + ip);
                    QAContext.setServerIP(ip);
                }

                return false;
            }
        });

    }

    /**
     * Posts the request to the main thread; size, offset and data travel in the Message, but the
     * handler does not read them. The return value is 0 in every case.
     */
    public static int sendFilterMessage(int type, int size, int offset, byte[] data) {
        Message msg = Message.obtain();
        msg.what = type;
        msg.arg1 = size;
        msg.arg2 = offset;
        msg.obj = data;
        filterHandler.sendMessage(msg);
        return 0;
    }

    /**
     * Bound to the main looper, so filter starts and stops run on the UI thread whichever thread
     * calls sendFilterMessage.
     */
    private static Handler filterHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case FILTER_START:
                    start_filter();
                    break;
                case FILTER_STOP:
                    stop_filter();
                    break;
            }
        }
    };

    private static void start_filter() {
    }

    private static void stop_filter() {
    }

    private void setIJKPlayerOption() {
        // MediaCodec and OpenSL ES are turned off, frame dropping is on and the live-stream flag
        // starts at 1 to match the default stream type. start-on-prepared lets playback begin as
        // soon as preparation finishes, which is why start never calls ijkMediaPlayer.start().
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "mediacodec", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "opensles", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "overlay-format", 842225234L);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "framedrop", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "start-on-prepared", 1);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_FORMAT, "http-detect-range-support", 0);
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_CODEC, "skip_loop_filter", 48);
    }

    public int getCurPlayerBitrate() {
        return mCurBitrate;
    }

    /**
     * Returns 1 only when an active network exists and is both available and connected. It returns
     * 0 when the context was released or collected, when no network is active, or when the lookup
     * throws.
     */
    public int netWorkState() {
        int ret = 0;
        try {
            if (mContext != null) {
                Context context = mContext.get();
                if (context != null) {
                    ConnectivityManager connect = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo info = connect.getActiveNetworkInfo();

                    if (info != null && info.isAvailable() && info.isConnected()) {
                        ret = 1;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    /**
     * 设置流类型
     *
     * @param streamType
     */
    public int setStreamType(PlayerStreamType streamType) {
        // Besides setting the live-stream option, this value tells start whether to look up the
        // stream's host: LOCAL_FILE and PIPE skip the lookup.
        mPlayerStreamType = streamType;
        ijkMediaPlayer.setOption(IjkMediaPlayer.OPT_CATEGORY_PLAYER, "inke_live_stream",
                mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE ? 1 : 0);
        // Each stream type selects its own quality log type; the mapping covers all four enum
        // values.
        if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LIVE) {
            QAContext.changeLogType(512);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_VOD) {
            QAContext.changeLogType(4096);
        } else if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE) {
            QAContext.changeLogType(4352);
        }else if(mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE){
            QAContext.changeLogType(4608);
        }

        return 0;
    }

    /**
     * Must be called before start, which reads mStreamUrl, isPZSP and mDetectFastServerFlag. The
     * url must not be null.
     */
    public void setStreamUrl(String url, boolean detectFastServer) {
        url.indexOf("?");

        Log.e("vp_debug", "play finalUrl:" + url + " url:" + url);
        FastServerSelector.findServer(url, true);
        FastServerSelector.lastStreamURL = url;

        mStreamUrl = url;
        // The pzsp scheme later makes start report the fast-server flag as the optimized state,
        // and makes the first-frame message query the node IP.
        if (mStreamUrl.startsWith("pzsp://")) {
            this.isPZSP = true;
        } else {
            this.isPZSP = false;
        }

        // When SDKToolkit can parse the URL, its own verdict on optimization overrides the
        // caller's detectFastServer argument.
        if (SDKToolkit.setParseUrl(url)) {
            mDetectFastServerFlag = SDKToolkit.getNeedOptimize();
        } else {
            mDetectFastServerFlag = detectFastServer;
        }
        // Clears earlier quality data and starts the timer from which connection time is measured.
        QAContext.resetData();
        QAContext.setStartTimeNode();

    }

    public void setDisplay(SurfaceHolder sh) {
        ijkMediaPlayer.setDisplay(sh);
        mSurfaceHolder = sh;
    }

    public void setDisplay(Surface surface) {
        ijkMediaPlayer.setDisplay(surface);
        mSurface = surface;
    }

    public void start() {
        // Guards against a second prepare. mTargetState becomes STATE_PLAYING only once preparing
        // has begun, so further calls are ignored until stop, error or release.
        if (isPlaying() || mTargetState == STATE_PLAYING) {
            return;
        }

        try {
            // finalUrl and serverIP begin as the stored URL and its host and are replaced only by
            // a well-formed fast-server answer.
            String finalUrl = mStreamUrl;
            String serverIP = "";

            if (mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_LOCAL_FILE ||mPlayerStreamType == PlayerStreamType.PLAYER_STREAM_TYPE_PIPE) { //如果是本地文件，无须获取IP
                serverIP = "";
            } else {
                serverIP = SDKToolkit.getUrlHost(mStreamUrl);
            }

            boolean optimized = false;
            if (mDetectFastServerFlag) {
                String ret = SDKToolkit.getFastServerInfo(mStreamUrl);
                if (!ret.isEmpty()) {
                    String[] strArray = ret.split("\\|");
                    if (strArray != null && strArray.length == 3 && strArray[0] != null && !strArray[0].isEmpty()
                            && strArray[1] != null && !strArray[1].isEmpty() && strArray[2] != null && !strArray[2].isEmpty()) {
                        if (strArray[0].charAt(0) == '1') {
                            optimized = true;
                        } else {
                            optimized = false;
                        }
                        finalUrl = strArray[1];
                        serverIP = strArray[2];
                    }
                }
            }

            // For pzsp streams the optimized flag reported is the detection flag itself, whatever
            // the server answer said.
            if (isPZSP) {
                optimized = mDetectFastServerFlag;
            }

            QAContext.setStreamURL(false, mStreamUrl, finalUrl, serverIP, optimized);
            QAContext.submitPlayerOpenInfo();
            ijkMediaPlayer.setDataSource(finalUrl);

        } catch (Exception e) {
            // A stopped player still holds its source and refuses a new one; prepareAsync below
            // opens it again.
            e.printStackTrace();
        }
        // Event 5 is also sent when buffering starts, and events 6 follow at buffering end and
        // first frame.
        mEventListener.onVideoEvent(5);
        try {
            Log.i(TAG, "videoPlayer prepareAsync: ");
            ijkMediaPlayer.prepareAsync(); //异步调用
        } catch (Exception e) {
            Log.e("vp_debug", "start prepareAsync fail for:" + e);
            return;
        }

        // Set only after prepareAsync succeeds; if it throws, the state is unchanged and a later
        // start can try again.
        mTargetState = STATE_PLAYING;
        // The display is attached again after preparation begins, preferring the SurfaceHolder
        // when both kinds were set.
        if (mSurfaceHolder != null) {
            ijkMediaPlayer.setDisplay(mSurfaceHolder);
        } else if (mSurface != null) {
            ijkMediaPlayer.setDisplay(mSurface);
        }
    }

    public boolean isPlaying() {
        return ijkMediaPlayer.isPlaying();
    }

    /**
     * 停止播放
     */
    public void stop() {
        int netWorkStatus = netWorkState();
        // A player that never started, or was already released, has nothing to stop.
        if (mTargetState == STATE_IDLE) {
            return;
        }

        ijkMediaPlayer.stop();
        mTargetState = STATE_STOPED;
        // Reports the session's quality data each time playback stops, including stops made by the
        // error listener.
        QAContext.submitNormalInfo();
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Calling pause only while playing keeps the native player from receiving it in other
        // states.
        if (ijkMediaPlayer.isPlaying()) {
            ijkMediaPlayer.pause();
        }
    }

    /**
     * 设置循环播放
     *
     * @param isLoop
     */
    public void setLoopPlay(boolean isLoop) {
        ijkMediaPlayer.setLooping(isLoop);
    }

    /**
     * 释放播放资源
     */
    public void release() {
        // A player that never started only needs its native resources freed.
        if (mTargetState == STATE_IDLE) {
            ijkMediaPlayer.release();
            return;
        }

        if (isPlaying()) {
            stop();
        }

        ijkMediaPlayer.release();
        mTargetState = STATE_IDLE;

		// Callbacks are removed before mErrorRunnable is set to null, because removeCallbacks
		// needs the same object that was posted.
		if (mErrorHandler != null) {
			mErrorHandler.removeCallbacks(mErrorRunnable);
		}

        if (mErrorRunnable != null) {
            mErrorRunnable = null;
        }

        if (mContext != null) {
            mContext = null;
        }
    }


    public void setAudioMute(boolean a) {
        ijkMediaPlayer.setAudioMute(a);
    }

    private static void get_video_play_info(String video_info, String vid) {
        StringTokenizer tokens = new StringTokenizer(video_info, ",");
        mDownloadTime = tokens.nextToken();
        mSpeed = tokens.nextToken();
        mFsize = tokens.nextToken();
        mUrl = tokens.nextToken();
        mServerIp = tokens.nextToken();

        mVid = vid;

    }

    /**
     * Stores duration and bit rate as strings for getShortVideoLog; video_info is not read.
     */
    private static void get_video_metadata_info(String video_info, float duration, long bit_rate) {
        mVideoDuration = String.valueOf(duration);
        mBitRate = String.valueOf(bit_rate);

    }

    private IMediaPlayer.OnInkeMessageListener mInkeMessageListener = new IMediaPlayer.OnInkeMessageListener() {
        public void onMessage(Message Messageptr, Object ExtraObj) {
            // Without an event listener every message is ignored, quality updates included.
            if (mEventListener == null)
                return;

            switch (Messageptr.what) {
                case 200: // info
                    switch (Messageptr.arg1) {
                        case 701: // buffering start
                            mLoadingDuration = System.currentTimeMillis();
                            QAContext.setInteruption();
                            mEventListener.onVideoEvent(5);
                            mEventListener.onVideoEvent(110);
                            break;
                        case 702: // buffering end
                            // Elapsed time since buffering started; a start at 1000 ms and an end
                            // at 1750 ms gives "750".
                            mCacheDuration = String.valueOf(System.currentTimeMillis() - mLoadingDuration);
                            QAContext.setContinue();
                            mEventListener.onVideoEvent(6);
                            break;
                        case 10001: // rotation changed
                            if (mRotationChangedListener != null)
                                mRotationChangedListener.OnVideoRotationChangedDegree(Messageptr.arg2);
                            break;
                        case 3: // first video frame rendered
                            // For pzsp streams the server IP is known only from the player node
                            // once the first frame renders.
                            if (isPZSP) {
                                String serverIP = ijkMediaPlayer.getNodeIp();
                                Log.e("vp_debug", "pzsp serverIP:" + serverIP);
                                QAContext.setServerIP(serverIP);
                            }
                            Log.i(TAG, "videoPlayer: VIDEO_FIRST_RENDERING");
                            mEventListener.onVideoEvent(6);
                            mEventListener.onVideoEvent(602);
                            break;
                        default:
                            break;
                    }
                    break;
                case 1: // prepared
                    QAContext.setConnectionFinish();
                    break;
                case 2: // playback complete
                    mEventListener.onVideoEvent(9);
                    break;

                case 5: // video size
                    QAContext.setVideoSize(Messageptr.arg1, Messageptr.arg2);
                    break;
                case 6000: // downloader event
                    switch (Messageptr.arg1) {
                        case 91000:
                            // One downloader bitrate value is stored for getCurPlayerBitrate and
                            // fed to all three quality bitrate setters.
                            mCurBitrate = Messageptr.arg2;
                            mEventListener.onVideoEvent(501);
                            QAContext.setStreamBitrate(Messageptr.arg2);
                            QAContext.setNetworkBitrate(Messageptr.arg2);
                            QAContext.setVideoBitrate(Messageptr.arg2);
                            break;
                        case 91070:
                            QAContext.setPowerInfoBuffTime(Messageptr.arg2);
                            break;
                        case 91060:
                            QAContext.setPowerInfoDiffTime(Messageptr.arg2);
                            break;
                    }
                    break;
                case 100: // exception info
                    QAContext.submitExceptionInfo();
                    break;
                case 10016: // cache download progress
                    // A progress value is reported only when it differs from the last one sent, so
                    // 40, 40, 41 yields reports for 40 and 41.
                    if (mCacheDownloadProListener != null && mLastCachePro != Messageptr.arg2) {
                        mLastCachePro = Messageptr.arg2;
                        mCacheDownloadProListener.onCacheVideoDownloadEvent(Messageptr.arg2, (String) Messageptr.obj);
                    }
                    break;
                case 10017: // cache download error code
                    if (mCacheDownloadErrorCodeListener != null && mLastCacheErrorCode != Messageptr.arg2) {
                        mLastCacheErrorCode = Messageptr.arg2;
                        mCacheDownloadErrorCodeListener.onCacheVideoDownloadErrorCodeEvent(Messageptr.arg2, (String) Messageptr.obj);
                    }
                    break;
                case 10018: // cache download finished
                    // Falls through into default, which only breaks.
                    mEventListener.onVideoEvent(16);
                default:
                    break;
            }
        }
    };

    public void setEventListener(VideoEvent.EventListener listener) {
        mEventListener = listener;
    }

    public void setCacheDownloadProEventListener(VideoEvent.CacheDownloadProEventListener listener) {
        mCacheDownloadProListener = listener;
    }

    public void setCacheDownloadErrorCodeEventListener(VideoEvent.CacheDownloadErrorCodeEventListener listener) {
        mCacheDownloadErrorCodeListener = listener;
    }

    public void setVideoRotationChangedEventListener(VideoEvent.VideoRotationChangedEventListener listener) {
        mRotationChangedListener = listener;
    }

    public void transform(String path) throws IllegalStateException {
        ijkMediaPlayer.transform(path);
    }

    public void playCache(String path, String param) throws IllegalStateException {
        ijkMediaPlayer.playCache(path, param);
    }

    public void enableFilter(boolean flag) throws IllegalStateException {
        ijkMediaPlayer.enableFilter(flag);
    }

    public void setFilterType(String para, int val) throws IllegalStateException {
        ijkMediaPlayer.setFilterType(para, val);
    }

    public void enableVideoFadeOut(boolean flag) throws IllegalStateException {
        ijkMediaPlayer.enableVideoFadeOut(flag);
    }

    public void Seek(int Position) {
        ijkMediaPlayer.seekTo(Position);
    }

    public int setAudioDumpPath(String audioPath) throws IllegalStateException {
        return ijkMediaPlayer.setAudioDumpPath(audioPath);
    }

    public int setAudioDumpStart() throws IllegalStateException {
        return ijkMediaPlayer.setAudioDumpStart();
    }

    public int setAudioDumpStop() throws IllegalStateException {
        return ijkMediaPlayer.setAudioDumpStop();
    }

    public void setAudioFade(int time) throws IllegalStateException {
        ijkMediaPlayer.setAudioFade(time);
    }

    public void setAudioGain(int gain) throws IllegalStateException {
        ijkMediaPlayer.setAudioGain(gain);
    }

    public void setVolume(float gain) {
        ijkMediaPlayer.setVolume_(gain);
    }

    public void setPlayerCachePreload(String url, long preloadtime) throws IllegalStateException {
        ijkMediaPlayer.setPlayerCachePreload(url, preloadtime);
    }

    public void stopPlayerCachePreload() throws IllegalStateException {
        ijkMediaPlayer.stopPlayerCachePreload();
    }

    /**
     * Uses a separate quality context so short-video reports do not disturb the main one; any
     * statistic still unset is passed as null.
     */
    public void getShortVideoLog(String url) {
        QAContextShortVideo.changeLogType(768);
        QAContextShortVideo.setShortVideoDownloadInfo(mServerIp, mSpeed, mFsize, mVid, url);
        QAContextShortVideo.setShortVideoPlayInfo(mBitRate, mVideoDuration);
        QAContextShortVideo.setShortVideoPlayCacheDuration(mCacheDuration);
        QAContextShortVideo.submitShortVideoInfo();
    }

    public void startPlayTime(long time) {
        ijkMediaPlayer.startPlayTime(time);
    }

    /**
     * transform must run before startPlayTime so the start time applies to the new path.
     */
    public void playMusic(String flvPath, long startTime) {
        ijkMediaPlayer.transform(flvPath);
        ijkMediaPlayer.startPlayTime(startTime);
    }

    public void setSpeed(float speed) {
        ijkMediaPlayer.setAudioSpeed(speed);
    }

    /**
     * Created on the constructing thread, so retries run on that thread's looper.
     */
    private Handler mErrorHandler = new Handler();
    // Retries playback once the network is available again
    private Runnable mErrorRunnable = new Runnable() {
        @Override
        public void run() {
            // Release sets the state to idle, which ends the retry loop even if a run was already
            // queued.
            if (mTargetState == STATE_IDLE)
                return;

            int netWorkStatus = netWorkState();
            if (1 == netWorkStatus) {
                // Listeners and options are set again after the reset made in the error listener,
                // and setStreamUrl clears the quality data for the new attempt. start then passes
                // its guard because stop left the state at STATE_STOPED.
                ijkMediaPlayer.setOnInkeMessageListener(mInkeMessageListener);
                ijkMediaPlayer.setOnErrorListener(mErrorListener);
                setStreamUrl(mStreamUrl, mDetectFastServerFlag);
                setStreamType(mPlayerStreamType);
                start();
            } else {
                // Polls once per second for as long as the network stays down.
                mErrorHandler.postDelayed(mErrorRunnable, 1000);
            }
        }
    };
    private IMediaPlayer.OnErrorListener mErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int error, int extra) {

            Log.e("vp_debug", "player Error: " + error + "," + extra);
            // Only error -10000 produces event 3; every error goes on to the stop, reset and retry
            // below.
            if(error == -10000){
                mEventListener.onVideoEvent(3);
            }

            // stop sets STATE_STOPED and submits quality data before the reset; when the player is
            // already idle it returns at once, and the runnable then also exits on idle.
            stop();

            ijkMediaPlayer.reset();
            setIJKPlayerOption();

            mErrorHandler.postDelayed(mErrorRunnable, 1000);

            // Returning true marks the error as handled here.
            return true;
        }
    };


}

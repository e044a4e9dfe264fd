/*
 * Audio-only singleton variant. The engine gets its channel profile and volume indication once at
 * creation, video is disabled on each join, and each transcoding entry gets a fixed 360 by 640
 * size with no stream parameters.
 */
package chat.meme.videosdk.audio;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import io.agora.rtc.live.LiveTranscoding;

public class AgoraVoiceLiveEngine extends AgoraLiveEngine {

    private static AgoraVoiceLiveEngine voiceLiveEngine = null;

    public static synchronized AgoraVoiceLiveEngine getVoiceLiveEngine(@Deprecated Application application) {
        if (voiceLiveEngine == null) {
            voiceLiveEngine = new AgoraVoiceLiveEngine(application);
        }
        return voiceLiveEngine;
    }

    private AgoraVoiceLiveEngine(Context context) {
        super(context);
    }

    @Override
    public void ensureVoiceRtcEngine() {
        mRtcEngine.setChannelProfile(1);
        mRtcEngine.enableAudioVolumeIndication(200, 3, false);
    }

    @Override
    public void setTranscodingParams(LiveTranscoding transcoding) {

    }

    @Override
    public void refreshJoinUserXAndY(LiveTranscoding.TranscodingUser transcodingUser, int uid, int defSmallCount) {
        transcodingUser.width = 360;
        transcodingUser.height = 640;
    }

    /**
     * 加入频道
     */
    @Override
    public void joinChannel(String token, String channel, int cuid) {
        ensureRtcEngineReadyLock();

        mRtcEngine.disableVideo();

        mRtcEngine.joinChannel(token, channel, "OpenVCall" , cuid);

        this.curUid = cuid;
        this.isLeave = false;
        Log.i("AgoraLiveEngine", "joinChannel " + channel + " " + cuid);
    }

    @Override
    public void leaveChannel(String s) {
        // Same teardown as the video engine, except that no RTMP URL is removed before leaving.
        if (isLeave) {
            return;
        }
        ensureRtcEngineReadyLock();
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
     * Only the static reference is dropped; the engine is not destroyed here.
     */
    public void clearVoiceLiveEngine() {
        if (voiceLiveEngine != null) {
            voiceLiveEngine = null;
        }
    }

}

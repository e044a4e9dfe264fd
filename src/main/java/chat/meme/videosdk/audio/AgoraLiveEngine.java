/*
 * Wraps one lazily created Agora RtcEngine and, for a publishing client, keeps an RTMP transcoding
 * layout in step with who is in the channel. init sets the client role and, once per handler
 * lifetime, registers a handler whose join and leave callbacks call setLiveTranscoding. That
 * method edits userConfigs and pushes a fresh LiveTranscoding to the engine. Subclasses supply
 * joining, leaving, a hook run after engine creation, and the layout and stream parameters. exit
 * destroys the engine, and the next call that needs it builds a new one.
 */
package chat.meme.videosdk.audio;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.RtcEngine;

import java.util.ArrayList;

public abstract class AgoraLiveEngine {

    protected final static String TAG = "AgoraLiveEngine";

    private final static String RTC_APP_ID = "YOUR_AGORA_APP_ID";
    /**
     * Built once and reused: its mRtcEventHandler is handed to every engine that
     * ensureRtcEngineReadyLock creates, so added handlers keep working after exit and re-creation.
     */
    protected EngineEventHandler mEngineEventHandler;
    protected final Context mContext;

    protected RtcEngine mRtcEngine;

    protected boolean isPublisher;

    protected String rtmpUrl;
    protected int videoWidth = 368;
    protected int videoHeight = 640;
    /**
     * Uid passed to the last joinChannel; the callbacks skip it and userXandY gives it the full
     * frame. releaseParams resets it to 0.
     */
    protected int curUid;
    protected boolean isLeave = false;
    private boolean muteLocalAudio;
    private boolean muteLocalVideo;

    public AgoraLiveEngine(Context context) {
        muteLocalAudio = false;
        muteLocalVideo = false;
        mContext = context;
        mEngineEventHandler = new EngineEventHandler();
    }

    protected void releaseParams() {
        curUid = 0;
        muteLocalAudio = false;
        muteLocalVideo = false;
        isLeave = false;
    }

    //config engine setting
    public void configEngine(boolean isPublisher, String rtmpUrl) {
        init(isPublisher, rtmpUrl);
    }

    //sets the client role and registers the transcoding handler once
    protected void init(boolean initIsP, String url) {
        setClientRole(initIsP);

        // Publishing needs both the flag and a non-empty URL; otherwise rtmpUrl is emptied and the
        // callbacks below never touch transcoding. setClientRole above has already created the
        // engine if none existed.
        if (initIsP && !TextUtils.isEmpty(url)) {

            isPublisher = true;
            rtmpUrl = url;
        }
        else {

            isPublisher = false;
            rtmpUrl = "";
        }
        // userConfigs doubles as a "handler already registered" flag. clearEventHandler()
        // sets it to null, so the next init registers a fresh handler.
        if (userConfigs != null) {
            return;
        }

        userConfigs = new ArrayList<>();

        mEngineEventHandler.addEventHandler(new AGEventHandler() {
            @Override
            public void onJoinChannelSuccess(final String channel, final int uid, int elapsed) {
                // The local user joined: add it to the layout first, then start the RTMP push with
                // transcoding enabled.
                if (isPublisher) {
                    setLiveTranscoding(uid, 0);
                    mRtcEngine.addPublishStreamUrl(rtmpUrl, true);
                }
            }

            @Override
            public void onUserJoined(int uid, int elapsed) {
                if (uid != curUid) {
                    if (isPublisher) {
                        setLiveTranscoding(uid, 0);
                    }
                }
            }

            @Override
            public void onUserOffline(final int uid, int reason) {
                if (uid != curUid) {
                    if (isPublisher) {
                        setLiveTranscoding(0, uid);
                    }
                }
            }

            @Override
            public void onExtraCallback(final int type, final Object... data) {

            }
        });
    }

    /**
     * Creates the engine only when none exists, and the subclass hook runs after each creation
     * attempt, so its settings are applied again after exit. If create throws, the error is
     * logged, mRtcEngine stays null and the hook still runs.
     */
    protected RtcEngine ensureRtcEngineReadyLock() {
        if (mRtcEngine == null) {
            try {
                mRtcEngine = RtcEngine.create(mContext, RTC_APP_ID, mEngineEventHandler.mRtcEventHandler);
                mRtcEngine.setParameters("{\"rtc.log_filter\": 65535}");
            } catch (Exception e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
            ensureVoiceRtcEngine();
        }
        return mRtcEngine;
    }

    /**
     * Layout entries in join order, sent whole with every update; null means no transcoding
     * handler is registered.
     */
    private ArrayList<LiveTranscoding.TranscodingUser> userConfigs;

    public abstract void refreshJoinUserXAndY(LiveTranscoding.TranscodingUser transcodingUser, int uid, int defSmallCount);

    public abstract void setTranscodingParams(LiveTranscoding transcoding);

    public abstract void ensureVoiceRtcEngine();

    /**
     * The local user fills the whole frame at zOrder 1. Every other user gets a small tile at
     * zOrder 2, 120 by 160 at the 368 by 640 default and scaled with the frame, stacked upward by
     * the slot index defSmallCount.
     */
    protected void userXandY(LiveTranscoding.TranscodingUser transcodingUser, int uid, int defSmallCount) {
        if (uid == curUid) {
            transcodingUser.width = videoWidth;
            transcodingUser.height = videoHeight;
            transcodingUser.zOrder = 1;
        }
        else {
            transcodingUser.width = (int) (120 * videoWidth / 368f);
            transcodingUser.height = (int) (160 * videoHeight / 640f);
            transcodingUser.x = (int) (0.59782606f * videoWidth);
            // The callers in this class pass at most size-1, so in practice only an empty list's
            // -1 is changed, and the next check turns it into 0.
            if (defSmallCount > userConfigs.size() - 1) {
                defSmallCount = userConfigs.size() - 2;
            }
            if (defSmallCount < 0) {
                defSmallCount = 0;
            }
            // At 368 by 640 the tile is 160 high, so slot 0 gives y = 533.33 - 150 = 383 and slot
            // 1 gives 223; each further slot moves one tile height up.
            transcodingUser.y = (int) (videoHeight * 5 / 6f - (transcodingUser.height * defSmallCount + transcodingUser.height - 10));
            transcodingUser.zOrder = 2;
        }
    }

    public void resetTranscoding() {
        if (userConfigs != null) {
            userConfigs.clear();
        }
    }

    /**
     * Removes the first entry for uid and, if one was found, renumbers the remote entries 0, 1, 2
     * in list order to close the gap. The return value decides whether an update is pushed.
     */
    private boolean delLeaveUser(int uid) {
        boolean use = false;
        for (int i = 0; i < userConfigs.size(); i++) {
            if (userConfigs.get(i).uid == uid) {
                userConfigs.remove(i);
                use = true;
                break;
            }
        }

        if (use) {
            int smallCount = 0;
            for (int i = 0; i < userConfigs.size(); i++) {
                if (userConfigs.get(i).uid != curUid) {
                    userXandY(userConfigs.get(i), userConfigs.get(i).uid, smallCount);
                    smallCount += 1;
                }
                else {
                    userXandY(userConfigs.get(i), userConfigs.get(i).uid, 0);
                }
            }
        }

        return use;
    }

    /**
     * Any existing entry for uid is dropped first, so a repeated join replaces it rather than
     * duplicating it; the new entry goes last. Example: with [local, A] in the list, B joins with
     * slot 1.
     */
    private boolean addJoinUser(int uid) {
        for (int i = 0; i < userConfigs.size(); i++) {
            if (userConfigs.get(i).uid == uid) {
                userConfigs.remove(i);
                break;
            }
        }
        LiveTranscoding.TranscodingUser newTranscodingUser = new LiveTranscoding.TranscodingUser();
        refreshJoinUserXAndY(newTranscodingUser, uid, userConfigs.size() - 1);
        newTranscodingUser.uid = uid;
        userConfigs.add(newTranscodingUser);
        return true;
    }

    /**
     * Either uid may be 0 to mean none. The join result overwrites the leave result, so a non-zero
     * joinUid always pushes an update, while a leave alone pushes only if the uid was listed. The
     * subclass sets size and bitrate last.
     */
    private void setLiveTranscoding(int joinUid, int leaveUid) {

        //delete leave user
        boolean canSet = false;
        if (leaveUid != 0) {
            canSet = delLeaveUser(leaveUid);
        }

        //add join user
        if (joinUid != 0) {
            canSet = addJoinUser(joinUid);
        }

        if (canSet) {
            // Set up transcoding configs
            LiveTranscoding transcoding = new LiveTranscoding();

            transcoding.setUsers(userConfigs);

            transcoding.lowLatency = true;

            transcoding.audioChannels = 2;

            setTranscodingParams(transcoding);

            mRtcEngine.setLiveTranscoding(transcoding);
        }
    }

    public abstract void joinChannel(String token, String channelName, int optionalUid);

    public void renewToken(String token) {
        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.renewToken(token);
        }
    }

    public void setClientRole(boolean forP) {
        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.setClientRole(forP ? 1 : 2);
        }
    }

    public abstract void leaveChannel(String optionalInfo);

    public void addEventHandler(AGEventHandler handler) {
        mEngineEventHandler.addEventHandler(handler);
    }

    public void removeEventHandler(AGEventHandler handler) {
        mEngineEventHandler.removeEventHandler(handler);
    }

    /**
     * Nulling userConfigs makes the next init register the transcoding handler again, starting
     * from an empty layout.
     */
    public void clearEventHandler() {
        mEngineEventHandler.clearEventHandler();
        userConfigs = null;
    }

    public boolean isLocalAudioMuted() {
        return muteLocalAudio;
    }

    public boolean isLocalVideoMuted() {
        return muteLocalVideo;
    }

    public void muteLocalAudioStream(boolean mute) {
        // The flag is stored even when there is no engine, so isLocalAudioMuted reports the
        // request rather than the engine's state.
        muteLocalAudio = mute;
        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);

            Log.i(TAG, "muteLocalAudioStream " + mute);
        }
    }

    /**
     * Makes the same engine call as muteLocalAudioStream, but leaves the muteLocalAudio flag as it
     * was.
     */
    public void muteAudioStream(boolean mute) {
        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.muteLocalAudioStream(mute);

            Log.i(TAG, "muteLocalAudioStream " + mute);
        }
    }

    public void muteLocalVideoStream(boolean mute) {
        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            muteLocalVideo = mute;
            mRtcEngine.muteLocalVideoStream(mute);

            Log.i(TAG, "muteLocalVideoStream " + mute);
        }
    }

    /**
     * mRtcEngine is nulled even if destroy throws, so the next ensureRtcEngineReadyLock creates a
     * new engine; the handlers and a non-null userConfigs survive.
     */
    public void exit() {
        resetTranscoding();
        try {
            RtcEngine.destroy();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mRtcEngine = null;
        }
        Log.i(TAG, "exit() > end");
    }

    public void switchCamera() {
        ensureRtcEngineReadyLock();
        if (mRtcEngine != null) {
            mRtcEngine.switchCamera();
        }
    }

    public boolean isJoin(int uid) {
        return this.curUid == uid;
    }

}

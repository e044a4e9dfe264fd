/*
 * Stand-in for the Agora RTC SDK 3.x engine (io.agora.rtc.RtcEngine), whose real engine is native
 * code for Android devices and works against Agora's cloud, neither of which can be had here.
 *
 * It sends and plays no media. What it does: channels are kept in this process, so engines that join
 * the same channel name see each other as the engine would report them. Joining answers
 * onJoinChannelSuccess with the uid (a new one when 0 is asked for); a broadcaster who joins, leaves,
 * or changes role is reported to the others (onUserJoined, onUserOffline with reason 0 quit or 2
 * became audience), and a joiner is told of the broadcasters already there; mute and video changes
 * are kept and reported (onUserMuteAudio, onUserMuteVideo, onUserEnableVideo). Callbacks come on the
 * main looper. The views it hands out are plain SurfaceViews. destroy() ends every engine of the
 * process, as the SDK's one engine would end.
 */
package io.agora.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.SurfaceView;

import io.agora.rtc.live.LiveTranscoding;
import io.agora.rtc.video.AgoraVideoFrame;
import io.agora.rtc.video.VideoCanvas;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class RtcEngine {
    private static final int ROLE_BROADCASTER = 1;
    private static final int ERR_INVALID_ARGUMENT = -2;
    private static final int ERR_NOT_READY = -3;
    private static final int ERR_REFUSED = -5;
    private static final int ERR_JOIN_CHANNEL_REJECTED = -17;

    private static final List<RtcEngine> ENGINES = new ArrayList<>();
    private static final Map<String, List<RtcEngine>> CHANNELS = new HashMap<>();
    private static final Random RANDOM = new Random();

    private final Handler main = new Handler(Looper.getMainLooper());
    private IRtcEngineEventHandler handler;
    private String channel;
    private int uid;
    private long joinedAt;
    private int role = 2;
    private boolean audioMuted;
    private boolean videoMuted;
    private boolean videoEnabled;
    private boolean externalVideoSource;
    private int framesPushed;
    private String token;
    private LiveTranscoding transcoding;
    private final Set<String> publishUrls = new HashSet<>();

    private RtcEngine(IRtcEngineEventHandler handler) {
        this.handler = handler;
    }

    public static synchronized RtcEngine create(Context context, String appId, IRtcEngineEventHandler handler) throws Exception {
        if (context == null || appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("context and app id are needed");
        }
        RtcEngine engine = new RtcEngine(handler);
        ENGINES.add(engine);
        return engine;
    }

    /** Ends every engine of this process: each leaves its channel, and its handler hears no more. */
    public static synchronized void destroy() {
        for (RtcEngine engine : new ArrayList<>(ENGINES)) {
            engine.leaveChannel();
            engine.handler = null;
        }
        ENGINES.clear();
    }

    public static SurfaceView CreateRendererView(Context context) {
        return new SurfaceView(context);
    }

    public static String getErrorDescription(int err) {
        switch (err) {
            case ERR_INVALID_ARGUMENT:
                return "invalid argument";
            case ERR_NOT_READY:
                return "not ready";
            case ERR_REFUSED:
                return "refused";
            case ERR_JOIN_CHANNEL_REJECTED:
                return "join channel rejected";
            default:
                return "error " + err;
        }
    }

    /**
     * Only a null string is refused in this stub; the parameters are neither parsed nor applied,
     * unlike the SDK, which sets the options they carry.
     */
    public int setParameters(String parameters) {
        return parameters == null ? ERR_INVALID_ARGUMENT : 0;
    }

    /**
     * The profile is ignored in this stub, whereas the SDK sets the channel profile with it.
     */
    public int setChannelProfile(int profile) {
        return 0;
    }

    /**
     * Ignored in this stub; the SDK sets the video resolution, frame rate and bitrate from the
     * profile.
     */
    public int setVideoProfile(int profile, boolean swapWidthAndHeight) {
        return 0;
    }

    /**
     * Returns 0 but turns nothing on: onAudioVolumeIndication is never called in this stub,
     * whereas the SDK reports speaker volumes at the given interval.
     */
    public int enableAudioVolumeIndication(int interval, int smooth, boolean reportVad) {
        return 0;
    }

    /**
     * No camera is switched in this stub; only the video-enabled flag is checked, while the SDK
     * swaps between the front and rear cameras.
     */
    public int switchCamera() {
        return videoEnabled ? 0 : ERR_NOT_READY;
    }

    /**
     * The token is stored but never checked, unlike the SDK, where a bad token fails the join. The
     * elapsed time in onJoinChannelSuccess is always 0 here, and onRtcStats, onAudioQuality and
     * onLastmileQuality are never sent.
     */
    public synchronized int joinChannel(String token, String channelName, String optionalInfo, int optionalUid) {
        if (channelName == null || channelName.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel != null || handler == null) {
            return ERR_JOIN_CHANNEL_REJECTED;
        }
        synchronized (RtcEngine.class) {
            List<RtcEngine> members = CHANNELS.get(channelName);
            if (members == null) {
                members = new ArrayList<>();
                CHANNELS.put(channelName, members);
            }
            int newUid = optionalUid;
            while (newUid == 0 || uidTaken(members, newUid)) {
                if (newUid != 0) {
                    return ERR_JOIN_CHANNEL_REJECTED;
                }
                newUid = 1 + RANDOM.nextInt(Integer.MAX_VALUE - 1);
            }
            this.token = token;
            channel = channelName;
            uid = newUid;
            joinedAt = SystemClock.elapsedRealtime();
            final String joined = channelName;
            final int me = newUid;
            post(this, h -> h.onJoinChannelSuccess(joined, me, 0));
            for (RtcEngine other : members) {
                if (other.role == ROLE_BROADCASTER) {
                    tellOfBroadcaster(this, other);
                }
            }
            members.add(this);
            if (role == ROLE_BROADCASTER) {
                for (RtcEngine other : others()) {
                    tellOfBroadcaster(other, this);
                }
            }
        }
        return 0;
    }

    public int leaveChannel() {
        synchronized (RtcEngine.class) {
            if (channel == null) {
                return 0;
            }
            if (role == ROLE_BROADCASTER) {
                final int me = uid;
                for (RtcEngine other : others()) {
                    post(other, h -> h.onUserOffline(me, 0));
                }
            }
            List<RtcEngine> members = CHANNELS.get(channel);
            members.remove(this);
            if (members.isEmpty()) {
                CHANNELS.remove(channel);
            }
            final IRtcEngineEventHandler.RtcStats stats = new IRtcEngineEventHandler.RtcStats();
            stats.totalDuration = (int) ((SystemClock.elapsedRealtime() - joinedAt) / 1000);
            stats.users = members.size() + 1;
            post(this, h -> h.onLeaveChannel(stats));
            channel = null;
            uid = 0;
            publishUrls.clear();
            return 0;
        }
    }

    /**
     * The new token is only stored; nothing checks or expires it, so onRequestToken never comes in
     * this stub.
     */
    public int renewToken(String token) {
        if (channel == null) {
            return ERR_NOT_READY;
        }
        this.token = token;
        return 0;
    }

    public int setClientRole(int role) {
        synchronized (RtcEngine.class) {
            if (role == this.role) {
                return 0;
            }
            this.role = role;
            if (channel != null) {
                for (RtcEngine other : others()) {
                    if (role == ROLE_BROADCASTER) {
                        tellOfBroadcaster(other, this);
                    } else {
                        final int me = uid;
                        post(other, h -> h.onUserOffline(me, 2));
                    }
                }
            }
            return 0;
        }
    }

    public int muteLocalAudioStream(boolean mute) {
        synchronized (RtcEngine.class) {
            audioMuted = mute;
            final int me = uid;
            for (RtcEngine other : broadcastAudience()) {
                post(other, h -> h.onUserMuteAudio(me, mute));
            }
            return 0;
        }
    }

    public int muteLocalVideoStream(boolean mute) {
        synchronized (RtcEngine.class) {
            videoMuted = mute;
            final int me = uid;
            for (RtcEngine other : broadcastAudience()) {
                post(other, h -> h.onUserMuteVideo(me, mute));
            }
            return 0;
        }
    }

    public int enableVideo() {
        return setVideoEnabled(true);
    }

    public int disableVideo() {
        return setVideoEnabled(false);
    }

    /**
     * Only null is refused; no view is bound and nothing is drawn, while the SDK renders the local
     * preview in the canvas.
     */
    public int setupLocalVideo(VideoCanvas canvas) {
        return canvas == null ? ERR_INVALID_ARGUMENT : 0;
    }

    /**
     * Only null is refused; nothing is rendered and onFirstRemoteVideoDecoded is never sent, while
     * the SDK draws the remote user's video in the canvas.
     */
    public int setupRemoteVideo(VideoCanvas canvas) {
        return canvas == null ? ERR_INVALID_ARGUMENT : 0;
    }

    public void setExternalVideoSource(boolean enable, boolean useTexture, boolean pushMode) {
        externalVideoSource = enable && pushMode;
    }

    /** Takes a frame while this broadcaster publishes from an external source (nothing is sent). */
    public boolean pushExternalVideoFrame(AgoraVideoFrame frame) {
        if (frame == null || !externalVideoSource || channel == null || role != ROLE_BROADCASTER) {
            return false;
        }
        framesPushed++;
        return true;
    }

    /**
     * Kept but not applied: no stream is mixed or laid out, unlike the SDK, which uses it for the
     * stream it pushes.
     */
    public int setLiveTranscoding(LiveTranscoding transcoding) {
        if (transcoding == null) {
            return ERR_INVALID_ARGUMENT;
        }
        this.transcoding = transcoding;
        return 0;
    }

    /**
     * Only records the url; nothing is pushed to it, while the SDK publishes the channel's stream
     * to that address.
     */
    public int addPublishStreamUrl(String url, boolean transcodingEnabled) {
        if (url == null || url.isEmpty()) {
            return ERR_INVALID_ARGUMENT;
        }
        if (channel == null || role != ROLE_BROADCASTER) {
            return ERR_REFUSED;
        }
        publishUrls.add(url);
        return 0;
    }

    public int removePublishStreamUrl(String url) {
        return publishUrls.remove(url) ? 0 : ERR_INVALID_ARGUMENT;
    }

    private int setVideoEnabled(boolean enabled) {
        synchronized (RtcEngine.class) {
            if (videoEnabled != enabled) {
                videoEnabled = enabled;
                final int me = uid;
                for (RtcEngine other : broadcastAudience()) {
                    post(other, h -> h.onUserEnableVideo(me, enabled));
                }
            }
            return 0;
        }
    }

    /** The others in this channel, when this engine is a broadcaster in one; else none. */
    private List<RtcEngine> broadcastAudience() {
        return channel == null || role != ROLE_BROADCASTER ? new ArrayList<RtcEngine>() : others();
    }

    private List<RtcEngine> others() {
        List<RtcEngine> others = new ArrayList<>(CHANNELS.get(channel));
        others.remove(this);
        return others;
    }

    private static boolean uidTaken(List<RtcEngine> members, int uid) {
        for (RtcEngine member : members) {
            if (member.uid == uid) {
                return true;
            }
        }
        return false;
    }

    /** Tells {@code to} that {@code broadcaster} is in the channel, with its mute state. */
    private static void tellOfBroadcaster(RtcEngine to, RtcEngine broadcaster) {
        final int uid = broadcaster.uid;
        final boolean audioMuted = broadcaster.audioMuted;
        final boolean videoMuted = broadcaster.videoMuted;
        post(to, h -> h.onUserJoined(uid, 0));
        if (audioMuted) {
            post(to, h -> h.onUserMuteAudio(uid, true));
        }
        if (videoMuted) {
            post(to, h -> h.onUserMuteVideo(uid, true));
        }
    }

    private interface Event {
        void on(IRtcEngineEventHandler handler);
    }

    private static void post(RtcEngine to, Event event) {
        to.main.post(() -> {
            IRtcEngineEventHandler handler = to.handler;
            if (handler != null) {
                event.on(handler);
            }
        });
    }
}

/*
 * Fans out Agora RtcEngine callbacks to every registered AGEventHandler. Handlers are kept as keys
 * of a ConcurrentHashMap used as a set, so adding or removing one while a callback iterates does
 * not throw. Callbacks arrive at the anonymous IRtcEngineEventHandler in mRtcEventHandler, which
 * logs some and forwards others either through the handler's named methods or through
 * onExtraCallback with an integer code followed by event arguments. Warnings, rejoins and
 * last-mile quality are only logged.
 */
package chat.meme.videosdk.audio;

import android.util.Log;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

import java.util.concurrent.ConcurrentHashMap;

public class EngineEventHandler {
    /**
     * Only the keys matter; the stored value is always 0, and adding the same handler twice keeps
     * one entry.
     */
    private final ConcurrentHashMap<AGEventHandler, Integer> mEventHandlerList = new ConcurrentHashMap<AGEventHandler, Integer>();
    private static final String TAG = "EngineEventHandler";

    public EngineEventHandler() {
    }

    public void addEventHandler(AGEventHandler handler) {
        // Null is skipped because ConcurrentHashMap rejects null keys.
        if (handler != null) {
            this.mEventHandlerList.put(handler, 0);
        }
    }

    public void removeEventHandler(AGEventHandler handler) {
        if (handler != null) {
            this.mEventHandlerList.remove(handler);
        }
    }

    public void clearEventHandler() {
        mEventHandlerList.clear();
    }

    /**
     * Callback object whose overrides do the fan-out; events not overridden here fall to the base
     * class.
     */
    final IRtcEngineEventHandler mRtcEventHandler = new IRtcEngineEventHandler() {
        @Override
        public void onLastmileQuality(int quality) {
            Log.i(TAG, "onLastmileQuality " + quality);
        }

        @Override
        public void onError(int err) {
            Log.i(TAG, "onError " + err);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // Passes the engine's text description of the error along with the code.
                handler.onExtraCallback(9, err, RtcEngine.getErrorDescription(err));
            }
        }

        @Override
        public void onAudioQuality(int uid, int quality, short delay, short lost) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
            }
        }

        @Override
        public void onAudioVolumeIndication(final AudioVolumeInfo[] speakers, int totalVolume) {
            // Nothing is forwarded when the engine reports no speakers.
            if (speakers == null || speakers.length == 0) {
                return;
            }

            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // A fresh array is built for each handler, so a change one handler makes to its
                // array does not reach another.
                VoicerBean[] voiceBeans = new VoicerBean[speakers.length];
                for (int i = 0; i < speakers.length; i++) {
                    VoicerBean voiceBean = new VoicerBean(speakers[i].uid, speakers[i].volume);
                    voiceBeans[i] = voiceBean;
                }
                // The cast makes explicit that the beans themselves become the varargs arguments,
                // one per speaker, rather than a single array argument.
                handler.onExtraCallback(8, (Object[]) voiceBeans);
            }
        }

        @Override
        public void onConnectionLost() {
            Log.i(TAG, "onConnectionLost");
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // Lost and interrupted connections forward identical arguments, so handlers cannot
                // tell them apart.
                handler.onExtraCallback(13, 3);
            }
        }

        @Override
        public void onConnectionInterrupted() {
            Log.i(TAG, "onConnectionInterrupted");
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onExtraCallback(13, 3);
            }
        }

        @Override
        public void onJoinChannelSuccess(String channel, int uid, int elapsed) {
            // Masking with 0xFFFFFFFFL logs the uid as unsigned, so -1 appears as 4294967295.
            Log.i(TAG, "onJoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onJoinChannelSuccess(channel, uid, elapsed);
            }
        }

        @Override
        public void onRejoinChannelSuccess(String channel, int uid, int elapsed) {
            Log.i(TAG, "onRejoinChannelSuccess " + channel + " " + (uid & 0xFFFFFFFFL) + " " + elapsed);
        }

        @Override
        public void onWarning(int warn) {
            Log.i(TAG, "onWarning " + warn);
        }

        @Override
        public void onRtcStats(RtcStats stats) {

        }

        @Override
        public void onLeaveChannel(RtcStats stats) {
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // The engine's call statistics are forwarded as the only argument.
                handler.onExtraCallback(21, stats);
            }
        }

        @Override
        public void onUserOffline(int uid, int reason) {
            Log.i(TAG, "onUserOffline " + (uid & 0xFFFFFFFFL) + " " + reason);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onUserOffline(uid, reason);
            }
        }

        @Override
        public void onUserJoined(int uid, int elapsed) {
            Log.i(TAG, "onUserJoined " + (uid & 0xFFFFFFFFL) + " " + elapsed);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onUserJoined(uid, elapsed);
            }
        }

        @Override
        public void onAudioRouteChanged(int routing) {
            Log.i(TAG, "onAudioRouteChanged " + routing);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onExtraCallback(18, routing);
            }
        }

        @Override
        public void onRequestToken() {
            // Only the code is forwarded; the handler gets no arguments with it.
            super.onRequestToken();
            Log.i(TAG, "onRequestToken ");
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onExtraCallback(19);
            }
        }

        @Override
        public void onFirstRemoteVideoDecoded(int uid, int width, int height, int elapsed) {
            super.onFirstRemoteVideoDecoded(uid, width, height, elapsed);
            Log.i(TAG, "onFirstRemoteVideoDecoded ");
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onExtraCallback(20, uid, width, height, elapsed);
            }
        }

        @Override
        public void onUserMuteVideo(int uid, boolean muted) {
            super.onUserMuteVideo(uid, muted);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                handler.onExtraCallback(22, uid, muted);
            }
        }

        @Override
        public void onUserEnableVideo(int uid, boolean enabled) {
            super.onUserEnableVideo(uid, enabled);
            for (AGEventHandler handler : mEventHandlerList.keySet()) {
                // The flag is inverted so it reads like the muted flag of onUserMuteVideo: enabled
                // true arrives as false.
                handler.onExtraCallback(23, uid, !enabled);
            }
        }
    };
}

/*
 * Keeps process-wide settings in static fields, with defaults that hold until code in the package
 * assigns them, and exposes them through static getters. Other code writes the protected fields
 * directly, while the debug flag can be changed only through toggleDebug. Alongside these, it
 * declares the callback interface for room events and Config, an immutable per-peer settings
 * object that can be made only through its Builder.
 */
package com.ixnefen.pi_iroom;

import android.support.annotation.Keep;

import com.ixnefen.pi_iroom.api.AudioDeviceManager;

/**
 * Process-wide iRoom settings that PIiRoom.initialize sets and the room server transport reads,
 * the peer callback, and the per-peer Config.
 */
public abstract class PIiRoomShared {

    /**
     * Protected and non-final, so code in this package or a subclass can replace them at any time.
     * The getters read the current value on each call, so callers should not cache a value if
     * later changes matter.
     */
    protected static String groupId = "";
    protected static int ndSelect;
    protected static int rsTimeoutThreshold = 8000;
    protected static int rsPostMaxTimes = 1;
    /**
     * Private, unlike the other fields, so toggleDebug is the only way to change it.
     */
    private static boolean debug;

    public static String getGroupId() {
        return groupId;
    }

    public static int getNdSelect() {
        return ndSelect;
    }

    public static int getRSTimeout() {
        return rsTimeoutThreshold;
    }

    public static int getRsPostMaxTimes() {
        return rsPostMaxTimes;
    }

    /**
     * In debug mode the device capability checks always pass.
     */
    public static void toggleDebug(boolean enable) {
        debug = enable;
    }

    public static boolean isDebug() {
        return debug;
    }

    /**
     * Room events of one peer.
     */
    public interface PeerCallback {
        /**
         * Throughout these callbacks, rooms are identified by a numeric id and peers by a string
         * uid; onLeftAlliRoom and onTranscoderCreated carry no room id.
         */
        void onJoinediRoom(long roomId);

        void onLeftiRoom(long roomId);

        void onLeftAlliRoom();

        void onPeerLeft(long roomId, String peerUid);

        void onTranscoderCreated();

        void onReceivePeerVideoSuccess(long roomId, String peerUid);

        void onReceivePeerAudioSuccess(long roomId, String peerUid);

        void onReceiveAppPrivateData(String message);

        void onIAEvent(long roomId, String event, String info);

        void onMessageOutput(long roomId, String fromUid, String message);

        void onError(int code, String message);

        void oniRoomDestroyed(long roomId);

        void onAecStatusChanged(boolean isAecEnable);

        void onAudioDeviceChanged(AudioDeviceManager.AudioDevice device);
    }

    /**
     * How a peer pushes, plays and reacts to failures and the background.
     */
    @Keep
    public static class Config {
        /**
         * Copied from the Builder when built, so changing the Builder afterwards does not affect
         * an existing Config.
         */
        private final boolean pushVideo;
        private final int backgroundBehavior;
        private final int pushDelayThreshold;
        private final int pushFailTimeout;
        private final boolean stopPlayOnPause;
        private final boolean disableAudioManager;
        private final int aecMode;
        private final boolean reportNoneFatalRsTimeout;
        private final String pushUrlParamsOverride;
        private final String linkUrlParamsOverride;
        private final String encUrlParamsOverride;

        /**
         * Private, so builder() followed by build() is the only way to get a Config.
         */
        private Config(Builder b) {
            pushVideo = b.pushVideo;
            backgroundBehavior = b.backgroundBehavior;
            pushDelayThreshold = b.pushDelayThreshold;
            pushFailTimeout = b.pushFailTimeout;
            stopPlayOnPause = b.stopPlayOnPause;
            disableAudioManager = b.disableAudioManager;
            aecMode = b.aecMode;
            reportNoneFatalRsTimeout = b.reportNoneFatalRsTimeout;
            pushUrlParamsOverride = b.pushUrlParamsOverride;
            linkUrlParamsOverride = b.linkUrlParamsOverride;
            encUrlParamsOverride = b.encUrlParamsOverride;
        }

        public static Builder builder() {
            return new Builder();
        }

        public boolean pushVideo() {
            return pushVideo;
        }

        public int backgroundBehavior() {
            return backgroundBehavior;
        }

        public int pushDelayThreshold() {
            return pushDelayThreshold;
        }

        public int pushFailTimeout() {
            return pushFailTimeout;
        }

        public boolean stopPlayOnPause() {
            return stopPlayOnPause;
        }

        public boolean disableAudioManager() {
            return disableAudioManager;
        }

        public int aecMode() {
            return aecMode;
        }

        public boolean reportNoneFatalRsTimeout() {
            return reportNoneFatalRsTimeout;
        }

        public String pushUrlParamsOverride() {
            return pushUrlParamsOverride;
        }

        public String linkUrlParamsOverride() {
            return linkUrlParamsOverride;
        }

        public String encUrlParamsOverride() {
            return encUrlParamsOverride;
        }

        @Override
        public String toString() {
            // Prints the first seven settings; reportNoneFatalRsTimeout and the three URL
            // overrides are not included.
            return "Config{pushVideo=" + pushVideo + ", backgroundBehavior=" + backgroundBehavior + ", pushDelayThreshold="
                    + pushDelayThreshold + ", pushFailTimeout=" + pushFailTimeout + ", stopPlayOnPause=" + stopPlayOnPause
                    + ", disableAudioManager=" + disableAudioManager + ", aecMode=" + aecMode + "}";
        }

        @Keep
        public static class Builder {
            /**
             * Defaults for an untouched builder: video is pushed, pushDelayThreshold is 3000,
             * pushFailTimeout is 10, aecMode is 1 and backgroundBehavior is 0. The remaining flags
             * are false and the three URL overrides are empty strings.
             */
            private boolean pushVideo = true;
            private int backgroundBehavior;
            private int pushDelayThreshold = 3000;
            private int pushFailTimeout = 10;
            private boolean stopPlayOnPause;
            private boolean disableAudioManager;
            private int aecMode = 1;
            private boolean reportNoneFatalRsTimeout;
            private String pushUrlParamsOverride = "";
            private String linkUrlParamsOverride = "";
            private String encUrlParamsOverride = "";

            public Builder pushVideo(boolean v) {
                pushVideo = v;
                return this;
            }

            public Builder backgroundBehavior(int v) {
                backgroundBehavior = v;
                return this;
            }

            public Builder pushDelayThreshold(int v) {
                pushDelayThreshold = v;
                return this;
            }

            public Builder pushFailTimeout(int v) {
                pushFailTimeout = v;
                return this;
            }

            public Builder stopPlayOnPause(boolean v) {
                stopPlayOnPause = v;
                return this;
            }

            public Builder disableAudioManager(boolean v) {
                disableAudioManager = v;
                return this;
            }

            public Builder aecMode(int v) {
                aecMode = v;
                return this;
            }

            public Builder reportNoneFatalRsTimeout(boolean v) {
                reportNoneFatalRsTimeout = v;
                return this;
            }

            /**
             * These setters have no null check, so a null passed here reaches the built Config
             * unchanged.
             */
            public Builder pushUrlParamsOverride(String v) {
                pushUrlParamsOverride = v;
                return this;
            }

            public Builder linkUrlParamsOverride(String v) {
                linkUrlParamsOverride = v;
                return this;
            }

            public Builder encUrlParamsOverride(String v) {
                encUrlParamsOverride = v;
                return this;
            }

            /**
             * Each call builds a new Config from the current values, so one builder can produce
             * several configs that differ only in what was changed between calls.
             */
            public Config build() {
                return new Config(this);
            }
        }
    }
}

/*
 * Defines integer event codes, listener interfaces, and two Handler subclasses that deliver posted
 * messages to a listener on the main thread. A caller builds a handler through its static
 * getEventHandler and then posts Message objects to it. EventHandler passes msg.what straight to
 * onVideoEvent, while EffectEventHandler maps codes 1 to 11 onto separate EffectEventListener
 * methods. The two handlers read the same what values differently, so 4 means STREAM_PAUSED to an
 * EventListener but an open mouth to an EffectEventListener.
 */
package com.quavatro.meelivevideo;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public class VideoEvent {

    public static final int NETWORK_PREPARING = 1;

    public static final int NETWORK_PREPARED = 2;

    public static final int NETWORK_ERROR = 3;

    public static final int STREAM_PAUSED = 4;
    public static final int STREAM_BUFFERING = 5;
    public static final int STREAM_CONTINUE = 6;
    public static final int STREAM_ENDED = 9;
    public static final int MUSIC_PLAY_COMPLETE = 10;
    public static final int MUSIC_PLAY_START = 11;

    public static final int COULD_PUSH_TO_HOT = 12;
    public static final int COULD_NOT_PUSH_TO_HOT = 13;
    public static final int CAMERA_CAN_NOT_OPEN = 14;

    public static final int CACHE_PLAY_PRO = 15;
    public static final int PLAYER_LOOP_REPEATE = 16;

    public static final int RECONNECT_VIDEO = 121;
    public static final int RECONNECT_ALL = 122;
    public static final int MATCH_AUDIO_TS_OK = 123;
    public static final int MATCH_AUDIO_TS_FAIL = 124;
    public static final int AUDIO_CAP_NEED_AUTH = 125;
    public static final int MP4_RECORD_START = 126;

    public static final int BAD_BANDWIDTH = 102;

    public static final int LOW_BANDWIDTH = 101;
    public static final int NETWORK_UNREACH = 100;
    public static final int STREAM_NO_DATA = 110;
    public static final int INC_BITRATE = 105;
    public static final int DEC_BITRATE = 106;
    public static final int BITERATE_FLOOR_LEVEL = 107;
    public static final int RESET_SENDER = 104;
    public static final int NETWORK_CHECK_POINT = 103;

    public static final int PLAYER_CUR_BITRATE_UPDATE = 501;

    public static final int MP_STOPED = 601;
    public static final int VIDEO_FIRST_RENDERING = 602;

    public static final int NETWORK_LONG_TIME_DISABLE = 200;

    public static final int STOP_PUBLISH_BACKGROUND_TIMEOUT = 210;
    public static final int STOP_PUBLISH_UPLOAD_TIMEOUT = 220;

    /**
     * Hexadecimal 0x1000 is 4096, well apart from the small decimal codes above.
     */
    public static final int RTMP_STREAM_KEEP_ALIVE = 0x1000;

    public interface VideoRotationChangedEventListener{
        void  OnVideoRotationChangedDegree(int degree);
    }


    public interface EventListener {
        void onVideoEvent(int event);
    }
    static class EventHandler extends Handler {
        private EventListener mEventListener;
        /**
         * The handler is bound to the main looper whatever thread calls this, so listener
         * callbacks always run on the UI thread. If no main looper exists, the method returns null
         * and the caller must check before posting.
         */
        public static EventHandler getEventHandler(EventListener eventListener) {
            Looper mainLooper;
            if ((mainLooper = Looper.getMainLooper()) != null) {
                return new EventHandler(mainLooper, eventListener);
            }

            return null;
        }

        protected EventHandler(Looper mainLooper, EventListener eventListener) {
            super(mainLooper);
            mEventListener = eventListener;
        }

        @Override
        public void handleMessage(Message msg) {
            // A null listener turns every message into a no-op. Any code is forwarded, including
            // values not declared as constants here.
            if (mEventListener != null) {
                mEventListener.onVideoEvent(msg.what);
            }
        }
    }


    public interface EffectEventListener {
        void onVideoEffectEvent(String event);
        void onVideoEffectEventFinish();
        void onVideoEffectEventError();
        void onMouthIsOpen(boolean b);
        void onEyeIsBlink(boolean b);
        void onAnimationEffectBoutComplete(Object effectIndex);
        void onFaceDetect();
        void onNoFaceDetect();
        void onAnimationEffectComplete(Object player);
    }
    static class EffectEventHandler extends Handler {
        private EffectEventListener mEventListener;
        public static EffectEventHandler getEventHandler(EffectEventListener eventListener) {
            Looper mainLooper;
            if ((mainLooper = Looper.getMainLooper()) != null) {
                return new EffectEventHandler(mainLooper, eventListener);
            }

            return null;
        }

        protected EffectEventHandler(Looper mainLooper, EffectEventListener eventListener) {
            super(mainLooper);
            mEventListener = eventListener;
        }

        @Override
        public void handleMessage(Message msg) {
            // Logs every message at error level before the listener check, so dropped messages
            // still appear in the log.
            Log.e("EffectEvent", "mEventListener:" + mEventListener + " msg.what:" + msg.what);
            if (mEventListener != null) {
                switch (msg.what) {
                    // Only codes 1, 8 and 9 read msg.obj. Case 1 casts it to String, so a
                    // non-String object there throws ClassCastException on the main thread.
                    case 1:
                        mEventListener.onVideoEffectEvent((String) msg.obj);
                        break;
                    case 2:
                        mEventListener.onVideoEffectEventFinish();
                        break;
                    case 3:
                        mEventListener.onVideoEffectEventError();
                        break;
                    case 4:
                        mEventListener.onMouthIsOpen(true);
                        break;
                    case 5:
                        mEventListener.onMouthIsOpen(false);
                        break;
                    case 6:
                        mEventListener.onEyeIsBlink(true);
                        break;
                    case 7:
                        mEventListener.onEyeIsBlink(false);
                        break;
                    // Case order has no effect in a switch. Both animation cases pass msg.obj
                    // through as an untyped Object, leaving its type to the listener.
                    case 9:
                        mEventListener.onAnimationEffectBoutComplete(msg.obj);
                        break;
                    case 8:
                        mEventListener.onAnimationEffectComplete(msg.obj);
                        break;
                    case 10:
                        mEventListener.onFaceDetect();
                        break;
                    // Codes above 11, and codes of 0 or below, match no case and are silently
                    // ignored.
                    case 11:
                        mEventListener.onNoFaceDetect();
                        break;
                }
            }
        }
    }

    /**
     * Both download listeners take an int and an identifier string in one callback. Neither
     * handler class in this file delivers them.
     */
    public interface CacheDownloadProEventListener {
        void onCacheVideoDownloadEvent(int pro,String vid);
    }

    public interface CacheDownloadErrorCodeEventListener {
        void onCacheVideoDownloadErrorCodeEvent(int errorCode,String vid);
    }

}

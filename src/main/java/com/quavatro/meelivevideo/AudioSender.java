/*
 * Wraps a native audio sending engine. Loading the class loads the shared libraries and runs
 * native_init once. Each instance registers through native_setup with a weak reference to its
 * VideoEngine, so the native side does not keep the engine alive. Most methods pass straight to
 * native calls, and release and finalization hand off to native teardown.
 */
package com.quavatro.meelivevideo;

import java.lang.ref.WeakReference;

public class AudioSender {

    public static final String TAG="AudioSender-java";
    /**
     * Not assigned by any Java code in this class; getmNativeContext only reads it.
     */
    private int mNativeContext;

    static {
        VideoEngine.loadLibraries();
        native_init();
    }

    public AudioSender(VideoEngine videoEngine) {
        native_setup(new WeakReference<>(videoEngine));
    }

    public int getmNativeContext() {
        return mNativeContext;
    }

    /**
     * Native teardown runs after the superclass finalizer, whenever the collector finalizes this
     * object, separately from an explicit release.
     */
    protected void finalize() throws Throwable {
        super.finalize();

        native_finalize();
    }

    public void release() {
        _release();
    }

    private static native void native_init();

    private native void native_setup(Object weak_this);

    private native void native_finalize();

    private native void _release();

    public native void setAudioParams(int sample_rate, int channel, int bitsize);

    public native void setVoiceGain(float gain);

    public native void setEnvironment(int environment);

    public native void startSend(int upload);

    public native void stopSend();

    public native void setSendLink();

    public native void setSendMP4();

    public native void resetPublishParams();

    public native void setAudioSpeed(float speed);

    public native void playMusic(String musicPath, long progress);

    public native void stopMusic();

    public native void setMusicGain(float gain);

    public native void setMusicTone(int tone);

    public native void setAudioMute(boolean mute);

    public native void collectPublishInfo();

    public native long getMusicPos();

    public native int getMusicTime();

    public native int getPlayTime();

    public native String getMusicPath();

    public native void setHeadphone(boolean onOff);

    public native void setAECEnable(boolean onOff);

    // values for setMusicTone
    public static final int tone_lower_four = 0,
            tone_lower_three = 1,
            tone_lower_two = 2,
            tone_lower_one = 3,
            tone_no = 4,
            tone_higher_one = 5,
            tone_higher_two = 6,
            tone_higer_three = 7,
            tone_higer_four = 8;

    // values for setEnvironment
    public static final int env_none = 0;
    /**
     * Values 1 to 4 have no named constant here; the named environments run from 5 to 10.
     */
    public static final int env_low = 5;
    public static final int env_round = 6;
    public static final int env_high = 7;
    public static final int env_pop = 8;
    public static final int env_holl = 9;
    public static final int env_vacant = 10;
}

/*
 * Declares static native entry points for an audio processing library. They cover setup and
 * teardown, per-channel creation, echo-cancellation mode and status, near-end stream processing
 * and far-end reference feeding. Integer routing constants are passed to the mode call, and none
 * of the methods has a Java body.
 */
package com.ixnefen.libaec;

public class LibAecNative {
    /**
     * Each routing constant is the previous one plus one, giving 0 through 4; inserting a value
     * shifts every later one, and these raw ints reach native code through APMSetAecmMode.
     */
    public static final int ROUTING_QUIET_EARPIECE = 0;
    public static final int ROUTING_EARPIECE = ROUTING_QUIET_EARPIECE + 1;
    public static final int ROUTING_LOUD_EARPIECE = ROUTING_EARPIECE + 1;
    public static final int ROUTING_SPEAKERPHONE = ROUTING_LOUD_EARPIECE + 1;
    public static final int ROUTING_LOUD_SPEAKERPHONE = ROUTING_SPEAKERPHONE + 1;


    public static native void APMInit(long delegate, String version);

    public static native int APMSetAecmMode(int routing, boolean changeSpeaker);

    public static native long APMCreateChannel(long channelId, int sampleRate, int channels);

    public static native void APMDestroyChannel(long channelId);

    public static native int APMSetEcStatus(boolean isOpenEc, int mode);

    public static native boolean APMGetEcStatus();

    public static native int APMProcessStream(int sampleRate, int numberOfFrames, int channels, byte[] data, int streamDelayMs, int echoDelay, int dataOffset);

    public static native void APMReverse(long channelId, int farRate, int frameSize, int farChannels, byte[] farData, int numberOfFrames);

    public static native void APMUninit();

    public static native void APMSetNotify(long delegate);

    public static native int GetPlayerDelay();

}

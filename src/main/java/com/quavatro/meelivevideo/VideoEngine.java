/*
 * Holds a lazily created singleton, a NEON check delegated to CpuInfo, and a one-time loader that
 * pulls in the native libraries in a fixed, listed order. Both getInst and loadLibraries are
 * synchronized on the class, so concurrent first callers share one instance and one load.
 */
package com.quavatro.meelivevideo;

public class VideoEngine {

    private static VideoEngine s_Inst = null;
    private static final String TAG = "VideoEngine";
    private static boolean isLibsLoaded = false;

    public synchronized static VideoEngine getInst() {
        if (s_Inst == null) {
            s_Inst = new VideoEngine();
        }

        return s_Inst;
    }

    public static boolean isCompatibleDevice() {
        return CpuInfo.getInstance().isSupportNEON();
    }

    public synchronized static void loadLibraries() {

        if (!isLibsLoaded) {
            // The flag is set before the first load, so if any loadLibrary call throws, later
            // calls skip the whole list instead of retrying.
            isLibsLoaded = true;
            System.loadLibrary("stlport_shared");
            System.loadLibrary("openh264");
            System.loadLibrary("cache");
            System.loadLibrary("curl");
            System.loadLibrary("c++_shared");
            System.loadLibrary("protobuf_lite.cr");
            System.loadLibrary("FraunhoferAAC");
            System.loadLibrary("PI_iLiveBase");
            System.loadLibrary("PI_MediaCore");
            System.loadLibrary("pslstreaming");
            System.loadLibrary("ijkffmpeg");

            System.loadLibrary("ijksdl");
            System.loadLibrary("ijksoundtouch");
            System.loadLibrary("ijkplayer");
            System.loadLibrary("PSLogUpload");
            System.loadLibrary("QuavaTroVideo");
        }
    }


}

/*
 * Loads the native library once and forwards each call to it only if loading succeeded.
 */
package com.ixnefen.transcoder;

/**
 * Calls into the streaming SDK's native library (libpsjni). Without the library the calls do
 * nothing.
 */
public final class PSJNILib {
    /**
     * Computed once at class initialization; a failed load is logged through PSLog and never
     * retried.
     */
    static final boolean LOADED = load();

    private PSJNILib() {
    }

    private static boolean load() {
        try {
            System.loadLibrary("psjni");
            return true;
        } catch (Throwable t) {
            PSLog.e("PSJNILib", "psjni not loaded: " + t);
            return false;
        }
    }

    public static void onNetWorkChange(int connected) {
        if (LOADED) {
            nativeOnNetWorkChange(connected);
        }
    }

    public static void PZBCAddInfo(String key, String value) {
        if (LOADED) {
            nativePZBCAddInfo(key, value);
        }
    }

    private static native void nativeOnNetWorkChange(int connected);

    private static native void nativePZBCAddInfo(String key, String value);
}

package com.ixnefen.ps_native;

/**
 * The iRoom base library (libpilivebase): network detection, room server domains and posts.
 * Its methods are native; they throw UnsatisfiedLinkError when the library is not in the APK.
 */
public final class PIiLiveBaseJNI {
    static {
        try {
            System.loadLibrary("pilivebase");
        } catch (UnsatisfiedLinkError e) {
            // left to the first call, which throws
        }
    }

    private PIiLiveBaseJNI() {
    }

    public static native void Base_Init(int ndSelect, int rsPort, int pisPort);

    public static native void Base_Set_Domain(String domain);

    public static native void Base_Set_Nd_Select(int ndSelect);

    public static native void Add_RS_Domain(int ndSelect);

    public static native void Base_Set_Foreground_Status(int status);

    public static native void Base_Set_Pzvt_Frequency(int frequency);

    public static native String Room_Server_Post_With_Header(int ndSelect, String url, String body, String header, int timeoutMs);
}

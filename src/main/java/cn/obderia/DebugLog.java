package cn.obderia;

import android.util.Log;

/**
 * Debug log of the share sender; off unless enabled.
 */
public final class DebugLog {
    public static boolean enabled = false;

    private DebugLog() {
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }
}

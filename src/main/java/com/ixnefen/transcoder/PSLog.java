package com.ixnefen.transcoder;

import android.util.Log;

/**
 * Log of the streaming SDK: s for state lines, e for errors. With logToConsole they also go to
 * logcat; the last lines are kept for a crash or upload report.
 */
public final class PSLog {
    private static final int KEEP = 200;
    private static final java.util.ArrayDeque<String> recent = new java.util.ArrayDeque<String>();
    private static volatile boolean logToConsole;

    private PSLog() {
    }

    public static void setLogToConsole(boolean enable) {
        logToConsole = enable;
    }

    public static void s(String tag, String msg) {
        keep("S/" + tag + ": " + msg);
        if (logToConsole) {
            Log.i(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        keep("E/" + tag + ": " + msg);
        if (logToConsole) {
            Log.e(tag, msg);
        }
    }

    private static void keep(String line) {
        synchronized (recent) {
            if (recent.size() == KEEP) {
                recent.removeFirst();
            }
            recent.addLast(System.currentTimeMillis() + " " + line);
        }
    }

    public static String recentLines() {
        synchronized (recent) {
            StringBuilder sb = new StringBuilder();
            for (String line : recent) {
                sb.append(line).append('\n');
            }
            return sb.toString();
        }
    }
}

// Stand-in for the serenegiant common utilities (com.serenegiant.utils), which no registry serves:
// runs a task on the main (UI) thread.
package com.serenegiant.utils;

import android.os.Handler;
import android.os.Looper;

public final class UIThreadHelper {
    private static final Handler sUIHandler = new Handler(Looper.getMainLooper());

    private UIThreadHelper() {
    }

    /** Runs the task now when called on the UI thread, else posts it there. */
    public static void runOnUiThread(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            sUIHandler.post(task);
        }
    }
}

// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// debug logging of the capture steps.
package com.tarek360.instacapture.utility;

import android.util.Log;

public final class Logger {
    private static final String TAG = "Instacapture";

    private Logger() {
    }

    public static void d(CharSequence message) {
        Log.d(TAG, String.valueOf(message));
    }
}

/*
 * Returns true when the call comes within 1000 ms of the previous one; the timestamp is static, so
 * all callers share it.
 */
package com.fenvonor.meme.common.util;

import android.os.SystemClock;

public class ClickUtil {
    private static long lastClickTime;

    public static boolean isFastClick() {
        long time = SystemClock. uptimeMillis();
        if ((time- lastClickTime) <= 1000) {
            lastClickTime= time;
            return true;
        } else {
            lastClickTime= time;
        }
        return false;
    }
}

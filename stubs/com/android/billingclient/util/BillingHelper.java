/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing), class
 * com.android.billingclient.util.BillingHelper: the library's log helper.
 */
package com.android.billingclient.util;

import android.util.Log;

public final class BillingHelper {
    private BillingHelper() {
    }

    public static void logWarn(String tag, String msg) {
        if (Log.isLoggable(tag, Log.WARN)) {
            Log.w(tag, msg);
        }
    }
}

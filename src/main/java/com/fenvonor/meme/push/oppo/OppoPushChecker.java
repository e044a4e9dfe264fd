/*
 * Asks the OPPO push SDK whether this device supports it; PushApplication registers only when this
 * is true.
 */
package com.fenvonor.meme.push.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushManager;

public class OppoPushChecker {

    public static boolean isSupported(Context context) {
        return PushManager.isSupportPush(context);
    }

}

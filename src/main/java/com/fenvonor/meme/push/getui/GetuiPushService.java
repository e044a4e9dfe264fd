package com.fenvonor.meme.push.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service the Getui SDK is started in (handed to PushManager.initialize); the SDK does its
 * work there and reports through GetuiPushReceiveIntentService, so nothing binds to it.
 */
public class GetuiPushService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

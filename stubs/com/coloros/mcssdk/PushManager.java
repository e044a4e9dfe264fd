/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk, mcssdk jar), class
 * com.coloros.mcssdk.PushManager. There is no OPPO push server here. Push is supported only where
 * OPPO's push service app is installed (as the SDK checks). Registering hands back a register id
 * made on the device (a random UUID, kept in the app's preferences) through the callback, on the
 * main looper.
 */
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SptDataMessage;

import java.util.UUID;

public class PushManager {
    private static final String[] PUSH_SERVICE_PACKAGES = {"com.coloros.mcs", "com.heytap.mcs"};
    private static final String PREFS = "com.coloros.mcssdk.standin";
    private static final String KEY_REGISTER_ID = "register_id";

    private static final PushManager INSTANCE = new PushManager();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PushCallback pushCallback;
    private String appKey;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        PackageManager packageManager = context.getPackageManager();
        for (String name : PUSH_SERVICE_PACKAGES) {
            try {
                packageManager.getPackageInfo(name, 0);
                return true;
            } catch (PackageManager.NameNotFoundException e) {
                // try the next name
            }
        }
        return false;
    }

    public void register(Context context, String appKey, String appSecret, final PushCallback callback) {
        if (context == null) {
            throw new IllegalArgumentException("context is null !");
        }
        if (!isSupportPush(context)) {
            throw new IllegalArgumentException("the phone is not support oppo push!");
        }
        this.appKey = appKey;
        this.pushCallback = callback;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_REGISTER_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REGISTER_ID, id).apply();
        }
        final String registerId = id;
        if (callback != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onRegister(0, registerId);
                }
            });
        }
    }

    /** Drives a pass-through message to the app's PushService subclass (for tests and tools). */
    public void deliverDataMessage(Context context, Class<? extends PushService> serviceClass, String content) {
        SptDataMessage message = new SptDataMessage();
        message.setGlobalID(UUID.randomUUID().toString());
        message.setAppID(appKey);
        message.setContent(content);
        context.startService(PushService.createDataMessageIntent(context, serviceClass, message));
    }
}

/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, GetuiSDK jar), class com.igexin.sdk.PushManager.
 * There is no Getui server here. initialize makes the client id on the device (a random UUID, kept
 * in the app's preferences) and hands it to the app's GTIntentService (registerPushIntentService)
 * by starting it; deliverTransmitMessage drives a pass-through message to that service the same way.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final String PREFS = "com.igexin.sdk.standin";
    private static final String KEY_CLIENT_ID = "clientid";

    private static final PushManager INSTANCE = new PushManager();

    private Class<?> userServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private String clientId;

    private PushManager() {
    }

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** userServiceClass is the app's own push service (the Service that hosts the SDK). */
    public synchronized void initialize(Context context, Class<?> userServiceClass) {
        this.userServiceClass = userServiceClass;
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_CLIENT_ID, id).apply();
        }
        clientId = id;
        deliverClientId(context);
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.intentServiceClass = serviceClass;
        deliverClientId(context);
    }

    /** Null until initialize has made the client id. */
    public synchronized String getClientid(Context context) {
        return clientId;
    }

    private void deliverClientId(Context context) {
        if (clientId != null && intentServiceClass != null) {
            context.startService(GTIntentService.createClientIdIntent(context, intentServiceClass, clientId));
        }
    }

    /** Drives a pass-through message with this payload to the registered GTIntentService. */
    public synchronized void deliverTransmitMessage(Context context, byte[] payload) {
        if (intentServiceClass == null) {
            throw new IllegalStateException("registerPushIntentService has not been called");
        }
        context.startService(GTIntentService.createTransmitMessageIntent(context, intentServiceClass, clientId,
                UUID.randomUUID().toString(), UUID.randomUUID().toString(), payload));
    }
}

/*
 * Stand-in for the Xiaomi MiPush SDK (MiPush_SDK_Client jar), class
 * com.xiaomi.mipush.sdk.MiPushClient. There is no Xiaomi push server here. registerPush makes the
 * reg id on the device (a random UUID, kept in the app's preferences) and hands it back as a
 * "register" command result, broadcast to the app's PushMessageReceiver (which the manifest must
 * register for PushMessageReceiver.ACTION_RECEIVE_MESSAGE). deliverPassThroughMessage drives a
 * pass-through message to that receiver the same way.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

public abstract class MiPushClient {
    public static final String COMMAND_REGISTER = "register";

    private static final String PREFS = "com.xiaomi.mipush.sdk.standin";
    private static final String KEY_REG_ID = "regId";
    private static final String KEY_APP_ID = "appId";

    public static void registerPush(Context context, String appID, String appToken) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        SharedPreferences prefs = app.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String regId = prefs.getString(KEY_REG_ID, null);
        if (regId == null || !appID.equals(prefs.getString(KEY_APP_ID, null))) {
            regId = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_REG_ID, regId).putString(KEY_APP_ID, appID).apply();
        }
        Logger.log("register push, regId " + regId);
        MiPushCommandMessage message = new MiPushCommandMessage();
        message.setCommand(COMMAND_REGISTER);
        message.setResultCode(0L);
        message.setCommandArguments(Collections.singletonList(regId));
        send(app, PushMessageReceiver.MESSAGE_TYPE_COMMAND, message);
    }

    /** Null until registerPush has made the reg id. */
    public static String getRegId(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return app.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_REG_ID, null);
    }

    /** Drives a pass-through message with this content to the app's PushMessageReceiver. */
    public static void deliverPassThroughMessage(Context context, String content) {
        MiPushMessage message = new MiPushMessage();
        message.setMessageId(UUID.randomUUID().toString());
        message.setPassThrough(1);
        message.setContent(content);
        send(context, PushMessageReceiver.MESSAGE_TYPE_MESSAGE, message);
    }

    private static void send(Context context, int type, Serializable message) {
        Intent intent = new Intent(PushMessageReceiver.ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE_TYPE, type);
        intent.putExtra(PushMessageReceiver.EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}

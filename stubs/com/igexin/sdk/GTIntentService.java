/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, GetuiSDK jar), class
 * com.igexin.sdk.GTIntentService: the app's service that receives Getui events. There is no Getui
 * server here. PushManager starts the app's subclass with an intent made by one of the create*Intent
 * methods below; onStartCommand hands each one to the matching method that the app overrides.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Process;

import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public abstract class GTIntentService extends Service {
    public static final String ACTION_CLIENT_ID = "com.igexin.sdk.action.CLIENT_ID";
    public static final String ACTION_TRANSMIT_MESSAGE = "com.igexin.sdk.action.TRANSMIT_MESSAGE";
    public static final String ACTION_ONLINE_STATE = "com.igexin.sdk.action.ONLINE_STATE";
    public static final String EXTRA_CLIENT_ID = "clientid";
    public static final String EXTRA_APP_ID = "appid";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_PAYLOAD = "payload";
    public static final String EXTRA_ONLINE = "online";

    public static Intent createClientIdIntent(Context context, Class<? extends GTIntentService> serviceClass,
                                              String clientId) {
        return new Intent(context, serviceClass).setAction(ACTION_CLIENT_ID).putExtra(EXTRA_CLIENT_ID, clientId);
    }

    public static Intent createTransmitMessageIntent(Context context, Class<? extends GTIntentService> serviceClass,
                                                     String clientId, String taskId, String messageId, byte[] payload) {
        return new Intent(context, serviceClass).setAction(ACTION_TRANSMIT_MESSAGE)
                .putExtra(EXTRA_CLIENT_ID, clientId)
                .putExtra(EXTRA_TASK_ID, taskId)
                .putExtra(EXTRA_MESSAGE_ID, messageId)
                .putExtra(EXTRA_PAYLOAD, payload);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onReceiveServicePid(this, Process.myPid());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            Context context = getApplicationContext();
            // Only the client-id, pass-through-message and online-state actions are dispatched in
            // this stub, so onReceiveCommandResult, onNotificationMessageArrived and
            // onNotificationMessageClicked are never called here, unlike the Getui SDK, which
            // calls them when a command such as setting a tag returns its result and when a
            // notification it shows arrives or is clicked.
            switch (intent.getAction()) {
                case ACTION_CLIENT_ID:
                    onReceiveClientId(context, intent.getStringExtra(EXTRA_CLIENT_ID));
                    break;
                case ACTION_TRANSMIT_MESSAGE:
                    GTTransmitMessage message = new GTTransmitMessage();
                    message.setClientId(intent.getStringExtra(EXTRA_CLIENT_ID));
                    message.setAppid(intent.getStringExtra(EXTRA_APP_ID));
                    message.setPkgName(context.getPackageName());
                    message.setTaskId(intent.getStringExtra(EXTRA_TASK_ID));
                    message.setMessageId(intent.getStringExtra(EXTRA_MESSAGE_ID));
                    message.setPayload(intent.getByteArrayExtra(EXTRA_PAYLOAD));
                    onReceiveMessageData(context, message);
                    break;
                case ACTION_ONLINE_STATE:
                    onReceiveOnlineState(context, intent.getBooleanExtra(EXTRA_ONLINE, false));
                    break;
                default:
                    break;
            }
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public abstract void onReceiveServicePid(Context context, int pid);

    public abstract void onReceiveClientId(Context context, String clientid);

    public abstract void onReceiveMessageData(Context context, GTTransmitMessage msg);

    public abstract void onReceiveOnlineState(Context context, boolean online);

    public abstract void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage);

    public abstract void onNotificationMessageArrived(Context context, GTNotificationMessage msg);

    public abstract void onNotificationMessageClicked(Context context, GTNotificationMessage msg);
}

/*
 * Stand-in for the OPPO push SDK (com.coloros.mcssdk, mcssdk jar), class
 * com.coloros.mcssdk.PushService: the service that receives push messages for the app. There is no
 * OPPO push service here; a message can be driven by starting the app's subclass with an intent
 * made by createDataMessageIntent (PushManager.deliverDataMessage does so): onStartCommand hands it
 * to processMessage.
 */
package com.coloros.mcssdk;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.coloros.mcssdk.mode.SptDataMessage;

public class PushService extends Service {
    public static final String ACTION_DATA_MESSAGE = "com.coloros.mcssdk.action.RECEIVE_SDK_MESSAGE";
    public static final String EXTRA_GLOBAL_ID = "globalID";
    public static final String EXTRA_APP_ID = "appID";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_DESCRIPTION = "description";

    public static Intent createDataMessageIntent(Context context, Class<? extends PushService> serviceClass,
                                                 SptDataMessage message) {
        Intent intent = new Intent(context, serviceClass);
        intent.setAction(ACTION_DATA_MESSAGE);
        intent.putExtra(EXTRA_GLOBAL_ID, message.getGlobalID());
        intent.putExtra(EXTRA_APP_ID, message.getAppID());
        intent.putExtra(EXTRA_CONTENT, message.getContent());
        intent.putExtra(EXTRA_DESCRIPTION, message.getDescription());
        return intent;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DATA_MESSAGE.equals(intent.getAction())) {
            SptDataMessage message = new SptDataMessage();
            message.setGlobalID(intent.getStringExtra(EXTRA_GLOBAL_ID));
            message.setAppID(intent.getStringExtra(EXTRA_APP_ID));
            message.setContent(intent.getStringExtra(EXTRA_CONTENT));
            message.setDescription(intent.getStringExtra(EXTRA_DESCRIPTION));
            processMessage(getApplicationContext(), message);
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    /** The SDK itself does nothing with a data message; the app overrides this. */
    public void processMessage(Context context, SptDataMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

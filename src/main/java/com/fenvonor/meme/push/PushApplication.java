/*
 * Application subclass that, after the base setup in super.onCreate, registers the app with three
 * push SDKs in turn: OPPO's push only where the device supports it, then Xiaomi's MiPush, then
 * Getui. Registration results and incoming messages come back later through the callback and
 * service classes handed to these SDKs.
 */
package com.fenvonor.meme.push;

import com.igexin.sdk.PushManager;
import com.fenvonor.meme.common.app.CommonApplication;
import com.fenvonor.meme.push.getui.GetuiPushReceiveIntentService;
import com.fenvonor.meme.push.getui.GetuiPushService;
import com.fenvonor.meme.push.oppo.OppoPushCallback;
import com.fenvonor.meme.push.oppo.OppoPushChecker;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;

public class PushApplication extends CommonApplication {

    public static final String TAG = "MeMe-Push-china";

    @Override
    public void onCreate() {
        super.onCreate();

        if (OppoPushChecker.isSupported(context)) {
            try {
                // Wrapped so that an exception from OPPO registration is only printed, and the
                // Xiaomi and Getui registrations below still run.
                com.coloros.mcssdk.PushManager.getInstance().register(context, "OPPO_APP_KEY_PLACEHOLDER", "OPPO_APP_SECRET_PLACEHOLDER", new OppoPushCallback());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MiPushClient.registerPush(context, "XIAOMI_APP_ID_PLACEHOLDER", "XIAOMI_APP_KEY_PLACEHOLDER");
        // Replaces the Xiaomi SDK's logger with this implementation, so the SDK's log lines are
        // passed to these methods.
        Logger.setLogger(context, new LoggerInterface() {
            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
            }

            @Override
            public void log(String content) {
            }
        });

        PushManager.getInstance().initialize(context, GetuiPushService.class);
        // Getui client IDs and transmitted payloads are delivered to this class.
        PushManager.getInstance().registerPushIntentService(context, GetuiPushReceiveIntentService.class);
    }

    public static void logError(Throwable t, String msg) {
    }

    public static void printLog(String log) {
    }

}

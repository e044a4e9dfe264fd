/*
 * Receiver for Xiaomi push broadcasts. Pass-through message text is forwarded to the PushService
 * found through ARouter, and a successful register result lets PushRecordHelper read and cache the
 * new reg ID. The remaining overrides only call the base class.
 */
package com.fenvonor.meme.push.xiaomi;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvonor.meme.common.service.PushService;
import com.fenvonor.meme.push.PushApplication;
import com.fenvonor.meme.push.PushRecordHelper;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

public class MIPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        super.onReceivePassThroughMessage(context, miPushMessage);
        String data = miPushMessage.getContent();
        // Null or empty content is skipped, so PushService only sees non-empty text.
        if (!TextUtils.isEmpty(data)) {
            PushApplication.printLog("receive message from xiaomi: " + data);
            ARouter.getInstance().navigation(PushService.class).processPushData(miPushMessage.getContent());
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onCommandResult(context, miPushCommandMessage);
    }

    @Override
    public void onRequirePermissions(Context context, String[] permissions) {
        super.onRequirePermissions(context, permissions);
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        super.onReceiveRegisterResult(context, miPushCommandMessage);
        String command = miPushCommandMessage.getCommand();
        if ("register".equals(command)) {
            // Only result code 0 counts as success; any other code leaves the cached token alone
            // and schedules no upload.
            if (miPushCommandMessage.getResultCode() == 0L) {
                // The reg ID is not taken from the message; the helper reads it itself through
                // MiPushClient.getRegId.
                PushRecordHelper.getInstance().onXiaomiRegistered(context);
            }
        }
    }

}

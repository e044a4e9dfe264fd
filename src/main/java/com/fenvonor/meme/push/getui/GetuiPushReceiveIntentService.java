/*
 * Getui intent service that receives the SDK's client ID and transmitted messages. The ID goes on
 * to PushRecordHelper and non-empty payloads go to the PushService found through ARouter, while
 * the other callbacks have empty bodies.
 */
package com.fenvonor.meme.push.getui;

import android.content.Context;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.fenvonor.meme.common.service.PushService;
import com.fenvonor.meme.push.PushApplication;
import com.fenvonor.meme.push.PushRecordHelper;

public class GetuiPushReceiveIntentService extends GTIntentService {

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The clientId argument is not used here; onGetuiRegistered reads the ID again through
        // PushManager.getClientid.
        PushRecordHelper.getInstance().onGetuiRegistered(context);
    }

    @Override
    public void onReceiveServicePid(Context context, int pid) {

    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        byte[] payload = msg.getPayload();
        if (payload != null) {
            // Decoded with the platform default charset, since no charset is given to the String
            // constructor.
            String data = new String(payload);
            // A null payload, or one that decodes to an empty string, is dropped without reaching
            // PushService.
            if (!TextUtils.isEmpty(data)) {
                PushApplication.printLog("receive message from getui: " + data);
                ARouter.getInstance().navigation(PushService.class).processPushData(data);
            }
        }
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }

}

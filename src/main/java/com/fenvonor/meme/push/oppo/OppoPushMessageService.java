/*
 * OPPO push service that hands data messages to the SDK's base handling, passing the application
 * context in place of the given one.
 */
package com.fenvonor.meme.push.oppo;

import android.content.Context;

import com.coloros.mcssdk.PushService;
import com.coloros.mcssdk.mode.SptDataMessage;

public class OppoPushMessageService extends PushService {

    @Override
    public void processMessage(Context context, SptDataMessage message) {
        super.processMessage(context.getApplicationContext(), message);
    }

}

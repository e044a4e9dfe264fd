/*
 * Implements the live-base API by forwarding each call straight to static JNI functions in
 * PIiLiveBaseJNI.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.LiveBaseApi;
import com.ixnefen.ps_native.PIiLiveBaseJNI;

public class NativeBaseBridge implements LiveBaseApi {
    @Override
    public void setForegroundStatus(int status) {
        PIiLiveBaseJNI.Base_Set_Foreground_Status(status);
    }

    @Override
    public void togglePzvtFrequency(int freq) {
        PIiLiveBaseJNI.Base_Set_Pzvt_Frequency(freq);
    }

    @Override
    public String postRoomServer(int connTiemout, String url, String token, String body, int readTimeout) {
        // The native function takes the request body before the token, so these two arguments are
        // swapped relative to this method's parameter order.
        return PIiLiveBaseJNI.Room_Server_Post_With_Header(connTiemout, url, body, token, readTimeout);
    }
}

package chat.meme.inke.rtm;

import com.obterex.duplex.RequestCallback;
import com.obterex.rtmGatedService;

import java.lang.ref.WeakReference;

/**
 * Holds the client weakly, so a pending request does not keep it reachable. Both outcomes only
 * pass a fixed tag string to a.a.c_2.
 */
public class BroadcastGroupCallback implements RequestCallback {

    private WeakReference<rtmGatedService.c_2> clientRef;

    public BroadcastGroupCallback(rtmGatedService.c_2 client) {
        clientRef = new WeakReference<rtmGatedService.c_2>(client);
    }

    @Override
    public void onComplete(Object result) {
        a.a.c_2.d("[rtm][SendBroadCastGroupCallback][onComplete]");
    }

    @Override
    public void onError() {
        a.a.c_2.e("[rtm][SendBroadCastGroupCallback][onError]");

    }
}

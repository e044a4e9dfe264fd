package chat.meme.inke.rtm;

import com.obterex.duplex.RequestCallback;
import com.obterex.AsyncClient2;

import java.lang.ref.WeakReference;
import timber.log.Timber;

/**
 * Holds the client weakly, so a pending request does not keep it reachable. Both outcomes only
 * pass a fixed tag string to Timber.
 */
public class BroadcastGroupCallback implements RequestCallback {

    private WeakReference<AsyncClient2> clientRef;

    public BroadcastGroupCallback(AsyncClient2 client) {
        clientRef = new WeakReference<AsyncClient2>(client);
    }

    @Override
    public void onComplete(Object result) {
        Timber.d("[rtm][SendBroadCastGroupCallback][onComplete]");
    }

    @Override
    public void onError() {
        Timber.e("[rtm][SendBroadCastGroupCallback][onError]");

    }
}

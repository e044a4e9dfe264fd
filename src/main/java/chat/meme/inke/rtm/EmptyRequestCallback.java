/*
 * Request callback that ignores both completion and error, for sends whose outcome the caller does
 * not act on.
 */
package chat.meme.inke.rtm;

import com.obterex.duplex.RequestCallback;
import com.obterex.AsyncClient2;

import java.lang.ref.WeakReference;

public class EmptyRequestCallback implements RequestCallback {

    private WeakReference<AsyncClient2> clientRef;

    public EmptyRequestCallback(AsyncClient2 client) {
        clientRef = new WeakReference<AsyncClient2>(client);
    }

    @Override
    public void onComplete(Object result) {
        // do nothing
    }

    @Override
    public void onError() {
        // do nothing
    }
}

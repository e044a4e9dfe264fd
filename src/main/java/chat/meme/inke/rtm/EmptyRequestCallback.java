package chat.meme.inke.rtm;

import com.obterex.duplex.RequestCallback;
import com.obterex.rtmGatedService;

import java.lang.ref.WeakReference;

/**
 * For requests whose outcome does not matter: both outcomes are ignored, and the client is held
 * weakly so it can still be collected.
 */
public class EmptyRequestCallback implements RequestCallback {

    private WeakReference<rtmGatedService.c_2> clientRef;

    public EmptyRequestCallback(rtmGatedService.c_2 client) {
        clientRef = new WeakReference<rtmGatedService.c_2>(client);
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

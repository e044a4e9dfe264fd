package chat.meme.inke.rtm;

import com.obterex.RTMClient;
import com.obterex.duplex.RequestCallback;

import java.lang.ref.WeakReference;

/**
 * Closes the client once the bye request ends, whether it succeeded or failed. An RTMException
 * from close is caught and not rethrown.
 */
public class ByeCallback implements RequestCallback {

    private WeakReference<RTMClient> clientRef;

    public ByeCallback(RTMClient client) {
        clientRef = new WeakReference<RTMClient>(client);
    }

    @Override
    public void onComplete(Object o) {
        a.a.c_2.yC("Rtm").d("ByeRequestCallback onComplete +++");
        try {

            clientRef.get().close();
        } catch (RTMClient.RTMException e) {
            a.a.c_2.yC("Rtm").e(e);
        }
        a.a.c_2.yC("Rtm").d("ByeRequestCallback onComplete ---");
    }

    @Override
    public void onError() {

        a.a.c_2.yC("Rtm").d("ByeRequestCallback onError");
        try {

            clientRef.get().close();
        } catch (RTMClient.RTMException e) {
            a.a.c_2.yC("Rtm").e(e);
        }

    }
}

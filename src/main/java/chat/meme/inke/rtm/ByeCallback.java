/*
 * Closes the client when a bye request finishes, whether it succeeded or failed. The client is
 * held through a weak reference, so the pending callback does not keep it alive. Any RTMException
 * from close is logged under the Rtm tag and not rethrown.
 */
package chat.meme.inke.rtm;

import com.obterex.RTMClient;
import com.obterex.duplex.RequestCallback;

import java.lang.ref.WeakReference;
import timber.log.Timber;

public class ByeCallback implements RequestCallback {

    private WeakReference<RTMClient> clientRef;

    public ByeCallback(RTMClient client) {
        clientRef = new WeakReference<RTMClient>(client);
    }

    @Override
    public void onComplete(Object o) {
        Timber.tag("Rtm").d("ByeRequestCallback onComplete +++");
        // The close runs inside the completion callback, so the connection ends only after the bye
        // request has its answer.
        try {

            clientRef.get().close();
        } catch (RTMClient.RTMException e) {
            Timber.tag("Rtm").e(e);
        }
        Timber.tag("Rtm").d("ByeRequestCallback onComplete ---");
    }

    @Override
    public void onError() {

        Timber.tag("Rtm").d("ByeRequestCallback onError");
        try {

            clientRef.get().close();
        } catch (RTMClient.RTMException e) {
            Timber.tag("Rtm").e(e);
        }

    }
}

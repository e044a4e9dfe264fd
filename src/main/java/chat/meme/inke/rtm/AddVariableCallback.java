/*
 * Reports the result of an addVariable request for one stream. On success it writes a debug log
 * line, posts an AddVariableCompleteEvent on the default EventBus and reports a successful trace.
 * On error it writes an error log line and reports a failed trace, but posts no event. Both paths
 * build a ClientLogMessage with the current uid and a formatted timestamp, serialize it to JSON
 * and pass it to RumMonitor.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.event.Events;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

import com.obterex.duplex.RequestCallback;
import com.obterex.AsyncClient2;

import java.lang.ref.WeakReference;

import app.log.Logger2;

import org.greenrobot.eventbus.EventBus;

public class AddVariableCallback implements RequestCallback {
    /**
     * Held weakly, so a pending callback does not keep the client strongly reachable.
     */
    private WeakReference<AsyncClient2> callbackRef;
    private boolean autoRetry;
    private long streamId;

    public AddVariableCallback(AsyncClient2 calllback, long streamId, boolean autoRetry) {
        callbackRef = new WeakReference<>(calllback);
        this.streamId = streamId;
        this.autoRetry = autoRetry;
    }


    @Override
    public void onComplete(Object o) {
        Logger2.d("join room %d", streamId);

        ClientLogMessage clientLogMessage = new ClientLogMessage(0L, LoginSession.getUid(), "RTM_ACT::addVariable onComplete", true, (byte) 0, DateUtils2.formatDetailedTimestamp(System.currentTimeMillis()));
        // The event is posted before serialization, so subscribers are notified even when the JSON
        // below comes back null.
        EventBus.getDefault().post(new Events.AddVariableCompleteEvent());
        String log = JsonUtils.toJson(clientLogMessage);
        // The trace is only reported when serialization produced text. The JSON string's length is
        // passed as the size argument.
        if (log != null) {
            RumMonitor.startTraceWithHost("RTM_ACT::addVariable", log, log.length()).onSuccess(0);
        }
    }

    @Override
    public void onError() {
        Logger2.e("AddVariableCallack onError ");
        ClientLogMessage clientLogMessage = new ClientLogMessage(0L, LoginSession.getUid(), "RTM_ACT::addVariable onError", true, (byte) 0, DateUtils2.formatDetailedTimestamp(System.currentTimeMillis()));
        String log = JsonUtils.toJson(clientLogMessage);
        if (log != null) {
            // Unlike onComplete, no event is posted here, so subscribers only ever hear about the
            // success path.
            RumMonitor.startTraceWithHost("RTM_ACT::addVariable", log, log.length()).onFailed("onError");
        }

    }
}

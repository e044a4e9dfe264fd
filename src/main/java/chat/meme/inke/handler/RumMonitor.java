package chat.meme.inke.handler;

import android.os.SystemClock;

import com.obterex.sdk.SdkManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Traces of calls and app states as the user meets them, handed on to the ObteRex RUM SDK: a
 * trace starts with its name (and the host it talks to) and the size sent, and ends with a
 * success (size received), a failure (reason) or a plain end, reported with the time taken.
 */
public class RumMonitor {

    public static RumObject startTrace(String serviceName, long requestSize) {
        return new RumObject(serviceName, null, requestSize);
    }

    public static RumObject startTraceWithHost(String serviceName, String host, long requestSize) {
        return new RumObject(serviceName, host, requestSize);
    }

    /**
     * Takes the server's clock (ms), so that the SDK's times are server times.
     */
    public static void syncServerTime(long serverTimeMillis) {
        SdkManager.applyTimeOffset(serverTimeMillis - System.currentTimeMillis());
    }

    public static class RumObject {
        private final String serviceName;
        private final String host;
        private final long requestSize;
        private final long startElapsed = SystemClock.elapsedRealtime();

        RumObject(String serviceName, String host, long requestSize) {
            this.serviceName = serviceName;
            this.host = host;
            this.requestSize = requestSize;
        }

        public String getServiceName() {
            return serviceName;
        }

        public void onSuccess(long responseSize) {
            finish(true, responseSize, null);
        }

        public void onFailed(String reason) {
            finish(false, 0, reason);
        }

        public void end(long responseSize) {
            finish(true, responseSize, null);
        }

        public void finish(long responseSize) {
            end(responseSize);
        }

        public void stop(long responseSize) {
            end(responseSize);
        }

        public void report(long responseSize) {
            end(responseSize);
        }

        private void finish(boolean success, long responseSize, String reason) {
            JSONObject detail = new JSONObject();
            try {
                detail.put("host", host);
                detail.put("request-size", requestSize);
                detail.put("response-size", responseSize);
                detail.put("reason", reason);
            } catch (JSONException ignored) {
                // Only non-finite numbers are refused, and none is put here.
            }
            SdkManager.getObteRexRUM().traceOperation(serviceName,
                    SystemClock.elapsedRealtime() - startElapsed, success, detail);
        }
    }
}

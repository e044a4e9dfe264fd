package chat.meme.inke.handler;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

import chat.meme.inke.utils.logagent.LogAgent;

/**
 * Traces of calls and app states as the user meets them: a trace starts with its name (and the
 * host it talks to) and the size sent, and ends with a success (size received), a failure
 * (reason) or a plain end; the end is reported to the LogAgent with the time taken.
 */
public class RumMonitor {
    private static volatile long serverTimeOffset;

    public static RumObject startTrace(String serviceName, long requestSize) {
        return new RumObject(serviceName, null, requestSize);
    }

    public static RumObject startTraceWithHost(String serviceName, String host, long requestSize) {
        return new RumObject(serviceName, host, requestSize);
    }

    /**
     * Takes the server's clock (ms) so that traces carry server time.
     */
    public static void syncServerTime(long serverTimeMillis) {
        serverTimeOffset = serverTimeMillis - System.currentTimeMillis();
    }

    public static long getServerTime() {
        return System.currentTimeMillis() + serverTimeOffset;
    }

    public static class RumObject {
        private final String serviceName;
        private final String host;
        private final long requestSize;
        private final long startTime = getServerTime();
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
            finish("success", responseSize, null);
        }

        public void onFailed(String reason) {
            finish("failed", 0, reason);
        }

        public void cb(long responseSize) {
            onSuccess(responseSize);
        }

        public void end(long responseSize) {
            finish("end", responseSize, null);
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

        private void finish(String result, long responseSize, String reason) {
            Map<String, Object> tags = new HashMap<>();
            tags.put("service", serviceName);
            tags.put("result", result);
            if (host != null) {
                tags.put("host", host);
            }
            Map<String, Object> fields = new HashMap<>();
            fields.put("start", startTime);
            fields.put("duration", SystemClock.elapsedRealtime() - startElapsed);
            fields.put("request-size", requestSize);
            fields.put("response-size", responseSize);
            if (reason != null) {
                fields.put("reason", reason);
            }
            LogAgent.getInstance().report("rum", tags, fields);
        }
    }
}

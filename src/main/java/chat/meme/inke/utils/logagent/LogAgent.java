package chat.meme.inke.utils.logagent;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.Map;

import chat.meme.inke.utils.LoginSession;
import timber.log.Timber;

/**
 * The app's event log: each event is one JSON line (kind, name, uid, time, tags, fields) written
 * to the log under the tag "LogAgent".
 */
public class LogAgent {
    public static final String TAG = "LogAgent";

    private static final LogAgent INSTANCE = new LogAgent();

    private LogAgent() {
    }

    public static LogAgent getInstance() {
        return INSTANCE;
    }

    /**
     * An app event with its base information (such as a status) and further values.
     */
    public void logEvent(String action, Map<String, ?> baseInfo, Map<String, ?> values) {
        write("event", action, baseInfo, values);
    }

    public void reportEvent(String action, Map<String, ?> params, Map<String, ?> values) {
        write("event", action, params, values);
    }

    public void track(String action, Map<String, ?> params, Map<String, ?> values) {
        write("track", action, params, values);
    }

    /**
     * A measurement: tags name what was measured, fields hold the values.
     */
    public void report(String name, Map<String, ?> tags, Map<String, ?> fields) {
        write("report", name, tags, fields);
    }

    public void record(String name, Map<String, ?> tags, Map<String, ?> details) {
        write("record", name, tags, details);
    }

    /**
     * An event with the stack of the code that logged it, for states that should not happen.
     */
    public void logWithStack(String name, String message) {
        JsonObject entry = entry("stack", name);
        entry.addProperty("message", message);
        entry.addProperty("stack", Log.getStackTraceString(new Throwable(message)));
        Timber.tag(TAG).i(entry.toString());
    }

    private void write(String kind, String name, Map<String, ?> tags, Map<String, ?> fields) {
        JsonObject entry = entry(kind, name);
        entry.add("tags", toJson(tags));
        entry.add("fields", toJson(fields));
        Timber.tag(TAG).i(entry.toString());
    }

    private static JsonObject entry(String kind, String name) {
        JsonObject entry = new JsonObject();
        entry.addProperty("kind", kind);
        entry.addProperty("name", name);
        entry.addProperty("uid", LoginSession.getUid());
        entry.addProperty("time", System.currentTimeMillis());
        return entry;
    }

    private static JsonObject toJson(Map<String, ?> values) {
        JsonObject object = new JsonObject();
        if (values != null) {
            for (Map.Entry<String, ?> value : values.entrySet()) {
                object.addProperty(value.getKey(), String.valueOf(value.getValue()));
            }
        }
        return object;
    }
}

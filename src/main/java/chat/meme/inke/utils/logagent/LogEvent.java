/*
 * Collects one event's tags and details in two maps that keep insertion order, through chained
 * calls, and send hands both maps with the event tag to the LogAgent singleton. Every typed adder
 * ends in addDetail, so all values share one details map whatever their type.
 */
package chat.meme.inke.utils.logagent;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event for the LogAgent, built up and then sent: tags name what happened, details hold the
 * values.
 */
public class LogEvent {
    private final String tag;
    /**
     * A repeated key replaces the value but keeps its first position in the order.
     */
    private final Map<String, Object> tags = new LinkedHashMap<>();
    private final Map<String, Object> details = new LinkedHashMap<>();

    private LogEvent(String tag) {
        this.tag = tag;
    }

    public static LogEvent forTag(String tag) {
        return new LogEvent(tag);
    }

    public LogEvent addTag(String key, Object value) {
        tags.put(key, value);
        return this;
    }

    public LogEvent addDetail(String key, Object value) {
        details.put(key, value);
        return this;
    }

    /**
     * The typed variants only box the value and store it in details; no value is turned into text
     * here.
     */
    public LogEvent addParam(String key, String value) {
        return addDetail(key, value);
    }

    public LogEvent addLongDetail(String key, long value) {
        return addDetail(key, value);
    }

    public LogEvent addIntDetail(String key, int value) {
        return addDetail(key, value);
    }

    public LogEvent addNumber(String key, Number value) {
        return addDetail(key, value);
    }

    /**
     * Adds the exception's message and stack as details.
     */
    public LogEvent addException(Throwable throwable) {
        if (throwable != null) {
            // String.valueOf turns a null message into the text "null", so both keys are set for
            // any non-null throwable; a null throwable adds nothing.
            details.put("exception", String.valueOf(throwable.getMessage()));
            details.put("stack", Log.getStackTraceString(throwable));
        }
        return this;
    }

    public void send() {
        // send can be called more than once, and each call records the maps as they are at that
        // moment.
        LogAgent.getInstance().record(tag, tags, details);
    }
}

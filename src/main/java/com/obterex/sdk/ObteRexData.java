/*
 * Maps each analytics call onto a named event for the shared event tracker, building its
 * properties as JSON, and keeps the session manager in step on session start and end.
 */
package com.obterex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns the analytics calls into events for the tracker.
 */
class ObteRexData implements IObteRexData {
    private final EventTrackerImpl tracker;
    private final ISessionManager sessions;

    ObteRexData(SdkConfig config) {
        tracker = ServiceLocator.getEventTracker(config);
        sessions = ServiceLocator.getSessionManager(config);
    }

    @Override
    public void setExtraProperty(String key, String value) {
        tracker.setExtraProperty(key, value);
    }

    @Override
    public void traceCustomEventWithNameAndProperties(String name, JSONObject properties) {
        tracker.track(name, properties);
    }

    @Override
    public void traceSessionStart() {
        sessions.startSession();
        // The session is started first, so the session_start event is tracked after startSession
        // has run.
        tracker.track("session_start", new JSONObject());
    }

    @Override
    public void traceSessionEnd(Long pause) {
        JSONObject properties = new JSONObject();
        try {
            // The start time is read and the event tracked before endSession, so both still see
            // the ending session.
            properties.put("session_start", sessions.getSessionStart());
            // A null pause is left out rather than sent.
            if (pause != null) {
                properties.put("pause", pause.longValue());
            }
        } catch (JSONException e) {
            // plain values
        }
        tracker.track("session_end", properties);
        sessions.endSession(pause);
    }

    @Override
    public void tracePayment(double value, String currency, String productId, String description, String orderNo, String other,
                             String channelName, String channelId, String orderId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("amount", value);
            properties.put("currency", currency);
            properties.put("product_id", productId);
            properties.put("description", description);
            properties.put("order_no", orderNo);
            properties.put("other", other);
            properties.put("channel_name", channelName);
            properties.put("channel_id", channelId);
            properties.put("order_id", orderId);
        } catch (JSONException e) {
            // If any put fails, for example on a non-finite amount, the whole payment is dropped,
            // while traceSessionEnd still sends what it built.
            return;
        }
        tracker.track("payment", properties);
    }

    @Override
    public void traceNewUser(JSONObject properties) {
        // The caller's properties go to the tracker as they are; null gives an event with only the
        // fixed and extra fields.
        tracker.track("new_user", properties);
    }
}

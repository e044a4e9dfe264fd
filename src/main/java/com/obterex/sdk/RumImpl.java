/*
 * Turns one operation timing into a "rum" event whose properties hold the name, the duration in
 * milliseconds, the success flag and an optional detail, and hands it to the shared event tracker.
 */
package com.obterex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends each operation timing as a "rum" event.
 */
class RumImpl implements IObteRexRUM {
    private final EventTrackerImpl tracker;

    RumImpl(SdkConfig config) {
        tracker = ServiceLocator.getEventTracker(config);
    }

    @Override
    public void traceOperation(String name, long durationMs, boolean success, JSONObject detail) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("name", name);
            properties.put("duration", durationMs);
            properties.put("success", success);
            if (detail != null) {
                // The detail is nested as one object; null is left out.
                properties.put("detail", detail);
            }
        } catch (JSONException e) {
            return;
        }
        tracker.track("rum", properties);
    }
}

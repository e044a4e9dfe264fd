/*
 * Builds each event as JSON from fixed fields, the stored extra properties and the caller's
 * properties, asks a sampler whether to report it, then logs it and keeps it in a bounded recent
 * list. Every method is synchronized, so these pieces of state share one lock.
 */
package com.obterex.sdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Builds each event (name, app, device id, session, time, the extra properties and the event's
 * own properties), samples it and writes the reported ones to the SDK log. The last events are
 * kept for getRecentEvents.
 */
class EventTrackerImpl {
    /**
     * Size of the recent list; at that size the oldest event (index 0) is removed before each add.
     */
    private static final int KEEP = 100;

    private final SdkConfig config;
    private final ILogger logger;
    private final Map<String, String> extraProperties = new HashMap<String, String>();
    private final List<JSONObject> recent = new ArrayList<JSONObject>();
    private EventSampler sampler;
    private String samplerUid;

    EventTrackerImpl(SdkConfig config) {
        this.config = config;
        this.logger = ServiceLocator.getLogger(config);
    }

    synchronized void setExtraProperty(String key, String value) {
        extraProperties.put(key, value);
    }

    synchronized void track(String name, JSONObject properties) {
        JSONObject event = new JSONObject();
        try {
            // Without a meme_id property, the user id is the empty string.
            String uid = extraProperties.containsKey("meme_id") ? extraProperties.get("meme_id") : "";
            event.put("event", name);
            event.put("app_id", config.appId);
            event.put("user_id", uid);
            event.put("fpid", ServiceLocator.getObteRexId(config).getCurrentFPID());
            event.put("session_id", ServiceLocator.getSessionManager(config).getSessionId());
            event.put("ts", SdkManager.getCurrentTimeMillis());
            // Later puts win: an extra property with the same name as a fixed field replaces it,
            // and the caller's properties replace both.
            for (Map.Entry<String, String> e : extraProperties.entrySet()) {
                event.put(e.getKey(), e.getValue());
            }
            if (properties != null) {
                for (Iterator<String> it = properties.keys(); it.hasNext(); ) {
                    String key = it.next();
                    event.put(key, properties.get(key));
                }
            }
            // The sampler is built on first use and rebuilt whenever the user id changes, with the
            // configured sample rate and three empty lists.
            if (sampler == null || !uid.equals(samplerUid)) {
                samplerUid = uid;
                sampler = new EventSampler(uid, config.sampleRate, Collections.<String>emptyList(),
                        Collections.<String>emptyList(), Collections.<String>emptyList());
            }
        } catch (JSONException e) {
            // A bad event is dropped before sampling and never reaches the recent list.
            logger.e("bad event " + name + ": " + e.getMessage());
            return;
        }
        if (!sampler.shouldReport(event)) {
            return;
        }
        logger.d(event.toString());
        if (recent.size() == KEEP) {
            recent.remove(0);
        }
        recent.add(event);
    }

    synchronized List<JSONObject> getRecentEvents() {
        // Returns a copy of the list; the JSON objects in it are shared.
        return new ArrayList<JSONObject>(recent);
    }
}

package com.obterex.sdk;

import org.json.JSONObject;

/**
 * Real-user monitoring: timings of the app's operations.
 */
public interface IObteRexRUM {
    void traceOperation(String name, long durationMs, boolean success, JSONObject detail);
}

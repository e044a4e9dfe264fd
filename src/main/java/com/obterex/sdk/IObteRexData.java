package com.obterex.sdk;

import org.json.JSONObject;

/**
 * The app's analytics: custom events, sessions, payments, new users, and properties sent with
 * every event.
 */
public interface IObteRexData {
    void setExtraProperty(String key, String value);

    void traceCustomEventWithNameAndProperties(String name, JSONObject properties);

    void traceSessionStart();

    void traceSessionEnd(Long pause);

    void tracePayment(double value, String currency, String productId, String description, String orderNo, String other,
                      String channelName, String channelId, String orderId);

    void traceNewUser(JSONObject properties);
}

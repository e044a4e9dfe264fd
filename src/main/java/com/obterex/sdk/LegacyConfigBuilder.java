package com.obterex.sdk;

import android.content.Context;
import android.support.annotation.NonNull;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Config of the old install call: the app key may carry the tracking app id and channel as JSON
 * ({"key": ..., "td_app_id": ..., "td_channel": ...}); a plain key is used as it is.
 */
class LegacyConfigBuilder {
    private final SdkConfig config;

    LegacyConfigBuilder(@NonNull Context context, @NonNull String appId, @NonNull String appKey,
                        @NonNull SDKEnvironment environment) throws JSONException {
        String key = appKey;
        String tdAppId = "";
        String tdChannel = "";
        if (appKey.trim().startsWith("{")) {
            JSONObject json = new JSONObject(appKey);
            key = json.getString("key");
            tdAppId = json.optString("td_app_id");
            tdChannel = json.optString("td_channel");
        }
        config = new SdkConfig(context, appId, key, tdAppId, tdChannel, environment);
    }

    SdkConfig getConfig() {
        return config;
    }
}

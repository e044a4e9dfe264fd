/*
 * Carries one named network event plus string details; toString renders the whole object as JSON
 * through JsonUtils, with "event" and the "extraData" map as its keys.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Network event posted to rest/network/report: the event name and free key/value details.
 */
public class NetworkReport {
    @Expose
    @SerializedName("event")
    public String event;

    @Expose
    @SerializedName("extraData")
    public Map<String, String> extraData = new HashMap<>();

    public NetworkReport(String event) {
        this.event = event;
    }

    /**
     * Puts into a HashMap, so a repeated key replaces the earlier value and only the last one is
     * reported.
     */
    public void addExtraData(String key, String value) {
        extraData.put(key, value);
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

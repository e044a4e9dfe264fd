/*
 * Gson-mapped live-stream summary of counts, duration, heat and an alive flag, with public fields,
 * matching getters and a JSON toString.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveStreamSummary extends FpnnResponse implements Serializable {

    /**
     * Java names differ from the JSON keys: heartCount fills hearts, viewerCount fills viewers,
     * and tickets fills incomeBeans.
     */
    @Expose
    @SerializedName("heartCount")
    public long hearts;

    @Expose
    @SerializedName("viewerCount")
    public long viewers;

    @Expose
    @SerializedName("duration")
    public long duration;

    @Expose
    @SerializedName("heat")
    public long heat;

    @Expose
    @SerializedName("tickets")
    public long incomeBeans;

    @Expose
    @SerializedName("newFans")
    public long newFans;

    /**
     * Initialized to true, so a response without an "alive" key reports the stream as alive.
     */
    @Expose
    @SerializedName("alive")
    public boolean alive = true;

    public boolean isAlive() {
        return alive;
    }

    public long getIncomeBeans() {
        return incomeBeans;
    }

    public long getViewers() {
        return viewers;
    }

    public long getHearts() {
        return hearts;
    }

    public long getDuration() {
        return duration;
    }

    public long getHeat() {
        return heat;
    }

    public long getNewFans() {
        return newFans;
    }

    /**
     * Serializes the whole object back to JSON through JsonUtils.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

/*
 * Carries the state of a redbag points event: a points ceiling, current points, a remaining time,
 * a status string, and total and available redbag counts. It is built either from explicit values
 * or by copying the same six values from an RtmEventMessage. Gson maps each field to the JSON key
 * in its annotation. Setters update single values in place, and toString renders the object as
 * JSON through JsonUtils.
 */
package chat.meme.inke.bean;

import android.support.annotation.NonNull;

import chat.meme.inke.rtm.RtmEventMessage;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedEventData {

    /**
     * Kept as a float like currentPoints, so the ratio of current points to this maximum, such as
     * 30/120 = 0.25, needs no integer division.
     */
    @Expose
    @SerializedName("max")
    private float maxPoint;

    @Expose
    @SerializedName("points")
    private float currentPoints;

    /**
     * Read from the "ttl" key and stored unchanged, so its unit is whatever the sender uses.
     */
    @Expose
    @SerializedName("ttl")
    private long remainingTime;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("redbagsTotal")
    private long redbagsTotal;

    @Expose
    @SerializedName("redbagsAvailable")
    private long redbagsAvailable;

    public RedEventData(float maxPoint, float currentPoints, long remainingTime, String status, long redbagsTotal, long redbagsAvailable) {
        this.maxPoint = maxPoint;
        this.currentPoints = currentPoints;
        this.remainingTime = remainingTime;
        this.status = status;
        this.redbagsTotal = redbagsTotal;
        this.redbagsAvailable = redbagsAvailable;
    }

    /**
     * Copies each getter result straight across with no checks. The message must not be null, and
     * a null status stays null.
     */
    public RedEventData(@NonNull RtmEventMessage data) {
        this.maxPoint = data.getMax();
        this.currentPoints = data.getPoints();
        this.remainingTime = data.getTtl();
        this.status = data.getStatus();
        this.redbagsTotal = data.getRedbagsTotal();
        this.redbagsAvailable = data.getRedbagsAvailable();
    }

    public float getMaxPoint() {
        return maxPoint;
    }

    public void setMaxPoint(float maxPoint) {
        this.maxPoint = maxPoint;
    }

    public float getCurrentPoints() {
        return currentPoints;
    }

    public void setCurrentPoints(float currentPoints) {
        this.currentPoints = currentPoints;
    }

    public long getRemainingTime() {
        return remainingTime;
    }

    public void setRemainingTime(long remainingTime) {
        this.remainingTime = remainingTime;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getRedbagsTotal() {
        return redbagsTotal;
    }

    public void setRedbagsTotal(long redbagsTotal) {
        this.redbagsTotal = redbagsTotal;
    }

    public long getRedbagsAvailable() {
        return redbagsAvailable;
    }

    public void setRedbagsAvailable(long redbagsAvailable) {
        this.redbagsAvailable = redbagsAvailable;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}

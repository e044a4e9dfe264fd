/*
 * Holds one red-package activity as parsed by Gson: content, id and an optional countdown map with
 * "begin" and "end" entries. begin and end carry no serialized name and are set by callers, either
 * directly or from the countdown getters. iconUrl is filled from the room's activity bean.
 */
package chat.meme.inke.operate_activity.redpackege.a;

import android.support.annotation.Nullable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

public class RedPackageInfo {

    /**
     * Not annotated for Gson; RedPackageManager.updateInfo sets it from the room bean's url.
     */
    String iconUrl;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    @Expose
    @SerializedName("activityContent")
    String activityContent;
    @Expose
    @SerializedName("actId")
    long actId;
    /**
     * Seconds: RedPackageView multiplies these by 1000 before converting them to local time, and
     * treats 0 as "not set".
     */
    long begin;
    long end;
    @Expose
    @SerializedName("countdown")
    @Nullable
    TreeMap<String, Long> countdown;

    public String getActivityContent() {
        return activityContent;
    }

    public void setActivityContent(String activityContent) {
        this.activityContent = activityContent;
    }

    public long getActId() {
        return actId;
    }

    public void setActId(long actId) {
        this.actId = actId;
    }

    public long getBegin() {
        return begin;
    }

    public void setBegin(long begin) {
        this.begin = begin;
    }

    public long getEnd() {
        return end;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public long getCountdownBegin() {
        // Returns 0 when the map is null, lacks "begin", or holds 0, which callers read as no
        // time.
        if (countdown != null && countdown.containsKey("begin") && countdown.get("begin") != 0) {
            return countdown.get("begin");
        }
        return 0;
    }

    public long getCountdownEnd() {
        // Uses the same rules as getCountdownBegin, applied to the "end" entry.
        if (countdown != null && countdown.containsKey("end") && countdown.get("end") != 0) {
            return countdown.get("end");
        }
        return 0;
    }
}

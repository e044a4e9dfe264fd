/*
 * Gson model for task status built on ConfigResponse. data holds activity and gift ids, a status
 * code, the current task as BloodTaskInfo, a daily count and a pop flag. BloodTaskInfo carries
 * blood and its limit, a begin time, type, batch id and task id, plus revive begin time, duration,
 * type and task id.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.ConfigResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TaskStatusResponse extends ConfigResponse {

    @Expose
    @SerializedName("data")
    public TaskStatusData data;

    public static class TaskStatusData {
        @Expose
        @SerializedName("actId")
        public long actId;
        @Expose
        @SerializedName("giftId")
        public long giftId;
        @Expose
        @SerializedName("status")
        public int status;
        @Expose
        @SerializedName("currentTaskInfo")
        public BloodTaskInfo currentTaskInfo;
        @Expose
        @SerializedName("dayBlamingCount")
        public int dayBlamingCount;
        @Expose
        @SerializedName("pop")
        public boolean pop;
    }

    public static class BloodTaskInfo {
        @Expose
        @SerializedName("blood")
        public int blood;
        @Expose
        @SerializedName("bloodLimit")
        public int bloodLimit;
        @Expose
        @SerializedName("beginTime")
        public long beginTime;
        @Expose
        @SerializedName("type")
        public int type;
        @Expose
        @SerializedName("batchId")
        public String batchId;
        /**
         * The JSON key tid maps to taskId, as in ScoreResponse.
         */
        @Expose
        @SerializedName("tid")
        public long taskId;
        /**
         * A revive is given as a begin time plus a duration; no end time is sent, so any end must
         * be computed from these two.
         */
        @Expose
        @SerializedName("reviveBeginTime")
        public long reviveBeginTime;
        @Expose
        @SerializedName("reviveDuration")
        public long reviveDuration;
        @Expose
        @SerializedName("reviveType")
        public int reviveType;
        @Expose
        @SerializedName("reviveTid")
        public long reviveTid;
    }
}

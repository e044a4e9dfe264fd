package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's current rabbit task, as fetched from the activity's status URL.
 */
public class TaskStatusResponse2 extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public TaskStatus taskStatus;

    public static class TaskStatus {
        @Expose
        @SerializedName("currentTaskInfo")
        public TaskRecord currentTask;
    }

    /**
     * A task in progress: its id, status, score, and the animation to play (RTM updates).
     */
    public static class TaskRecord {
        @Expose
        @SerializedName("tid")
        public long tid;

        @Expose
        @SerializedName("status")
        public int status;

        @Expose
        @SerializedName("score")
        public long score;

        @Expose
        @SerializedName("playAnimation")
        public String playAnimation;
    }
}

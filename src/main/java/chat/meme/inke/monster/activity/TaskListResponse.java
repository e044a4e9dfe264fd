package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * Configuration of the rabbit activity: its tasks, the bubble texts by occasion and the
 * animation bundle.
 */
public class TaskListResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public TaskListData taskList;

    public static class TaskListData {
        @Expose
        @SerializedName("taskList")
        public List<TaskInfo> tasks;

        @Expose
        @SerializedName("interactionContent")
        public Map<String, List<String>> interactionContent;

        @Expose
        @SerializedName("animationzipInfo")
        public MonsterInfoResponse.AnimationZipInfo animationZipInfo;

        /**
         * The task with the given id, or null.
         */
        public TaskInfo getTaskInfo(long tid) {
            if (tasks != null) {
                for (TaskInfo task : tasks) {
                    if (task != null && task.tid == tid) {
                        return task;
                    }
                }
            }
            return null;
        }
    }

    /**
     * A task: its id and the name of its icon file in the animation bundle.
     */
    public static class TaskInfo {
        @Expose
        @SerializedName("tid")
        public long tid;

        @Expose
        @SerializedName("extension")
        public String extension;
    }
}

package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One configured wish task: its id, whether it is shown on top (1) or at the bottom (2), its
 * title, the follow-up action of a bottom task, and its goals.
 */
public class WishTaskConfigInfo {
    @Expose
    @SerializedName("taskId")
    private int taskId;

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("action")
    public long action;

    @Expose
    @SerializedName("list")
    private List<WishTaskConfigContent> list;

    public int getTaskId() {
        return taskId;
    }

    public int getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<WishTaskConfigContent> getList() {
        return list;
    }

    /**
     * One goal of a task: its id, the goal and reward texts, and the task text of a bottom task.
     */
    public static class WishTaskConfigContent {
        @Expose
        @SerializedName("goalId")
        private int goalId;

        @Expose
        @SerializedName("goal")
        private String goal;

        @Expose
        @SerializedName("reward")
        private String reward;

        @Expose
        @SerializedName("content")
        private String content;

        public int getGoalId() {
            return goalId;
        }

        public String getGoal() {
            return goal;
        }

        public String getReward() {
            return reward;
        }

        public String getContent() {
            return content;
        }
    }
}

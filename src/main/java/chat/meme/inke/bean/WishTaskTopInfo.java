/*
 * Immutable row model for one goal of a top wish task; all seven fields are final, set once by the
 * constructor and exposed only through getters, so a changed state means building a new instance.
 */
package chat.meme.inke.bean;

/**
 * A goal of a top wish task as shown in the list: target and reward texts, and its state.
 */
public class WishTaskTopInfo {
    private final String title;
    private final String target;
    private final String reward;
    private final String statusStr;
    private final int status;
    private final int goalId;
    private final int taskId;

    /**
     * Parameters are stored as given without checks; goalId comes before taskId here, the reverse
     * of WishTaskAwardRequest's constructor, so check the order when forwarding them.
     */
    public WishTaskTopInfo(String title, String target, String reward, String statusStr, int status,
                           int goalId, int taskId) {
        this.title = title;
        this.target = target;
        this.reward = reward;
        this.statusStr = statusStr;
        this.status = status;
        this.goalId = goalId;
        this.taskId = taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getTarget() {
        return target;
    }

    public String getReward() {
        return reward;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public int getStatus() {
        return status;
    }

    public int getGoalId() {
        return goalId;
    }

    public int getTaskId() {
        return taskId;
    }
}

/*
 * Immutable holder for one bottom wish-task row: every field is final and set once in the
 * constructor, with texts and ids read through getters while taskState and action are read as
 * public fields.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.WishTaskAwardResponse;

/**
 * A bottom wish task as shown in the list: its texts, state and progress, and the action that
 * completes it.
 */
public class WishTaskBottomInfo {
    private final String title;
    private final String description;
    private final String statusStr;
    private final int status;
    /**
     * The constructor takes goalId before taskId, the reverse of WishTaskAwardRequest's order, so
     * check the order when forwarding the pair.
     */
    private final int goalId;
    private final int taskId;
    public final WishTaskAwardResponse.TaskState taskState;
    public final int action;

    /**
     * Arguments are stored as given with no checks, so null texts or a null taskState pass through
     * unchanged.
     */
    public WishTaskBottomInfo(String title, String description, String statusStr, int status, int goalId,
                              int taskId, WishTaskAwardResponse.TaskState taskState, int action) {
        this.title = title;
        this.description = description;
        this.statusStr = statusStr;
        this.status = status;
        this.goalId = goalId;
        this.taskId = taskId;
        this.taskState = taskState;
        this.action = action;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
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

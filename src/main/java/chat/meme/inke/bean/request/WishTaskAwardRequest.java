/*
 * Secure claim request for one goal; the constructor takes taskId before goalId, the reverse of
 * the order WishTaskBottomInfo and WishTaskTopInfo use.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Claims the reward of one goal of a wish task.
 */
public class WishTaskAwardRequest extends SecureParams {
    @Expose
    @SerializedName("taskId")
    public int taskId;

    @Expose
    @SerializedName("goalId")
    public int goalId;

    public WishTaskAwardRequest(int taskId, int goalId) {
        this.taskId = taskId;
        this.goalId = goalId;
    }
}

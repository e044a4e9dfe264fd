/*
 * Reply carrying a result code, an available-task count, a limit and a list of task states. Gson
 * fills it by the exposed keys, and it implements Serializable so it can also go through Java
 * serialization. Each TaskState holds an id, an action, a current and maximum value, and a list of
 * integer states, and prints itself as JSON.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class WishTaskAwardResponse extends FpnnResponse implements Serializable {

    /**
     * A value that the code field can be compared against.
     */
    public final static int CODE_FORBIDDEN = 100014;

    @Expose
    @SerializedName("code")
    public int code;

    @Expose
    @SerializedName("availableTasks")
    public int availableTasks;

    @Expose
    @SerializedName("limit")
    public int limit;

    @Expose
    @SerializedName("list")
    public List<TaskState> list;

    public int getAvailableTasks() {
        return availableTasks;
    }


    public void setAvailableTasks(int availableTasks) {
        this.availableTasks = availableTasks;
    }

    public List<TaskState> getList() {
        return list;
    }

    public void setList(List<TaskState> list) {
        this.list = list;
    }

    /**
     * Static, so it needs no outer instance for Gson or serialization. It is Serializable so a
     * response holding its list can be serialized whole.
     */
    public static class TaskState implements Serializable {
        @Expose
        @SerializedName("taskId")
        public int taskId;

        @Expose
        @SerializedName("action")
        public int action;

        @Expose
        @SerializedName("value")
        public int value;

        @Expose
        @SerializedName("maxValue")
        public int maxValue;

        @Expose
        @SerializedName("states")
        public List<Integer> states;

        public int getTaskId() {
            return taskId;
        }

        public void setTaskId(int taskId) {
            this.taskId = taskId;
        }

        public List<Integer> getStates() {
            return states;
        }

        public void setStates(List<Integer> states) {
            this.states = states;
        }

        /**
         * Renders the task as JSON text through JsonUtils.
         */
        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }

}

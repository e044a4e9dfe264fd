/*
 * Gson model of the wish-task config answer, nested three deep: data carries the version and a
 * TaskList, and the TaskList's tasks are WishTaskConfigInfo entries.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The wish-task configuration and its version.
 */
public class WishTaskConfigListResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private ConfigData data;

    /**
     * Null when the answer had no "data" object, since Gson leaves absent fields unset; callers
     * walking getData, getList and getTasks may meet null at each step.
     */
    public ConfigData getData() {
        return data;
    }

    public static class ConfigData {
        @Expose
        @SerializedName("version")
        private int version;

        @Expose
        @SerializedName("list")
        private TaskList list;

        public int getVersion() {
            return version;
        }

        public TaskList getList() {
            return list;
        }
    }

    public static class TaskList {
        @Expose
        @SerializedName("tasks")
        private List<WishTaskConfigInfo> tasks;

        public List<WishTaskConfigInfo> getTasks() {
            return tasks;
        }
    }
}

/*
 * Gson model for a score reply built on ConfigResponse. data gives the task id (JSON key tid,
 * field taskId), the user's current score and a list of activity text lines.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.ConfigResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ScoreResponse extends ConfigResponse {
    @Expose
    @SerializedName("data")
    public ScoreData data;

    public static class ScoreData {
        @Expose
        @SerializedName("tid")
        public long taskId;
        @Expose
        @SerializedName("userCurrentScore")
        public long userCurrentScore;
        @Expose
        @SerializedName("activityContent")
        public List<String> activityContent;
    }
}

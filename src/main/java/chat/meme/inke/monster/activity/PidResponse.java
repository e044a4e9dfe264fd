/*
 * Gson model for a reply whose data object carries one long pid, with the remaining fields
 * inherited from JavaBaseResponse.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PidResponse extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public PidData data;

    public static class PidData {
        @Expose
        @SerializedName("pid")
        public long pid;
    }
}

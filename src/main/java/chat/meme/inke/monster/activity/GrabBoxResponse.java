/*
 * Gson model for the grab reply: data carries count and name, which are formatted into the success
 * dialog, while the error code and message come from JavaBaseResponse.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GrabBoxResponse extends JavaBaseResponse {
    public static class GrabBoxResult {
        @Expose
        @SerializedName("count")
        public int count;
        @Expose
        @SerializedName("name")
        public String name;
    }


    @Expose
    @SerializedName("data")
    public GrabBoxResult data;
}

/*
 * Gson model of the pending join list: a count, and the users waiting, each with profile fields.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class JoinListResponse extends FpnnResponse {
    public static class JoinUser {
        @Expose
        @SerializedName("uid")
        public long uid;

        @Expose
        @SerializedName("nickname")
        public String nickname;

        @Expose
        @SerializedName("portrait")
        public String portrait;

        @SerializedName("age")
        public int age;

        @Expose
        @SerializedName("gender")
        public int gender;

        @Expose
        @SerializedName("level")
        public int level;

        @Expose
        @SerializedName("description")
        public String description;
    }


    /**
     * The count is reported by the server as its own field and is not derived from the size of
     * users.
     */
    @Expose
    @SerializedName("number")
    public long number;

    @Expose
    @SerializedName("list")
    public List<JoinUser> users;
}

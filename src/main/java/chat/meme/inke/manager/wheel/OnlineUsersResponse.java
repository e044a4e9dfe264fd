/*
 * Decodes a reply listing users, each with a prize given as type, subtype and number, plus the
 * user's uid and nick.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OnlineUsersResponse extends FpnnResponse {

    @Expose
    @SerializedName("list")
    public List<OnlineUser> list;


    public static class OnlineUser {

        @Expose
        @SerializedName("type")
        public long type;

        @Expose
        @SerializedName("subtype")
        public long subtype;

        @Expose
        @SerializedName("number")
        public long number;

        @Expose
        @SerializedName("uid")
        public long uid;

        @Expose
        @SerializedName("nick")
        public String nick;

        /**
         * Has no Expose annotation, unlike the other fields, so a Gson instance that requires
         * Expose leaves it at 0.
         */
        @SerializedName("invisible")
        public int invisible;
    }
}

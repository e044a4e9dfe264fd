/*
 * Holds one ranked user as a prize type, subtype and number plus uid and nick, the same fields
 * OnlineUsersResponse.OnlineUser has.
 */
package chat.meme.inke.manager.wheel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankUser2 {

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
     * Lacks Expose, so a Gson instance that requires Expose ignores it.
     */
    @SerializedName("invisible")
    public int invisible;
}

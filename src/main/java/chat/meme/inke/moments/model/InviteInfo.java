/*
 * Response model for an invite, holding nick, portrait, invite time and target uid, plus an
 * integer flag that isOldUser turns into a boolean.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InviteInfo extends FpnnResponse {

    @Expose
    @SerializedName("nick")
    public String nick;

    @Expose
    @SerializedName("portrait")
    public String portrait;

    @Expose
    @SerializedName("inviteTime")
    public long inviteTime;

    @Expose
    @SerializedName("toUid")
    public long toUid;

    /**
     * True only when the flag is exactly 1; values such as 0, 2 or -1 all give false.
     */
    public boolean isOldUser() {
        return oldUser == 1;
    }

    /**
     * Read from the "isOldUser" key and initialised to 0, so a response without that key counts as
     * not old.
     */
    @Expose
    @SerializedName("isOldUser")
    public int oldUser = 0;

}

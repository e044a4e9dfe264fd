/*
 * Gson-mapped room-user event with the user's nick, level, a count, the invisible flag and the
 * active badge id. Room and user ids come from BaseRtmMessage and are read through getters here.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RoomUserMessage extends BaseRtmMessage {
    @Expose
    @SerializedName("nick")
    private String nickName;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("count")
    public long count;

    @Expose
    @SerializedName("invisible")
    public int invisible;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    public long getLevel() {
        return level;
    }

    /**
     * Both id getters return the inherited BaseRtmMessage fields.
     */
    public long getLiveId() {
        return liveId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUid() {
        return uid;
    }
}

/*
 * Gson-mapped room action event. It carries an action string, a reason code, the actor's nick, and
 * the ids of a paused and a resumed live, plus the inherited room and user fields.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveActionMessage extends BaseRtmMessage {
    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("reasonCode")
    private long reasonCode;

    @Expose
    @SerializedName("nick")
    public String nick;

    @Expose
    @SerializedName("pauseLiveId")
    private long pauseLiveId;

    @Expose
    @SerializedName("resumeLiveId")
    private long resumeLiveId;

    @SerializedName("invisible")
    public int invisible;

    public String getAction() {
        return action;
    }

    /**
     * Both getters read fields inherited from BaseRtmMessage. This class declares no liveId or uid
     * of its own.
     */
    public long getLiveId() {
        return liveId;
    }

    public long getUid() {
        return uid;
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public long getPauseLiveId() { return pauseLiveId; }

    public long getResumeLiveId() { return resumeLiveId; }

    public void setUid(long uid)
    {
    }

    public void setAction(String action)
    {
    }

    public void setReasonCode(long reasonCode)
    {
    }
}

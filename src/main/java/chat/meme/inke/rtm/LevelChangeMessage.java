/*
 * Holds a level-change payload mapped by Gson from the fields "level", "nickName" and "type". The
 * uid comes from BaseRtmMessage. The type string selects between a plain level-up and a performer
 * level-change broadcast, using the two constants declared here.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LevelChangeMessage extends BaseRtmMessage {

    /**
     * Values expected in the "type" field. TextRTMProcessor checks for PERFORM_LEVEL_CHANGE and
     * treats any other value as a plain level-up.
     */
    public static final String LEVEL_CHANGE = "levelChange";
    public static final String PERFORM_LEVEL_CHANGE = "performLevelChange";

    @Expose
    @SerializedName("level")
    private long level;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("type")
    private String type;

    public void setUid(long uid) {
    }

    public void setLevel(long level) {
    }

    public void setNickName(String nickName) {
    }

    /**
     * Never returns null: a missing nickname becomes "", so callers can rely on TextUtils.isEmpty
     * alone.
     */
    public String getNickName() {
        if (nickName == null) {
            return "";
        }
        return nickName;
    }

    public long getLevel() {
        return level;
    }

    /**
     * The uid field is inherited from BaseRtmMessage rather than declared here.
     */
    public long getUid() {
        return uid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}

/*
 * Describes one ranking entry of a redbag event as parsed from JSON: anchor and user ids, an
 * amount and its type, nickname and portrait, level, index, max, points and a status. The raw type
 * and status strings are kept as received. They become enum values only on demand through the two
 * nested enums, whose parse methods match case-insensitively and return null for anything unknown.
 * toString serializes the whole entry through JsonUtils.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RedEventRankData {
    @Expose
    @SerializedName("anchorId")
    private long anchorId;

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("amount")
    private long amount;

    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("nick")
    private String nickName;

    @Expose
    @SerializedName("portrait")
    private String portraitUrl;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("index")
    private long index;

    @Expose
    @SerializedName("max")
    private long max;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("points")
    private long points;

    @Expose
    @SerializedName("performerLv")
    private int performerLv;

    @SerializedName("invisible")
    private int invisible;

    @Expose
    @SerializedName("description")
    private String desc;

    public int getInvisible() {
        return invisible;
    }

    public long getAnchorId() {
        return anchorId;
    }

    public long getUid() {
        return uid;
    }

    public long getAmount() {
        return amount;
    }

    public String getType() {
        return type;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getLevel() {
        return level;
    }

    public long getIndex() {
        return index;
    }

    public long getMax() {
        return max;
    }

    public String getStatus() {
        return status;
    }

    public long getPoints() {
        return points;
    }

    /**
     * Parsed on every call rather than cached. A null or unrecognized type string yields null, so
     * the result must be checked before switching on it.
     */
    public RedEventRankType getRedEventRankType() {
        return RedEventRankType.parse(type);
    }

    /**
     * Works the same way for the status string: "CDING" gives CDING, and an absent status gives
     * null.
     */
    public RedEventRankData.PacketStatus getPacketStatus() {
        return PacketStatus.parse(status);
    }

    public int getPerformerLv() {
        return performerLv;
    }

    public String getDesc() {
        return desc;
    }

    /**
     * A performerLv of -1 turns the level UI off. Any other value, including the default 0 when
     * the key is absent, turns it on.
     */
    public boolean showBroadcasterLevelUI() {
        return performerLv != -1;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public enum PacketStatus {
        PENDING("pending"),
        CDING("cding"),
        END("end");

        private String string;

        PacketStatus(String string) {
            this.string = string;
        }

        /**
         * Compares each constant's wire string ignoring case, so "Pending" gives PENDING.
         * equalsIgnoreCase returns false for null, so a null input falls through to the null
         * return.
         */
        public static RedEventRankData.PacketStatus parse(String str) {
            for (RedEventRankData.PacketStatus status : values()) {
                if (status.toString().equalsIgnoreCase(str)) {
                    return status;
                }
            }
            return null;
        }

        /**
         * Returns the wire string rather than the constant name. parse compares against this
         * value, so changing it changes which inputs are accepted.
         */
        @Override
        public String toString() {
            return string;
        }
    }

    public enum RedEventRankType {
        VCURRENCY("vcurrency"),
        MCOIN("mcoin"),
        EXPERIENCE("experience");

        private String string;

        RedEventRankType(String string) {
            this.string = string;
        }

        /**
         * Same matching as PacketStatus.parse: "MCoin" gives MCOIN, while null or an unknown
         * string gives null.
         */
        public static RedEventRankData.RedEventRankType parse(String str) {
            for (RedEventRankData.RedEventRankType type : values()) {
                if (type.toString().equalsIgnoreCase(str)) {
                    return type;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return string;
        }
    }
}

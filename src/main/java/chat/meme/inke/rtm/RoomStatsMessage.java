/*
 * Holds a room's live statistics for an anchor: total hearts, income, viewer count, duration, new
 * fans, an action and a reason code, plus the inherited liveId. Gson fills the fields and
 * read-only getters expose them.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 每个主播的直播间撒谎各种数据
 */
public class RoomStatsMessage extends BaseRtmMessage {
    /**
     * 总热度值
     */
    @Expose
    @SerializedName("totalHearts")
    private long hearts;

    /**
     * 本场直播收益
     */
    @Expose
    @SerializedName("tickets")
    private long incomeBeans;

    /**
     * action and reasonCode arrive together and are exposed only through getters. Nothing in this
     * class interprets them.
     */
    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("reasonCode")
    private long reasonCode;

    /**
     * 总观看人数
     */
    @Expose
    @SerializedName("viewerCount")
    private long viewers;

    /**
     * The duration is passed through as received, with no unit conversion in this class.
     */
    @Expose
    @SerializedName("duration")
    private long duration;

    /**
     * 新增的关注人数
     */
    @Expose
    @SerializedName("newFans")
    public long newFans;

    public long getHearts() {
        return hearts;
    }

    public long getIncomeBeans() {
        return incomeBeans;
    }

    public String getAction() {
        return action;
    }

    public long getLiveId() {
        return liveId;
    }

    public long getReasonCode() {
        return reasonCode;
    }

    public long getViewers() {
        return viewers;
    }

    public long getDuration() {
        return duration;
    }

    public long getNewFans() {
        return newFans;
    }

    /**
     * Builds a one-line log string by hand rather than JSON. newFans is left out of it.
     */
    @Override
    public String toString() {
        return "liveId:" + liveId + ", action:" + action + ", viewerCount:" + viewers + ", incomeBeans:" +
                incomeBeans + ", reasonCode:" + reasonCode + ", hearts:" + hearts + ", duration:" + duration;
    }

}

/*
 * Carries a reward granted in a live room: the recipient's nick and level, the inherited uid and
 * liveId, the reward kind as a string, a coin amount, a send-at-once flag, a gift id and a share
 * type. Setters let the client build one locally as well as receive one through Gson.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 上麦分享关注奖励消息
 */
public class RewardMessage extends BaseRtmMessage {

    /**
     * Known rewardType values. As static fields they are never serialized by Gson.
     */
    public static final transient String SHARE_REWARD = "shareReward";
    public static final transient String GIFT_REWARD = "giftReward";

    @Expose
    @SerializedName("nick")
    private String nick;

    @Expose
    @SerializedName("rewardType")
    private String rewardType;

    @Expose
    @SerializedName("mcoin")
    private long mcoin;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("sendAtOnce")
    private int sendAtOnce;

    @Expose
    @SerializedName("giftId")
    private long giftId;

    @Expose
    @SerializedName("shareType")
    private String shareType;

    public void setRewardType(String rewardType) {
        this.rewardType = rewardType;
    }

    /**
     * uid and liveId belong to BaseRtmMessage; these setters and getters just expose them.
     */
    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setMcoin(long mcoin) {
        this.mcoin = mcoin;
    }

    public void setLiveId(long liveId) {
        this.liveId = liveId;
    }

    public String getRewardType() {
        return rewardType;
    }

    public long getUid() {
        return uid;
    }

    public long getMcoin() {
        return mcoin;
    }

    public long getLiveId() {
        return liveId;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getNick() {
        return nick;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getLevel() {
        return level;
    }

    public void setShareType(String type) {
        shareType = type;
    }

    public String getShareType() {
        return shareType;
    }

    /**
     * The wire value is an int flag. Only exactly 1 means true, so 0, 2 or any other number reads
     * as false.
     */
    public boolean isSendAtOnce() {
        return sendAtOnce == 1;
    }

    public long getGiftId() {
        return giftId;
    }

}

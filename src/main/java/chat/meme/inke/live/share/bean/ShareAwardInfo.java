/*
 * Gson model of one share-award record: who received it, in which stream, the award type and
 * amount, whether it is a world message, and an invisible flag.
 */
package chat.meme.inke.live.share.bean;

import com.google.gson.annotations.SerializedName;

public class ShareAwardInfo {

    @SerializedName("nickName")
    private String nickName;

    @SerializedName("streamId")
    private long streamId;

    /**
     * This field is public and has no accessors, unlike the others, so callers read it directly.
     */
    @SerializedName("invisible")
    public int invisible;

    /**
     * The JSON key must be spelled "isWorldMSg" exactly, because Gson matches names
     * case-sensitively.
     */
    @SerializedName("isWorldMSg")
    private boolean worldMsg;

    @SerializedName("awardType")
    private int awardType;

    @SerializedName("awardAmount")
    private int awardAmount;

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public boolean isWorldMsg() {
        return worldMsg;
    }

    public void setWorldMsg(boolean worldMsg) {
        this.worldMsg = worldMsg;
    }

    public int getAwardType() {
        return awardType;
    }

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public int getAwardAmount() {
        return awardAmount;
    }

    public void setAwardAmount(int awardAmount) {
        this.awardAmount = awardAmount;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }
}

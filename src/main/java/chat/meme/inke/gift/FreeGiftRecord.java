package chat.meme.inke.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The user's sends of one free gift today, as service/freeGiftState answers it. Times are epoch
 * seconds; the gift id is set by GiftHandler from the request.
 */
public class FreeGiftRecord {
    @Expose
    @SerializedName("giftId")
    private int giftId;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("lastSendTime")
    private int lastSendTime;

    @Expose
    @SerializedName("updateTime")
    private int updateTime;

    public int getGiftId() {
        return giftId;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getLastSendTime() {
        return lastSendTime;
    }

    public void setUpdateTime(int updateTime) {
        this.updateTime = updateTime;
    }
}

/*
 * Gson-mapped gift event, also used for the local echo of a gift the user sends, as isLocal shows.
 * The exposed fields map the server's JSON keys. Transient fields (playCount, giftItem, sendInfo,
 * roomType, isLocal, pending) carry client-side state that Gson's default settings leave out of
 * JSON. setGiftItem keeps giftId in step with the attached item. clone gives a shallow copy, so
 * the copy shares giftItem and every string with the original.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftMessage extends BaseRtmMessage implements RTMNewComerInterface, Cloneable {

    @Expose
    @SerializedName("from")
    private long fromUid;

    @Expose
    @SerializedName("giftId")
    private long giftId = 0;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("number")
    private long number;

    @Expose
    @SerializedName("worth")
    private long worth;

    @Expose
    @SerializedName("nickname")
    public String nickName;

    @Expose
    @SerializedName("portaitUrl")
    private String portraitUrl;

    @Expose
    @SerializedName("uuid")
    private String uuid;

    @Expose
    @SerializedName("luckyGift")
    public int luckyGift = 0;

    @Expose
    @SerializedName("count")
    public int count;

    /**
     * Stored as an int on the wire. isFirst treats any nonzero value as true, and setFirst writes
     * only 1 or 0.
     */
    @Expose
    @SerializedName("isFirst")
    private int isFirstFlag = 0;

    @Expose
    @SerializedName("receiverUid")
    public long receiverUid;

    @Expose
    @SerializedName("receiverNick")
    public String receiverNick;

    @Expose
    @SerializedName("comboId")
    private long comboId;

    @Expose
    @SerializedName("diamond")
    public long diamond = 0;

    @Expose
    @SerializedName("isNoAnim")
    public int isNoAnim = 0;

    @Expose
    @SerializedName("giftIconUrl")
    public String giftIconUrl;

    @Expose
    @SerializedName("giftBroadCastUrl")
    public String giftBroadCastUrl;

    @Expose
    @SerializedName("noble")
    public int noble;

    @Override
    public boolean isFirst() { return isFirstFlag != 0; }

    public void setFirst(boolean first) { this.isFirstFlag = first ? 1 : 0; }

    public boolean isAnimated = false;

    public transient int playCount = 0;

    private transient GiftItem3 giftItem;

    @SerializedName("invisible")
    public int invisible;

    public String giftTag;

    public transient String sendInfo;

    public transient int roomType;

    /**
     * 1 for the local echo of the user's own send, 0 for a gift that came over RTM.
     */
    public transient int isLocal;

    /**
     * Set when the gift's chat line is a pending (batch) line.
     */
    public transient boolean pending;

    /**
     * No-argument constructor, so Gson can instantiate the class and run the field initializers,
     * leaving giftId, luckyGift, isNoAnim and diamond at 0 when their keys are absent.
     */
    public GiftMessage() {
    }

    /**
     * Builds a local gift record. uuid, comboId, receiver, count and every display URL stay at
     * their defaults until set elsewhere.
     */
    public GiftMessage(long liveId, long giftId, long fromUid, String nickName, String portraitUrl, long worth,
                       long number, long level) {
        this.liveId = liveId;
        this.fromUid = fromUid;
        this.giftId = giftId;
        this.nickName = nickName;
        this.portraitUrl = portraitUrl;
        this.worth = worth;
        this.number = number;
        this.level = level;
    }

    public long getFromUid() {
        return fromUid;
    }

    public long getGiftId() {
        return giftId;
    }

    public long getLevel() {
        return level;
    }

    /**
     * Returns the liveId field inherited from BaseRtmMessage.
     */
    public long getLiveId() {
        return liveId;
    }

    public String getNickName() { return nickName; }

    public String getUuid() {
        return uuid;
    }

    public long getWorth() {
        return worth;
    }

    public String getPortraitUrl() {

        return portraitUrl;
    }

    /**
     * Attaching an item copies its id into giftId, so giftId follows the item. For example, an
     * item with id 7 makes getGiftId return 7. Passing null clears the item but leaves giftId
     * unchanged.
     */
    public void setGiftItem(GiftItem3 giftItem) {
        this.giftItem = giftItem;
        if (this.giftItem != null) {
            giftId = this.giftItem.id;
        }
    }

    public long getComboId() {
        return comboId;
    }

    public void setComboId(long comboId) {
        this.comboId = comboId;
    }

    public GiftItem3 getGiftItem() {
        return this.giftItem;
    }

    public long getNumber() {
        return number;
    }

    public void setNumber(long number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Builds a new FansBorderInfo from the two URL fields on every call. Either URL may be null if
     * the payload lacked it.
     */
    public FansBorderInfo getFansBorder(){
        return new FansBorderInfo(giftIconUrl, giftBroadCastUrl);
    }

    /**
     * Object.clone copies the fields one by one, so the copy shares giftItem and every string with
     * the original. Cloneable is implemented, so the catch branch is not reached in practice.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        GiftMessage o = null;
        try {
            o = (GiftMessage) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }
}

/*
 * Represents a general room event whose meaning depends on its action and type. It can carry red
 * envelope pool and grab data, hot-rank and badge updates, PK data, ceremony and holiday
 * animations, marathon and gift-combo data, advert text and placed labels. Gson fills whichever
 * fields the payload has and leaves the rest null or zero. Besides the public no-argument
 * constructor, create builds a label event from an action and a label list. toString dumps the
 * object as JSON via JsonUtils.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.HotRankInfo;
import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.bean.response.GiftComResp;
import chat.meme.inke.bean.response.MlsResp;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

/**
 * 包括PK信息在内的各类消息
 */

public class RtmEventMessage extends BaseRtmMessage {

    @Expose
    @SerializedName("action")
    private String action;

    @Expose
    @SerializedName("amount")
    private long amount;    // for red envelope bean count

    /**
     * A free-form string that serves two readers: getType returns it raw, and getResultCode parses
     * it into a red envelope result code.
     */
    @Expose
    @SerializedName("type")
    private String type;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("nickName")
    public String nickName;

    @SerializedName("invisible")
    public int invisible;

    /**
     * The JSON key is spelled portaitUrl, and the field and accessors keep that spelling. A
     * corrected spelling in only one place would stop the key from matching.
     */
    @Expose
    @SerializedName("portaitUrl")
    private String portaitUrl;

    // live event, activity id
    @Expose
    @SerializedName("activityId")
    private long activityId;

    @Expose
    @SerializedName("data")
    private MultipleLanguageTextData data;

    @Expose
    @SerializedName("advertData")
    public Map<String , List<String>> advertData;

    /**
     * max and points arrive as floats and have only getters.
     */
    @Expose
    @SerializedName("max")
    private float max;

    @Expose
    @SerializedName("points")
    private float points;

    /**
     * Pool id, total and available counts, and ttl describe a red envelope pool. They are
     * read-only after deserialization.
     */
    @Expose
    @SerializedName("poolId")
    private String poolId;

    @Expose
    @SerializedName("redbagsTotal")
    private long redbagsTotal;

    @Expose
    @SerializedName("redbagsAvailable")
    private long redbagsAvailable;

    @Expose
    @SerializedName("ttl")
    private long ttl;

    /**
     * Kind of the red envelope in the pool, given with its ttl to the open call.
     */
    @Expose
    @SerializedName("envelopeType")
    public int envelopeType;

    @Expose
    @SerializedName("status")
    private String status;

    @Expose
    @SerializedName("hotdata")
    private HotRankInfo hotData;

    @Expose
    @SerializedName("badges")
    private List<MultipleLanguageTextData> badges;

    @Expose
    @SerializedName("pkdata")
    private PkInfo pkData;

    /**
     * The PK flag is an int rather than a boolean; the detailed match state lives in pkData.
     */
    @Expose
    @SerializedName("isPK")
    public int isPk;

    @Expose
    @SerializedName("ownerNickName")
    public String ownerNickName;

    @Expose
    @SerializedName("inviterNickName")
    public String inviterNickName;

    @Expose
    @SerializedName("endTime")
    public long endTime;

    /**
     * 动画集合
     */
    @Expose
    @SerializedName("ceremonyData")
    public CeremonyData ceremonyData;

    /**
     * Reuses CeremonyData, so its getActivityContent applies the same device-language and "en"
     * fallback.
     */
    @Expose
    @SerializedName("christmasData")
    public CeremonyData christmasData;


    @Expose
    @SerializedName("marathonData")
    public MlsResp.MLSRTMData marathonData;

    @Expose
    @SerializedName("labels")
    public List<LabelItem> labels ;

    @Expose
    @SerializedName("giftcomData")
    public GiftComResp.GiftComData giftcomData;

    /**
     * Static factory for a label event. The private constructor it calls sets only action and
     * labels, leaving every other field at its default.
     */
    public static RtmEventMessage create(String action , List<LabelItem> items){
        return new RtmEventMessage(action , items);
    }

    private RtmEventMessage(String action, List<LabelItem> items) {
        this.action = action ;
        this.labels = items ;
    }

    /**
     * Lets Gson and callers create an empty instance and fill it through setters.
     */
    public RtmEventMessage() {

    }

    public String getAction() {return action;}

    public void setAction(String action) {this.action = action;}

    public long getLiveId() {return liveId;}

    public void setLiveId(long liveId) {this.liveId = liveId;}

    public long getUid() {return uid;}

    public void setUid(long uid) {this.uid = uid;}

    public long getAmount() {return amount;}

    public void setAmount(long amount) {this.amount = amount;}

    /**
     * 拿到type字段
     * @return type字段的字符串
     */
    public String getType() {
        return type;
    }

    /**
     * 返回本次红包的结果码
     * @return
     */
    public GrabRedEnvelopeInfo.ResultCode getResultCode() {
        // Parses type again on every call. What a null or unknown type yields is decided by
        // ResultCode.parse.
        return GrabRedEnvelopeInfo.ResultCode.parse(type);
    }

    public long getLevel() {return level;}

    public void setLevel(long level) {this.level = level;}

    public String getNickName() {return nickName;}

    public void setNickName(String nickName) {this.nickName = nickName;}

    public String getPortaitUrl() {return portaitUrl;}

    public void setPortaitUrl(String portaitUrl) {this.portaitUrl = portaitUrl;}

    public long getActivityId() {return activityId;}

    /**
     * Takes an int although the field is long, so values above int range can only arrive through
     * Gson.
     */
    public void setActivityId(int activityId) {this.activityId = activityId;}

    public MultipleLanguageTextData getData() {return data;}

    public void setData(MultipleLanguageTextData data) {this.data = data;}

    public float getMax() {return max;}

    public float getPoints() {return points;}

    public String getPoolId() {return poolId;}

    public long getRedbagsTotal() {return redbagsTotal;}

    public long getRedbagsAvailable() {return redbagsAvailable;}

    public long getTtl() {return ttl;}

    public String getStatus() {return status;}

    public HotRankInfo getHotData() {return hotData;}

    public void setHotData(HotRankInfo hotData) {this.hotData = hotData;}

    public List<MultipleLanguageTextData> getBadges() {return badges;}

    public PkInfo getPkData() {return pkData;}

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

}

/*
 * Describes a VIP viewer entering a room: nickname, level and high-level tier, contribution-list
 * position, badge, portrait, guard and noble status, and animation resources for the entrance
 * effect. It implements RTMNewComerInterface through isFirst. It decides SVIP status from the
 * inherited userRole via VipViewHelper. toString builds a hand-formatted log line rather than
 * JSON.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.svip.VipViewHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * vip enter room message
 */
public class VipEnterMessage extends BaseRtmMessage implements RTMNewComerInterface {

    @Expose
    @SerializedName("nick")
    private String nickName;

    /**
     * The position arrives as a string, not a number, and in this class it is only printed by
     * toString.
     */
    @Expose
    @SerializedName("posInContributionList")
    private String posInContributionList;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("isHighLevel")
    private boolean isHighLevel;

    @Expose
    @SerializedName("isEventVip")
    public boolean isEventVip;

    @Expose
    @SerializedName("highLvLevel")
    public int highLvLevel;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    @Expose
    @SerializedName("portrait")
    public String portrait;

    @Expose
    @SerializedName("aniUrl")
    private String aniUrl;

    /**
     * Paired with aniUrl. Both have getters, and aniUrl can also be replaced locally through
     * setAniUrl.
     */
    @Expose
    @SerializedName("animateTime")
    private long animateTime;

    @Expose
    @SerializedName("isGuard")
    public boolean isGuard;

    /**
     * Optional multi-part entrance animation; it stays null when the payload has no bigFansEnter
     * object.
     */
    @Expose
    @SerializedName("bigFansEnter")
    public FansEnterAnimation bigFansEnter;
    
    @Expose
    @SerializedName("isFirst")
    private boolean isFirst = false;

    /**
     * Has no Gson annotations and is set locally through setType.
     */
    private String type;

    @SerializedName("invisible")
    private int invisible;

    @Expose
    @SerializedName("noble")
    private int noble;//是否是贵族，0代表不是贵族1代表子爵，2表示男爵，3表示伯爵

    public long getLevel() {
        return level;
    }

    public long getLiveId() {
        return liveId;
    }

    public String getNickName() {
        return nickName;
    }

    public long getUid() {
        return uid;
    }

    public boolean isHighLevel() {
        return isHighLevel;
    }

    @Override
    public boolean isFirst() {
        return isFirst;
    }
    
    
    public long getAnimateTime() {
        return animateTime;
    }

    public String getAniUrl() {
        return aniUrl;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAniUrl(String aniUrl) {
        this.aniUrl = aniUrl;
    }

    public int getNoble() {
        return noble;
    }

    public int getInvisible() {
        return invisible;
    }

    @Override
    public String toString() {
        // Fields after the nickname are joined with "<". For example, liveId 5, uid 7, nick A,
        // level 3, position "2" and type null give
        // "streamId:5,vipUid:7,vipNickName:A<vipLevel:3<vipPosInContributionList:2<type:null".
        return "streamId:" + liveId + ",vipUid:" + uid + ",vipNickName:" + nickName + "<vipLevel:" + level +
                "<vipPosInContributionList:" + posInContributionList + "<type:" + type;
    }

    public static class FansEnterAnimation {
        @Expose
        @SerializedName("headAnimUrl")
        public String headAnimUrl;
        @Expose
        @SerializedName("bodyAnimUrl")
        public String bodyAnimUrl;
        @Expose
        @SerializedName("tailAnimUrl")
        public String tailAnimUrl;
        @Expose
        @SerializedName("bodyBackUrl")
        public String bodyBackUrl;
        @Expose
        @SerializedName("iconBackUrl")
        public String iconBackUrl;
    }

    /**
     * Returns exactly the result of VipViewHelper.isSvipLevel applied to the userRole inherited
     * from BaseRtmMessage.
     */
    public boolean isSvip() {
        if (VipViewHelper.isSvipLevel(userRole)) {
            return true;
        }
        return false;
    }

}

package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Deprecated
public class VipInfo {
    @Expose
    @SerializedName("liveId")
    private long streamId;
    @Expose
    @SerializedName("uid")
    private long vipUid;
    @Expose
    @SerializedName("nick")
    private String vipNickName;
    @Expose
    @SerializedName("posInContributionList")
    private String posInContributionList;
    @Expose
    @SerializedName("level")
    private long vipLevel;
    @Expose
    @SerializedName("aniUrl")
    private String aniUrl;
    @Expose
    @SerializedName("animateTime")
    private long animateTime;

    @Expose
    @SerializedName("bigFansEnter")
    public VipEnterMessage.FansEnterAnimation bigFansEnter;

    public boolean isBigR;
    public boolean isVip;
    public int uiLevel;

    /**
     * streamId stays 0 and posInContributionList stays null for objects built with this
     * constructor.
     */
    public VipInfo(long level, String nick, long uid,boolean isBigR,boolean isVip,int uiLevel,VipEnterMessage.FansEnterAnimation bigFansEnter) {
        this.vipLevel = level;
        this.vipNickName = nick;
        this.vipUid = uid;
        this.isBigR=isBigR;
        this.isVip=isVip;
        this.uiLevel=uiLevel;
        this.bigFansEnter = bigFansEnter;
    }

    public long getVipLevel() {
        return this.vipLevel;
    }

    public String getVipNickName() {
        return this.vipNickName;
    }

    public long getVipUid() {
        return this.vipUid;
    }

    @Override
    public String toString() {
        // Uid 42, nick x and level 3 from the constructor produce output that starts
        // "streamId:0,vipUid:42,vipNickName:x<vipLevel:3<vipPosInContributionList:null". The
        // fields after the nickname are separated by "<" rather than by commas.
        StringBuilder builder = new StringBuilder();
        builder.append("streamId:");
        builder.append(this.streamId);
        builder.append(",vipUid:");
        builder.append(this.vipUid);
        builder.append(",vipNickName:");
        builder.append(this.vipNickName);
        builder.append("<vipLevel:");
        builder.append(this.vipLevel);
        builder.append("<vipPosInContributionList:");
        builder.append(this.posInContributionList);
        builder.append("<isBigR:");
        builder.append(this.isBigR);
        builder.append("<isVip:");
        builder.append(this.isVip);
        builder.append("<uiLevel:");
        builder.append(this.uiLevel);
        return builder.toString();
    }
}

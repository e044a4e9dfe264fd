/*
 * Gson-mapped payload of a danmaku (scrolling comment) with the sender, the gift, the portrait and
 * performer details. danmakuType takes one of the three constants declared here.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.TopAreaExhibition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class DanmakuMessage extends BaseRtmMessage implements TopAreaExhibition{
    /**
     * Possible values of danmakuType. A payload without that key deserializes to 0, which is
     * TYPE_NORMAL.
     */
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_PERFORMER = 1;
    public static final int TYPE_SYSTEM = 2;

    @Expose
    @SerializedName("from")
    public long from;

    @Expose
    @SerializedName("level")
    public long level;

    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("giftId")
    public long giftId;

    @Expose
    @SerializedName("portaitUrl")
    public String portraitUrl;

    @Expose
    @SerializedName("danmakuType")
    public int danmakuType;

    @Expose
    @SerializedName("performerNick")
    public String performerNick;

    @Expose
    @SerializedName("performerLevel")
    public int performerLevel;
}

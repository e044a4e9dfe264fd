/*
 * Describes one viewer entering a room: rank, portrait, level, medal, a flag and a frame URL, plus
 * the uid inherited from BaseRtmMessage. It converts itself into a UserCard with level, portrait
 * and uid, and into a FansBorderInfo built from the frame URL.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.bean.response.UserCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 单个进房用户信息
 */
public class ViewerInfo extends BaseRtmMessage{

    @Expose
    @SerializedName("rank")
    private int rank;

    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("medalId")
    private int medalId;

    @Expose
    @SerializedName("flag")
    public long flag;

    @Expose
    @SerializedName("frameUrl")
    public String frameUrl;

    public static final int DEFAULT_VALUE = 1;

    public int getMedalId() {
        return medalId;
    }

    /**
     * Copies only level, portrait URL and uid into a new card; rank, medal, flag and frame are not
     * carried over.
     */
    public UserCard toUserCard() {
        UserCard userCard = new UserCard();
        userCard.setLevel(level);
        userCard.setPortraitUrl(portraitUrl);
        userCard.setUid(uid);

        return userCard;

    }

    public int getRank() {
        return rank;
    }

    public long getUid() {
        return uid;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getLevel() {
        return level;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setMedalId(int medalId) {
        this.medalId = medalId;
    }

    public void setFlag(long flag) {
        this.flag = flag;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setFrameUrl(String frameUrl) {
        this.frameUrl = frameUrl;
    }


    /**
     * Builds a new FansBorderInfo on each call and passes frameUrl as both constructor arguments.
     * A null frameUrl is passed through as is.
     */
    public FansBorderInfo getFansBorder() {
        return new FansBorderInfo(frameUrl, frameUrl);
    }
}

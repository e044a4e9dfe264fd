/*
 * Entry in a list of likes. Gson fills the like id, uid, profile fields and levels from JSON, and
 * the setters let code build or patch an entry by hand. getUserCard copies the profile part into a
 * new UserCard. The ctime field sits outside the annotated JSON mapping and pairs with setCtime
 * and getCtime.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.bean.response.UserCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentLikeUser extends FpnnResponse {

    public void setLikeId(long likeId) {
        this.likeId = likeId;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setPerformLevel(long performLevel) {
        this.performLevel = performLevel;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getCtime() {
        return ctime;
    }

    @Expose
    @SerializedName("likeId")
    private long likeId;

    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * The JSON key is "nickName" with a capital N, while the Java field and its accessors spell it
     * nickname.
     */
    @Expose
    @SerializedName("nickName")
    private String nickname;

    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;

    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;

    @Expose
    @SerializedName("level")
    private long level;

    /**
     * Read from the snake_case "perform_level" key, unlike the camelCase keys around it.
     */
    @Expose
    @SerializedName("perform_level")
    private long performLevel;

    @Expose
    @SerializedName("gender")
    private int gender;

    public long getLikeId() {
        return likeId;
    }

    public long getUid() {
        return uid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public long getLevel() {
        return level;
    }

    public long getPerformLevel() {
        return performLevel;
    }

    public int getGender() {
        return gender;
    }

    private long ctime;

    /**
     * Builds a new UserCard on each call from uid, gender, level, portrait and nickname; likeId,
     * coverUrl, performLevel and ctime are not copied, and edits to the card do not flow back into
     * this entry.
     */
    public UserCard getUserCard() {
        final UserCard u = new UserCard();
        u.setUid(getUid());
        u.setGender(getGender());
        u.setLevel(getLevel());
        u.setPortraitUrl(getPortraitUrl());
        u.setNickName(getNickname());
        return u;
    }
}

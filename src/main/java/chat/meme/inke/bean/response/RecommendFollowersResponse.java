/*
 * Models a page of recommended users to follow: errorCode and message, then a data object with a
 * total count and a list of RecommendFollowersData entries. Each entry carries profile fields plus
 * a mutable followed flag that switchFollow toggles in place. toUserCard copies the profile part
 * of an entry into a new UserCard. toString serializes the whole response through
 * JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendFollowersResponse {


    @Expose
    @SerializedName("errorCode")
    private long errorCode;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Stored as mData but read from the JSON key data. The accessors use the names getmData and
     * setmData.
     */
    @Expose
    @SerializedName("data")
    private RecommendFollowersDataList mData;

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RecommendFollowersDataList getmData() {
        return mData;
    }

    public void setmData(RecommendFollowersDataList __mData) {
        mData = __mData;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * totalNum is read as its own value, and no code here ties it to list.size(). list stays null
     * if its key is absent.
     */
    public static class RecommendFollowersDataList {

        @Expose
        @SerializedName("total")
        public int totalNum;
        @Expose
        @SerializedName("list")
        public List<RecommendFollowersData> list;

    }

    public static class RecommendFollowersData implements Serializable {
        @Expose
        @SerializedName("uid")
        private long uid = -1;
        @Expose
        @SerializedName("gender")
        private long gender;
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("nick")
        private String nick;
        @Expose
        @SerializedName("level")
        private long level;
        @Expose
        @SerializedName("score")
        private long score;
        /**
         * followed starts false. switchFollow and setFollowed change it on the same entry object,
         * so a list holding that entry sees the new state.
         */
        @Expose
        @SerializedName("followed")
        private boolean followed = false;

        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("hometown")
        private String hometown;

        @Expose
        @SerializedName("online")
        public boolean online;

        /**
         * Builds a new UserCard on each call from level, uid, avatar as the portrait URL, nick,
         * gender and hometown. score, followed, description and online are not copied, so a card
         * made from a followed entry carries no follow state.
         */
        public UserCard toUserCard() {
            UserCard userCard = new UserCard();
            userCard.setLevel(getLevel());
            userCard.setUid(getUid());
            userCard.setPortraitUrl(getAvatar());
            userCard.setNickName(getNick());
            // The long gender is narrowed with an int cast, which keeps only the low 32 bits. A
            // value of 1 stays 1, but a value above Integer.MAX_VALUE would wrap.
            userCard.setGender((int) getGender());
            userCard.setHometown(getHometown());
            return userCard;
        }

        public long getUid() {
            return uid;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }

        public long getGender() {
            return gender;
        }

        public void setGender(long gender) {
            this.gender = gender;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNick() {
            return nick;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public long getLevel() {
            return level;
        }

        public void setLevel(long level) {
            this.level = level;
        }

        public long getScore() {
            return score;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public String getHometown() {
            return hometown;
        }

        public void setHometown(String hometown) {
            this.hometown = hometown;
        }

        /**
         * Toggles rather than sets, so calling it twice restores the original value: false becomes
         * true, then false again.
         */
        public void switchFollow() {
            followed = !followed;
        }
    }
}

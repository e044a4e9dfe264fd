/*
 * A single comment with the commenter's uid, gender, level, portrait, cover and nickname, which
 * serves both as a Gson response model and as an Android Parcelable. Gson fills the annotated
 * fields from JSON, setters let code build a comment by hand, and getUserCard copies the profile
 * part into a UserCard. writeToParcel and the Parcel constructor must list fields in the same
 * order. The parcel carries nine fields, so ctime, toUid, toNickName and flagged come back at
 * their defaults after a parcel round trip.
 */
package chat.meme.inke.moments.model;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.bean.response.UserCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserComment extends FpnnResponse implements Parcelable {

    /**
     * Held only in memory: it has no Gson annotations and writeToParcel skips it, so a copy
     * rebuilt from a parcel reads false.
     */
    private boolean flagged;

    public void setFlagged(boolean flagged) {
        this.flagged = flagged;
    }

    public boolean isFlagged() {
        return flagged;
    }

    @Expose
    @SerializedName("ctime")
    private long ctime;
    /**
     * Like ctime and toNickName, this field is filled by Gson or its setter but is not written to
     * the parcel.
     */
    @Expose
    @SerializedName("toUid")
    private long toUid;
    @Expose
    @SerializedName("toNickName")
    private String toNickName;
    @Expose
    @SerializedName("level")
    private long level;
    /**
     * Read from the snake_case "perform_level" key; the JSON uses the same spelling in
     * MomentLikeUser and UserMoment.
     */
    @Expose
    @SerializedName("perform_level")
    private long performLevel;
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("nickName")
    private String nickname;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;
    /**
     * commentId and content have package access rather than private, so other classes in this
     * package can read or set them directly without the accessors.
     */
    @Expose
    @SerializedName("commentId")
    long commentId;
    @Expose
    @SerializedName("content")
    String content;

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public long getCtime() {
        return ctime;
    }

    public long getToUid() {
        return toUid;
    }

    public void setToUid(long toUid) {
        this.toUid = toUid;
    }

    public void setToNickName(String toNickName) {
        this.toNickName = toNickName;
    }

    public String getToNickName() {
        return toNickName;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public void setGender(int gender) {
        this.gender = gender;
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

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public long getUid() {
        return uid;
    }

    public int getGender() {
        return gender;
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

    /**
     * Returns a new UserCard with uid, gender, level, portrait and nickname; coverUrl,
     * performLevel and the comment fields are left out, and changes to the card do not flow back.
     */
    public UserCard getUserCard() {
        final UserCard u = new UserCard();
        u.setUid(uid);
        u.setGender(gender);
        u.setLevel(level);
        u.setPortraitUrl(portraitUrl);
        u.setNickName(nickname);
        return u;
    }

    /**
     * Public no-arg constructor alongside the Parcel one; Gson can use it to create instances
     * before it fills the fields.
     */
    public UserComment() {
    }

    /**
     * Writes nine values in a fixed order: commentId, content, uid, gender, nickname, portrait,
     * cover, level and performLevel. The Parcel constructor reads them in the same sequence, so a
     * new field must go in at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.commentId);
        dest.writeString(this.content);
        dest.writeLong(this.uid);
        dest.writeInt(this.gender);
        dest.writeString(this.nickname);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.level);
        dest.writeLong(this.performLevel);
    }

    /**
     * Reads values in exactly the order writeToParcel wrote them; swapping two readLong calls, for
     * example, would put level into performLevel and shift nothing else but corrupt both.
     */
    protected UserComment(Parcel in) {
        this.commentId = in.readLong();
        this.content = in.readString();
        this.uid = in.readLong();
        this.gender = in.readInt();
        this.nickname = in.readString();
        this.portraitUrl = in.readString();
        this.coverUrl = in.readString();
        this.level = in.readLong();
        this.performLevel = in.readLong();
    }

    /**
     * Returns 0, declaring no special objects such as file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android uses to rebuild comments from a parcel, including when
     * UserMoment restores its comment list through createTypedArrayList.
     */
    public static final Creator<UserComment> CREATOR = new Creator<UserComment>() {
        @Override
        public UserComment createFromParcel(Parcel source) {
            return new UserComment(source);
        }

        @Override
        public UserComment[] newArray(int size) {
            return new UserComment[size];
        }
    };
}

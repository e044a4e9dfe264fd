/*
 * A moment post with a user's uid and profile, like and comment counts, content, photos, location,
 * share links and inline comments. It serves both as a Gson response model and as an Android
 * Parcelable. Gson fills annotated fields from JSON, setters patch them in memory, and getUserCard
 * derives a UserCard from the profile fields. The parcel form carries every field in one fixed
 * order shared by writeToParcel and the Parcel constructor, while nested comments go through
 * UserComment's own parcel code.
 */
package chat.meme.inke.moments.model;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.bean.response.UserCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserMoment extends FpnnResponse implements Parcelable {

    /**
     * Public and also reached through setMomentId and getMomentId, so code may change it either
     * way.
     */
    @Expose
    @SerializedName("momentId")
    public long momentId;


    @Expose
    @SerializedName("likeCount")
    private long likeCount;

    @Expose
    @SerializedName("commentCount")
    private long commentCount;

    @Expose
    @SerializedName("ctime")
    private long ctime;

    @Expose
    @SerializedName("content")
    private String content;

    @Expose
    @SerializedName("photoUrls")
    private List<String> photoUrls;

    @Expose
    @SerializedName("location")
    private String location;

    /**
     * shareUrl and shareUrlWechat are both public; shareUrl also has a setter and getter, while
     * shareUrlWechat is reached here only by direct field access.
     */
    @Expose
    @SerializedName("shareUrl")
    public String shareUrl;

    @Expose
    @SerializedName("shareUrlWechat")
    public String shareUrlWechat;

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("gender")
    private int gender;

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

    @Expose
    @SerializedName("perform_level")
    private long performLevel;

    /**
     * The JSON key is "CommentList" with a capital C, and keys match case-sensitively; package
     * access lets other classes in this package set the field directly.
     */
    @Expose
    @SerializedName("CommentList")
    List<UserComment> commentList;

    /**
     * Raw int read from "isLiked"; getLiked returns it unchanged, so callers interpret the number
     * themselves.
     */
    @Expose
    @SerializedName("isLiked")
    private int liked;

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public int getNoble() {
        return noble;
    }

    @Expose
    @SerializedName("userRole")
    private int userRole;
    /**
     * Raw int from "onAir"; isOnAir treats only the value 1 as true.
     */
    @Expose
    @SerializedName("onAir")
    private int onAir;

    @SerializedName("noble")
    private int noble;

    public void setLiked(int liked) {
        this.liked = liked;
    }

    public int getLiked() {
        return liked;
    }

    public void setMomentId(long momentId) {
        this.momentId = momentId;
    }

    public void setLikeCount(long likeCount) {
        this.likeCount = likeCount;
    }

    /**
     * Clamps negative input to 0, so -3 stores 0 while 5 stores 5; Gson and the Parcel constructor
     * assign the field directly and do not pass through this check.
     */
    public void setCommentCount(long commentCount) {
        if (commentCount < 0){
            this.commentCount = 0;
        }else {
            this.commentCount = commentCount;
        }
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setPhotoUrls(List<String> photoUrls) {
        this.photoUrls = photoUrls;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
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

    public void setCommentList(List<UserComment> commentList) {
        this.commentList = commentList;
    }

    public long getMomentId() {
        return momentId;
    }

    public long getLikeCount() {
        return likeCount;
    }

    public long getCommentCount() {
        return commentCount;
    }

    public long getCtime() {
        return ctime;
    }

    public String getContent() {
        return content;
    }

    public List<String> getPhotoUrls() {
        return photoUrls;
    }

    public String getLocation() {
        return location;
    }

    public String getShareUrl() {
        return shareUrl;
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

    public List<UserComment> getCommentList() {
        return commentList;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int role) {
        this.userRole = role;
    }

    public void setOnAir(int onAir) {
        this.onAir = onAir;
    }

    /**
     * True only for exactly 1; 0 or any other value counts as not on air.
     */
    public boolean isOnAir() {
        return onAir == 1;
    }

    /**
     * Builds a new UserCard on each call from uid, gender, level, portrait, nickname, location,
     * role and noble; counts, content, cover, performLevel and onAir are not copied.
     */
    public UserCard getUserCard() {
        final UserCard u = new UserCard();
        u.setUid(getUid());
        u.setGender(getGender());
        u.setLevel(getLevel());
        u.setPortraitUrl(getPortraitUrl());
        u.setNickName(getNickname());
        u.setLocation(getLocation());
        u.setLocation(getLocation());
        u.setUserRole(getUserRole());
        u.setNoble(getNoble());
        return u;
    }

    /**
     * No-arg constructor used by Gson and for building a moment by hand through the setters.
     */
    public UserMoment() {
    }

    /**
     * Writes all fields in a fixed order that the Parcel constructor mirrors read for read; a new
     * field must be added at the same position in both, or every later value shifts.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.momentId);
        dest.writeLong(this.likeCount);
        dest.writeLong(this.commentCount);
        dest.writeLong(this.ctime);
        dest.writeString(this.content);
        dest.writeStringList(this.photoUrls);
        dest.writeString(this.location);
        dest.writeString(this.shareUrl);
        dest.writeString(this.shareUrlWechat);
        dest.writeLong(this.uid);
        dest.writeInt(this.gender);
        dest.writeString(this.nickname);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.level);
        dest.writeLong(this.performLevel);
        // Each comment is written by UserComment.writeToParcel, so the comment fields that method
        // skips, such as ctime and toUid, are not carried here either.
        dest.writeTypedList(this.commentList);
        dest.writeInt(this.liked);
        dest.writeInt(this.userRole);
        dest.writeInt(this.onAir);
        dest.writeInt(this.noble);
    }

    protected UserMoment(Parcel in) {
        this.momentId = in.readLong();
        this.likeCount = in.readLong();
        this.commentCount = in.readLong();
        this.ctime = in.readLong();
        this.content = in.readString();
        // Rebuilds photoUrls as a new ArrayList, so the restored moment does not share its list
        // object with the one that was written.
        this.photoUrls = in.createStringArrayList();
        this.location = in.readString();
        this.shareUrl = in.readString();
        this.shareUrlWechat = in.readString();
        this.uid = in.readLong();
        this.gender = in.readInt();
        this.nickname = in.readString();
        this.portraitUrl = in.readString();
        this.coverUrl = in.readString();
        this.level = in.readLong();
        this.performLevel = in.readLong();
        // Must use UserComment.CREATOR to match writeTypedList above; each element is rebuilt
        // through UserComment's Parcel constructor.
        this.commentList = in.createTypedArrayList(UserComment.CREATOR);
        // The four int flags come last and are read in the order liked, userRole, onAir, noble,
        // the same order in which they were written.
        this.liked = in.readInt();
        this.userRole = in.readInt();
        this.onAir = in.readInt();
        this.noble = in.readInt();
    }

    /**
     * Returns 0, since no file descriptors are written to the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Static factory that Android requires to recreate UserMoment objects and arrays from a
     * parcel.
     */
    public static final Creator<UserMoment> CREATOR = new Creator<UserMoment>() {
        @Override
        public UserMoment createFromParcel(Parcel source) {
            return new UserMoment(source);
        }

        @Override
        public UserMoment[] newArray(int size) {
            return new UserMoment[size];
        }
    };
}

/*
 * Holds one user's profile as the server sends it. Gson fills the exposed fields by their JSON
 * keys, and the object moves between Android components as a Parcelable. The Parcel constructor
 * and writeToParcel carry only part of the fields, in one fixed order. The rest, such as userRole,
 * noble, the VIP times and the remaining-days counts, come back at their declared defaults after a
 * round trip. Getters turn raw values into app types, with fallbacks for empty or out-of-range
 * data, while isFirst and setBalance reach out to SettingsHandler and EventBus.
 */
package chat.meme.inke.bean.response;

import app.log.Logger2;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.FansBorderInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.profile.ProfilePic;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.schema.Relationship;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class UserInfo extends FpnnResponse implements Parcelable {

    /**
     * Length of the new-user window used by isFirst: 24 * 60 * 60 = 86400 seconds.
     */
    private static final long SECONDS_IN_ONE_DAY = 24 * 60 * 60;

    @Expose
    @SerializedName(value = "uid")
    private long uid;

    @Expose
    @SerializedName("nickName")
    private String nickName;

    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;

    @Expose
    @SerializedName("audience")
    private long audience;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;

    @Expose
    @SerializedName("level")
    private long level;

    @Expose
    @SerializedName("experiences")
    public long exp;

    @Expose
    @SerializedName("experiencesForNextLevel")
    public long expToNextLevel;

    @Expose
    @SerializedName("description")
    private String description;

    /**
     * Kept as a yyyy-MM-dd string, the pattern that both getBirthday and setBirthday use.
     */
    @Expose
    @SerializedName("birthday")
    private String birthday;

    /**
     * Raw index that getGender turns into a Gender.
     */
    @Expose
    @SerializedName("gender")
    private long gender;

    @Expose
    @SerializedName("tickets")
    private long tickets;

    @Expose
    @SerializedName("spends")
    private long spends;

    @Expose
    @SerializedName("hometown")
    private String hometown;

    @Expose
    @SerializedName("profession")
    private String profession;

    @Expose
    @SerializedName("followed")
    private long followed;

    @Expose
    @SerializedName("followers")
    private long followers;

    /**
     * Index into Relationship.values(), bounds-checked by getRelationship.
     */
    @Expose
    @SerializedName("relationship")
    private long relationship;

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("recordedStreams")
    private long recordedStreams;

    @Expose
    @SerializedName("balance")
    private long balance;

    @Expose
    @SerializedName("remainedMBeans")
    private long remainedBeans;

    @Expose
    @SerializedName("remainedHQMBeans")
    private long remainedHQMBeans;

    @Expose
    @SerializedName("accumulatedMBeans")
    private long accumulatedBeans;

    @Expose
    @SerializedName("nickname_updated")
    private boolean isNicknameUpdated = false;

    @Expose
    @SerializedName("cover_updated")
    private boolean isCoverUpdated = false;

    /**
     * Parceled as an int, between the two update flags and vDiamonds.
     */
    @Expose
    @SerializedName("medalId")
    private int medalId;

    @Expose
    @SerializedName("vDiamonds")
    public long vDiamonds;

    @Expose
    @SerializedName("accumulatedVDiamonds")
    public long accumulatedVDiamonds;

    /**
     * 注册时间 unix 秒
     */
    @Expose
    @SerializedName("ctime")
    public long ctime;

    @Expose
    @SerializedName("experiencesForCurrentLevel")
    public long expForCurrentLevel;

    /**
     * A value of -1 makes showBroadcastLevelUI return false.
     */
    @Expose
    @SerializedName("perform_level")
    public int performLevel;

    @Expose
    @SerializedName("perform_experiences")
    public long performExperiences;

    @Expose
    @SerializedName(value = "performExpForCurrentLevel")
    public long performExpForCurrentLevel;

    @Expose
    @SerializedName(value = "performExpForNextLevel")
    public long performExpForNextLevel;

    /**
     * Neither parceled nor compared in equals, so it keeps this 0 unless the JSON supplies a
     * value.
     */
    @Expose
    @SerializedName("isVendor")
    public int isVendor = 0;

    @Expose
    @SerializedName("isAdmin")
    public int isAdmin;

    @Expose
    @SerializedName("frameUrl")
    public String frameUrl;

    @Expose
    @SerializedName("cardFrameUrl")
    public String cardFrameUrl;

    @Expose
    @SerializedName("giftIconUrl")
    public String giftIconUrl;

    @Expose
    @SerializedName("giftBroadCastUrl")
    public String giftBroadCastUrl;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    @Expose
    @SerializedName("country")
    public String country;

    @Expose
    @SerializedName("region")
    public String region;

    /**
     * JSON text of a ProfilePic list, parsed again by getPhotoList on every call.
     */
    @Expose
    @SerializedName("photoList")
    private String photoList;

    @Expose
    @SerializedName("customId")
    private String customId;

    /**
     * Not parceled; equals and toUserCard read it directly.
     */
    @Expose
    @SerializedName("userRole")
    private int userRole;

    /**
     * Stays Integer.MAX_VALUE when the JSON has no vipRemainDays key, and after unparceling,
     * because it is never written to the Parcel.
     */
    @Expose
    @SerializedName("vipRemainDays")
    private int vipRemainDays = Integer.MAX_VALUE;

    @Expose
    @SerializedName("svipRemainDays")
    private int svipRemainDays = Integer.MAX_VALUE;


    /**
     * Unix seconds; the string getters multiply by 1000 before formatting.
     */
    @Expose
    @SerializedName("vipBeginTime")
    private long vipBeginTime;

    @Expose
    @SerializedName("vipEndTime")
    private long vipEndTime;

    @Expose
    @SerializedName("svipBeginTime")
    private long svipBeginTime;

    @Expose
    @SerializedName("svipEndTime")
    private long svipEndTime;

    @Expose
    @SerializedName("guardUid")
    public long guardUid;

    @Expose
    @SerializedName("invisible")
    private int invisible;

    @Expose
    @SerializedName("noble")
    private int noble;

    @Expose
    @SerializedName("newLiveRoomType")
    private int newLiveRoomType;


    /**
     * Gson can build instances through this no-arg constructor, so field initializers such as the
     * MAX_VALUE day counts run before any JSON value is written.
     */
    public UserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, removing or reordering
     * a field in one method without the other shifts every later value. Fields not read here keep
     * their initializers, so vipRemainDays and svipRemainDays come back as Integer.MAX_VALUE and
     * isVendor as 0.
     */
    protected UserInfo(Parcel in) {
        uid = in.readLong();
        nickName = in.readString();
        portraitUrl = in.readString();
        audience = in.readLong();
        location = in.readString();
        coverUrl = in.readString();
        level = in.readLong();
        exp = in.readLong();
        expToNextLevel = in.readLong();
        description = in.readString();
        birthday = in.readString();
        gender = in.readLong();
        tickets = in.readLong();
        spends = in.readLong();
        hometown = in.readString();
        profession = in.readString();
        followed = in.readLong();
        followers = in.readLong();
        relationship = in.readLong();
        streamId = in.readLong();
        recordedStreams = in.readLong();
        balance = in.readLong();
        remainedBeans = in.readLong();
        remainedHQMBeans = in.readLong();
        accumulatedBeans = in.readLong();
        // Each boolean travels as one byte, 1 for true and 0 for false.
        isNicknameUpdated = in.readByte() != 0;
        isCoverUpdated = in.readByte() != 0;
        medalId = in.readInt();
        vDiamonds = in.readLong();
        accumulatedVDiamonds = in.readLong();
        ctime = in.readLong();
        expForCurrentLevel = in.readLong();
        performLevel = in.readInt();
        performExperiences = in.readLong();
        performExpForCurrentLevel = in.readLong();
        performExpForNextLevel = in.readLong();
        isAdmin = in.readInt();
        frameUrl = in.readString();
        cardFrameUrl = in.readString();
        giftIconUrl = in.readString();
        giftBroadCastUrl = in.readString();
        photoList = in.readString();
        customId = in.readString();
        invisible = in.readInt();
    }

    /**
     * Android finds this public static field by the name CREATOR to rebuild UserInfo objects and
     * arrays from a Parcel.
     */
    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    public boolean showBroadcastLevelUI() {
        return this.performLevel != -1;
    }

    public enum NewComerType {CHAT, GIFT, LIVE}

    /**
     * True only inside the first day after registration, and only when SettingsHandler has not yet
     * marked the user old for this type. Example: with ctime 3600 seconds ago, delta is 3600,
     * inside 0..86400, so the result depends on isOldUser alone. The call then marks the user old
     * for this type.
     */
    public boolean isFirst(NewComerType type) {
        boolean result;
        // Milliseconds divided by 1000 give seconds, the unit of ctime. A negative delta, as when
        // the device clock lags the server, yields false.
        final long delta = new Date().getTime() / 1000 - ctime;
        // The class-wide lock joins the check and the mark into one step, so two threads in
        // isFirst at once cannot both read the user as new before either marks it.
        synchronized (UserInfo.class) {
            if (delta >= 0 && delta <= SECONDS_IN_ONE_DAY) {
                result = !SettingsHandler.isOldUser(this, type);
            } else {
                result = false;
            }
            // Runs on both branches, so the mark is stored even when the user is outside the
            // one-day window.
            SettingsHandler.markOldUser(this, type);
        }
        Logger2.d("type=%s, delta=%d, result=%b", type, delta, result);
        return result;
    }

    public Date getBirthday() {
        return DateUtils2.parseDate(birthday, "yyyy-MM-dd");
    }

    public String getBirthdayStr() {
        return birthday;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    /**
     * Returns defaultValue when description is null or empty.
     */
    public String getDescription(String defaultValue) {
        return TextUtils.isEmpty(description) ? defaultValue : description;
    }

    public String getDescription() {
        return description;
    }

    public long getFollowed() {
        return followed;
    }

    /**
     * Adds count, which may be negative, and clamps at zero: followed 1 plus count -3 gives -2,
     * which is stored as 0.
     */
    public void addFollowed(int count) {
        followed += count;
        if (followed < 0) {
            followed = 0;
        }
    }

    public long getFollowers() {
        return followers;
    }

    public Gender getGender() {
        // The long index is narrowed to int before the Gender lookup.
        return Gender.getGenderFromIndex((int) gender);
    }

    public String getHometown() {
        return hometown;
    }

    public long getLevel() {
        return level;
    }

    public long getStreamId() {
        return streamId;
    }

    public String getLocation() {
        return location;
    }

    public String getNickName() {
        // A null or empty nickname is shown as the localized anonymous_nickname string from the
        // multi-language context.
        return TextUtils.isEmpty(nickName) ? StreamingApplication.getMultiLangContext().getString(R.string.anonymous_nickname) : nickName;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getProfession() {
        return profession;
    }

    public Relationship getRelationship() {
        // Any index outside 0 to Relationship.size - 1, such as -1, maps to RELATIONSHIP_SECRET
        // instead of throwing.
        if (relationship >= 0 && relationship < Relationship.size) {
            return Relationship.values()[(int) relationship];
        } else {
            return Relationship.RELATIONSHIP_SECRET;
        }
    }

    public long getSpends() {
        return spends;
    }

    public void setTickets(long tickets) {
        this.tickets = tickets;
    }

    public void setAccumulatedBeans(long accumulatedBeans) {
        this.accumulatedBeans = accumulatedBeans;
    }

    public long getUid() {
        return uid;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setGender(long gender) {
        this.gender = gender;
    }

    public long getAudience() {
        return audience;
    }

    public long getExp() {
        return exp;
    }

    public long getExpToNextLevel() {
        return expToNextLevel;
    }

    public long getBalance() {
        return balance;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }


    public void setBirthday(Date date) {
        // Stored in the same yyyy-MM-dd pattern that getBirthday parses.
        birthday = DateUtils2.formatDate(date, "yyyy-MM-dd");
    }

    public void setBalance(long balance) {
        this.balance = balance;
        // Posted after the field is set, so a subscriber that reads this object sees the new
        // value. This is the only setter here that posts an event, and the event carries the uid.
        EventBus.getDefault().post(new Events.MoneyChangeEvent(Events.MoneyChangeType.blance_changed, uid));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setRelationship(long relationship) {
        this.relationship = relationship;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public long getAccumulatedBeans() {
        return accumulatedBeans;
    }

    public long getRemainedHQMBeans() {
        return remainedHQMBeans;
    }

    public boolean isNicknameUpdated() {
        return isNicknameUpdated;
    }

    public boolean isCoverUpdated() {
        return isCoverUpdated;
    }

    public long getvDiamonds() {
        return vDiamonds;
    }

    public void setvDiamonds(long vDiamonds) {
        this.vDiamonds = vDiamonds;
    }

    public long getAccumulatedVDiamonds() {
        return accumulatedVDiamonds;
    }

    public void setAccumulatedVDiamonds(long accumulatedVDiamonds) {
        this.accumulatedVDiamonds = accumulatedVDiamonds;
    }

    public String getCustomId() {
        return customId;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getVipRemainDays() {
        return vipRemainDays;
    }

    public int getSvipRemainDays() {
        return svipRemainDays;
    }

    public String getVipEndTimeStr() {
        // Seconds times 1000 give the milliseconds that formatMillis takes. The date is shown day
        // first as dd-MM-yyyy, unlike the birthday pattern.
        return DateUtils2.formatMillis(vipEndTime * 1000, "dd-MM-yyyy");
    }

    public String getSVipEndTimeStr() {
        return DateUtils2.formatMillis(svipEndTime * 1000, "dd-MM-yyyy");
    }

    public List<ProfilePic> getPhotoList() {
        // Null or empty text gives the shared immutable empty list, so callers must not add to the
        // result in that case.
        if (TextUtils.isEmpty(photoList)) {
            return Collections.emptyList();
        }
        // The anonymous TypeToken subclass keeps the generic type List<ProfilePic> for Gson, and a
        // new list is built on each call.
        return JsonUtils.listFromJson(photoList, new TypeToken<List<ProfilePic>>() {
        }.getType());
    }

    public String getVipBeginTimeStr() {
        return DateUtils2.formatMillis(vipBeginTime * 1000, "dd-MM-yyyy");
    }

    public String getSVipBeginTimeStr() {
        return DateUtils2.formatMillis(svipBeginTime * 1000, "dd-MM-yyyy");
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    public int getNoble() {
        return noble;
    }

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public int getMedalId() {
        return medalId;
    }

    public int getNewLiveRoomType() {
        return newLiveRoomType;
    }

    @Override
    public int describeContents() {
        // 0 states that the parceled contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(uid);
        dest.writeString(nickName);
        dest.writeString(portraitUrl);
        dest.writeLong(audience);
        dest.writeString(location);
        dest.writeString(coverUrl);
        dest.writeLong(level);
        dest.writeLong(exp);
        dest.writeLong(expToNextLevel);
        dest.writeString(description);
        dest.writeString(birthday);
        dest.writeLong(gender);
        dest.writeLong(tickets);
        dest.writeLong(spends);
        dest.writeString(hometown);
        dest.writeString(profession);
        dest.writeLong(followed);
        dest.writeLong(followers);
        dest.writeLong(relationship);
        dest.writeLong(streamId);
        dest.writeLong(recordedStreams);
        dest.writeLong(balance);
        dest.writeLong(remainedBeans);
        dest.writeLong(remainedHQMBeans);
        dest.writeLong(accumulatedBeans);
        dest.writeByte((byte) (isNicknameUpdated ? 1 : 0));
        dest.writeByte((byte) (isCoverUpdated ? 1 : 0));
        dest.writeInt(medalId);
        dest.writeLong(vDiamonds);
        dest.writeLong(accumulatedVDiamonds);
        dest.writeLong(ctime);
        dest.writeLong(expForCurrentLevel);
        dest.writeInt(performLevel);
        dest.writeLong(performExperiences);
        dest.writeLong(performExpForCurrentLevel);
        dest.writeLong(performExpForNextLevel);
        dest.writeInt(isAdmin);
        dest.writeString(frameUrl);
        dest.writeString(cardFrameUrl);
        dest.writeString(giftIconUrl);
        dest.writeString(giftBroadCastUrl);
        dest.writeString(photoList);
        dest.writeString(customId);
        dest.writeInt(invisible);
    }

    /**
     * Copies a subset of the profile into a new UserCard. nickName is copied raw, so an empty name
     * stays empty instead of taking the anonymous fallback of getNickName.
     */
    public UserCard toUserCard() {
        UserCard userCard = new UserCard();
        userCard.setUid(getUid());
        userCard.setNickName(nickName);
        userCard.setCoverUrl(getCoverUrl());
        userCard.setAudience(getAudience());
        userCard.setGender((int) gender);
        userCard.setHometown(getHometown());
        userCard.setLevel(getLevel());
        userCard.setLocation(getLocation());
        userCard.setPortraitUrl(getPortraitUrl());
        userCard.setIsAdmin(isAdmin);
        userCard.frameUrl = frameUrl;
        userCard.setUserRole(userRole);
        return userCard;
    }

    /**
     * Reports a change when the other object is null or any of the four decoration URLs differs.
     * TextUtils.equals counts two nulls as equal, so null against null is no change.
     */
    public boolean userBorderChanged(UserInfo userInfo) {
        if (userInfo == null)
            return true;
        boolean ret = true;
        if (TextUtils.equals(this.giftIconUrl, userInfo.giftIconUrl) &&
                TextUtils.equals(this.giftBroadCastUrl, userInfo.giftBroadCastUrl) &&
                TextUtils.equals(this.frameUrl, userInfo.frameUrl) &&
                TextUtils.equals(this.cardFrameUrl, userInfo.cardFrameUrl)) {
            ret = false;
        }
        return ret;
    }

    /**
     * Overloads rather than overrides Object.equals, so collections and calls with an Object-typed
     * argument still use identity, and hashCode is untouched. It compares most profile fields by
     * value, but not ctime, invisible, noble or the decoration URLs.
     */
    public boolean equals(UserInfo user) {
        if (user == null) {
            return false;
        }
        if (this == user) {
            return true;
        }

        return this.uid == user.uid
                && TextUtils.equals(this.nickName, user.nickName)
                && TextUtils.equals(this.portraitUrl, user.portraitUrl)
                && TextUtils.equals(this.location, user.location)
                && TextUtils.equals(this.coverUrl, user.coverUrl)
                && TextUtils.equals(this.description, user.description)
                && TextUtils.equals(this.birthday, user.birthday)
                && TextUtils.equals(this.hometown, user.hometown)
                && TextUtils.equals(this.profession, user.profession)
                && TextUtils.equals(this.photoList, user.photoList)
                && TextUtils.equals(this.customId, user.customId)
                && this.audience == user.audience
                && this.level == user.level
                && this.exp == user.exp
                && this.expToNextLevel == user.expToNextLevel
                && this.performLevel == user.performLevel
                && this.performExperiences == user.performExperiences
                && this.gender == user.gender
                && this.tickets == user.tickets
                && this.spends == user.spends
                && this.followed == user.followed
                && this.followers == user.followers
                && this.relationship == user.relationship
                && this.streamId == user.streamId
                && this.recordedStreams == user.recordedStreams
                && this.balance == user.balance
                && this.remainedBeans == user.remainedBeans
                && this.remainedHQMBeans == user.remainedHQMBeans
                && this.accumulatedBeans == user.accumulatedBeans
                && this.isNicknameUpdated == user.isNicknameUpdated
                && this.isCoverUpdated == user.isCoverUpdated
                && this.medalId == user.medalId
                && this.vDiamonds == user.vDiamonds
                && this.accumulatedVDiamonds == user.accumulatedVDiamonds
                && this.isAdmin == user.isAdmin
                && this.userRole == user.userRole
                && this.vipRemainDays == user.vipRemainDays
                && this.svipRemainDays == user.svipRemainDays
                && vipEndTime == user.vipEndTime
                && svipEndTime == user.svipEndTime
                && svipBeginTime == user.svipBeginTime
                && vipBeginTime == user.vipBeginTime;
    }

    /**
     * Builds a new FansBorderInfo from frameUrl and cardFrameUrl on each call.
     */
    public FansBorderInfo getFansBorder() {
        return new FansBorderInfo(frameUrl, cardFrameUrl);
    }
}

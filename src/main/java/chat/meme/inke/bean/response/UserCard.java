/*
 * Gson-mapped profile card of one user, with identity, portrait and cover images, location,
 * audience count, level, contributions, admin and role codes, a frame image, noble and invisible
 * values and a money total. It is both Parcelable and Serializable. The Parcelable path writes and
 * reads seventeen fields in one fixed order through writeToParcel and the protected parcel
 * constructor, and the two must stay matched. getNickName substitutes a localized anonymous name
 * when no name is set.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.schema.Gender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserCard extends FpnnResponse implements Parcelable, Serializable {
    public UserCard() {
    }

    public static final Creator<UserCard> CREATOR = new Creator<UserCard>() {
        @Override
        public UserCard createFromParcel(Parcel source) {
            return new UserCard(source);
        }

        @Override
        public UserCard[] newArray(int size) {
            return new UserCard[size];
        }
    };

    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("audience")
    private long audience;
    @Expose
    @SerializedName("streamUrl")
    private String streamUrl;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("hometown")
    private String hometown;
    @Expose
    @SerializedName("level")
    private long level;
    @Expose
    @SerializedName("contributions")
    public long contributions;
    @Expose
    @SerializedName("desc")
    public String description;
    @Expose
    @SerializedName("isAdmin")
    public int isAdmin;
    /**
     * Filled from the JSON key url1 and carried in the parcel right after isAdmin.
     */
    @Expose
    @SerializedName("url1")
    public String frameUrl;
    @Expose
    @SerializedName("userRole")
    private int userRole;

    @SerializedName("noble")
    private int noble;

    @SerializedName("invisible")
    private int invisible;

    public void setNoble(int noble) {
        this.noble = noble;
    }

    public int getNoble() {
        return noble;
    }

    /**
     * currencySymbol, totalMoney and displayTotal are not written to the parcel, so a UserCard
     * rebuilt from a parcel has null, 0.0 and null here.
     */
    @SerializedName("currencySymbol")
    public String currencySymbol;

    @SerializedName("totalMoney")
    public double totalMoney;

    @SerializedName("displayTotal")
    public String displayTotal;

    public long getAudience() {
        return audience;
    }

    public void setAudience(long audience) {
        this.audience = audience;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Converts the raw int through Gender.getGenderFromIndex; setGender below takes that raw int
     * directly.
     */
    public Gender getGender() {
        return Gender.getGenderFromIndex(gender);
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /**
     * TextUtils.isEmpty is true for null or a zero-length string, so either case yields the
     * anonymous_nickname resource from the multi-language context; a name made only of spaces is
     * returned as it is.
     */
    public String getNickName() {
        if(TextUtils.isEmpty(nickName)) {
            return StreamingApplication.getMultiLangContext()
                    .getString(R.string.anonymous_nickname);
        }
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public void setPortraitUrl(String portraitUrl) {
        this.portraitUrl = portraitUrl;
    }

    public String getStreamUrl() {
        return streamUrl;
    }

    public void setStreamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public long getLevel() {
        return level;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public long getContributions() {
        return contributions;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIsAdmin() {
        return isAdmin;
    }

    public void setIsAdmin(int isAdmin) {
        this.isAdmin = isAdmin;
    }

    public int getUserRole() {
        return userRole;
    }

    public void setUserRole(int userRole) {
        this.userRole = userRole;
    }

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the parcel constructor exactly: for example, gender is the int
     * after coverUrl, and invisible comes before noble, the reverse of their declaration order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nickName);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.location);
        dest.writeLong(this.audience);
        dest.writeString(this.streamUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.gender);
        dest.writeString(this.hometown);
        dest.writeLong(this.level);
        dest.writeLong(this.contributions);
        dest.writeString(this.description);
        dest.writeInt(this.isAdmin);
        dest.writeString(this.frameUrl);
        dest.writeInt(this.userRole);
        dest.writeInt(this.invisible);
        dest.writeInt(this.noble);
    }

    /**
     * Reads the seventeen values in writeToParcel's order; the three money fields keep their
     * defaults.
     */
    protected UserCard(Parcel in) {
        this.uid = in.readLong();
        this.nickName = in.readString();
        this.portraitUrl = in.readString();
        this.location = in.readString();
        this.audience = in.readLong();
        this.streamUrl = in.readString();
        this.coverUrl = in.readString();
        this.gender = in.readInt();
        this.hometown = in.readString();
        this.level = in.readLong();
        this.contributions = in.readLong();
        this.description = in.readString();
        this.isAdmin = in.readInt();
        this.frameUrl = in.readString();
        this.userRole = in.readInt();
        this.invisible = in.readInt();
        this.noble = in.readInt();
    }
}

/*
 * Holds a user's id, gender, avatar, nick and invisible flag, filled from JSON by Gson through the
 * @SerializedName keys and passed between components as a Parcelable. Two users are equal when
 * their uids match, and hashCode is built from the uid alone, so hashed collections treat records
 * with the same uid as one user.
 */
package chat.meme.inke.foundation;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class BaseUser implements Parcelable {

    @SerializedName("uid")
    private long uid;
    @SerializedName("gender")
    private int gender;
    @SerializedName("avatar")
    private String avatar;
    @SerializedName("nick")
    private String nick;
    @SerializedName("invisible")
    private int invisible;

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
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

    public int getInvisible() {
        return invisible;
    }

    public void setInvisible(int invisible) {
        this.invisible = invisible;
    }

    @Override
    public boolean equals(Object obj) {
        // Compares only the uid, so two records with different nicks but the same uid are equal;
        // an object that is not a BaseUser falls back to identity.
        if (obj instanceof BaseUser)
            return ((BaseUser) obj).getUid() == uid;

        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into an int by XOR of its high and low halves; for example, uid 5
        // gives 5.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor exactly, or the
        // fields will be read into the wrong places.
        dest.writeLong(this.uid);
        dest.writeInt(this.gender);
        dest.writeString(this.avatar);
        dest.writeString(this.nick);
        dest.writeInt(this.invisible);
    }

    public BaseUser() {
    }

    protected BaseUser(Parcel in) {
        this.uid = in.readLong();
        this.gender = in.readInt();
        this.avatar = in.readString();
        this.nick = in.readString();
        this.invisible = in.readInt();
    }

    public static final Parcelable.Creator<BaseUser> CREATOR = new Parcelable.Creator<BaseUser>() {
        @Override
        public BaseUser createFromParcel(Parcel source) {
            return new BaseUser(source);
        }

        @Override
        public BaseUser[] newArray(int size) {
            return new BaseUser[size];
        }
    };
}

/*
 * Mutable profile of a PK participant that can be sent between Android components as a Parcelable.
 */
package chat.meme.inke.pk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PkUserInfo implements Parcelable {
    public String nickName;
    public String avatar;
    public long uid;
    public String location;
    public String signature;
    public long level;

    public PkUserInfo(String nickName, String avatar, long uid, String location, String signature, long level) {
        this.nickName = nickName;
        this.avatar = avatar;
        this.uid = uid;
        this.location = location;
        this.signature = signature;
        this.level = level;
    }

    /**
     * Reads in the same order writeToParcel writes: nickName, avatar, uid, location, signature,
     * level. Changing one side without the other shifts every later field.
     */
    protected PkUserInfo(Parcel in) {
        nickName = in.readString();
        avatar = in.readString();
        uid = in.readLong();
        location = in.readString();
        signature = in.readString();
        level = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(nickName);
        dest.writeString(avatar);
        dest.writeLong(uid);
        dest.writeString(location);
        dest.writeString(signature);
        dest.writeLong(level);
    }

    /**
     * Static factory that the Parcelable machinery uses to rebuild instances and arrays of this
     * class.
     */
    public static final Creator<PkUserInfo> CREATOR = new Creator<PkUserInfo>() {
        @Override
        public PkUserInfo createFromParcel(Parcel in) {
            return new PkUserInfo(in);
        }

        @Override
        public PkUserInfo[] newArray(int size) {
            return new PkUserInfo[size];
        }
    };
}

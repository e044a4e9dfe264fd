/*
 * A quiz user's portrait and nickname, made Parcelable so it can be nested inside HQData.
 */
package chat.meme.inke.hq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 用户
 */
public class HQUser implements Parcelable {
    /**
     * 用户头像
     */
    @Expose @SerializedName("portrait")
    public String portrait;
    /**
     * 用户昵称
     */
    @Expose @SerializedName("nick")
    public String nick;


    /**
     * Writes nick before portrait, the reverse of declaration order. The Parcel constructor reads
     * in this same order, and the two must change together or the fields swap.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nick);
        dest.writeString(this.portrait);
    }

    public HQUser() {
    }

    protected HQUser(Parcel in) {
        this.nick = in.readString();
        this.portrait = in.readString();
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HQUser> CREATOR = new Parcelable.Creator<HQUser>() {
        @Override public HQUser createFromParcel(Parcel source) {return new HQUser(source);}

        @Override public HQUser[] newArray(int size) {return new HQUser[size];}
    };
}

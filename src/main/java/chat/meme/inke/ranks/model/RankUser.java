/*
 * Holds one ranked user's entry in a rank chart, filled by Gson from the JSON keys in each
 * @SerializedName and passed between Android components as a Parcelable. Besides plain accessors,
 * it holds money fields (totalMoney, currencySymbol, displayTotal) next to the rank, level and
 * score. The Parcel constructor and writeToParcel must handle the same fields in the same order,
 * because a Parcel is read back strictly in the order it was written.
 */
package chat.meme.inke.ranks.model;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.foundation.BaseUser;

import com.google.gson.annotations.SerializedName;

public class RankUser extends BaseUser implements Parcelable {

    /**
     * Position in the chart, as sent by the server.
     */
    @SerializedName("rank")
    private int rank;
    @SerializedName("level")
    private long level;
    @SerializedName("score")
    private long score;
    @SerializedName("followed")
    private boolean followed;
    @SerializedName("online")
    private boolean online;
    @SerializedName("hometown")
    private String hometown;
    @SerializedName("description")
    private String description;
    @SerializedName("performerLv")
    private int performerLv;

    @SerializedName("totalMoney")
    private double totalMoney;
    @SerializedName("currencySymbol")
    private String currencySymbol;
    @SerializedName("displayTotal")
    private String displayTotal;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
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

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }

    public String getHometown() {
        return hometown;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getPerformerLv() {
        return performerLv;
    }

    public void setPerformerLv(int performerLv) {
        this.performerLv = performerLv;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public String getDisplayTotal() {
        return displayTotal;
    }

    public void setDisplayTotal(String displayTotal) {
        this.displayTotal = displayTotal;
    }

    /**
     * The score as the server formatted it for display (money charts); the same as displayTotal.
     */
    public String getFormattedScore() {
        return displayTotal;
    }

    public RankUser() {
    }

    protected RankUser(Parcel in) {
        this.rank = in.readInt();
        this.level = in.readLong();
        this.score = in.readLong();
        // Booleans travel as one byte each: true is written as 1 and read back as 1 != 0, which is
        // true; any non-zero byte reads as true.
        this.followed = in.readByte() != 0;
        this.online = in.readByte() != 0;
        // Parcel.readString returns null for a string written as null, so a null hometown or
        // description round-trips as null.
        this.hometown = in.readString();
        this.description = in.readString();
        this.performerLv = in.readInt();
        this.totalMoney = in.readDouble();
        this.currencySymbol = in.readString();
        this.displayTotal = in.readString();
    }

    /**
     * Android looks for a static field with exactly the name CREATOR to rebuild RankUser objects
     * and arrays from a Parcel.
     */
    public static final Parcelable.Creator<RankUser> CREATOR = new Parcelable.Creator<RankUser>() {
        public RankUser createFromParcel(Parcel source) {
            return new RankUser(source);
        }

        // Returns an array of nulls of the requested size, as the Parcelable contract expects.
        public RankUser[] newArray(int size) {
            return new RankUser[size];
        }
    };

    /**
     * Zero means the parceled contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields declared in this class in the order the Parcel constructor reads them.
     * Adding a field means adding it at the same position in both methods, or every later field is
     * read from the wrong bytes.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rank);
        dest.writeLong(this.level);
        dest.writeLong(this.score);
        dest.writeByte((byte) (this.followed ? 1 : 0));
        dest.writeByte((byte) (this.online ? 1 : 0));
        dest.writeString(this.hometown);
        dest.writeString(this.description);
        dest.writeInt(this.performerLv);
        dest.writeDouble(this.totalMoney);
        dest.writeString(this.currencySymbol);
        dest.writeString(this.displayTotal);
    }
}

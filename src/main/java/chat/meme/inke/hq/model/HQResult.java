/*
 * Per-option answer counts for a question, keyed A, B and C in JSON like HQItemOptions, so the
 * same key selects both an option's text and its count.
 */
package chat.meme.inke.hq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 问答结果统计
 */
public class HQResult implements Parcelable {
    /**
     * A答案统计数量
     */
    @Expose @SerializedName("A")
    public int firstCount;
    /**
     * B答案统计数量
     */
    @SerializedName("B")
    @Expose public int secondCount;
    /**
     * C答案统计数量
     */
    @SerializedName("C")
    @Expose public int thirdCount;


    public HQResult() {
    }


    /**
     * Unknown keys, lowercase keys and null return 0, so a caller cannot tell an unknown key from
     * an option nobody picked.
     */
    public int getCount(String key) {
        if ("A".equals(key)) {
            return firstCount;
        }
        if ("B".equals(key)) {
            return secondCount;
        }
        if ("C".equals(key)) {
            return thirdCount;
        }
        return 0;
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.firstCount);
        dest.writeInt(this.secondCount);
        dest.writeInt(this.thirdCount);
    }

    /**
     * Reads the three counts back in the order A, B, C that writeToParcel wrote them.
     */
    protected HQResult(Parcel in) {
        this.firstCount = in.readInt();
        this.secondCount = in.readInt();
        this.thirdCount = in.readInt();
    }

    public static final Parcelable.Creator<HQResult> CREATOR = new Parcelable.Creator<HQResult>() {
        @Override public HQResult createFromParcel(Parcel source) {return new HQResult(source);}

        @Override public HQResult[] newArray(int size) {return new HQResult[size];}
    };
}

/*
 * Holds the three answer option texts, keyed A, B and C in JSON, and parcels them in that order.
 */
package chat.meme.inke.hq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 问答答题选项
 */
public class HQItemOptions implements Parcelable {
    /**
     * A选项
     */
    @Expose @SerializedName("A")
    public String optionA;
    /**
     * B选项
     */
    @Expose @SerializedName("B")
    public String optionB;
    /**
     * C选项
     */
    @Expose @SerializedName("C")
    public String optionC;


    /**
     * Keys must match exactly, case included. "B" returns optionB, while "b", null or "D" return
     * an empty string. A matching key can still return null if that option was never set.
     */
    public String getOption(String key) {
        if ("A".equals(key)) {
            return this.optionA;
        }
        if ("B".equals(key)) {
            return this.optionB;
        }
        if ("C".equals(key)) {
            return this.optionC;
        }
        return "";
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.optionA);
        dest.writeString(this.optionB);
        dest.writeString(this.optionC);
    }

    public HQItemOptions() {
    }

    /**
     * Reads A, B and C in the same order writeToParcel wrote them; changing one side alone swaps
     * the option texts.
     */
    protected HQItemOptions(Parcel in) {
        this.optionA = in.readString();
        this.optionB = in.readString();
        this.optionC = in.readString();
    }

    public static final Parcelable.Creator<HQItemOptions> CREATOR = new Parcelable.Creator<HQItemOptions>() {
        @Override public HQItemOptions createFromParcel(Parcel source) {return new HQItemOptions(source);}

        @Override public HQItemOptions[] newArray(int size) {return new HQItemOptions[size];}
    };
}

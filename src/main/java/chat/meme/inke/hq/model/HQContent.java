/*
 * A quiz question's text and its answer options, made Parcelable so HQData can nest it with
 * writeParcelable.
 */
package chat.meme.inke.hq.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 问答题目类
 */
public class HQContent implements Parcelable {
    /**
     * 问答题目
     */
    @Expose @SerializedName("question")
    public String question;
    /**
     * 问答题目答案项
     */
    @Expose @SerializedName("answers")
    public HQItemOptions options;


    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.question);
        dest.writeParcelable(this.options, flags);
    }

    public HQContent() {}

    /**
     * Reads question and then options, mirroring writeToParcel. options is read with the
     * HQItemOptions class loader so the nested parcelable can be rebuilt, and it comes back null
     * if null was written.
     */
    protected HQContent(Parcel in) {
        this.question = in.readString();
        this.options = in.readParcelable(HQItemOptions.class.getClassLoader());
    }

    @Override public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<HQContent> CREATOR = new Parcelable.Creator<HQContent>() {
        @Override public HQContent createFromParcel(Parcel source) { return new HQContent(source);}

        @Override public HQContent[] newArray(int size) { return new HQContent[size];}
    };
}

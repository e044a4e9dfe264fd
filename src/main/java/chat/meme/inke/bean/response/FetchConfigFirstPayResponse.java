/*
 * Holds a first-pay configuration record that Gson fills from JSON and that Android can pass
 * between components as a Parcelable. The Parcel constructor and writeToParcel must handle the
 * same ten fields in the same order with the same types, because a Parcel carries no field names.
 * Only disabled and valid can be changed after construction. Everything else is read through
 * getters. toString renders the current field values as JSON through JsonUtils.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigFirstPayResponse implements Parcelable {
    /**
     * Android finds this static CREATOR field to rebuild instances from a Parcel. createFromParcel
     * hands the Parcel straight to the protected constructor, and newArray only allocates an empty
     * array.
     */
    public static final Creator<FetchConfigFirstPayResponse> CREATOR = new Creator<FetchConfigFirstPayResponse>() {
        @Override
        public FetchConfigFirstPayResponse createFromParcel(Parcel in) {
            return new FetchConfigFirstPayResponse(in);
        }

        @Override
        public FetchConfigFirstPayResponse[] newArray(int size) {
            return new FetchConfigFirstPayResponse[size];
        }
    };

    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;
    @Expose
    @SerializedName("disabled")
    private boolean disabled;

    /**
     * The JSON key firstStyle lands in longTitle and secondStyle lands in shortTitle, so the Java
     * names do not match the wire names.
     */
    @Expose
    @SerializedName("firstStyle")
    private String longTitle;
    @Expose
    @SerializedName("secondStyle")
    private String shortTitle;
    @Expose
    @SerializedName("valid")
    private boolean valid;

    @Expose
    @SerializedName("bonus")
    private String bonus;
    @Expose
    @SerializedName("bonusUrl")
    private String bonusUrl;
    @Expose
    @SerializedName("bonusTitle")
    private String bonusTitle;
    @Expose
    @SerializedName("bonusSubTitle")
    private String bonusSubTitle;

    /**
     * Reads the values back in exactly the order writeToParcel wrote them. A field added, removed
     * or moved in only one of the two methods shifts every later read onto the wrong bytes.
     */
    protected FetchConfigFirstPayResponse(Parcel in) {
        this.content = in.readString();
        this.timestamp = in.readLong();
        // Any nonzero byte reads as true, which matches the 1/0 encoding used when writing.
        this.disabled = in.readByte() != 0;
        this.longTitle = in.readString();
        this.shortTitle = in.readString();
        this.valid = in.readByte() != 0;
        this.bonus = in.readString();
        this.bonusUrl = in.readString();
        this.bonusTitle = in.readString();
        this.bonusSubTitle = in.readString();
    }

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }

    public boolean isValid() {
        return valid;
    }

    public String getBonus() {
        return bonus;
    }

    public String getBonusUrl() {
        return bonusUrl;
    }

    public String getBonusTitle() {
        return bonusTitle;
    }

    public String getBonusSubTitle() {
        return bonusSubTitle;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor, which is the only special content
        // the Parcelable flags describe.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.timestamp);
        // A Parcel here stores each boolean as a single byte: 1 for true and 0 for false.
        dest.writeByte(this.disabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.longTitle);
        dest.writeString(this.shortTitle);
        dest.writeByte(this.valid ? (byte) 1 : (byte) 0);
        dest.writeString(this.bonus);
        dest.writeString(this.bonusUrl);
        dest.writeString(this.bonusTitle);
        dest.writeString(this.bonusSubTitle);
    }
}

/*
 * Carries a small-charge configuration: content, a time value, an enabled flag, a start and end
 * time, an amount and a product id. Gson fills it from JSON, and it can cross Android component
 * boundaries as a Parcelable. The Parcel constructor and writeToParcel must keep the same
 * seven-field order and types, and no setters exist. toString renders the fields as JSON.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchSmallChargeResponse implements Parcelable {
    public static final Creator<FetchSmallChargeResponse> CREATOR = new Creator<FetchSmallChargeResponse>() {
        @Override
        public FetchSmallChargeResponse createFromParcel(Parcel in) {
            return new FetchSmallChargeResponse(in);
        }

        @Override
        public FetchSmallChargeResponse[] newArray(int size) {
            return new FetchSmallChargeResponse[size];
        }
    };

    @Expose
    @SerializedName("content")
    private String content;
    /**
     * This field is keyed "time" on the wire, unlike the "timestamp" key used by the sibling
     * config responses.
     */
    @Expose
    @SerializedName("time")
    private long time;

    @Expose
    @SerializedName("enabled")
    private boolean enabled;
    @Expose
    @SerializedName("startTime")
    private long startTime;
    @Expose
    @SerializedName("endTime")
    private long endTime;

    /**
     * The amount is held as a double, so it is parcelled with readDouble and writeDouble rather
     * than as a string.
     */
    @Expose
    @SerializedName("amount")
    private double amount;
    @Expose
    @SerializedName("productId")
    private String productId;

    /**
     * The reads must mirror writeToParcel exactly: string, long, byte, long, long, double, string.
     * A mismatch shifts every following value.
     */
    protected FetchSmallChargeResponse(Parcel in) {
        this.content = in.readString();
        this.time = in.readLong();
        this.enabled = in.readByte() != 0;
        this.startTime = in.readLong();
        this.endTime = in.readLong();
        this.amount = in.readDouble();
        this.productId = in.readString();
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public double getAmount() {
        return amount;
    }

    public String getProductId() {
        return productId;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeLong(this.time);
        // enabled is written as one byte, 1 or 0, and the constructor reads any nonzero byte as
        // true.
        dest.writeByte(this.enabled ? (byte) 1 : (byte) 0);
        dest.writeLong(this.startTime);
        dest.writeLong(this.endTime);
        dest.writeDouble(this.amount);
        dest.writeString(this.productId);
    }
}

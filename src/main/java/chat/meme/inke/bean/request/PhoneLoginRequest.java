/*
 * Phone-number login request with a fixed "mobile" type, the dialling code as text, the
 * verification code, the locale country, the app channel and a sequence id. It extends
 * FpnnResponse even though it is a request. It is Parcelable so it can be passed between Android
 * components.
 */
package chat.meme.inke.bean.request;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.bean.response.FpnnResponse;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.LocaleUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneLoginRequest extends FpnnResponse implements Parcelable {
    @Expose
    @SerializedName(value = "type")
    private final String type = "mobile";

    @Expose
    @SerializedName("number")
    private final String number;

    /**
     * Dialling code of the phone number. This is separate from countryCode below, which comes from
     * the locale.
     */
    @Expose
    @SerializedName("countryCode")
    private final String phoneCountryCode;

    @Expose
    @SerializedName("verifyCode")
    private final String verifyCode;

    @Expose
    @SerializedName("country")
    private final String countryCode;

    @Expose
    @SerializedName("channel")
    private int channel;

    // 一次性验证码绑定的验证码序号
    @Expose
    @SerializedName("seqId")
    private String seqId;

    /**
     * Restores the six parcelled fields. The final fields must all be assigned here, and type
     * keeps its constant value without being read from the parcel.
     */
    protected PhoneLoginRequest(Parcel in) {
        number = in.readString();
        phoneCountryCode = in.readString();
        verifyCode = in.readString();
        countryCode = in.readString();
        channel = in.readInt();
        seqId = in.readString();
    }

    public PhoneLoginRequest(String number, long countryCode, String verifyCode, String seqId) {
        this.number = number;
        // The numeric dialling code is sent as text; 86 becomes "86".
        this.phoneCountryCode = Long.toString(countryCode);
        this.verifyCode = verifyCode;
        // The country comes from the current locale, not from the dialling code.
        this.countryCode = LocaleUtils.getCountryCode();
        this.channel = AppUtils.getChannel();
        this.seqId = seqId;
    }

    public String getPhoneCountryCode() {
        return phoneCountryCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getNumber() {
        return number;
    }

    public String getSeqId() {
        return seqId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor field for field, or values are read
        // into the wrong fields.
        dest.writeString(this.number);
        dest.writeString(this.phoneCountryCode);
        dest.writeString(this.verifyCode);
        dest.writeString(this.countryCode);
        dest.writeInt(this.channel);
        dest.writeString(this.seqId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhoneLoginRequest> CREATOR = new Creator<PhoneLoginRequest>() {
        @Override
        public PhoneLoginRequest createFromParcel(Parcel in) {
            return new PhoneLoginRequest(in);
        }

        @Override
        public PhoneLoginRequest[] newArray(int size) {
            return new PhoneLoginRequest[size];
        }
    };

}

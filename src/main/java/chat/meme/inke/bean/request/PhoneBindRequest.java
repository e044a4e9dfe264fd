/*
 * Request to bind a phone number. The country code and number are stored as given, without checks,
 * and cannot change after construction.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhoneBindRequest extends SecureParams {
    @Expose
    @SerializedName("number")
    private final String number;

    @Expose
    @SerializedName("countryCode")
    private final String phoneCountryCode;

    public PhoneBindRequest(String countryCode, String number) {
        this.number = number;
        this.phoneCountryCode = countryCode;

    }
}

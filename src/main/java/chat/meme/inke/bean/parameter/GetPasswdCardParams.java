package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Redeems a password card by its code.
 */
public class GetPasswdCardParams extends SecureParams {
    @Expose
    @SerializedName("code")
    public String code;

    public GetPasswdCardParams(String code) {
        this.code = code;
    }
}

package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Result of redeeming a password card: code 0 is success, with the number of items granted.
 */
public class GetPasswdCardResp {
    @Expose
    @SerializedName("code")
    public long code;

    @Expose
    @SerializedName("number")
    public long number;
}

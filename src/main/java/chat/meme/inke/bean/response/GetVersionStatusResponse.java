package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Whether a feature is switched on for this app version (status 1 is open).
 */
public class GetVersionStatusResponse extends FpnnResponse {
    @Expose
    @SerializedName("status")
    public int status;

    public int getStatus() {
        return status;
    }
}

/*
 * Request parameters for a banner list: a caller-supplied timestamp added to the fields inherited
 * from SecureParams.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BannerListParams extends SecureParams {
    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    public BannerListParams(long timestamp) {
        this.timestamp = timestamp;
    }
}

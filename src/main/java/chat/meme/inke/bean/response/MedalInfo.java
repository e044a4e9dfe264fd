package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A medal's images: the large header image and the small icon.
 */
public class MedalInfo extends FpnnResponse {
    @Expose
    @SerializedName("header_url")
    private String header_url;

    @Expose
    @SerializedName("icon_url")
    private String icon_url;

    public String getHeader_url() {
        return header_url;
    }

    public String getIcon_url() {
        return icon_url;
    }
}

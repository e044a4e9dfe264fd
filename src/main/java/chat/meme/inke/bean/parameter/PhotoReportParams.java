package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Reports a photo; uid is the reporting user.
 */
public class PhotoReportParams {
    @Expose
    @SerializedName("uid")
    public long uid;

    public PhotoReportParams(long uid) {
        this.uid = uid;
    }
}

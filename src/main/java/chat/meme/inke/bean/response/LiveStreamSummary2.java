package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * REST form of a finished stream's summary: the LiveStreamSummary rides in "data".
 */
public class LiveStreamSummary2 extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    public LiveStreamSummary data;
}

package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * REST form of a stream feed page: the StreamFeedList rides in "data".
 */
public class StreamFeedList2 extends JavaBaseResponse {
    @Expose
    @SerializedName("data")
    private StreamFeedList data;

    public StreamFeedList getList() {
        return data;
    }
}

/*
 * Gson-mapped pair of stream ids, current and latest, read through getters; a key missing from the
 * JSON leaves its id at 0.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LatestLiveStreamResponse extends FpnnResponse {

    @Expose
    @SerializedName("currentStreamId")
    private long currentStreamId;

    @Expose
    @SerializedName("latestStreamId")
    private long latestStreamId;

    public long getLatestStreamId() {
        return latestStreamId;
    }

    public long getCurrentStreamId() {
        return currentStreamId;
    }

}

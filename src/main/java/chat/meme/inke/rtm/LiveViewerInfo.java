/*
 * Gson-mapped viewer count for one live room, read through two getters.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveViewerInfo {
    @Expose
    @SerializedName("liveId")
    private long liveId;

    @Expose
    @SerializedName("viewerCount")
    private long viewerCount;

    public long getLiveId() {
        return liveId;
    }

    public long getViewerCount() {
        return viewerCount;
    }
}

/*
 * Holds a Gson-mapped configuration payload: a content string and its timestamp, both read-only
 * once deserialized.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FetchConfigResponse {
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("timestamp")
    private long timestamp;

    public String getContent() {
        return content;
    }

    public long getTimestamp() {
        return timestamp;
    }
}

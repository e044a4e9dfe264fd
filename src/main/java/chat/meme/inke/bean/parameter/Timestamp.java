/*
 * Wraps one timestamp as secure request parameters; setTimestamp lets the same instance be reused
 * with a new value.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Timestamp extends SecureParams {

    @Expose
    @SerializedName(value = "timestamp")
    private long timestamp;

    public Timestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}

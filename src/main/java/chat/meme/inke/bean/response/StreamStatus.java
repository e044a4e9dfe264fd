/*
 * Gson-mapped status reply with an error code, a message and an optional data block holding a
 * disabled flag, a reason code and a remaining notification count. The isDisabled,
 * getDisabledReason and getLeftCount accessors read through the data block and fall back to false,
 * 0 and 0 when the response carried no data, while getStatusData returns the block itself, which
 * may be null.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamStatus{

    /**
     * Non-static inner class whose protected fields are read only through the outer class's
     * accessors.
     */
    public class StatusData {
        @Expose
        @SerializedName("disabled")
        protected boolean disabled;

        @Expose
        @SerializedName("disabled_reason")
        protected int disabledReason;

        @Expose
        @SerializedName("num_notification_left")
        protected long leftCount;
    }

    @Expose
    @SerializedName("errorCode")
    private long errorCode;

    @Expose
    @SerializedName("message")
    private String message;

    @Expose
    @SerializedName("data")
    private StatusData statusData;

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public boolean isDisabled () {
        if (statusData == null) {
            return false;
        }

        return statusData.disabled;
    }

    public int getDisabledReason () {
        if (statusData == null) {
            return 0;
        }

        return statusData.disabledReason;
    }

    public long getLeftCount () {
        if (statusData == null) {
            return 0;
        }

        return statusData.leftCount;
    }

    public StatusData getStatusData() {
        return statusData;
    }
}

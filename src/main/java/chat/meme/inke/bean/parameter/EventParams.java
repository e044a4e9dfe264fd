package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * An app event reported to the server (e.g. a share that earns a reward) with its details.
 */
public class EventParams extends SecureParams {
    @Expose
    @SerializedName("event")
    public String event;

    @Expose
    @SerializedName("data")
    public EventData data;

    public EventParams(String event, EventData data) {
        this.event = event;
        this.data = data;
    }

    /**
     * The stream the event happened in and the name of the target (e.g. the share channel).
     */
    public static class EventData {
        @Expose
        @SerializedName("streamId")
        public long streamId;

        @Expose
        @SerializedName("name")
        public String name;

        public EventData(long streamId, String name) {
            this.streamId = streamId;
            this.name = name;
        }
    }
}

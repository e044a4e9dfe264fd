/*
 * Secure request whose only own field is the stream id, sent under the key "streamId".
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Request naming one stream.
 */
public class StreamId extends SecureParams {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    public StreamId(long streamId) {
        this.streamId = streamId;
    }
}

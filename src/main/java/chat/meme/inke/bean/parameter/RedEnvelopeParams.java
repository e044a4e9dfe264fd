/*
 * Plain body naming a red-envelope event by stream, performer and asking client; it does not
 * extend SecureParams, and its three ids are set once in the constructor with no checks.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Names a stream's red-envelope event: stream, performer and the client asking.
 */
public class RedEnvelopeParams {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("performerId")
    public long performerId;

    @Expose
    @SerializedName("clientId")
    public long clientId;

    public RedEnvelopeParams(long streamId, long performerId, long clientId) {
        this.streamId = streamId;
        this.performerId = performerId;
        this.clientId = clientId;
    }
}

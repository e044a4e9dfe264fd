/*
 * Request body carrying batchId and region from the caller, plus the current stream id captured
 * from RtmHandler when it is constructed. A later stream change does not update a request that
 * already exists.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamRequest {
    @Expose
    @SerializedName("streamId")
    public String streamId;
    @Expose
    @SerializedName("region")
    public String region;
    @Expose
    @SerializedName("batchId")
    public String batchId;

    public StreamRequest(final String batchId, final String region) {
        this.batchId = batchId;
        this.region = region;
        streamId = String.valueOf(RtmHandler.getCurrentStreamId());
    }
}

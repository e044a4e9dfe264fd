/*
 * Request body for the grab call. region comes from the caller, and streamId is read from
 * RtmHandler's current stream at construction and stored as text.
 */
package chat.meme.inke.monster.activity;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RegionRequest {
    @Expose
    @SerializedName("streamId")
    public String streamId;
    @Expose
    @SerializedName("region")
    public String region;

    public RegionRequest(final String region) {
        this.region = region;
        this.streamId = String.valueOf(RtmHandler.getCurrentStreamId());
    }
}

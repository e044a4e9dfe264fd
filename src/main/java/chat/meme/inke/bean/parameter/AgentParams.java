/*
 * Request parameters naming an agent by user id. They also carry the stream id that RtmHandler
 * reports as current, on top of the session, channel and language fields from SecureParams.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentParams extends SecureParams {
    @Expose
    @SerializedName("agentUid")
    private long agentUid;

    @Expose
    @SerializedName("streamId")
    private long streamId;

    public AgentParams(long uid) {
        agentUid = uid;
        // Captured once here, so the object keeps this stream id even if the current stream
        // changes before it is sent.
        streamId = RtmHandler.getCurrentStreamId();
    }
}

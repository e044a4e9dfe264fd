/*
 * Request parameters for changing the room topic, tagged with the stream id that is current at
 * construction.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ChatTopicParams extends SecureParams {

    @Expose
    @SerializedName("topic")
    public long topic;

    @SerializedName("streamId")
    @Expose
    public long streamId;

    public ChatTopicParams(long topic) {
        this.topic = topic;
        // The stream id is captured once here, so a later stream switch does not update a request
        // already built.
        this.streamId = RtmHandler.getCurrentStreamId();
    }
}

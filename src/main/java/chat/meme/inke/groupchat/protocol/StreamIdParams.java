/*
 * Request parameters carrying only the stream id, read from RtmHandler each time an instance is
 * created.
 */
package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamIdParams extends SecureParams {
    @SerializedName("streamId")
    @Expose
    public long streamId = RtmHandler.getCurrentStreamId();
}

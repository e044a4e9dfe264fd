/*
 * Request body whose single field is the stream id, captured from RtmHandler at construction time.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamParams extends SecureParams {
    @SerializedName("streamId")
    @Expose
    public long streamId = RtmHandler.getCurrentStreamId();
}

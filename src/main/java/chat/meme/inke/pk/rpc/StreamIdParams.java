/*
 * Request body carrying only the current stream id, read from RtmHandler once when the object is
 * created.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamIdParams extends SecureParams {
    @SerializedName("streamId")
    @Expose
    public long streamId = RtmHandler.getCurrentStreamId();
}

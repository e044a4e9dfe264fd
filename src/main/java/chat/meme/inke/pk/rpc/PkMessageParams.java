/*
 * Request body sending a text message for the current stream. The stream id is captured from
 * RtmHandler at construction, and the text is stored as passed in.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkMessageParams extends SecureParams {

    @SerializedName("streamId")
    @Expose
    public long streamId = RtmHandler.getCurrentStreamId();

    @SerializedName("msg")
    @Expose
    public String msg;

    public PkMessageParams(String msg) {
        this.msg = msg;
    }
}

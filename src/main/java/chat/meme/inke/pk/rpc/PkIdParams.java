/*
 * Request body naming a PK by pkId, together with the stream id read from RtmHandler when the
 * object is created.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkIdParams extends SecureParams {
    @SerializedName("pkId")
    @Expose
    public long pkId;

    @SerializedName("streamId")
    @Expose
    public long streamId = RtmHandler.getCurrentStreamId();
}

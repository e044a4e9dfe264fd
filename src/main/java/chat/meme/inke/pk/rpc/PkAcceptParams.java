/*
 * Request body for answering a PK invitation. It carries the opponent's uid and stream id, the
 * current stream id, and the answer as 1 for accept or 0 for decline.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkAcceptParams extends SecureParams {
    public static final int PROTOCOL_CODE = 100023;
    @SerializedName("oppUid")
    @Expose
    public long oppUid;
    @SerializedName("streamId")
    @Expose
    public long streamId = RtmHandler.getCurrentStreamId();
    @SerializedName("oppStreamId")
    @Expose
    public long oppStreamId;

    @SerializedName("accept")
    @Expose
    public int accept;


    public PkAcceptParams(boolean accept) {
        this.accept = accept ? 1 : 0;
    }
}

/*
 * Parameters for starting a PK match from the stream that is current at construction. A positive
 * friend id selects friend mode with that uid; zero or a negative id selects random mode and
 * leaves uid at 0.
 */
package chat.meme.inke.bean.parameter;

import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartPKParams extends SecureParams {
    @Expose
    @SerializedName(value = "uid")
    public long uid;

    @Expose
    @SerializedName(value = "mode")
    public int mode;

    @Expose
    @SerializedName(value = "streamId")
    public long streamId;

    public final int PK_MODE_RANDOM = 0;
    public final int PK_MODE_FRIEND = 1;

    public StartPKParams(long frindId) {
        streamId = RtmHandler.getCurrentStreamId();
        if (frindId <= 0) {
            this.mode = PK_MODE_RANDOM;
        } else {
            this.uid = frindId;
            this.mode = PK_MODE_FRIEND;
        }
    }

}

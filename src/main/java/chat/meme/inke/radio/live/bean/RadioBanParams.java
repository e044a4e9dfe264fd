/*
 * Request parameters that pair RtmHandler's current stream id, read when the object is built, with
 * the isBanned value given to the constructor.
 */
package chat.meme.inke.radio.live.bean;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.SerializedName;

public class RadioBanParams extends SecureParams {

    public RadioBanParams(int isBanned) {
        this.isBanned = isBanned;
    }

    @SerializedName("streamId")
    public long streamId = RtmHandler.getCurrentStreamId();

    @SerializedName("isBanned")
    public int isBanned;
}

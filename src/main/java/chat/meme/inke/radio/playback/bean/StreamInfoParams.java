/*
 * Request parameters naming one stream by its numeric id, placed by Gson under the JSON key
 * streamId on top of the SecureParams base.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamInfoParams extends SecureParams {

    @Expose
    @SerializedName(value = "streamId")
    public long streamId;

    public StreamInfoParams(long streamId) {
        this.streamId = streamId;
    }
}

/*
 * Request parameters that carry several stream ids, placed by Gson's serialized-name mapping under
 * the JSON key streamIds on top of the SecureParams base.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamIdsParams extends SecureParams {

    @Expose
    @SerializedName(value = "streamIds")
    public Object[] streamIds;

    public StreamIdsParams(Object[] streamIds) {
        this.streamIds = streamIds;
    }
}

/*
 * Request parameters carrying only a stream id, which Gson writes under the key streamId.
 */
package chat.meme.inke.radio.live.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class RadioStreamParams extends SecureParams {

    @SerializedName("streamId")
    public long streamId;
}

/*
 * Request parameters for one page of a performer's streams: the caller supplies performer and
 * offset, and count stays at DEFAULT_COUNT (10) unless it is changed after construction.
 */
package chat.meme.inke.radio.playback.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StreamListParams extends SecureParams {

    public static final int DEFAULT_COUNT = 10;

    @Expose
    @SerializedName(value = "performer")
    public long performer;

    @Expose
    @SerializedName(value = "count")
    public int count = DEFAULT_COUNT;

    @Expose
    @SerializedName(value = "offset")
    public long offset;

    public StreamListParams(long performer, long offset) {
        this.performer = performer;
        this.offset = offset;
    }
}

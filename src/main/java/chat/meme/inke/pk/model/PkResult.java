package chat.meme.inke.pk.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The end of a PK: the stream it is told to, the result (PkResultEnum values) and the winner.
 */
public class PkResult {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("result")
    public int result;

    @Expose
    @SerializedName("winnerUid")
    public long winnerUid;
}

/*
 * Request parameters for guard queries, serialized by Gson with the given JSON names. Only @Expose
 * fields are written, alongside whatever SecureParams contributes.
 */
package chat.meme.inke.knight;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuardQueryParams2 extends SecureParams {
    @SerializedName("guardDiamond")
    @Expose
    public long guardDiamond;

    @SerializedName("curGuardUid")
    @Expose
    public long curGuardUid;

    @SerializedName("guardedUid")
    @Expose
    public long guardedUid;

    @SerializedName("streamId")
    @Expose
    public long streamId;
}

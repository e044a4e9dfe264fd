/*
 * Request body that sends a single integer block state under the key "blockStat".
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkBlockParams extends SecureParams {
    @SerializedName("blockStat")
    @Expose
    public int blockStat;

    public PkBlockParams(int blockStat) {
        this.blockStat = blockStat;
    }
}

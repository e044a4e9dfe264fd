/*
 * Response holding a blocked flag. isBlocked is true only for 1, so 0 or a missing field reads as
 * not blocked.
 */
package chat.meme.inke.pk.rpc;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PkBlockedResponse extends FpnnResponse {
    @SerializedName("blocked")
    @Expose
    public int blocked;

    public boolean isBlocked() {
        return blocked == 1;
    }
}

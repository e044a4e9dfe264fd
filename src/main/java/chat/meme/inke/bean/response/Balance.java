package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Coin balance after a query or a deposit, with the number of deposits the user has made.
 */
public class Balance extends FpnnResponse {
    @Expose
    @SerializedName("balance")
    public long balance;

    @Expose
    @SerializedName("depositCount")
    public long depositCount;

    public long getDepositCount() {
        return depositCount;
    }
}

package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One page of free-coin transactions and the offset of the next page.
 */
public class TransactionResponse extends FpnnResponse {
    @Expose
    @SerializedName("list")
    public List<TransactionInfo> list;

    @Expose
    @SerializedName("offset")
    public int offset;

    /**
     * A change of the balance: signed amount, reason text and date in seconds.
     */
    public static class TransactionInfo {
        @Expose
        @SerializedName("amount")
        public long amount;

        @Expose
        @SerializedName("reason")
        public String reason;

        @Expose
        @SerializedName("date")
        public long date;
    }
}

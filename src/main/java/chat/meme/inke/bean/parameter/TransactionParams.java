package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionParams extends SecureParams {
    @Expose
    @SerializedName(value = "startOffset")
    public int startOffset;

    @Expose
    @SerializedName(value = "fetchCount")
    public int fetchCount;

    /**
     * Paging window: startOffset and fetchCount are sent as given, unchecked. Language is resolved
     * from the application locale when the object is built, by SecureParams.
     */
    public TransactionParams(int startOffset, int fetchCount) {
        this.startOffset = startOffset;
        this.fetchCount = fetchCount;
    }
}

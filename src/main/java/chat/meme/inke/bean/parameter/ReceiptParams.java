package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * A Google Play purchase receipt: the purchase JSON as Google signed it, and the signature.
 */
public class ReceiptParams {
    @Expose
    @SerializedName("data")
    public String data;

    @Expose
    @SerializedName("signature")
    public String signature;

    public ReceiptParams(String data, String signature) {
        this.data = data;
        this.signature = signature;
    }
}

package chat.meme.inke.gift;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of service/freeGiftState: the free gift whose state is asked for.
 */
public class FreeGiftStateParams extends SecureParams {
    @Expose
    @SerializedName("giftId")
    public long giftId;

    public FreeGiftStateParams(long giftId) {
        this.giftId = giftId;
    }
}

/*
 * Gift parameters with an added guest user id. The constructor puts guestUid before count and
 * comboId, unlike the parent's argument order.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftParams2 extends GiftParams {

    @Expose
    @SerializedName("guestUid")
    public long guestUid;

    public GiftParams2(long streamId, long giftId, long combo, boolean isFirst,
                       long guestUid, int count, long comboId) {
        super(streamId, giftId, combo, isFirst, count, comboId);
        this.guestUid = guestUid;
    }
}

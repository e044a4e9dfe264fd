/*
 * Request parameters for sending a gift in a stream: stream and gift ids, a combo number, a
 * first-send flag, a count and a combo id, on top of SecureParams. The protected empty constructor
 * lets a subclass create an instance without the full argument list and leaves every field at its
 * default.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GiftParams extends SecureParams {

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("giftId")
    private long giftId;

    /**
     * The Java name differs from the wire key: this value is sent as "number".
     */
    @Expose
    @SerializedName("number")
    private long combo;

    @Expose
    @SerializedName("isFirst")
    private boolean isFirst = false;

    @Expose
    @SerializedName("count")
    private int count;

    @Expose
    @SerializedName("comboId")
    private long comboId;

    protected GiftParams() {
    }

    public GiftParams(long streamId, long giftId, long combo, boolean isFirst,
                      int count, long comboId) {
        this.streamId = streamId;
        this.giftId = giftId;
        this.combo = combo;
        this.isFirst = isFirst;
        this.count = count;
        this.comboId = comboId;
    }

    public long getGiftId() {
        return giftId;
    }
}

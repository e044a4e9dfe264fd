/*
 * Builds the secure request for one wheel draw: the draw type, whether to use a coupon, and the
 * current stream.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmHandler;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WheelDrawParams extends SecureParams {

    public static final int TYPE_SINGLE = 0;
    public static final int TYPE_MULTI = 1;

    @Expose
    @SerializedName("streamId")
    public long streamId = RtmHandler.getCurrentStreamId();

    @Expose
    @SerializedName("type")
    public int type;

    @Expose
    @SerializedName("useCoupon")
    public int useCoupon;

    public WheelDrawParams(int type, boolean useCoupon) {
        this.type = type;
        // The flag is sent as the number 1 or 0 rather than a JSON boolean.
        this.useCoupon = useCoupon ? 1 : 0;
    }

}

/*
 * Decodes a reply with two coupon counts; the JSON keys singleCoupon and tenCoupon map to fields
 * whose names add a Count suffix.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CouponInfo extends FpnnResponse {

    @Expose
    @SerializedName("singleCoupon")
    public long singleCouponCount;


    @Expose
    @SerializedName("tenCoupon")
    public long tenCouponCount;

}

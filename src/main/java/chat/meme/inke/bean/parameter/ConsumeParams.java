/*
 * Purchase request parameters: amount, currency, receipt and product id, plus a fixed payment
 * type, an advertising id and a bonus flag, on top of SecureParams. The advertising id comes from
 * a static cache shared by all instances. When the cache is empty, building an instance starts a
 * LogPointUtil lookup whose callback fills it, falling back to the Wi-Fi MAC when no id comes
 * back.
 */
package chat.meme.inke.bean.parameter;

import android.text.TextUtils;

import chat.meme.inke.utils.LogPointUtil;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ConsumeParams extends SecureParams {
    @Expose
    @SerializedName("type")
    private String type = "googleplayiab";

    /**
     * Evaluated during field initialization of every instance, so it holds whatever getGoogleAdID
     * returns at construction time.
     */
    @Expose
    @SerializedName("adID")
    private String adID = getGoogleAdID();

    @Expose
    @SerializedName("amount")
    private float amount;

    @Expose
    @SerializedName("currency")
    private String currency;

    @Expose
    @SerializedName("receipt")
    private String receipt;

    @Expose
    @SerializedName("productId")
    private String productId;

    @Expose
    @SerializedName("getBonus")
    protected int getBonus;

    private static String sGoogleAdId;

    public ConsumeParams(float amount, String currency, String receipt, String productId) {
        this.amount = amount;
        this.currency = currency;
        this.receipt = receipt;
        this.productId = productId;
    }

    /**
     * Encodes the flag as 1 or 0 under the "getBonus" key. Without a call it stays 0.
     */
    public void setFistPay(boolean fistPay) {
        this.getBonus = fistPay ? 1 : 0;
    }

    /**
     * Returns the cache after requesting a lookup. If the callback has not run by the time
     * tryGetGoogleAdId returns, the result is the earlier value, which may be null.
     */
    private String getGoogleAdID() {
        if (TextUtils.isEmpty(sGoogleAdId)) {
            tryGetGoogleAdId();
        }
        return sGoogleAdId;
    }

    public static void tryGetGoogleAdId() {
        LogPointUtil.getAdid(new LogPointUtil.getAdidCallback() {
            @Override
            public void run(String adid) {
                // An empty id is replaced by the Wi-Fi MAC. If that value is non-empty, later
                // instances find the cache filled and skip the lookup.
                if (TextUtils.isEmpty(adid)) {
                    sGoogleAdId = LogPointUtil.getWifiMac();
                } else {
                    sGoogleAdId = adid;
                }
            }
        });
    }
}

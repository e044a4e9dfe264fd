/*
 * Gson model of one balance amount and the currency it is held in.
 */
package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BalanceInfo {

    public static final String TYPE_COIN = "coins";
    public static final String TYPE_BEANS = "beans";
    public static final String TYPE_VCURRENCY = "vcurrency";

    @Expose
    @SerializedName("balance")
    public double balance;
    /**
     * Read from the JSON key currency; compare it with the TYPE_ constants above.
     */
    @Expose
    @SerializedName("currency")
    public String type;

    public double getBalance() {
        return balance;
    }
}

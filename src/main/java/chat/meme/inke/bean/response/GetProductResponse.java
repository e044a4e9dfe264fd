/*
 * Maps the product listing response on top of the code and reason base. The body gives a user flag
 * for first-time purchase, an ordering list of gateway names, and a map from string keys to
 * gateway info. Each gateway carries attributes and purchasable packages. A package holds a
 * product id, a currency, an amount kept as a string, a bundle map and multi-valued attributes.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class GetProductResponse extends FunbankBaseResponse {
    /**
     * The literal string "DIAMOND", offered to callers as a named key.
     */
    public static final String KEY_BUNDLE_DIAMOND = "DIAMOND";

    @Expose
    @SerializedName("body")
    public GetProductBody body;

    public static class UserInfo {
        @Expose
        @SerializedName("is_first_time_purchase")
        public boolean is_first_time_purchase;
    }

    public static class GatewaysInfo {
        @Expose
        @SerializedName("attributes")
        public Map<String, String> attributes;
        @Expose
        @SerializedName("packages")
        public List<GatewaysPackage> packages;
    }

    public static class GatewaysPackage {
        @Expose
        @SerializedName("product_id")
        public String product_id;

        @Expose
        @SerializedName("currency")
        public String currency;

        /**
         * The amount stays a string exactly as sent, so any numeric use requires parsing by the
         * caller.
         */
        @Expose
        @SerializedName("amount")
        public String amount;

        @Expose
        @SerializedName("bundle")
        public Map<String, String> bundle;

        @Expose
        @SerializedName("gateway_name")
        public String gateway_name;

        /**
         * Each package attribute key maps to a list of strings, whereas gateway-level attributes
         * map to a single string.
         */
        @Expose
        @SerializedName("attributes")
        public Map<String, List<String>> attributes;
    }

    public static class GetProductBody {
        @Expose
        @SerializedName("user")
        public UserInfo user;

        @Expose
        @SerializedName("gateways_order")
        public List<String> gateways_order;

        @Expose
        @SerializedName("gateways")
        public Map<String, GatewaysInfo> gateways;

    }
}

package chat.meme.inke.svip.bean;

import chat.meme.inke.bean.response.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * The VIP and SVIP offers on sale.
 */
public class VipInfoResp extends FpnnResponse {
    @Expose
    @SerializedName("vipList")
    private List<VipInfo> vipList;

    @Expose
    @SerializedName("svipList")
    private List<VipInfo> svipList;

    public List<VipInfo> getVipList() {
        return vipList;
    }

    public List<VipInfo> getSvipList() {
        return svipList;
    }

    /**
     * One offer: product id, price in coins and its text (the term in parentheses is highlighted).
     * Serializable, as the lists travel in a Bundle.
     */
    public static class VipInfo implements Serializable {
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("price")
        private int price;

        @Expose
        @SerializedName("text")
        private String text;

        public int getId() {
            return id;
        }

        public int getPrice() {
            return price;
        }

        public String getText() {
            return text;
        }
    }
}

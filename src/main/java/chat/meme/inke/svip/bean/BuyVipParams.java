package chat.meme.inke.svip.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Buys a VIP membership of the given type.
 */
public class BuyVipParams extends SecureParams {
    @Expose
    @SerializedName("vipType")
    public int vipType;

    public BuyVipParams(int vipType) {
        this.vipType = vipType;
    }
}

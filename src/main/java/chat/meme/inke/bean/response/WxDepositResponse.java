package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * WeChat deposit order: the pay parameters as a JSON string from the pay server.
 */
public class WxDepositResponse extends FpnnResponse {
    @Expose
    @SerializedName("FunbankResult")
    public String FunbankResult;
}

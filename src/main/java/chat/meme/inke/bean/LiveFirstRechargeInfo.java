package chat.meme.inke.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * First-recharge configuration: the pay methods offered ("wx" is WeChat).
 */
public class LiveFirstRechargeInfo {
    @Expose
    @SerializedName("list")
    public List<FirstPayResponse> list;

    public static class FirstPayResponse {
        @Expose
        @SerializedName("type")
        public String type;
    }
}

/*
 * Server response listing the user's quiz rewards. RewardData holds the RewardItem list, a
 * foreshow prize text and the server's current timestamp. Each RewardItem carries an amount both
 * as text (totalMoney) and as a number (money), a currency symbol, and show, effect and expire
 * timestamps.
 */
package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HQRewardResponse extends JavaBaseResponse {
    @Expose @SerializedName("data")
    public RewardData rewardData;

    public static class RewardData {
        @Expose @SerializedName("list")
        public List<RewardItem> list;
        @Expose @SerializedName("foreshow")//后续答题赢得的奖金
        public String foreshow;
        @Expose @SerializedName("currTime")//后台当前时间戳
        public long currTime;
    }

    public static class RewardItem {
        @Expose @SerializedName("totalMoney")
        public String totalMoney;//奖金
        @Expose @SerializedName("money")
        public long money;//奖金
        @Expose @SerializedName("showTime")
        public long showTime;//开始显示时间戳
        @Expose @SerializedName("expireTime")
        public long expireTime;//失效时间戳
        @Expose @SerializedName("effectTime")
        public long effectTime;//生效时间戳
        @Expose @SerializedName("currencySymbol")
        public String currencySymbol;//货币符号
    }
}

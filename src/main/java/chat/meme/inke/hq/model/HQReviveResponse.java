/*
 * Server response for the revive-card feature: a data block with an on/off flag read from JSON key
 * open, a target, an image URL, a withdrawal URL and a revive URL.
 */
package chat.meme.inke.hq.model;

import chat.meme.inke.bean.response.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 复活卡接口
 */
public class HQReviveResponse extends JavaBaseResponse {
    @Expose @SerializedName("data")
    public ReviveData reviveData;

    public class ReviveData {
        @Expose @SerializedName("target")
        public String target;
        @Expose @SerializedName("open")
        public boolean enabled;
        @Expose @SerializedName("url")
        public String imageUrl;
        @Expose @SerializedName("withDrawUrl")
        public String withDrawUrl;//提现地址
        @Expose @SerializedName("reviveUrl")
        public String reviveUrl;
    }
}

/*
 * A Gson response whose data object maps onto WeChatPayParams; it adds nothing else to
 * JavaBaseResponse.
 */
package chat.meme.inke.day_signin.bean;

import chat.meme.inke.bean.response.JavaBaseResponse;
import chat.meme.inke.pay.wechat.WeChatPayParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WechatResponse2 extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    public WeChatPayParams wechatData;

}

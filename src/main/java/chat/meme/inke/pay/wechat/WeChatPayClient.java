/*
 * Adds to PayClient a pay call that takes the product, deposit id, coin amount, pay type and
 * channel.
 */
package chat.meme.inke.pay.wechat;

import android.content.Context;

import chat.meme.inke.pay.PayClient;

/**
 * 微信支付根接口
 */
public interface WeChatPayClient extends PayClient {

    void pay(Context context, String productId, long depositId, long mcoin, int payType, String channel);
}

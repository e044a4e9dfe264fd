package chat.meme.inke.pay.alipay;

import android.app.Activity;

import chat.meme.inke.pay.PayClient;

/**
 * Alipay client returned by PayManager.getPayClient for PayType.ALI_PAY.
 */
public interface AliPayClient extends PayClient {

    /**
     * 启动支付宝付款请求
     * @param activity 充值界面
     * @param productId 充值商品ID
     * @param itemUrl 充值链接链接地址
     * @param cost 充值金额
     * @param type 充值类型
     */
    void pay(Activity activity,String productId, String itemUrl,long cost, int type);
}

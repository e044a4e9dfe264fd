/*
 * Common contract of the channel pay clients: recharge type codes, payment-method strings, and
 * registration of listeners that receive payment results.
 */
package chat.meme.inke.pay;

public interface PayClient {
    /**
     * 充值类型-普通
     */
    int TYPE_NORMAL = 1;
    /**
     * 充值类型-充值
     */
    int TYPE_RECHARGE = 2;

    /**
     * 充值类型-none
     */
    int TYPE_NONE = 0;


    /**
     * 充值类型-每日签到
     */
    int TYPE_SIGN_IN = 3;



    /* 支付方式 */
    String ALIPAY = "alipay";
    String WEIXIN = "weixin";

    void addOnPayResultListener(OnPayResultListener listener);

    void removePayResultListener(OnPayResultListener listener);
}

/*
 * Reports a payment's outcome by product id, and signals just before paying starts.
 */
package chat.meme.inke.pay;

/**
 * 支付结果回调
 */
public interface OnPayResultListener {

    void onPaySucceed(String productId);

    void onPayFailed(String productId, @PayResponse int code);

    void onBeforeCallPayClient();
}

/*
 * Reads the payment status from the map the pay call returns.
 */
package chat.meme.inke.pay.alipay;

import java.util.Map;

/**
 * 支付宝 payV2 返回结果，按 resultStatus 判断支付状态
 */
public class AliPayResult {

    private String resultStatus;

    public AliPayResult(Map<String, String> rawResult) {
        // A null map leaves the status null rather than failing.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}

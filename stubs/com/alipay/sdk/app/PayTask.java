/*
 * Stand-in for the Alipay SDK (alipaySdk jar), class com.alipay.sdk.app.PayTask. There is no Alipay
 * app or server here: payV2 answers as a user who cancels the payment (resultStatus 6001). Only a
 * test's own call to setNextResult makes the next payment answer otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String RESULT_STATUS_CANCELED = "6001";

    private static String nextResultStatus;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * Blocks like the real call (it must not run on the main thread) and answers with the keys
     * resultStatus, result and memo.
     */
    public synchronized Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String status;
        synchronized (PayTask.class) {
            status = nextResultStatus != null ? nextResultStatus : RESULT_STATUS_CANCELED;
            nextResultStatus = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", RESULT_STATUS_CANCELED.equals(status) ? "user canceled" : "");
        return result;
    }

    /** Test hook: the resultStatus that the next payV2 call answers, e.g. "9000". */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }
}

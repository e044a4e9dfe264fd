/*
 * Stand-in for the Alipay SDK (alipaySdk jar), class com.alipay.sdk.app.PayTask. There is no Alipay
 * app or server here: payV2 answers as a user who cancels the payment (resultStatus 6001). Only a
 * test's own call to setNextResult makes the next payment answer otherwise. A payment answered as
 * paid (9000) is notified to the order's notify_url first, as the payment service notifies the
 * merchant's server: a form POST of out_trade_no, total_amount (from the order's biz_content) and
 * trade_status TRADE_SUCCESS.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public static final String RESULT_STATUS_CANCELED = "6001";
    public static final String RESULT_STATUS_PAID = "9000";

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
        if (RESULT_STATUS_PAID.equals(status)) {
            notifyPaid(orderInfo);
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", RESULT_STATUS_CANCELED.equals(status) ? "user canceled" : "");
        return result;
    }

    /** Posts the payment notification to the order's notify_url; an order without one is not told. */
    private static void notifyPaid(String orderInfo) {
        try {
            Map<String, String> order = new HashMap<>();
            for (String pair : orderInfo.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    order.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
            if (order.get("notify_url") == null || order.get("biz_content") == null) {
                return;
            }
            JSONObject biz = new JSONObject(order.get("biz_content"));
            String form = "trade_status=TRADE_SUCCESS&out_trade_no=" + URLEncoder.encode(biz.optString("out_trade_no"), "UTF-8")
                    + "&total_amount=" + URLEncoder.encode(biz.optString("total_amount"), "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
            connection.getResponseCode();
            connection.disconnect();
        } catch (IOException | org.json.JSONException e) {
            // The merchant's server was not reached; the payment stands, unnotified.
        }
    }

    /** Test hook: the resultStatus that the next payV2 call answers, e.g. "9000". */
    public static synchronized void setNextResult(String resultStatus) {
        nextResultStatus = resultStatus;
    }
}

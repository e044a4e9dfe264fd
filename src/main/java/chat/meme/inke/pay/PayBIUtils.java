/*
 * Sends payment analytics to several trackers. reportPurchase handles a completed Google in-app
 * purchase. It sends Adjust purchase events (plus a first-purchase event when the balance's
 * deposit count is one) and a Facebook purchase event, then passes the purchase to
 * reportDepositSuccess and TraceUtils.tracePayment. The three reportDeposit methods each log a
 * named custom event through TraceUtils with the host id and current stream id read from
 * RtmHandler at call time. Failures in the Adjust/Facebook block and in tracePayment are caught
 * and logged.
 */
package chat.meme.inke.pay;

import app.log.Logger2;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.TraceUtils;

import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * 支付相关的侧流程数据
 */
public class PayBIUtils {
    /**
     * Payment-method strings used as the payWay argument of the deposit events and the method
     * field of tracePayment.
     */
    public interface PayType {
        String WEIXIN = "weixin";
        String ALIPAY = "alipay";
        String GOOGLE_IAP = "googleiap";
    }

    /**
     * 充值成功
     *
     * @param orderId     订单号
     * @param totalCost   总金额
     * @param currencyUnit 货币
     */
    public static void reportPurchase(String productId, String orderId, double totalCost,
                                      long uid, String currencyUnit, long coins, Balance balance) {

        // A null balance, or a currency code that Currency.getInstance rejects, throws inside this
        // block and is only logged, so deposit and BI reporting below still run.
        try {
            // A deposit count of exactly one marks a first deposit, so a first-purchase event is
            // sent in addition to the regular purchase event below.
            if (balance.getDepositCount() == 1) {

                AdjustEvent adjustEvent = new AdjustEvent("ADJUST_FIRST_PURCHASE_EVENT_TOKEN");//first payer
                adjustEvent.setRevenue(totalCost, currencyUnit);
                adjustEvent.setOrderId(orderId);
                adjustEvent.addCallbackParameter("transaction_id",orderId);
                LogPointUtil.trackAdjustEvent(adjustEvent);
            }

            AdjustEvent adjustEvent = new AdjustEvent("ADJUST_PURCHASE_EVENT_TOKEN");
            adjustEvent.setRevenue(totalCost, currencyUnit);//paying user
            adjustEvent.setOrderId(orderId);
            adjustEvent.addCallbackParameter("transaction_id",orderId);
            LogPointUtil.trackAdjustEvent(adjustEvent);

            AppEventsLogger logger = AppEventsLogger.newLogger(StreamingApplication.getInstance());
            logger.logPurchase(BigDecimal.valueOf(totalCost), Currency.getInstance(currencyUnit));
        } catch (Exception e) {
            Logger2.e("Purchase AdjustEvent PayingUser failed");
        }

        // Sits outside both try blocks, so an exception thrown here reaches the caller and skips
        // tracePayment; the method is always reported as Google IAP.
        reportDepositSuccess(productId, coins, PayType.GOOGLE_IAP);

        //BI充值
        double unitAccount = totalCost * 100;
        // The amount is multiplied by 100 before tracing; for example a totalCost of 4.99 is sent
        // as roughly 499.0, with ordinary double rounding.
        try {
            TraceUtils.tracePayment(unitAccount, currencyUnit, productId, "",
                    String.valueOf(uid), orderId, PayType.GOOGLE_IAP, "[]", "[]");
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * 生成充值订单
     *
     * @param itemId 充值ID
     * @param cost   价格
     */
    public static void reportDepositOrder(String itemId, long cost, String payWay) {
        long uid = RtmHandler.getHostId();
        long streamId = RtmHandler.getCurrentStreamId();
        // A stream id above zero tags the source as live_room and any other value as profile; the
        // currency is always the fixed string mcoin, and the trailing arguments are left empty or
        // zero.
        TraceUtils.traceCustomEventWithItems("finance_deposit_order", uid, streamId, itemId,
                "mcoin", cost, streamId > 0 ? "live_room" : "profile", payWay,
                "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
    }

    /**
     * 充值失败
     *
     * @param itemId 充值ID
     * @param cost   价格
     */
    public static void reportDepositError(String itemId, long cost, String payWay) {
        long uid = RtmHandler.getHostId();
        long streamId = RtmHandler.getCurrentStreamId();
        // Same fields and source rule as the order event; only the event name differs.
        TraceUtils.traceCustomEventWithItems("finance_deposit_error", uid, streamId, itemId,
                "mcoin", cost, streamId > 0 ? "live_room" : "profile", payWay,
                "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
    }


    /**
     * 充值成功
     *
     * @param itemId 充值ID
     * @param cost   价格
     */
    public static void reportDepositSuccess(String itemId, long cost, String payWay) {
        long uid = RtmHandler.getHostId();
        long streamId = RtmHandler.getCurrentStreamId();
        // Same fields as the order event under the success event name; reportPurchase also calls
        // this for Google IAP.
        TraceUtils.traceCustomEventWithItems("finance_deposit_success", uid, streamId, itemId,
                "mcoin", cost, streamId > 0 ? "live_room" : "profile", payWay,
                "", "", "", "", "", "", "", "", "", 0, 0, 0, 0, 0);
    }
}

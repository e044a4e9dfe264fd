/*
 * Runs a WeChat payment through one shared instance. pay throttles a request and routes it by type
 * to one of three backends that return prepay parameters. onPayParamsReceived hands those
 * parameters to the WeChat SDK and remembers the order under its prepay id. handlePayResponse
 * later takes the SDK result and asks the server to confirm success through the order's status
 * check URL. Network calls run on the io scheduler with callbacks on the Android main thread, and
 * outcomes reach listeners through one shared PayResultDispatcher.
 */
package chat.meme.inke.pay.wechat;

import android.content.Context;
import android.os.SystemClock;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.request.WxDepositConfigRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.WxDepositResponse;
import chat.meme.inke.day_signin.bean.WechatResponse2;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.pay.PayResultDispatcher;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.wxapi.WXApiHolder;

import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import timber.log.Timber;

/**
 * 微信支付客户端
 */

public class WeChatPayClientImpl implements WeChatPayClient {

    /**
     * Compared with BaseResp.errCode in handlePayResponse; only these three codes lead to distinct
     * handling there.
     */
    private static final int CODE_OK = 0;
    private static final int CODE_ERR_COMM = -1;
    private static final int CODE_USER_CANCEL = -2;

    /**
     * Serializes the body of pay, so concurrent calls build and dispatch their requests one at a
     * time; lastRequestTime is read and written before this lock is taken.
     */
    private final Object mLockObject = new Object();
    /**
     * Elapsed-realtime millis of the last accepted pay call; 0 means none yet, so the first call
     * is never throttled.
     */
    private long lastRequestTime;

    /**
     * Shared by every order, so each listener added here hears the success and failure
     * notifications of all orders.
     */
    private PayResultDispatcher payController = PayResultDispatcher.create();
    /**
     * Orders handed to WeChat, keyed by prepay id so the SDK result can be matched back; it holds
     * at most 20 entries, so a 21st put evicts the least recently used order and a late result for
     * it finds nothing.
     */
    private LruCache<String, PendingOrder> pendingOrders = new LruCache<>(20);

    /**
     * Private so that the instance held in InstanceHolder is the only one.
     */
    private WeChatPayClientImpl() {
    }

    public static WeChatPayClientImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Builds the extinfo JSON and routes by type: 2 goes through the fpnn deposit call, 3 through
     * the sign-in call, and any other value through the HTTP gateway on the fun-bank host from the
     * system config. Results arrive later through the listeners, not through a return value.
     */
    @Override
    public void pay(Context context, final String productId, long depositId, final long mcoin, int type, String channel) {
        // Drops a call that arrives within 2 seconds of the last accepted one, without telling any
        // listener; for example, a call at 10,000 ms followed by one at 11,500 ms gives 1,500 ≤
        // 2,000 and is ignored, while one at 12,001 ms goes through.
        if (lastRequestTime != 0 && SystemClock.elapsedRealtime() - lastRequestTime <= TimeUnit.SECONDS.toMillis(2)) {
            return;
        }
        // Stamped before any check below, so a call that later bails out, such as on a missing
        // system config, still starts a new 2-second window.
        lastRequestTime = SystemClock.elapsedRealtime();
        synchronized (mLockObject) {
            final String productKey;
            // A null or empty product id becomes "custom", and that key is what the failure
            // notifications and BI reports of this order carry.
            if (TextUtils.isEmpty(productId)) {
                productKey = "custom";
            } else {
                productKey = productId;
            }

            // Carries the locale and one flag chosen by type: 2 sets isSmallCharge, 1 sets
            // isFirstCharge, 3 sets isSignInCharge, and any other value sets isFirstCharge to 0.
            JSONObject extinfo = new JSONObject();
            try {
                extinfo.put("language", LocaleUtils.getSecondLocale());
                if (type == 2) {
                    extinfo.put("isSmallCharge", 1);
                } else if (type == 1) {
                    extinfo.put("isFirstCharge", 1);
                } else if (type == 3) {
                    extinfo.put("isSignInCharge", 1);
                } else {
                    extinfo.put("isFirstCharge", 0);
                }
            } catch (JSONException e) {
                // A failed put is only printed; the request still goes out with whatever keys were
                // already added.
                e.printStackTrace();
            }


            if (type == 2) {
                requestDepositPay(productKey, depositId, channel, extinfo.toString(), mcoin);
            } else if (type == 3) {
                requestSignInPay(productKey, mcoin, extinfo.toString());
            } else {
                // Only the gateway path needs the host; with no config or no fun-bank host info
                // the call ends without any listener being told.
                SystemConfig systemConfig = SettingsHandler.getSystemConfig();
                if (systemConfig == null || systemConfig.getFunBankHostInfo() == null) {
                    return;
                }

                requestPrepayParams(productKey, systemConfig.getFunBankHostInfo().host, depositId, channel, extinfo.toString(), mcoin);
            }
        }
    }

    /**
     * Asks ConfigClient for sign-in prepay parameters with the fixed type "weixin" and the
     * extinfo; productKey and mcoin are captured so the callbacks can record or fail the order.
     */
    private void requestSignInPay(final String productKey, final long mcoin, String extinfo) {
        ConfigClient.getInstance().doPayWeChatSignIn("weixin", extinfo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WechatResponse2>() {
                    @Override
                    public void call(WechatResponse2 weChatResp) {

                      handleSignInResponse(weChatResp);

                    }

                    // Runs on the main thread because of observeOn; wechatData already holds
                    // parsed parameters, while the deposit path must parse a JSON string itself.
                    public void handleSignInResponse(WechatResponse2 weChatResp) {
                        if (weChatResp == null || weChatResp.wechatData == null) {
                            Timber.e("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "MeMe-Pay");
                            payController.notifyPayFailed(productKey, 4);
                            return;
                        }
                        WeChatPayParams payParams = weChatResp.wechatData;
                        onPayParamsReceived(payParams, productKey, mcoin);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                       handleError(e);
                    }

                    public void handleError(Throwable e) {
                        onPayParamsError(productKey, e);
                    }
                });
    }

    /**
     * Fetches prepay parameters through FpnnClient, with the work on io and the result on the main
     * thread; the reply wraps a FunbankResult string that is itself JSON and is parsed into
     * WeChatPayParams.
     */
    private void requestDepositPay(final String productKey, long depositId, String channel, String extinfo, final long mcoin) {
        // 使用 fpnn 接口获取微信支付参数
        WxDepositConfigRequest request = new WxDepositConfigRequest(channel, extinfo, depositId);

        FpnnClient.fetchWxDepositConfig(null, null, request, Schedulers.io(), AndroidSchedulers.mainThread(), new SimpleSubscriber(StreamingApplication.getInstance()) {
            @Override
            public void onNext(Object o) {
                // The subscriber is untyped, so the value is cast to ObjectReturn here.
                handleDepositResponse((ObjectReturn) o);
            }

            public void handleDepositResponse(ObjectReturn<WxDepositResponse> o) {
                // Lets SimpleSubscriber run its own handling before the order logic.
                super.onNext(o);
                if (o == null) {
                    Timber.e("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "MeMe-Pay");
                    payController.notifyPayFailed(productKey, 4);
                    return;
                }
               WxDepositResponse wxDepositResponse = o.getReturnObject(WxDepositResponse.class);
                // A missing response object or an empty FunbankResult is treated like a missing
                // reply and fails with code 4.
                if (wxDepositResponse == null || TextUtils.isEmpty(wxDepositResponse.FunbankResult)) {
                    Timber.e("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "MeMe-Pay");
                    payController.notifyPayFailed(productKey, 4);
                    return;
                }
                // If parsing gives null, onPayParamsReceived reports failure code 4.
                WeChatPayParams payParams = JsonUtils.fromJson(wxDepositResponse.FunbankResult, WeChatPayParams.class);
                onPayParamsReceived(payParams, productKey, mcoin);
            }

            @Override
            public void onError(Throwable e) {
                // Base handling runs first, then the order-level failure report.
                super.onError(e);
                onPayParamsError(productKey, e);
            }
        });
    }

    private void requestPrepayParams(final String productKey, String host, long depositId, String channel, final String extinfo, final long mcoin) {
        String domain = "https://" + host;
        String url = domain + "/api/v1/vendor/gateway/weixin/deposit/initial";
        // subscribeOn still puts the request on io although it is chained after observeOn, and
        // both callbacks run on the main thread.
        ConfigClient.getInstance()
                .getWeiChatPayParams(url, "app", "default", LoginSession.getUid(), depositId, channel, extinfo)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<WeChatPayParams>() {
                    @Override
                    public void call(WeChatPayParams payParams) {
                        handleParams(payParams);
                    }

                    public void handleParams(WeChatPayParams payParams) {
                        onPayParamsReceived(payParams, productKey, mcoin);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        handleError(e);
                    }

                    public void handleError(Throwable e) {
                        onPayParamsError(productKey, e);
                    }
                });
    }

    /**
     * Common end of all three request paths: null params fail with code 4; otherwise the order
     * goes to the WeChat SDK and, only if the SDK accepts the request, is reported to BI and
     * recorded under its prepay id.
     */
    private void onPayParamsReceived(WeChatPayParams params, String productKey, long mcoin) {
        if (params == null) {
            Timber.e("%s ,WeChat 支付：Response getWeiChatPayParams WeChatResp null", "MeMe-Pay");
            payController.notifyPayFailed(productKey, 4);
            return;
        }

        // 记录订单
        PendingOrder pendingOrder = new PendingOrder(productKey, mcoin);
        // Kept with the order because handlePayResponse gets only the prepay id and needs this URL
        // for the server check.
        pendingOrder.statusCheckUrl = params.statusCheckUrl;

        if (sendWeChatRequest(params)) {
            PayBIUtils.reportDepositOrder(productKey, mcoin, "weixin");
            // Only accepted requests are remembered, so a rejected one never reaches the server
            // check.
            pendingOrders.put(params.prepayId, pendingOrder);
        } else {
            // A false from sendReq is logged and reported as failure code 4, and no order is
            // stored.
            LogEvent.forTag("wechat-pay")
                    .addTag("product-id", productKey)
                    .addDetail("pay-flow", "requestWeChatPay")
                    .addDetail("flow-result", "failed")
                    .send();
            Timber.e("%s ,WeChat 支付：Response requestWeChatPay error", "MeMe-Pay");
            payController.notifyPayFailed(productKey, 4);
        }
    }

    /**
     * Shared error handler for the three request paths: logs the exception with the product id and
     * notifies failure code 4.
     */
    private void onPayParamsError(String productKey, Throwable e) {
        LogEvent.forTag("wechat-pay")
                .addTag("product-id", productKey)
                .addDetail("pay-flow", "getWeiChatPayParams")
                .addDetail("flow-result", "failed")
                .addException(e)
                .send();
        Timber.e(e, "%s ,WeChat 支付：getWeiChatPayParams Response", "MeMe-Pay");
        payController.notifyPayFailed(productKey, 4);
    }

    /**
     * Copies the backend fields one to one into a PayReq and returns whether the SDK accepted it.
     */
    private boolean sendWeChatRequest(WeChatPayParams params) {
        // Lets the dispatcher prepare before control leaves for WeChat; it runs even when sendReq
        // then returns false.
        payController.onBeforeCallPayClient();
        IWXAPI api = WXApiHolder.getApi();
        PayReq request = new PayReq();
        request.appId = params.appId;
        request.partnerId = params.partnerId;
        request.prepayId = params.prepayId;
        request.packageValue = params.packageValue;
        request.nonceStr = params.nonceStr;
        request.timeStamp = params.timestamp;
        request.sign = params.sign;
        return api.sendReq(request);
    }

    @Override
    public void addOnPayResultListener(OnPayResultListener listener) {
        payController.addOnPayResultListener(listener);
    }

    @Override
    public void removePayResultListener(OnPayResultListener listener) {
        payController.removePayResultListener(listener);
    }

    /**
     * Receives the SDK result and locks on the instance, a different lock from mLockObject; the
     * response must be a PayResp, or the cast throws. Code 0 goes to the server check. Any other
     * code logs, removes a known order, and notifies only for -1 (code 6) and -2 (code 1), so
     * other error codes reach no listener.
     */
    public synchronized void handlePayResponse(BaseResp baseResp) {
        Timber.e("%s, WeChat handleWeChatPayResponse", "MeMe-Pay");
        PayResp resp = (PayResp) baseResp;
        // Looked up before branching; it is null if the order was never stored or was evicted from
        // the cache.
        PendingOrder pendingOrder = pendingOrders.get(resp.prepayId);
        if (baseResp.errCode == CODE_OK) {
            // On success the order stays in the cache; checkPayWithServer simply returns when it
            // is null.
            checkPayWithServer(pendingOrder);
        } else {
            Timber.e("%s, WeChat 支付失败：code: %d", "MeMe-Pay", baseResp.errCode);

            if (pendingOrder != null) {
                LogEvent.forTag("wechat-pay")
                        .addTag("product-id", pendingOrder.productId)
                        .addTag("mcoin", pendingOrder.mcoin)
                        .addDetail("pay-flow", "handleWeChatPayResponse")
                        .addDetail("flow-result", "failed")
                        .addDetail("result-msg", baseResp.errStr)
                        .addDetail("result-code", baseResp.errCode)
                        .send();
                PayBIUtils.reportDepositError(pendingOrder.productId, pendingOrder.mcoin, "weixin");
                pendingOrders.remove(resp.prepayId);
            } else {
                LogEvent.forTag("wechat-pay")
                        .addDetail("pay-flow", "handleWeChatPayResponse")
                        .addDetail("flow-result", "failed")
                        .addDetail("result-msg", "Order is null")
                        .addDetail("result-code", baseResp.errCode)
                        .send();
            }

            if (baseResp.errCode == CODE_ERR_COMM) {
                // Failure notifications here carry an empty product id rather than the order's.
                payController.notifyPayFailed("", 6);
            } else if (baseResp.errCode == CODE_USER_CANCEL) {
                payController.notifyPayFailed("", 1);
            }
        }
    }

    /**
     * Queries the order's status check URL; only an exact, case-sensitive "SUCCESS" counts as
     * paid, while a null response, any other status or an error each report a BI error and notify
     * failure code 4 with an empty product id.
     */
    private void checkPayWithServer(final PendingOrder pendingOrder) {
        // Without a stored order there is no URL to check, so the method returns without notifying
        // listeners.
        if (pendingOrder == null) {
            return;
        }

        ConfigClient.getInstance().weiChatPayCheck(pendingOrder.statusCheckUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<WeChatPayCheckResponse>() {
                    @Override
                    public void call(WeChatPayCheckResponse weChatPayCheckResp) {
                        handleCheckResponse(weChatPayCheckResp);
                    }

                    public void handleCheckResponse(WeChatPayCheckResponse weChatPayCheckResp) {
                        if (weChatPayCheckResp != null && "SUCCESS".equals(weChatPayCheckResp.status)) {
                            LogEvent.forTag("wechat-pay")
                                    .addTag("product-id", pendingOrder.productId)
                                    .addTag("mcoin", pendingOrder.mcoin)
                                    .addDetail("pay-flow", "checkWeChatPay to server")
                                    .addDetail("flow-result", "succeed")
                                    .send();
                            Timber.e("%s ,WeChat 支付：weiChatPayCheck Response SUCCEED", "MeMe-Pay");
                            PayBIUtils.reportDepositSuccess(pendingOrder.productId, pendingOrder.mcoin, "weixin");
                            payController.notifyPaySucceed("");
                        } else {
                            LogEvent.forTag("wechat-pay")
                                    .addTag("product-id", pendingOrder.productId)
                                    .addTag("mcoin", pendingOrder.mcoin)
                                    .addDetail("pay-flow", "checkWeChatPay to server")
                                    .addDetail("flow-result", "failed")
                                    .addDetail("result-msg", "WeChatCheckResp: " + (weChatPayCheckResp == null ? "null" : weChatPayCheckResp.status))
                                    .send();
                            Timber.e("%s, WeChat 支付 weiChatPayCheck is not SUCCESS", "MeMe-Pay");
                            PayBIUtils.reportDepositError(pendingOrder.productId, pendingOrder.mcoin, "weixin");
                            payController.notifyPayFailed("", 4);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        handleError(e);
                    }

                    public void handleError(Throwable e) {
                        LogEvent.forTag("wechat-pay")
                                .addTag("product-id", pendingOrder.productId)
                                .addTag("mcoin", pendingOrder.mcoin)
                                .addDetail("pay-flow", "checkWeChatPay to server")
                                .addDetail("flow-result", "failed")
                                .addException(e)
                                .send();
                        Timber.e(e, "%s ,WeChat 支付：weiChatPayCheck Response", "MeMe-Pay");
                        PayBIUtils.reportDepositError(pendingOrder.productId, pendingOrder.mcoin, "weixin");
                        payController.notifyPayFailed("", 4);
                    }
                });
    }

    // 为微信订单
    class PendingOrder {
        public String productId;
        public long mcoin;
        /**
         * Set after construction from the backend params, and null if the backend left
         * status_check_url out.
         */
        public String statusCheckUrl;

        PendingOrder(String productId, long mcoin) {
            this.productId = productId;
            this.mcoin = mcoin;
        }
    }

    /**
     * Holder whose static field the JVM initializes once, when getInstance first touches it.
     */
    private static final class InstanceHolder {
        private static final WeChatPayClientImpl INSTANCE = new WeChatPayClientImpl();
    }
}

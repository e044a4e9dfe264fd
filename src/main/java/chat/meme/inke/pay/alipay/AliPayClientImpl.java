/*
 * Runs an Alipay payment in stages. pay claims the pendingRequest guard and fetches signed order
 * parameters from the server: a sign-in charge request for TYPE_SIGN_IN, otherwise a deposit
 * gateway request on the configured host. requestAliPay then hands the parameters to the Alipay
 * SDK on an io thread and maps its status to dispatcher callbacks on the main thread.
 * pendingRequest is set under mLockObject in pay and cleared in the failure callbacks and after
 * the SDK returns. PayBIUtils records order, success and error events, and LogEvent records each
 * stage's outcome.
 */
package chat.meme.inke.pay.alipay;

import android.app.Activity;
import android.text.TextUtils;

import app.log.Logger2;

import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.day_signin.bean.ParamsResponse;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.pay.PayBIUtils.PayType;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayConstants;
import chat.meme.inke.pay.PayResponse;
import chat.meme.inke.pay.PayResultDispatcher;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogEvent;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 支付宝充值链路
 */

public class AliPayClientImpl implements AliPayClient {


    /**
     * 当前正在进行中的支付请求，非空时不再发起新的支付
     */
    private Object pendingRequest;

    /**
     * Held only around the check-and-set of pendingRequest in pay; the callbacks clear the field
     * without it.
     */
    private final Object mLockObject = new Object();

    private PayResultDispatcher resultDispatcher;

    /**
     * Initialization-on-demand holder: the single instance is created on first call, with class
     * loading making it thread-safe.
     */
    public static AliPayClientImpl getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private AliPayClientImpl() {
        resultDispatcher = PayResultDispatcher.create();
    }

    @Override
    public void pay(Activity activity, String productId, String itemUrl, long cost, int type) {
        Logger2.e("%s ,Alipay 支付：pay start", PayConstants.TAG);

        synchronized (mLockObject) {
            // A call made while a payment is in progress returns without notifying any listener.
            if (pendingRequest != null) {
                Logger2.e("%s ,Alipay 支付： AliPayResp is not empty,Current have pay in progress", PayConstants.TAG);
                return;
            }
            // Claimed before any request is made, so repeated taps are dropped until a callback
            // resets it.
            pendingRequest = new Object();

            // A null or empty product id is replaced by "custom" for logging and BI events.
            if (TextUtils.isEmpty(productId)) {
                productId = "custom";
            }

            // For a sign-in charge the itemUrl argument is not used; a JSON body carrying the
            // second locale and isSignInCharge set to 1 is sent as the request parameter instead.
            if (type == PayClient.TYPE_SIGN_IN) {
                JSONObject object = new JSONObject();
                try {
                    object.put("language", LocaleUtils.getSecondLocale());
                    if (type == PayClient.TYPE_SIGN_IN) {
                        object.put("isSignInCharge", 1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                fetchSignInPayParams(productId, cost, object.toString(), activity);
            } else {
                fetchAliPayParams(productId, itemUrl, cost, activity);
            }
        }
    }

    /**
     * 请求每日签到的支付宝参数数据
     *
     * @param productId 供信息统计用
     * @param cost      供信息统计用
     * @param itemUrl   签到充值请求参数(JSON)
     */
    private void fetchSignInPayParams(final String productId, final long cost,
                                      String itemUrl, final Activity activity) {
        // The request runs on the io scheduler and its result is handled on the main thread.
        ConfigClient.getInstance()
                .doPayAliSignIn(PayClient.ALIPAY, itemUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ParamsResponse>() {
                    @Override
                    public void call(ParamsResponse response) {
                        // Missing data or empty params ends the attempt as REQUEST_FAILED.
                        if (response.data == null || TextUtils.isEmpty(response.data.params)) {
                            LogEvent.forTag("ali-pay")
                                    .addTag("product-id", productId)
                                    .addDetail("pay-flow", "getAliPayParams")
                                    .addDetail("flow-result", "failed")
                                    .addDetail("result-msg", "AliPayResp params is empty")
                                    .send();
                            Logger2.e("%s ,Alipay 支付：Response getAliPayParams callback is empty", PayConstants.TAG);
                            // Listeners are notified before pendingRequest is reset, so a pay call
                            // made from inside onPayFailed here is ignored.
                            resultDispatcher.notifyPayFailed(productId, PayResponse.REQUEST_FAILED);
                            //充值失败，充值接口返回空
                            pendingRequest = null;
                            return;
                        }

                        // On success pendingRequest stays set; requestAliPay resets it once the
                        // SDK returns.
                        requestAliPay(productId, cost, response.data.params, activity);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        pendingRequest = null;
                        LogEvent.forTag("ali-pay")
                                .addTag("product-id", productId)
                                .addDetail("pay-flow", "getAliPayParams")
                                .addDetail("flow-result", "failed")
                                .addException(throwable)
                                .send();
                        Logger2.e("%s ,Alipay 支付：Response getAliPayParams error", PayConstants.TAG);
                        resultDispatcher.notifyPayFailed(productId, PayResponse.REQUEST_FAILED);
                    }
                });
    }


    /**
     * 请求充值的支付宝参数数据
     * @param productId 供信息统计用
     * @param cost 供信息统计用
     * @param itemUrl 支付请求URL
     */
    private void fetchAliPayParams(final String productId, String itemUrl, final long cost,
                                   final Activity activity) {
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        if (systemConfig == null || systemConfig.getFunBankHostInfo() == null) {
            return;
        }
        // The deposit gateway path is appended to the host taken from the system config.
        String url = "https://" + systemConfig.getFunBankHostInfo().host + "/api/v1/vendor/gateway/alipay/deposit/initial";
        ConfigClient.getInstance()
                .getAliPayParams(url, LoginSession.getUid(), itemUrl, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AliPayParamsResponse>() {
                    @Override
                    public void call(AliPayParamsResponse response) {
                        // getParams yields an empty string when no body was parsed, so a missing
                        // body and empty params both end here.
                        if (TextUtils.isEmpty(response.getParams())) {
                            LogEvent.forTag("ali-pay")
                                    .addTag("product-id", productId)
                                    .addDetail("pay-flow", "getAliPayParams")
                                    .addDetail("flow-result", "failed")
                                    .addDetail("result-msg", "AliPayResp params is empty")
                                    .send();
                            Logger2.e("%s ,Alipay 支付：Response getAliPayParams callback is empty", PayConstants.TAG);
                            resultDispatcher.notifyPayFailed(productId, PayResponse.REQUEST_FAILED);
                            //充值失败，充值接口返回空
                            pendingRequest = null;
                            return;
                        }

                        requestAliPay(productId, cost, response.getParams(), activity);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // On a network error the guard is reset first, then REQUEST_FAILED is
                        // reported.
                        pendingRequest = null;
                        LogEvent.forTag("ali-pay")
                                .addTag("product-id", productId)
                                .addDetail("pay-flow", "getAliPayParams")
                                .addDetail("flow-result", "failed")
                                .addException(throwable)
                                .send();
                        Logger2.e("%s ,Alipay 支付：Response getAliPayParams error", PayConstants.TAG);
                        resultDispatcher.notifyPayFailed(productId, PayResponse.REQUEST_FAILED);
                    }
                });
    }


    /**
     * 拉起支付宝
     * @param productId  供信息统计用
     * @param cost       供信息统计用
     * @param orderInfo  支付宝KEY系列值
     * @param activity   支付宝API，页面加载用的Activity
     */
    private void requestAliPay(final String productId, final long cost,
                              final String orderInfo,
                              final Activity activity) {
        Logger2.e("%s ,Alipay 支付：requestAliPay", PayConstants.TAG);
        // Listeners hear about the hand-off before the SDK call is scheduled.
        resultDispatcher.onBeforeCallPayClient();
        Observable.just(orderInfo)
                .map(new Func1<String, AliPayResult>() {
                    @Override
                    public AliPayResult call(String s) {
                        // payV2 blocks until the Alipay flow returns, so this map runs on the io
                        // scheduler set below. The deposit-order event is reported just before
                        // that call, once per attempt.
                        PayTask aliPay = new PayTask(activity);
                        PayBIUtils.reportDepositOrder(productId, cost, PayType.ALIPAY);
                        Map<String, String> result = aliPay.payV2(orderInfo, true);
                        return new AliPayResult(result);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<AliPayResult>() {
                    @Override
                    public void call(final AliPayResult result) {
                        // Reset before any listener runs, so a listener may start a new payment
                        // from these callbacks.
                        pendingRequest = null;
                        String resultStatus = result.getResultStatus();
                        // Only status "9000" counts as success. On any other status a
                        // deposit-error event is sent; "6001" is then reported as CANCELLED and
                        // anything else as ERROR.
                        if (TextUtils.equals(resultStatus, "9000")) {
                            LogEvent.forTag("ali-pay")
                                    .addTag("product-id", productId)
                                    .addDetail("pay-flow", "requestAliPay")
                                    .addDetail("flow-result", "succeed")
                                    .send();
                            Logger2.e("%s ,Alipay 支付：requestAliPay : pay succeed", PayConstants.TAG);
                            PayBIUtils.reportDepositSuccess(productId, cost, PayType.ALIPAY);
                            resultDispatcher.notifyPaySucceed(productId);
                        } else {
                            Logger2.e("%s ,Alipay 支付：requestAliPay : pay failed: %s", PayConstants.TAG, resultStatus);
                            LogEvent.forTag("ali-pay")
                                    .addTag("product-id", productId)
                                    .addDetail("pay-flow", "requestAliPay")
                                    .addDetail("flow-result", "failed")
                                    .addDetail("result-code", resultStatus)
                                    .send();
                            PayBIUtils.reportDepositError(productId, cost, PayType.ALIPAY);
                            if (TextUtils.equals(resultStatus, "6001")) {
                                resultDispatcher.notifyPayFailed(productId, PayResponse.CANCELLED);
                            } else {
                                resultDispatcher.notifyPayFailed(productId, PayResponse.ERROR);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Exceptions from creating the PayTask, the SDK call or wrapping its
                        // result are reported as ERROR with a deposit-error event.
                        pendingRequest = null;
                        LogEvent.forTag("ali-pay")
                                .addTag("product-id", productId)
                                .addDetail("pay-flow", "requestAliPay")
                                .addDetail("flow-result", "failed")
                                .addException(throwable)
                                .send();
                        Logger2.error(throwable, "%s ,Alipay 支付：requestAliPay error", PayConstants.TAG);
                        PayBIUtils.reportDepositError(productId, cost, PayType.ALIPAY);
                        resultDispatcher.notifyPayFailed(productId, PayResponse.ERROR);
                    }
                });
    }

    @Override
    public void addOnPayResultListener(OnPayResultListener listener) {
        // The dispatcher keeps listeners weakly, so callers must hold their own reference for
        // callbacks to keep arriving.
        resultDispatcher.addOnPayResultListener(listener);
    }

    @Override
    public void removePayResultListener(OnPayResultListener listener) {
        resultDispatcher.removePayResultListener(listener);
    }

    private  static final class  InstanceHolder{
        private static final AliPayClientImpl INSTANCE = new AliPayClientImpl();
    }
}

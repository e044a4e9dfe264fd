/*
 * Asks the server for the first-charge offer config and tells a listener whether to show it, and
 * fetches the small-charge config the same way. Both fetches run through FpnnClient with the io
 * scheduler for work and the Android main-thread scheduler for results, then report through a
 * callback interface. The two static fields carry state between first-charge calls: the timestamp
 * from each response is sent back in the next request, and it goes back to 0 when the logged-in
 * uid changes.
 */
package chat.meme.inke.pay.firstcharge;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.LiveFirstRechargeInfo;
import chat.meme.inke.bean.request.FetchFirstChargeConfigRequest;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Both fetch methods are static and touch only static fields, so the singleton from getInstance
 * holds no state of its own.
 */
public class FirstChargeManager {
    /**
     * Each false call passes a null model, and each true call passes the non-null response that
     * passed the checks.
     */
    public interface OnFetchFirstChargeConfigListener {
        void onCallBack(boolean isOpenFirstCharge, FetchConfigFirstPayResponse fetchFirstChargeConfigModel);
    }

    /**
     * Receives null when the response has no return object or the request fails.
     */
    public interface OnSmallChargeConfigListener {
        void onCallBack(FetchSmallChargeResponse smallChargeConfigModel);
    }

    private static class SingletonHolder {
        private final static FirstChargeManager INSTANCE = new FirstChargeManager();
    }

    /**
     * Uid used by the last first-charge request; it stays 0 until the first call, and that case
     * never resets the timestamp.
     */
    static private long lastUid;
    /**
     * Timestamp from the last response that carried a model, sent back with the next request.
     */
    static private long lastTimestamp;

    public static FirstChargeManager getInstance() {
        return FirstChargeManager.SingletonHolder.INSTANCE;
    }

    public static void fetchFirstChargeConfig(BaseActivity activity, final OnFetchFirstChargeConfigListener listener) {
        // lastUid follows the session uid. A session uid that differs from it
        // makes this request send timestamp 0.
        long uid = LoginSession.getUid();
        if (lastUid != 0 && lastUid != uid) {
            lastTimestamp = 0;
        }
        lastUid = uid;

        // The product key and client name are fixed; only the timestamp and the app's language
        // code vary between calls.
        FetchFirstChargeConfigRequest request = new FetchFirstChargeConfigRequest("androidSKU_FirstCharge", lastTimestamp, LocaleUtils.getLanguageCode(StreamingApplication.getInstance()), "meme");
        FpnnClient.fetchFirstChargeConfig(activity, null, Schedulers.io(), AndroidSchedulers.mainThread(), request, new SimpleSubscriber<ObjectReturn<FetchConfigFirstPayResponse>>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(ObjectReturn<FetchConfigFirstPayResponse> response) {
                // The base subscriber runs before the listener check, so its handling still
                // happens when no listener was given.
                super.onNext(response);
                if (listener == null) {
                    return;
                }

                FetchConfigFirstPayResponse fetchFirstChargeConfigModel = response.getReturnObject(FetchConfigFirstPayResponse.class);
                if (fetchFirstChargeConfigModel == null) {
                    listener.onCallBack(false, null);
                    return;
                }

                // Stored before the disabled and valid checks, so even a rejected config moves the
                // timestamp on. For example, a disabled response with timestamp 500 reports false,
                // and the next request sends 500.
                lastTimestamp = fetchFirstChargeConfigModel.getTimestamp();
                if (!fetchFirstChargeConfigModel.isDisabled() && fetchFirstChargeConfigModel.isValid()) {
                    // Outside the China flavor, an enabled and valid config is enough to report
                    // true.
                    if (!AppUtils.isChinaFlavor()) {
                        listener.onCallBack(true, fetchFirstChargeConfigModel);
                    } else {
                        boolean haveWxPaySupport = false;
                        // In the China flavor the content is parsed as JSON, and the offer counts
                        // only if some entry has type "wx". Unparsable content, a missing list or
                        // an empty list all report false.
                        LiveFirstRechargeInfo info = JsonUtils.fromJson(fetchFirstChargeConfigModel.getContent(), LiveFirstRechargeInfo.class);
                        if (info != null && info.list != null && !info.list.isEmpty()) {
                            for (LiveFirstRechargeInfo.FirstPayResponse payResponse : info.list) {
                                if (payResponse != null) {
                                    // Null entries are skipped, and the first "wx" match ends the
                                    // loop.
                                    if ("wx".equals(payResponse.type)) {
                                        haveWxPaySupport = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (haveWxPaySupport) {
                            listener.onCallBack(true, fetchFirstChargeConfigModel);
                        } else {
                            listener.onCallBack(false, null);
                        }
                    }
                } else {
                    listener.onCallBack(false, null);
                }
            }

            @Override
            public void onError(Throwable e) {
                // Any request error is reported as "no offer" rather than being passed on to the
                // listener.
                super.onError(e);
                if (listener != null) {
                    listener.onCallBack(false, null);
                }
            }
        });
    }

    /**
     * Sends no timestamp and keeps no state. It forwards the return object, or null if there is
     * none.
     */
    public static void fetchSmallChargeConfig(BaseActivity activity, final OnSmallChargeConfigListener listener) {
        FpnnClient.fetchSmallChargeConfig(activity, null, Schedulers.io(), AndroidSchedulers.mainThread(), new SimpleSubscriber<ObjectReturn<FetchSmallChargeResponse>>(StreamingApplication.getInstance()) {
            @Override
            public void onNext(ObjectReturn<FetchSmallChargeResponse> response) {
                super.onNext(response);
                if (listener == null) {
                    return;
                }

                FetchSmallChargeResponse smallChargeConfigModel = response.getReturnObject(FetchSmallChargeResponse.class);
                if (smallChargeConfigModel == null) {
                    listener.onCallBack(null);
                    return;
                }
                listener.onCallBack(smallChargeConfigModel);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (listener != null) {
                    listener.onCallBack(null);
                }
            }
        });
    }

}

/*
 * Runs the daily sign-in flow through a single shared instance. requestSignIn posts the sign-in,
 * keeps the returned anchorId and then calls requestDaySignInConfig. The config response sets
 * currentSignIn and, depending on the source tag, tells the listener to sign in, show the sign-in
 * dialog, or both. Both requests run on the io scheduler and deliver results on the main thread,
 * so the shared fields are written on the main thread. Any network error calls clear(), which
 * drops the cached state and the pay handler; getPayListener builds a fresh PayResultHandler the
 * next time one is needed.
 */
package chat.meme.inke.day_signin;

import app.log.Logger2;

import android.app.Activity;
import android.os.SystemClock;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.day_signin.bean.IsSignInBean;
import chat.meme.inke.day_signin.services.OnDaySignInConfigListener;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.view.MemeToast;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class DaySignInManager {

    /**
     * The SOURCE_* tags travel unchanged from requestSignIn into requestDaySignInConfig, where
     * handleConfig compares them with TextUtils.equals to choose which listener calls to make.
     */
    public static final String SOURCE_HOME = "home";

    public static final String SOURCE_GET_INFO = "get_info";

    public static final String SOURCE_TASK_CLICK = "task_click";

    public static final String SOURCE_TASK_SIGN_IN = "task_sign_in";

    public static final String SOURCE_AUTO_SIGN_IN = "auto_sign_in";


    /**
     * Created eagerly when the class loads, so getInstance only returns this field and never
     * returns null.
     */
    private static DaySignInManager INSTANCE = new DaySignInManager();

    /**
     * One handler is shared by every PaySignInDialog through getPayListener; clear() sets it to
     * null and getPayListener recreates it.
     */
    private PayResultHandler payListener = new PayResultHandler();

    /**
     * Written only through setSignPrizeInfo and reset by clear(); the request flow below never
     * reads it.
     */
    private DaySignInBean.SignPrizeInfo signPrizeInfo;

    /**
     * current day sign-in state from the last sign-in config response
     */
    private IsSignInBean.CurrentSignInBean currentSignIn;

    /**
     * Set from each sign-in response that arrives with a listener, and reset to 0 by clear().
     */
    private long anchorId;

    /**
     * elapsedRealtime of the last requestSignIn that got past the throttle; 0 means no request
     * yet. clear() does not reset it.
     */
    private long lastRequestTime;

    private DaySignInManager() {
    }

    public static synchronized DaySignInManager getInstance() {
        return INSTANCE;
    }

    public IsSignInBean.CurrentSignInBean getCurrentSignIn() {
        return currentSignIn;
    }

    public DaySignInBean.SignPrizeInfo getSignPrizeInfo() {
        return signPrizeInfo;
    }

    public void setSignPrizeInfo(DaySignInBean.SignPrizeInfo signPrizeInfo) {
        this.signPrizeInfo = signPrizeInfo;
    }

    public long getAnchorId() {
        return anchorId;
    }

    /**
     * The null checks change nothing, since the result equals assigning null. After this call
     * getPayListener returns a new handler, and getAnchorId returns 0 until the next sign-in
     * succeeds.
     */
    public void clear() {
        if (currentSignIn != null) {
            this.currentSignIn = null;
        }
        if (signPrizeInfo != null) {
            this.signPrizeInfo = null;
        }
        payListener = null;
        anchorId = 0;
    }

    /**
     * A config counts as valid only when the bean, its dataInfo, a non-empty prizeInfoList and
     * currentSignInfo are all present. Otherwise currentSignIn is cleared and the listener gets
     * doSignIn(null, source).
     */
    public void requestDaySignInConfig(final OnDaySignInConfigListener listener, final String source) {
        ConfigClient.getInstance().signInDisplay()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<DaySignInBean>() {
                    @Override
                    public void call(DaySignInBean daySignInBean) {
                        handleConfig(daySignInBean);
                    }

                    public void handleConfig(DaySignInBean bean) {
                        // sign in config is invalid, remove exist config. Do not have sign in activity
                        if (bean != null && bean.dataInfo != null && bean.dataInfo.prizeInfoList != null
                                && !bean.dataInfo.prizeInfoList.isEmpty() && bean.dataInfo.currentSignInfo != null) {
                            if (bean.dataInfo.currentSignInfo != null) {
                                DaySignInManager.this.currentSignIn = bean.dataInfo.currentSignInfo;
                                if (listener != null) {
                                    // With auto_sign_in or task_sign_in and isSigned true, isFirst
                                    // is set and the dialog is shown. With auto_sign_in and
                                    // isSigned false, no branch matches, so the state is stored
                                    // but the listener is not called.
                                    if (DaySignInManager.this.currentSignIn.isSigned &&
                                            (TextUtils.equals(source, SOURCE_AUTO_SIGN_IN) || TextUtils.equals(source, SOURCE_TASK_SIGN_IN))) {
                                        bean.dataInfo.currentSignInfo.isFirst = true;//mark first sign in, show the dialog
                                        listener.showDaySignInDialog(bean.dataInfo);
                                    } else if (TextUtils.equals(source, SOURCE_GET_INFO)) {
                                        listener.doSignIn(DaySignInManager.this.currentSignIn, source);
                                    } else if (TextUtils.equals(source, SOURCE_HOME)) {
                                        // currentSignIn and bean.dataInfo.currentSignInfo are the
                                        // same object, so the listener sees isFirst as it came in
                                        // the response; the flag is cleared only after doSignIn
                                        // returns.
                                        listener.doSignIn(DaySignInManager.this.currentSignIn, source);
                                        bean.dataInfo.currentSignInfo.isFirst = false;
                                    } else if (TextUtils.equals(source, SOURCE_TASK_CLICK)) {
                                        listener.doSignIn(DaySignInManager.this.currentSignIn, source);
                                        bean.dataInfo.currentSignInfo.isFirst = false;
                                        // For task_click, doSignIn runs first, and the dialog
                                        // follows only when the day is already signed.
                                        if (DaySignInManager.this.currentSignIn.isSigned) {
                                            listener.showDaySignInDialog(bean.dataInfo);
                                        }
                                    }
                                }
                            }
                        } else {
                            // This runs even when listener is null, so an invalid config always
                            // wipes the cached sign-in state.
                            DaySignInManager.this.currentSignIn = null;
                            if (listener != null) {
                                listener.doSignIn(null, source);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        Logger2.error(error, "loadDaySignInConfig Response error ");
                        // A failed config request also drops the prize info, the anchor id and the
                        // pay handler, not only the sign-in state.
                        DaySignInManager.this.clear();
                    }
                });
    }

    public void requestSignIn(final OnDaySignInConfigListener listener, final String source) {
        // Calls within 2000 ms of the last accepted one return silently and reach no listener. For
        // example, with the first call at 10000 ms, calls at 11500 and at 12000 are dropped (the
        // test is <=), and a call at 12001 goes through.
        if (lastRequestTime != 0l && SystemClock.elapsedRealtime() - lastRequestTime <= TimeUnit.SECONDS.toMillis(2)) {
            // avoid call too many times;
            return;
        }
        // The time is recorded before the request starts, so a failed request still blocks retries
        // for two seconds.
        lastRequestTime = SystemClock.elapsedRealtime();
        // do sign in get; reward and sign config;
        // then we get have sign in current day,we wil get sign in config;
        ConfigClient.getInstance().doSignIn()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Action1<IsSignInBean>() {
                    @Override
                    public void call(IsSignInBean isSignInBean) {
                        handleSignIn(isSignInBean);
                    }

                    public void handleSignIn(IsSignInBean bean) {
                        if (bean == null || bean.signInInfo == null || bean.signInInfo.currentSignInfo == null) {
                            // An incomplete response shows the limit toast only when the bean
                            // exists and carries a non-zero errorCode; a null bean is ignored.
                            if (listener != null && bean != null && bean.errorCode != 0) {
                                listener.showUserLimitToast(bean.errorCode);
                            }
                            return;
                        }

                        // Without a listener nothing follows: the anchorId is not stored and no
                        // config is requested.
                        if (listener != null) {
                            DaySignInManager.this.anchorId = bean.signInInfo.anchorId;
                            // The same source is passed on, so the branch in handleConfig is
                            // chosen by the caller of requestSignIn.
                            DaySignInManager.this.requestDaySignInConfig(listener, source);
                            // The wish-limit toast does not depend on the config request, which
                            // completes later.
                            if (bean.signInInfo.isWishLimit()) {
                                listener.showWishLimitToast(bean.signInInfo.vCurrencyLimit);
                            }
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        handleError(throwable);
                    }

                    public void handleError(Throwable error) {
                        Logger2.error(error, "doSignIn Response error ");
                        DaySignInManager.this.clear();
                    }
                });
    }

    /**
     * Detaches the shared handler from the pay client it was bound to; after clear() the handler
     * is null and this call does nothing.
     */
    public void clearListener() {
        if (payListener != null) {
            payListener.clearListener();
        }
    }

    public PayResultHandler getPayListener() {
        if (payListener == null) {
            payListener = new PayResultHandler();
        }
        return payListener;
    }

    /**
     * Holds the state of one pending prize payment. Each bind overwrites the prize, client,
     * autoSign flag and activity, so only the most recently bound dialog gets results.
     */
    public class PayResultHandler implements OnPayResultListener {

        private DaySignInBean.SignPrizeInfo signPrizeInfo;

        private String productId;

        private boolean autoSign;

        /**
         * Held weakly, so the handler, which lives in the singleton, does not keep the Activity
         * alive once it is destroyed.
         */
        private WeakReference<Activity> activityRef;

        private PayClient payClient;

        private OnDayDialogPayDismissListener dismissListener;

        public void setDismissListener(OnDayDialogPayDismissListener dismissListener) {
            this.dismissListener = dismissListener;
        }

        public void bind(DaySignInBean.SignPrizeInfo signPrizeInfo, Activity activity, PayClient payClient, boolean autoSign) {
            this.signPrizeInfo = signPrizeInfo;
            this.payClient = payClient;
            this.autoSign = autoSign;
            this.activityRef = new WeakReference<>(activity);
            // When the new prize has no productId, the value from an earlier bind stays in place.
            if (signPrizeInfo != null && signPrizeInfo.ext != null && signPrizeInfo.ext.get("productId") != null) {
                this.productId = ((String) signPrizeInfo.ext.get("productId"));
            }
        }

        @Override
        public void onPaySucceed(String productId) {
            // The success dialog needs the prize extras and a live activity, plus either the China
            // flavor (any product id is accepted) or a product id equal to the bound one.
            if (signPrizeInfo != null && signPrizeInfo.ext != null
                    && activityRef != null && activityRef.get() != null
                    && (AppUtils.isChinaFlavor() || TextUtils.equals(productId, this.productId))) {
                new DaySignInSuccessDialog(activityRef.get(), R.style.Theme_Dialog).
                        showSuccess(activityRef.get(), signPrizeInfo.ext, autoSign);
                // Removes this handler from the pay client after a shown success, so later results
                // from that client no longer reach it.
                clearListener();
            }
            // The pay dialog is told to dismiss after every success callback, even when the
            // conditions above blocked the success dialog.
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }

        @Override
        public void onPayFailed(String productId, int errorCode) {
            // A failure toast needs a live activity and passes the same product-id filter as the
            // success path.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (AppUtils.isChinaFlavor() || TextUtils.equals(productId, this.productId)) {
                MemeToast.makeShortText(activityRef.get(), activityRef.get().getString(R.string.payment_back_failed)).show();
            }
        }

        @Override
        public void onBeforeCallPayClient() {
            // Called before the pay client starts, so the blocking progress dialog closes before
            // the payment screen appears.
            if (dismissListener != null) {
                dismissListener.hideDialog();
            }
        }

        public void clearListener() {
            if (payClient != null) {
                payClient.removePayResultListener(this);
            }
        }
    }
}

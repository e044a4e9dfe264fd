/*
 * Entry point to the payment channels. init stores the application context. When Google Play
 * services report success, it also prefetches the advertising id and tells the Google billing
 * client it is ready. getPayClient looks up a PayType name through PayChannel's table and returns
 * that channel's singleton client. Each channel's createClient ignores its context, so this works
 * even before init. retrievePendingPayments schedules checks of cached orders and of Google
 * purchases when a uid is set. Helper checks report whether WeChat is installed and whether Play
 * services are usable.
 */
package chat.meme.inke.pay;

import android.content.Context;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.pay.alipay.AliPayClientImpl;
import chat.meme.inke.pay.google.GooglePayClientImpl;
import chat.meme.inke.pay.google.PayOrderCache;
import chat.meme.inke.pay.wechat.WeChatPayClientImpl;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogEvent;
import chat.meme.inke.wxapi.WXApiHolder;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.HashMap;
import java.util.Map;

public class PayManager {

    /**
     * Each constant carries its PayType string as its name and returns its channel's singleton
     * client.
     */
    enum PayChannel {
        /**
         * Google pay.
         */
        GooglePay(PayType.GOOGLE_PAY) {
            @Override
            PayClient createClient(Context context) {
                return GooglePayClientImpl.getInstance();
            }
        },
        /**
         * WeChat pay.
         */
        WeChatPay(PayType.WECHAT_PAY) {
            @Override
            PayClient createClient(Context context) {
                return WeChatPayClientImpl.getInstance();
            }
        },
        AliPay(PayType.ALI_PAY) {
            @Override
            PayClient createClient(Context context) {
                return AliPayClientImpl.getInstance();
            }
        };

        private final String name;

        PayChannel(String name) {
            this.name = name;
        }

        @Override
        public String toString() {
            return name;
        }

        abstract PayClient createClient(Context context);

        /**
         * Filled once in the static block from values(); the three names differ, so no entry is
         * overwritten.
         */
        private static final Map<String, PayChannel> BY_NAME = new HashMap<>();

        static {
            PayChannel[] payChannels = values();
            for (PayChannel payChannel : payChannels) {
                BY_NAME.put(payChannel.toString(), payChannel);
            }
        }

        /**
         * Returns null for an unknown name, which getPayClient turns into an
         * IllegalArgumentException.
         */
        public static PayChannel fromName(String name) {
            return BY_NAME.get(name);
        }
    }


    /**
     * 支付方式
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
        /**
         * 谷歌支付
         */
        String GOOGLE_PAY = "GooglePay";
        /**
         * 微信支付
         */
        String WECHAT_PAY = "WeChatPay";
        /**
         * 支付宝支付
         */
        String ALI_PAY = "AliPay";

    }

    /**
     * Stores the application context rather than the context passed in, so a statically held
     * reference does not pin an Activity.
     */
    private static Context appContext;

    public static Context getAppContext() {
        return appContext;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        // The availability check uses the context passed in; without Play services neither the ad
        // id fetch nor the billing readiness call happens.
        if (isGooglePlayAvailable(context)) {
            ConsumeParams.tryGetGoogleAdId();
            GooglePayClientImpl.getInstance().reportBillingReady();
        }
    }

    private static boolean isGooglePlayAvailable(Context context) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    public static boolean isWeChatInstalled() {
        return WXApiHolder.getApi().isWXAppInstalled();
    }

    /**
     * Google play是否可用
     */
    public static boolean isGooglePlayReady() {
        // Any Throwable from the availability check is treated as not ready, so callers get false
        // instead of a crash.
        try {
            return GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(StreamingApplication.getInstance())
                    == ConnectionResult.SUCCESS;
        } catch (Throwable ex) {
            return false;
        }
    }

    /**
     * @param payType 参照PayManager.PayType中PayType
     * @return PayClient的子类
     * @throws IllegalArgumentException当payType不在PayType类中定义时触发
     */
    public static <T extends PayClient> T getPayClient(String payType) {
        PayChannel payChannel = PayChannel.fromName(payType);
        if (payChannel == null) {
            throw new IllegalArgumentException(String.format("Not have this pay way: %s,Please check it", payType));
        }
        // Unchecked cast, so the caller's target type must match the channel. For example,
        // assigning the result for "GooglePay" to an AliPayClient variable fails with
        // ClassCastException at the assignment.
        return (T) payChannel.createClient(appContext);
    }

    /**
     * 用于检查是否有未处理的订单（上次充值的真金白银）
     */
    public static void retrievePendingPayments() {
        // Nothing is checked or logged while the uid is 0.
        if (LoginSession.getUid() != 0) {
            LogEvent.forTag("google-pay").addDetail("pay-flow", "checkPayDataForNetworkRetrievea").send();
            PayOrderCache.getInstance().scheduleCheck();
            GooglePayClientImpl.getInstance().scheduleCheckPurchase();
        }
    }
}

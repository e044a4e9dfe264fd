/*
 * Runs in-app purchases through the Play Billing library and credits each one on the app's server
 * through FpnnClient.deposit. pay() creates the single pendingOrder, gets its SkuDetails from the
 * cache or a query, and launches the billing flow on the UI thread. The result arrives in
 * onPurchasesUpdated, which passes purchases to processPurchaseResult: verify the signature,
 * consume the token, build the receipt and price, persist a CachePayOrder, then deposit.
 * PurchaseCheckHandler, on its own HandlerThread, queries owned INAPP purchases and sends those
 * PayOrderCache does not hold through the same path. Consumes are queued in consumedTokens, and
 * pay outcomes reach PayResultDispatcher listeners through finishPaySuccess and finishPayWithCode,
 * which both clear pendingOrder.
 */
package chat.meme.inke.pay.google;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.ReceiptParams;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayBIUtils;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.PayResultDispatcher;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.logagent.LogEvent;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import app.log.Logger2;

/**
 * Registers itself as the billing client's PurchasesUpdatedListener in the constructor, so every
 * purchase result from the billing flow lands in onPurchasesUpdated. Only one instance exists,
 * reached through getInstance.
 */
public class GooglePayClientImpl implements GooglePlayClient, PurchasesUpdatedListener {
    private static final String TAG = "MeMe-Pay:GooglePay";
    /**
     * Built once in the constructor but not connected there. Connections are opened lazily by
     * connectThen, runWhenConnected, reconnectAndConsume and reportBillingReady.
     */
    private BillingClient billingClient;
    /**
     * SKU id to details, filled by every SKU details response in this class. A ConcurrentHashMap
     * because it is written from billing callbacks and read from the check handler thread and from
     * pay().
     */
    private Map<String, SkuDetails> skuDetailsCache;
    /**
     * Set true only when a setup call returns OK and set false on service disconnect.
     * runWhenConnected and the check handler read it to decide whether to open a connection first.
     */
    private boolean billingConnected;

    /**
     * Taken only inside pay(), which also holds the instance monitor.
     */
    private final Object mLockObject = new Object();
    private PayResultDispatcher payResultNotifier = PayResultDispatcher.create();
    private PurchaseCheckHandler checkHandler;
    /**
     * Tokens whose consume has been requested but not yet confirmed. Created lazily by
     * consumePurchase; a token leaves only on an OK or ITEM_NOT_OWNED consume response.
     */
    private Set<String> consumedTokens;

    /**
     * Passed to IabSignatureVerifier in verifySignature. A purchase whose signature fails against
     * it is neither consumed nor deposited.
     */
    private static final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAk7r3mvGYVqk57sz3bFieTXsIIRU8tmrIcLozTVfnH0EaEox3aHPK/hsnO5FeCVJQVDnOgdibrGySKYGRJ6j8TEtCfXYudr9fk1SNY+MrI93WYbOppGGZcNxumwQWZ+2/N6ukjyHo0Wl8H6r29eJAcgimAjREYfZMqskzE1MZuxJMzOhPCmvcwK39IVhB3jeB108msMVhW/2LxiXOqasXNiJeTyNCKkdMXZp/CG+Pcfk6/CdOh5M1j58s+gYSTfo5w74YKK74B+bj9RelsrS4EkCeFf2FxiH6E/+5AhIOKjmuI3itZNxQzt4UznUkcP4KM+fzTObn3S8dgbkqTNZ8wQIDAQAB";
    /**
     * The one purchase started by pay(). While non-null, further pay() calls return at once;
     * finishPaySuccess and finishPayWithCode set it back to null.
     */
    private OrderData pendingOrder;


    /**
     * Carries one purchase through processing. uid, productId and the flags come from the caller,
     * googleOrderId from the Purchase, price fields from skuDetails, and receipt from the Purchase
     * signature data.
     */
    public class OrderData {
        String uid;
        String productId;
        String googleOrderId;

        boolean firstPay;
        boolean isSubscription;

        long mcoin;
        long microPrice;
        double amount;
        String currency;
        SkuDetails skuDetails;
        String receipt;

        /**
         * mcoin is not a parameter; only pay() sets it. Orders built for history purchases pass
         * false for both flags.
         */
        OrderData(String uid, String skuId, boolean isFistPay, boolean isSubscription) {
            this.uid = uid;
            this.productId = skuId;
            this.firstPay = isFistPay;
            this.isSubscription = isSubscription;
        }

        /**
         * Does nothing while skuDetails is null, so currency stays null and amount and microPrice
         * stay 0.
         */
        void updatePriceFromSku() {
            if (skuDetails != null) {
                this.currency = skuDetails.getPriceCurrencyCode();
                this.microPrice = skuDetails.getPriceAmountMicros();
                // Micros to units: 990000 micros gives 0.99, and 4990000 micros gives 4.99.
                this.amount = (double) skuDetails.getPriceAmountMicros() / 1000000D;

            }
        }

        /**
         * Serializes the purchase's original JSON and signature as the server receipt. If that
         * throws, receipt becomes an empty string, so ConsumeParams can still be built and the
         * deposit still goes out.
         */
        void buildReceipt(Purchase purchase) {
            try {
                ReceiptParams params = new ReceiptParams(purchase.getOriginalJson(), purchase.getSignature());
                this.receipt = JsonUtils.toJson(params);
            } catch (Exception e) {
                receipt = "";
                Logger2.e("%s, make receipt failed: " + e);
            }
        }

        @Override
        public String toString() {
            return "OrderData{" +
                    "uid='" + uid + '\'' +
                    ", googleOrderId='" + googleOrderId + '\'' +
                    ", isSubs=" + isSubscription +
                    ", productId='" + productId + '\'' +
                    ", isFistPay=" + firstPay +
                    ", skuDetails=" + skuDetails +
                    ", receipt='" + receipt + '\'' +
                    ", amount=" + amount +
                    ", currency='" + currency + '\'' +
                    '}';
        }
    }

    /**
     * Reached only through SingletonHolder. The HandlerThread is started here and never quit, so
     * the check handler lives as long as the process.
     */
    private GooglePayClientImpl() {
        this.skuDetailsCache = new ConcurrentHashMap<>();

        billingClient = BillingClient.newBuilder(PayManager.getAppContext())
                .setListener(this)
                .build();

        HandlerThread handlerThread = new HandlerThread("GooglePayClientImpl");
        handlerThread.start();
        checkHandler = new PurchaseCheckHandler(handlerThread.getLooper());
    }


    /**
     * Runs purchase checks one at a time on the handler thread. handleMessage can return before
     * its async SKU query answers, so checkInProgress, not the message queue, marks a check as
     * still running.
     */
    @SuppressLint("HandlerLeak")
     class PurchaseCheckHandler extends Handler {
        private static final int CHECK_PURCHASE_MSG = 1;
        /**
         * Time of the last check request in elapsedRealtime milliseconds. A value of 0 lets
         * scheduleCheck post right away.
         */
        private long lastCheckTime;
        /**
         * Volatile because it is written on the handler thread and in the SKU callback, and read
         * by scheduleCheck on caller threads.
         */
        private volatile boolean checkInProgress;

        public PurchaseCheckHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
           if(msg.what == CHECK_PURCHASE_MSG){
               // Marks the check as running before anything else so scheduleCheck rejects new
               // requests, and removeMessages drops any duplicate check already queued.
               checkInProgress = true;
               removeMessages(CHECK_PURCHASE_MSG);

               // When billing is not connected, this connects and drains the consume queue but
               // posts no new check. A later scheduleCheck must start the check again.
               if(!billingConnected) {
                   print("Check purchase data begin: not connected, so return");
                   LogEvent.forTag("google-pay").addDetail("pay-flow", "CheckPurchaseHandle")
                           .addDetail("pay-sub-flow", "Check Google Service is connect")
                           .addDetail("flow-result", "Intercepted")
                           .addDetail("result-msg", "Google Service not connected,so try connect first")
                           .send();
                   checkInProgress = false;

                   setupThenQueryInventory();
                   return;
               }

               print("Check purchase data begin");
               // A synchronous query for INAPP purchases only, so subscriptions are never
               // rechecked here. This blocking call is one reason the work runs on the handler
               // thread.
               final Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
               if(result.getResponseCode() != BillingClient.BillingResponse.OK){
                   checkInProgress = false;
                   print("Check purchase data begin: failed, so return");
                   LogEvent.forTag("google-pay").addDetail("pay-flow", "CheckPurchaseHandle")
                           .addDetail("pay-sub-flow", "Check queryPurchases result")
                           .addDetail("result-msg", "Intercepted")
                           .addDetail("result-code", result.getResponseCode())
                           .addDetail("flow-result", "Data: " + describeOrders(result.getPurchasesList()))
                           .send();
                   return;
               }

               final List<Purchase> purchases = result.getPurchasesList();
               // A null or empty list ends the check with nothing to replay.
               if (purchases == null || purchases.size() == 0) {
                   checkInProgress = false;
                   print("Check purchase data begin: no data, so return");
                   LogEvent.forTag("google-pay").addDetail("pay-flow", "CheckPurchaseHandle")
                           .addDetail("pay-sub-flow", "Check queryPurchases result")
                           .addDetail("result-msg", "Intercepted")
                           .addDetail("result-code", result.getResponseCode())
                           .addDetail("flow-result", "Data: " + describeOrders(result.getPurchasesList()))
                           .send();
                   return;
               }

               print("Check purchase data finished.size : " + purchases.size());
               // Holds purchases whose SkuDetails are not cached yet, for the batch query below.
               // OrderData does not override equals here, so each new OrderData is its own key.
               final Map<OrderData, Purchase> orderMap = new HashMap<>();
               final List<String> skuIds = new ArrayList<>();
               // One try around the whole loop: an exception skips the remaining purchases, but
               // the ones already collected still reach the SKU query below.
               try {
                   String data = purchasesToJson(purchases);
                   LogEvent.forTag("google-pay").addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                           .addDetail("flow-result", "succeed")
                           .addDetail("result-code", result.getResponseCode())
                           .addDetail("result-msg", "Have history purchase, size: " + purchases.size())
                           .addDetail("multi-data", data)
                           .send();

                   for (Purchase purchase : purchases) {
                       if (purchase == null) {
                           continue;
                       }

                       //如果内存缓存里面已经有此订单，直接消费即可
                       if (PayOrderCache.getInstance().contains(purchase.getOrderId())) {
                           // A PayOrderCache hit means the order was already seen, so the token is
                           // only consumed and no second deposit is sent.
                           consumePurchase(purchase.getPurchaseToken());
                           LogEvent.forTag("google-pay")
                                   .addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                                   .addDetail("pay-sub-flow", "consume order")
                                   .addDetail("flow-result", "succeed")
                                   .addDetail("product-id", purchase.getSku())
                                   .addDetail("google-order-id", purchase.getOrderId())
                                   .addDetail("result-msg", "order memory cache already have,so consume")
                                   .send();
                           continue;
                       }

                       CachePayOrder cachePayOrder = null;
                       try {
                           // Looks up the saved CachePayOrder row by Google order id through
                           // DBFlow. A failed query leaves cachePayOrder null, so the purchase is
                           // handled as new.
                           cachePayOrder = SQLite.select(CachePayOrderAdapter.allProperties)
                                   .from(CachePayOrder.class)
                                   .where(CachePayOrderAdapter.googleOrderIdProperty.eq(purchase.getOrderId()))
                                   .querySingle();
                       } catch (Exception e) {
                           e.printStackTrace();
                           LogEvent.forTag("google-pay")
                                   .addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                                   .addDetail("pay-sub-flow", "load data from cache")
                                   .addDetail("flow-result", "failed")
                                   .addDetail("product-id", purchase.getSku())
                                   .addDetail("google-order-id", purchase.getOrderId())
                                   .send();
                       }

                       //磁盘缓存里有此订单，则尝试去消费并加入内存缓存
                       if (cachePayOrder != null) {
                           if (!PayOrderCache.getInstance().contains(cachePayOrder.googleOrderId)) {
                               // Uses the purchase token stored in the row. The order goes into
                               // PayOrderCache so later checks stop at the memory lookup above;
                               // either way no deposit is made.
                               consumePurchase(cachePayOrder.purchaseToken);
                               PayOrderCache.getInstance().add(cachePayOrder);
                               LogEvent.forTag("google-pay")
                                       .addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                                       .addDetail("pay-sub-flow", "cacheOrderToMemory")
                                       .addDetail("result-msg", "disk have cached,so add to memory")
                                       .addDetail("product-id", purchase.getSku())
                                       .addDetail("google-order-id", purchase.getOrderId())
                                       .send();
                           }
                           continue;
                       }

                       //如果是新的历史订单，则存储起来去查询SkuDetails
                       OrderData orderData = new OrderData(String.valueOf(LoginSession.getUid()),purchase.getSku(), false,false);
                       orderData.googleOrderId = purchase.getOrderId();
                       orderData.skuDetails = skuDetailsCache.get(purchase.getSku());
                       if (orderData.skuDetails != null) {
                           print("process purchase ,have sdudetails : " + orderData.googleOrderId);
                           // isRelatedToPay is false, so this deposit never finishes or fails the
                           // current pendingOrder.
                           processPurchaseResult(orderData, purchase, false);
                       } else {
                           skuIds.add(purchase.getSku());
                           orderMap.put(orderData, purchase);

                       }
                   }
               } catch (Exception e){
                   e.printStackTrace();
                   LogEvent.forTag("google-pay")
                           .addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                           .addDetail("flow-result", "failed")
                           .addDetail("result-msg", "process purchase data failed")
                           .addException(e)
                           .send();
               }

               // skuIds can repeat a SKU when several purchases share it, and orderMap still keeps
               // one entry per purchase.
               if(orderMap.size() > 0 && skuIds.size() > 0) {
                   LogEvent.forTag("google-pay")
                           .addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                           .addDetail("pay-sub-flow", "query skuDetails for OrderData")
                           .send();
                   SkuDetailsParams params = SkuDetailsParams.newBuilder()
                           .setType(BillingClient.SkuType.INAPP)
                           .setSkusList(skuIds)
                           .build();

                   // An async query. checkInProgress stays true until its callback reaches the
                   // finally block below.
                   billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                       @Override
                       public void onSkuDetailsResponse(int i, List<SkuDetails> list) {
                           try {
                               if (list != null && list.size() > 0) {
                                   for (SkuDetails sku : list) {
                                       // Caches the SKU details first, so the loop below and later
                                       // purchases find them.
                                       skuDetailsCache.put(sku.getSku(), sku);
                                   }

                                   for (Map.Entry<OrderData, Purchase> entry : orderMap.entrySet()) {
                                       OrderData data = entry.getKey();
                                       data.skuDetails = skuDetailsCache.get(data.productId);
                                       if (data.skuDetails != null) {
                                           print("process purchase ,late get sdudetails : " + data.googleOrderId);
                                           processPurchaseResult(data, entry.getValue(), false);
                                       }
                                   }
                               }
                           } catch (Exception e){
                               e.printStackTrace();
                               LogEvent.forTag("google-pay")
                                       .addDetail("pay-flow", "onHistoryQueryPurchasesFinished")
                                       .addDetail("pay-sub-flow", "query skuDetails for OrderData")
                                       .addDetail("flow-result", "failed")
                                       .addException(e)
                                       .send();
                           }finally {
                               checkInProgress = false;
                           }
                       }
                   });
               } else {
                   // No SKU query was needed, so the check ends here.
                   checkInProgress = false;
               }

           }
        }

        /**
         * Called from any thread. It posts at most one check message and rejects the request when
         * a check is queued or running, or when no non-guest session with a positive uid exists.
         */
        void scheduleCheck(){
            LogEvent builder = LogEvent.forTag("google-pay")
                    .addDetail("pay-flow", "CheckPurchaseHandle")
                    .addDetail("pay-sub-flow", "scheduleCheckPurchase");
            if(checkInProgress || hasMessages(CHECK_PURCHASE_MSG)){
                builder.addDetail("result-msg", "Intercepted");
                builder.addDetail("flow-result", "Task is running");
                builder.send();
                return;
            }

            final SettingsHandler.LoginInfo loginInfo = SettingsHandler.getLoginInfo();
            // Orders are attributed to the current uid, so guests and sessions without a uid are
            // never checked.
            if (LoginSession.isGuest() || loginInfo == null || LoginSession.getUid() <= 0) {
                builder.addDetail("result-msg", "Intercepted");
                builder.addDetail("flow-result", describeLogin(loginInfo));
                builder.send();
                return;
            }

            // A zero lastCheckTime posts at once. Otherwise the gap uses elapsedRealtime, which
            // keeps counting in deep sleep and ignores wall-clock changes: 45000 ms since the last
            // mark posts, and 10000 ms does not.
            if (lastCheckTime == 0) {
                sendEmptyMessage(CHECK_PURCHASE_MSG);
            } else {
                final long nowMs = SystemClock.elapsedRealtime();
                final long pastMs = nowMs - lastCheckTime;
                if (pastMs > TimeUnit.SECONDS.toMillis(30)) {
                    sendEmptyMessage(CHECK_PURCHASE_MSG);
                }
                // Set on every call that reaches this branch, whether or not a message was posted.
                lastCheckTime = SystemClock.elapsedRealtime();
            }
        }

        /**
         * Builds text for the log when a check is refused because of the login state.
         */
        private String describeLogin(@Nullable SettingsHandler.LoginInfo loginInfo) {
            if(loginInfo == null) {
                return "LoginInfo is null";
            }
            return "[ Guest:"+LoginSession.isGuest()+",Uid: "+ LoginSession.getUid()+"]";
        }

        /**
         * Gives a size summary for logs; a null list reads as "Empty".
         */
        private String describeOrders(List<Purchase> list) {
            return list == null ? "Empty" : "Size: " + list.size();
        }

        /**
         * Clearing lastCheckTime removes only the time gap. The running, queued and login guards
         * in scheduleCheck still apply.
         */
        void restartCheck(){
            lastCheckTime = 0;
            scheduleCheck();
        }
    }

    /**
     * Always starts a new connection, even when billingConnected is already true. The cache load
     * runs only if setup returns OK.
     */
    public void reportBillingReady() {
        connectThen(new Runnable() {
            @Override
            public void run() {
                PayOrderCache.getInstance().scheduleLoad();
            }
        });
    }

    /**
     * Despite the log text, no inventory query runs. After a successful connect it only drains the
     * pending consume tokens.
     */
    private void setupThenQueryInventory() {
        connectThen(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "Setup successful. Querying inventory.");
                consumeNextToken();
            }
        });
    }

    private boolean areSubscriptionsSupported2() {
        // Returns true only for an OK response; any other code is logged and returns false.
        int responseCode = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (responseCode != BillingClient.BillingResponse.OK) {
            Log.w(TAG, "areSubscriptionsSupported() got an error response: " + responseCode);
        }
        return responseCode == BillingClient.BillingResponse.OK;
    }

    /**
     * Trusts the billingConnected flag. If it is false and the new setup does not return OK, the
     * runnable is never run and callers waiting on it get no callback.
     */
    private void runWhenConnected(Runnable runnable) {
        if (billingConnected) {
            runnable.run();
        } else {
            connectThen(runnable);
        }
    }

    /**
     * The callback runs on the billing setup thread, and only when setup returns OK. A later
     * disconnect clears billingConnected but does not reconnect.
     */
    private void connectThen(final Runnable callback) {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingConnected = true;
                    if (callback != null) {
                        callback.run();
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
            }
        });
    }


    /**
     * Same as connectThen but drains consumedTokens after setup. It is used when a consume fails
     * with SERVICE_DISCONNECTED, so the failed token, still in the set, is retried.
     */
    private void reconnectAndConsume() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                Log.d(TAG, "Setup finished. Response code: " + responseCode);

                if (responseCode == BillingClient.BillingResponse.OK) {
                    billingConnected = true;
                    consumeNextToken();
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                billingConnected = false;
            }
        });
    }


    /**
     * Handle a callback that purchases were updated from the Billing library
     */
    @Override
    public void onPurchasesUpdated(int resultCode, @Nullable List<Purchase> purchases) {
        // Logs first, before any branch, so every update is recorded even when handling later
        // returns early.
        logPurchaseUpdate(resultCode,purchases);

        // With exactly one purchase and a pendingOrder, that purchase finishes the pay once its
        // deposit answers. For any other case the purchases are processed as history and a
        // pendingOrder is reported as succeeded at once, before any deposit returns. Example: two
        // purchases with a pendingOrder set, so both go through processPurchases and listeners
        // hear success immediately.
        if (resultCode == BillingClient.BillingResponse.OK) {
            if (purchases == null) {
                // An OK result without a purchase list is reported as 6, the same code
                // handleLaunchError uses for unmapped responses.
                finishPayWithCode(6);
                return;
            }
            Purchase singlePurchase = null;
            if (purchases.size() == 1) {
                singlePurchase = purchases.get(0);
            }
            if (pendingOrder != null && singlePurchase != null) {
                pendingOrder.googleOrderId = singlePurchase.getOrderId();
                processPurchaseResult(pendingOrder, singlePurchase, true);
            } else {
                //恢复中的订单也一起处理掉
                processPurchases(purchases);
                if (pendingOrder != null) {
                    finishPaySuccess();
                }
            }
        } else {
            // On failure, logs the order ids of any purchases delivered, then maps the response
            // code to a pay result.
            final String productId = pendingOrder == null ? "null" : pendingOrder.productId;
            LogEvent event = LogEvent.forTag("google-pay")
                    .addTag("product-id", productId)
                    .addDetail("pay-flow", "process purchases result")
                    .addDetail("flow-result", "failed")
                    .addDetail("result-code", resultCode);
            if (purchases != null) {
                StringBuilder errorOrders = new StringBuilder();
                for (Purchase p : purchases) {
                    errorOrders.append("google-order-id:").append(p.getOrderId()).append(",");
                }
                event.addDetail("result-msg", "purchase：" + errorOrders.toString());
            } else {
                event.addDetail("result-msg", "purchase：null");
            }
            event.send();
            // Clears pendingOrder and notifies listeners even when no pay was pending; the product
            // id is then an empty string.
            handleLaunchError(resultCode);
        }

        // Only logs; all handling happens above.
        switch (resultCode) {
            case BillingClient.BillingResponse.OK:
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                Log.i(TAG, "onPurchasesUpdated() - user cancelled the purchase flow - skipping");
                break;
            default:
                Log.w(TAG, "onPurchasesUpdated() got unknown resultCode: " + resultCode);
        }
    }

    /**
     * Each purchase gets a history OrderData for the current uid. A missing SKU is queried one at
     * a time; unless the answer holds exactly one SkuDetails, the purchase is not processed now
     * and stays unconsumed for a later check.
     */
    private void processPurchases(@NonNull List<Purchase> purchases) {
        for (final Purchase purchase : purchases) {
            if(purchase == null) {
                continue;
            }
            final OrderData orderData = new OrderData(String.valueOf(LoginSession.getUid()), purchase.getSku(), false,false);
            orderData.googleOrderId = purchase.getOrderId();
            orderData.skuDetails = skuDetailsCache.get(purchase.getSku());
            if (orderData.skuDetails == null) {
                querySkuDetailsAsync(Collections.singletonList(purchase.getSku()), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int i, List<SkuDetails> list) {
                        if (list != null && list.size() == 1) {
                            orderData.skuDetails = list.get(0);
                            processPurchaseResult(orderData, purchase, false);
                        }
                    }
                });
            } else {
                processPurchaseResult(orderData, purchase, false);
            }
        }
    }

    private void logPurchaseUpdate(int resultCode, @Nullable List<Purchase> purchases) {
        // Any exception is swallowed so logging cannot stop purchase handling.
        try {
            LogEvent event = LogEvent.forTag("google-pay")
                    .addDetail("pay-flow", "onPurchasesUpdated")
                    .addDetail("result-code", resultCode);
            if (purchases != null) {
                long purchaseTime = 0;
                String productId;
                String googleOrderId;
                String multiPurchaseData = null;
                // One purchase is tagged by its own ids and time. Any other size, including an
                // empty list, is tagged "multi-data" with purchase-time 0, and its JSON goes into
                // multi-data; an empty list gives "[]", which still counts as multi.
                if (purchases.size() == 1) {
                    Purchase purchase = purchases.get(0);
                    productId = purchase.getSku();
                    googleOrderId = purchase.getOrderId();
                    purchaseTime = purchase.getPurchaseTime();
                } else {
                    productId = "multi-data";
                    googleOrderId = "multi-data";
                    multiPurchaseData = purchasesToJson(purchases);
                }

                event.addTag("product-id",productId);
                event.addTag("google-order-id",googleOrderId);
                event.addDetail("purchase-time",purchaseTime);
                if(!TextUtils.isEmpty(multiPurchaseData)){
                    event.addDetail("result-msg","Purchase data is multi");
                    event.addDetail("multi-data", multiPurchaseData);
                }

            } else {
                event.addDetail("result-msg", "Purchases data is null");
            }
            event.send();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private String purchasesToJson(List<Purchase> origin) {
        // Each item records product id, order id and purchase time. A JSONException stops adding
        // items, but the array built so far is still returned.
        JSONArray result = new JSONArray();
        try {
            for(Purchase p: origin) {
                JSONObject item = new JSONObject();
                item.put("product-id", p.getSku());
                item.put("google-order-id", p.getOrderId());
                item.put("purchase-time", p.getPurchaseTime());
                result.put(item);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Verifies that the purchase was signed correctly for this developer's public key.
     */
    private boolean verifySignature(String signedData, String signature) {
        // Only an IOException becomes false here; the verifier's boolean result is returned
        // unchanged.
        try {
            return IabSignatureVerifier.verifyPurchase(publicKey, signedData, signature);
        } catch (IOException e) {
            Log.e(TAG, "Got an exception trying to validate a purchase: " + e);
            return false;
        }
    }

    /**
     * Synchronized on the instance, the same monitor as pay, consumePurchase, launchBillingFlow
     * and the finish methods. The order is verify, consume, receipt, price, save, then deposit,
     * with isRelatedToPay deciding whether listeners hear the outcome.
     */
    private synchronized void processPurchaseResult(final OrderData order, final Purchase purchase, final boolean isRelatedToPay) {
        Log.i(TAG, "processPurchaseResult");
        try {
            LogEvent.forTag("google-pay")
                    .addDetail("pay-flow", "processPurchaseResult")
                    .addTag("google-order-id", purchase.getOrderId())
                    .addTag("product-id", purchase.getSku())
                    .send();
        }catch (Exception e){
            e.printStackTrace();
        }

        String originalJson = purchase.getOriginalJson();
        String signature = purchase.getSignature();
        // A failed signature stops all processing. The purchase is neither consumed nor saved, so
        // it is still owned with Google.
        if (!verifySignature(originalJson, signature)) {
            LogEvent.forTag("google-pay")
                    .addTag("google-order-id", purchase.getOrderId())
                    .addTag("product-id", order.productId)
                    .addDetail("pay-flow", "verify app signature")
                    .addDetail("flow-result", "failed")
                    .send();

            // Only a purchase tied to the current pay notifies listeners, via the default failure
            // code 6; history purchases just return.
            if (isRelatedToPay) {
                handleLaunchError(BillingClient.BillingResponse.ERROR);
            }
            return;
        }

        ConsumeParams params = null;

        try {
            // Subscriptions are not consumed. For INAPP items the consume is issued before the
            // server deposit, so a failed deposit is retried from PayOrderCache rather than from
            // Google's purchase list.
            if (!order.isSubscription) {
                //消费商品
                consumePurchase(purchase.getPurchaseToken());
            }

            // Receipt and price must be set before saveOrderToCache, because buildCachePayOrder
            // copies both into the saved row.
            order.buildReceipt(purchase);
            order.updatePriceFromSku();
            saveOrderToCache(order, purchase);


            // amount is narrowed to float here, so 4.99 becomes the nearest float value.
            params = new ConsumeParams((float) order.amount, order.currency, order.receipt, order.productId);
            params.setFistPay(order.firstPay);
        }catch (Exception e){
            e.printStackTrace();
            LogEvent.forTag("google-pay")
                    .addTag("google-order-id", purchase.getOrderId())
                    .addTag("product-id", order.productId)
                    .addDetail("pay-flow", "before deposit server")
                    .addDetail("flow-result", "failed")
                    .addException(e)
                    .send();
        }

        // params stays null only if a step above threw. The pay is then reported as failed with
        // code 6.
        if (params == null) {
            LogEvent.forTag("google-pay")
                    .addTag("google-order-id", purchase.getOrderId())
                    .addTag("product-id", order.productId)
                    .addDetail("pay-flow", "before deposit server")
                    .addDetail("flow-result", "failed")
                    .addDetail("result-msg", "ConsumeParams is null")
                    .send();
            finishPayWithCode(6);
            return;
        }

        // The network call runs on the io scheduler and results arrive on the main thread.
        FpnnClient.deposit(null, null, Schedulers.io(),
                AndroidSchedulers.mainThread(), params, new SimpleSubscriber(null) {
                    // The deposit response arrives untyped and is cast to ObjectReturn before
                    // handling.
                    @Override
                    public void onNext(Object object) {
                        handleDepositResult((ObjectReturn) object);
                    }

                    // On success the order leaves PayOrderCache so later checks will not deposit
                    // it again. The returned Balance goes to the BI report, and a pay-related
                    // purchase finishes as succeeded.
                    public void handleDepositResult(ObjectReturn<Balance> response) {
                        super.onNext(response);
                        PayOrderCache.getInstance().deleteOrder(order.googleOrderId);
                        LogEvent.forTag("google-pay")
                                .addTag("google-order-id", purchase.getOrderId())
                                .addTag("product-id", order.productId)
                                .addDetail("pay-flow", "deposit server")
                                .addDetail("flow-result", "succeed")
                                .send();

                        Balance balance = response.getReturnObject(Balance.class);

                        PayBIUtils.reportPurchase(order.productId, order.googleOrderId,
                                order.amount, order.microPrice, order.currency, order.mcoin,
                                balance);

                        if (isRelatedToPay) {
                            finishPaySuccess();
                        }
                    }

                    // errorStatus is inherited from SimpleSubscriber and can be null, hence the
                    // null check before reading the bank code.
                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        Log.e(TAG, "processPurchaseResult: deposit http error :" + throwable.getMessage());
                        LogEvent builder = LogEvent.forTag("google-pay")
                                .addTag("google-order-id", purchase.getOrderId())
                                .addTag("product-id", order.productId)
                                .addDetail("pay-flow", "deposit server")
                                .addDetail("flow-result", "failed");

                        // 3006: duplicate check, the order is dropped from the cache
                        if (errorStatus != null && errorStatus.getBankCode() == 3006) {
                            builder.addDetail("result-msg", "code: 3006, duplicate check");
                            PayOrderCache.getInstance().deleteOrder(order.googleOrderId);
                        }
                        builder.send();

                        // After any deposit error, the order is rebuilt from order and purchase
                        // and added to PayOrderCache.
                        PayOrderCache.getInstance().add(buildCachePayOrder(order, purchase));

                        PayBIUtils.reportDepositError(order.productId, order.mcoin, "googleiap");

                        if (isRelatedToPay) {
                            // Code 4 marks a failed server deposit, separate from the billing
                            // codes mapped in handleLaunchError.
                            finishPayWithCode(4);
                        }
                    }
                });
    }

    private void saveOrderToCache(OrderData order, Purchase purchase) {
        // Null input saves nothing.
        if (purchase == null || order == null) {
            return;
        }
        CachePayOrder cacheOrder = buildCachePayOrder(order, purchase);
        PayOrderCache.getInstance().save(cacheOrder);
    }

    /**
     * productId and googleOrderId come from the Purchase, not the order. The stored purchaseToken
     * lets the history check consume again from the disk row.
     */
    private CachePayOrder buildCachePayOrder(OrderData order, Purchase purchase) {
        CachePayOrder cacheOrder = new CachePayOrder();
        cacheOrder.uid = order.uid;
        cacheOrder.packageName = purchase.getPackageName();
        cacheOrder.purchaseToken = purchase.getPurchaseToken();
        cacheOrder.productId = purchase.getSku();
        cacheOrder.googleOrderId = purchase.getOrderId();
        cacheOrder.amount = order.amount;
        cacheOrder.currency = order.currency;
        cacheOrder.receipt = order.receipt;
        cacheOrder.mcoin = order.mcoin;
        cacheOrder.microPrice = order.microPrice;
        cacheOrder.isSubs = order.isSubscription;
        return cacheOrder;
    }

    /**
     * Synchronized like processPurchaseResult. The token goes into consumedTokens before the async
     * call, so it stays queued until an OK or ITEM_NOT_OWNED response removes it.
     */
    public synchronized void consumePurchase(final String purchaseToken) {
        Log.d(TAG, "consumeAsync start:" + purchaseToken);
        // An empty token sends no request; the next queued token is consumed instead.
        if (TextUtils.isEmpty(purchaseToken)) {
            consumeNextToken();
            return;
        }

        if (consumedTokens == null) {
            consumedTokens = new HashSet<>();
        } else {
            // A token that is already queued is only logged; the consume request is still sent
            // again.
            if (consumedTokens.contains(purchaseToken)) {
                Log.i(TAG, "Token was already scheduled to be consumed - skipping...");
            }
        }
        consumedTokens.add(purchaseToken);

        ConsumeResponseListener consumeListener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String outToken) {
                LogEvent.forTag("google-pay")
                        .addDetail("pay-flow", "consume order")
                        .addDetail("purchase-token", outToken)
                        .addDetail("result-code", responseCode)
                        .send();

                // The three outcomes: ITEM_NOT_OWNED drops the token, SERVICE_DISCONNECTED
                // reconnects and retries through reconnectAndConsume, and any other error code
                // leaves the token queued for the next drain.
                if (responseCode != BillingClient.BillingResponse.OK) {
                    Log.d(TAG, "consumeAsync failed:" + purchaseToken + ",code: " + responseCode);
                    if (responseCode == BillingClient.BillingResponse.ITEM_NOT_OWNED) {
                        consumedTokens.remove(purchaseToken);
                        return;
                    }
                    if (responseCode == BillingClient.BillingResponse.SERVICE_DISCONNECTED) {
                        reconnectAndConsume();
                        return;
                    }

                } else {
                    Log.d(TAG, "consumeAsync finish:" + purchaseToken);
                    // Success removes the token and chains to the next one, so the queue drains
                    // one consume at a time.
                    consumedTokens.remove(purchaseToken);
                    consumeNextToken();
                }
            }
        };

        LogEvent.forTag("google-pay")
                .addDetail("pay-flow", "before consume order")
                .addDetail("purchase-token", purchaseToken)
                .send();
        billingClient.consumeAsync(purchaseToken, consumeListener);
    }

    /**
     * Takes the first token in HashSet iteration order, which follows no set ordering, and
     * consumes just that one. Later tokens follow through the success callback chain.
     */
    private void consumeNextToken() {
        if (consumedTokens != null && consumedTokens.size() > 0) {
            String purchaseToken = null;
            Iterator<String> iterator = consumedTokens.iterator();
            if (iterator.hasNext()) {
                purchaseToken = iterator.next();
            }
            consumePurchase(purchaseToken);
        }
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and the JVM's class
     * initialization makes that creation happen once.
     */
    private static final class SingletonHolder {
        private static final GooglePayClientImpl INSTANCE = new GooglePayClientImpl();
    }

    public static GooglePayClientImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Holds both the instance monitor and mLockObject. Every call drains queued consumes and
     * schedules both history checks before the pendingOrder guard, so even a refused call starts
     * recovery work.
     */
    @Override
    public synchronized void pay(Activity activity, String productId, long mcoin, boolean firstBuy) {
        synchronized (mLockObject) {
            consumeNextToken();

            //主动去校验下历史记录
            PayOrderCache.getInstance().scheduleCheck();
            scheduleCheckPurchase();


            //如果处理中，则不做处理
            if(pendingOrder != null) {
                return;
            }

            final String uid = String.valueOf(LoginSession.getUid());
            // isSubscription is false, so the purchase is consumed after verification. mcoin is
            // kept only for BI reports and the cached order.
            pendingOrder = new OrderData(uid, productId, firstBuy,false);
            pendingOrder.mcoin = mcoin;
            SkuDetails skuDetails = skuDetailsCache.get(productId);
            if (skuDetails == null) {
                // The wrapper always reports OK, so only an empty or null list means failure,
                // reported to listeners as code 5. The callback runs on the main thread.
                querySkuDetailsAsync(Collections.singletonList(productId), new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuList) {
                        if (skuList == null || skuList.size() == 0) {
                            finishPayWithCode(5);
                            LogEvent.forTag("google-pay")
                                    .addTag("product-id", productId)
                                    .addDetail("pay-flow", "query sku details")
                                    .addDetail("flow-result", "failed")
                                    .addDetail("result-code", responseCode)
                                    .send();
                            return;
                        }
                        // The first SkuDetails in the list is taken as the product's details.
                        pendingOrder.skuDetails = skuList.get(0);
                        launchBillingFlow(activity, pendingOrder);
                    }
                });
            } else {
                pendingOrder.skuDetails = skuDetails;
                launchBillingFlow(activity, pendingOrder);
            }
        }
    }

    /**
     * The flow is launched by SKU id alone as an INAPP product, on the activity's UI thread. On OK
     * the outcome arrives later in onPurchasesUpdated; on any other code the pay ends through
     * handleLaunchError.
     */
    private synchronized void launchBillingFlow(final Activity activity, final OrderData orderData) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                        .setSku(orderData.productId)
                        .setType(BillingClient.SkuType.INAPP)
                        .build();
                int responseCode = billingClient.launchBillingFlow(activity, flowParams);

                if (responseCode != BillingClient.BillingResponse.OK) {
                    // ITEM_ALREADY_OWNED only gets its own log text; handleLaunchError maps it to
                    // the default code 6 like other unmapped codes.
                    if (responseCode == BillingClient.BillingResponse.ITEM_ALREADY_OWNED) {
                        LogEvent.forTag("google-pay")
                                .addTag("product-id", orderData.productId)
                                .addDetail("pay-flow", "launch billing flow")
                                .addDetail("flow-result", "failed")
                                .addDetail("result-code", responseCode)
                                .addDetail("result-msg", "have un consume order, so check history order from google, and deposit it")
                                .send();

                    } else {
                        LogEvent.forTag("google-pay")
                                .addTag("product-id", orderData.productId)
                                .addDetail("pay-flow", "launch billing flow")
                                .addDetail("flow-result", "failed")
                                .addDetail("result-code", responseCode)
                                .send();
                    }
                    handleLaunchError(responseCode);
                    Log.e(TAG, "launchBillingFlow error ,so interrupt");
                } else {

                    LogEvent.forTag("google-pay")
                            .addTag("product-id", orderData.productId)
                            .addDetail("pay-flow", "launch billing flow")
                            .addDetail("flow-result", "succeed")
                            .addDetail("result-code", responseCode)
                            .send();

                    PayBIUtils.reportDepositOrder(orderData.productId,orderData.mcoin, "googleiap");
                }

            }
        });
    }

    /**
     * Maps billing codes to pay result codes: FEATURE_NOT_SUPPORTED to -2, SERVICE_DISCONNECTED to
     * -1, USER_CANCELED to 1, SERVICE_UNAVAILABLE to 2, and any other code to 6. A user cancel
     * therefore reaches listeners as 1.
     */
    private void handleLaunchError(int code) {
        switch (code) {
            case BillingClient.BillingResponse.FEATURE_NOT_SUPPORTED:
                finishPayWithCode(-2);
                break;
            case BillingClient.BillingResponse.SERVICE_DISCONNECTED:
                finishPayWithCode(-1);
                break;
            case BillingClient.BillingResponse.USER_CANCELED:
                finishPayWithCode(1);
                break;
            case BillingClient.BillingResponse.SERVICE_UNAVAILABLE:
                finishPayWithCode(2);
                break;
            default:
                finishPayWithCode(6);
                break;
        }
    }

    /**
     * pendingOrder is cleared before notifying, so a listener can call pay() again from the
     * callback. With no pending order the product id sent is an empty string.
     */
    private synchronized void finishPayWithCode(int resultCode) {
        String productId = pendingOrder == null ? "" : pendingOrder.productId;
        pendingOrder = null;
        payResultNotifier.notifyPayFailed(productId, resultCode);
    }

    /**
     * Same clear-then-notify order as finishPayWithCode.
     */
    private synchronized void finishPaySuccess() {
        String productId = pendingOrder == null ? "" : pendingOrder.productId;
        pendingOrder = null;
        payResultNotifier.notifyPaySucceed(productId);
    }

    @Override
    public void addOnPayResultListener(OnPayResultListener listener) {
        payResultNotifier.addOnPayResultListener(listener);
    }

    @Override
    public void removePayResultListener(OnPayResultListener listener) {
        payResultNotifier.removePayResultListener(listener);
    }


    @Override
    public void querySkuDetailsAsync(final List<String> productIdList, final SkuDetailsResponseListener listener) {
        // Wraps the billing callback in an Observable so the connect and query start off the main
        // thread, while the listener is called on the main thread. The listener always receives OK
        // and a list that may be empty; the billing response code is dropped.
        Observable.just(SkuDetailsParams.newBuilder()
                .setType(BillingClient.SkuType.INAPP)
                .setSkusList(productIdList)
                .build())
                .flatMap(new Func1<SkuDetailsParams, Observable<List<SkuDetails>>>() {
                    @Override
                    public Observable<List<SkuDetails>> call(final SkuDetailsParams skuDetailsParams) {
                        return Observable.create(new Observable.OnSubscribe<List<SkuDetails>>() {
                            @Override
                            public void call(final Subscriber<? super List<SkuDetails>> subscriber) {
                                subscriber.onStart();
                                runWhenConnected(new Runnable() {
                                    @Override
                                    public void run() {
                                        billingClient.querySkuDetailsAsync(skuDetailsParams, new SkuDetailsResponseListener() {
                                            @Override
                                            public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
                                                // A null or empty result becomes an empty list, so
                                                // subscribers never see null.
                                                List<SkuDetails> skuList = new ArrayList<>();
                                                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                                                    for (SkuDetails skuDetails : skuDetailsList) {
                                                        // Every returned SKU is cached, so later pay() calls
                                                        // and history checks skip this query.
                                                        skuDetailsCache.put(skuDetails.getSku(), skuDetails);
                                                    }
                                                    skuList.addAll(skuDetailsList);
                                                }

                                                subscriber.onNext(skuList);
                                                subscriber.onCompleted();
                                            }
                                        });
                                    }
                                });
                            }
                        }).subscribeOn(Schedulers.io())
                                .observeOn(Schedulers.io());
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<SkuDetails>>() {
                    @Override
                    public void call(List<SkuDetails> skuDetailsList) {
                        if (listener != null) {
                            listener.onSkuDetailsResponse(BillingClient.BillingResponse.OK, skuDetailsList);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the listener is not called, so a caller waiting
                        // on it gets no answer.
                        Logger2.logThrowable(throwable, TAG);
                    }
                });
    }

    /**
     * Public entry to the handler's throttled check; it is safe to call from any thread because
     * only a message is posted.
     */
    public void scheduleCheckPurchase(){
        checkHandler.scheduleCheck();
    }

    /**
     * Clears the time gap before scheduling, so the check is refused only by the running, queued
     * or login guards.
     */
    void restartCheckPurchase(){
        checkHandler.restartCheck();
    }

    /**
     * The body is empty, so every print message is discarded.
     */
    private void print(String s) {
    }
}

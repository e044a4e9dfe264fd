/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing), class BillingClient.
 * There is no Play Store here: the stand-in is a store that sells nothing unless a test sets it up.
 * It connects at once, lists no products and no owned purchases, and a launched purchase flow ends
 * as a user who cancels (onPurchasesUpdated with USER_CANCELED). Only a test's own calls
 * (setSkuDetails, setNextPurchase) add products or a purchase. Callbacks arrive on the main looper.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BillingClient {

    /** Response codes of the 1.x API. */
    public @interface BillingResponse {
        int FEATURE_NOT_SUPPORTED = -2;
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int SERVICE_UNAVAILABLE = 2;
        int BILLING_UNAVAILABLE = 3;
        int ITEM_UNAVAILABLE = 4;
        int DEVELOPER_ERROR = 5;
        int ERROR = 6;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public @interface SkuType {
        String INAPP = "inapp";
        String SUBS = "subs";
    }

    public @interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
        String SUBSCRIPTIONS_UPDATE = "subscriptionsUpdate";
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            if (context == null) {
                throw new IllegalArgumentException("Please provide a valid Context.");
            }
            if (listener == null) {
                throw new IllegalArgumentException("Please provide a valid listener for purchases updates.");
            }
            return new LocalBillingClient(listener);
        }
    }

    public abstract boolean isReady();

    public abstract int isFeatureSupported(String feature);

    public abstract void startConnection(BillingClientStateListener listener);

    public abstract void endConnection();

    public abstract int launchBillingFlow(Activity activity, BillingFlowParams params);

    public abstract Purchase.PurchasesResult queryPurchases(String skuType);

    public abstract void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener);

    public abstract void consumeAsync(String purchaseToken, ConsumeResponseListener listener);

    // ---- test hooks (not part of the library's API; only tests call them) ----

    private static final List<SkuDetails> storeSkus = new ArrayList<>();
    private static final List<Purchase> ownedPurchases = new ArrayList<>();
    private static Purchase nextPurchase;
    /** Purchase token to product id of every purchase the store has sold. */
    private static final Map<String, String> soldPurchases = new HashMap<>();

    /** Test hook: the products the store lists from now on. */
    public static synchronized void setSkuDetails(List<SkuDetails> skuDetails) {
        storeSkus.clear();
        if (skuDetails != null) {
            storeSkus.addAll(skuDetails);
        }
    }

    /** Test hook: the next launched purchase flow ends with this purchase instead of a cancel. */
    public static synchronized void setNextPurchase(Purchase purchase) {
        nextPurchase = purchase;
    }

    /** Test hook: back to a store with no products, no owned purchases and no pending purchase. */
    public static synchronized void resetTestState() {
        storeSkus.clear();
        ownedPurchases.clear();
        soldPurchases.clear();
        nextPurchase = null;
    }

    /**
     * The store's record, as its server answers the app's server about a purchase token: the product
     * sold under it, or null when the store sold nothing under it (the server stand-in asks this
     * before it credits a deposit).
     */
    public static synchronized String soldProduct(String purchaseToken) {
        return soldPurchases.get(purchaseToken);
    }

    private static final class LocalBillingClient extends BillingClient {
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private final PurchasesUpdatedListener purchasesListener;
        private volatile boolean connected;

        LocalBillingClient(PurchasesUpdatedListener purchasesListener) {
            this.purchasesListener = purchasesListener;
        }

        @Override
        public boolean isReady() {
            return connected;
        }

        @Override
        public int isFeatureSupported(String feature) {
            if (!connected) {
                return BillingResponse.SERVICE_DISCONNECTED;
            }
            return FeatureType.SUBSCRIPTIONS.equals(feature) || FeatureType.SUBSCRIPTIONS_UPDATE.equals(feature)
                    ? BillingResponse.OK : BillingResponse.FEATURE_NOT_SUPPORTED;
        }

        @Override
        public void startConnection(final BillingClientStateListener listener) {
            connected = true;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onBillingSetupFinished(BillingResponse.OK);
                }
            });
        }

        @Override
        public void endConnection() {
            connected = false;
        }

        @Override
        public int launchBillingFlow(Activity activity, BillingFlowParams params) {
            if (!connected) {
                return BillingResponse.SERVICE_DISCONNECTED;
            }
            final Purchase purchase;
            synchronized (BillingClient.class) {
                for (Purchase owned : ownedPurchases) {
                    if (owned.getSku().equals(params.getSku())) {
                        return BillingResponse.ITEM_ALREADY_OWNED;
                    }
                }
                purchase = nextPurchase;
                nextPurchase = null;
                if (purchase != null) {
                    ownedPurchases.add(purchase);
                    soldPurchases.put(purchase.getPurchaseToken(), purchase.getSku());
                }
            }
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (purchase != null) {
                        purchasesListener.onPurchasesUpdated(BillingResponse.OK, Collections.singletonList(purchase));
                    } else {
                        purchasesListener.onPurchasesUpdated(BillingResponse.USER_CANCELED, null);
                    }
                }
            });
            return BillingResponse.OK;
        }

        @Override
        public Purchase.PurchasesResult queryPurchases(String skuType) {
            if (!connected) {
                return new Purchase.PurchasesResult(BillingResponse.SERVICE_DISCONNECTED, null);
            }
            List<Purchase> list = new ArrayList<>();
            synchronized (BillingClient.class) {
                if (SkuType.INAPP.equals(skuType)) {
                    list.addAll(ownedPurchases);
                }
            }
            return new Purchase.PurchasesResult(BillingResponse.OK, list);
        }

        @Override
        public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener listener) {
            if (!connected) {
                postSkuDetails(listener, BillingResponse.SERVICE_DISCONNECTED, null);
                return;
            }
            List<SkuDetails> found = new ArrayList<>();
            synchronized (BillingClient.class) {
                for (SkuDetails details : storeSkus) {
                    if (params.getSkusList().contains(details.getSku())
                            && (params.getSkuType() == null || params.getSkuType().equals(details.getType()))) {
                        found.add(details);
                    }
                }
            }
            postSkuDetails(listener, BillingResponse.OK, found);
        }

        private void postSkuDetails(final SkuDetailsResponseListener listener, final int code, final List<SkuDetails> list) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSkuDetailsResponse(code, list);
                }
            });
        }

        @Override
        public void consumeAsync(final String purchaseToken, final ConsumeResponseListener listener) {
            int code;
            if (!connected) {
                code = BillingResponse.SERVICE_DISCONNECTED;
            } else {
                code = BillingResponse.ITEM_NOT_OWNED;
                synchronized (BillingClient.class) {
                    for (int i = 0; i < ownedPurchases.size(); i++) {
                        if (ownedPurchases.get(i).getPurchaseToken().equals(purchaseToken)) {
                            ownedPurchases.remove(i);
                            code = BillingResponse.OK;
                            break;
                        }
                    }
                }
            }
            final int responseCode = code;
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onConsumeResponse(responseCode, purchaseToken);
                }
            });
        }
    }
}

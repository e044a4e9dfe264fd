/*
 * Stand-in for Google Play Billing Library 1.x (com.android.billingclient:billing), interface PurchasesUpdatedListener.
 */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(int responseCode, List<Purchase> purchases);
}

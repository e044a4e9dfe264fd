/*
 * Google Play form of PayClient: it starts a SKU purchase with an mcoin amount and an installment
 * flag, and looks up SKU details asynchronously.
 */
package chat.meme.inke.pay.google;

import android.app.Activity;

import chat.meme.inke.pay.PayClient;

import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.List;

public interface GooglePlayClient extends PayClient {

    void pay(Activity context, String sku, long mcoin, boolean isInstallment);

    void querySkuDetailsAsync(List<String> skuStrings, SkuDetailsResponseListener listener);
}

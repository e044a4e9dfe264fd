/*
 * Drives the payment page under Robolectric and passes JSON straight to the bridge's static list
 * parser. Each test builds its own activity or calls the parser alone, so no test depends on
 * another.
 */
package chat.meme.inke.pay.ptm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import chat.meme.inke.bean.response.FetchConfigAndroidSKUReponse;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * Recharge through a web gateway: the recharge screen hands the gateway's deposit URL to
 * the payment page, which loads it with its JavaScript bridge and returns to the recharge screen;
 * the page's product list is read from its "list" array.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PaytmPaymentPageTest {

    /**
     * The page must load this exact string, query included, or the equality check below fails.
     */
    private static final String DEPOSIT_URL =
            "https://funbank.invalid/api/v1/vendor/gateway/paytm/deposit/initial?channel=mobile&uid=7&amount=100";

    @Test
    public void paymentPageLoadsTheDepositUrlAndReturnsToTheCaller() {
        Intent intent = PaytmDialog2.newIntent(RuntimeEnvironment.getApplication(), DEPOSIT_URL);
        // setup() runs create, start and resume, so the page has already loaded its URL when the
        // assertions run.
        ActivityController<PaytmDialog2> controller = Robolectric.buildActivity(PaytmDialog2.class, intent).setup();
        PaytmDialog2 page = controller.get();

        // The WebView is expected to be the first child of the content frame; if another view were
        // placed first, this cast would fail.
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(DEPOSIT_URL, shadowOf(webView).getLastLoadedUrl());
        // The bridge is looked up by the exact name PaytmJsBridge; under any other name the lookup
        // gives null and the instanceof check fails.
        assertTrue(shadowOf(webView).getJavascriptInterface("PaytmJsBridge") instanceof PaytmJsBridge);

        // Pressing back finishes the page, which is how it returns to the recharge screen.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }

    @Test
    public void productListIsReadFromTheListArray() {
        List<FetchConfigAndroidSKUReponse> skus = PaytmJsBridge.parseSkuList(
                "{\"list\":[{\"skuId\":11,\"productId\":\"coin_100\"},{\"skuId\":12,\"productId\":\"coin_500\"}]}");
        assertEquals(2, skus.size());
        // Fields are read by name: skuId 11 comes back as a long, and productId comes back as a
        // string.
        assertEquals(11L, skus.get(0).getSkuId());
        assertEquals("coin_500", skus.get(1).getProductId());
    }

    @Test
    public void unreadableProductListGivesNoProducts() {
        // A missing list key and text that is not JSON both give an empty list rather than null or
        // an exception.
        assertTrue(PaytmJsBridge.parseSkuList("{\"items\":[]}").isEmpty());
        assertTrue(PaytmJsBridge.parseSkuList("not json").isEmpty());
    }
}

/*
 * Logs an account into the shared server and first tries a deposit whose token the store never
 * sold. It then buys through the test BillingClient and deposits that purchase twice. deposit
 * wraps a purchase JSON and a fixed signature in a receipt and blocks on the FPNN call for the new
 * balance; refused expects that call to throw.
 */
package chat.meme.inke.pay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import chat.meme.inke.bean.parameter.ConsumeParams;
import chat.meme.inke.bean.parameter.LiveFRechargeConsumeParams;
import chat.meme.inke.bean.parameter.ReceiptParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.Balance;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.JsonUtils;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The server's Google Play deposit (FPNN deposit): a receipt credits coins only for a purchase
 * the store sold, and only once.
 */
@RunWith(RobolectricTestRunner.class)
public class GoogleDepositTest {
    /**
     * Started once for the class and stopped once, so every test shares it.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @After
    public void resetStore() {
        // Clears the purchase queued through BillingClient so that it cannot reach the next test.
        BillingClient.resetTestState();
    }

    /**
     * The token also forms the order id, so two tokens give two distinct orders; the product is
     * always coins_330.
     */
    private static String purchaseJson(String token) {
        return "{\"orderId\":\"GPA." + token + "\",\"packageName\":\"chat.meme.china\",\"productId\":\"coins_330\","
                + "\"purchaseTime\":1,\"purchaseToken\":\"" + token + "\"}";
    }

    private static long deposit(String token) {
        String receipt = JsonUtils.toJson(new ReceiptParams(purchaseJson(token), "c2lnbmF0dXJl"));
        // Blocks on the first emission and reads the balance after the deposit; refused relies on
        // a refused receipt surfacing from this chain as a RuntimeException.
        return FpnnClient.getInstance().deposit(new FpnnSecureRequest<>(new ConsumeParams(4.99f, "USD", receipt, "coins_330")))
                .toBlocking().first().getReturnObject(Balance.class).balance;
    }

    private static void refused(String token) {
        try {
            deposit(token);
            fail("deposited");
        } catch (RuntimeException refused) {
            // the server refused the receipt
        }
    }

    @Test
    public void onlyAPurchaseTheStoreSoldIsCreditedAndOnlyOnce() throws Exception {
        ServerLogin.logInWithWeibo(server, "32101");
        // The store holds no purchase with this token yet, so the server must refuse it.
        refused("token-unsold");

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BillingClient store = BillingClient.newBuilder(RuntimeEnvironment.getApplication())
                .setListener((code, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        // Queues the purchase the store reports for the next billing flow; its JSON matches what
        // deposit later sends for the same token.
        BillingClient.setNextPurchase(new Purchase(purchaseJson("token-sold"), "c2lnbmF0dXJl"));
        store.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSku("coins_330").setType(BillingClient.SkuType.INAPP).build());
        // Runs the main looper so the billing flow completes before the deposit is tried.
        shadowOf(Looper.getMainLooper()).idle();

        // For the sold purchase the server answers with a balance of 330.
        assertEquals(330, deposit("token-sold"));
        // Sending the same token again is refused, so one purchase credits only once.
        refused("token-sold");
    }

    @Test
    public void aRechargeConsumeIsSentWithItsBonusFlag() {
        String json = new LiveFRechargeConsumeParams("googleplayiab", 4.99f, "USD", "receipt", "GPA.1", "coins_330", 1).toJson();
        // The JSON is passed as the message, so a failure prints the whole text.
        assertTrue(json, json.contains("\"getBonus\":1"));
    }
}

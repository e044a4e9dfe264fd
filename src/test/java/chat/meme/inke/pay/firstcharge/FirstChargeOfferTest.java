package chat.meme.inke.pay.firstcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import chat.meme.inke.bean.response.FetchConfigAndroidSKUReponse;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.pay.google.SkuListParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import server.StubServer;

/** The offers (job G2): the first-charge offer goes only to a user who has never paid; the small charge is a wallet package. */
@RunWith(RobolectricTestRunner.class)
public class FirstChargeOfferTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    private static Object[] firstCharge() throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        FirstChargeManager.fetchFirstChargeConfig(null, (open, config) -> answer.set(new Object[] {open, config}));
        ServerLogin.await("no first-charge answer", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void onlyAUserWhoNeverPaidIsOfferedTheFirstCharge() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "32301");
        Object[] answer = firstCharge();
        assertTrue((Boolean) answer[0]);
        List<FetchConfigAndroidSKUReponse> skus = SkuListParser.parseSkuList(((FetchConfigFirstPayResponse) answer[1]).getContent());
        FetchConfigAndroidSKUReponse wx = null;
        for (FetchConfigAndroidSKUReponse sku : skus) {
            if ("wx".equals(sku.getType())) {
                wx = sku;
            }
        }
        assertEquals("wx_first_10", wx.getProductId());
        assertEquals(1.0, wx.getPrice(), 0);

        server.credit(uid, 60);
        answer = firstCharge();
        assertFalse((Boolean) answer[0]);
        assertNull(answer[1]);

        AtomicReference<FetchSmallChargeResponse> small = new AtomicReference<>();
        FirstChargeManager.fetchSmallChargeConfig(null, small::set);
        ServerLogin.await("no small-charge answer", () -> small.get() != null);
        assertTrue(small.get().isEnabled());
        assertEquals("wx_60", small.get().getProductId());
        assertEquals(6.0, small.get().getAmount(), 0);
    }
}

/*
 * Runs against one StubServer started for the whole class; each test logs in its own Weibo user
 * through ServerLogin and waits on asynchronous answers with ServerLogin.await. The first test
 * checks the first-charge and small-charge configs the server returns before and after the user is
 * credited. The other two install a fake WeChat package so purchases reach the WeChat client, then
 * open an offer from a live room or the recharge screen and wait for an unpaid result. A
 * before-each hook clears the WeChat client's last request time by reflection, because that client
 * is a process-wide singleton shared by the tests.
 */
package chat.meme.inke.pay.firstcharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.HotListRooms;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.response.FetchConfigAndroidSKUReponse;
import chat.meme.inke.bean.response.FetchConfigFirstPayResponse;
import chat.meme.inke.bean.response.FetchSmallChargeResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.onewall.OneWallDialogFragment;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.google.SkuListParser;
import chat.meme.inke.pay.ui.MyMCoinActivity;
import chat.meme.inke.pay.ui.UserFirstRechargeDialogFragment;
import chat.meme.inke.pay.wechat.WeChatPayClientImpl;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.view.MemeToast;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

import server.StubServer;

/**
 * The offers: the first-charge offer goes only to a user who has never paid; the small charge is a wallet
 * package. In a viewer's room the offer's Buy starts the purchase with WeChat, which the user leaves unpaid; on the
 * recharge screen the small-charge offer's pay hands WeChat an order of the server's.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstChargeOfferTest {
    /**
     * Set once in startServer and shared by every test; each test uses its own user ids (32301,
     * 32311 and 32312, 32321) so their server state does not mix.
     */
    private static StubServer server;
    /** The certificate the WeChat app is signed with, which the WeChat SDK checks before it hands WeChat a request. */
    private static final String WECHAT_SIGNATURE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b3009060355040613023836"
            + "31123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355040a132c"
            + "54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a30380603"
            + "55040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f706d656e74204365"
            + "6e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a170d343130313131313433"
            + "3933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f6e673111300f060355040713"
            + "085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e292043"
            + "6f6d70616e79204c696d69746564313a3038060355040b133154656e63656e74204775616e677a686f752052657365617263"
            + "6820616e6420446576656c6f706d656e742043656e7465723110300e0603550403130754656e63656e7430819f300d06092a"
            + "864886f70d010101050003818d0030818902818100c05f34b231b083fb1323670bfbe7bdab40c0c0a6efc87ef2072a1ff0d6"
            + "0cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859e52428a064555d80db448cdcacc1aea2501eba06f8ba"
            + "d12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c373550ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e9302"
            + "03010001300d06092a864886f70d0101050500038181009c8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce5458"
            + "42d5f520aea69550b6bd8bfd94e987b75a3077eb04ad341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9"
            + "d9cc6f6ace57c746515f71234df3a053e33ba93ece5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b8914"
            + "99";

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    /**
     * The WeChat pay client (one per process) drops a purchase within 2 s of the last one on the clock, which each
     * test starts again.
     */
    @Before
    public void forgetTheLastPurchase() throws Exception {
        // The field is private, so reflection is the only way in; it must be a long for setLong to
        // succeed.
        Field last = WeChatPayClientImpl.class.getDeclaredField("lastRequestTime");
        last.setAccessible(true);
        // A time of 0 puts the last purchase at the epoch, far outside the drop window, so this
        // test's first purchase goes through.
        last.setLong(WeChatPayClientImpl.getInstance(), 0);
    }

    /** The device has WeChat. */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = ShareUtil.WECHAT_PACKAGE;
        // Signature(String) reads the text as hex-encoded certificate bytes.
        weChat.signatures = new Signature[] {new Signature(WECHAT_SIGNATURE)};
        // Registers the package in Robolectric's shadow package manager, so installed-app and
        // signature lookups for WeChat find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /**
     * Wraps the callback-based fetch into a blocking call: the callback stores {open, config} in
     * an AtomicReference, which makes the value visible to the polling thread, and await polls
     * until it is set. Callers cast index 0 to Boolean and index 1 to the config response.
     */
    private static Object[] firstCharge() throws Exception {
        AtomicReference<Object[]> answer = new AtomicReference<>();
        FirstChargeManager.fetchFirstChargeConfig(null, (open, config) -> answer.set(new Object[] {open, config}));
        ServerLogin.await("no first-charge answer", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void onlyAUserWhoNeverPaidIsOfferedTheFirstCharge() throws Exception {
        // The returned uid is kept so the server can credit this user further down.
        long uid = ServerLogin.logInWithWeibo(server, "32301");
        Object[] answer = firstCharge();
        assertTrue((Boolean) answer[0]);
        // The config's content is parsed into SKUs, and the loop keeps the last one of type "wx";
        // if none exists, wx stays null and the next line fails with a NullPointerException.
        List<FetchConfigAndroidSKUReponse> skus = SkuListParser.parseSkuList(((FetchConfigFirstPayResponse) answer[1]).getContent());
        FetchConfigAndroidSKUReponse wx = null;
        for (FetchConfigAndroidSKUReponse sku : skus) {
            if ("wx".equals(sku.getType())) {
                wx = sku;
            }
        }
        assertEquals("wx_first_10", wx.getProductId());
        assertEquals(1.0, wx.getPrice(), 0);

        // Crediting 60 gives the user a payment on record, after which the first-charge answer
        // flips to closed with no config.
        server.credit(uid, 60);
        answer = firstCharge();
        assertFalse((Boolean) answer[0]);
        assertNull(answer[1]);

        AtomicReference<FetchSmallChargeResponse> small = new AtomicReference<>();
        // The method reference stores the single response, and the await below polls for it in the
        // same way as firstCharge.
        FirstChargeManager.fetchSmallChargeConfig(null, small::set);
        ServerLogin.await("no small-charge answer", () -> small.get() != null);
        assertTrue(small.get().isEnabled());
        assertEquals("wx_60", small.get().getProductId());
        assertEquals(6.0, small.get().getAmount(), 0);
    }

    @Test
    public void aViewerBuysTheOfferFromTheRoom() throws Exception {
        ServerLogin.logInWithWeibo(server, "32311");
        // The host goes live under its own account first, then the viewer logs in, so the room is
        // opened as someone who has never paid.
        HotListRooms.goLive("live of 32311", 0);
        ServerLogin.logInWithWeibo(server, "32312");
        installWeChat();
        ActivityController<AudienceActivity> room = HotListRooms.open("live of 32311");
        // Nothing in the room binds its small-charge entry to an offer, and a tap on an unbound entry opens nothing.
        assertFalse(room.get().findViewById(R.id.one_wall_recharge_iv).isShown());

        // The offer appears asynchronously, so the await repeatedly looks up the fragment by its
        // simple class name until its dialog is showing.
        room.get().findViewById(R.id.user_first_recharge_iv).performClick();
        AtomicReference<DialogFragment> offer = new AtomicReference<>();
        ServerLogin.await("no offer shown", () -> {
            offer.set((DialogFragment) room.get().getSupportFragmentManager()
                    .findFragmentByTag(UserFirstRechargeDialogFragment.class.getSimpleName()));
            return offer.get() != null && offer.get().getDialog() != null && offer.get().getDialog().isShowing();
        });
        // Buy opens a WeChat order at the payment gateway and hands it to WeChat, which takes no unsigned order: unpaid.
        offer.get().getDialog().findViewById(R.id.first_recharge_buy_tv).performClick();
        // The expected text is read from resources so the check follows the app's string; the
        // await matches only a MemeToast whose content view shows it.
        String failed = room.get().getString(R.string.payment_back_failed);
        ServerLogin.await("the purchase did not start", () -> ShadowToast.getLatestToast() instanceof MemeToast
                && failed.equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString()));
        // An unpaid attempt must leave the user without a payment, so the first-charge offer is
        // still open.
        assertTrue("unpaid, the offer stays", (Boolean) firstCharge()[0]);
        // Takes the room through its full lifecycle so it does not remain active in the later
        // tests.
        room.pause().stop().destroy();
    }

    @Test
    public void theSmallChargeOfferOnTheRechargeScreenHandsWeChatAnOrder() throws Exception {
        ServerLogin.logInWithWeibo(server, "32321");
        installWeChat();
        ActivityController<MyMCoinActivity> recharge = Robolectric.buildActivity(MyMCoinActivity.class).setup();
        View entrance = recharge.get().findViewById(R.id.one_wall_container_view);
        // The entrance becomes visible only after the small-charge config has loaded, so the test
        // waits on isShown before tapping.
        ServerLogin.await("no small-charge offer", entrance::isShown);
        LiveRoomScreensTest.tap(recharge.get(), entrance);
        AtomicReference<DialogFragment> offer = new AtomicReference<>();
        ServerLogin.await("no offer shown", () -> {
            offer.set((DialogFragment) recharge.get().getSupportFragmentManager().findFragmentByTag(OneWallDialogFragment.class.getSimpleName()));
            return offer.get() != null && offer.get().getDialog() != null && offer.get().getDialog().isShowing();
        });
        // Single-element arrays act as mutable holders the anonymous listener can write; -1 means
        // no failure has arrived yet, and the await below ends once any other code is stored.
        boolean[] handedToWeChat = {false};
        int[] failed = {-1};
        OnPayResultListener result = new OnPayResultListener() {
            public void onPaySucceed(String productId) {
            }

            public void onPayFailed(String productId, int code) {
                failed[0] = code;
            }

            public void onBeforeCallPayClient() {
                handedToWeChat[0] = true;
            }
        };
        // The listener is attached to the WeChatPay client directly and removed in the finally
        // block, so a failed assertion does not leave it registered on the shared client.
        PayManager.getPayClient("WeChatPay").addOnPayResultListener(result);
        try {
            // A finger's tap on the offer's pay, in the offer's window.
            LiveRoomScreensTest.tap(offer.get().getDialog().getWindow().getDecorView(),
                    offer.get().getDialog().findViewById(R.id.one_wall_pay_tv));
            // The server's WeChat order goes to WeChat, which takes no unsigned order: unpaid.
            ServerLogin.await("no answer from the payment", () -> failed[0] != -1);
            // onBeforeCallPayClient fired before the failure, which shows the order got as far as
            // the hand-off to the pay client.
            assertTrue("the order did not reach WeChat", handedToWeChat[0]);
        } finally {
            PayManager.getPayClient("WeChatPay").removePayResultListener(result);
        }
        // Ends the recharge screen's lifecycle once the listener has been detached.
        recharge.pause().stop().destroy();
    }
}

/*
 * Logs a different account into the shared server for each test, then opens MyMCoinActivity and
 * waits until its package list is visible and filled. buy finds a row by the text of its coin
 * count and clicks its price; toast reads the text of the latest MemeToast. Payment outcomes are
 * set beforehand through PayTask.setNextResult or the BillingClient test state. Each test then
 * checks the balance on screen, and one test also checks it on the server.
 */
package chat.meme.inke.pay.ui;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.MemeToast;

import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayManager;

import com.alipay.sdk.app.PayTask;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Recharge (MyMCoinActivity): the screen lists the payment gateway's packages (fetched over
 * https from the server stand-in's gateway), and an Alipay package that Alipay reports as paid adds
 * its coins to the balance shown; one left unpaid adds none, and a Google Play package reaches the
 * store, whose purchase the user cancels.
 */
@RunWith(RobolectricTestRunner.class)
public class RechargeTest {
    /**
     * Shared by all tests; each test uses its own account number, so their balances stay apart.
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

    /** Opens the recharge screen of a new user and waits for the gateway's packages. */
    private static MyMCoinActivity openRecharge(String weiboUid) throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, weiboUid);
        // Waits until the cached profile belongs to the new uid, so the screen does not open with
        // the previous account's profile.
        ServerLogin.await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == uid);
        MyMCoinActivity activity = Robolectric.buildActivity(MyMCoinActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The list is filled asynchronously; it must be visible and hold at least one row before
        // anything is tapped.
        ServerLogin.await("no packages", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        return activity;
    }

    /** Taps the price of the package whose coins read as given. */
    private static void buy(MyMCoinActivity activity, String coins) {
        ListView list = activity.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are built fresh from the adapter instead of read from the laid-out ListView, so
            // rows scrolled out of view are found too.
            View row = list.getAdapter().getView(i, null, list);
            // Matching is by exact text: "60" matches a row reading 60 but not one reading 600.
            if (coins.equals(((TextView) row.findViewById(R.id.tv_mcoin)).getText().toString())) {
                row.findViewById(R.id.tv_charge).performClick();
                return;
            }
        }
        // An absent package fails the test at once instead of waiting for a payment that never
        // starts.
        throw new AssertionError("no package of " + coins + " coins");
    }

    private static String toast() {
        MemeToast toast = (MemeToast) ShadowToast.getLatestToast();
        // Gives null when no toast was shown, which equals() and assertEquals handle without a
        // separate check.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
    }

    @Test
    public void aPaidAlipayPackageAddsItsCoins() throws Exception {
        MyMCoinActivity activity = openRecharge("32001");
        ListView list = activity.findViewById(R.id.listview);
        // A user who never paid is offered the first-purchase package first: 10 coins + 50.
        View first = list.getAdapter().getView(0, null, list);
        // Price, bonus and the first-purchase badge identify this row, and the balance starts at 0
        // for the new account.
        assertEquals("CNY 1.00", ((TextView) first.findViewById(R.id.tv_charge)).getText().toString());
        assertEquals("+50", ((TextView) first.findViewById(R.id.tv_mcoin2)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_1st).getVisibility());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_mcoin)).getText().toString());

        // Makes the next Alipay call report paid; anUnpaidPackageAddsNoCoins does not set it and
        // gets the failure toast instead.
        PayTask.setNextResult(PayTask.RESULT_STATUS_PAID);
        buy(activity, "60");
        TextView balance = activity.findViewById(R.id.tv_mcoin);
        // The balance view changes only after the server credits the payment, so the test waits
        // instead of checking at once.
        ServerLogin.await("the coins are not shown", () -> "60".equals(balance.getText().toString()));
        assertEquals(activity.getString(R.string.iap_success), toast());
        // Once paid, the first-purchase package is no longer offered.
        ServerLogin.await("the first-purchase package is still offered", () -> !"CNY 1.00".equals(
                ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_charge)).getText().toString()));
    }

    @Test
    public void anUnpaidPackageAddsNoCoins() throws Exception {
        MyMCoinActivity activity = openRecharge("32002");
        buy(activity, "300");
        // The failure toast shows the payment flow has returned, so the server balance can be read
        // afterwards.
        ServerLogin.await("no answer from the payment", () -> activity.getString(R.string.payment_back_failed).equals(toast()));
        // Reads the balance from the server as well as the screen, so a credit the view failed to
        // show would still be caught.
        UserInfo held = FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(LoginSession.getUid())))
                .toBlocking().first().getReturnObject(UserInfo.class);
        assertEquals(0, held.getBalance());
        assertEquals("0", ((TextView) activity.findViewById(R.id.tv_mcoin)).getText().toString());
    }

    @Test
    public void aClosedRechargeScreenIsNotToldOfALaterPayment() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "32004");
        ServerLogin.await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == uid);
        // As in a new process: no payment made from this screen yet (the flag outlives the screens).
        MyMCoinActivity.hasPaid = false;
        // This first screen is built, filled and destroyed before any payment, so its list keeps
        // the first-purchase package.
        ActivityController<MyMCoinActivity> closed = Robolectric.buildActivity(MyMCoinActivity.class).setup();
        ListView closedList = closed.get().findViewById(R.id.listview);
        ServerLogin.await("no packages", () -> closedList.getVisibility() == View.VISIBLE && closedList.getAdapter().getCount() > 0);
        // Takes the first screen through pause, stop and destroy, as closing it would.
        closed.pause().stop().destroy();

        MyMCoinActivity activity = Robolectric.buildActivity(MyMCoinActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        ServerLogin.await("no packages", () -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() > 0);
        PayTask.setNextResult(PayTask.RESULT_STATUS_PAID);
        // The payment made here is the one the destroyed screen's list is then checked against.
        buy(activity, "300");
        TextView balance = activity.findViewById(R.id.tv_mcoin);
        ServerLogin.await("the coins are not shown", () -> "300".equals(balance.getText().toString()));
        // The screen closed before the payment does not handle it: its list is as it was left.
        assertEquals("CNY 1.00", ((TextView) closedList.getAdapter().getView(0, null, closedList)
                .findViewById(R.id.tv_charge)).getText().toString());
    }

    @Test
    public void aGooglePlayPurchaseTheUserCancelsAddsNoCoins() throws Exception {
        // Gives the store a single priced product so the Google Play tab has a package to show;
        // the finally block resets it.
        BillingClient.setSkuDetails(Collections.singletonList(new SkuDetails(
                "{\"productId\":\"coins_330\",\"type\":\"inapp\",\"price\":\"US$4.99\"}")));
        try {
            MyMCoinActivity activity = openRecharge("32003");
            ViewGroup tabs = activity.findViewById(R.id.pay_item_container);
            ArrayList<View> label = new ArrayList<>();
            tabs.findViewsWithText(label, activity.getString(R.string.payment_googlepay), View.FIND_VIEWS_WITH_TEXT);
            // The gateways' strip scrolls: the user brings the Google Play tile into view and taps it.
            View tile = (View) label.get(0).getParent().getParent();
            tile.requestRectangleOnScreen(new Rect(0, 0, tile.getWidth(), tile.getHeight()), true);
            LiveRoomScreensTest.tap(activity, tile);
            // -100 marks that no answer has arrived yet; onPaySucceed sets 0, and onPayFailed sets
            // the store's code.
            int[] code = {-100};
            OnPayResultListener result = new OnPayResultListener() {
                public void onPaySucceed(String productId) {
                    code[0] = 0;
                }

                public void onPayFailed(String productId, int resultCode) {
                    code[0] = resultCode;
                }

                public void onBeforeCallPayClient() {
                }
            };
            // Listens on the GooglePay client itself, because the screen alone does not expose the
            // store's response code.
            PayManager.getPayClient("GooglePay").addOnPayResultListener(result);
            buy(activity, "330");
            ServerLogin.await("no answer from the store", () -> code[0] != -100);
            // The store reports USER_CANCELED, and the screen shows the same failure toast as an
            // unpaid Alipay payment.
            assertEquals(BillingClient.BillingResponse.USER_CANCELED, code[0]);
            assertEquals(activity.getString(R.string.payment_back_failed), toast());
            assertEquals("0", ((TextView) activity.findViewById(R.id.tv_mcoin)).getText().toString());
        } finally {
            // Runs even when an assertion fails, so the sku details set above do not reach later
            // tests.
            BillingClient.resetTestState();
        }
    }
}

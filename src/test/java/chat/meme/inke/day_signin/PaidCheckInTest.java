package chat.meme.inke.day_signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import java.lang.reflect.Field;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * Paid check-in: from the check-in dialog, the pack's cell opens its offer and then the payment
 * choice (PaySignInDialog); paying it with Alipay signs the day in and gives the pack's coins, only
 * once the payment service reports it paid: a payment left unpaid adds nothing and keeps the offer.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidCheckInTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    private static void enableClicks() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    @After
    public void stopServer() throws Exception {
        DaySignInManager.getInstance().clear();
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    private static DaySignInBean.DataInfo display() {
        return ConfigClient.getInstance().signInDisplay().toBlocking().first().dataInfo;
    }

    private static long balance() {
        return FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(LoginSession.getUid())))
                .toBlocking().first().getReturnObject(UserInfo.class).getBalance();
    }

    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null || toast.getView() == null ? null
                : ((TextView) toast.getView().findViewById(R.id.toast_content)).getText().toString();
    }

    /** Opens the check-in dialog with the server's check-in, taps the pack's cell and its offer's button. */
    private static PaySignInDialog openPayment(Activity activity, DaySignInBean.DataInfo dataInfo) {
        new DaySignInDialog(activity, R.style.Theme_Dialog).showSignIn(dataInfo, activity, false);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_recyclerview);
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 1280);
        int pack = -1;
        for (int i = 0; i < dataInfo.prizeInfoList.size(); i++) {
            if (dataInfo.prizeInfoList.get(i).type == 5) {
                pack = i;
            }
        }
        grid.findViewHolderForAdapterPosition(pack).itemView.performClick();
        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof DaySignInConfirmDialog);
        offer.findViewById(R.id.day_sign_in_confirm_go_tv).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof PaySignInDialog);
        return (PaySignInDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aPaidCheckInCountsOnlyOncePaid() throws Exception {
        ServerLogin.logInWithWeibo(server, "32601");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaySignInBean.DataInfo before = display();
        assertTrue(before.currentSignInfo.canBuy);
        PaySignInDialog payment = openPayment(activity, before);

        // The user leaves Alipay without paying: nothing counts, the pack is still offered. (A tap
        // comes after ButterKnife's guard against a double tap is lifted; it is lifted through the
        // closed offer's view, which no longer runs it.)
        enableClicks();
        payment.findViewById(R.id.view_pay_ali_view).performClick();
        ServerLogin.await("no answer from the payment", () -> activity.getString(R.string.payment_back_failed).equals(toast()));
        assertEquals(0, balance());
        assertTrue(display().currentSignInfo.canBuy);
        assertFalse(display().currentSignInfo.isSigned);

        PayTask.setNextResult(PayTask.RESULT_STATUS_PAID);
        enableClicks();
        payment.findViewById(R.id.view_pay_ali_view).performClick();
        ServerLogin.await("the pack is not shown as got", () -> ShadowDialog.getLatestDialog() instanceof DaySignInSuccessDialog
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(60, balance());
        DaySignInBean.DataInfo after = display();
        assertTrue(after.currentSignInfo.isSigned);
        assertFalse(after.currentSignInfo.canBuy);
        ShadowDialog.getLatestDialog().dismiss();
    }

    // A pack the server lists without a price: the payment choice says it cannot pay, and its
    // "loading" spinner, which no tap can close, does not stay over the screen.
    @Test
    public void aPackWithoutAPriceLeavesNoSpinnerOnTheScreen() throws Exception {
        ServerLogin.logInWithWeibo(server, "32602");
        Activity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DaySignInBean.DataInfo offer = display();
        for (DaySignInBean.SignPrizeInfo prize : offer.prizeInfoList) {
            if (prize.type == 5) {
                prize.ext.remove("price");
            }
        }
        PaySignInDialog payment = openPayment(activity, offer);

        enableClicks();
        payment.findViewById(R.id.view_pay_ali_view).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.qrcode_login_unknow_error), toast());
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            assertFalse("the spinner stays", shown instanceof ProgressDialog && shown.isShowing());
        }
        assertTrue(payment.isShowing());
        assertEquals(0, balance());
    }
}

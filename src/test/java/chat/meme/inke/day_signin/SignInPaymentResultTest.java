/*
 * Drives the shared pay-result handler of DaySignInManager directly, with a fake pay client and a
 * fake payment dialog in place of a real payment. Each test binds the handler to a type 5 prize,
 * sets the fake dialog as its dismiss listener and registers it on the fake client. It then fires
 * one pay outcome and checks which dialog callbacks ran, whether a toast appeared and whether the
 * handler is still registered. The handler comes from the singleton manager, so tearDown clears
 * the manager between tests.
 */
package chat.meme.inke.day_signin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.day_signin.bean.DaySignInBean;
import chat.meme.inke.pay.OnPayResultListener;
import chat.meme.inke.pay.PayClient;
import chat.meme.inke.pay.PayResponse;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Paid check-in (PaySignInDialog / DaySignInConfirmDialog): the payment dialog drops its
 * spinner when the pay client takes over, stays open with a toast when the payment fails, and
 * closes once it has gone through; the sign-in's shared handler then leaves the pay client.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SignInPaymentResultTest {

    /**
     * A pay client that only keeps its registered listeners in a list, so a test can count whether
     * the handler was removed.
     */
    private static class Client implements PayClient {
        final List<OnPayResultListener> listeners = new ArrayList<>();

        @Override
        public void addOnPayResultListener(OnPayResultListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removePayResultListener(OnPayResultListener listener) {
            listeners.remove(listener);
        }
    }

    /**
     * Counts calls instead of closing anything: dismissed counts onDismiss, spinnerHidden counts
     * hideDialog.
     */
    private static class PaymentDialog implements OnDayDialogPayDismissListener {
        int dismissed;
        int spinnerHidden;

        @Override
        public void onDismiss() {
            dismissed++;
        }

        @Override
        public void hideDialog() {
            spinnerHidden++;
        }
    }

    /** A paid prize (type 5) as the sign-in config sends it, without reward details. */
    private static DaySignInBean.SignPrizeInfo paidPrize() {
        // Only id, type 5 and day 3 are set; count and name stay unset.
        return new Gson().fromJson("{\"id\":7,\"type\":5,\"day\":3}", DaySignInBean.SignPrizeInfo.class);
    }

    @After
    public void tearDown() {
        // Runs after each test because both tests take the same handler from the singleton, and
        // state bound in one must not reach the next.
        DaySignInManager.getInstance().clear();
    }

    @Test
    public void failedPaymentKeepsTheDialogOpenWithAToast() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Client client = new Client();
        PaymentDialog dialog = new PaymentDialog();
        DaySignInManager.PayResultHandler handler = DaySignInManager.getInstance().getPayListener();
        handler.bind(paidPrize(), activity, client, false);
        handler.setDismissListener(dialog);
        client.addOnPayResultListener(handler);

        // Marks the hand-over to the pay client; the spinnerHidden count of 1 checked below ties
        // dropping the spinner to this step, and onPayFailed follows it.
        handler.onBeforeCallPayClient();
        handler.onPayFailed("sign_in_pack", PayResponse.CANCELLED);

        assertEquals(1, dialog.spinnerHidden);
        // A failure does not dismiss the payment dialog.
        assertEquals(0, dialog.dismissed);
        TextView toastText = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals(activity.getString(R.string.payment_back_failed), toastText.getText().toString());
        // After a failure the handler is still registered: the list still holds the one listener
        // added above.
        assertEquals(1, client.listeners.size());
    }

    @Test
    public void paymentThatWentThroughClosesTheDialog() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Client client = new Client();
        PaymentDialog dialog = new PaymentDialog();
        DaySignInManager.PayResultHandler handler = DaySignInManager.getInstance().getPayListener();
        handler.bind(paidPrize(), activity, client, false);
        handler.setDismissListener(dialog);
        client.addOnPayResultListener(handler);

        // No onBeforeCallPayClient call comes first here, so only the success path is under test.
        handler.onPaySucceed("sign_in_pack");

        assertEquals(1, dialog.dismissed);
        // A success shows no toast at all; the payment_back_failed toast belongs to the failed
        // path.
        assertNull(ShadowToast.getLatestToast());
    }
}

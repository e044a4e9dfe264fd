/*
 * Robolectric tests of the HQ preview (HQADActivity) and its code entry (HQCodeInputActivity)
 * against a StubServer started once per class. The first test books a show for one user, logs in a
 * second user and opens the preview. It waits for the show row and a zero card count, then follows
 * the entry through the code input. There it types the inviter's uid, hands the result back by
 * hand and checks a fresh preview counting one card. Then it takes an issued card code typed in
 * lower case and expects three cards. The second test types a card code under a Turkish default
 * locale.
 */
package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

import chat.meme.china.R;
import chat.meme.inke.activity.HQADActivity;
import chat.meme.inke.activity.HQCodeInputActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * The HQ preview: it lists the show the operator booked with its prize, and an invitee who
 * enters the inviter's id gets a revival card, counted on the preview; then the entry takes a card code.
 */
@RunWith(RobolectricTestRunner.class)
public class HqPreviewTest {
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
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    /**
     * Reads a view's text by id; the view must be a TextView or the cast fails.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theBookedShowIsListedAndAnInviteGivesACard() throws Exception {
        // The inviter's uid is used twice: as the host of the booked show and later as the invite
        // code typed into the input.
        long inviter = ServerLogin.logIn(server, "13800000271");
        // Books a show 30 × 60,000 ms = 30 minutes ahead with 1000 as its prize, which the row
        // shows as "¥1000".
        server.scheduleHq(inviter, System.currentTimeMillis() + 30 * 60_000L, 1000);
        // The invitee logs in last, so the preview built next is for this user.
        ServerLogin.logIn(server, "13800000272");

        ActivityController<HQADActivity> previewController = Robolectric.buildActivity(HQADActivity.class).setup();
        Activity preview = previewController.get();
        ViewGroup shows = preview.findViewById(R.id.cast_container);
        ServerLogin.await("no show listed", () -> shows.getChildCount() == 1);
        assertEquals("¥1000", ((TextView) shows.getChildAt(0).findViewById(R.id.tv_money)).getText().toString());
        // The invitee starts with no cards, so the count ends with " 0".
        ServerLogin.await("no card count", () -> text(preview, R.id.card_num).endsWith(" 0"));
        // The invite entry opens the code input once the invitation state has come (onCreate labels it before).
        ServerLogin.await("no invitation state", () -> {
            // The click is repeated on every poll until a started-for-result activity appears;
            // peek leaves it recorded so it can be taken below.
            preview.findViewById(R.id.tv_input_invite).performClick();
            return shadowOf(preview).peekNextStartedActivityForResult() != null;
        });
        // Once the invitation state has come, the entry carries the invite label.
        String enterInvite = preview.getString(R.string.hq_inputcardd);
        assertEquals(enterInvite, text(preview, R.id.tv_input_invite));
        // Unlike the peek above, this call takes the recorded intent off the list.
        Intent input = shadowOf(preview).getNextStartedActivityForResult().intent;
        assertEquals(HQCodeInputActivity.class.getName(), input.getComponent().getClassName());
        ActivityController<HQCodeInputActivity> codeController = Robolectric.buildActivity(HQCodeInputActivity.class, input).setup();
        Activity code = codeController.get();
        assertEquals(preview.getString(R.string.hq_inputplease), ((EditText) code.findViewById(R.id.et_code)).getHint().toString());
        ((EditText) code.findViewById(R.id.et_code)).setText(String.valueOf(inviter));
        // Taps the confirm button through the shared helper of the live room tests.
        LiveRoomScreensTest.tap(code, code.findViewById(R.id.tv_ok));
        // A taken invite finishes the input screen with RESULT_OK, checked next.
        ServerLogin.await("the invite was not taken", code::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());

        // Robolectric does not return a result by itself; receiveResult hands RESULT_OK back to
        // the preview as an answer to the same intent.
        shadowOf(preview).receiveResult(input, Activity.RESULT_OK, null);
        // A fresh preview is built so the card count is loaded again after the invite.
        ActivityController<HQADActivity> againController = Robolectric.buildActivity(HQADActivity.class).setup();
        Activity again = againController.get();
        ServerLogin.await("the card is not counted", () -> text(again, R.id.card_num).endsWith(" 1"));
        // Once invited, the entry is for a card code: its label says so, and a code the operator issued gives its cards.
        // (the invitation state comes in its own answer, apart from the card count)
        ServerLogin.await("the entry is not for a card code",
                () -> again.getString(R.string.code_inputreminder).equals(text(again, R.id.tv_input_invite)));
        // Issues code "SPRING2" worth 2 cards, with a time one minute ahead; with the invite's
        // card the count should reach 1 + 2 = 3.
        server.issueHqCode("SPRING2", 2, System.currentTimeMillis() + 60_000L, 5);
        again.findViewById(R.id.tv_input_invite).performClick();
        Intent cardInput = shadowOf(again).getNextStartedActivityForResult().intent;
        ActivityController<HQCodeInputActivity> cardController = Robolectric.buildActivity(HQCodeInputActivity.class, cardInput).setup();
        EditText cardCode = cardController.get().findViewById(R.id.et_code);
        // The input's hint repeats the entry's label, here the card-code one.
        assertEquals(text(again, R.id.tv_input_invite), cardCode.getHint().toString());
        // Typed in lower case against the issued "SPRING2", so the code must be taken regardless
        // of case.
        cardCode.setText("spring2");
        LiveRoomScreensTest.tap(cardController.get(), cardController.get().findViewById(R.id.tv_ok));
        ServerLogin.await("the card code was not taken", cardController.get()::isFinishing);
        shadowOf(again).receiveResult(cardInput, Activity.RESULT_OK, null);
        // One card from the invite plus the code's two gives " 3".
        ServerLogin.await("the code's cards are not counted", () -> text(again, R.id.card_num).endsWith(" 3"));
        cardController.pause().stop().destroy();
        // The screens are left, so that nothing of them reacts in later tests.
        againController.pause().stop().destroy();
        // The first code input was left open until now and is taken down with the rest.
        codeController.pause().stop().destroy();
        previewController.pause().stop().destroy();
    }

    @Test
    public void aCardCodeTypedOnATurkishDeviceIsTaken() throws Exception {
        ServerLogin.logIn(server, "13800000273");
        server.issueHqCode("WINTER3", 2, System.currentTimeMillis() + 60_000L, 5);
        // The default locale is saved and restored in the finally block, so later tests do not run
        // under Turkish rules.
        Locale before = Locale.getDefault();
        // Under Turkish rules "i" upper-cases to a dotted capital, so "winter3" upper-cased with
        // the default locale would not equal the issued "WINTER3".
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            // The input is started directly, with no preview, and its extra hasInvite set to
            // false.
            Intent input = new Intent(RuntimeEnvironment.getApplication(), HQCodeInputActivity.class).putExtra("hasInvite", false);
            ActivityController<HQCodeInputActivity> codeController = Robolectric.buildActivity(HQCodeInputActivity.class, input).setup();
            Activity code = codeController.get();
            ((EditText) code.findViewById(R.id.et_code)).setText("winter3");
            LiveRoomScreensTest.tap(code, code.findViewById(R.id.tv_ok));
            ServerLogin.await("the card code was not taken", code::isFinishing);
            // RESULT_OK shows the code was taken despite the locale.
            assertEquals(Activity.RESULT_OK, shadowOf(code).getResultCode());
            codeController.pause().stop().destroy();
        } finally {
            Locale.setDefault(before);
        }
    }
}

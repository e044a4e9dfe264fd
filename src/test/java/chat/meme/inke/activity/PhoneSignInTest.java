/*
 * Tests phone sign-in under Robolectric against one StubServer for the class, reading the SMS and
 * picture codes straight from the server. signIn builds the chooser and follows its phone entry
 * into PhoneLoginActivity. It requests and types the code, confirms, and returns the class name of
 * every activity started after the confirm. The first test calls it twice for one number, once
 * before and once after logOut, to compare a new user with a returning one. The second test
 * requests a code twice for one number to reach the picture-code dialog and submits a wrong code
 * and then the right one.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.view.dialog.VerifyCodeInputDialog;
import server.StubServer;

/**
 * Signing in by phone from the login chooser: one sign-in opens one next screen, the
 * suggested hosts for a new user and the main screen for a returning one.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // @AfterClass runs even if a test failed before its own logOut, so no session outlives the
        // class.
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    @Test
    public void aSignInOpensOneNextScreen() throws Exception {
        ServerLogin.awaitConfig(server);
        // The same number is used twice: the first sign-in registers it, so after logOut the
        // second sign-in is by a returning user.
        assertEquals(Collections.singletonList(RecommendPerformersActivity.class.getName()), signIn("2025550147"));
        ServerLogin.logOut();
        assertEquals(Collections.singletonList(MainActivity.class.getName()), signIn("2025550147"));
    }

    /**
     * A second code request within a minute asks for the code in a picture: a wrong code is refused
     * and the dialog stays, the right one (read from the server, as its owner reads the picture)
     * sends the SMS code, and that signs in.
     */
    @Test
    public void aRepeatedCodeRequestAsksForThePictureCode() throws Exception {
        ServerLogin.awaitConfig(server);
        String number = "2025550148";
        // Built without the chooser's intent, unlike in signIn, since only the code requests are
        // under test here.
        ActivityController<PhoneLoginActivity> phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        ((EditText) phone.get().findViewById(R.id.phone_num)).setText(number);
        LiveRoomScreensTest.tap(phone.get(), phone.get().findViewById(R.id.verify_btn));
        // Polled until the first code arrives; the code is kept so the test can later show that
        // the wrong picture code sent nothing new.
        ServerLogin.await("no code was sent", () -> server.smsInbox("1", number) != null);
        String first = server.smsInbox("1", number);
        // The first screen is torn down, so the second request comes from a fresh activity, as
        // when the user comes back.
        phone.pause().stop().destroy();
        // The user comes back to the screen and asks again.
        phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup();
        PhoneLoginActivity login = phone.get();
        ((EditText) login.findViewById(R.id.phone_num)).setText(number);
        LiveRoomScreensTest.tap(login, login.findViewById(R.id.verify_btn));
        ServerLogin.await("no picture code asked", () -> ShadowDialog.getLatestDialog() instanceof VerifyCodeInputDialog);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertNotNull(((ImageView) asked.findViewById(R.id.verify_image)).getDrawable());
        // The wrong code typed below is 1111 if the picture's code happens to be 0000, and 0000
        // otherwise, so it never matches.
        String picture = server.pictureCode("1", number);

        ((EditText) asked.findViewById(R.id.verify_code)).setText(picture.equals("0000") ? "1111" : "0000");
        // Reset so that the wait below can only be satisfied by a toast raised by this submit.
        ShadowToast.reset();
        LiveRoomScreensTest.tap(asked.getWindow().getDecorView(), asked.findViewById(R.id.submit));
        ServerLogin.await("the wrong code was not refused", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.verify_code_error),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertTrue(asked.isShowing());
        // The inbox still holds the first code, so a refused picture code sent no SMS.
        assertEquals(first, server.smsInbox("1", number));

        ((EditText) asked.findViewById(R.id.verify_code)).setText(picture);
        LiveRoomScreensTest.tap(asked.getWindow().getDecorView(), asked.findViewById(R.id.submit));
        // Polled until the inbox changes, which shows that a new SMS code went out after the right
        // picture code.
        ServerLogin.await("no second code was sent", () -> !first.equals(server.smsInbox("1", number)));
        ServerLogin.await("the dialog did not close", () -> !asked.isShowing());
        ((EditText) login.findViewById(R.id.verify_code)).setText(server.smsInbox("1", number));
        LiveRoomScreensTest.tap(login, login.findViewById(R.id.confirm_button));
        // The login screen finishing is the sign of a completed sign-in.
        ServerLogin.await("not signed in", login::isFinishing);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        phone.pause().stop().destroy();
        ServerLogin.logOut();
    }

    /** Signs in from the chooser's phone entry with the code the server sent; the screens the sign-in opened. */
    private static List<String> signIn(String number) throws Exception {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        ActivityController<LoginChooseActivity2> chooser = Robolectric.buildActivity(LoginChooseActivity2.class).setup();
        // The click only records the started intent; the phone screen is then built from that
        // recorded intent, as the system would build it.
        chooser.get().findViewById(R.id.login_phone).performClick();
        ActivityController<PhoneLoginActivity> phone = Robolectric.buildActivity(PhoneLoginActivity.class,
                app.getNextStartedActivity());
        // Paused and stopped, as when the phone screen covers it; it is destroyed only at the end.
        chooser.pause().stop();
        PhoneLoginActivity login = phone.setup().get();
        ((EditText) login.findViewById(R.id.phone_num)).setText(number);
        // The inbox may still hold a code from an earlier sign-in with this number, so the wait
        // below needs a value that differs from this one.
        String before = server.smsInbox("1", number);
        login.findViewById(R.id.verify_btn).performClick();
        ServerLogin.await("no code was sent", () -> server.smsInbox("1", number) != null
                && !server.smsInbox("1", number).equals(before));
        ((EditText) login.findViewById(R.id.verify_code)).setText(server.smsInbox("1", number));
        // Cleared so that the list built below holds only screens started by the confirm tap.
        app.clearNextStartedActivities();
        LiveRoomScreensTest.tap(login, login.findViewById(R.id.confirm_button));
        ServerLogin.await("not signed in", login::isFinishing);
        // Lets work posted around the finish run, so the screens it starts are queued before the
        // queue is read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> opened = new ArrayList<>();
        // Drains the whole queue; the tests expect exactly one entry, so a sign-in that opened two
        // screens fails.
        for (Intent next; (next = app.getNextStartedActivity()) != null; ) {
            opened.add(next.getComponent().getClassName());
        }
        phone.pause().stop().destroy();
        chooser.destroy();
        return opened;
    }
}

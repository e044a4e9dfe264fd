/*
 * Runs the settings screen's account actions against a StubServer that starts once for the class
 * through ServerLogin. Each test logs in with its own phone number, so users do not collide, and
 * logOut after each test leaves the next one signed out. Server replies arrive asynchronously, so
 * every check polls with ServerLogin.await, whose message names what went wrong when it times out.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * The settings screen's account jobs: deleting the account ends it on the server, so the
 * same phone then makes a new user; a web login code scanned and confirmed signs that web page
 * in as the user.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountSettingsTest {
    /**
     * Shared by all tests in the class; only the distinct phone numbers keep their data apart.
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
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    @Test
    public void aDeletedAccountIsGone() throws Exception {
        // logIn returns the uid the server gave this phone, which later checks compare against.
        long me = ServerLogin.logIn(server, "13800000251");
        ServerLogin.awaitProfile();
        ServerControlManager.getInstance().requestControlInfo();
        // The delete row's visibility depends on the server's DeleteAccount control, so the test
        // waits for it before building the screen that is checked.
        ServerLogin.await("no controls", () -> ServerControlManager.getInstance().hasControl("DeleteAccount"));
        // The push tokens are registered 30 s after the push services answer.
        ShadowLooper.idleMainLooper(31, TimeUnit.SECONDS);
        // A token must exist first; otherwise the later check that it is gone would prove nothing.
        ServerLogin.await("no push token registered", () -> !server.deviceTokens(me).isEmpty());
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        View delete = settings.findViewById(R.id.delete_account_line);
        assertEquals(View.VISIBLE, delete.getVisibility());

        delete.performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the deletion is what sends the request; dismissing the dialog would leave the
        // account untouched.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The session's uid moving away from me shows the app logged itself out after the
        // deletion.
        ServerLogin.await("not logged out", () -> LoginSession.getUid() != me);
        // The wait succeeds only once the server holds no token for the deleted user; the text is
        // the failure message.
        ServerLogin.await("the push token is kept", () -> server.deviceTokens(me).isEmpty());

        // Logging in again with the same phone must yield a different uid, which shows the old
        // user was ended and a new one created.
        assertNotEquals(me, ServerLogin.logIn(server, "13800000251"));
    }

    @Test
    public void aScannedWebLoginCodeSignsThePageIn() throws Exception {
        long me = ServerLogin.logIn(server, "13800000252");
        String code = server.newQrCode();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.qrcode_login).performClick();
        // The scanner is started for a result; handing back the code in the result extra acts as a
        // scan.
        Intent scan = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));

        // The scan result must open the confirm screen, a BaseFragmentWrapperActivity, at once.
        Intent confirm = shadowOf(settings).getNextStartedActivity();
        assertNotNull(confirm);
        assertEquals(BaseFragmentWrapperActivity.class.getName(), confirm.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(BaseFragmentWrapperActivity.class, confirm).setup().get();
        page.findViewById(R.id.confirm_login).performClick();

        // The server must link the code to this user, which is what signs the web page in.
        ServerLogin.await("the web page was not signed in", () -> server.qrCodeUser(code) == me);
        // The confirm screen must finish itself after a confirmation.
        ServerLogin.await("the confirm screen stays open", page::isFinishing);
    }

    @Test
    public void aRotatedWebLoginConfirmPageShowsItOnce() throws Exception {
        ServerLogin.logIn(server, "13800000253");
        String code = server.newQrCode();
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.qrcode_login).performClick();
        Intent scan = shadowOf(settings).getNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", code));

        ActivityController<BaseFragmentWrapperActivity> page = Robolectric.buildActivity(
                BaseFragmentWrapperActivity.class, shadowOf(settings).getNextStartedActivity()).setup();
        // recreate repeats the configuration change of a rotation; the container holding one child
        // shows the confirm fragment was not added a second time.
        page.recreate();
        ViewGroup container = page.get().findViewById(R.id.fragment_container);
        assertEquals("confirm pages stacked after the rotation", 1, container.getChildCount());
    }
}

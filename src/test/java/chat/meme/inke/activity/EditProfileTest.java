package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import chat.meme.china.R;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * Editing the profile (JOBS F2): a nickname typed into the edit dialog and confirmed reaches the
 * user gate; the profile fetched back carries it and the screen shows it. The row a person taps
 * shows its word.
 */
@RunWith(RobolectricTestRunner.class)
public class EditProfileTest {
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
    public void aConfirmedNicknameReachesTheServer() throws Exception {
        ServerLogin.logIn(server, "13800000071");
        ServerLogin.awaitProfile();
        Activity editing = Robolectric.buildActivity(EditingActivity.class).setup().get();

        TextView nicknameRow = editing.findViewById(R.id.nickname_line);
        assertEquals(editing.getString(R.string.nickname), nicknameRow.getText().toString());
        nicknameRow.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Night Owl");
        dialog.findViewById(android.R.id.button1).performClick();

        ServerLogin.await("the nickname was not saved", () ->
                "Night Owl".equals(PersonalInfoHandler.getCachedUserInfo().getNickName()));
        ServerLogin.await("the nickname is not shown", () ->
                "Night Owl".equals(((TextView) editing.findViewById(R.id.user_nickname)).getText().toString()));
    }
}

/*
 * Logs users in against a stub server shared by the class, logs out after each test, and edits the
 * profile on EditingActivity through real touches made by LiveRoomScreensTest.tap. The first test
 * types a nickname into the edit dialog, confirms it, and waits until both the cached profile and
 * the screen's label carry it. The second test confirms an empty nickname and expects the dialog
 * to close with the cached nickname unchanged; it then saves a hometown and waits for its label.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import chat.meme.china.R;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * Editing the profile: a nickname typed into the edit dialog and confirmed reaches the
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
        // The row shows the localized nickname label, not the user's name; the name is shown in
        // user_nickname.
        assertEquals(editing.getString(R.string.nickname), nicknameRow.getText().toString());
        // A touch at the middle of the row, sent through the window rather than performClick, so a
        // row that is covered or off screen is missed.
        LiveRoomScreensTest.tap(editing, nicknameRow);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("Night Owl");
        // button1 is the dialog's positive button. The touch goes to the dialog's own decor view
        // because the dialog has its own window.
        LiveRoomScreensTest.tap(dialog.getWindow().getDecorView(), dialog.findViewById(android.R.id.button1));

        // The save completes later: first the cached profile fetched back must hold the new name,
        // then the screen's label must show it.
        ServerLogin.await("the nickname was not saved", () ->
                "Night Owl".equals(PersonalInfoHandler.getCachedUserInfo().getNickName()));
        ServerLogin.await("the nickname is not shown", () ->
                "Night Owl".equals(((TextView) editing.findViewById(R.id.user_nickname)).getText().toString()));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // the hometown row lies past the foot of a smaller screen
    public void aHometownIsConfirmedByATapAndAnEmptyNicknameIsNot() throws Exception {
        ServerLogin.logIn(server, "13800000072");
        String nickname = ServerLogin.awaitProfile().getNickName();
        Activity editing = Robolectric.buildActivity(EditingActivity.class).setup().get();

        LiveRoomScreensTest.tap(editing, editing.findViewById(R.id.nickname_line));
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_name)).setText("");
        LiveRoomScreensTest.tap(dialog.getWindow().getDecorView(), dialog.findViewById(android.R.id.button1));
        // Confirming an empty nickname still closes the dialog; the last assert shows that nothing
        // was saved.
        assertFalse(dialog.isShowing());

        LiveRoomScreensTest.tap(editing, editing.findViewById(R.id.hometown_line));
        Dialog hometown = ShadowDialog.getLatestDialog();
        ((EditText) hometown.findViewById(R.id.edit_name)).setText("Lisbon");
        LiveRoomScreensTest.tap(hometown.getWindow().getDecorView(), hometown.findViewById(android.R.id.button1));
        ServerLogin.await("the hometown is not shown", () ->
                "Lisbon".equals(((TextView) editing.findViewById(R.id.user_hometown)).getText().toString()));
        // The cached nickname must still be the one fetched at login, so the empty confirm above
        // changed nothing.
        assertEquals(nickname, PersonalInfoHandler.getCachedUserInfo().getNickName());
    }
}

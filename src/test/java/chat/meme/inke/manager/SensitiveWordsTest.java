/*
 * Runs the sensitive-word flow against a stub server that is started once for the class. The first
 * test logs in and opens a live cast screen. It then waits until the list file is stored and the
 * manager matches a listed phrase, and edits a signature twice, once refused and once saved. The
 * second test calls the list endpoint directly to compare versions. Each test starts with a
 * cleared manager singleton and ends by logging out.
 */
package chat.meme.inke.manager;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.EditText;

import org.junit.After;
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

import java.io.File;
import java.lang.reflect.Field;

import chat.meme.china.R;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.CastSettingsPanel;
import chat.meme.inke.activity.EditSignatureActivity;
import chat.meme.inke.bean.response.SensiWordResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import server.StubServer;

/**
 * The sensitive-word list (SensitiveWordManager): a live screen has the app fetch the server's list,
 * and from then on a signature holding one of its words is refused while a clean one is saved.
 */
@RunWith(RobolectricTestRunner.class)
public class SensitiveWordsTest {
    /**
     * Shared by both tests and held for the whole class, so accounts and data made by one test
     * stay on the server for the next.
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

    /**
     * The manager is a singleton whose handler runs on the background looper of the application that
     * first asked for it; an earlier test's application (and its looper) is gone, so the manager starts
     * afresh, as in a new process.
     */
    @Before
    public void freshManager() throws Exception {
        // The field is static, so it is read and set with a null target object. If the manager's
        // field is renamed, getDeclaredField throws NoSuchFieldException and every test fails
        // here.
        Field instance = SensitiveWordManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void logOut() throws Exception {
        // Logging out after each test means the next test's login starts with no session left
        // over.
        ServerLogin.logOut();
    }

    @Test
    public void theServersListRefusesASignatureWithOneOfItsWords() throws Exception {
        ServerLogin.logIn(server, "13800002811");
        ServerLogin.awaitProfile();
        Application app = RuntimeEnvironment.getApplication();
        // setup() takes the cast screen through create, start and resume, and opening a live cast
        // is what makes the app fetch the list.
        ActivityController<CastActivity> cast = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(app, CastSettingsPanel.CAST_TYPE_LIVE)).setup();
        // Both conditions are awaited: the stored file alone could exist before the manager has
        // loaded it. The signature checks below would race the download without this wait.
        await("the word list is fetched", () -> new File(app.getFilesDir(), "sensi_word_1").exists()
                && SensitiveWordManager.getInstance().containsSensitive("pay via scamlink"));
        // The cast screen is torn down before the signature screen opens, so only one activity is
        // alive while the signature is checked.
        cast.pause().stop().destroy();

        ActivityController<EditSignatureActivity> controller = Robolectric.buildActivity(EditSignatureActivity.class,
                EditSignatureActivity.newIntent(app, "")).setup();
        Activity screen = controller.get();
        EditText signature = screen.findViewById(R.id.signature_eidt);
        signature.setText("pay via scamlink today");
        // The toolbar's right text submits the signature. Because it holds a listed phrase, the
        // screen stays open and the refusal toast uses the bad_nick string.
        screen.findViewById(R.id.toolbar_right_text).performClick();
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.bad_nick), ShadowToast.getTextOfLatestToast());

        signature.setText("singing every night");
        // Idling the main looper runs what the refused save posted, so the second click is not
        // mixed up with work left over from the first.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        screen.findViewById(R.id.toolbar_right_text).performClick();
        // An accepted signature finishes the screen and returns the new text in the result intent
        // under NEW_SIGNATURE_EXTRA.
        assertTrue(screen.isFinishing());
        assertEquals("singing every night",
                shadowOf(screen).getResultIntent().getStringExtra(EditSignatureActivity.NEW_SIGNATURE_EXTRA));
        controller.pause().stop().destroy();
    }

    @Test
    public void onlyAnAppHoldingAnOlderListIsToldToUpdate() throws Exception {
        ServerLogin.logIn(server, "13800002812");
        // Asking with version 0 is refused as older: the server answers needUpdate with version 1.
        SensiWordResponse older = ConfigClient.getInstance().getSensiWord(0).toBlocking().first();
        assertTrue(older.data.needUpdate);
        assertEquals(1, older.data.version);
        // Sending back the version just received gets needUpdate false, so only a lower version is
        // told to update.
        SensiWordResponse current = ConfigClient.getInstance().getSensiWord(older.data.version).toBlocking().first();
        assertFalse(current.data.needUpdate);
    }
}

/*
 * Drives MainActivity under Robolectric against one StubServer that is started once for the class
 * and shared by both tests. Each test first waits for the server's config. The first test checks
 * which tab fragment is hidden before and after a bottom-bar click, then searches the started
 * activities for the login chooser. The second logs a user in, grants camera and microphone, and
 * taps through the guide and the cast chooser. It logs out in a finally block so no login is left
 * for the other test.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * The main screen (MainActivity): it opens on the live tab; the bottom bar
 * switches the shown tab; a guest who opens "Me" is sent to the login chooser; a new user leaves the
 * guide and casts from the cast button's chooser.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Before
    public void loadSystemConfig() throws Exception {
        // Runs before each test, so neither test builds MainActivity before the stub server's
        // config has been loaded.
        ServerLogin.awaitConfig(server);
    }

    @Test
    public void theBottomBarSwitchesTabsAndMeAsksAGuestToLogIn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both fragments are looked up once and checked again after the click, so the assertions
        // rely on a tab switch hiding and showing these same instances rather than replacing them.
        Fragment live = main.getSupportFragmentManager().findFragmentById(R.id.frag_live);
        Fragment follow = main.getSupportFragmentManager().findFragmentById(R.id.frag_follow);
        assertNotNull(live);
        assertFalse("the live tab is shown first", live.isHidden());
        assertTrue(follow.isHidden());

        main.findViewById(R.id.button_follow).performClick();
        // The click may post work to the main looper; idling runs it before the hidden states are
        // read.
        ShadowLooper.idleMainLooper();
        assertFalse(follow.isHidden());
        assertTrue(live.isHidden());
        assertTrue(main.findViewById(R.id.button_follow).isSelected());

        main.findViewById(R.id.button_profile).performClick();
        ShadowLooper.idleMainLooper();
        // Other activities may be started ahead of the chooser, so the queue is drained until
        // LoginChooseActivity2 comes up or the queue runs out, which leaves null and fails the
        // assertion.
        Intent next = shadowOf(main).getNextStartedActivity();
        while (next != null && next.getComponent() != null
                && !LoginChooseActivity2.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(main).getNextStartedActivity();
        }
        assertNotNull("a guest opening Me gets the login chooser", next);
    }

    @Test
    public void aNewUserLeavesTheGuideAndTheCastButtonOffersTheVideoLive() throws Exception {
        ServerLogin.logIn(server, "13800000421");
        // Granted before the activity is built, so the cast flow finds both permissions already
        // held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.RECORD_AUDIO);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        try {
            // The new user's guide is tapped away first; the cast button is tapped only after
            // that.
            LiveRoomScreensTest.tap(main, main.findViewById(R.id.newer_guide_anim_click));
            LiveRoomScreensTest.tap(main, main.findViewById(R.id.button_cast));
            Dialog chooser = ShadowDialog.getLatestDialog();
            assertTrue("the cast button opened no chooser", chooser != null && chooser.isShowing()
                    && chooser.findViewById(R.id.cast_title_view) != null);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the panel springs up
            LiveRoomScreensTest.tap(chooser.getWindow().getDecorView(), chooser.findViewById(R.id.cast_title_view));
            // a new user's profile is completed first; its result starts the cast screen
            Intent next = shadowOf(main).getNextStartedActivity();
            // Null-checked so that, if no activity started, the test fails as an assertEquals
            // mismatch instead of a NullPointerException.
            assertEquals(CompleteUserInfoActivity.class.getName(), next == null ? null : next.getComponent().getClassName());
        } finally {
            // Runs even when an assertion fails, so the shared server and the next test do not see
            // this user still logged in.
            ServerLogin.logOut();
        }
    }
}

/*
 * Starts SplashActivity with a given launch intent, waits in real time for it to finish, and then
 * reads the activity it started. Permissions are granted before each test, and any pending link is
 * cleared after each one. One test checks the login chooser's visible choices and legal text. The
 * other resolves a link intent to the splash through the package manager and runs the same path.
 * It then checks that DeepLinkHandler kept the user id from the link while the chooser still
 * opens.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.deeplink.DeepLinkHandler;

/**
 * Program start: the splash screen waits half a second, finds the storage and
 * location permissions held and, with nobody logged in, opens the login chooser, whose social and
 * phone choices are shown; a profile link that started the app is kept for MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class ProgramStartTest {

    @Before
    public void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before any splash is built, so it finds these permissions held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void clearPendingLink() {
        // Clears the user id that a link test leaves in DeepLinkHandler, so it cannot carry over
        // into the next test.
        DeepLinkHandler.clear();
    }

    private Intent leaveSplash(Intent launch) {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // The 500 ms delay runs on an RxJava computation thread, in real time.
        long deadline = System.currentTimeMillis() + 5000;
        // The wait is bounded at five seconds. Each turn sleeps 50 ms of wall time for the
        // background delay, then advances the main looper by 100 ms so that work posted from the
        // background runs.
        while (!splash.isFinishing() && System.currentTimeMillis() < deadline) {
            sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        assertTrue("the splash closes once it has moved on", splash.isFinishing());
        // Returns null if the splash finished without starting anything; callers check for that.
        return shadowOf(splash).getNextStartedActivity();
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag instead of swallowing it; later sleeps then return at
            // once, and the wait loop runs on to its deadline.
            Thread.currentThread().interrupt();
        }
    }

    @Test
    public void withNobodyLoggedInTheSplashOpensTheLoginChooser() {
        Intent next = leaveSplash(new Intent(Intent.ACTION_MAIN));
        assertNotNull("the splash starts the next screen", next);
        assertEquals(LoginChooseActivity2.class.getName(), next.getComponent().getClassName());

        LoginChooseActivity2 chooser = Robolectric.buildActivity(LoginChooseActivity2.class, next).setup().get();
        View options = chooser.findViewById(R.id.login_container2);
        assertEquals("the login choices are shown", View.VISIBLE, options.getVisibility());
        assertEquals(View.VISIBLE, chooser.findViewById(R.id.login_phone).getVisibility());
        CharSequence terms = ((TextView) chooser.findViewById(R.id.legal_terms)).getText();
        // Checks only that the legal link's words are part of the terms text, not how they are
        // styled.
        assertTrue(terms.toString().contains(chooser.getString(R.string.legal_link)));
    }

    @Test
    public void aProfileLinkIsKeptForTheMainScreen() {
        Intent link = new Intent("com.facebook.application.FACEBOOK_APP_ID_PLACEHOLDER",
                Uri.parse("https://www.example.com/p/4711?ref=share"));
        // Resolved through the package manager, so this checks that the manifest routes the link
        // to the splash, not only how the splash handles it.
        assertEquals("the system hands the Facebook app link to the splash", SplashActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        Intent next = leaveSplash(link);
        // 4711 is the number after /p/ in the link; the query after it does not change the id.
        assertEquals(4711L, DeepLinkHandler.getPendingUserId());
        assertEquals("not logged in: the login chooser comes first",
                LoginChooseActivity2.class.getName(), next.getComponent().getClassName());
    }
}

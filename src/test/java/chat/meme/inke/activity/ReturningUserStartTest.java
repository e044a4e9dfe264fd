/*
 * Runs under Robolectric with native graphics against one stub server shared by the class. Before
 * each test, the same number logs in twice and storage and location permissions are granted. After
 * each test, the teardown waits for an IM token and then logs out. The first test walks splash, ad
 * splash and main screen through next(), then clicks each bottom-bar button and checks that only
 * its fragment shows. The second test books a splash ad, waits for its picture, checks that the
 * skip countdown steps from 3 to 2, taps the picture, checks the two intents it starts, and polls
 * the drawn window until its centre matches the picture.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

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
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.manager.ADSplashManager;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * A returning user's start: the splash finds the saved login and opens the ad
 * splash, which (no ad booked) opens MainActivity; its four tabs show as the bottom bar picks them.
 * A splash ad the operator booked shows its picture, counts down and opens its link when tapped.
 * Native graphics: Fresco decodes into a pooled bitmap, which legacy graphics leaves blank.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReturningUserStartTest {

    /**
     * Shared by both tests; started before and stopped after all of them.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // before the app starts, so that its own first config fetch goes to this server
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Before
    public void logInTwice() throws Exception {
        ServerLogin.logIn(server, "13800000418");
        // the second login of the number is a returning user's
        ServerLogin.logIn(server, "13800000418");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void logOut() throws Exception {
        // the splash's IM check saves the IM token with the session; a logout before that would be undone by it
        ServerLogin.await("no IM token", () -> SettingsHandler.getLoginResponse().getImToken() != null);
        ServerLogin.logOut();
    }

    /**
     * Waits until from is finishing, then drains its queue of started intents, discarding any with
     * no component or another class, until one names expected. Skipped intents are consumed and
     * cannot be read again. If the queue runs out, the test fails with expected's name.
     */
    private static Intent next(Activity from, Class<?> expected) throws Exception {
        ServerLogin.await(from.getClass().getSimpleName() + " moves on", from::isFinishing);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The null check comes first, because an implicit intent has no component to read a class
        // name from.
        while (next != null && (next.getComponent() == null
                || !expected.getName().equals(next.getComponent().getClassName()))) {
            next = shadowOf(from).getNextStartedActivity();
        }
        assertNotNull(expected.getSimpleName() + " was not started", next);
        return next;
    }

    @Test
    public void theSplashLeadsToTheMainScreenWhoseFourTabsShow() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        // The intent returned by next() builds the following activity, so it receives the extras
        // the previous screen put on it.
        ADSplashActivity ad = Robolectric.buildActivity(ADSplashActivity.class, next(splash, ADSplashActivity.class))
                .setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next(ad, MainActivity.class)).setup().get();

        // buttons[i] opens tabs[i], so the two arrays must keep the same length and order.
        int[] buttons = {R.id.button_live, R.id.button_follow, R.id.button_message, R.id.button_profile};
        int[] tabs = {R.id.frag_live, R.id.frag_follow, R.id.frag_message, R.id.frag_me};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // Idling runs the fragment work posted by the click before the visibility checks read
            // it.
            shadowOf(android.os.Looper.getMainLooper()).idle();
            Fragment tab = main.getSupportFragmentManager().findFragmentById(tabs[i]);
            assertFalse(tab.isHidden());
            // isShown also requires every parent view to be visible, which isHidden alone does not
            // check.
            assertTrue("tab " + i + " shows", tab.getView().isShown());
            // Every other tab must be hidden, so exactly one tab shows after each click.
            for (int other : tabs) {
                if (other != tabs[i]) {
                    assertTrue(main.getSupportFragmentManager().findFragmentById(other).isHidden());
                }
            }
        }
    }

    /** The colour drawn at the centre of the activity's window. */
    private static int centre(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the window must already be laid
        // out when this is called.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For a 1080 by 1920 window this reads the pixel at (540, 960).
        return bitmap.getPixel(root.getWidth() / 2, root.getHeight() / 2);
    }

    @Test
    public void aBookedSplashAdShowsCountsDownAndOpensItsLinkWhenTapped() throws Exception {
        // The returning user's uid, used in the ad's link so the tap must open that user's
        // profile.
        long uid = LoginSession.getUid();
        // The expiry is one hour ahead (3,600,000 ms). The 3 is the count the skip button starts
        // from, as the assertions below show.
        server.bookSplashAd("spring", 3, "meme://open/profile/" + uid, System.currentTimeMillis() + 3_600_000);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent(Intent.ACTION_MAIN))
                .setup().get();
        // The ad's picture is fetched asynchronously after the splash starts, so this polls until
        // the manager holds info that reports valid().
        ServerLogin.await("the ad's picture is not fetched", () -> ADSplashManager.getInstance().getAdInfo() != null
                && ADSplashManager.getInstance().getAdInfo().valid());
        // Only the file's top-left colour is kept; the final check compares the window's drawn
        // centre against it.
        int picture = BitmapFactory.decodeFile(ADSplashManager.getInstance().getAdInfo().getFilePath()).getPixel(0, 0);
        ActivityController<ADSplashActivity> controller = Robolectric.buildActivity(ADSplashActivity.class,
                next(splash, ADSplashActivity.class)).setup();
        ADSplashActivity ad = controller.get();
        TextView skip = ad.findViewById(R.id.btn_close_promotion);
        assertEquals("Skip 3", skip.getText().toString());
        // Moving the main looper clock by one second runs one countdown tick, taking the label
        // from 3 to 2 without closing the ad.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("Skip 2", skip.getText().toString());
        assertFalse(ad.isFinishing());

        ad.findViewById(R.id.iv_icon).performClick();
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        // The tap starts the link first and then MainActivity, and the two reads below depend on
        // that order.
        Intent link = shadowOf(ad).getNextStartedActivity();
        assertEquals(GeneralUserInfoActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(uid, link.getLongExtra("uid", 0));
        assertEquals(MainActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
        // the picture fades in as the clock moves
        ServerLogin.await("the ad's picture is not drawn", () -> {
            // Each poll moves the clock 100 ms and redraws, so the fade advances between
            // comparisons.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return centre(ad) == picture;
        });
        // Ends the ad activity's lifecycle before the teardown logs out.
        controller.pause().stop().destroy();
    }
}

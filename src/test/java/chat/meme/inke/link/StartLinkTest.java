package chat.meme.inke.link;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.SplashActivity;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.sevendaysingin.MyDayTasksActivity;
import server.StubServer;

/**
 * Links that start the app, for a returning signed-in user: the splash keeps the link and opens the main
 * screen, which asks the server what the link opens and goes there: a memelive:// share link to
 * the profile it names, a meme:// schema link to its screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartLinkTest {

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
    public void logIn() throws Exception {
        ServerLogin.logIn(server, "13800000518");
        // a returning user (the app drops a pending link at a new user's first login)
        ServerLogin.logIn(server, "13800000518");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @After
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    /** Opens the link at start and returns the screen the main screen then opens. */
    private static Intent openAtStart(String link) throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        ServerLogin.await("the link opens a screen", () -> targetOf(main) != null);
        return targetOf(main);
    }

    /** The link's target (a profile or the seven-day tasks) once the main screen has opened it, or null; other screens it opened are passed over. */
    private static Intent targetOf(MainActivity main) {
        for (Intent next; (next = shadowOf(main).peekNextStartedActivity()) != null; ) {
            String name = next.getComponent() == null ? "" : next.getComponent().getClassName();
            if (name.equals(GeneralUserInfoActivity.class.getName()) || name.equals(MyDayTasksActivity.class.getName())) {
                return next;
            }
            shadowOf(main).getNextStartedActivity();
        }
        return null;
    }

    @Test
    public void aShareLinkOpensTheProfileItNames() throws Exception {
        Intent target = openAtStart("memelive://url=meme%3A%2F%2Fopen%2Fprofile%2F4711&msg=look");
        assertEquals(GeneralUserInfoActivity.class.getName(), target.getComponent().getClassName());
        assertEquals(4711L, target.getLongExtra("uid", 0));
    }

    @Test
    public void aSchemaLinkOpensItsScreen() throws Exception {
        Intent target = openAtStart("meme://open/sevenDay");
        assertEquals(MyDayTasksActivity.class.getName(), target.getComponent().getClassName());
    }
}

/*
 * Logs in against a stub server, adds FollowedFragment to a bare FragmentActivity, and checks that
 * the pager got a laid-out height and that the toolbar's image has a drawable.
 */
package chat.meme.inke.fragment;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

// The Follow tab (the main screen's frag_follow) gives its moments pager the room below the
// tabs, and its publish button shows an icon.
@RunWith(RobolectricTestRunner.class)
public class FollowedFragmentTest {
    /**
     * One stub server serves every test in the class; it is started once before them and stopped
     * once after them.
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

    @Test
    public void theMomentsPagerGetsTheRoomBelowTheTabs() throws Exception {
        ServerLogin.logIn(server, "13800000201");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, and idling the main looper then runs what it
        // posted before the views are checked.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new FollowedFragment()).commitNow();
        ShadowLooper.idleMainLooper();

        assertTrue("the moments pager has no height", activity.findViewById(R.id.live_cast_viewpager).getHeight() > 0);
        assertNotNull("the publish button shows no icon", ((ImageView) activity.findViewById(R.id.toolbar_right_image)).getDrawable());
        // Logs out at the end so the session does not carry over to other tests.
        ServerLogin.logOut();
    }
}

/*
 * A first user starts a live on a stub server, then a second user logs in and refreshes the Latest
 * tab. The test waits until the list holds exactly one item, lays the list out by hand and checks
 * that the row's name reads "user" plus the host's uid.
 */
package chat.meme.inke.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.handler.ServerLogin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

// The Latest tab asks the server for the newest lives and lists them, each under its host's name.
@RunWith(RobolectricTestRunner.class)
public class LatestFeedFragmentTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Starts the stub server directly rather than through ServerLogin.startServer; stopServer
        // clears FlavorConfig.CONFIG_SERVER_PROPERTY as well as stopping it.
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(FlavorConfig.CONFIG_SERVER_PROPERTY);
        server.stop();
    }

    @Test
    public void latestLivesAreListedUnderTheirHosts() throws Exception {
        // host keeps the uid returned by the login, and the live started next belongs to that
        // user.
        long host = ServerLogin.logInWithWeibo(server, "20010");
        FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams())).toBlocking().first();
        // The list is then read as a second user, the viewer.
        ServerLogin.logInWithWeibo(server, "20011");

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LatestFeedFragment fragment = (LatestFeedFragment) LatestFeedFragment.newInstance("Latest");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        fragment.refresh();

        RecyclerView list = activity.findViewById(R.id.latest_feeds);
        // One item: the host's live is the only one started on this server.
        ServerLogin.await("the latest lives are not listed", () -> list.getAdapter() != null
                && list.getAdapter().getItemCount() == 1);
        // Measured and laid out by hand at 720 by 1280 so that getChildAt(0) returns a bound row
        // to read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        assertEquals(View.VISIBLE, list.getVisibility());
        TextView name = list.getChildAt(0).findViewById(R.id.nick_name);
        // Host names are expected as "user" followed by the uid, so a host with uid 7 would read
        // "user7".
        assertEquals("user" + host, name.getText().toString());
    }
}

/*
 * Logs in as one user only to read its nickname, then logs in as a second user, types that
 * nickname into the search screen's box and checks that the results list shows exactly one row
 * carrying that name. The class shares one server, and each test's session is closed after it.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * Searching users: a name typed into the search box lists the user the user gate finds.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchUsersTest {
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
    public void aTypedNameListsThatUser() throws Exception {
        ServerLogin.logIn(server, "13800000081");
        String hostName = ServerLogin.awaitProfile().getNickName();
        // The second login makes the search come from a different account than the one searched
        // for.
        ServerLogin.logIn(server, "13800000082");
        Activity search = Robolectric.buildActivity(SearchActivity.class).setup().get();

        ((EditText) search.findViewById(R.id.et_search)).setText(hostName);

        RecyclerView results = search.findViewById(R.id.listview);
        // Rows arrive from the server asynchronously, so the list is polled until it has a child
        // before its count is checked.
        ServerLogin.await("no result shown", () -> results.getChildCount() > 0);
        assertEquals(1, results.getChildCount());
        assertEquals(hostName, ((TextView) results.getChildAt(0).findViewById(R.id.name)).getText().toString());
    }
}

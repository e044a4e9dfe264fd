package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.handler.ServerLogin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

/** The coin history (job G3, MyFreeCoinListActivity) lists every movement of the user's coins, newest first. */
@RunWith(RobolectricTestRunner.class)
public class CoinHistoryTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheUsersCoinMovements() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "32201");
        server.credit(uid, 100);
        server.credit(uid, 20);

        MyFreeCoinListActivity activity = Robolectric.buildActivity(MyFreeCoinListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        ServerLogin.await("the history is not listed", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getCount() == 2;
        });
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("+20", text(newest, R.id.tv_amount));
        assertEquals("deposit", text(newest, R.id.tv_reason));
        assertEquals("+100", text(list.getAdapter().getView(1, null, list), R.id.tv_amount));
    }
}

/*
 * Logs a user in against a stub server that is started once for the class, and earns two wish
 * movements: the day's check-in and a task award. It then opens MyFreeCoinListActivity and checks
 * that its list shows both movements, with the newer one on top. A second test needs no login: it
 * only checks the JSON that a transaction page request produces.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.TransactionParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.WishTaskAwardRequest;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.utils.LoginSession;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** The free coins record (MyFreeCoinListActivity) lists every movement of the user's wishes, newest first. */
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

    /**
     * Reads the shown text of the view with that id inside a list row. The cast throws if that
     * view is not a TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void historyListsTheUsersWishMovements() throws Exception {
        ServerLogin.logInWithWeibo(server, "32201");
        // The credit is made before any wish movement, yet the history below must hold exactly two
        // rows, +5 and +10, so the credit is not one of its rows.
        server.credit(LoginSession.getUid(), 100);
        // The day's check-in gives 10 wishes, and the check-in task's reward 5 more.
        ConfigClient.getInstance().doSignIn().toBlocking().first();
        // toBlocking().first() waits for each reply, so both movements exist on the server before
        // the screen asks for its history.
        FpnnClient.getInstance().getWishTaskAward(new FpnnSecureRequest<>(new WishTaskAwardRequest(2, 1))).toBlocking().first();

        MyFreeCoinListActivity activity = Robolectric.buildActivity(MyFreeCoinListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        // The adapter fills later, so each poll measures and lays out the list and then compares
        // the count with exactly 2. A third movement would keep this waiting until it fails.
        ServerLogin.await("the history is not listed", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            return list.getAdapter().getCount() == 2;
        });
        // Row 0 is the newest: the +5 task award, made after the +10 check-in.
        View newest = list.getAdapter().getView(0, null, list);
        assertEquals("+5", text(newest, R.id.tv_amount));
        assertEquals("task award", text(newest, R.id.tv_reason));
        assertEquals("+10", text(list.getAdapter().getView(1, null, list), R.id.tv_amount));
    }

    @Test
    public void aTransactionPageRequestIsSentWithItsLanguage() {
        // The second argument, 20, must appear as fetchCount. The language must be whatever
        // LocaleUtils gives for the test application, so the check holds under any locale the
        // runner uses.
        String json = new TransactionParams(0, 20).toJson();
        assertTrue(json, json.contains("\"fetchCount\":20") && json.contains("\"language\":\"" + LocaleUtils.getLanguageCode(RuntimeEnvironment.getApplication()) + "\""));
    }
}

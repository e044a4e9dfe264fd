/*
 * Runs under Robolectric against one stub server that the class starts once, stops at the end and
 * logs out of after each test. The first test logs in a host and then a new user, opens the
 * recommend screen, checks that the one recommended row shows the host's nickname, taps confirm
 * and polls the host's fans list on the server until it contains the new user. The second test
 * drives the adapter alone to check that a second batch of users keeps the first one followed.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import chat.meme.china.R;
import chat.meme.inke.adapter.RecommendedPerformersAdapter;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.SearchResultType;
import server.StubServer;

/**
 * Following suggested hosts after sign-up: the screen lists the user the server
 * recommends, and confirming follows it, so that its fans list holds the new user.
 */
@RunWith(RobolectricTestRunner.class)
public class RecommendPerformersTest {
    /**
     * Shared by every test in the class; set in startServer and handed back to ServerLogin in
     * stopServer.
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

    @After
    public void logOut() throws Exception {
        // Runs after each test, so a session left by one test is ended before the next one logs
        // in.
        ServerLogin.logOut();
    }

    @Test
    public void aNewUserFollowsTheRecommendedHost() throws Exception {
        long host = ServerLogin.logIn(server, "13800000091");
        // Read before the second login, so the nickname awaited here is the host's and not the new
        // user's.
        String hostName = ServerLogin.awaitProfile().getNickName();
        long me = ServerLogin.logIn(server, "13800000092");
        // The screen opens while the second user is the session, so that user is the one who
        // follows.
        Activity screen = Robolectric.buildActivity(RecommendPerformersActivity.class).setup().get();

        // Row 0 is the title; the host is the one user recommended.
        RecyclerView list = screen.findViewById(R.id.recommend_performers);
        // The list fills asynchronously from the server, so this polls until the count is 2: one
        // title row plus the single recommended user.
        ServerLogin.await("no host listed", () -> list.getAdapter().getItemCount() == 2);
        RecyclerView.Adapter adapter = list.getAdapter();
        // Row 1 is created and bound directly, which gives its views without depending on the list
        // having laid out its children.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        adapter.bindViewHolder(row, 1);
        assertEquals(hostName, ((TextView) row.itemView.findViewById(R.id.name)).getText().toString());

        TextView confirm = screen.findViewById(R.id.follow_performers);
        assertEquals(screen.getString(R.string.follow), confirm.getText().toString());
        // The click finishes the screen at once, while the follow reaches the server later, so the
        // fans list is polled rather than read once.
        confirm.performClick();
        assertTrue(screen.isFinishing());
        List<Long> fans = new ArrayList<>();
        ServerLogin.await("the host has no new fan", () -> {
            // Cleared on each poll, so the list holds only the latest fetch and not uids gathered
            // from earlier ones.
            fans.clear();
            fans.addAll(fansOf(host));
            return fans.contains(me);
        });
    }

    @Test
    public void anAppendedBatchKeepsTheEarlierRowsFollowed() {
        UserCard first = new UserCard();
        first.setUid(91);
        UserCard second = new UserCard();
        second.setUid(92);
        RecommendedPerformersAdapter adapter = new RecommendedPerformersAdapter();
        adapter.updateUsers(new ArrayList<>(Arrays.asList(first)), false);
        adapter.updateUsers(new ArrayList<>(Arrays.asList(second)), false);
        // With false passed both times, 3 is one title row plus both users, so the second batch
        // was added to the first rather than replacing it.
        assertEquals(3, adapter.getItemCount());
        assertTrue(adapter.getFollowedUsers().contains(first));
    }

    /** The uids in the user gate's fans list of uid. */
    private static List<Long> fansOf(long uid) throws Exception {
        // Carries the list from the subscriber's callback to this thread; null means no answer has
        // come yet.
        AtomicReference<List<Long>> fans = new AtomicReference<>();
        SearchParams params = new SearchParams(uid);
        params.setReturnType(SearchResultType.TYPE_FULL);
        FpnnClient.getMyFollowerDetailList(null, null, null, null, params,
                new SimpleSubscriber<ObjectReturn<UserCardList>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserCardList> result) {
                        List<Long> uids = new ArrayList<>();
                        for (UserCard card : result.getReturnObject(UserCardList.class).getCards()) {
                            uids.add(card.getUid());
                        }
                        fans.set(uids);
                    }
                });
        // If onNext never runs, the wait fails with this message instead of returning null.
        ServerLogin.await("no fans list", () -> fans.get() != null);
        return fans.get();
    }
}

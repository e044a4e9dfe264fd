/*
 * Plays one red envelope round in a live room against StubServer and switches users by logging in
 * with different numbers. startLive logs in a host and opens a cast. RedEnvelope2Manager sends the
 * envelope for the logged-in sender, and grab builds a new RedEnvelopeManager on each call to grab
 * as whoever is logged in. balance reads coins from a user's profile. The rank arrives as an
 * EventBus event after loadRedEnvelopeRank and is caught by a listener registered only while
 * waiting. The managers report through callbacks or getters, so the test polls those values.
 */
package chat.meme.inke.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

import chat.meme.inke.bean.GrabRedEnvelopeInfo;
import chat.meme.inke.bean.RedEventRankData;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.PollRedEventResponse;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * A red envelope in a live: a viewer sends one, paying its coins; the first grabbers split
 * them, each once, and the host's envelope rank lists what each took.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomEventsServerTest {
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

    /**
     * Logs in the number and starts a cast with empty parameters. The stream id from the response
     * names the room for both managers.
     */
    private static long startLive(String number) throws Exception {
        ServerLogin.logIn(server, number);
        return FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams())).toBlocking()
                .first().getReturnObject(StartCastResponse.class).getStreamId();
    }

    /**
     * Fetches the user's profile from the server and returns its balance, which shows the coins
     * paid and won.
     */
    private static long balance(long uid) {
        return FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(uid)))
                .toBlocking().first().getReturnObject(UserInfo.class).getBalance();
    }

    /** Grabs the live's red envelope as the logged-in user, through the room's envelope manager. */
    private static GrabRedEnvelopeInfo grab(long streamId, long host) throws Exception {
        // Every callback is left empty; the test reads the outcome through getGrabResult instead.
        RedEnvelopeManager manager = new RedEnvelopeManager(new RedEnvelopeManager.OnRedEnvelopeStatusChangeListener() {
            public void onNativeRedEnvelopeStart(boolean isFirst, PollRedEventResponse.PollRedEventData data) {
            }

            public void onNativeRedEnvelopeStartGrabbing(boolean isFirst, int remainingSec) {
            }

            public void onNativeGrabedRedEnvelope(GrabRedEnvelopeInfo result, int remainingSec) {
            }

            public void onNativeRedEnvelopeCooling(boolean isFirst) {
            }

            public void onNativeRedEnvelopeClose() {
            }
        }, streamId, host, 0, null);
        manager.grabRedEnvelope();
        // grabRedEnvelope returns before the server answers, so await polls until the manager
        // holds a result.
        ServerLogin.await("no grab result", () -> manager.getGrabResult() != null);
        return manager.getGrabResult();
    }

    public static class RankListener {
        final AtomicReference<List<RedEventRankData>> rank = new AtomicReference<>();

        @Subscribe
        public void onRank(Events.RedEnvelopeRankEvent event) {
            rank.set(event.data.getList());
        }
    }

    @Test
    public void aSentEnvelopeIsSplitAmongItsGrabbers() throws Exception {
        long streamId = startLive("13800000071");
        // Logging in the host's number again returns its uid, which startLive does not return.
        long host = ServerLogin.logIn(server, "13800000071");
        long sender = ServerLogin.logIn(server, "13800000072");
        // The sender gets 100 coins, so a balance of 0 after sending shows the whole 100 was paid.
        server.credit(sender, 100);

        // -1 means no count yet, since a real count is 0 or more; the count-change callback
        // overwrites it.
        AtomicLong available = new AtomicLong(-1);
        RedEnvelope2Manager envelopes = new RedEnvelope2Manager(new RedEnvelope2Manager.OnRedEnvelope2StatusChangeListener() {
            public void onRedEnvelope2Open(chat.meme.inke.bean.RedEventData data) {
            }

            public void onRedEnvelopeCountDown(long time) {
            }

            public void onRedEnvelopeCountChange(long count) {
                available.set(count);
            }
        }, streamId, host, 0, null);
        envelopes.sendRedEnvelope2();
        ServerLogin.await("the envelope is not sent", () -> available.get() >= 0);
        assertEquals("one envelope open in the live", 1, available.get());
        assertEquals("the sender paid its coins", 0, balance(sender));

        long first = ServerLogin.logIn(server, "13800000073");
        GrabRedEnvelopeInfo firstGrab = grab(streamId, host);
        assertTrue(firstGrab.isWin());
        assertTrue(firstGrab.getAmount() > 0);
        // A second grab by the same user is not a win, and the balance equals only the first
        // amount.
        assertFalse("one grab each", grab(streamId, host).isWin());
        assertEquals(firstGrab.getAmount(), balance(first));

        long second = ServerLogin.logIn(server, "13800000074");
        GrabRedEnvelopeInfo secondGrab = grab(streamId, host);
        assertTrue(secondGrab.isWin());
        // The sum must be strictly below 100, so the two shares do not use up the envelope.
        assertTrue("the two shares come out of the envelope's 100 coins",
                firstGrab.getAmount() + secondGrab.getAmount() < 100);

        RankListener listener = new RankListener();
        // The listener is registered only around the load, and finally unregisters it so a failed
        // await does not leave it on the default bus.
        EventBus.getDefault().register(listener);
        try {
            envelopes.loadRedEnvelopeRank();
            ServerLogin.await("no envelope rank", () -> listener.rank.get() != null);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        List<String> rows = new ArrayList<>();
        // Each rank row becomes "uid:amount", so order and amounts are compared as one list.
        for (RedEventRankData row : listener.rank.get()) {
            rows.add(row.getUid() + ":" + row.getAmount());
        }
        List<String> expected = new ArrayList<>();
        // The expected order puts the larger share first, and a tie puts the first grabber first.
        // Shares of 30 and 45 give the second grabber, then the first.
        boolean firstMore = firstGrab.getAmount() >= secondGrab.getAmount();
        expected.add((firstMore ? first : second) + ":" + (firstMore ? firstGrab : secondGrab).getAmount());
        expected.add((firstMore ? second : first) + ":" + (firstMore ? secondGrab : firstGrab).getAmount());
        assertEquals(expected, rows);
    }
}

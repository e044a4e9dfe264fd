/*
 * Checks the host's ban and kick against a stub server started once for the class. Each call acts
 * as whichever account logged in last, so the tests switch between host and viewer with logIn.
 * Bullets go out through FpnnClient with a subscriber that turns either the answer or the error
 * into a code. A watch is posted through the stream action dispatcher, and its result is caught
 * from the EventBus. The second test builds the room's control manager directly to check that a
 * ban it hears before its first load survives that load.
 */
package chat.meme.inke.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicReference;

import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.request.TickUserOutReq;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.StreamActionDispatcher;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.WatchStreamAction;
import server.StubServer;

/**
 * The host's room controls: a viewer the host bans is refused the next bullet, and one the
 * host puts out of the live is refused the next watch (code 100014, the room's kicked-out code).
 */
@RunWith(RobolectricTestRunner.class)
public class RoomControlServerTest {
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
     * Logs out after each test so the next one starts with no session on the shared server.
     */
    @After
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    /**
     * Holds the last stream action event it hears; the AtomicReference lets the test thread see an
     * event that may be delivered on another thread.
     */
    public static class WatchListener {
        final AtomicReference<Events.StreamActionEvent> event = new AtomicReference<>();

        @Subscribe
        public void onAction(Events.StreamActionEvent actionEvent) {
            event.set(actionEvent);
        }
    }

    /** Sends a bullet as the logged-in user; returns the error code, or 0 when it went out. */
    private static int sendBullet(long streamId, String text) throws Exception {
        // Null until an answer or an error arrives; the await below polls it.
        AtomicReference<Integer> code = new AtomicReference<>();
        SendPropRequest bullet = new SendPropRequest(1, text);
        bullet.streamId = streamId;
        FpnnClient.sendProp(null, null, null, null, bullet,
                new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<CodeFpnnResponse> result) {
                        // A normal answer carries the server's code, which is 0 when the bullet
                        // went out.
                        code.set((int) result.getReturnObject(CodeFpnnResponse.class).code);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // On error the base handling runs first, then the code comes from the
                        // subscriber's error status; a refusal such as 100014 reaches the caller
                        // this way.
                        super.onError(e);
                        code.set(errorStatus.getCode());
                    }
                });
        ServerLogin.await("no bullet answer", () -> code.get() != null);
        return code.get();
    }

    @Test
    public void aBannedViewerCannotSendAndAKickedOneCannotWatch() throws Exception {
        ServerLogin.logIn(server, "13800000081");
        // The host starts a cast, and its stream id is read from the first answer, blocking until
        // it comes.
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        long viewer = ServerLogin.logIn(server, "13800000082");
        // The viewer is credited 5 before the first bullet, which is expected to go out with code
        // 0.
        server.credit(viewer, 5);
        assertEquals("a bullet goes out", 0, sendBullet(streamId, "hello"));

        // Back as the host: the ban and the kick are both made while the viewer is logged out.
        ServerLogin.logIn(server, "13800000081");
        ban(viewer, streamId);
        // Blocking on the first answer means the kick has finished before the viewer logs in
        // again.
        FpnnClient.getInstance().kickUserOutLiveRoom(new FpnnSecureRequest<>(new TickUserOutReq(streamId, viewer)))
                .toBlocking().first();

        ServerLogin.logIn(server, "13800000082");
        assertEquals("the banned viewer's bullet is refused", 100014, sendBullet(streamId, "hello again"));
        WatchListener listener = new WatchListener();
        // Registered only for the watch and unregistered in finally, so a failed wait does not
        // leave the listener on the default bus for later tests.
        EventBus.getDefault().register(listener);
        try {
            StreamActionDispatcher.postAction(WatchStreamAction.ACTION_WATCH, streamId, RuntimeEnvironment.getApplication());
            ServerLogin.await("no watch answer", () -> listener.event.get() != null);
        } finally {
            EventBus.getDefault().unregister(listener);
        }
        assertNotNull(listener.event.get());
        assertEquals("the kicked viewer may not watch", 100014, listener.event.get().statusCode);
    }

    @Test
    public void aBanHeardBeforeTheRoomsFirstLoadKeepsTheEarlierBans() throws Exception {
        // Three users are made; the host logs in last, so the cast below is the host's.
        long earlier = ServerLogin.logIn(server, "13800000084");
        long later = ServerLogin.logIn(server, "13800000085");
        long host = ServerLogin.logIn(server, "13800000083");
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        // This ban exists on the server before any room opens.
        ban(earlier, streamId);

        // A fourth user watches the room.
        ServerLogin.logIn(server, "13800000086");
        ServerLogin.awaitConfig(server);
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(streamId);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/" + streamId);
        feed.setAlive(true);
        // The room is only created, not started or resumed.
        AudienceActivity room = Robolectric.buildActivity(AudienceActivity.class,
                AudienceActivity.newIntent(RuntimeEnvironment.getApplication(), feed)).create().get();
        // The room's own manager, made as the room makes it, hears of a ban before it first loads the room's bans.
        AgentLiveControlManager manager = new AgentLiveControlManager(room, room);
        // The ban of later is heard first, then refreshAgentData loads the server's list; the
        // checks require the load to add earlier without dropping later.
        manager.ban(later);
        manager.refreshAgentData();
        ServerLogin.await("the ban made before the room opened is not loaded", () -> manager.isBanned(earlier));
        assertTrue("the ban heard in the room is kept", manager.isBanned(later));
        room.finish();
    }

    /** The logged-in host bans the user in the room, and the server answers. */
    private static void ban(long user, long streamId) throws Exception {
        // Set only by onNext; an error leaves it null, so the await fails.
        AtomicReference<Boolean> banned = new AtomicReference<>();
        FpnnClient.banUser(null, null, null, null, user, streamId, new SimpleSubscriber<Object>(null) {
            @Override
            public void onNext(Object result) {
                banned.set(true);
            }
        });
        ServerLogin.await("no ban answer", () -> banned.get() != null);
    }
}

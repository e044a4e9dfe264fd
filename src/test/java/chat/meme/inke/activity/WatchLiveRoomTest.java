package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * Watching a live room: a feed opens the viewer's room on that stream (the room's
 * messaging follows the stream and host), offers to follow the host, and the leave button closes
 * the room and detaches the messaging from the stream.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchLiveRoomTest {

    private static StubServer server;

    @BeforeClass
    public static void startServer() throws java.io.IOException {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    /** The room talks to the user gate that the system config names: wait until the app has it. */
    @Before
    public void loadSystemConfig() throws Exception {
        ServerLogin.awaitConfig(server);
    }

    @Test
    public void aFeedOpensItsRoomAndLeaveClosesIt() {
        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(5150L);
        feed.setStreamId(90210L);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/90210");
        feed.setAlive(true);

        ActivityController<AudienceActivity> controller =
                Robolectric.buildActivity(AudienceActivity.class, AudienceActivity.newIntent(app, feed));
        // Created, started and resumed; the server's answers (queued on the main looper) are not
        // run, so what is checked is what the room does by itself.
        AudienceActivity room = controller.create().start().resume().get();

        assertFalse(room.isFinishing());
        assertEquals(90210L, room.getStreamFeedId());
        assertEquals(5150L, room.getLiveUid());
        assertEquals("the room's messaging follows this stream", 90210L, RtmHandler.getCurrentStreamId());
        assertEquals(5150L, RtmHandler.getHostId());
        assertEquals("the host is not followed yet", View.VISIBLE, room.findViewById(R.id.live_follow).getVisibility());

        // The leave button's handler (ButterKnife's debounced click could be dropped between tests).
        room.leaveLiveRoom();
        ShadowLooper.idleMainLooper();
        assertTrue(room.isFinishing());
        assertEquals("leaving detaches the messaging from the stream", 0L, RtmHandler.getCurrentStreamId());
    }
}

/*
 * Robolectric tests that open the two quiz screens from the app's own entry points against a
 * StubServer. The server is started once for the class and stopped after all tests, and each test
 * is followed by a logout. The first test routes the foreshow schema and builds HQADActivity from
 * the intent that routing recorded, then checks its two button labels against string resources.
 * The second builds a feed with newLiveRoomType 1 and opens it through CommonUtils.startLiveRoom.
 * It builds HQLiveRoomActivity from the resulting intent, posts a chat message as an RTM event on
 * the default EventBus and waits for a chat row showing it.
 */
package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chat.meme.china.R;
import chat.meme.inke.activity.HQADActivity;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.utils.CommonUtils;
import server.StubServer;

/**
 * The quiz screens: the preview that the foreshow link opens with its rules and winners
 * buttons, and the quiz room that a feed of the quiz type opens, whose chat shows a line.
 */
@RunWith(RobolectricTestRunner.class)
public class HQScreensTest {
    /**
     * Shared by both tests; a single server serves every login in the class.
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
        // Runs after every test, so one test's session does not carry into the next test's logins.
        ServerLogin.logOut();
    }

    @Test
    public void theForeshowLinkOpensThePreviewWithItsButtons() throws Exception {
        ServerLogin.logIn(server, "13800000194");
        Application app = RuntimeEnvironment.getApplication();
        // handleSchema must report the link as handled; otherwise no activity was started and the
        // next line would find none.
        assertTrue(SchemaRouter.handleSchema(app, "meme://open/foreshow"));
        // Robolectric only records a started activity, so the test takes that recorded intent and
        // builds the screen from it itself.
        Intent started = shadowOf(app).getNextStartedActivity();
        // setup() drives the activity through create, start and resume, so its views exist and
        // show their labels.
        ActivityController<HQADActivity> controller = Robolectric.buildActivity(HQADActivity.class, started).setup();
        Activity preview = controller.get();

        assertEquals(app.getString(R.string.hq_introduction), ((TextView) preview.findViewById(R.id.tv_rule)).getText().toString());
        assertEquals(app.getString(R.string.hq_winner), ((TextView) preview.findViewById(R.id.tv_list)).getText().toString());
        // The screen is taken down so nothing of it stays registered into the next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void aQuizFeedOpensTheQuizRoomWithItsChat() throws Exception {
        // The host's uid, returned by its login, goes into the feed; the second login is made
        // after it.
        long host = ServerLogin.logIn(server, "13800000195");
        ServerLogin.logIn(server, "13800000196");
        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(19195L);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/19195");
        feed.setAlive(true);
        // With newLiveRoomType 1 the test expects startLiveRoom to start HQLiveRoomActivity, which
        // the next lines build from the recorded intent.
        feed.newLiveRoomType = 1;
        CommonUtils.startLiveRoom(app, feed, "", 0, "", true, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<HQLiveRoomActivity> controller = Robolectric.buildActivity(HQLiveRoomActivity.class, started).setup();
        HQLiveRoomActivity room = controller.get();

        RecyclerView chat = room.findViewById(R.id.reaction_view);
        // The message carries the host's uid as sender and the text "quiz time", which the last
        // assertion looks for.
        EventBus.getDefault().post(new Events.RtmEvent(new ChatMessage2(host, "host", 3, null, 0, "quiz time")));
        // Advancing the main looper one second of its clock runs the work the event handling
        // queued on the main thread.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ServerLogin.await("no chat row", () -> chat.getChildCount() > 0);
        // The newest line is expected in the last laid-out row.
        TextView line = chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.chat_message);
        // The row's own text is the assertion message, so a failure shows what the chat actually
        // showed.
        assertTrue(line.getText().toString(), line.getText().toString().contains("quiz time"));
        controller.pause().stop().destroy();
    }
}

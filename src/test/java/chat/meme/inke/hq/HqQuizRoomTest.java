package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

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
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.HQHistoryResp;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.CommonUtils;
import server.StubServer;

/**
 * The HQ quiz room (JOBS E2, E3): the booked show of a host on air asks its questions in the room; a
 * player who answers each right on the question card is shown the win, and the quiz history counts
 * it.
 */
@RunWith(RobolectricTestRunner.class)
public class HqQuizRoomTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
        server.hqPace(10000, 2000);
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
    public void aPlayerWhoAnswersEachQuestionRightWins() throws Exception {
        long host = ServerLogin.logIn(server, "13800000281");
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        ServerLogin.logIn(server, "13800000282");
        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(streamId);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/" + streamId);
        feed.setAlive(true);
        feed.newLiveRoomType = 1;
        server.scheduleHq(host, System.currentTimeMillis(), 900);
        CommonUtils.startLiveRoom(app, feed, "", 0, "", true, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<HQLiveRoomActivity> controller = Robolectric.buildActivity(HQLiveRoomActivity.class, started).setup();
        HQLiveRoomActivity room = controller.get();

        // The right answers of the data file's first three questions: B, A, C.
        int[] answers = {R.id.hq_item_second, R.id.hq_item_first, R.id.hq_item_third};
        String[] questions = {"How many legs does a spider have?", "Which planet is closest to the sun?", "What do bees make?"};
        for (int i = 0; i < 3; i++) {
            String question = questions[i];
            ServerLogin.await("question " + (i + 1) + " is not asked", () -> {
                TextView title = room.findViewById(R.id.hq_title);
                return title != null && title.isShown() && question.equals(title.getText().toString());
            });
            View option = room.findViewById(answers[i]);
            option.performClick();
        }

        ServerLogin.await("no win shown", () -> {
            // The win card shows 3 s after the last result comes.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            TextView bonus = room.findViewById(R.id.win_bonus);
            return bonus != null && "¥900".equals(String.valueOf(bonus.getText()));
        });
        ServerLogin.await("the quiz did not end", () -> ConfigClient.getInstance().getHistory(0, 10)
                .toBlocking().first().data.list.size() == 1);
        HQHistoryResp.DataBean.ListBean played = ConfigClient.getInstance().getHistory(0, 10).toBlocking().first().data.list.get(0);
        assertEquals(3, played.rightCount);
        assertEquals(900, played.bonus);
        assertTrue(played.displayTotal, played.displayTotal.endsWith("900"));
        // Leaving the room ends its polling.
        controller.pause().stop().destroy();
    }
}

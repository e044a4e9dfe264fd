package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.SurfaceTexture;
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
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import chat.meme.china.R;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.HQHistoryResp;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.CommonUtils;
import com.obterex.RTMClient;
import server.StubServer;

/**
 * The HQ quiz room (JOBS E2, E3): the room joins its stream's RTM group and shows the audience count the
 * gate pushes; the booked show of a host on air asks its questions in the room; a player who answers
 * each right on the question card is shown the win (a delete-wrong prop tapped on the card strikes a wrong option), and the quiz history counts it.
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
        long player = ServerLogin.logIn(server, "13800000282");
        // As from the main screen: the app is connected before it opens the room.
        RtmHandler.connectIfNeeded();
        ServerLogin.await("the app is not connected", () -> RTMClient.getInstance().isConnected());
        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(streamId);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/" + streamId);
        feed.setAlive(true);
        feed.newLiveRoomType = 1;
        server.scheduleHq(host, System.currentTimeMillis(), 900);
        server.giveHqProps(player, 3, 1);
        CommonUtils.startLiveRoom(app, feed, "", 0, "", true, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<HQLiveRoomActivity> controller = Robolectric.buildActivity(HQLiveRoomActivity.class, started).setup();
        HQLiveRoomActivity room = controller.get();
        // The room joins its stream's group.
        ServerLogin.await("the room is not in its RTM group", () -> server.rtmGroup(streamId).contains(player));
        // The video view's surface comes (Robolectric draws none): the room plays and watches the live.
        room.onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        ServerLogin.await("no audience count", () -> "1".equals(String.valueOf(
                ((TextView) room.findViewById(R.id.audience_num)).getText())));

        // The right answers of the data file's first three questions: B, A, C.
        int[] answers = {R.id.hq_item_second, R.id.hq_item_first, R.id.hq_item_third};
        String[] questions = {"How many legs does a spider have?", "Which planet is closest to the sun?", "What do bees make?"};
        for (int i = 0; i < 3; i++) {
            String question = questions[i];
            ServerLogin.await("question " + (i + 1) + " is not asked", () -> {
                TextView title = room.findViewById(R.id.hq_title);
                return title != null && title.isShown() && question.equals(title.getText().toString());
            });
            if (i == 0) {
                // The player's delete-wrong prop strikes a wrong option of the question: A (Six).
                room.findViewById(R.id.deletewrong_icon).performClick();
                ServerLogin.await("no option struck", () -> {
                    ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
                    TextView first = room.findViewById(R.id.hq_item_first_content);
                    return (first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0 && "Six".contentEquals(first.getText());
                });
                assertFalse(room.findViewById(R.id.hq_item_first).isClickable());
            }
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
        // Leaving the room (confirmed) ends its polling and takes it out of its RTM group.
        room.findViewById(R.id.btn_leave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerLogin.await("the room is still in its RTM group", () -> !server.rtmGroup(streamId).contains(player));
        controller.pause().stop().destroy();
    }
}

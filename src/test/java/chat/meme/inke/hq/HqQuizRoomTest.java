package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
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
import chat.meme.inke.activity.HQInfoActivity;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LoginSession;
import com.obterex.RTMClient;
import server.StubServer;

/**
 * The HQ quiz room (JOBS E2, E3): the room joins its stream's RTM group and shows the audience count the
 * gate pushes; the booked show of a host on air asks its questions in the room; a player who answers
 * each right on the question card is shown the win (a delete-wrong prop tapped on the card strikes a wrong option), and Me > HQ
 * lists it with the money won; a wrong answer is shown as such, and the player as eliminated with no right answer.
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

    /** The host goes live with a show booked at once; the player opens its room from a quiz feed, which plays. */
    private long streamId;
    private long host;
    private String pushUrl;
    private long player;

    private ActivityController<HQLiveRoomActivity> openShow(String hostNumber, String playerNumber, int deleteWrongProps) throws Exception {
        host = ServerLogin.logIn(server, hostNumber);
        StartCastResponse live = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class);
        streamId = live.getStreamId();
        pushUrl = live.getPushUrl();
        player = ServerLogin.logIn(server, playerNumber);
        server.scheduleHq(host, System.currentTimeMillis(), 900);
        server.giveHqProps(player, 3, deleteWrongProps);
        ActivityController<HQLiveRoomActivity> controller = enter(host);
        // No result card shows before a result comes.
        for (int card : new int[]{R.id.hq_eliminate_dialog_view, R.id.hq_win_dialog_view, R.id.hq_late_tips_dialog_view}) {
            assertFalse(controller.get().findViewById(card).isShown());
        }
        ServerLogin.await("no audience count", () -> "1".equals(String.valueOf(
                ((TextView) controller.get().findViewById(R.id.audience_num)).getText())));
        return controller;
    }

    /** The player logged in opens the host's room from a quiz feed, which plays. */
    private ActivityController<HQLiveRoomActivity> enter(long host) throws Exception {
        // The app asks for the profile, then closes the last login's RTM connection: connect after that.
        ServerLogin.awaitProfile();
        // As from the main screen: the app is connected before it opens the room.
        RtmHandler.connectIfNeeded();
        ServerLogin.await("the app is not connected", () -> RTMClient.getInstance().isConnected());
        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(streamId);
        feed.setStreamUrl(pushUrl); // the server plays a live at the address it is pushed to
        feed.setAlive(true);
        feed.newLiveRoomType = 1;
        CommonUtils.startLiveRoom(app, feed, "", 0, "", true, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        ActivityController<HQLiveRoomActivity> controller = Robolectric.buildActivity(HQLiveRoomActivity.class, started).setup();
        HQLiveRoomActivity room = controller.get();
        // The room joins its stream's group.
        ServerLogin.await("the room is not in its RTM group", () -> server.rtmGroup(streamId).contains(LoginSession.getUid()));
        // The video view gets its surface once laid out: the room plays the live (its cover goes) and watches it.
        ServerLogin.await("the live does not play", () -> {
            ShadowLooper.idleMainLooper();
            return room.findViewById(R.id.cover_placeholder).getVisibility() == View.GONE;
        });
        return controller;
    }

    /** Waits for the question to be asked on the room's question card (the looper's clock, which times the polls, moving on). */
    private static void awaitQuestion(HQLiveRoomActivity room, String question) throws Exception {
        ServerLogin.await("\"" + question + "\" is not asked", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            TextView title = room.findViewById(R.id.hq_title);
            return title != null && title.isShown() && question.equals(title.getText().toString());
        });
    }

    /** Runs the main looper in steps (a timed card shows seconds after its result) until the view reads the text. */
    private static void awaitText(HQLiveRoomActivity room, int id, String text) throws Exception {
        ServerLogin.await("no \"" + text + "\"", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            TextView view = room.findViewById(id);
            return view.isShown() && text.equals(String.valueOf(view.getText()));
        });
    }

    @Test
    public void aPlayerWhoAnswersEachQuestionRightWins() throws Exception {
        ActivityController<HQLiveRoomActivity> controller = openShow("13800000281", "13800000282", 1);
        HQLiveRoomActivity room = controller.get();

        // The right answers of the data file's first three questions: B, A, C.
        int[] answers = {R.id.hq_item_second, R.id.hq_item_first, R.id.hq_item_third};
        String[] questions = {"How many legs does a spider have?", "Which planet is closest to the sun?", "What do bees make?"};
        for (int i = 0; i < 3; i++) {
            awaitQuestion(room, questions[i]);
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

        awaitText(room, R.id.win_bonus, "¥900");
        ServerLogin.await("the quiz did not end", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return ConfigClient.getInstance().getHistory(0, 10).toBlocking().first().data.list.size() == 1;
        });
        // Me > HQ lists the show won and the money won in all.
        ActivityController<HQInfoActivity> record = Robolectric.buildActivity(HQInfoActivity.class).setup();
        RecyclerView shows = record.get().findViewById(R.id.recycler_view);
        ServerLogin.await("no show listed", () -> shows.getChildCount() == 1);
        assertEquals(record.get().getString(R.string.hq_allright), ((TextView) shows.getChildAt(0).findViewById(R.id.status)).getText().toString());
        assertEquals("¥900", ((TextView) record.get().findViewById(R.id.total_money)).getText().toString());
        record.pause().stop().destroy();
        // Leaving the room (confirmed) ends its polling and takes it out of its RTM group.
        room.findViewById(R.id.btn_leave).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ServerLogin.await("the room is still in its RTM group", () -> !server.rtmGroup(streamId).contains(player));
        controller.pause().stop().destroy();
    }

    @Test
    public void aWrongFirstAnswerShowsItAndEliminatesThePlayer() throws Exception {
        ActivityController<HQLiveRoomActivity> controller = openShow("13800000283", "13800000284", 0);
        HQLiveRoomActivity room = controller.get();
        awaitQuestion(room, "How many legs does a spider have?");
        // A (Six) is chosen; B is right.
        room.findViewById(R.id.hq_item_first).performClick();
        awaitText(room, R.id.hq_result_title, room.getString(R.string.wronganswer));
        awaitText(room, R.id.result_content_one, room.getString(R.string.rightones, 3, "0"));
        // The next card is only to watch: a tap on an option says the player is out, and sends nothing.
        awaitQuestion(room, "Which planet is closest to the sun?");
        room.findViewById(R.id.hq_item_first).performClick();
        awaitText(room, R.id.eliminate_hint, room.getString(R.string.outonlywatch1));
        controller.pause().stop().destroy();

        // One who comes in after the first question was asked is told so, and its card is only to watch.
        ServerLogin.logIn(server, "13800000285");
        ActivityController<HQLiveRoomActivity> late = enter(host);
        awaitText(late.get(), R.id.hint_title, late.get().getString(R.string.youarelate));
        late.pause().stop().destroy();
    }
}

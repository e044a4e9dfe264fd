package chat.meme.inke.hq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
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

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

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
 * The HQ quiz room: the room joins its stream's RTM group and shows the audience count the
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

    private ActivityController<HQLiveRoomActivity> openShow(String hostNumber, String playerNumber, int deleteWrongProps,
            Consumer<HQLiveRoomActivity> watch) throws Exception {
        host = ServerLogin.logIn(server, hostNumber);
        StartCastResponse live = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class);
        streamId = live.getStreamId();
        pushUrl = live.getPushUrl();
        player = ServerLogin.logIn(server, playerNumber);
        server.scheduleHq(host, System.currentTimeMillis(), 900);
        server.giveHqProps(player, 3, deleteWrongProps);
        ActivityController<HQLiveRoomActivity> controller = enter(host, watch);
        // No result card shows before a result comes.
        for (int card : new int[]{R.id.hq_eliminate_dialog_view, R.id.hq_win_dialog_view, R.id.hq_late_tips_dialog_view}) {
            assertFalse(controller.get().findViewById(card).isShown());
        }
        ServerLogin.await("no audience count", () -> "1".equals(String.valueOf(
                ((TextView) controller.get().findViewById(R.id.audience_num)).getText())));
        return controller;
    }

    /** The player logged in opens the host's room from a quiz feed, which plays; the quiz's cards are watched for (watch) from the room's start. */
    private ActivityController<HQLiveRoomActivity> enter(long host, Consumer<HQLiveRoomActivity> watch) throws Exception {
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
        // The quiz can ask a question as soon as the room polls: a card could come and go during the waits below.
        watch.accept(room);
        // The room joins its stream's group.
        ServerLogin.await("the room is not in its RTM group", () -> server.rtmGroup(streamId).contains(LoginSession.getUid()));
        // The video view gets its surface once laid out: the room plays the live (its cover goes) and watches it.
        ServerLogin.await("the live does not play", () -> {
            ShadowLooper.idleMainLooper();
            return room.findViewById(R.id.cover_placeholder).getVisibility() == View.GONE;
        });
        return controller;
    }

    /**
     * Runs the step from a Handler tick on the main looper, every 50 ms of its clock, until the step is done (done[0]
     * is set): one idle call can run a whole quiz card in and out while it animates (the looper's clock moves
     * with every frame), so a card is watched from inside the looper rather than between idle calls.
     */
    private static void watch(boolean[] done, Callable<Boolean> step) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    done[0] = step.call();
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
                if (!done[0]) {
                    handler.postDelayed(this, 50);
                }
            }
        });
    }

    /** Runs the main looper in steps (the app's polls are timed on its clock) until the watched step is done. */
    private static void await(String what, boolean[] done) throws Exception {
        ServerLogin.await(what, () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return done[0];
        });
    }

    /** Watches for the question to be asked on the room's question card, and then runs the step (a tap) on it. */
    private static void onQuestion(boolean[] done, HQLiveRoomActivity room, String question, Callable<Boolean> step) {
        watch(done, () -> {
            TextView title = room.findViewById(R.id.hq_title);
            return title != null && title.isShown() && question.equals(title.getText().toString()) && step.call();
        });
    }

    private static Callable<Boolean> tap(View option) {
        return () -> {
            option.performClick();
            return true;
        };
    }

    /** Watches for the view to read the text (a timed card shows seconds after its result). */
    private static Callable<Boolean> reads(HQLiveRoomActivity room, int id, String text) {
        return () -> {
            TextView view = room.findViewById(id);
            return view.isShown() && text.equals(String.valueOf(view.getText()));
        };
    }

    @Test
    public void aPlayerWhoAnswersEachQuestionRightWins() throws Exception {
        // The right answers of the data file's first three questions: B, A, C.
        int[] answers = {R.id.hq_item_second, R.id.hq_item_first, R.id.hq_item_third};
        String[] questions = {"How many legs does a spider have?", "Which planet is closest to the sun?", "What do bees make?"};
        boolean[][] answered = {{false}, {false}, {false}};
        boolean[] propTapped = {false};
        boolean[] firstClickable = {true};
        boolean[] won = {false};
        ActivityController<HQLiveRoomActivity> controller = openShow("13800000281", "13800000282", 1, room -> {
            View prop = room.findViewById(R.id.deletewrong_icon);
            TextView first = room.findViewById(R.id.hq_item_first_content);
            for (int i = 0; i < 3; i++) {
                View option = room.findViewById(answers[i]);
                onQuestion(answered[i], room, questions[i], i > 0 ? tap(option) : () -> {
                    // The player's delete-wrong prop strikes a wrong option of the question, A (Six), before the answer is tapped.
                    if (!propTapped[0]) {
                        propTapped[0] = true;
                        prop.performClick();
                    }
                    if ((first.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) == 0 || !"Six".contentEquals(first.getText())) {
                        return false;
                    }
                    firstClickable[0] = room.findViewById(R.id.hq_item_first).isClickable();
                    return tap(option).call();
                });
            }
            watch(won, reads(room, R.id.win_bonus, "¥900"));
        });
        HQLiveRoomActivity room = controller.get();
        for (int i = 0; i < 3; i++) {
            await("\"" + questions[i] + "\" is not asked, or not answered on its card", answered[i]);
        }
        assertFalse(firstClickable[0]);

        await("no \"¥900\"", won);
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
        Application app = RuntimeEnvironment.getApplication();
        String wrong = app.getString(R.string.wronganswer);
        String none = app.getString(R.string.rightones, 3, "0");
        String late = app.getString(R.string.youarelate);
        boolean[] chosen = {false};
        boolean[] shownWrong = {false};
        boolean[] shownNone = {false};
        boolean[] watched = {false};
        ActivityController<HQLiveRoomActivity> controller = openShow("13800000283", "13800000284", 0, room -> {
            // A (Six) is chosen; B is right.
            onQuestion(chosen, room, "How many legs does a spider have?", tap(room.findViewById(R.id.hq_item_first)));
            watch(shownWrong, reads(room, R.id.hq_result_title, wrong));
            watch(shownNone, reads(room, R.id.result_content_one, none));
            // The next card is only to watch: a tap on an option says the player is out, and sends nothing.
            onQuestion(watched, room, "Which planet is closest to the sun?", () -> tap(room.findViewById(R.id.hq_item_first)).call()
                    && reads(room, R.id.eliminate_hint, app.getString(R.string.outonlywatch1)).call());
        });
        await("the first question is not asked, or not answered on its card", chosen);
        await("no \"" + wrong + "\"", shownWrong);
        await("no \"" + none + "\"", shownNone);
        await("the second question is not asked, or the player not told on its card that he is out", watched);
        controller.pause().stop().destroy();

        // One who comes in after the first question was asked is told so, and its card is only to watch.
        ServerLogin.logIn(server, "13800000285");
        boolean[] told = {false};
        ActivityController<HQLiveRoomActivity> lateRoom = enter(host, room -> watch(told, reads(room, R.id.hint_title, late)));
        await("no \"" + late + "\"", told);
        lateRoom.pause().stop().destroy();
    }
}

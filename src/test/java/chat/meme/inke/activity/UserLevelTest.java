package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * The level screen (JOBS F6): the user's level page shows the level the user gate gives and the
 * next one.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLevelTest {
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

    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void myLevelPageShowsTheServersLevel() throws Exception {
        long me = ServerLogin.logIn(server, "13800000091");
        long level = ServerLogin.awaitProfile().getLevel();
        Activity activity = Robolectric.buildActivity(UserLevelActivity.class,
                UserLevelActivity.createOtherLevelIntent(RuntimeEnvironment.getApplication(), me)).setup().get();

        String current = activity.getString(R.string.level_value, level);
        ServerLogin.await("no level shown", () -> current.equals(text(activity, R.id.level_current)));
        assertEquals(activity.getString(R.string.level_value, level + 1), text(activity, R.id.level_next));
    }

    @Test
    public void theLevelGrowsWithTheCoinsSpent() throws Exception {
        ServerLogin.logIn(server, "13800000092");
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        long me = ServerLogin.logIn(server, "13800000093");
        server.credit(me, 100);
        // Five hearts of 10 coins: 50 points, past level 3 (40) and short of level 4 (90).
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 2, 1, true, 5, 0)))
                .toBlocking().first();
        PersonalInfoHandler.fetchUserInfo();
        ServerLogin.await("no new level", () -> PersonalInfoHandler.getCachedUserInfo().getLevel() == 3);
        Activity activity = Robolectric.buildActivity(UserLevelActivity.class,
                UserLevelActivity.createOtherLevelIntent(RuntimeEnvironment.getApplication(), me)).setup().get();

        String current = activity.getString(R.string.level_value, 3);
        ServerLogin.await("no level shown", () -> current.equals(text(activity, R.id.level_current)));
        assertEquals(activity.getString(R.string.level_value, 4), text(activity, R.id.level_next));
    }
}

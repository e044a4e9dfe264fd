package chat.meme.inke.ranks;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.ranks.view.GiftChartActivity;
import server.StubServer;

/**
 * The gift charts (JOBS B8): the first page lists who gave the logged-in host the most in gifts
 * today, as the server counted the gifts sent.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftChartTest {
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

    @Test
    public void theDaysChartShowsWhoGaveTheMost() throws Exception {
        ServerLogin.logIn(server, "13800000241");
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        long viewer = ServerLogin.logIn(server, "13800000242");
        String fan = ServerLogin.awaitProfile().getNickName();
        server.credit(viewer, 300);
        for (int i = 0; i < 2; i++) {
            // Two crowns of 100 coins.
            FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 3, 1, true, 1, 0)))
                    .toBlocking().first();
        }
        ServerLogin.logIn(server, "13800000241");
        ServerLogin.awaitProfile();

        ActivityController<GiftChartActivity> controller = Robolectric.buildActivity(GiftChartActivity.class).setup();
        Activity charts = controller.get();
        ServerLogin.await("the top giver is not shown", () -> {
            TextView name = charts.findViewById(R.id.first_king_nickname);
            return name != null && fan.equals(name.getText().toString());
        });
        assertEquals("200", ((TextView) charts.findViewById(R.id.first_king_bean_tv)).getText().toString());
        controller.pause().stop().destroy();
    }
}

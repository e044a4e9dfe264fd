/*
 * Logs in a host who goes live, then a viewer who is credited coins by the stub server and sends
 * gifts to that stream. Clicking MainActivity's gift_chart view only records an intent, which is
 * handed to a second Robolectric controller so the charts screen is actually built. The charts
 * activity's fragments are taken as its tabs in order, Top streamers then Time, and each is polled
 * through firstPlace until the server's counts appear.
 */
package chat.meme.inke.ranks;

import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;

import chat.meme.china.R;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.ranks.view.GiftChartActivity;
import server.StubServer;

/**
 * The gift charts, opened from the live tab: "Top streamers" ranks the hosts by the gifts they received today, and
 * "Time" by their time on air this week, as the server counted them.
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

    /** The first place of a tab's first page: name and score. */
    private static String firstPlace(Fragment tab) {
        // Returns null while the tab has no child page or its first page has no view yet, so
        // callers can poll until it has loaded.
        List<Fragment> pages = tab.getChildFragmentManager().getFragments();
        View page = pages.isEmpty() ? null : pages.get(0).getView();
        return page == null ? null : ((TextView) page.findViewById(R.id.first_king_nickname)).getText() + " "
                + ((TextView) page.findViewById(R.id.first_king_bean_tv)).getText();
    }

    @Test
    public void topStreamersAndTimeRankTheHosts() throws Exception {
        ServerLogin.logIn(server, "13800000241");
        // awaitProfile returns the host's profile; its nickname is what the first place must show.
        String host = ServerLogin.awaitProfile().getNickName();
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        long viewer = ServerLogin.logIn(server, "13800000242");
        ServerLogin.awaitProfile();
        // 300 coins cover the two 100-coin crowns sent below.
        server.credit(viewer, 300);
        for (int i = 0; i < 2; i++) {
            // Two crowns of 100 coins.
            FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 3, 1, true, 1, 0)))
                    .toBlocking().first();
        }

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.gift_chart).performClick();
        // Robolectric does not start the activity that the click launched, so its recorded intent
        // is used to build GiftChartActivity here.
        ActivityController<GiftChartActivity> controller = Robolectric.buildActivity(GiftChartActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup();
        GiftChartActivity charts = controller.get();
        List<Fragment> tabs = charts.getSupportFragmentManager().getFragments();
        // Two crowns of 100 coins make the host's score 200, shown after the name and a space.
        ServerLogin.await("the day's top streamer is not shown", () -> (host + " 200").equals(firstPlace(tabs.get(0))));

        ArrayList<View> time = new ArrayList<>();
        // The Time tab is found by its label text inside the indicator, and clicking it loads the
        // second tab.
        charts.findViewById(R.id.gift_chart_indicator).findViewsWithText(time, charts.getString(R.string.list_time),
                View.FIND_VIEWS_WITH_TEXT);
        time.get(0).performClick();
        // The host went live only moments before, so minutes are 0 and the seconds are matched by
        // a pattern. The null check comes first because the page may not be built yet.
        ServerLogin.await("the week's time on air is not shown", () -> firstPlace(tabs.get(1)) != null
                && firstPlace(tabs.get(1)).matches(host + " Live time:0 min \\d+ s"));
        controller.pause().stop().destroy();
        main.pause().stop().destroy();
    }
}

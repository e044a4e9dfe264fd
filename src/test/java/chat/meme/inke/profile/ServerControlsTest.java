/*
 * Runs the app's screens under Robolectric against one StubServer, with a different phone number
 * logged in for each test and a logout after each. The first test hosts ProfileFragment inside
 * BaseFragmentWrapperActivity and requests the control table by hand. It then polls until the
 * server's answer reaches the views. The second test logs in a host who starts a cast and gets an
 * HQ slot, then a viewer whose MainActivity runs by idling the main looper until the floating
 * entry shows. Tapping that entry must start HQLiveRoomActivity for the host's stream.
 */
package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.HQLiveRoomActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.manager.ServerControlManager;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * The server's control table (MainActivity.onResume asks for it): the Me tab shows the entries the
 * server switches on (HQ, nobility, income page) and the entry cards it lists; the hot list floats the
 * HQ entry while a show is on air, which opens the show's room.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerControlsTest {
    /**
     * Shared by every test in the class: it is started before the first test and stopped after the
     * last.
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

    /**
     * Runs after each test, so the next test's login starts from a logged-out app.
     */
    @After
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    @Test
    public void theMeTabShowsTheEntriesTheServerSwitchesOn() throws Exception {
        ServerLogin.logIn(server, "13800000231");
        ServerLogin.awaitProfile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(ProfileFragment.class.getName()));
        ActivityController<BaseFragmentWrapperActivity> controller =
                Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup();
        Activity activity = controller.get();
        // This activity is not MainActivity, which the class comment names as the one that asks
        // for the table, so the request is made here. The answer arrives asynchronously, so the
        // checks below poll.
        ServerControlManager.getInstance().requestControlInfo();

        ServerLogin.await("the HQ entry is not shown",
                () -> activity.findViewById(R.id.hq_enter).getVisibility() == View.VISIBLE);
        // Once the HQ entry is visible, the answer has been applied, so the nobility entry and the
        // income label can be checked without waiting.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.nobility_view).getVisibility());
        assertEquals(activity.getString(R.string.income2),
                ((TextView) activity.findViewById(R.id.tv_income)).getText().toString());
        LinearLayout cards = activity.findViewById(R.id.enter_container);
        // The test expects four cards from the stub server's list, with HQ as the third (index 2).
        ServerLogin.await("no entry cards", () -> cards.getChildCount() == 4);
        assertEquals("HQ", ((TextView) cards.getChildAt(2).findViewById(R.id.view_txt)).getText().toString());
        // Takes the activity through the rest of its lifecycle so it does not stay alive into the
        // next test.
        controller.pause().stop().destroy();
    }

    @Test
    public void theHotListFloatsTheHqEntryWhileAShowIsOnAirAndItOpensTheRoom() throws Exception {
        long host = ServerLogin.logIn(server, "13800000232");
        // The host goes live first. toBlocking().first() waits for the server's answer, and the
        // returned stream id is what the floated entry must open later.
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        // Books an HQ show for this host, starting at the current time.
        server.scheduleHq(host, System.currentTimeMillis(), 500);
        ServerLogin.logIn(server, "13800000233");
        ServerLogin.logIn(server, "13800000233"); // a returning user, shown no newcomer's guide over the screen
        ServerLogin.awaitProfile();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // (the controls' answer opens the chat tab, and the pager makes the hot list's page again)
        ServerLogin.await("the HQ entry is not shown", () -> {
            // Each poll advances the main looper's clock by 100 ms, so posted and delayed work can
            // run, such as the control answer and rebuilding the hot list page.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The view may not exist until the hot list page is built, so null is checked before
            // isShown.
            return main.findViewById(R.id.meme_float_iv) != null && main.findViewById(R.id.meme_float_iv).isShown();
        });
        View entry = main.findViewById(R.id.meme_float_iv);
        LiveRoomScreensTest.tap(main, entry);
        ServerLogin.await("no room opened", () -> {
            // Idling runs the tap's posted work. Robolectric does not launch the room; it only
            // records the started intent, which is what this polls for.
            shadowOf(Looper.getMainLooper()).idle();
            return shadowOf(main).peekNextStartedActivity() != null;
        });
        // getNextStartedActivity takes the intent that peekNextStartedActivity only looked at.
        Intent room = shadowOf(main).getNextStartedActivity();
        assertEquals(HQLiveRoomActivity.class.getName(), room.getComponent().getClassName());
        // The feed travels as a Parcelable under "extra_feed", and its stream id must match the
        // cast started at the top.
        assertEquals(streamId, ((StreamFeed) room.getParcelableExtra("extra_feed")).getStreamId());
        controller.pause().stop().destroy();
    }
}

/*
 * Runs one viewer's wishes from the day's check-in to a gift, against a stub server started and
 * stopped around each test. A host account goes live first so the room exists; the viewer then
 * logs in twice, and the main screen's Me tab reads the balance. The viewer opens the host's room,
 * collects the check-in task's reward in the wish panel, and spends wishes on a gift. Each step
 * waits on what the UI or the server reports before the next one runs. The check-in manager's
 * clock is reset before each test because one manager serves the whole process.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import com.fenvonor.meme.common.util.SpHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import chat.meme.china.R;
import chat.meme.inke.day_signin.DaySignInManager;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.sevendaysingin.DailyCheckInTest;
import server.StubServer;

/**
 * Wishes: a returning viewer's start checks the day in, whose prize is 10 wishes: Me reads
 * Wishes 10 and the coins stay 0. In a host's room the wish panel shows the 10, and the done
 * check-in task's reward (5) collected there makes 15; the Wishing Star (8 wishes) sent from the
 * gift panel leaves 7 and gives the host 8 tickets, and a second one, beyond the 7 left, is refused
 * as the app refuses it. Me then reads 7.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WishesTest {
    private StubServer server;

    @Before
    public void startServer() throws Exception {
        server = ServerLogin.startServer();
        // The check-in manager (one per process) drops a check-in within 2 s of the last one on the clock.
        Field last = DaySignInManager.class.getDeclaredField("lastRequestTime");
        // The field is private, so reflection opens it; setting 0 makes the last check-in look
        // long past, so the viewer's check-in below is not dropped by the 2 s rule.
        last.setAccessible(true);
        last.setLong(DaySignInManager.getInstance(), 0);
    }

    @After
    public void stopServer() throws Exception {
        // Logs out first, while the server is still running, then stops it.
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /**
     * Reads the text of a view the caller knows is a TextView; any other view would throw
     * ClassCastException.
     */
    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    /**
     * Returns the latest toast's text from its custom content view, or null when no toast was
     * shown; a toast without that view would throw NullPointerException in text().
     */
    private static String toast() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView().findViewById(R.id.toast_content));
    }

    @Test
    public void theCheckInsWishesBuyAWishGift() throws Exception {
        // The host logs in by Weibo and goes live; the stream id is kept so the host's income can
        // be read later.
        ServerLogin.logInWithWeibo(server, "35701");
        long streamId = HotListRooms.goLive("wishes live", 0);
        ServerLogin.logIn(server, "13800000571");
        ServerLogin.logIn(server, "13800000571"); // a returning user's start checks the day in
        // Granted before the main screen is built, so it finds them already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // The check-in dialog appears only after the server answers, so the test waits until the
        // latest dialog holds the tip view before reading it.
        ServerLogin.await("no check-in", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_tip_tv) != null);
        assertEquals("Get 10 wishes", text(ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_tip_tv)));
        ShadowDialog.getLatestDialog().dismiss();
        LiveRoomScreensTest.tap(main.get(), main.get().findViewById(R.id.button_profile));
        // The balance label fills after the profile loads, hence the wait; the 10 is the
        // check-in's prize, and the coins are a separate balance.
        ServerLogin.await("Me reads no 10 wishes", () -> "10".equals(text(main.get().findViewById(R.id.tv_vcurrency))));
        assertEquals("Coins: 0", text(main.get().findViewById(R.id.balance_num)));
        // The main screen is torn down before the room opens.
        main.pause().stop().destroy();

        SpHelper.getNamed("gift").clear(); // a catalogue an earlier test's server left
        // Reloads the catalogue from this test's server, so the Wishing Star looked up below as
        // gift 7 comes from it.
        GiftHandler.getInstance().refreshGifts();
        ActivityController<AudienceActivity> controller = HotListRooms.open("wishes live");
        AudienceActivity room = controller.get();
        // The room's stream info arrives from the server after the room opens; the taps below wait
        // for it.
        ServerLogin.await("the room has no stream", () -> room.streamInfo != null);
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.iv_vcurrency));
        ServerLogin.await("the wish panel shows no tasks", () -> room.findViewById(R.id.wish_task_bottom_recyclerview) != null
                && DailyCheckInTest.findText(room.findViewById(R.id.wish_task_bottom_recyclerview), "Check in (1/1)") != null);
        // Before the reward is collected, the panel still counts 10.
        assertEquals("10", text(room.findViewById(R.id.wish_task_count_text)));
        // The done check-in's reward (5), collected where the panel draws it; the panel shows it when opened again.
        View checkIn = (View) DailyCheckInTest.findText(room.findViewById(R.id.wish_task_bottom_recyclerview), "Check in (1/1)").getParent().getParent();
        // The row view, two parents above its label, holds the status area that collects the
        // reward; the cached user info then rises from 10 to 15.
        LiveRoomScreensTest.tap(room, checkIn.findViewById(R.id.wish_task_bottom_status_viewgroup));
        ServerLogin.await("no reward", () -> PersonalInfoHandler.getCachedUserInfo().vDiamonds == 15);
        assertEquals("Collected", text(checkIn.findViewById(R.id.wish_task_bottom_status_text)));
        // Back closes the panel; idling 2 s lets the close finish on the main looper before the
        // same button is tapped again.
        room.onBackPressed();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.iv_vcurrency));
        // Reopened, the panel reads 10 + 5 = 15.
        assertEquals("15", text(room.findViewById(R.id.wish_task_count_text)));
        room.onBackPressed();

        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.btn_gift));
        View panel = room.findViewById(R.id.bottom_gift_view);
        // Each poll idles the main looper 1 s so the panel's loading and the gift's preview can
        // proceed; the test waits until the star is both listed and preview-ready before choosing
        // it.
        ServerLogin.await("the panel has no ready Wishing Star", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return DailyCheckInTest.findText(panel, "Wishing Star") != null && GiftHandler.getInstance().getGiftItem(7).isPreviewReady();
        });
        // The label's third parent is the gift's cell, which takes the tap that selects the star.
        LiveRoomScreensTest.tap(room, (View) DailyCheckInTest.findText(panel, "Wishing Star").getParent().getParent().getParent());
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.send_btn));
        // The host's income, read from the server's summary for the stream, shows the 8-wish gift
        // arrived as 8 tickets; 15 - 8 leaves the room reading 7.
        ServerLogin.await("the host got no tickets", () -> ConfigClient.getInstance().getSummary2(streamId)
                .toBlocking().first().data.incomeBeans == 8);
        ServerLogin.await("the room's wishes", () -> "7".equals(text(room.findViewById(R.id.tv_vcurrency))));

        // The panel, opened again, keeps the star chosen; 7 wishes do not buy it.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.btn_gift));
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.send_btn));
        // The second send shows the finish-wish tip, and the host's income is still 8.
        assertEquals(room.getString(R.string.tip_finish_wish), toast());
        assertEquals(8, ConfigClient.getInstance().getSummary2(streamId).toBlocking().first().data.incomeBeans);
        // Refetched so that the cached info reflects the server's balance of 7, not only the
        // room's label.
        PersonalInfoHandler.fetchUserInfo();
        ServerLogin.await("the viewer's wishes", () -> PersonalInfoHandler.getCachedUserInfo().vDiamonds == 7);
        controller.pause().stop().destroy();
        // A new main screen is built so Me reads the balance again after the room is gone.
        ActivityController<MainActivity> me = Robolectric.buildActivity(MainActivity.class).setup();
        LiveRoomScreensTest.tap(me.get(), me.get().findViewById(R.id.button_profile));
        ServerLogin.await("Me reads no 7 wishes", () -> "7".equals(text(me.get().findViewById(R.id.tv_vcurrency)))); // 10 + 5 - 8
        me.pause().stop().destroy();
    }
}

package chat.meme.inke.monster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import chat.meme.china.R;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.HotListRooms;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.operate_activity.cere2018.CereBagItem;
import chat.meme.inke.operate_activity.cere2018.CereFlashController;
import chat.meme.inke.operate_activity.vote.VoteProgressView;
import chat.meme.inke.view.dialog.SendRedPacketDialog;
import server.StubServer;

/**
 * Seasonal in-room events an operator switched on, seen from a viewer's room opened from the
 * hot list: the monster loses the blood of each gift given in the live (MonsterView), the pink box
 * opens once enough of its gift was given (PinkBoxController), a vote counts its options' gifts
 * (VoteManager), the music show's score follows the room's gifts (MusicShowWidget), a speed card earned with gifts runs for the room (CereFlashController), and a red
 * packet the room's gifts drop gives from its pool (CereArpOverlay). On the host's cast screen the
 * monster and the host's speed cards leave its controls answering.
 */
@RunWith(RobolectricTestRunner.class)
public class SeasonalEventsTest {

    private StubServer server;
    private String title;
    private ActivityController<AudienceActivity> roomController;

    @Before
    public void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @After
    public void logOutAndStop() throws Exception {
        if (roomController != null) {
            roomController.pause().stop().destroy();
        }
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** A host goes live; returns the stream id. */
    private long startLive(String hostWeibo) throws Exception {
        ServerLogin.logInWithWeibo(server, hostWeibo);
        title = "live of " + hostWeibo;
        return HotListRooms.goLive(title, 0);
    }

    /** A viewer with coins logs in, taps the live on the hot list and waits to be in its RTM group. */
    private AudienceActivity openFromHotList(String viewerWeibo, long streamId) throws Exception {
        long viewer = ServerLogin.logInWithWeibo(server, viewerWeibo);
        server.credit(viewer, 1000);
        RtmHandler.connectIfNeeded();
        roomController = HotListRooms.open(title);
        ServerLogin.await("the viewer is not in the room's group", () -> server.rtmGroup(streamId).contains(viewer));
        return roomController.get();
    }

    private static void give(long streamId, long giftId, int count) {
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, giftId, 1, true, count, 0)))
                .toBlocking().first();
    }

    @Test
    public void theMonsterLosesTheBloodOfEachGift() throws Exception {
        server.switchEvent("MONSTER", true);
        long streamId = startLive("31010");
        AudienceActivity room = openFromHotList("31011", streamId);
        ServerLogin.await("the monster is not shown", () -> room.findViewById(R.id.tv_blood) != null
                && "300 / 300".equals(((TextView) room.findViewById(R.id.tv_blood)).getText().toString()));
        assertEquals(View.VISIBLE, ((View) room.findViewById(R.id.main_container).getParent()).getVisibility());
        // While it is shown the room's controls still answer a finger: its "+" follows the host.
        View follow = room.findViewById(R.id.live_follow);
        LiveRoomScreensTest.tap(room, follow);
        ServerLogin.await("the room's + did not answer", () -> follow.getVisibility() == View.GONE);

        give(streamId, 2, 3);
        ServerLogin.await("the hit is not shown", () ->
                "270 / 300".equals(((TextView) room.findViewById(R.id.tv_blood)).getText().toString()));
    }

    @Test
    public void thePinkBoxOpensAfterItsGiftsAndGivesItsPrize() throws Exception {
        server.switchEvent("BOX", true);
        long streamId = startLive("31020");
        AudienceActivity room = openFromHotList("31021", streamId);
        ServerLogin.await("the shut box does not count down", () -> room.findViewById(R.id.count_down_container) != null
                && room.findViewById(R.id.count_down_container).getVisibility() == View.VISIBLE
                && ((TextView) room.findViewById(R.id.count_down_container).findViewById(R.id.tv_time)).getText().toString()
                .startsWith("09:"));
        // While it is shown the room's controls still answer a finger: its "+" follows the host.
        View follow = room.findViewById(R.id.live_follow);
        LiveRoomScreensTest.tap(room, follow);
        ServerLogin.await("the room's + did not answer", () -> follow.getVisibility() == View.GONE);

        // The box's gift (a Heart) three times opens it at once.
        give(streamId, 2, 2);
        give(streamId, 2, 1);
        ServerLogin.await("the box did not open", () ->
                room.findViewById(R.id.count_down_container).getVisibility() == View.GONE);
        View box = (View) room.findViewById(R.id.count_down_container).getParent();
        LiveRoomScreensTest.tap(room, box);
        ServerLogin.await("the box's prize is not shown", () -> latestDialogText("You got 5 x Rose"));
    }

    @Test
    public void theVoteCountsItsOptionsGifts() throws Exception {
        server.switchEvent("VOTE", true);
        long streamId = startLive("31030");
        AudienceActivity room = openFromHotList("31031", streamId);
        View vote = room.findViewById(R.id.vote_container);
        ServerLogin.await("the vote is not shown on entering", () -> vote.getVisibility() == View.VISIBLE);
        give(streamId, 2, 2);
        VoteProgressView rock = vote.findViewById(R.id.vote_container2).findViewById(R.id.vote_progress);
        ServerLogin.await("the votes are not shown", () -> vote.getVisibility() == View.VISIBLE
                && "Which song next?".equals(((TextView) vote.findViewById(R.id.tv_title)).getText().toString())
                && "2".equals(ReflectionHelpers.getField(rock, "progressText")));
        VoteProgressView ballad = vote.findViewById(R.id.vote_container1).findViewById(R.id.vote_progress);
        assertEquals("0", ReflectionHelpers.getField(ballad, "progressText"));
    }

    @Test
    public void theMusicShowCountsTheLivesGifts() throws Exception {
        server.switchEvent("MUSICSHOW", true);
        long streamId = startLive("31040");
        long fan = ServerLogin.logInWithWeibo(server, "31041");
        server.credit(fan, 100);
        give(streamId, 2, 4);
        AudienceActivity room = openFromHotList("31042", streamId);
        // The widget asks for the score 100 ms after its config, on the app's clock, which the paused looper
        // moves only when told: the wait moves it.
        ServerLogin.await("the music show is not shown", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return room.findViewById(R.id.tv1) != null
                    && ((View) room.findViewById(R.id.tv1).getParent()).getVisibility() == View.VISIBLE
                    && "Warm-up: 40 / 100".equals(((TextView) room.findViewById(R.id.tv1)).getText().toString());
        });
        assertEquals("60 to the next stage", ((TextView) room.findViewById(R.id.tv2)).getText().toString());

        // The viewer's gifts move it as the room hears them: a step, then the next stage.
        TextView score = room.findViewById(R.id.tv1);
        give(streamId, 2, 1);
        ServerLogin.await("the step is not shown", () -> "Warm-up: 50 / 100".equals(score.getText().toString()));
        give(streamId, 3, 1);
        ServerLogin.await("the next stage is not shown", () -> "Encore: 150 / 1000".equals(score.getText().toString()));
        assertEquals(15, (int) ReflectionHelpers.getField(room.findViewById(R.id.progress_bar), "progress"));
    }

    @Test
    public void theRabbitGrowsWithTheRoomsGifts() throws Exception {
        server.switchEvent("DEVELOP", true);
        long streamId = startLive("31050");
        AudienceActivity room = openFromHotList("31051", streamId);
        ServerLogin.await("the rabbit is not shown", () -> room.findViewById(R.id.tv_tip) != null
                && room.getString(R.string.raising_rabbit).equals(((TextView) room.findViewById(R.id.tv_tip)).getText().toString()));

        give(streamId, 3, 1);
        ServerLogin.await("the rabbit did not grow", () -> (room.getString(R.string.rabbit_attribute) + ":100")
                .equals(((TextView) room.findViewById(R.id.tv_tip)).getText().toString()));
        // A tap on it opens the event's page.
        LiveRoomScreensTest.tap(room, room.findViewById(R.id.main_container));
        assertEquals(server.baseUrl() + "/events/page/develop",
                shadowOf(room).getNextStartedActivity().getStringExtra(BannerNotificationActivity.EXTRA_NOTIFICATION));
    }

    @Test
    public void aSpeedCardEarnedWithGiftsRunsInTheRoom() throws Exception {
        server.switchEvent("FLASH", true);
        long streamId = startLive("31060");
        long viewer = ServerLogin.logInWithWeibo(server, "31061");
        server.credit(viewer, 100);
        give(streamId, 2, 3);
        AudienceActivity room = openFromHotList("31061", streamId);
        // 30 coins given earn one card, which the gift shelf lists (the shelf's tap uses it).
        ServerLogin.await("the earned card is not on the shelf", () -> room.actionHandlers.get("activity_flash") != null
                && ((CereFlashController) room.actionHandlers.get("activity_flash")).buildBagGifts() != null
                && ((CereFlashController) room.actionHandlers.get("activity_flash")).buildBagGifts().size() == 1);
        CereFlashController flash = (CereFlashController) room.actionHandlers.get("activity_flash");
        flash.useSpeedCard((CereBagItem) flash.buildBagGifts().get(0), false);

        View root = ReflectionHelpers.getField(flash, "root");
        TextView card = root.findViewById(R.id.tv_card_num);
        String running = String.format(room.getString(R.string.sd_accelerating_tx), 1.5f);
        ServerLogin.await("the running card is not shown", () -> root.getVisibility() == View.VISIBLE
                && running.equals(((TextView) root.findViewById(R.id.tv_title)).getText().toString()));
        // The host's two cards, and the one running.
        assertEquals("3", card.getText().toString());
    }

    @Test
    public void theHostsCloseAnswersWhileTheMonsterAndTheSpeedCardsShow() throws Exception {
        server.switchEvent("MONSTER", true);
        server.switchEvent("FLASH", true);
        ServerLogin.logInWithWeibo(server, "31080");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> controller = LiveRoomScreensTest.goLive("live of 31080");
        CastActivity cast = controller.get();
        ServerLogin.await("the monster and the host's cards are not shown", () -> cast.findViewById(R.id.tv_blood) != null
                && cast.findViewById(R.id.tv_blood).isShown() && cast.findViewById(R.id.tv_card_num).isShown());
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS); // the 3-2-1 countdown, then the room's controls fade in
        // Close, tapped where the cast screen shows it, asks to end the live.
        LiveRoomScreensTest.tap(cast, cast.findViewById(R.id.btn_cast_leave));
        assertTrue("Close asked nothing", ShadowDialog.getLatestDialog() instanceof AlertDialog);
        controller.pause().stop().destroy();
    }

    @Test
    public void theHostsRedEnvelopeEntryOpensTheSendPanel() throws Exception {
        ServerLogin.logInWithWeibo(server, "31090");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> controller = LiveRoomScreensTest.goLive("live of 31090");
        CastActivity cast = controller.get();
        // The red envelope entry shows on the host's screen with the count the server gives.
        ServerLogin.await("the red envelope entry shows no count", () -> {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return cast.findViewById(R.id.red_envelope_image) != null && cast.findViewById(R.id.red_envelope_image).isShown()
                    && ((TextView) cast.findViewById(R.id.red_envelope_count_text)).getText().length() > 0;
        });
        LiveRoomScreensTest.tap(cast, cast.findViewById(R.id.red_envelope_image));
        assertTrue("the entry opened no send panel", ShadowDialog.getLatestDialog() instanceof SendRedPacketDialog
                && ShadowDialog.getLatestDialog().isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void aRedPacketDroppedByTheRoomsGiftsGivesFromItsPool() throws Exception {
        server.switchEvent("ARP", true);
        long streamId = startLive("31070");
        AudienceActivity room = openFromHotList("31071", streamId);
        ServerLogin.await("the red packet bar is not shown", () -> room.actionHandlers.get("activity_arp") != null
                && ReflectionHelpers.getField(room.actionHandlers.get("activity_arp"), "configData") != null);

        give(streamId, 2, 3);
        // The packet falls 30 s after the room hears of it.
        ServerLogin.await("no red packet dropped", () -> ReflectionHelpers.getField(
                ReflectionHelpers.getField(room.actionHandlers.get("activity_arp"), "scheduledTask"), "batchId") != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        ServerLogin.await("the red packet is not shown", () -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.btn_ok) != null
                    && dialog.findViewById(R.id.tv_time) != null;
        });
        android.app.Dialog packet = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        LiveRoomScreensTest.tap(packet.getWindow().getDecorView(), packet.findViewById(R.id.btn_ok));
        ServerLogin.await("the red packet's prize is not shown", () -> latestDialogText("x 2"));
    }

    private static boolean latestDialogText(String text) {
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return false;
        }
        TextView content = dialog.findViewById(R.id.tv_content);
        return content != null && text.equals(content.getText().toString());
    }
}

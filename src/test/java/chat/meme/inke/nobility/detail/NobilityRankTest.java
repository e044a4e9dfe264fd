package chat.meme.inke.nobility.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.HotListRooms;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.svip.bean.BuyVipParams;

import com.fenvonor.meme.common.util.SpHelper;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Nobility: the detail screen shows the rank the user's spending this month earns and what
 * is left to the next one; a user below the third rank may not hide in rooms (the privacy switch says so);
 * a viewer below a gift's rank who picks it in a room's gift panel is offered the nobility screen.
 */
@RunWith(RobolectricTestRunner.class)
public class NobilityRankTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        ServerLogin.stopServer(server);
    }

    @Test
    public void spendingEarnsARankAndTheScreenShowsTheGapToTheNext() throws Exception {
        long uid = ServerLogin.logInWithWeibo(server, "32401");
        server.credit(uid, 12000);
        // Two VIP packages: 8000 + 3000 coins spent this month, past the first rank's 10000.
        FpnnClient.getInstance().buyVip(new FpnnSecureRequest<>(new BuyVipParams(2))).toBlocking().first();
        FpnnClient.getInstance().buyVip(new FpnnSecureRequest<>(new BuyVipParams(1))).toBlocking().first();

        ActivityController<NobilityDetailActivity> detail = Robolectric.buildActivity(NobilityDetailActivity.class).setup();
        NobilityDetailActivity activity = detail.get();
        TextView next = activity.findViewById(R.id.nobility_detail_current_tv);
        ServerLogin.await("no next rank shown", () -> next.getText().length() > 0);
        assertEquals(activity.getString(R.string.noble_xydata_upneed, "39000", "Baron"), next.getText().toString());

        // Hiding is refused below the third rank: the switch turns back and says why.
        ActivityController<NoblePrivacyActivity> privacyController = Robolectric.buildActivity(NoblePrivacyActivity.class).setup();
        NoblePrivacyActivity privacy = privacyController.get();
        SwitchCompat hide = privacy.findViewById(R.id.nobility_privacy_switch);
        hide.performClick();
        ServerLogin.await("no refusal shown", () -> ShadowToast.getLatestToast() != null);
        assertEquals(privacy.getString(R.string.noble_feigui),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertFalse(hide.isChecked());
        privacyController.pause().stop().destroy();
        detail.pause().stop().destroy();
    }

    @Test
    public void aViewerBelowANobleGiftsRankIsOfferedTheNobilityScreen() throws Exception {
        ServerLogin.logInWithWeibo(server, "32411");
        HotListRooms.goLive("live of 32411", 0);
        // The catalogue kept under its version may be an earlier test's server's, whose pictures are gone.
        SpHelper.getNamed("gift").clear();
        GiftHandler.getInstance().refreshGifts();
        ServerLogin.await("no gift catalogue", () -> {
            GiftItem3 scepter = GiftHandler.getInstance().getGiftItem(6);
            return scepter != null && scepter.showPreviewUrl.startsWith(server.baseUrl());
        });
        ServerLogin.logInWithWeibo(server, "32412");
        ActivityController<AudienceActivity> room = HotListRooms.open("live of 32411");
        room.get().findViewById(R.id.btn_gift).performClick();
        // The scepter (first noble rank) is picked once its pictures are on disk.
        ServerLogin.await("the scepter is not ready", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            GiftItem3 scepter = GiftHandler.getInstance().getGiftItem(6);
            return scepter.isPreviewReady() && scepter.isApngReady() && scepter.isSmallReady();
        });
        ArrayList<View> title = new ArrayList<>();
        // A tab fills its page 300 ms after it is shown, on the room's clock: the wait moves it on.
        ServerLogin.await("the panel lists no scepter", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            title.clear();
            room.get().findViewById(R.id.bottom_gift_view).findViewsWithText(title, "Scepter", View.FIND_VIEWS_WITH_TEXT);
            return !title.isEmpty();
        });
        ((View) title.get(0).getParent().getParent().getParent()).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(offer.isShowing());
        // A finger's tap on Go, in the dialog's window.
        LiveRoomScreensTest.tap(offer.getWindow().getDecorView(), offer.getButton(DialogInterface.BUTTON_POSITIVE));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NobilityDetailActivity.class.getName(), opened.getComponent().getClassName());
        room.pause().stop().destroy();
    }
}

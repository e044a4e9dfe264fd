package chat.meme.inke.nobility.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivity;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.svip.bean.BuyVipParams;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/**
 * Nobility (job G5): the detail screen shows the rank the user's spending this month earns and what
 * is left to the next one; a user below the third rank may not hide in rooms (the privacy switch says so).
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
}

/*
 * Checks the guard feature end to end against a stub server: buying a guard from a host's profile,
 * the rules for bidding over a current guard, the weekly magic-guard task, and fetching the
 * guard's pictures. appStart signs in an account and repeats the start-up steps that load the
 * enabled guard regions, so the last account started is the one signed in. guard() and profile()
 * call the server directly and block on the reply. Each test signs out afterwards, and the server
 * is shared by all tests in the class.
 */
package chat.meme.inke.knight;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;

import chat.meme.china.R;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.LocationSecureParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.guard_299.request.MagicGuardParams;
import chat.meme.inke.guard_299.response.MagicGuardResponse;
import chat.meme.inke.bean.request.LocationFpnnSecureRequest;
import chat.meme.inke.bean.response.NewControlInfo;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * Guarding a host: from another user's profile the guard panel opens the guard dialog;
 * buying the guard takes the coins and the profile then shows the guard. A later bid must name the
 * guard now and pay more; the guards' history keeps the one before. A week's magic-guard task is done
 * by sending its gifts to the host. The guard's pictures come from the server into the app's files.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardServerTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // The server stops after every test has signed out through logOut.
        ServerLogin.stopServer(server);
    }

    @After
    public void logOut() throws Exception {
        // Signs out after every test so the next one starts with no session.
        ServerLogin.logOut();
    }

    /** What the main screen does at the app's start: the daily report (the user's country) and the guard regions. */
    private static long appStart(String number) throws Exception {
        // Waits for the profile so the session is ready before the daily report and the config
        // request are sent.
        long uid = ServerLogin.logIn(server, number);
        ServerLogin.awaitProfile();
        FpnnClient.getInstance().dailyActive(new LocationFpnnSecureRequest<>(new LocationSecureParams())).toBlocking().first();
        NewControlInfo controls = ConfigClient.getInstance()
                .getWindowConfigByCode(new NewControlInfo.NewControlInfoReq(new String[]{"Protection"})).toBlocking().first();
        // Guard regions come from the Protection entry of the server's control config.
        GuardManager.setEnabledRegions(controls.data.get("Protection").region);
        return uid;
    }

    private static UserInfo profile(long uid) {
        return FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(uid))).toBlocking().first()
                .getReturnObject(UserInfo.class);
    }

    private static long guard(long guardedUid, long curGuardUid, long coins) {
        GuardQueryParams2 params = new GuardQueryParams2();
        params.guardedUid = guardedUid;
        params.curGuardUid = curGuardUid;
        params.guardDiamond = coins;
        // Returns the server's code: the tests below expect 0 for a bought guard, 1 for a bid that
        // names no guard while one guards, and 2 for a bid no higher than the current one.
        return FpnnClient.getInstance().userGuard(new FpnnSecureRequest<>(params)).toBlocking().first()
                .getReturnObject(RetCodeResponse.class).retCode;
    }

    @Test
    public void aViewerGuardsAHostFromItsProfile() throws Exception {
        // The viewer starts last, so it is the signed-in account on the host's profile.
        long host = appStart("13800002821");
        long viewer = appStart("13800002822");
        server.credit(viewer, 3000);
        // Refetches the viewer's info so the cached balance picks up the credit.
        PersonalInfoHandler.getUserInfoOrFetch(true);
        await("the viewer's coins", () -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 3000);

        ActivityController<GeneralUserInfoActivity> controller = Robolectric.buildActivity(GeneralUserInfoActivity.class,
                GeneralUserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), host)).setup();
        GeneralUserInfoActivity screen = controller.get();
        View panel = screen.findViewById(R.id.guard_container);
        TextView label = screen.findViewById(R.id.tv_guide);
        // The panel shows only after the profile and the guard data have loaded.
        await("the guard panel", () -> panel.getVisibility() == View.VISIBLE);
        assertEquals(screen.getString(R.string.guardian_start), label.getText().toString());

        panel.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog's content fills in from the server, so it is polled before the buy button is
        // tapped.
        await("the guard dialog's content", () -> dialog.findViewById(R.id.relativeLayout).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.btn_get_guard).performClick();
        // The dialog closes at once, or after the takeover animation once the guard's pictures are in the app.
        await("the profile shows the guard", () -> screen.getString(R.string.guardian_user).equals(label.getText().toString())
                && !screen.getString(R.string.guardian_start).equals(label.getText().toString()));
        // Dismissed here because the dialog may still be showing its animation.
        dialog.dismiss();
        assertEquals(viewer, profile(host).guardUid);
        // Buying cost 1000 of the 3000 coins.
        assertEquals(2000, profile(viewer).getBalance());
        controller.pause().stop().destroy();
    }

    @Test
    public void aNewGuardMustNameTheGuardNowAndPayMore() throws Exception {
        long host = appStart("13800002831");
        long first = appStart("13800002832");
        server.credit(first, 1000);
        // The first guard names no current guard because the host has none yet.
        assertEquals(0, guard(host, 0, 1000));
        long second = appStart("13800002833");
        server.credit(second, 5000);
        assertEquals("a bid that names no guard while one guards", 1, guard(host, 0, 2000));
        assertEquals("a bid no higher than the guard now", 2, guard(host, first, 1000));
        assertEquals(0, guard(host, first, 2000));
        // Only the winning bid of 2000 is taken from 5000, so the refused bids cost nothing.
        assertEquals(3000, profile(second).getBalance());

        GuardQueryParams query = new GuardQueryParams();
        query.guardedUid = host;
        GuardInfoResponse now = FpnnClient.getInstance().getCurUserGuardedInfo(new FpnnSecureRequest<>(query))
                .toBlocking().first().getReturnObject(GuardInfoResponse.class);
        assertEquals(second, now.guardUid);
        assertEquals(2000, now.guardDiamond);
        GuardListResponse history = FpnnClient.getInstance().getUserGuardInfo(new FpnnSecureRequest<>(query))
                .toBlocking().first().getReturnObject(GuardListResponse.class);
        // History lists the newest guard first; status 1 marks the current guard and 0 the one
        // before.
        assertEquals(2, history.list.size());
        assertEquals(second, history.list.get(0).guardUid);
        assertEquals(1, history.list.get(0).guardStatus);
        assertEquals(first, history.list.get(1).guardUid);
        assertEquals(0, history.list.get(1).guardStatus);
    }

    @Test
    public void theWeeksMagicGuardTaskIsDoneByTheGiftsSentToTheHost() throws Exception {
        long host = appStart("13800002861");
        // The host goes live so the viewer's gift has a stream to be sent to.
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        appStart("13800002862");
        MagicGuardResponse before = FpnnClient.getInstance().getGuardTaskList(new FpnnSecureRequest<>(new MagicGuardParams(host)))
                .toBlocking().first().getReturnObject(MagicGuardResponse.class);
        assertEquals(0, before.guardLevel);
        assertEquals(1, before.giftList.size());
        assertFalse(before.giftList.get(0).done);
        // endtime is in seconds, so it is compared with the current time divided by 1000.
        assertTrue(before.endtime > System.currentTimeMillis() / 1000);

        // Credits the signed-in viewer with 10 coins before sending the task's gift.
        server.credit(LoginSession.getUid(), 10);
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, before.giftList.get(0).giftId,
                1, true, 1, 0))).toBlocking().first();
        MagicGuardResponse after = FpnnClient.getInstance().getGuardTaskList(new FpnnSecureRequest<>(new MagicGuardParams(host)))
                .toBlocking().first().getReturnObject(MagicGuardResponse.class);
        assertTrue(after.giftList.get(0).done);
        // Sending the task's one gift completes the task and raises the guard level from 0 to 1.
        assertEquals(1, after.guardLevel);
        assertEquals(1, after.taskStatus);
    }

    @Test
    public void theGuardsPicturesAreFetchedIntoTheAppsFiles() throws Exception {
        appStart("13800002871");
        // A fresh manager, as a process's first live room makes it (an earlier test's runs on that test's
        // background looper, which is gone).
        GuardManager.instance = null;
        GuardManager.dynamicFile = null;
        GuardManager.enterFile = null;
        GuardManager.getInstance();
        // The pictures are fetched in the background, so both files are polled.
        await("the guard's pictures", () -> GuardManager.enterFile != null && GuardManager.dynamicFile != null);
        assertEquals("guard_enter.png", GuardManager.enterFile.getName());
        // The fetched picture must have content, not be an empty file.
        assertTrue(GuardManager.dynamicFile.length() > 0);
        // This test's files go with it: later tests start without the pictures, as before it.
        GuardManager.dynamicFile = null;
        GuardManager.enterFile = null;
    }
}

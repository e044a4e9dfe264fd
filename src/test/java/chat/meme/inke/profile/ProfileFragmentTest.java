/*
 * Checks the profile hub against a stub server shared by the class, logging out after each test.
 * One test sets up the counts the hub shows. A second account is credited, sends a gift into the
 * first account's cast and follows the first account. The first account is then logged back in,
 * and the test reads the name, id, fans, following and income views. The other test waits for the
 * hub and its entry cards, lays the window out by hand and taps the contribution row to see which
 * activity it starts.
 */
package chat.meme.inke.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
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

import java.util.concurrent.atomic.AtomicReference;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.ranks.view.ContributionActivity;
import server.StubServer;

/**
 * The Me tab: the profile hub shows the logged-in user's name, id and counts as the
 * user gate has them, and the income the user's gifts brought.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {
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
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theHubShowsTheUsersProfile() throws Exception {
        long me = ServerLogin.logIn(server, "13800000061");
        // The first account starts a cast with default parameters, so the second account has a
        // stream to send a gift into.
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        // Logging in the second account makes it the session; the credit of 120 gives it a balance
        // to spend.
        server.credit(ServerLogin.logIn(server, "13800000062"), 120);
        // The gift goes to the stream above and is sent from the second account, which is logged
        // in now.
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 2, 1, true, 12, 0)))
                .toBlocking().first();
        AtomicReference<Boolean> followed = new AtomicReference<>();
        // The second account follows the first; the callback's success flag is stored in followed.
        PersonalInfoHandler.follow(me, (anim, success) -> followed.set(success), "", null);
        // Waits for a success, not just any answer, since a failed follow would leave the fans
        // count at 0.
        ServerLogin.await("no follow", () -> Boolean.TRUE.equals(followed.get()));
        // Switches back to the first account so that the hub shows its profile.
        ServerLogin.logIn(server, "13800000061");
        String myName = ServerLogin.awaitProfile().getNickName();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(ProfileFragment.class.getName()));
        ActivityController<BaseFragmentWrapperActivity> screen =
                Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup();
        Activity activity = screen.get();
        ServerLogin.await("no profile shown", () -> myName.equals(text(activity, R.id.nickname)));

        // The id view's text doubles as the failure message and must contain the uid.
        assertTrue(text(activity, R.id.user_id), text(activity, R.id.user_id).contains(String.valueOf(me)));
        // One fan, from the follow above; the first account itself follows no one.
        assertEquals("1", text(activity, R.id.fans_num));
        assertEquals("0", text(activity, R.id.follow_num));
        // The income line is expected to read 120 beans after the gift.
        assertEquals("Beans: 120", text(activity, R.id.income_num));
        screen.pause().stop().destroy();
    }

    @Test
    public void theContributionRowOpensTheRanking() throws Exception {
        ServerLogin.logIn(server, "13800000063");
        String myName = ServerLogin.awaitProfile().getNickName();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(ProfileFragment.class.getName()));
        ActivityController<BaseFragmentWrapperActivity> screen =
                Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup();
        Activity activity = screen.get();
        ServerLogin.await("no profile shown", () -> myName.equals(text(activity, R.id.nickname)));
        // The window is laid out at 720x1280 by hand below; a later answer that changes the screen (the
        // entry cards' config) asks for a layout, which the window makes at its own 320x470 and the row
        // then lies past its foot. So the answer is waited for first (it shows the cards, or hides them).
        ViewGroup cards = activity.findViewById(R.id.enter_container);
        ServerLogin.await("no entry cards", () -> cards.getVisibility() == View.GONE || cards.getChildCount() > 0);

        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        LiveRoomScreensTest.tap(root, activity.findViewById(R.id.tv_top_fans));
        Intent opened = shadowOf(activity).getNextStartedActivity();
        // A missing start is compared as null, so the test fails on the assertion rather than on a
        // null pointer.
        assertEquals(ContributionActivity.class.getName(), opened == null ? null : opened.getComponent().getClassName());
        screen.pause().stop().destroy();
    }
}

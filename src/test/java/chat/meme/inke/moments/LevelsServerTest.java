/*
 * Checks levels against a stub server. In the first test, one user starts a live cast and
 * publishes a moment, and a second user spends coins on a gift and likes that moment. Then the
 * author opens the moment and the liker's row must show the earned level. In the second test, a
 * new user opens their level page and the privilege rows, their required level and the page each
 * one opens are checked. The session changes with every logInWithWeibo call, so the order of
 * logins decides who each request acts as.
 */
package chat.meme.inke.moments;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import chat.meme.inke.activity.UserLevelActivity;
import chat.meme.inke.adapter.UserListAdapter;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.network.FpnnClient;
import server.StubServer;

/**
 * Levels grow with what the user did: a user who spent coins shows that level where others
 * see them (a moment's likers), and the level page lists the server's privileges with the level
 * each needs.
 */
@RunWith(RobolectricTestRunner.class)
public class LevelsServerTest {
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
     * Returns the first attached fragment of the given type, or null while it is not attached yet.
     * For that reason each wait checks for null before using the result.
     */
    private static <T extends Fragment> T page(BaseFragmentWrapperActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    @Test
    public void aLikerWhoSpentCoinsShowsTheirLevel() throws Exception {
        // The author starts a live cast so there is a stream to send the gift into, then publishes
        // the moment to be liked.
        long author = ServerLogin.logInWithWeibo(server, "32001");
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        long momentId = FpnnClient.getInstance().publishMoment(new FpnnSecureRequest<>(MomentsPublishParams.create()
                .setContent("morning run"))).toBlocking().first().getReturnObject(UserMoment.class).getMomentId();
        // From here on, requests act as the liker until the author logs back in.
        long liker = ServerLogin.logInWithWeibo(server, "32002");
        // 100 coins covers the five 10-coin hearts, 50 coins in all.
        server.credit(liker, 100);
        // Five hearts of 10 coins: 50 points, level 3 (from 40).
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 2, 1, true, 5, 0)))
                .toBlocking().first();
        // The like is sent after the gift, so the liker already has the points for level 3 when
        // listed.
        FpnnClient.getInstance().like(new FpnnSecureRequest<>(new MomentRefParams(momentId))).toBlocking().first();

        // The author logs back in because the detail screen is opened from the author's session.
        ServerLogin.logInWithWeibo(server, "32001");
        // The intent carries only ids, so the fragment loads the moment and its likers from the
        // server. GOTO_ITEM names the fragment class the wrapper activity shows.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BaseFragmentWrapperActivity.class)
                .putExtra(MomentDetailFragment.EXTRA_MOMENT_ID, momentId)
                .putExtra(MomentDetailFragment.EXTRA_USER_ID, author)
                .putExtra(BaseFragmentWrapperActivity.GOTO_ITEM, new MeMeGoTo.GotoTarget(MomentDetailFragment.class.getName()));
        ActivityController<BaseFragmentWrapperActivity> controller =
                Robolectric.buildActivity(BaseFragmentWrapperActivity.class, intent).setup();
        BaseFragmentWrapperActivity activity = controller.get();
        // The likers page is added after the moment loads, so the test waits for it to exist and
        // to hold exactly one row.
        await("the likers are listed", () -> page(activity, UserLikesFragment.class) != null
                && page(activity, UserLikesFragment.class).getRecyclerView().getAdapter().getItemCount() == 1);
        UserListAdapter likers = (UserListAdapter) page(activity, UserLikesFragment.class).getRecyclerView().getAdapter();
        assertEquals(liker, likers.getUserCardList().get(0).getUid());
        // 50 points reaches level 3, which starts at 40.
        assertEquals(3, likers.getUserCardList().get(0).getLevel());
        controller.pause().stop().destroy();
    }

    @Test
    public void theLevelPageListsTheServersPrivileges() throws Exception {
        // A new user opens their own level page through createOtherLevelIntent with their own uid.
        long me = ServerLogin.logInWithWeibo(server, "32011");
        ActivityController<UserLevelActivity> controller = Robolectric.buildActivity(UserLevelActivity.class,
                UserLevelActivity.createOtherLevelIntent(RuntimeEnvironment.getApplication(), me)).setup();
        UserLevelActivity activity = controller.get();
        // The server's five privileges are split over two containers, so the wait is for the sum
        // of both children counts.
        await("the privileges are shown", () -> activity.findViewById(R.id.priv_level_container1) != null
                && ((LinearLayout) activity.findViewById(R.id.priv_level_container1)).getChildCount()
                + ((LinearLayout) activity.findViewById(R.id.priv_level_container2)).getChildCount() == 5);
        LinearLayout first = activity.findViewById(R.id.priv_level_container1);
        TextView title = first.getChildAt(0).findViewById(R.id.tv_title);
        TextView level = first.getChildAt(0).findViewById(R.id.tv_level);
        assertEquals("Level badge", title.getText().toString());
        // The badge privilege needs level 2.
        assertEquals("Lv.2", level.getText().toString());
        // A tap on the row opens a page whose extra is the server's badge address. The assertion
        // message prints the actual value if the check fails.
        first.getChildAt(0).performClick();
        Intent page = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertTrue(page.getStringExtra("extra_notification"), page.getStringExtra("extra_notification")
                .equals(server.baseUrl() + "/privileges/badge"));
        controller.pause().stop().destroy();
    }
}

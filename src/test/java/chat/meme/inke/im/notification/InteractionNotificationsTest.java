/*
 * Checks how interaction notifications made while a user is signed out reach that user once they
 * sign back in. The first test makes a follow, a like and a comment as A, then signs in as B and
 * checks the Messages tab's notification row and the comment and like tabs. The second follows one
 * user from 21 accounts and loads the fans list a second page. The third opens the strangers'
 * screen empty and then sends a line to an account B does not follow. Each test builds its own
 * screens and destroys them at its end, newest first.
 */
package chat.meme.inke.im.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import chat.meme.china.R;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.BaseListFragment;
import chat.meme.infrastructure.ui.MeMeGoTo;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.im.ImUsers;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.messagelist.NotificationFollowFragment;
import chat.meme.inke.im.messagelist.UnFollowMessageFragment;
import chat.meme.inke.im.messagelist.UnFollowRecentContact;
import chat.meme.inke.moments.model.MomentContentParams;
import chat.meme.inke.moments.model.MomentRefParams;
import chat.meme.inke.moments.model.UserMoment;
import chat.meme.inke.moments.notification.NotificationCommentsFragment;
import chat.meme.inke.moments.notification.NotificationLikeFragment;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.network.FpnnClient;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

// A follow, a like and a comment on B's moment, made while B is signed out, reach B as the IM
// service's notifications once B signs in: the Messages tab's notification row counts them, and the
// notification screen lists the like and the comment each under its own tab.
@RunWith(RobolectricTestRunner.class)
public class InteractionNotificationsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /**
     * Searches only the child fragments of the activity's top-level fragments, since the
     * notification tabs sit inside a pager fragment; returns the first match, or null before the
     * tab is created.
     */
    private static <T extends Fragment> T page(BaseFragmentWrapperActivity activity, Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** The texts of a notification tab's rows (none while the tab is not there yet). */
    private static List<String> listed(BaseFragmentWrapperActivity activity, Class<? extends BaseListFragment> tab) {
        // An empty list stands in for a tab that is not created yet, so an await can poll this
        // before the tabs exist.
        BaseListFragment fragment = page(activity, tab);
        return fragment == null ? new ArrayList<>() : ImUsers.texts(fragment.getRecyclerView());
    }

    @Test
    public void whatAMadeWhileBWasSignedOutShowsInBsNotifications() throws Exception {
        // B signs in first to publish the moment that A will like and comment on.
        long b = ImUsers.logIn(server, "42002");
        // this device may hold notifications of an earlier run's user with the same uid
        for (String kind : new String[]{"comment", "like", "follow"}) {
            NotifyMessageCenter.getInstance().clearByType(kind);
        }
        // Each call blocks on the first reply, so the moment id is known before B signs out.
        long momentId = FpnnClient.getInstance().publishMoment(new FpnnSecureRequest<>(
                MomentsPublishParams.create().setContent("sunset"))).toBlocking().first()
                .getReturnObject(UserMoment.class).getMomentId();
        ServerLogin.logOut();
        ImUsers.logIn(server, "42001");
        String nameA = ServerLogin.awaitProfile().getNickName();
        // Follow, like and comment each block until the server replies, so all three are recorded
        // before A signs out.
        FpnnClient.getInstance().follow(new FpnnSecureRequest<>(new FollowParams(b))).toBlocking().first();
        FpnnClient.getInstance().like(new FpnnSecureRequest<>(new MomentRefParams(momentId))).toBlocking().first();
        FpnnClient.getInstance().comment(new FpnnSecureRequest<>(new MomentContentParams(momentId, "lovely", 0)))
                .toBlocking().first();
        ServerLogin.logOut();

        ImUsers.logIn(server, "42002");
        // The controller is kept so the screen can be destroyed at the end of the test.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.button_message).performClick();
        MessageListFragment messages = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_message);
        RecyclerView rows = messages.getRecyclerView();
        String title = main.getString(R.string.interact_notification);
        // The comment was made last, so it is the newest notification the row shows, and the
        // unread count is 3 for all three kinds.
        List<String> row = Arrays.asList(title, nameA + " " + main.getString(R.string.comment_on_me) + ": lovely", "3");
        // the row shows once the first of the three has come with the login's sync, and counts each that follows
        ServerLogin.await("the row: its title, the newest notification, 3 unread",
                () -> row.equals(ImUsers.texts(rows)));

        // The notification row is the only row B's list has here, so it is the first child.
        rows.getChildAt(0).performClick();
        ActivityController<BaseFragmentWrapperActivity> screen = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        BaseFragmentWrapperActivity notifications = screen.get();
        // The tab's list fills in after the screen opens, so it is polled before being read.
        ServerLogin.await("the comment is not listed", () -> listed(notifications, NotificationCommentsFragment.class).size() > 0);
        List<String> comment = listed(notifications, NotificationCommentsFragment.class);
        assertEquals(nameA, comment.get(0));
        // The failing text is the assertion's message, so a failure shows what the row held.
        assertTrue(comment.get(comment.size() - 1), comment.get(comment.size() - 1).endsWith("lovely"));
        ServerLogin.await("the like is not listed", () -> listed(notifications, NotificationLikeFragment.class).size() > 0);
        List<String> like = listed(notifications, NotificationLikeFragment.class);
        // The second text is copied from the row itself, so only the name and the likes_you line
        // are checked.
        assertEquals(Arrays.asList(nameA, like.get(1), main.getString(R.string.likes_you, nameA)), like);
        screen.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void fansPastTheFirstPageAreListedOnceEachAfterLoadingMore() throws Exception {
        // The follows from earlier runs are cleared so the count below sees only this run's 21.
        long b = ImUsers.logIn(server, "42102");
        NotifyMessageCenter.getInstance().clearByType("follow");
        ServerLogin.logOut();
        // one page holds 20
        for (int i = 0; i < 21; i++) {
            // Each follower signs in with its own number: i = 0 gives 13942100110 and i = 20 gives
            // 13942100130, 21 different accounts.
            ServerLogin.logIn(server, "139421001" + (10 + i));
            FpnnClient.getInstance().follow(new FpnnSecureRequest<>(new FollowParams(b))).toBlocking().first();
        }
        ServerLogin.logOut();

        ImUsers.logIn(server, "42102");
        // The screens open only once all 21 follows are unread on the device.
        ServerLogin.await("the 21 follows have not come",
                () -> NotifyMessageCenter.getInstance().getUnreadCountByType("follow") == 21);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.button_message).performClick();
        MessageListFragment messages = (MessageListFragment) main.getSupportFragmentManager().findFragmentById(R.id.frag_message);
        RecyclerView rows = messages.getRecyclerView();
        ServerLogin.await("no notification row", () -> !ImUsers.texts(rows).isEmpty());
        rows.getChildAt(0).performClick();
        ActivityController<BaseFragmentWrapperActivity> screen = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        NotificationFollowFragment fans = page(screen.get(), NotificationFollowFragment.class);
        // The first load shows exactly one page.
        ServerLogin.await("the first page is not listed", () -> fans.getItemCount() == 20);

        // what the list calls when the user scrolls to its end
        fans.onLoadmore(fans.getRefreshLayout());
        ServerLogin.await("no more fans are listed", () -> fans.getItemCount() > 20);
        // Exactly 21 after loading more means the second page added only the one fan left, with
        // none listed twice.
        assertEquals(21, fans.getItemCount());
        screen.pause().stop().destroy();
        home.pause().stop().destroy();
    }

    @Test
    public void aConversationWithAStrangerStartedAfterTheStrangersScreenOpenedEmptyIsShownThere() throws Exception {
        // C signs in only so that its account exists; B never follows C.
        long c = ImUsers.logIn(server, "42201");
        ServerLogin.logOut();
        ImUsers.logIn(server, "42202");
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = home.get();
        main.findViewById(R.id.button_message).performClick();
        // the strangers' screen opened while no conversation was with a stranger
        Bundle none = new Bundle();
        none.putSerializable("unfollow_list", new UnFollowRecentContact());
        // Starting the screen records its intent on the main activity's shadow, which the wrapper
        // activity is built from.
        MeMeGoTo.startGoto(main, none, UnFollowMessageFragment.class.getName());
        ActivityController<BaseFragmentWrapperActivity> screen = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        UnFollowMessageFragment strangers = null;
        // The loop keeps the last UnFollowMessageFragment the wrapper activity holds.
        for (Fragment fragment : screen.get().getSupportFragmentManager().getFragments()) {
            if (fragment instanceof UnFollowMessageFragment) {
                strangers = (UnFollowMessageFragment) fragment;
            }
        }
        RecyclerView rows = strangers.getRecyclerView();

        // a line to a user not followed starts a conversation with a stranger
        NIMClient.getService(MsgService.class).sendMessage(
                MessageBuilder.createTextMessage(String.valueOf(c), SessionTypeEnum.P2P, "hello stranger"), false);
        // The screen opened with no conversations must show the new one without being reopened.
        ServerLogin.await("the conversation is not shown", () -> ImUsers.texts(rows).contains("hello stranger"));
        screen.pause().stop().destroy();
        home.pause().stop().destroy();
    }
}

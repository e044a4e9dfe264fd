/*
 * Checks that a follow made through PersonalInfoHandler puts the logged-in user into the followed
 * user's fans list on the stub server, and that the unfollow takes the user out again. Each test
 * logs several numbers in through ServerLogin; every login replaces the session, so the number
 * logged in last is the one acting. fansOf reads the fans list back from the user gate and waits
 * on the main looper for the answer. Both tests share one server for the whole class, and each
 * test logs out when it ends.
 */
package chat.meme.inke.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import chat.meme.inke.bean.parameter.FollowParams;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.SearchResultType;
import server.StubServer;

/**
 * Following and unfollowing a user: the user gate's fans list of the followed user
 * holds the follower after a follow and no longer after the unfollow.
 */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {
    /**
     * Shared by every test; ServerLogin.startServer also names it as the app's config server, and
     * stopServer clears that again.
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
     * Runs after each test and waits until the uid is 0, so the next test does not start as the
     * last user logged in.
     */
    @After
    public void logOut() throws Exception {
        ServerLogin.logOut();
    }

    /** The uids in the user gate's fans list of uid. */
    private static List<Long> fansOf(long uid) throws Exception {
        // Stays null until onNext runs; an error answer leaves it null, so that case fails on the
        // await's "no fans list" after 20 s instead of throwing.
        AtomicReference<List<Long>> fans = new AtomicReference<>();
        SearchParams params = new SearchParams(uid);
        params.setReturnType(SearchResultType.TYPE_FULL);
        FpnnClient.getMyFollowerDetailList(null, null, null, null, params,
                new SimpleSubscriber<ObjectReturn<UserCardList>>(null) {
                    @Override
                    public void onNext(ObjectReturn<UserCardList> result) {
                        List<Long> uids = new ArrayList<>();
                        // Uids are kept in the order the server gives them, and the callers
                        // compare whole lists, so a duplicate fan or an extra one fails the test.
                        for (UserCard card : result.getReturnObject(UserCardList.class).getCards()) {
                            uids.add(card.getUid());
                        }
                        fans.set(uids);
                    }
                });
        ServerLogin.await("no fans list", () -> fans.get() != null);
        return fans.get();
    }

    @Test
    public void followThenUnfollowChangesTheUsersFans() throws Exception {
        long host = ServerLogin.logIn(server, "13800000041");
        // The second login replaces the first, so me is the follower and host is only a uid to
        // follow.
        long me = ServerLogin.logIn(server, "13800000042");

        AtomicReference<Boolean> followed = new AtomicReference<>();
        // The callback's success flag is the result; a null reference means that no answer has
        // come yet.
        PersonalInfoHandler.follow(host, (anim, success) -> followed.set(success), "", null);
        ServerLogin.await("no follow result", () -> followed.get() != null);
        assertTrue(followed.get());
        // Exactly one fan is expected, the follower: [me].
        assertEquals(Collections.singletonList(me), fansOf(host));

        AtomicReference<Boolean> unfollowed = new AtomicReference<>();
        PersonalInfoHandler.unfollow(host, (anim, success) -> unfollowed.set(success), null);
        ServerLogin.await("no unfollow result", () -> unfollowed.get() != null);
        assertTrue(unfollowed.get());
        // An ArrayList equals Collections.emptyList() when it has no elements, so any fan left
        // after the unfollow fails this check.
        assertEquals(Collections.emptyList(), fansOf(host));
    }

    @Test
    public void anUnfollowReachesTheServerForAFollowMadeOnAnotherDevice() throws Exception {
        long host = ServerLogin.logIn(server, "13800000043");
        long friend = ServerLogin.logIn(server, "13800000044");
        // The first login of this number creates the user, who then follows friend through the
        // app.
        ServerLogin.logIn(server, "13800000045");
        AtomicReference<Boolean> followed = new AtomicReference<>();
        PersonalInfoHandler.follow(friend, (anim, success) -> followed.set(success), "", null);
        ServerLogin.await("no follow result", () -> followed.get() != null);
        // The user comes back: the app loads the list of whom the user follows.
        long me = ServerLogin.logIn(server, "13800000045");
        // isFollowed(friend) turning true shows that the app has loaded the follow list after the
        // second login of the same number.
        ServerLogin.await("the follow list is loaded", () -> PersonalInfoHandler.isFollowed(friend));

        // The user follows the host on another device, then unfollows the host in this app.
        FpnnClient.getInstance().follow(new FpnnSecureRequest<>(new FollowParams(host))).toBlocking().first();
        // The follow sent straight through FpnnClient bypasses PersonalInfoHandler, so the app's
        // loaded list does not hold host; this check confirms the server does.
        assertEquals(Collections.singletonList(me), fansOf(host));
        AtomicReference<Boolean> unfollowed = new AtomicReference<>();
        PersonalInfoHandler.unfollow(host, (anim, success) -> unfollowed.set(success), null);
        ServerLogin.await("no unfollow result", () -> unfollowed.get() != null);
        assertTrue(unfollowed.get());
        assertEquals(Collections.emptyList(), fansOf(host));
    }
}

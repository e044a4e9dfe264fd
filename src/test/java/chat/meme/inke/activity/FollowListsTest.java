/*
 * Logs in two users against a stub server shared by the class and has the second follow the first
 * through PersonalInfoHandler.follow, waiting until the callback reports success. It then opens
 * FollowersActivity for the follower and FansActivity for the followed user. Names are read from
 * each screen's laid-out rows through namesShown, and each list must hold exactly the other user's
 * nickname. Each test logs out afterwards.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import chat.meme.china.R;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.ServerLogin;
import server.StubServer;

/**
 * The following and fans lists: after a follow, the follower's following list shows the
 * followed user, and the followed user's fans list shows the follower (and no empty note).
 */
@RunWith(RobolectricTestRunner.class)
public class FollowListsTest {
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

    /** The names on the list's rows once it shows some. */
    private static List<String> namesShown(Activity activity) throws Exception {
        // Both screens are read through the same list id, so one helper serves the following
        // screen and the fans screen.
        RecyclerView list = activity.findViewById(R.id.fans);
        // Waits for at least one row. Only the children attached at that moment are read, so a
        // list longer than the screen would be cut short.
        ServerLogin.await("the list shows nobody", () -> list.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    @Test
    public void followingAndFansListsShowAFollow() throws Exception {
        // Each logIn replaces the session, so each nickname is read right after its login, and the
        // follow below is made as the second user.
        long host = ServerLogin.logIn(server, "13800000051");
        String hostName = ServerLogin.awaitProfile().getNickName();
        long me = ServerLogin.logIn(server, "13800000052");
        String myName = ServerLogin.awaitProfile().getNickName();
        // Starts null and the wait passes only on TRUE, so a false reply and no reply both end in
        // a timeout.
        AtomicReference<Boolean> followed = new AtomicReference<>();
        PersonalInfoHandler.follow(host, (anim, success) -> followed.set(success), "", null);
        ServerLogin.await("no follow", () -> Boolean.TRUE.equals(followed.get()));

        // Opened for the follower's own uid, whose following list must hold just the host.
        Activity following = Robolectric.buildActivity(FollowersActivity.class,
                FollowersActivity.newIntent(RuntimeEnvironment.getApplication(), me)).setup().get();
        assertEquals(Collections.singletonList(hostName), namesShown(following));

        Activity fans = Robolectric.buildActivity(FansActivity.class,
                FansActivity.newIntent(RuntimeEnvironment.getApplication(), host)).setup().get();
        assertEquals(Collections.singletonList(myName), namesShown(fans));
        // The fans screen must hide its empty-state view once it has rows.
        assertEquals("no empty note over a list with rows", View.GONE, fans.findViewById(R.id.search_empty_state).getVisibility());
    }
}

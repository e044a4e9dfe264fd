/*
 * Two users publish moments on a stub server; the second user, still signed in, opens My moments.
 * The list must hold only that user's two moments, newest first. The screen is built only after
 * the cached profile belongs to that user.
 */
package chat.meme.inke.moments;

import static org.junit.Assert.assertEquals;

import chat.meme.china.R;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.moments.publish.MomentsPublishParams;
import chat.meme.inke.moments.view.MomentListView;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.handler.ServerLogin;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.StubServer;

// My moments lists the signed-in user's own moments from the server, newest first.
@RunWith(RobolectricTestRunner.class)
public class MyMomentsActivityTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty(FlavorConfig.CONFIG_SERVER_PROPERTY);
        server.stop();
    }

    private static void publish(String text) {
        FpnnClient.getInstance().publishMoment(new FpnnSecureRequest<>(MomentsPublishParams.create().setContent(text)))
                .toBlocking().first();
    }

    @Test
    public void listsTheUsersOwnMoments() throws Exception {
        ServerLogin.logInWithWeibo(server, "30020");
        // Another user's moment makes sure the list is filtered by owner and not just showing
        // everything.
        publish("someone else's day");
        long me = ServerLogin.logInWithWeibo(server, "30021");
        publish("first walk");
        publish("second walk");
        // The activity reads the signed-in user from the cached profile, so it is built only once
        // that profile is this user's.
        ServerLogin.await("no profile", () -> PersonalInfoHandler.getCachedUserInfo() != null
                && PersonalInfoHandler.getCachedUserInfo().getUid() == me);

        MyMomentsActivity activity = Robolectric.buildActivity(MyMomentsActivity.class).setup().get();
        MomentListView list = activity.findViewById(R.id.moment_list_view);
        // Exactly 2 means the other user's moment was left out.
        ServerLogin.await("my moments are not listed", () -> list.getUserMoments() != null && list.getUserMoments().size() == 2);
        // The later post comes first, so the order is newest first.
        assertEquals("second walk", list.getUserMoments().get(0).getContent());
        assertEquals("first walk", list.getUserMoments().get(1).getContent());
    }
}

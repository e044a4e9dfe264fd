/*
 * Tests two user-gate rules against the stub server, each under a fresh SMS login. In the first,
 * an error answer from an unserved call is captured through SimpleSubscriber's onError and must
 * leave the session's uid unchanged. In the second, the live calls are each sent twice, blocking
 * until the answer comes: the same host gets the same stream id, a repeated watch still counts one
 * viewer, and a repeated finish returns equal figures. Switching users mid-test relies on
 * ServerLogin.logIn replacing the session, and on a number logged in again keeping its uid.
 */
package chat.meme.inke.handler;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import chat.meme.inke.bean.parameter.MedalParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StreamId;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.LiveFinishResponse;
import chat.meme.inke.bean.response.MedalInfo;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.ViewLiveReponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * Rules of the user gate the app's calls rest on: a call it does not serve answers "not served" and
 * leaves the user logged in; liveStart, liveFinish and viewLive, which StreamActionDispatcher sends
 * again until answered, give the same answer each time.
 */
@RunWith(RobolectricTestRunner.class)
public class UserGateRulesTest {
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

    @Test
    public void anUnservedCallAnswersNotServedAndTheUserStaysLoggedIn() throws Exception {
        long me = ServerLogin.logIn(server, "13800000211");
        // Starts at 0, so the await below treats any nonzero code as the answer having arrived.
        AtomicInteger code = new AtomicInteger();
        // service/medal is posted in the clear, with no session token; the stand-in serves no medals.
        FpnnClient.getInstance().getMetalInfo(new MedalParams(7)).subscribe(new SimpleSubscriber<MedalInfo>(null) {
            @Override
            public void onError(Throwable e) {
                // errorStatus is read only after super.onError has run.
                super.onError(e);
                code.set(errorStatus.getCode());
            }
        });
        ServerLogin.await("no answer", () -> code.get() != 0);
        assertEquals(100009, code.get());
        // The failed call must not have logged the user out or switched users.
        assertEquals(me, LoginSession.getUid());
    }

    @Test
    public void repeatedLiveCallsGetTheSameLive() throws Exception {
        ServerLogin.logIn(server, "13800000212");
        // Each startLiveCast uses fresh StartCastParams; toBlocking().first() waits for the answer
        // on this thread, so no looper idling is needed.
        StartCastResponse first = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class);
        StartCastResponse again = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class);
        assertEquals(first.getStreamId(), again.getStreamId());

        long host = LoginSession.getUid();
        ServerLogin.logIn(server, "13800000213");
        WatchParams watch = new WatchParams();
        watch.setAction(WatchStreamAction.ACTION_WATCH);
        watch.setStreamId(first.getStreamId());
        // The same viewer watches twice, and number must be 1 both times: a repeated watch is not
        // counted as a second viewer.
        for (int i = 0; i < 2; i++) {
            ViewLiveReponse viewers = FpnnClient.getInstance().watchStream(new FpnnSecureRequest<>(watch))
                    .toBlocking().first().getReturnObject(ViewLiveReponse.class);
            assertEquals(1, viewers.number);
        }

        ServerLogin.logIn(server, "13800000212");
        assertEquals(host, LoginSession.getUid());
        LiveFinishResponse finished = finish(first.getStreamId());
        LiveFinishResponse finishedAgain = finish(first.getStreamId());
        assertEquals(1, finished.getViewerCount());
        assertEquals(finished.getDuration(), finishedAgain.getDuration());
        assertEquals(finished.getViewerCount(), finishedAgain.getViewerCount());
    }

    /**
     * Finishes the live as whoever is logged in; here that is the host again.
     */
    private static LiveFinishResponse finish(long streamId) {
        return FpnnClient.getInstance().stopLiveCast(new FpnnSecureRequest<>(new StreamId(streamId)))
                .toBlocking().first().getReturnObject(LiveFinishResponse.class);
    }
}

/*
 * Drives the level page and the live-room level notices against a server shared by the class.
 * Users log in through ServerLogin, coins are credited on the server directly, and gifts go either
 * through the app's FpnnClient or as a hand-built HTTP call sealed with the viewer's own session.
 * Each check polls with ServerLogin.await because profile, chat and dialog updates land
 * asynchronously. Rooms a test opens are finished and their controllers taken to destroy before it
 * ends.
 */
package chat.meme.inke.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * The level screen: the user's level page shows the level the user gate gives and the
 * next one. A viewer's gift that lifts the host a level is told to the host's cast screen: the
 * level dialog and the chat line; one that lifts the viewer a level, to the viewer's own room.
 */
@RunWith(RobolectricTestRunner.class)
public class UserLevelTest {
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

    /**
     * Returns null instead of throwing when the view is not there yet, so an await condition
     * simply fails and polls again.
     */
    private static String text(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? null : view.getText().toString();
    }

    @Test
    public void myLevelPageShowsTheServersLevel() throws Exception {
        long me = ServerLogin.logIn(server, "13800000091");
        // The expected level comes from the profile the server returns, not a fixed number, so the
        // page is checked against whatever the gate gives a new user.
        long level = ServerLogin.awaitProfile().getLevel();
        Activity activity = Robolectric.buildActivity(UserLevelActivity.class,
                UserLevelActivity.createOtherLevelIntent(RuntimeEnvironment.getApplication(), me)).setup().get();

        // Both expectations go through the same level_value resource the page uses: if the profile
        // says 1, current is formatted with 1 and next with 2.
        String current = activity.getString(R.string.level_value, level);
        ServerLogin.await("no level shown", () -> current.equals(text(activity, R.id.level_current)));
        assertEquals(activity.getString(R.string.level_value, level + 1), text(activity, R.id.level_next));
    }

    @Test
    public void theLevelGrowsWithTheCoinsSpent() throws Exception {
        ServerLogin.logIn(server, "13800000092");
        // The first user opens a live cast only so there is a stream to send gifts to; only its
        // stream id is kept.
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        // The second login makes this user the giver; its 100 credited coins cover the 50 the
        // gifts cost.
        long me = ServerLogin.logIn(server, "13800000093");
        server.credit(me, 100);
        // Five hearts of 10 coins: 50 points, past level 3 (40) and short of level 4 (90).
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(streamId, 2, 1, true, 5, 0)))
                .toBlocking().first();
        // The login's own profile fetch may answer after this one, with the level before the gifts (the
        // last answer to land is kept), so the profile is asked for again while waiting.
        ServerLogin.await("no new level", () -> {
            boolean levelled = PersonalInfoHandler.getCachedUserInfo().getLevel() == 3;
            if (!levelled) {
                PersonalInfoHandler.fetchUserInfo();
            }
            return levelled;
        });
        // The page is opened only once the cached profile has reached level 3, and its text is
        // still polled because the page fills itself in later.
        Activity activity = Robolectric.buildActivity(UserLevelActivity.class,
                UserLevelActivity.createOtherLevelIntent(RuntimeEnvironment.getApplication(), me)).setup().get();

        String current = activity.getString(R.string.level_value, 3);
        ServerLogin.await("no level shown", () -> current.equals(text(activity, R.id.level_current)));
        assertEquals(activity.getString(R.string.level_value, 4), text(activity, R.id.level_next));
    }

    @Test
    public void aViewersGiftThatLiftsTheHostALevelShowsOnTheCastScreen() throws Exception {
        // The viewer, on its own device: its calls are sealed with its session's key, as its app seals them.
        long viewer = ServerLogin.logIn(server, "13800000094");
        // The viewer's session token and cipher are taken now, while the viewer is the logged-in
        // user, because the host logs in a few lines below and the gift must still be sent as the
        // viewer.
        String viewerSession = LoginSession.getSessionToken();
        Cipher seal = Cipher.getInstance("AES/CFB/NoPadding");
        seal.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(LoginSession.getKey(), "AES"), new IvParameterSpec(LoginSession.getIv()));
        // Ten coins are exactly the price of the one heart sent below.
        server.credit(viewer, 10);
        long host = ServerLogin.logIn(server, "13800000095");
        String nick = ServerLogin.awaitProfile().getNickName();
        // The await waits until the stream has an id and the host has joined that stream's RTM
        // group on the server, so the level notice has a room to reach.
        ActivityController<CastActivity> controller = LiveRoomScreensTest.goLive("level up");
        CastActivity cast = controller.get();
        ServerLogin.await("the host's room is not on air", () -> RtmHandler.getCurrentStreamId() > 0
                && server.rtmGroup(RtmHandler.getCurrentStreamId()).contains(host));

        // A heart of 10 coins: 10 tickets lift the new host to level 2.
        JSONObject gift = new JSONObject().put("streamId", RtmHandler.getCurrentStreamId()).put("giftId", 2).put("count", 1);
        // The gift skips FpnnClient and goes straight to the server's sendGift endpoint with the
        // viewer's token, so it comes from the viewer while the app stays logged in as the host.
        HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/service/sendGift").openConnection();
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            // The body carries the session token as it is and the params as base64 of the gift
            // JSON encrypted with the viewer's AES key and IV.
            out.write(new JSONObject().put("sessionToken", viewerSession).put("params", Base64.getEncoder()
                    .encodeToString(seal.doFinal(gift.toString().getBytes(StandardCharsets.UTF_8)))).toString().getBytes(StandardCharsets.UTF_8));
        }
        // A 200 only says the server took the call; the level change reaches the cast screen
        // later, hence the polls below.
        assertEquals(200, http.getResponseCode());
        ServerLogin.await("no level dialog", () -> {
            // Each poll drains the main looper first, so UI work queued by the incoming notice has
            // run before the dialog fragment is looked up by its tag.
            shadowOf(Looper.getMainLooper()).idle();
            DialogFragment dialog = (DialogFragment) cast.getSupportFragmentManager().findFragmentByTag("BroadcasterLevelChangeDialog");
            return dialog != null && dialog.getDialog() != null && dialog.getDialog().isShowing()
                    && "Lv.2".equals(((TextView) dialog.getDialog().findViewById(R.id.level_value)).getText().toString());
        });
        // The expected chat line is built from the same resource with the host's nickname and
        // level 2.
        String line = cast.getString(R.string.broadcast_level_changed_hint, nick, 2L);
        ServerLogin.await("no level line", () -> TextRTMManager.getInstance().getMessages().stream()
                .map(ChatMessage2::getChatContent).anyMatch(line::equals));
        // Finishing and driving the controller to destroy closes the room so it does not stay open
        // into the next test.
        cast.finish();
        controller.pause().stop().destroy();
    }

    @Test
    public void aViewersGiftThatLiftsTheViewerALevelShowsTheGiversOwnLineInTheRoom() throws Exception {
        long host = ServerLogin.logIn(server, "13800000096");
        // The audience screen takes the room from its intent, so the feed is built by hand with
        // the host's uid, the stream id HotListRooms.goLive returns, and alive set.
        StreamFeed feed = new StreamFeed();
        feed.setUid(host);
        feed.setStreamId(HotListRooms.goLive("my level", 0));
        feed.setAlive(true);
        long viewer = ServerLogin.logIn(server, "13800000097");
        String nick = ServerLogin.awaitProfile().getNickName();
        // Ten coins pay for the single heart sent below.
        server.credit(viewer, 10);
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class,
                AudienceActivity.newIntent(RuntimeEnvironment.getApplication(), feed)).setup();
        AudienceActivity room = controller.get();
        ServerLogin.await("the viewer is not in the room", () -> RtmHandler.getCurrentStreamId() > 0
                && server.rtmGroup(RtmHandler.getCurrentStreamId()).contains(viewer));

        // A heart of 10 coins: 10 points lift the new viewer to level 2; the room's chat says so in the giver's own line.
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(RtmHandler.getCurrentStreamId(), 2, 1, true, 1, 0)))
                .toBlocking().first();
        RecyclerView chat = room.findViewById(R.id.reaction_view);
        ServerLogin.await("no own level line", () -> {
            // Each poll runs a second of main-looper time, then measures the chat list and lays it
            // out at 480x360, because its rows only exist after layout; without that getChildCount
            // stays 0.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            chat.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY));
            chat.layout(0, 0, 480, 360);
            for (int i = 0; i < chat.getChildCount(); i++) {
                TextView line = chat.getChildAt(i).findViewById(R.id.chat_message);
                // Only the end of the line is matched, so whatever the row puts before the giver's
                // nickname does not matter.
                if (line != null && line.getText().toString().endsWith(nick + " I reached level 2!")) {
                    return true;
                }
            }
            return false;
        });
        room.finish();
        controller.pause().stop().destroy();
    }
}

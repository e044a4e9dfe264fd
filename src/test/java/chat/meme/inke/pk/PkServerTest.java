package chat.meme.inke.pk;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obterex.EmptyIfaceImpl;
import com.obterex.duplex.DuplexClientManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import chat.meme.china.R;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.LiveFinishActivity;
import chat.meme.inke.activity.LiveRoomScreensTest;

import chat.meme.inke.bean.parameter.GiftParams;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StartPKParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.ImUsers;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pk.rpc.PkIdParams;
import chat.meme.inke.pk.rpc.PkRivalsResponse;
import chat.meme.inke.pk.rpc.PkStatusResponse;
import chat.meme.inke.pk.rpc.PkStreamIdParams;
import chat.meme.inke.utils.LoginSession;
import host.ShadowRoomServer;
import server.StubServer;

/**
 * PK between hosts: a host on air asks for a random PK, as the PK panel does, and is paired with
 * the host already waiting; both rooms hear of the match over RTM; the PK's scores (told to both rooms
 * as a gift comes) and result count the gifts each side's live got. An invitation to a friend reaches that host's room.
 * From the cast screen: a host invites a friend on air, who accepts on its own device; the host's room shows the
 * co-stream (PK view, the iRoom engine's window) with its score, its push in both lives' iRoom rooms, until the host
 * leaves the PK (and the rooms) and both lives go on alone; then the friend invites the host, who accepts from the
 * invitation shown, and ends its live during that PK: the room is left and the summary shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PkServerTest {

    private static StubServer server;

    /** A host on air, on its own RTM connection in its live's group: the actions its room hears. */
    static final class Host extends EmptyIfaceImpl {
        final long uid;
        final long streamId;
        final List<JSONObject> actions = Collections.synchronizedList(new ArrayList<>());
        DuplexClientManager manager;
        /** Its own device's login, which its calls go out with while the app is another host's. */
        final LoginResponse device;

        Host(String number) throws Exception {
            uid = ServerLogin.logIn(server, number);
            device = SettingsHandler.getLoginResponse();
            String token = LoginSession.getRtmToken();
            streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                    .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
            SystemConfig config = SettingsHandler.getSystemConfig();
            manager = new DuplexClientManager(config.getRtmInfo().getHost() + ":" + config.getRtmInfo().getPort(),
                    1, uid, token, this, null);
            manager.start();
            await("host " + uid + " not let in by the gate",
                    () -> manager.getState() == DuplexClientManager.RTMState.AUTH_SUCCESS);
            Map<String, String> vars = new HashMap<>();
            vars.put("streamId", String.valueOf(streamId));
            manager.getGatedClient().sendAddVariable(vars, null);
            await("host " + uid + " not in its live's group", () -> server.rtmGroup(streamId).contains(uid));
        }

        @Override
        public void push_group_msg(long groupId, long fromUid, byte mtype, String content, long mid, int timestamp) {
            if (mtype == 106) {
                try {
                    actions.add(new JSONObject(content));
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }

        /** A call from its own device, sealed with its session's key as the app seals one; the answer opened. */
        String call(String method, JsonObject params) throws Exception {
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/service/" + method).openConnection();
            http.setDoOutput(true);
            JsonObject body = new JsonObject();
            body.addProperty("sessionToken", device.getSessionToken());
            body.addProperty("params", Base64.getEncoder().encodeToString(
                    cipher(Cipher.ENCRYPT_MODE).doFinal(params.toString().getBytes(StandardCharsets.UTF_8))));
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            String sealed = new JsonParser().parse(new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8))
                    .getAsJsonObject().get("result").getAsString();
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getDecoder().decode(sealed)), StandardCharsets.UTF_8);
        }

        private Cipher cipher(int mode) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(mode, new SecretKeySpec(device.getKey(), "AES"), new IvParameterSpec(device.getIv()));
            return cipher;
        }

        JSONObject heard(String action) {
            synchronized (actions) {
                for (JSONObject event : actions) {
                    if (action.equals(event.optString("action"))) {
                        return event;
                    }
                }
            }
            return null;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** The live and the friend of the co-stream test, closed even when it fails, so that no PK outlives it. */
    private ActivityController<CastActivity> live;
    private Host friendOnAir;

    @After
    public void closeTheLive() throws Exception {
        if (friendOnAir != null) {
            friendOnAir.manager.stop();
        }
        if (live != null && !live.get().isDestroyed()) {
            live.pause().stop().destroy();
        }
    }

    /** As the PK panels do: startPK for a random rival (0) or a friend. */
    private static PkRivalsResponse startPk(long friend) throws Exception {
        AtomicReference<PkRivalsResponse> answer = new AtomicReference<>();
        FpnnClient.startLivePK(null, 0, null, null, new StartPKParams(friend),
                new SimpleSubscriber<ObjectReturn<PkRivalsResponse>>(null) {
                    @Override
                    public void onNext(ObjectReturn<PkRivalsResponse> result) {
                        answer.set(result.getReturnObject(PkRivalsResponse.class));
                    }
                });
        await("no PK answer", () -> answer.get() != null);
        return answer.get();
    }

    @Test
    public void aRandomPkPairsTheWaitingHostAndItsResultCountsTheGifts() throws Exception {
        Host rival = new Host("13800000101");
        assertEquals("the rival waits for a random PK", 0, startPk(0).code);
        Host friend = new Host("13800000102");

        Host host = new Host("13800000103");
        long me = host.uid;

        assertEquals(0, startPk(0).code);
        await("the host's room hears of no match", () -> host.heard("pkMatched") != null);
        await("the rival's room hears of no match", () -> rival.heard("pkMatched") != null);
        assertEquals(rival.uid, host.heard("pkMatched").getLong("oppUid"));
        assertEquals(me, rival.heard("pkMatched").getLong("oppUid"));

        // The host gives the rival's live a gift: it counts for the rival; the host leaves the PK,
        // and the result reaches both rooms.
        server.credit(me, 100);
        FpnnClient.getInstance().sendGift(new FpnnSecureRequest<>(new GiftParams(rival.streamId, 3, 1, true, 1, 0)))
                .toBlocking().first();
        await("the rival's room hears no score", () -> rival.heard("pkUpdate") != null);
        await("the host's room hears no score", () -> host.heard("pkUpdate") != null);
        assertEquals(100, rival.heard("pkUpdate").getLong("score"));
        assertEquals(100, host.heard("pkUpdate").getLong("oppScore"));
        PkStatusResponse info = FpnnClient.getInstance().getPKInfo(new FpnnSecureRequest<>(new PkIdParams()))
                .toBlocking().first().getReturnObject(PkStatusResponse.class);
        assertEquals(PkStatusResponse.STATUS_ONGOING, info.pkStatus);
        assertEquals(0, info.score);
        assertEquals("the rival's score is the gift's tickets", 100, info.oppScore);
        FpnnClient.getInstance().exitPK(new FpnnSecureRequest<>(new PkStreamIdParams())).toBlocking().first();
        await("the host's room hears no result", () -> host.heard("pkResult") != null);
        await("the rival's room hears no result", () -> rival.heard("pkResult") != null);
        assertEquals("the rival won", rival.uid, host.heard("pkResult").getLong("winUid"));
        assertEquals(100, host.heard("pkResult").getLong("winScore"));
        assertEquals(0, host.heard("pkResult").getLong("loseScore"));

        // An invitation reaches the friend's room with who asks.
        assertEquals(0, startPk(friend.uid).code);
        await("the friend's room hears no invitation", () -> friend.heard("pkInvite") != null);
        assertEquals(me, friend.heard("pkInvite").getLong("oppUid"));
        assertEquals(host.streamId, friend.heard("pkInvite").getLong("oppStreamId"));
        for (Host each : new Host[] {rival, friend, host}) {
            each.manager.stop();
        }
    }

    @Test
    public void aHostAndAFriendInviteEachOtherAndCoStreamUntilTheHostLeavesThePkOrItsLive() throws Exception {
        long me = ServerLogin.logIn(server, "13800000106");
        Host friend = new Host("13800000107");
        friendOnAir = friend;
        follow(me);
        ServerLogin.logIn(server, "13800000106");
        ServerLogin.awaitProfile();
        follow(friend.uid);
        ActivityController<CastActivity> controller = LiveRoomScreensTest.goLive("my live");
        live = controller;
        CastActivity cast = controller.get();
        await("the live is not on", () -> RtmHandler.getCurrentStreamId() > friend.streamId);
        long myStream = RtmHandler.getCurrentStreamId();

        // The PK button opens the panel; its friends' list holds the friend on air, who is invited.
        View pkButton = cast.findViewById(R.id.pk_operation_view);
        await("no PK button", () -> pkButton.getVisibility() == View.VISIBLE);
        pkButton.findViewById(R.id.icon_view).performClick();
        View panel = cast.findViewById(R.id.pkPanelContainerView);
        ShadowLooper.idleMainLooper();
        panel.findViewById(R.id.friend_pk_match_text).performClick();
        RecyclerView friends = panel.findViewById(R.id.friend_rv);
        await("the friend is not listed", () -> ImUsers.texts(friends).contains("user" + friend.uid));
        ShadowLooper.idleMainLooper();
        friends.getChildAt(1).findViewById(R.id.invite_view).performClick();
        await("the friend's room hears no invitation", () -> friend.heard("pkInvite") != null);

        // The friend accepts on its own device: both rooms co-stream, the host's with the PK view.
        JsonObject accept = new JsonObject();
        accept.addProperty("oppUid", me);
        accept.addProperty("streamId", friend.streamId);
        accept.addProperty("accept", 1);
        assertEquals("{\"code\":0}", friend.call("acceptPK", accept));
        await("the friend's room hears no match", () -> friend.heard("pkMatched") != null);
        View pkView = cast.findViewById(R.id.pk_show_view);
        // (the match's toast and 3-2-1 count take four seconds of the room's clock)
        await("no co-stream view", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return pkView.getVisibility() == View.VISIBLE;
        });
        assertEquals(1, ((ViewGroup) cast.findViewById(R.id.remote_video_view_container)).getChildCount());
        // Its push (iRoom) is in both lives' rooms, with the opponent's half laid over the camera view.
        List<Long> bothRooms = Arrays.asList(friend.streamId, myStream);
        await("the push is not in both rooms", () -> bothRooms.equals(new ArrayList<>(ShadowRoomServer.rooms(String.valueOf(me)))));
        // (the engine lays the window out on the main looper once the push has joined)
        await("the camera view, the opponent's head and three backgrounds",
                () -> ((ViewGroup) cast.findViewById(R.id.local_video_view_container)).getChildCount() == 5);

        // A gift to the host's live is its score; the host leaves the PK from the PK button.
        server.credit(friend.uid, 100);
        JsonObject gift = new JsonObject();
        gift.addProperty("streamId", myStream);
        gift.addProperty("giftId", 3);
        gift.addProperty("count", 1);
        friend.call("sendGift", gift);
        TextView score = cast.findViewById(R.id.pk_my_score_textview);
        await("no score", () -> "100".equals(score.getText().toString()));
        ShadowLooper.idleMainLooper();
        pkButton.findViewById(R.id.icon_view).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the friend's room hears no end", () -> friend.heard("pkFinished") != null);
        await("the co-stream view stays", () -> pkView.getVisibility() == View.GONE
                && ((ViewGroup) cast.findViewById(R.id.remote_video_view_container)).getChildCount() == 0);
        assertEquals(NewPKManager.STATUS_NONE, NewPKManager.getInstance().getStatus());
        assertTrue("the push is still in a room", ShadowRoomServer.rooms(String.valueOf(me)).isEmpty());

        // The friend invites the host back; the host accepts from the invitation shown.
        JsonObject invite = new JsonObject();
        invite.addProperty("uid", me);
        invite.addProperty("mode", 1);
        friend.call("startPK", invite);
        RecyclerView invitations = cast.findViewById(R.id.invite_panel_rv);
        await("no invitation shown", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return invitations.getChildCount() > 0;
        });
        assertEquals("user" + friend.uid, ((TextView) invitations.getChildAt(0).findViewById(R.id.user_name)).getText().toString());
        LiveRoomScreensTest.tap(cast, invitations.getChildAt(0).findViewById(R.id.accept_view)); // Confirm, where it shows
        await("no co-stream view", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return pkView.getVisibility() == View.VISIBLE;
        });
        await("the next PK's push is not in both rooms", () -> bothRooms.equals(new ArrayList<>(ShadowRoomServer.rooms(String.valueOf(me)))));

        // The host ends its live during this PK: the room is left and the summary shows.
        cast.findViewById(R.id.btn_cast_leave).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        await("the cast screen does not finish", cast::isFinishing);
        assertEquals(LiveFinishActivity.class.getName(), shadowOf(cast).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aHostInACoStreamGoesToTheBackgroundAndBackAndTheCoStreamGoesOn() throws Exception {
        long me = ServerLogin.logIn(server, "13800000110");
        ServerLogin.awaitProfile();
        Host friend = new Host("13800000111");
        friendOnAir = friend;
        ServerLogin.logIn(server, "13800000110");
        ServerLogin.awaitProfile();
        live = LiveRoomScreensTest.goLive("my live");
        CastActivity cast = live.get();
        await("the live is not on", () -> RtmHandler.getCurrentStreamId() > friend.streamId);
        assertEquals(0, startPk(friend.uid).code);
        await("the friend's room hears no invitation", () -> friend.heard("pkInvite") != null);
        JsonObject accept = new JsonObject();
        accept.addProperty("oppUid", me);
        accept.addProperty("streamId", friend.streamId);
        accept.addProperty("accept", 1);
        friend.call("acceptPK", accept);
        View pkView = cast.findViewById(R.id.pk_show_view);
        await("no co-stream view", () -> {
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            return pkView.getVisibility() == View.VISIBLE;
        });
        await("the push is not in both rooms", () -> ShadowRoomServer.rooms(String.valueOf(me)).size() == 2);

        // The cast screen goes to the background: the co-stream's peer is told; back in front, it goes on.
        live.pause().stop();
        await("the peer is not told of the background", () -> ShadowRoomServer.foreground() == 0);
        live.restart().resume();
        await("the peer is not told of the foreground", () -> ShadowRoomServer.foreground() == 1);
        assertEquals(2, ShadowRoomServer.rooms(String.valueOf(me)).size());
        assertEquals(View.VISIBLE, pkView.getVisibility());
        friend.call("exitPK", new JsonObject());
        await("the co-stream view stays", () -> {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return pkView.getVisibility() == View.GONE;
        });
    }

    @Test
    public void aPkStatusOfAPkTheServerHasEndedEndsThePkInTheRoom() throws Exception {
        ServerLogin.logIn(server, "13800000108");
        Activity room = Robolectric.buildActivity(Activity.class).setup().get();
        NewPKManager manager = NewPKManager.getInstance();
        long[] finished = {0};
        // held here: NewPKManager keeps its listeners weakly
        NewPKManager.PKCallback callback = new NewPKManager.PKCallbackAdapter() {
            @Override
            public void onPKFinished(long streamId, String myNick, String oppNick, boolean restart) {
                finished[0] = streamId;
            }
        };
        manager.attachActivity(room);
        manager.addCallback(callback);
        try {
            // The room shows PK 9; the gateway then tells of PK 10, which the server reports as not ongoing.
            manager.onRtmEvent("pkMatched", "{\"liveid\":501,\"pkId\":9,\"uid\":11,\"oppUid\":22,\"oppStreamId\":502,"
                    + "\"nick\":\"me\",\"oppNick\":\"rival\",\"oppPortrait\":\"http://127.0.0.1/r.png\",\"endTime\":1000,"
                    + "\"contestEndTime\":900,\"exitPKTimes\":1,\"contestBeginTime\":600,\"restart\":0}");
            ShadowLooper.idleMainLooper();
            assertEquals(NewPKManager.STATUS_MATCHED, manager.getStatus());
            manager.onRtmEvent("pkStatus", "{\"pkId\":10,\"liveid\":501}");
            await("the room is not told the PK has ended", () -> finished[0] == 501);
            assertEquals(NewPKManager.STATUS_NONE, manager.getStatus());
        } finally {
            manager.removeCallback(callback);
            manager.onDetach();
            manager.attachActivity(null);
        }
    }

    private static void follow(long uid) throws Exception {
        AtomicReference<Boolean> followed = new AtomicReference<>();
        PersonalInfoHandler.follow(uid, (anim, success) -> followed.set(success), "", null);
        await("no follow", () -> Boolean.TRUE.equals(followed.get()));
    }
}

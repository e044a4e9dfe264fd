/*
 * Drives voice rooms against a StubServer under Robolectric: a host starts a radio room and edits
 * its notice and microphone, the radio settings keep a chosen topic, a host seats an applicant in
 * a group room and mutes every guest, a viewer takes a seat, and back leaves the room background
 * screen. A Peer logs in and copies its session values at once, so a later ServerLogin.logIn moves
 * the app to another user while the Peer keeps its own. Peers hear the room over their own RTM
 * connection and post FPNN calls over HTTP, while the app side is driven through activity
 * controllers.
 */
package chat.meme.inke.groupchat;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import android.support.v7.widget.RecyclerView;

import com.obterex.EmptyIfaceImpl;
import com.obterex.duplex.DuplexClientManager;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import butterknife.internal.DebouncingOnClickListener;
import chat.meme.china.R;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.CastSettingsPanel;
import chat.meme.inke.activity.LiveRoomScreensTest;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.groupchat.ui.GroupChatTopicView;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.utils.LoginSession;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;
import chat.meme.inke.radio.live.RadioRoomImageUploadActivity;
import server.StubServer;

/**
 * Voice rooms on the call engine: a host starts a radio room, a group room, and a viewer
 * takes a guest seat. The other party of each room is a second user with its own login and
 * RTM connection (the app's own RTM client), who hears the room's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomsTest {
    /**
     * Started once in startServer and stopped in stopServer; Peer's constructor and call read it,
     * so Peers are built only inside tests.
     */
    private static StubServer server;

    /** A second user in the room: the room's type-106 actions that its RTM connection hears. */
    static final class Peer extends EmptyIfaceImpl {
        /**
         * The uid that ServerLogin.logIn returned for this user's number; heard checks and seat
         * checks compare against it.
         */
        final long uid;
        /**
         * Read from LoginSession right after this user's login, before any later logIn replaces
         * it; enter authenticates the RTM connection with it.
         */
        final String rtmToken;
        /**
         * Filled by push_group_msg and read by heard; a synchronized list guards single adds, and
         * heard holds its lock while iterating.
         */
        final List<JSONObject> actions = Collections.synchronizedList(new ArrayList<>());

        /**
         * The session token, AES key and IV of this login, kept so call can encrypt as this user
         * after the app has logged in as someone else.
         */
        final String sessionToken;
        final byte[] key;
        final byte[] iv;

        /**
         * Logs in as the given number and snapshots the session at once; the order matters, since
         * the next logIn anywhere in the test changes LoginSession.
         */
        Peer(String number) throws Exception {
            uid = ServerLogin.logIn(server, number);
            rtmToken = LoginSession.getRtmToken();
            sessionToken = LoginSession.getSessionToken();
            key = LoginSession.getKey();
            iv = LoginSession.getIv();
        }

        /** An FPNN call of this user's own session, as its app posts it; returns the HTTP status. */
        int call(String name, JSONObject params) throws Exception {
            // A fresh cipher each call, started from the session's IV; CFB with no padding makes
            // the ciphertext exactly as long as the JSON bytes.
            Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
            // The token travels as plain JSON and the params as Base64 of the encrypted JSON text,
            // e.g. {"streamId":7} becomes {"sessionToken":…,"params":"<Base64>"}.
            JSONObject body = new JSONObject().put("sessionToken", sessionToken).put("params",
                    java.util.Base64.getEncoder().encodeToString(cipher.doFinal(params.toString().getBytes(StandardCharsets.UTF_8))));
            // The call name is the last path part, so call("joinChat", …) posts to
            // <baseUrl>/service/joinChat.
            HttpURLConnection http = (HttpURLConnection) new URL(server.baseUrl() + "/service/" + name).openConnection();
            http.setDoOutput(true);
            http.setRequestProperty("Content-Type", "application/json");
            // Closing the stream at the end of the try finishes the body before getResponseCode
            // sends the request and reads the status.
            try (OutputStream out = http.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            // Only the status is returned and the response body is never read, so callers can
            // check for 200 and nothing more.
            return http.getResponseCode();
        }

        @Override
        public void push_group_msg(long groupId, long fromUid, byte mtype, String content, long mid, int timestamp) {
            // Only messages of type 106 are kept as room actions; every other type is dropped.
            if (mtype == 106) {
                try {
                    actions.add(new JSONObject(content));
                } catch (Exception e) {
                    // Content that is not JSON raises an AssertionError carrying the raw content
                    // and the parse error.
                    throw new AssertionError(content, e);
                }
            }
        }

        /**
         * Joins the room as this user: connects to the RTM host and port from the system config,
         * waits for the login, then sets the streamId variable.
         */
        void enter(long streamId) throws Exception {
            SystemConfig config = SettingsHandler.getSystemConfig();
            DuplexClientManager manager = new DuplexClientManager(
                    config.getRtmInfo().getHost() + ":" + config.getRtmInfo().getPort(), 1, uid, rtmToken, this, null);
            manager.start();
            // The variable is sent only after the state reaches AUTH_SUCCESS.
            await("the gate lets the peer in", () -> manager.getState() == DuplexClientManager.RTMState.AUTH_SUCCESS);
            Map<String, String> vars = new HashMap<>();
            vars.put("streamId", String.valueOf(streamId));
            manager.getGatedClient().sendAddVariable(vars, null);
            // The wait ends only when the server lists this uid in the stream's RTM group, so the
            // room's actions are heard from then on.
            await("the peer is in the room", () -> server.rtmGroup(streamId).contains(uid));
        }

        /**
         * True once any action has the given operate and a field whose text equals value's text,
         * so 1 and "1" match alike; e.g. heard("mute", "status", 1) matches
         * {"operate":"mute","status":1}.
         */
        boolean heard(String operate, String field, Object value) {
            // Iterating a synchronized list needs its lock held, or a concurrent add from
            // push_group_msg could break the loop.
            synchronized (actions) {
                for (JSONObject action : actions) {
                    if (operate.equals(action.optString("operate")) && String.valueOf(value).equals(action.optString(field))) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    @BeforeClass
    public static void startServer() throws Exception {
        server = ServerLogin.startServer();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        // Logs out whoever logged in last before the server is stopped.
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** The host's cast screen of the given type, started as from the cast button, with no share. */
    private static ActivityController<CastActivity> startCast(int castType, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<CastActivity> controller =
                Robolectric.buildActivity(CastActivity.class, CastActivity.newIntent(app, castType)).setup();
        CastActivity cast = controller.get();
        ((EditText) cast.findViewById(R.id.et_title)).setText(title);
        // The start button is pressed only after the stream status has been fetched.
        await("the stream status", () -> cast.streamStatusFetched);
        // A group room starts once the server has said the host may open one (the panel spins till then).
        await("the group room check",
                () -> castType != CastSettingsPanel.CAST_TYPE_GROUP || cast.castStarter.multiChatAllowed);
        View facebook = cast.findViewById(R.id.facebook_share);
        // An alpha of exactly 1 marks the chosen share; a dimmed icon is left alone, since a click
        // would turn that share on.
        if (facebook.getAlpha() == 1f) {
            facebook.performClick(); // the chosen share (shown undimmed) is turned off: no share before the start
        }
        // The click starts the live; callers then wait for the room's own signs, such as the panel
        // or the voice channel.
        cast.findViewById(R.id.set_cast_button).performClick();
        return controller;
    }

    /** Leaves a screen as the app does, so that its room's channel is left before the next test. */
    private static void close(ActivityController<?> controller) {
        // Lifecycle calls in the order an activity leaves by, so the room's channel is left and
        // the next test starts outside it.
        controller.pause().stop().destroy();
    }

    @Test
    public void aHostStartsARadioRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The listener logs in first, so the host's login below is the session the cast screen
        // runs on.
        Peer listener = new Peer("13800002500");
        long host = ServerLogin.logIn(server, "13800002501");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> controller = startCast(CastSettingsPanel.CAST_TYPE_RADIO, "Evening radio");
        CastActivity cast = controller.get();

        // The mute control is looked up on each poll and checked for null, as it may not be
        // present until the radio panel is up.
        await("the radio panel is up", () -> cast.findViewById(R.id.radio_mute) != null
                && cast.findViewById(R.id.radio_mute).isShown());
        AgoraVoiceLiveEngine engine = AgoraVoiceLiveEngine.getVoiceLiveEngine(app);
        await("the host is in the voice channel", () -> engine.isJoin((int) host));
        // Read once the host is in the channel; the listener enters that stream's RTM room so it
        // hears the notice and mute actions.
        long streamId = RtmHandler.getCurrentStreamId();
        listener.enter(streamId);

        cast.findViewById(R.id.radio_notice).performClick();
        // The notice button opens a popup, taken as the latest popup window the shadow application
        // saw.
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        ((EditText) notice.getContentView().findViewById(R.id.title_edit)).setText("Night songs");
        ((EditText) notice.getContentView().findViewById(R.id.des_edit)).setText("Requests welcome");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click a looper turn
        // Closing the popup sends the notice; the wait below shows it reached the room.
        notice.getContentView().findViewById(R.id.close_view).performClick();
        await("the room hears the notice", () -> listener.heard("setRoomTitleBulletin", "bulletin", "Requests welcome"));
        // Checked only after the bulletin was heard, without a second wait.
        assertTrue(listener.heard("setRoomTitleBulletin", "title", "Night songs"));

        View mute = cast.findViewById(R.id.radio_mute);
        // ButterKnife's shared click debounce is still off after the click that closed the popup (its
        // re-enable went to the popup's window, which that click removed): a person's next tap works.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        // The flag is static, hence the null target; setting it true lets the next performClick
        // through.
        debounce.set(null, true);
        mute.performClick();
        // The engine is polled until the first tap mutes it; the room must then hear mute with
        // status 1.
        await("the microphone is off", engine::isLocalAudioMuted);
        await("the room hears the microphone off", () -> listener.heard("mute", "status", 1));
        // The second tap comes only once the button reports enabled again.
        await("the mute button answers again", mute::isEnabled);
        mute.performClick();
        // After the second tap the engine and the room must both show the microphone on, with
        // status 0.
        await("the microphone is on again", () -> !engine.isLocalAudioMuted());
        await("the room hears the microphone on", () -> listener.heard("mute", "status", 0));
        close(controller);
    }

    @Test
    public void theRadioSettingsShowTheKeptTopicAndKeepTheOneChosen() throws Exception {
        ServerLogin.logIn(server, "13800002506");
        ServerLogin.awaitProfile();
        // Topic 3 is stored before the screen opens, so the grid must start with it chosen.
        SettingsHandler.setGroupChatTopicId(3);
        RtmHandler.switchStream(0, 0, false); // in no room, as after leaving one
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.newIntent(RuntimeEnvironment.getApplication(), CastSettingsPanel.CAST_TYPE_RADIO)).setup();
        GroupChatTopicView topics = controller.get().findViewById(R.id.multi_topic_view);
        RecyclerView grid = topics.findViewById(R.id.group_chat_style_recyclerview);
        // Before the live the room's info has no topic, and the kept one shows chosen.
        await("the radio topics show", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5);
        await("the kept topic is chosen", () -> topics.getSelectTopicId() == 3);
        // Robolectric does not lay views out here, so the grid is measured and laid out at 720 by
        // 600 px to create child views before one is clicked.
        grid.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 720, 600);
        // Tapping the child at index 1 is expected to store topic id 2.
        grid.getChildAt(1).findViewById(R.id.item_style_tv).performClick();
        await("the chosen topic is kept", () -> SettingsHandler.getGroupChatTopicId() == 2);
        close(controller);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi") // a phone's screen: on the default 320x470 dp the entrance lies on the bottom bar's Gift
    public void aHostRunsAGroupRoomAndSeesWhoAsksForASeat() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both peers log in before the host, so the host's login is the session the cast screen
        // runs on.
        Peer viewer = new Peer("13800002502");
        Peer other = new Peer("13800002507");
        long host = ServerLogin.logIn(server, "13800002503");
        ServerLogin.awaitProfile();
        ActivityController<CastActivity> controller = startCast(CastSettingsPanel.CAST_TYPE_GROUP, "Talk together");
        CastActivity cast = controller.get();

        RecyclerView seats = cast.findViewById(R.id.group_chat_recyclerview);
        // The room's controls, the seats among them, show once the start's 3-2-1 countdown is over.
        await("the room's six seats show", () -> {
            // Each poll advances the main looper by 500 ms, so the countdown's delayed steps run
            // instead of waiting in real time.
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
            return seats.isShown() && seats.getAdapter() != null && seats.getAdapter().getItemCount() == 6;
        });
        await("the host is in the voice channel",
                () -> AgoraVoiceLiveEngine.getVoiceLiveEngine(app).isJoin((int) host));
        // The stream id of the group room just started; both peers enter its RTM room.
        long streamId = RtmHandler.getCurrentStreamId();

        viewer.enter(streamId);
        // Each peer enters the room before asking for a seat through its own joinChat call; only
        // the status 200 is checked.
        assertEquals(200, viewer.call("joinChat", new JSONObject().put("streamId", streamId)));
        other.enter(streamId);
        assertEquals(200, other.call("joinChat", new JSONObject().put("streamId", streamId)));
        TextView waiting = cast.findViewById(R.id.group_chat_join_wait_tv);
        // The waiting text is multi_select2 formatted with "2", one for each applicant.
        await("the host sees two viewers waiting for a seat",
                () -> cast.getString(R.string.multi_select2, "2").equals(waiting.getText().toString()));

        // The host opens the list, where both applicants show, accepts the first and taps seat 2 for
        // them, each where it is drawn; the room hears it.
        LiveRoomScreensTest.tap(cast, cast.findViewById(R.id.group_chat_join_tv));
        RecyclerView applicants = cast.findViewById(R.id.view_group_chat_join_list);
        // The second row's accept button must be on screen too, so both applicants are laid out
        // before any tap.
        await("the list shows both applicants", () -> applicants.getChildCount() == 2
                && applicants.getChildAt(1).findViewById(R.id.item_join_list_accept_tv).getGlobalVisibleRect(new Rect()));
        // Accepting the first row shows the seat picker, which must be visible before seat 2 is
        // tapped.
        LiveRoomScreensTest.tap(cast, applicants.getChildAt(0).findViewById(R.id.item_join_list_accept_tv));
        assertEquals(View.VISIBLE, cast.groupChatPlaceView.getVisibility());
        LiveRoomScreensTest.tap(cast, cast.groupChatPlaceView.findViewById(R.id.group_place_2));
        // The seat number travels as pos in the accept action the viewer hears.
        await("the room hears an applicant seated on seat 2", () -> viewer.heard("accept", "pos", 2));
        // The host's seats load again on the accept; the menu is used once seat 2 shows the guest (a
        // load still on its way would put back the seats as they were before the mute).
        await("the host sees the guest on seat 2", () -> cast.groupChatView.getChatRoomData().get(2).uid == viewer.uid);

        // The host's menu mutes every guest, then lifts it.
        muteAllFromTheMenu(cast, R.string.multi_allforbid);
        // Mute-all must show both in the room's actions and in the host's data for seat 2.
        await("the room hears every guest muted", () -> viewer.heard("mute", "status", 1)
                && cast.groupChatView.getChatRoomData().get(2).isMute());
        // The mute action carries guestUid 0 rather than one guest's uid.
        assertTrue(viewer.heard("mute", "guestUid", 0));
        muteAllFromTheMenu(cast, R.string.multi_cancelallforbid);
        // Lifting it needs status 0 in the room and an unmuted seat 2 on the host.
        await("the room hears the guests' microphones on", () -> viewer.heard("mute", "status", 0)
                && !cast.groupChatView.getChatRoomData().get(2).isMute());
        close(controller);
    }

    /** The host opens the room's menu, which offers the given mute entry, and taps it. */
    private static void muteAllFromTheMenu(CastActivity cast, int entry) {
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click a looper turn
        // The menu button opens a popup whose mute entry must read the expected text before it is
        // tapped.
        cast.findViewById(R.id.group_chat_opera_view).performClick();
        TextView mute = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.group_chat_opera_tv);
        assertEquals(cast.getString(entry), mute.getText().toString());
        mute.performClick();
    }

    @Test
    public void aViewerTakesAGuestSeatInAGroupRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The host is a Peer, so the live below is started with the host's session, the last
        // login.
        Peer host = new Peer("13800002504");
        StartCastParams params = new StartCastParams();
        // The same room type, 4, is set on the feed the viewer opens below.
        params.roomType = 4;
        params.setTitle("Sing along");
        StartCastResponse live = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(params)).toBlocking()
                .first().getReturnObject(StartCastResponse.class);
        long streamId = live.getStreamId();
        // The host's own call engine, in the room's voice channel.
        List<Integer> onAir = Collections.synchronizedList(new ArrayList<>());
        // The host's own engine records each uid that joins its channel; the viewer shows here
        // only once on air.
        RtcEngine hostEngine = RtcEngine.create(app, "host", new IRtcEngineEventHandler() {
            @Override
            public void onUserJoined(int uid, int elapsed) {
                onAir.add(uid);
            }
        });
        // Role 1 is Agora's broadcaster role.
        hostEngine.setClientRole(1);
        // Joins the channel named by the stream id, with the token from the start response and the
        // host's uid.
        hostEngine.joinChannel(live.agoraToken, String.valueOf(streamId), "", (int) host.uid);

        // The viewer logs in after the host's live exists, so the audience screen runs on the
        // viewer's session.
        long viewer = ServerLogin.logIn(server, "13800002505");
        ServerLogin.awaitProfile();
        // Recording permission is granted before the audience screen opens.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        RtmHandler.connectIfNeeded();
        StreamFeed feed = new StreamFeed();
        feed.setUid(host.uid);
        feed.setStreamId(streamId);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/" + streamId);
        feed.setAlive(true);
        feed.newLiveRoomType = 4;
        ActivityController<AudienceActivity> controller =
                Robolectric.buildActivity(AudienceActivity.class, AudienceActivity.newIntent(app, feed)).setup();
        AudienceActivity room = controller.get();
        // The viewer's own app, not a Peer, must appear in the stream's RTM group.
        await("the viewer's app is in the room", () -> server.rtmGroup(streamId).contains(viewer));
        await("the viewer listens on the voice channel",
                () -> AgoraVoiceLiveEngine.getVoiceLiveEngine(app).isJoin((int) viewer));
        // Listening on the channel alone must not show the viewer to the host's engine.
        assertFalse("a listener is not on air", onAir.contains((int) viewer));

        TextView join = room.findViewById(R.id.group_chat_join_tv);
        join.performClick();
        // The join button reads multi_cancel once the request has been sent.
        await("the viewer has asked for a seat", () -> room.getString(R.string.multi_cancel).equals(join.getText().toString()));
        // The host accepts through its own HTTP call, placing the viewer at pos 1.
        assertEquals(200, host.call("acceptChat",
                new JSONObject().put("streamId", streamId).put("guestUid", viewer).put("pos", 1)));

        await("the viewer's join button goes", () -> join.getVisibility() == View.GONE);
        // The seat data may be null until the room loads it, hence the null check.
        await("the viewer sits on seat 1", () -> room.groupChatView.getChatRoomData() != null
                && room.groupChatView.getChatRoomData().get(1).uid == viewer);
        await("the viewer is on air for the host", () -> onAir.contains((int) viewer));
        close(controller);
        // The host's engine leaves its channel after the viewer's screen is closed.
        hostEngine.leaveChannel();
    }

    /** Back leaves the room background screen before its picture is sent. */
    @Test
    public void backLeavesTheRoomBackgroundScreenBeforeTheUpload() {
        // The picked image path arrives as an intent extra; the screen is set up and then backed
        // out of.
        Intent picked = new Intent(RuntimeEnvironment.getApplication(), RadioRoomImageUploadActivity.class)
                .putExtra(RadioRoomImageUploadActivity.KEY_IMAGE_PATH, "/sdcard/Pictures/bg.jpg");
        RadioRoomImageUploadActivity screen = Robolectric.buildActivity(RadioRoomImageUploadActivity.class, picked).setup().get();
        screen.onBackPressed();
        // Back alone must finish the screen, with no upload awaited.
        assertTrue(screen.isFinishing());
    }
}

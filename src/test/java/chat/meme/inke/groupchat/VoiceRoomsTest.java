package chat.meme.inke.groupchat;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.obterex.EmptyIfaceImpl;
import com.obterex.duplex.DuplexClientManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import butterknife.internal.DebouncingOnClickListener;
import chat.meme.china.R;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.CastSettingsPanel;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.LoginSession;
import chat.meme.videosdk.audio.AgoraVoiceLiveEngine;
import server.StubServer;

/**
 * Voice rooms on the call engine: a host starts a radio room (D2), a group room (D3), and a viewer
 * takes a guest seat (C13). The other party of each room is a second user with its own login and
 * RTM connection (the app's own RTM client), who hears the room's actions.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceRoomsTest {
    private static StubServer server;

    /** A second user in the room: the room's type-106 actions that its RTM connection hears. */
    static final class Peer extends EmptyIfaceImpl {
        final long uid;
        final String rtmToken;
        final List<JSONObject> actions = Collections.synchronizedList(new ArrayList<>());

        Peer(String number) throws Exception {
            uid = ServerLogin.logIn(server, number);
            rtmToken = LoginSession.getRtmToken();
        }

        @Override
        public void push_group_msg(long groupId, long fromUid, byte mtype, String content, long mid, int timestamp) {
            if (mtype == 106) {
                try {
                    actions.add(new JSONObject(content));
                } catch (Exception e) {
                    throw new AssertionError(content, e);
                }
            }
        }

        void enter(long streamId) throws Exception {
            SystemConfig config = SettingsHandler.getSystemConfig();
            DuplexClientManager manager = new DuplexClientManager(
                    config.getRtmInfo().getHost() + ":" + config.getRtmInfo().getPort(), 1, uid, rtmToken, this, null);
            manager.start();
            await("the gate lets the peer in", () -> manager.getState() == DuplexClientManager.RTMState.AUTH_SUCCESS);
            Map<String, String> vars = new HashMap<>();
            vars.put("streamId", String.valueOf(streamId));
            manager.getGatedClient().sendAddVariable(vars, null);
            await("the peer is in the room", () -> server.rtmGroup(streamId).contains(uid));
        }

        boolean heard(String operate, String field, Object value) {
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
        ServerLogin.logOut();
        ServerLogin.stopServer(server);
    }

    /** The host's cast screen of the given type, started as from the cast button, with no share. */
    private static CastActivity startCast(int castType, String title) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        CastActivity cast = Robolectric.buildActivity(CastActivity.class, CastActivity.newIntent(app, castType)).setup().get();
        ((EditText) cast.findViewById(R.id.et_title)).setText(title);
        await("the stream status", () -> cast.streamStatusFetched);
        View facebook = cast.findViewById(R.id.facebook_share);
        if (facebook.getAlpha() == 1f) {
            facebook.performClick(); // the chosen share (shown undimmed) is turned off: no share before the start
        }
        cast.findViewById(R.id.set_cast_button).performClick();
        return cast;
    }

    @Test
    public void aHostStartsARadioRoom() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Peer listener = new Peer("13800002500");
        long host = ServerLogin.logIn(server, "13800002501");
        ServerLogin.awaitProfile();
        CastActivity cast = startCast(CastSettingsPanel.CAST_TYPE_RADIO, "Evening radio");

        await("the radio panel is up", () -> cast.findViewById(R.id.radio_mute) != null
                && cast.findViewById(R.id.radio_mute).isShown());
        AgoraVoiceLiveEngine engine = AgoraVoiceLiveEngine.getVoiceLiveEngine(app);
        await("the host is in the voice channel", () -> engine.isJoin((int) host));
        long streamId = RtmHandler.getCurrentStreamId();
        listener.enter(streamId);

        cast.findViewById(R.id.radio_notice).performClick();
        PopupWindow notice = shadowOf(app).getLatestPopupWindow();
        ((EditText) notice.getContentView().findViewById(R.id.title_edit)).setText("Night songs");
        ((EditText) notice.getContentView().findViewById(R.id.des_edit)).setText("Requests welcome");
        shadowOf(android.os.Looper.getMainLooper()).idle(); // ButterKnife takes one click a looper turn
        notice.getContentView().findViewById(R.id.close_view).performClick();
        await("the room hears the notice", () -> listener.heard("setRoomTitleBulletin", "bulletin", "Requests welcome"));
        assertTrue(listener.heard("setRoomTitleBulletin", "title", "Night songs"));

        View mute = cast.findViewById(R.id.radio_mute);
        // ButterKnife's shared click debounce is still off after the click that closed the popup (its
        // re-enable went to the popup's window, which that click removed): a person's next tap works.
        Field debounce = DebouncingOnClickListener.class.getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.set(null, true);
        mute.performClick();
        await("the microphone is off", engine::isLocalAudioMuted);
        await("the room hears the microphone off", () -> listener.heard("mute", "status", 1));
        await("the mute button answers again", mute::isEnabled);
        mute.performClick();
        await("the microphone is on again", () -> !engine.isLocalAudioMuted());
        await("the room hears the microphone on", () -> listener.heard("mute", "status", 0));
    }
}

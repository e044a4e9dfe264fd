package chat.meme.inke.activity;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.EditText;

import com.obterex.EmptyIfaceImpl;
import com.obterex.RTMClient;
import com.obterex.duplex.DuplexClientManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import server.StubServer;

/**
 * A live room over the RTM gateway (C2 chat, C5 viewer list, C3 gift): a host and a second viewer
 * are the app's own RTM client (com.obterex) with their own logins; the first viewer is the app,
 * in the viewer's room. Each sees the others' chat lines; an empty line is not sent.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMessagesTest {

    private static StubServer server;

    /** A room member on its own RTM connection: what the gate pushed to it, as the app's beans. */
    static final class Member extends EmptyIfaceImpl {
        final long uid;
        final String token;
        final List<ChatMessage2> lines = Collections.synchronizedList(new ArrayList<>());
        final List<Byte> types = Collections.synchronizedList(new ArrayList<>());
        DuplexClientManager manager;

        Member(long uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        @Override
        public void push_group_msg(long groupId, long fromUid, byte mtype, String content, long mid, int timestamp) {
            types.add(mtype);
            if (mtype == 61) {
                lines.add(JsonUtils.fromJson(content, ChatMessage2.class));
            }
        }

        void join(long streamId) throws Exception {
            SystemConfig config = SettingsHandler.getSystemConfig();
            manager = new DuplexClientManager(config.getRtmInfo().getHost() + ":" + config.getRtmInfo().getPort(),
                    1, uid, token, this, null);
            manager.start();
            await("member " + uid + " not let in by the gate",
                    () -> manager.getState() == DuplexClientManager.RTMState.AUTH_SUCCESS);
            Map<String, String> vars = new HashMap<>();
            vars.put("streamId", String.valueOf(streamId));
            manager.getGatedClient().sendAddVariable(vars, null);
        }

        void say(long streamId, String text) throws Exception {
            ChatMessage2 line = new ChatMessage2(uid, "member" + uid, 1, "", 0, text);
            manager.getGatedClient().sendSendBroadcastGroupMsg(streamId, RTMClient.IdGenerator.get(), (byte) 61,
                    JsonUtils.toJson(line), null);
        }

        boolean heard(long fromUid, String text) {
            synchronized (lines) {
                for (ChatMessage2 line : lines) {
                    if (line.fromUid == fromUid && text.equals(line.chatContent)) {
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

    private static boolean roomHas(long fromUid, String text) {
        for (ChatMessage2 line : TextRTMManager.getInstance().getMessages()) {
            if (line.fromUid == fromUid && text.equals(line.chatContent)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aHostAndTwoViewersChatInOneRoom() throws Exception {
        long hostUid = ServerLogin.logIn(server, "13900002301");
        Member host = new Member(hostUid, LoginSession.getRtmToken());
        StartCastParams cast = new StartCastParams();
        cast.setTitle("chat room");
        long streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(cast)).toBlocking().first()
                .getReturnObject(StartCastResponse.class).getStreamId();
        long otherUid = ServerLogin.logIn(server, "13900002302");
        Member other = new Member(otherUid, LoginSession.getRtmToken());
        long viewerUid = ServerLogin.logIn(server, "13900002303");
        ServerLogin.awaitProfile();
        host.join(streamId);
        other.join(streamId);

        Application app = RuntimeEnvironment.getApplication();
        StreamFeed feed = new StreamFeed();
        feed.setUid(hostUid);
        feed.setStreamId(streamId);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/" + streamId);
        feed.setAlive(true);
        AudienceActivity room = Robolectric.buildActivity(AudienceActivity.class, AudienceActivity.newIntent(app, feed))
                .create().start().resume().get();
        await("the viewer's app is not in the room's group",
                () -> server.rtmGroup(streamId).contains(viewerUid));

        EditText input = room.findViewById(R.id.send_message);
        input.setText("hello from the viewer");
        room.findViewById(R.id.audience_send_btn).performClick();
        input.setText("   ");
        room.findViewById(R.id.audience_send_btn).performClick();
        host.say(streamId, "welcome, everyone");
        other.say(streamId, "hi host");

        await("the host hears the viewer", () -> host.heard(viewerUid, "hello from the viewer"));
        await("the other viewer hears the viewer", () -> other.heard(viewerUid, "hello from the viewer"));
        await("the viewer's room shows the host's line", () -> roomHas(hostUid, "welcome, everyone"));
        await("the viewer's room shows the other viewer's line", () -> roomHas(otherUid, "hi host"));
        await("the host hears the other viewer", () -> host.heard(otherUid, "hi host"));
        await("the other viewer hears the host", () -> other.heard(hostUid, "welcome, everyone"));
        assertTrue("the viewer's own line is in its room", roomHas(viewerUid, "hello from the viewer"));
        assertEquals("the empty line was not sent", 1, host.lines.stream().filter(l -> l.fromUid == viewerUid).count());
        assertEquals(streamId, RtmHandler.getCurrentStreamId());
    }
}

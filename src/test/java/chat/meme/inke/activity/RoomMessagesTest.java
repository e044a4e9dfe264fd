package chat.meme.inke.activity;

import static chat.meme.inke.handler.ServerLogin.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obterex.EmptyIfaceImpl;
import com.obterex.RTMClient;
import com.obterex.duplex.DuplexClientManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import chat.meme.china.R;
import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.bean.parameter.StartPKParams;
import chat.meme.inke.bean.parameter.WatchParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.StartCastResponse;
import chat.meme.inke.pk.rpc.PkRivalsResponse;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.ServerLogin;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.bullet.LiveManager;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.schema.WatchStreamAction;
import chat.meme.inke.svip.bean.BuyVipParams;
import chat.meme.inke.gift.GiftHandler;
import chat.meme.inke.gift.GiftItem3;
import chat.meme.inke.rtm.BarrageMessage;
import chat.meme.inke.rtm.ChatMessage2;
import chat.meme.inke.rtm.GiftMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.view.dialog.UserInfoDialog;
import server.StubServer;

/**
 * Live rooms over the RTM gateway (chat, viewer list, gift, PK invitation): a host and
 * a second viewer are the app's own RTM client (com.obterex) with their own logins; the first viewer
 * is the app, in the viewer's room. Each sees the others' chat lines and bullets; an empty line is not sent. A
 * noble gift is refused below its rank. A host's PK invitation reaches the invited host's room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomMessagesTest {

    private static StubServer server;

    /** A room member on its own RTM connection: what the gate pushed to it, as the app's beans. */
    static final class Member extends EmptyIfaceImpl {
        final long uid;
        final String token;
        final List<ChatMessage2> lines = Collections.synchronizedList(new ArrayList<>());
        final List<GiftMessage> gifts = Collections.synchronizedList(new ArrayList<>());
        final List<BarrageMessage> bullets = Collections.synchronizedList(new ArrayList<>());
        /** Room actions (106) and the group each came in. */
        final List<String> actions = Collections.synchronizedList(new ArrayList<>());
        final List<Long> actionGroups = Collections.synchronizedList(new ArrayList<>());
        DuplexClientManager manager;

        Member(long uid, String token) {
            this.uid = uid;
            this.token = token;
        }

        @Override
        public void push_group_msg(long groupId, long fromUid, byte mtype, String content, long mid, int timestamp) {
            if (mtype == 61) {
                lines.add(JsonUtils.fromJson(content, ChatMessage2.class));
            } else if (mtype == 104) {
                gifts.add(JsonUtils.fromJson(content, GiftMessage.class));
            } else if (mtype == 118) {
                bullets.add(JsonUtils.fromJson(content, BarrageMessage.class));
            } else if (mtype == 106) {
                actionGroups.add(groupId);
                actions.add(content);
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

    /** The host's live, the second viewer watching it, and the viewer (the app) in its room. */
    private static final class Room {
        Member host;
        Member other;
        long viewerUid;
        long streamId;
        ActivityController<AudienceActivity> controller;
        AudienceActivity activity;
    }

    private Room room;

    /** Leaves the room as the app does, closes the members' connections and logs the viewer out. */
    @After
    public void leaveRoom() throws Exception {
        if (room != null) {
            room.controller.pause().stop().destroy();
            room.host.manager.stop();
            room.other.manager.stop();
        }
        ServerLogin.logOut();
    }

    /**
     * The host logs in and starts a live, the second viewer logs in and watches it, both on their
     * own RTM connections; the viewer logs in last (the app's user) and opens the viewer's room.
     */
    private Room enterRoom(String hostNumber, String otherNumber, String viewerNumber) throws Exception {
        room = new Room();
        room.host = new Member(ServerLogin.logIn(server, hostNumber), LoginSession.getRtmToken());
        StartCastParams cast = new StartCastParams();
        cast.setTitle("chat room");
        room.streamId = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(cast)).toBlocking().first()
                .getReturnObject(StartCastResponse.class).getStreamId();
        room.other = new Member(ServerLogin.logIn(server, otherNumber), LoginSession.getRtmToken());
        WatchParams watch = new WatchParams();
        watch.setStreamId(room.streamId);
        watch.setAction(WatchStreamAction.ACTION_WATCH);
        FpnnClient.getInstance().watchStream(new FpnnSecureRequest<>(watch)).toBlocking().first();
        room.viewerUid = ServerLogin.logIn(server, viewerNumber);
        ServerLogin.awaitProfile();
        room.host.join(room.streamId);
        room.other.join(room.streamId);
        // As from the main screen (HotFeedFragment): the app is connected before it opens a room.
        RtmHandler.connectIfNeeded();
        await("the viewer's app is not connected", () -> RTMClient.getInstance().isConnected());

        StreamFeed feed = new StreamFeed();
        feed.setUid(room.host.uid);
        feed.setStreamId(room.streamId);
        feed.setStreamUrl("rtmp://127.0.0.1:1/live/" + room.streamId);
        feed.setAlive(true);
        Application app = RuntimeEnvironment.getApplication();
        room.controller = Robolectric.buildActivity(AudienceActivity.class, AudienceActivity.newIntent(app, feed));
        room.activity = room.controller.create().start().resume().get();
        await("the viewer's app is not in the room's group", () -> server.rtmGroup(room.streamId).contains(room.viewerUid));
        return room;
    }

    @Test
    public void aHostAndTwoViewersChatInOneRoom() throws Exception {
        enterRoom("13900002301", "13900002302", "13900002303");
        Member host = room.host;
        Member other = room.other;
        long viewerUid = room.viewerUid;

        EditText input = room.activity.findViewById(R.id.send_message);
        input.setText("hello from the viewer");
        room.activity.findViewById(R.id.audience_send_btn).performClick();
        input.setText("   ");
        room.activity.findViewById(R.id.audience_send_btn).performClick();
        host.say(room.streamId, "welcome, everyone");
        other.say(room.streamId, "hi host");

        await("the host hears the viewer", () -> host.heard(viewerUid, "hello from the viewer"));
        await("the other viewer hears the viewer", () -> other.heard(viewerUid, "hello from the viewer"));
        await("the viewer's room shows the host's line", () -> roomHas(host.uid, "welcome, everyone"));
        await("the viewer's room shows the other viewer's line", () -> roomHas(other.uid, "hi host"));
        await("the host hears the other viewer", () -> host.heard(other.uid, "hi host"));
        await("the other viewer hears the host", () -> other.heard(host.uid, "welcome, everyone"));
        assertTrue("the viewer's own line is in its room", roomHas(viewerUid, "hello from the viewer"));
        assertEquals("the empty line was not sent", 1, host.lines.stream().filter(l -> l.fromUid == viewerUid).count());
    }

    @Test
    public void aLineSentAfterTheGateDroppedTheViewerStaysInTheRoom() throws Exception {
        enterRoom("13900002351", "13900002352", "13900002353");
        server.rtm().kickout(room.viewerUid);
        await("the app has not closed its dropped connection", () -> RTMClient.getInstance().getManager() == null);

        EditText input = room.activity.findViewById(R.id.send_message);
        input.setText("still here?");
        room.activity.findViewById(R.id.audience_send_btn).performClick();
        assertTrue("the viewer's own line is in its room", roomHas(room.viewerUid, "still here?"));
    }

    /** The host's card, opened from the host's portrait in the viewer's room. */
    private UserInfoDialog hostCard() throws Exception {
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idle(); // ButterKnife takes one click a looper turn
        room.activity.findViewById(R.id.portrait_panel).performClick();
        await("the host's card is not shown", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog() instanceof UserInfoDialog && ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        return (UserInfoDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void aViewerMentionsTheHostReportsThemAndSendsABullet() throws Exception {
        enterRoom("13900002331", "13900002332", "13900002333");
        room.controller.visible(); // in its window, where a tap's re-enable of ButterKnife's clicks runs
        UserInfoDialog card = hostCard();
        String mention = "@" + card.getUserInfo().getNickName() + " ";
        card.findViewById(R.id.usercard_at_person).performClick();
        EditText bar = room.activity.findViewById(R.id.barrage_send_message);
        assertEquals(mention, bar.getText().toString());
        bar.append("great show");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the host hears the line that mentions them", () -> room.host.lines.stream().anyMatch(l ->
                l.fromUid == room.viewerUid && (mention + "great show").equals(l.chatContent) && l.atUserId == room.host.uid));

        hostCard().findViewById(R.id.usercard_report_container).performClick();
        await("the server holds no report of the host", () -> server.reports().stream().anyMatch(r ->
                r[0] == room.viewerUid && r[1] == room.host.uid && r[2] == room.streamId));

        // A bullet: the normal kind chosen, the line goes out as a prop of 1 coin.
        server.credit(room.viewerUid, 5);
        PersonalInfoHandler.getUserInfoOrFetch(true);
        await("the viewer's coins", () -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 5);
        await("the bullet kinds are not loaded", () -> LiveManager.getInstance().getBulletData(1) != null);
        shadowOf(Looper.getMainLooper()).idle();
        room.activity.findViewById(R.id.barrage_normal_container).performClick();
        bar.setText("Bullet: go!");
        bar.onEditorAction(EditorInfo.IME_ACTION_SEND);
        await("the bullet was not charged", () -> {
            PersonalInfoHandler.getUserInfoOrFetch(true);
            return PersonalInfoHandler.getCachedUserInfo().getBalance() == 4;
        });
        // The host and the other viewer get it, and it runs across the viewer's own room.
        for (Member member : new Member[]{room.host, room.other}) {
            await("member " + member.uid + " gets no bullet", () -> member.bullets.stream().anyMatch(b ->
                    b.fromUid == room.viewerUid && "Bullet: go!".equals(b.content) && b.propId == 1));
        }
        // (a track shows its bullet 100 ms after it comes: the room's clock moves on while a user looks)
        await("the viewer's room runs no bullet", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return "Bullet: go!".equals(((TextView) room.activity.findViewById(R.id.bullet_container1)
                    .findViewById(R.id.tv_content)).getText().toString());
        });
    }

    @Test
    public void threeBulletsThatComeTogetherAllRunAcrossTheRoom() throws Exception {
        enterRoom("13900002341", "13900002342", "13900002343");
        for (String text : new String[]{"bullet one", "bullet two", "bullet three"}) {
            BarrageMessage bullet = new BarrageMessage();
            bullet.fromUid = room.host.uid;
            bullet.nickname = "member" + room.host.uid;
            bullet.content = text;
            bullet.propId = 1;
            room.host.manager.getGatedClient().sendSendBroadcastGroupMsg(room.streamId, RTMClient.IdGenerator.get(),
                    (byte) 118, JsonUtils.toJson(bullet), null);
        }
        // All three reach the room before its main thread runs again (a third goes to the first track).
        long end = System.currentTimeMillis() + 20_000;
        while (room.other.bullets.size() < 3 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        Thread.sleep(500);
        List<String> shown = new ArrayList<>();
        await("the viewer's room runs all three bullets", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int track : new int[]{R.id.bullet_container1, R.id.bullet_container2}) {
                CharSequence text = ((TextView) room.activity.findViewById(track).findViewById(R.id.tv_content)).getText();
                if (!shown.contains(text.toString())) {
                    shown.add(text.toString());
                }
            }
            return shown.contains("bullet one") && shown.contains("bullet two") && shown.contains("bullet three");
        });
    }

    /** Credits the viewer, waits for the coins in the profile, loads the room's gifts and returns gift giftId. */
    private GiftItem3 creditAndLoadGift(long coins, int giftId) throws Exception {
        server.credit(room.viewerUid, coins);
        PersonalInfoHandler.getUserInfoOrFetch(true);
        await("the viewer's coins", () -> PersonalInfoHandler.getCachedUserInfo().getBalance() == coins);
        GiftHandler.getInstance().requestConfig();
        GiftHandler.getInstance().loadGifts(room.host.uid, 0);
        AtomicReference<GiftItem3> gift = new AtomicReference<>();
        await("no gifts", () -> {
            if (gift.get() == null) {
                gift.set(GiftHandler.getInstance().getGiftItem(giftId));
            }
            return gift.get() != null;
        });
        return gift.get();
    }

    @Test
    public void theRoomListsItsViewersAndAGiftReachesTheOthers() throws Exception {
        enterRoom("13900002311", "13900002312", "13900002313");
        await("the viewer list shows both viewers", () -> room.activity.viewersAdapter.getItemCount() == 2);

        GiftItem3 rose = creditAndLoadGift(20, 2);
        assertTrue(room.activity.giftPanel.sendGift(rose, 1, "panel"));
        await("the host's room gets the gift", () -> room.host.gifts.size() == 1);
        await("the other viewer's room gets the gift", () -> room.other.gifts.size() == 1);
        GiftMessage gift = room.other.gifts.get(0);
        assertEquals(room.viewerUid, gift.getFromUid());
        assertEquals(2, gift.getGiftId());

        // A noble gift: refused to one below its rank, who is told only nobles may use it.
        server.credit(room.viewerUid, 200);
        // The rose lifted the viewer a level, and the room refetches the profile on that push: an
        // answer asked for before the credit may come in last, so the wait asks again.
        await("the viewer's coins", () -> {
            if (PersonalInfoHandler.getCachedUserInfo().getBalance() == 210) {
                return true;
            }
            PersonalInfoHandler.getUserInfoOrFetch(true);
            return false;
        });
        shadowOf(Looper.getMainLooper()).idle();
        room.activity.findViewById(R.id.btn_gift).performClick(); // the panel opens on the coins now held
        GiftItem3 scepter = GiftHandler.getInstance().getGiftItem(6);
        assertTrue(room.activity.giftPanel.sendGift(scepter, 1, "panel"));
        await("no refusal shown", () -> ShadowToast.getLatestToast() != null && room.activity.getString(R.string.noble_feigui)
                .equals(((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString()));
        // 8000 + 3000 coins on VIP packages this month make the viewer a noble of the first rank, who sends it.
        server.credit(room.viewerUid, 11000);
        FpnnClient.getInstance().buyVip(new FpnnSecureRequest<>(new BuyVipParams(2))).toBlocking().first();
        FpnnClient.getInstance().buyVip(new FpnnSecureRequest<>(new BuyVipParams(1))).toBlocking().first();
        assertTrue(room.activity.giftPanel.sendGift(scepter, 1, "panel"));
        await("the host's room gets the noble gift", () -> room.host.gifts.size() == 2 && room.host.gifts.get(1).getGiftId() == 6);
    }

    @Test
    public void aGiftSentAgainBeforeTheFirstIsAnsweredCountsTheFirstsCoins() throws Exception {
        enterRoom("13900002341", "13900002342", "13900002343");
        GiftItem3 heart = creditAndLoadGift(15, 2); // 10 coins
        shadowOf(Looper.getMainLooper()).idle();
        room.activity.findViewById(R.id.btn_gift).performClick(); // the panel opens on the 15 coins held
        assertTrue(room.activity.giftPanel.sendGift(heart, 1, "panel"));
        // The send closed the panel; the viewer opens it again before the room has the answer: the
        // 5 coins left do not pay for a second heart.
        room.activity.findViewById(R.id.btn_gift).performClick();
        assertFalse(room.activity.giftPanel.sendGift(heart, 1, "panel"));
        await("the host's room gets the gift", () -> room.host.gifts.size() == 1);
    }

    @Test
    public void aPkInvitationReachesTheInvitedHostsRoom() throws Exception {
        // The invited host, on air, in its room on its own RTM connection.
        Member invited = new Member(ServerLogin.logIn(server, "13900002322"), LoginSession.getRtmToken());
        long invitedStream = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        invited.join(invitedStream);

        // The app's host goes on air (its room follows its stream, as CastActivity does once on air)
        // and invites that host from the friend list's call.
        long inviterUid = ServerLogin.logIn(server, "13900002321");
        long inviterStream = FpnnClient.getInstance().startLiveCast(new FpnnSecureRequest<>(new StartCastParams()))
                .toBlocking().first().getReturnObject(StartCastResponse.class).getStreamId();
        RtmHandler.switchStream(inviterUid, inviterStream, true);
        await("the inviting host's room is not on the gateway", () -> server.rtmGroup(inviterStream).contains(inviterUid));
        PkRivalsResponse answer = FpnnClient.getInstance().startLivePK(new FpnnSecureRequest<>(new StartPKParams(invited.uid)))
                .toBlocking().first().getReturnObject(PkRivalsResponse.class);
        assertEquals(0, answer.code);

        await("the invitation reaches the invited host's room", () -> !invited.actions.isEmpty());
        JSONObject invitation = new JSONObject(invited.actions.get(0));
        assertEquals("pkInvite", invitation.getString("action"));
        assertEquals(inviterUid, invitation.getLong("oppUid"));
        assertEquals(inviterStream, invitation.getLong("oppStreamId"));
        assertEquals(invitedStream, invited.actionGroups.get(0).longValue());
        invited.manager.stop();
        RtmHandler.switchStream(0, 0, false);
    }
}

/*
 * Stand-in for the app's RTM gateway: the dispatch service (DispatchService.which, asked for the
 * gate "rtmGated") and the gate (rtmGatedService calls, rtmGatedPushService pushes) that the app's
 * RTM client (com.obterex: RTMClient, DuplexClientManager, AsyncClient2) connects to, both on one
 * loopback port of their own, which the system config names as rtm and rtmBak. The wire format is
 * in RtmWire.
 *
 * Gate calls: auth (the uid with the rtmToken its login gave), add_variable (variable streamId puts
 * the connection in that stream's group, 0 takes it out), send_msg, send_msgs, send_group_msg,
 * send_broadcast_group_msg, p (ping) and bye. A message goes to every other connection of its
 * receivers (push_msg, or push_group_msg to the group's members); the sender gets msg_receipt.
 * Members of a group hear of each other joining and leaving (user_status). A user banned in a live
 * (banUser) is refused a message to its group.
 *
 * The server stand-in's own events reach the rooms through the methods below (pushGroupMessage,
 * pushMessage, ...), in the payloads the app's rooms read (TextRTMProcessor, LiveShowActivity,
 * HQLiveRoomActivity): a viewer entering (101), the viewer list (103) and their count (102) after
 * viewLive, a gift (104) and the host's tickets (105) after sendGift, a level reached (115) by the
 * giver or the receiver of a gift or by the host at a ping (time on air), and the end of a live
 * (120 streamFinish) after liveFinish. (A bullet, 118, is pushed by LiveRoom's sendProp.)
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public final class RtmGateway {
    /** Room message types, as the app's room reads them (RTMMessageType, LiveShowActivity.PushService2). */
    public static final byte TYPE_VIEWER_ENTER = 101;
    public static final byte TYPE_VIEWER_COUNT = 102;
    public static final byte TYPE_VIEWER_LIST = 103;
    public static final byte TYPE_GIFT = 104;
    public static final byte TYPE_TICKETS = 105;
    public static final byte TYPE_ACTION = 106;
    public static final byte TYPE_LEVEL = 115;
    /** The user's own level-up, to the user alone (TextRTMProcessor.handleSelfLevelChange). */
    public static final byte TYPE_SELF_LEVEL = 112;
    public static final byte TYPE_CONTROL = 120;
    public static final byte TYPE_BULLET = 118;

    /** rtmGatedException code of a call made before auth. */
    private static final int CODE_NOT_AUTHED = 100002;

    private final State state;
    private final ServerSocket socket;
    private final List<Connection> connections = new CopyOnWriteArrayList<>();
    private final AtomicInteger pushSeq = new AtomicInteger();
    private final AtomicLong nextMid = new AtomicLong(1);
    /** The level each user's rooms were last told ("perform <uid>" for a host's); every level starts at 1. */
    private final Map<String, Long> toldLevels = new ConcurrentHashMap<>();

    RtmGateway(State state) throws IOException {
        this.state = state;
        socket = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(this::accept, "rtm-gateway");
        accept.setDaemon(true);
        accept.start();
    }

    public String host() {
        return socket.getInetAddress().getHostAddress();
    }

    public int port() {
        return socket.getLocalPort();
    }

    void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // closing anyway
        }
        for (Connection connection : connections) {
            connection.close();
        }
    }

    // ---- pushes (for the server stand-in's own events) ----

    /** push_group_msg to every member of the group (a stream's room), from fromUid. */
    public void pushGroupMessage(long groupId, long fromUid, byte mtype, String content) {
        pushGroup(groupId, fromUid, mtype, content, nextMid.getAndIncrement(), null);
    }

    /** push_msg to every connection of the user. */
    public void pushMessage(long toUid, long fromUid, byte mtype, String content) {
        pushTo(toUid, fromUid, mtype, content, nextMid.getAndIncrement(), null);
    }

    /** push_group_note (a message without an id) to every member of the group. */
    public void pushGroupNote(long groupId, long fromUid, byte mtype, String content) {
        for (Connection connection : members(groupId)) {
            connection.push(new RtmWire.Writer("push_group_note", RtmWire.CALL, pushSeq.incrementAndGet())
                    .fieldByte(1, mtype).fieldI64(2, groupId).fieldI64(3, fromUid).fieldString(4, content)
                    .fieldI32(5, now()));
        }
    }

    /** push_note to every connection of the user. */
    public void pushNote(long toUid, long fromUid, byte mtype, String content) {
        for (Connection connection : connectionsOf(toUid)) {
            connection.push(new RtmWire.Writer("push_note", RtmWire.CALL, pushSeq.incrementAndGet())
                    .fieldByte(1, mtype).fieldI64(2, fromUid).fieldString(3, content).fieldI32(4, now()));
        }
    }

    /** push_broadcast_msg to every connection that is logged in (e.g. the hot list's pushes). */
    public void pushBroadcast(long fromUid, byte mtype, String content) {
        long mid = nextMid.getAndIncrement();
        for (Connection connection : connections) {
            if (connection.uid > 0) {
                connection.push(new RtmWire.Writer("push_broadcast_msg", RtmWire.CALL, pushSeq.incrementAndGet())
                        .fieldI64(1, fromUid).fieldByte(2, mtype).fieldString(3, content).fieldI64(4, mid)
                        .fieldI32(5, 0));
            }
        }
    }

    /** Tells the user's connections they are kicked out (kickout, then bye) and closes them. */
    public void kickout(long uid) {
        for (Connection connection : connectionsOf(uid)) {
            connection.push(new RtmWire.Writer("kickout", RtmWire.CALL, pushSeq.incrementAndGet()));
            connection.push(new RtmWire.Writer("bye", RtmWire.CALL, pushSeq.incrementAndGet()));
            connection.close();
        }
    }

    /** The uids connected in the group, in the order they joined. */
    public Set<Long> groupMembers(long groupId) {
        Set<Long> uids = new LinkedHashSet<>();
        for (Connection connection : members(groupId)) {
            uids.add(connection.uid);
        }
        return uids;
    }

    // ---- the server stand-in's events, as the room reads them ----

    /** After viewLive: the entering viewer's line (101) and the room's viewer list (103). */
    void viewerChanged(State.Live live, long uid, boolean leave) {
        if (!leave && uid != live.uid) {
            State.User user = state.user(uid);
            JsonObject enter = new JsonObject();
            enter.addProperty("liveId", live.streamId);
            enter.addProperty("uid", uid);
            enter.addProperty("nick", user.nickName);
            enter.addProperty("level", Views.level(user));
            enter.addProperty("portrait", user.portraitUrl);
            pushGroupMessage(live.streamId, uid, TYPE_VIEWER_ENTER, enter.toString());
        }
        pushGroupMessage(live.streamId, live.uid, TYPE_VIEWER_LIST, viewerList(live));
        pushGroupMessage(live.streamId, live.uid, TYPE_VIEWER_COUNT, viewerCount(live));
    }

    /** After sendGift: the gift (104, GiftMessage) and the host's tickets (105, DiamondsMessage). */
    void giftSent(State.Live live, long fromUid, long giftId, long count, long receiverUid, long worth) {
        State.User sender = state.user(fromUid);
        State.User receiver = state.user(receiverUid > 0 ? receiverUid : live.uid);
        JsonObject gift = new JsonObject();
        gift.addProperty("liveId", live.streamId);
        gift.addProperty("uid", fromUid);
        gift.addProperty("from", fromUid);
        gift.addProperty("giftId", giftId);
        gift.addProperty("nickname", sender.nickName);
        gift.addProperty("portaitUrl", sender.portraitUrl);
        gift.addProperty("level", Views.level(sender));
        gift.addProperty("count", count);
        gift.addProperty("number", count);
        gift.addProperty("worth", worth);
        gift.addProperty("diamond", worth);
        gift.addProperty("receiverUid", receiver.uid);
        gift.addProperty("receiverNick", receiver.nickName);
        pushGroupMessage(live.streamId, fromUid, TYPE_GIFT, gift.toString());
        JsonObject tickets = new JsonObject();
        tickets.addProperty("liveId", live.streamId);
        tickets.addProperty("tickets", live.tickets);
        pushGroupMessage(live.streamId, live.uid, TYPE_TICKETS, tickets.toString());
        levelReached(live, sender, false);
        levelReached(live, receiver, true);
    }

    /**
     * LevelChangeMessage {type, uid, nickName, level} (115) to the live's group and to the user, once the
     * user's level (levelChange: coins spent) or host's level (performLevelChange: tickets and time on
     * air) is above the one last told; a user's own levelChange also goes to the user as 112.
     */
    void levelReached(State.Live live, State.User user, boolean perform) {
        long level = State.levelOf(perform ? State.performExperience(user, state.liveOf(user.uid)) : State.experience(user));
        Long told = toldLevels.put((perform ? "perform " : "") + user.uid, level);
        if (level > (told == null ? 1 : told)) {
            JsonObject change = new JsonObject();
            change.addProperty("liveId", live.streamId);
            change.addProperty("type", perform ? "performLevelChange" : "levelChange");
            change.addProperty("uid", user.uid);
            change.addProperty("nickName", user.nickName);
            change.addProperty("level", level);
            pushGroupMessage(live.streamId, user.uid, TYPE_LEVEL, change.toString());
            pushMessage(user.uid, user.uid, TYPE_LEVEL, change.toString());
            if (!perform) {
                pushMessage(user.uid, user.uid, TYPE_SELF_LEVEL, change.toString());
            }
        }
    }

    /** After the liveFinish that ends the live: streamFinish with the room's figures. */
    void liveFinished(State.Live live) {
        JsonObject finish = new JsonObject();
        finish.addProperty("action", "streamFinish");
        finish.addProperty("liveId", live.streamId);
        finish.addProperty("uid", live.uid);
        finish.addProperty("reasonCode", 0);
        finish.addProperty("viewerCount", live.allViewers.size());
        finish.addProperty("tickets", live.tickets);
        finish.addProperty("totalHearts", 0);
        finish.addProperty("duration", (live.endTime - live.startTime) / 1000);
        pushGroupMessage(live.streamId, live.uid, TYPE_CONTROL, finish.toString());
    }

    /** LiveViewerInfo {liveId, viewerCount}: how many watch the live now (the HQ room's audience count). */
    private String viewerCount(State.Live live) {
        JsonObject json = new JsonObject();
        json.addProperty("liveId", live.streamId);
        json.addProperty("viewerCount", state.viewersOf(live).size());
        return json.toString();
    }

    /** ViewerListMessage {liveId, uid, viewerList: [{uid, portraitUrl, level}]}, in the order they came. */
    private String viewerList(State.Live live) {
        JsonArray list = new JsonArray();
        for (State.User viewer : state.users(state.viewersOf(live))) {
            JsonObject entry = new JsonObject();
            entry.addProperty("uid", viewer.uid);
            entry.addProperty("portraitUrl", viewer.portraitUrl);
            entry.addProperty("level", Views.level(viewer));
            list.add(entry);
        }
        JsonObject json = new JsonObject();
        json.addProperty("liveId", live.streamId);
        json.addProperty("uid", live.uid);
        json.add("viewerList", list);
        return json.toString();
    }

    // ---- connections ----

    private void accept() {
        while (!socket.isClosed()) {
            try {
                Socket client = socket.accept();
                Connection connection = new Connection(client);
                connections.add(connection);
                Thread reader = new Thread(connection::serve, "rtm-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private List<Connection> members(long groupId) {
        List<Connection> members = new ArrayList<>();
        for (Connection connection : connections) {
            if (groupId > 0 && connection.uid > 0 && connection.group == groupId) {
                members.add(connection);
            }
        }
        return members;
    }

    private List<Connection> connectionsOf(long uid) {
        List<Connection> result = new ArrayList<>();
        for (Connection connection : connections) {
            if (uid > 0 && connection.uid == uid) {
                result.add(connection);
            }
        }
        return result;
    }

    /** push_group_msg to the group's members but the one that sent it (the app shows its own line). */
    private int pushGroup(long groupId, long fromUid, byte mtype, String content, long mid, Connection sender) {
        int reached = 0;
        for (Connection connection : members(groupId)) {
            if (connection != sender) {
                connection.push(groupMessage(groupId, fromUid, mtype, content, mid));
                reached++;
            }
        }
        return reached;
    }

    private RtmWire.Writer groupMessage(long groupId, long fromUid, byte mtype, String content, long mid) {
        return new RtmWire.Writer("push_group_msg", RtmWire.CALL, pushSeq.incrementAndGet())
                .fieldI64(1, groupId).fieldI64(2, fromUid).fieldByte(3, mtype).fieldString(4, content)
                .fieldI64(5, mid).fieldI32(6, now());
    }

    private int pushTo(long toUid, long fromUid, byte mtype, String content, long mid, Connection sender) {
        int reached = 0;
        for (Connection connection : connectionsOf(toUid)) {
            if (connection != sender) {
                connection.push(new RtmWire.Writer("push_msg", RtmWire.CALL, pushSeq.incrementAndGet())
                        .fieldI64(1, fromUid).fieldByte(2, mtype).fieldString(3, content).fieldI64(4, mid)
                        .fieldI32(5, now()));
                reached++;
            }
        }
        return reached;
    }

    private void userStatus(long groupId, long uid, boolean online, Connection except) {
        Map<Long, Boolean> onlines = Collections.singletonMap(uid, online);
        for (Connection connection : members(groupId)) {
            if (connection != except) {
                connection.push(new RtmWire.Writer("user_status", RtmWire.CALL, pushSeq.incrementAndGet())
                        .fieldI64BoolMap(1, onlines));
            }
        }
    }

    private static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** One client connection: a dispatch lookup, or a gate session once auth succeeds. */
    private final class Connection {
        private final Socket client;
        private final OutputStream out;
        private final Map<String, String> variables = new LinkedHashMap<>();
        private final AtomicBoolean closed = new AtomicBoolean();
        volatile long uid;
        volatile long group;

        Connection(Socket client) throws IOException {
            this.client = client;
            this.out = client.getOutputStream();
        }

        void serve() {
            try {
                DataInputStream in = new DataInputStream(new BufferedInputStream(client.getInputStream()));
                for (byte[] frame; (frame = RtmWire.readFrame(in)) != null; ) {
                    RtmWire.Message message = RtmWire.decode(frame);
                    // Replies to the gate's pushes carry nothing the gate needs.
                    if (message.type == RtmWire.CALL || message.type == RtmWire.ONEWAY) {
                        if (!call(message)) {
                            break;
                        }
                    }
                }
            } catch (IOException | RuntimeException e) {
                if (!client.isClosed()) {
                    System.out.println("[stub-server] rtm connection dropped: " + e);
                }
            }
            close();
        }

        void push(RtmWire.Writer message) {
            byte[] frame = message.frame();
            try {
                synchronized (this) {
                    out.write(frame);
                    out.flush();
                }
            } catch (IOException e) {
                close();
            }
        }

        void close() {
            if (!closed.compareAndSet(false, true)) {
                return;
            }
            connections.remove(this);
            long left = group;
            group = 0;
            if (left > 0 && uid > 0) {
                userStatus(left, uid, false, this);
            }
            try {
                client.close();
            } catch (IOException e) {
                // closed anyway
            }
        }

        /** Answers one call; false when the connection is to close after it. */
        private boolean call(RtmWire.Message call) {
            RtmWire.Writer reply = new RtmWire.Writer(call.name, RtmWire.REPLY, call.seqid);
            if (call.name.equals("which")) {
                push(reply.fieldString(0, host() + ":" + port()));
                return true;
            }
            if (call.name.equals("auth")) {
                State.Session session = state.sessionOrNull(call.string(3));
                boolean authed = session != null && session.uid == call.i64(2);
                if (authed) {
                    uid = session.uid;
                }
                push(reply.fieldBool(0, authed));
                return true;
            }
            if (uid <= 0) {
                push(reply.fieldException(1, CODE_NOT_AUTHED, "not authenticated"));
                return true;
            }
            switch (call.name) {
                case "add_variable":
                    addVariables(call.map(1));
                    push(reply);
                    return true;
                case "send_msg": {
                    long mid = call.i64(2);
                    byte mtype = (byte) call.i64(3);
                    int reached = pushTo(call.i64(1), uid, mtype, call.string(4), mid, this);
                    push(reply.fieldI64(0, reached));
                    receipt(mid, mtype);
                    return true;
                }
                case "send_msgs": {
                    long mid = call.i64(2);
                    byte mtype = (byte) call.i64(3);
                    int reached = 0;
                    for (Object to : new LinkedHashSet<>(call.list(1))) {
                        reached += pushTo(((Number) to).longValue(), uid, mtype, call.string(4), mid, this);
                    }
                    push(reply.fieldI32(0, reached));
                    receipt(mid, mtype);
                    return true;
                }
                case "send_group_msg":
                case "send_broadcast_group_msg": {
                    if (bannedIn(call.i64(1))) {
                        push(reply.fieldException(1, State.ERROR_KICKED_OUT, "banned in this live"));
                        return true;
                    }
                    long mid = call.i64(2);
                    byte mtype = (byte) call.i64(3);
                    int reached = pushGroup(call.i64(1), uid, mtype, call.string(4), mid, this);
                    push(call.name.equals("send_group_msg") ? reply.fieldI32(0, reached) : reply);
                    receipt(mid, mtype);
                    return true;
                }
                case "p":
                    push(reply);
                    return true;
                case "bye":
                    push(reply);
                    return false;
                default:
                    push(new RtmWire.Writer(call.name, RtmWire.EXCEPTION, call.seqid)
                            .fieldString(1, "Invalid method name: '" + call.name + "'").fieldI32(2, 1));
                    return true;
            }
        }

        /** Whether this user is banned in the live whose group this is (banUser). */
        private boolean bannedIn(long groupId) {
            synchronized (state) {
                try {
                    return state.live(groupId).banned.contains(uid);
                } catch (State.Fault noLive) {
                    return false;
                }
            }
        }

        private void receipt(long mid, byte mtype) {
            push(new RtmWire.Writer("msg_receipt", RtmWire.CALL, pushSeq.incrementAndGet())
                    .fieldI64(1, uid).fieldI64(2, mid).fieldByte(3, mtype));
        }

        /** streamId moves the connection to that stream's group (0: no group). */
        private void addVariables(Map<Object, Object> vars) {
            for (Map.Entry<Object, Object> entry : vars.entrySet()) {
                variables.put(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
            }
            long joined;
            try {
                joined = Long.parseLong(variables.getOrDefault("streamId", "0").trim());
            } catch (NumberFormatException e) {
                joined = 0;
            }
            long left = group;
            if (joined == left) {
                return;
            }
            group = 0;
            if (left > 0) {
                userStatus(left, uid, false, this);
            }
            if (joined > 0) {
                userStatus(joined, uid, true, this);
                group = joined;
                // A member coming into a live's room is told who is in it.
                State.Live live = state.liveOrNull(joined);
                if (live != null && live.isAlive()) {
                    push(groupMessage(joined, live.uid, TYPE_VIEWER_LIST, viewerList(live), nextMid.getAndIncrement()));
                    push(groupMessage(joined, live.uid, TYPE_VIEWER_COUNT, viewerCount(live), nextMid.getAndIncrement()));
                }
            }
        }
    }
}

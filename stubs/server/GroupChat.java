/*
 * Part of the server stand-in (see StubServer): guest seats of group chat, group video and radio
 * rooms (FPNN canMultiChat, getAgoraToken, joinChat, cancelJoinChat, joinApplyList, acceptChat,
 * refuseChat, blockChat, quitChat, getChatRoomInfo, changeTopic). The host sits at seat 0; a
 * viewer applies, the host seats the applicant at a free seat, and a guest quits or is blocked off
 * the seat. Each change reaches the room through the RTM gateway as the app reads it: a type-106
 * message {action: "chat" ("video" in group video rooms), operate, ...}, "apply" (the applicant
 * count) and "refuse" to one user, the others to the room's group.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class GroupChat implements Area {
    /** RTM message type of room actions. */
    static final byte MTYPE_ACTION = 106;
    /** joinChat's codes, as GroupChatEntranceView reads them. */
    static final int APPLIED = 0;
    static final int ALREADY_APPLIED = 2;
    static final int ALREADY_GUEST = 3;
    /** The code of a refused call (not the host, no such applicant, seat taken, not a guest). */
    static final int REFUSED = 4;

    private static final Set<String> CALLS = new HashSet<>(Arrays.asList(
            "canMultiChat", "getAgoraToken", "joinChat", "cancelJoinChat", "joinApplyList", "acceptChat",
            "refuseChat", "blockChat", "quitChat", "getChatRoomInfo", "changeTopic"));

    /** One room's seats, applicants and topic. */
    private static final class Room {
        final Set<Long> applicants = new LinkedHashSet<>();
        /** pos -> uid; the host is at 0. */
        final Map<Integer, Long> seats = new TreeMap<>();
        /** The seated guests whose microphone is off (Casting's mute). */
        final Set<Long> muted = new HashSet<>();
        int topic;
    }

    private final State state;
    private final RtmGateway rtm;
    private final Map<Long, Room> rooms = new HashMap<>();

    GroupChat(State state, RtmGateway rtm) {
        this.state = state;
        this.rtm = rtm;
    }

    @Override
    public boolean servesFpnn(String name) {
        return CALLS.contains(name);
    }

    @Override
    public synchronized StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        if (name.equals("canMultiChat")) {
            // ChatStatusResponse: a signed-in user may open a guest-seat room, a guest account may not.
            JsonObject json = new JsonObject();
            boolean can = !state.user(me).guest;
            json.addProperty("canChat", can ? 1 : 0);
            if (!can) {
                json.addProperty("reason", 0);
            }
            return UserGate.result(session, json);
        }
        long streamId = StubServer.number(p, "streamId");
        State.Live asked = state.liveOrNull(streamId);
        if ((name.equals("getChatRoomInfo") || name.equals("changeTopic")) && (asked == null || !asked.isAlive())) {
            // The cast settings screen asks before its live exists (streamId 0, or the radio live
            // it left): no seats and no topic yet (GroupChatTopicView then shows the topic the
            // app's settings keep), and a topic chosen there has no room to tell (the app keeps
            // it; liveStart carries it).
            if (name.equals("changeTopic")) {
                return UserGate.code(session, 0, null);
            }
            JsonObject json = new JsonObject();
            json.add("list", new JsonArray());
            json.addProperty("topic", 0);
            json.addProperty("autoQueue", 0);
            return UserGate.result(session, json);
        }
        State.Live live = state.live(streamId);
        if (!live.isAlive()) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "the live has finished");
        }
        Room room = room(live);
        long guest = StubServer.number(p, "guestUid");
        switch (name) {
            case "getAgoraToken": {
                JsonObject json = new JsonObject();
                json.addProperty("agoraToken", state.agoraToken(me, live.streamId));
                return UserGate.result(session, json);
            }
            case "joinChat": {
                if (room.seats.containsValue(me)) {
                    return UserGate.code(session, ALREADY_GUEST, null);
                }
                if (!room.applicants.add(me)) {
                    return UserGate.code(session, ALREADY_APPLIED, null);
                }
                tellHostOfApplicants(live, room);
                return UserGate.code(session, APPLIED, null);
            }
            case "cancelJoinChat":
                if (!room.applicants.remove(me)) {
                    return UserGate.code(session, REFUSED, null);
                }
                tellHostOfApplicants(live, room);
                return UserGate.code(session, APPLIED, null);
            case "joinApplyList": {
                // JoinListResponse {number, list}
                JsonArray list = new JsonArray();
                for (long uid : room.applicants) {
                    State.User user = state.user(uid);
                    JsonObject item = new JsonObject();
                    item.addProperty("uid", uid);
                    item.addProperty("nickname", user.nickName);
                    item.addProperty("portrait", user.portraitUrl);
                    item.addProperty("gender", user.gender);
                    item.addProperty("description", user.description);
                    list.add(item);
                }
                JsonObject json = new JsonObject();
                json.addProperty("number", room.applicants.size());
                json.add("list", list);
                return UserGate.result(session, json);
            }
            case "acceptChat": {
                int pos = (int) StubServer.number(p, "pos");
                if (me != live.uid || !room.applicants.contains(guest) || pos < 1 || pos >= seats(live)
                        || room.seats.containsKey(pos)) {
                    return UserGate.code(session, REFUSED, null);
                }
                room.applicants.remove(guest);
                room.seats.put(pos, guest);
                State.User user = state.user(guest);
                JsonObject event = event(live, "accept");
                event.addProperty("uid", guest);
                event.addProperty("pos", pos);
                event.addProperty("nick", user.nickName);
                event.addProperty("portrait", user.portraitUrl);
                rtm.pushGroupMessage(live.streamId, me, MTYPE_ACTION, event.toString());
                tellHostOfApplicants(live, room);
                return UserGate.code(session, 0, null);
            }
            case "refuseChat": {
                if (me != live.uid || !room.applicants.remove(guest)) {
                    return UserGate.code(session, REFUSED, null);
                }
                JsonObject event = event(live, "refuse");
                event.addProperty("uid", guest);
                rtm.pushMessage(guest, me, MTYPE_ACTION, event.toString());
                tellHostOfApplicants(live, room);
                return UserGate.code(session, 0, null);
            }
            case "blockChat":
                // The host takes a guest off the seat (or an applicant off the list).
                if (me != live.uid || !(unseat(room, guest) || room.applicants.remove(guest))) {
                    return UserGate.code(session, REFUSED, null);
                }
                return leftSeat(session, live, "block", guest);
            case "quitChat":
                if (!unseat(room, me)) {
                    return UserGate.code(session, REFUSED, null);
                }
                return leftSeat(session, live, "quit", me);
            case "getChatRoomInfo": {
                // ChatRoomResp {list: seats by pos, topic, autoQueue}
                JsonArray list = new JsonArray();
                for (Map.Entry<Integer, Long> seat : room.seats.entrySet()) {
                    State.User user = state.user(seat.getValue());
                    JsonObject member = new JsonObject();
                    member.addProperty("uid", user.uid);
                    member.addProperty("pos", seat.getKey());
                    member.addProperty("nick", user.nickName);
                    member.addProperty("portrait", user.portraitUrl);
                    member.addProperty("ticket", seat.getKey() == 0 ? live.tickets : 0);
                    member.addProperty("mute", room.muted.contains(user.uid) ? 1 : 0);
                    member.add("contributorList", new JsonArray());
                    list.add(member);
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                json.addProperty("topic", room.topic);
                json.addProperty("autoQueue", live.autoQueue ? 1 : 0);
                return UserGate.result(session, json);
            }
            case "changeTopic": {
                if (me != live.uid) {
                    return UserGate.code(session, REFUSED, null);
                }
                room.topic = (int) StubServer.number(p, "topic");
                JsonObject event = event(live, "changeTopic");
                event.addProperty("topic", room.topic);
                rtm.pushGroupMessage(live.streamId, me, MTYPE_ACTION, event.toString());
                return UserGate.code(session, 0, null);
            }
            default:
                return StubServer.Reply.unsupported("service/" + name);
        }
    }

    /** The guests seated in the live's room now, by seat (the host left out). */
    synchronized List<Long> guests(long streamId) {
        Room room = rooms.get(streamId);
        List<Long> guests = new ArrayList<>();
        if (room != null) {
            for (Map.Entry<Integer, Long> seat : room.seats.entrySet()) {
                if (seat.getKey() > 0) {
                    guests.add(seat.getValue());
                }
            }
        }
        return guests;
    }

    /** Turns a seated guest's microphone off or on, or with uid 0 every seated guest's. */
    synchronized void mute(long streamId, long uid, boolean muted) {
        Room room = rooms.get(streamId);
        if (room == null) {
            return;
        }
        for (Map.Entry<Integer, Long> seat : room.seats.entrySet()) {
            if (seat.getKey() > 0 && (uid == 0 || seat.getValue() == uid)) {
                if (muted) {
                    room.muted.add(seat.getValue());
                } else {
                    room.muted.remove(seat.getValue());
                }
            }
        }
    }

    private Room room(State.Live live) {
        Room room = rooms.get(live.streamId);
        if (room == null) {
            room = new Room();
            room.seats.put(0, live.uid);
            room.topic = live.topic;
            rooms.put(live.streamId, room);
        }
        return room;
    }

    /** Seats of a room type, the host's included, as GroupChatView lays them out (radio: one guest). */
    private static int seats(State.Live live) {
        switch (live.roomType) {
            case 4:
                return 6;
            case 8:
                return 9;
            case 128:
                return 2;
            default:
                return Integer.MAX_VALUE;
        }
    }

    /** Takes a guest (never the host) off their seat; false when they had none. */
    private static boolean unseat(Room room, long uid) {
        room.muted.remove(uid);
        return room.seats.entrySet().removeIf(seat -> seat.getKey() > 0 && seat.getValue() == uid);
    }

    private static JsonObject event(State.Live live, String operate) {
        JsonObject event = new JsonObject();
        event.addProperty("action", live.roomType == 32 ? "video" : "chat");
        event.addProperty("operate", operate);
        return event;
    }

    private void tellHostOfApplicants(State.Live live, Room room) {
        JsonObject event = event(live, "apply");
        event.addProperty("count", room.applicants.size());
        rtm.pushMessage(live.uid, live.uid, MTYPE_ACTION, event.toString());
    }

    private StubServer.Reply leftSeat(State.Session session, State.Live live, String operate, long guest) throws Exception {
        JsonObject event = event(live, operate);
        event.addProperty("guestUid", guest);
        rtm.pushGroupMessage(live.streamId, session.uid, MTYPE_ACTION, event.toString());
        return UserGate.code(session, 0, null);
    }
}

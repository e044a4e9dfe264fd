/*
 * Part of the server stand-in (see StubServer) for the app's FPNN user gate: the moment calls
 * beside those in UserGate. getLikeUser lists a moment's likers (MomentLikeListResponse {list,
 * offset}: MomentLikeUser entries, offset -1 for the first page, else the offset the last page
 * returned); removeMoment (the author only), removeComment (the comment's or the moment's author)
 * and reportMoment (each user's report is kept once) answer {}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class Moments implements Area {
    private static final List<String> CALLS = Arrays.asList("getLikeUser", "removeMoment", "removeComment", "reportMoment");

    private final State state;
    /** Moment id to the users who reported it. */
    private final Map<Long, Set<Long>> reports = new ConcurrentHashMap<>();

    Moments(State state) {
        this.state = state;
    }

    @Override
    public boolean servesFpnn(String name) {
        return CALLS.contains(name);
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        long momentId = StubServer.number(p, "momentId");
        switch (name) {
            case "getLikeUser":
                return UserGate.result(session, likers(state.moment(momentId), p));
            case "removeMoment":
                state.removeMoment(me, momentId);
                return UserGate.empty();
            case "removeComment":
                state.removeComment(me, momentId, StubServer.number(p, "commentId"));
                return UserGate.empty();
            default: // reportMoment
                State.Moment moment = state.moment(momentId);
                if (moment.uid == me) {
                    throw new State.Fault(State.ERROR_INVALID_PARAMS, "a moment's author does not report it");
                }
                reports.computeIfAbsent(momentId, id -> new LinkedHashSet<>()).add(me);
                return UserGate.empty();
        }
    }

    private JsonObject likers(State.Moment moment, JsonObject p) {
        List<Long> uids;
        synchronized (state) {
            uids = new ArrayList<>(moment.likes);
        }
        int offset = (int) Math.max(0, Math.min(StubServer.number(p, "offset"), uids.size()));
        long count = StubServer.number(p, "count");
        int end = count > 0 ? (int) Math.min(uids.size(), offset + count) : uids.size();
        JsonArray list = new JsonArray();
        for (long uid : uids.subList(offset, end)) {
            State.User user = state.user(uid);
            JsonObject json = new JsonObject();
            json.addProperty("likeId", uid);
            json.addProperty("uid", uid);
            json.addProperty("nickName", user.nickName);
            json.addProperty("portraitUrl", user.portraitUrl);
            json.addProperty("coverUrl", user.portraitUrl);
            json.addProperty("level", Views.level(user));
            json.addProperty("gender", user.gender);
            list.add(json);
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        json.addProperty("offset", end);
        return json;
    }
}

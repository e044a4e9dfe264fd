/*
 * Part of the server stand-in (see StubServer): account and home calls. FPNN deleteAccount (the
 * account's logins and sessions end; logging in again makes a new user), dailyActive
 * (DailyActiveResponse {ctime}), getMySharedUrl (ShareInfo: the user's share page, served at
 * /share/<uid>), getFollowedLive (FollowedLiveResponse {count, portraitUrl}: followed users on air)
 * and getLiveRecord (LiveNewsResponse {offset, list}: the lives of followed users, newest first;
 * offset -1 is the first page). CFG POST/DELETE rest/users/{uid}/subs (live notices of a streamer),
 * POST/DELETE rest/users/{uid}/devices (the push token; DELETE also without a session), GET rest/recommends/follows (users to
 * follow), POST /rest/qrcode/login (signs in the web page that shows the code: StubServer.newQrCode;
 * 400002 for an unknown code, 400004 for an expired or used one).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class AccountHome implements Area {
    /** A web login code is good for this long. */
    static final long QR_CODE_LIFETIME_MS = 2 * 60 * 1000L;
    static final int QR_UNKNOWN = 400002;
    static final int QR_EXPIRED = 400004;

    private final State state;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    /** Streamers whose live notices each user takes (rest/users/{uid}/subs). */
    private final Map<Long, Set<Long>> subscriptions = new HashMap<>();
    /** Each user's push device tokens (rest/users/{uid}/devices). */
    private final Map<Long, Set<String>> devices = new HashMap<>();
    /** Web login codes: when each was issued, and the uid it signed in (0 while waiting). */
    private final Map<String, long[]> qrCodes = new HashMap<>();

    AccountHome(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean servesFpnn(String name) {
        switch (name) {
            case "deleteAccount":
            case "dailyActive":
            case "getMySharedUrl":
            case "getFollowedLive":
            case "getLiveRecord":
                return true;
            default:
                return false;
        }
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        switch (name) {
            case "deleteAccount":
                state.deleteAccount(me);
                return UserGate.empty();
            case "dailyActive": {
                State.User user = state.user(me);
                String country = StubServer.string(p, "country");
                if (!State.isEmpty(country) && user.country.isEmpty()) {
                    user.country = country;
                }
                JsonObject json = new JsonObject();
                json.addProperty("ctime", user.ctime);
                return UserGate.result(session, json);
            }
            case "getMySharedUrl": {
                JsonObject json = new JsonObject();
                json.addProperty("sharedUrl", baseUrl + "/share/" + me);
                json.addProperty("shareUrlWechat", baseUrl + "/share/" + me + "?via=wechat");
                return UserGate.result(session, json);
            }
            case "getFollowedLive": {
                int count = 0;
                String portrait = "";
                for (long uid : state.user(me).following) {
                    if (state.liveOf(uid) != null) {
                        if (count++ == 0) {
                            portrait = state.user(uid).portraitUrl;
                        }
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("count", count);
                json.addProperty("portraitUrl", portrait);
                return UserGate.result(session, json);
            }
            case "getLiveRecord":
                return UserGate.result(session, liveRecord(me, StubServer.number(p, "offset"), StubServer.number(p, "count")));
            default:
                return null;
        }
    }

    /** The lives of the users the viewer follows, newest first; the next page starts at offset. */
    private JsonObject liveRecord(long me, long offset, long count) {
        List<State.Live> lives = new ArrayList<>();
        Set<Long> following = state.user(me).following;
        for (State.Live live : state.lives()) {
            if (following.contains(live.uid)) {
                lives.add(0, live);
            }
        }
        int from = (int) Math.min(Math.max(offset, 0), lives.size());
        int to = count > 0 ? (int) Math.min(lives.size(), from + count) : lives.size();
        JsonArray list = new JsonArray();
        for (State.Live live : lives.subList(from, to)) {
            State.User host = state.user(live.uid);
            JsonObject item = new JsonObject();
            item.addProperty("uid", live.uid);
            item.addProperty("steamId", live.streamId);
            item.addProperty("nickName", host.nickName);
            item.addProperty("portraitUrl", host.portraitUrl);
            item.addProperty("gender", host.gender);
            item.addProperty("desc", live.title);
            item.addProperty("perform_level", State.levelOf(State.performExperience(host, state.liveOf(live.uid))));
            item.addProperty("endTime", live.endTime / 1000);
            item.addProperty("onAir", live.isAlive() ? 1 : 0);
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("offset", to);
        json.add("list", list);
        return json;
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) {
        if (path.equals("/rest/recommends/follows") && method.equals("GET")) {
            return StubServer.Reply.json(recommendFollows(session));
        }
        if (path.equals("/rest/qrcode/login") && method.equals("POST")) {
            return StubServer.Reply.json(qrLogin(session, StubServer.string(StubServer.parseObject(body), "qrcode")));
        }
        if (path.startsWith("/share/") && method.equals("GET")) {
            State.User user = state.user(StubServer.parseLong(path.substring("/share/".length())));
            State.Live live = state.liveOf(user.uid);
            String text = user.nickName + (live == null ? "" : " is live: " + live.title);
            String html = "<html><body><p>" + text.replace("<", "&lt;") + "</p></body></html>";
            return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        if (!path.startsWith("/rest/users/")) {
            return null;
        }
        String[] parts = path.substring("/rest/users/".length()).split("/");
        // A push token is also dropped without a session (the logout after an account deletion): the token names the device.
        boolean dropToken = parts.length == 2 && parts[1].equals("devices") && method.equals("DELETE");
        if (parts.length < 2 || session == null && !dropToken) {
            return null;
        }
        long uid = StubServer.parseLong(parts[0]);
        if (session != null && uid != session.uid) {
            return StubServer.Reply.error(403, State.ERROR_INVALID_PARAMS, "not this session's user");
        }
        synchronized (this) {
            if (parts[1].equals("subs")) {
                Set<Long> subs = subscriptions.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                if (method.equals("POST")) {
                    long streamer = StubServer.number(StubServer.parseObject(body), "streamerUid");
                    state.user(streamer);
                    subs.add(streamer);
                } else if (method.equals("DELETE") && parts.length > 2) {
                    subs.remove(StubServer.parseLong(parts[2]));
                } else {
                    return null;
                }
                return StubServer.Reply.json(Controls.ok(new JsonObject()));
            }
            if (parts[1].equals("devices")) {
                Set<String> tokens = devices.computeIfAbsent(uid, k -> new LinkedHashSet<>());
                if (method.equals("POST")) {
                    JsonObject device = StubServer.parseObject(body);
                    tokens.add(StubServer.string(device, "token_type") + ":" + StubServer.string(device, "device_token"));
                } else if (method.equals("DELETE")) {
                    tokens.remove(query.get("token_type") + ":" + query.get("device_token"));
                } else {
                    return null;
                }
                return StubServer.Reply.json(Controls.ok(new JsonObject()));
            }
        }
        return null;
    }

    /** RecommendFollowersResponse: users to follow that the asker does not follow yet, most followed first. */
    private JsonObject recommendFollows(State.Session session) {
        long me = session == null ? 0 : session.uid;
        JsonArray list = new JsonArray();
        for (State.User user : state.recommend(me)) {
            if (me == 0 || !state.user(me).following.contains(user.uid)) {
                list.add(Views.recommended(user, false, state.liveOf(user.uid) != null));
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return Controls.ok(data);
    }

    /** A code for the web login page to show (StubServer.newQrCode). */
    synchronized String newQrCode() {
        String code = Long.toHexString(random.nextLong());
        qrCodes.put(code, new long[]{System.currentTimeMillis(), 0});
        return code;
    }

    /** The uid that signed in the web page showing the code, or 0. */
    synchronized long qrCodeUser(String code) {
        long[] entry = qrCodes.get(code);
        return entry == null ? 0 : entry[1];
    }

    private synchronized JsonObject qrLogin(State.Session session, String code) {
        long[] entry = code == null ? null : qrCodes.get(code);
        int error = 0;
        if (session == null || entry == null) {
            error = QR_UNKNOWN;
        } else if (entry[1] != 0 || System.currentTimeMillis() - entry[0] > QR_CODE_LIFETIME_MS) {
            error = QR_EXPIRED;
        } else {
            entry[1] = session.uid;
        }
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", error);
        json.addProperty("message", error == 0 ? "" : "qrcode refused");
        return json;
    }

    /** Whether the user takes the streamer's live notices. */
    synchronized boolean subscribed(long uid, long streamer) {
        return subscriptions.getOrDefault(uid, new LinkedHashSet<>()).contains(streamer);
    }

    /** The user's push device tokens ("token_type:device_token"). */
    synchronized Set<String> devicesOf(long uid) {
        return new LinkedHashSet<>(devices.getOrDefault(uid, new LinkedHashSet<>()));
    }
}

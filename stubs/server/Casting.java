/*
 * Part of the server stand-in (see StubServer): the host's casting calls and PK.
 * Casting: CFG rest/users/{uid}/streaming/status and /streaming/notify (StreamStatus: a host may
 * tell the fans of a live three times a day; each fan hears of it over RTM), POST /rest/network/report
 * (a room's NetworkReport {event, extraData}, kept per user for the operator), /rest/faceu/config
 * (BeautyFaceResResponse: no face resources to fetch), the live previews
 * (/rest/activity/liveStreamingAppointment/createLivePreview (errorCode 200650 for a time passed),
 * cancelLivePreview, getLivePreview/{id} (0: the signed-in user), getLivePreviewList:
 * CastPreviewAppointmentResp, CastPreviewListResp, times in seconds); FPNN
 * fetchConfigs (FetchConfigResponse: the topics of the data file topics.json), setAutoQueue,
 * livePause, liveResume, setRoomTitleBulletin, setRoomBanned, setRoomBkImage, mute (the caller's
 * microphone, or from the host a guest's, guestUid 0 every guest's; each change told to the room over
 * RTM as the room reads it), radioPlayBack, getRadioPlayBack, removePlayBack
 * (a finished radio live, room type 128, is a replay of its host until removed; its url, /replay/{streamId},
 * serves its recording).
 * PK: FPNN startPK (random: pairs two waiting hosts; friend: the invitation reaches the other host's
 * room), acceptPK, cancelPK, restartPK, blockPK, isPkBlocked, exitPK, getPKInfo, sendMsg; CFG
 * /rest/liverank/hufen (live hosts the user and they follow each other), /rest/cvd/pk/{status,join,
 * cancel}. A PK's scores are the tickets each host's live gets during it; its end and result reach
 * both rooms over RTM (pkMatched, pkInvite, pkRejected, pkResult, then pkFinished when the result's
 * time ends or a host leaves, as NewPKManager reads them), and
 * a gift to a live in a PK's contest tells both rooms the scores (pkUpdate).
 * Streams: the stream port (STREAM_PORT) that the lives' addresses name, where hosts push and viewers play.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Routes config REST calls by path pattern and FPNN calls by name to room settings, host previews,
 * replays and PKs, keeping that bookkeeping in maps guarded by this object's monitor while live
 * fields are changed under the state's lock. Each change a room must see is built as a JSON action
 * and sent as a group message over the RTM gateway, mostly after the lock is released. A PK begins
 * in startPk, reached from randomPk, acceptPK or restartPK, which schedules finish and over on one
 * daemon timer; their sent flags let exitPK run them early without a second announcement.
 */
final class Casting implements Area {
    /** Room type of a radio live (its replays are kept). */
    static final int ROOM_TYPE_RADIO = 128;
    /** Fan notices a host may send a day. */
    static final int NOTICES_PER_DAY = 3;
    /** A PK's contest, then the time its result stays up, in seconds. */
    static final long PK_CONTEST_S = 300;
    static final long PK_RESULT_S = 60;
    /** PkRivalsResponse codes: 1 the other host refuses PKs or is not on air, 2 busy (invited or in a PK). */
    static final int PK_REFUSED = 1;
    static final int PK_BUSY = 2;
    /** The topic lists fetchConfigs serves (the data file topics.json: {kind: [topics]}). */
    static final JsonObject TOPICS;

    static {
        try (Reader in = new InputStreamReader(Casting.class.getResourceAsStream("topics.json"), StandardCharsets.UTF_8)) {
            TOPICS = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("server/topics.json is not on the class path", e);
        }
    }

    /**
     * The stream port (one for the process, on loopback): the address of every live, pushed and played, is
     * rtmp://127.0.0.1:{port}/live/{streamId} (Views.streamUrl). It accepts a host's push and a viewer's
     * player and holds each connection until its end; no media is carried.
     */
    static final int STREAM_PORT;

    static {
        try {
            ServerSocket streams = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            STREAM_PORT = streams.getLocalPort();
            daemon(() -> {
                try {
                    while (true) {
                        Socket connection = streams.accept();
                        daemon(() -> {
                            try (Socket open = connection) {
                                while (open.getInputStream().read(new byte[4096]) >= 0) {
                                    // what a push sends is read and dropped
                                }
                            } catch (IOException ended) {
                                // the connection ended
                            }
                        });
                    }
                } catch (IOException e) {
                    // the process ends
                }
            });
        } catch (IOException e) {
            throw new IllegalStateException("no loopback port for the streams", e);
        }
    }

    private static void daemon(Runnable work) {
        Thread thread = new Thread(work, "stub-streams");
        thread.setDaemon(true);
        thread.start();
    }

    private static final Set<String> FPNN = new HashSet<>(Arrays.asList("fetchConfigs", "setAutoQueue", "livePause",
            "liveResume", "setRoomTitleBulletin", "setRoomBanned", "setRoomBkImage", "mute", "radioPlayBack",
            "getRadioPlayBack", "removePlayBack", "startPK", "acceptPK", "cancelPK", "restartPK", "blockPK",
            "isPkBlocked", "exitPK", "getPKInfo", "sendMsg"));

    /** A live's settings the host changes while casting. */
    static final class Room {
        String bulletin = "";
        String bkImageUrl = "";
        boolean chatBanned;
        boolean paused;
        boolean muted;
    }

    /** createLivePreview's errorCode for a time that has passed. */
    static final int PREVIEW_PASSED = 200650;

    /** A live preview (appointment) of a host. */
    static final class Preview {
        final long id;
        final long uid;
        long time;
        boolean enabled = true;
        final long ctime = System.currentTimeMillis() / 1000;
        long utime = ctime;

        Preview(long id, long uid, long time) {
            this.id = id;
            this.uid = uid;
            this.time = time;
        }
    }

    /** A PK between two hosts' lives. */
    static final class Pk {
        final long id;
        final long uid;
        final long streamId;
        final long oppUid;
        final long oppStreamId;
        final long start = System.currentTimeMillis();
        final int restart;
        long contestEnd = start + PK_CONTEST_S * 1000;
        long end = contestEnd + PK_RESULT_S * 1000;
        boolean resultSent;
        boolean overSent;

        Pk(long id, long uid, long streamId, long oppUid, long oppStreamId, int restart) {
            this.id = id;
            this.uid = uid;
            this.streamId = streamId;
            this.oppUid = oppUid;
            this.oppStreamId = oppStreamId;
            this.restart = restart;
        }

        boolean has(long host) {
            return host == uid || host == oppUid;
        }
    }

    private final State state;
    private final RtmGateway rtm;
    private final String baseUrl;
    private final Map<Long, Room> rooms = new HashMap<>();
    private final Map<Long, Preview> previews = new LinkedHashMap<>();
    /** Each user's network reports (the JSON the app posts), oldest first; 0 for none signed in. */
    private final Map<Long, List<String>> networkReports = new HashMap<>();
    /** Host uid to {day start ms, notices sent that day}. */
    private final Map<Long, long[]> notices = new HashMap<>();
    /** Replays removed by their host. */
    private final Set<Long> removedReplays = new HashSet<>();
    /** Replay plays by stream. */
    private final Map<Long, Integer> replayPlays = new HashMap<>();
    /** Hosts waiting for a random PK (uid to their live). */
    private final Map<Long, Long> waiting = new LinkedHashMap<>();
    /** Invitations: invited host to the inviter. */
    private final Map<Long, Long> invitations = new HashMap<>();
    private final Set<Long> pkBlocked = new HashSet<>();
    private final List<Pk> pks = new ArrayList<>();
    private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "stub-server-pk");
        thread.setDaemon(true);
        return thread;
    });
    private long nextPreviewId = 1;
    private long nextPkId = 1;

    /** The guest seats, whose microphones mute turns off and on. */
    GroupChat groupChat;

    Casting(State state, RtmGateway rtm, String baseUrl) {
        this.state = state;
        this.rtm = rtm;
        this.baseUrl = baseUrl;
    }

    // ---- config REST ----

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        String[] parts = path.split("/");
        if (path.matches("/rest/users/\\d+/streaming/(status|notify)")) {
            long uid = StubServer.parseLong(parts[3]);
            if (parts[5].equals("notify")) {
                return notifyFans(uid, StubServer.parseObject(body));
            }
            JsonObject data = new JsonObject();
            data.addProperty("disabled", false);
            data.addProperty("disabled_reason", 0);
            data.addProperty("num_notification_left", NOTICES_PER_DAY - noticesToday(uid));
            return LiveRoom.ok(data);
        }
        if (path.equals("/rest/network/report") && method.equals("POST")) {
            String report = StubServer.parseObject(body).toString();
            synchronized (this) {
                networkReports.computeIfAbsent(session == null ? 0 : session.uid, k -> new ArrayList<>()).add(report);
            }
            return LiveRoom.ok(new JsonObject());
        }
        if (path.matches("/replay/\\d+")) {
            return recording(state.live(StubServer.parseLong(parts[2])));
        }
        if (path.startsWith("/rest/faceu/config/")) {
            JsonObject data = new JsonObject();
            data.addProperty("remote", false);
            data.addProperty("version", 0);
            data.addProperty("url", "");
            return LiveRoom.ok(data);
        }
        if (path.startsWith("/rest/activity/liveStreamingAppointment/")) {
            return preview(parts[4], parts.length > 5 ? parts[5] : null, query, session);
        }
        if (path.equals("/rest/liverank/hufen")) {
            return LiveRoom.ok(friends(me(session)));
        }
        if (path.startsWith("/rest/cvd/pk/")) {
            long me = me(session);
            switch (parts[4]) {
                case "join": {
                    long streamId = StubServer.parseLong(parts[5]);
                    randomPk(me, streamId);
                    return LiveRoom.ok(new JsonObject());
                }
                case "cancel":
                    cancel(me);
                    return LiveRoom.ok(new JsonObject());
                case "status":
                    return LiveRoom.ok(cvdStatus(StubServer.parseLong(parts[5])));
                default:
                    return null;
            }
        }
        return null;
    }

    private static long me(State.Session session) {
        if (session == null) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "no session");
        }
        return session.uid;
    }

    /** Each fan of the host hears of the live (a type-106 "liveNotice" push); three a day. */
    private StubServer.Reply notifyFans(long uid, JsonObject params) {
        State.Live live = state.live(StubServer.number(params, "streamId"));
        if (live.uid != uid || !live.isAlive()) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "not this host's live");
        }
        synchronized (this) {
            if (noticesToday(uid) >= NOTICES_PER_DAY) {
                throw new State.Fault(State.ERROR_INVALID_PARAMS, "no notices left today");
            }
            notices.get(uid)[1]++;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("action", "liveNotice");
        notice.addProperty("uid", uid);
        notice.addProperty("streamId", live.streamId);
        notice.addProperty("nickName", state.user(uid).nickName);
        notice.addProperty("location", StubServer.string(params, "location"));
        for (long fan : new ArrayList<>(state.user(uid).fans)) {
            rtm.pushMessage(fan, uid, RtmGateway.TYPE_ACTION, notice.toString());
        }
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        return StubServer.Reply.json(json);
    }

    synchronized List<String> networkReports(long uid) {
        return new ArrayList<>(networkReports.getOrDefault(uid, new ArrayList<>()));
    }

    private synchronized long noticesToday(long uid) {
        long today = today();
        long[] sent = notices.get(uid);
        if (sent == null || sent[0] != today) {
            sent = new long[] {today, 0};
            notices.put(uid, sent);
        }
        return sent[1];
    }

    /** The live preview calls (the host's next live, one per host). */
    private StubServer.Reply preview(String call, String arg, Map<String, String> query, State.Session session) {
        long nowS = System.currentTimeMillis() / 1000;
        switch (call) {
            case "createLivePreview": {
                long me = me(session);
                long time = StubServer.parseLong(query.get("date"));
                if (time <= nowS) {
                    // JavaBaseResponse of a time that has passed (CastPreviewDialog shows forecast_expired).
                    JsonObject json = new JsonObject();
                    json.addProperty("errorCode", PREVIEW_PASSED);
                    json.addProperty("message", "a preview is for a later time");
                    return StubServer.Reply.json(json);
                }
                synchronized (this) {
                    Preview preview = previews.get(me);
                    if (preview == null) {
                        previews.put(me, new Preview(nextPreviewId++, me, time));
                    } else {
                        preview.time = time;
                        preview.enabled = true;
                        preview.utime = nowS;
                    }
                }
                return LiveRoom.ok(new JsonObject());
            }
            case "cancelLivePreview": {
                long me = me(session);
                synchronized (this) {
                    Preview preview = previews.get(me);
                    if (preview != null) {
                        preview.enabled = false;
                        preview.utime = nowS;
                    }
                }
                return LiveRoom.ok(new JsonObject());
            }
            case "getLivePreview": {
                // 0: the signed-in user's own (LivePreviewManager).
                long host = StubServer.parseLong(arg) == 0 ? me(session) : StubServer.parseLong(arg);
                JsonObject data = new JsonObject();
                data.addProperty("currTime", nowS);
                synchronized (this) {
                    Preview preview = previews.get(host);
                    if (preview != null && preview.enabled && preview.time > nowS) {
                        data.add("liveStreamingAppointment", previewJson(preview));
                    }
                }
                return LiveRoom.ok(data);
            }
            case "getLivePreviewList": {
                // The coming previews of the hosts the user follows, and of the others.
                long me = me(session);
                Set<Long> following = new HashSet<>(state.user(me).following);
                JsonObject followed = new JsonObject();
                JsonObject others = new JsonObject();
                synchronized (this) {
                    for (Preview preview : previews.values()) {
                        if (preview.enabled && preview.time > nowS) {
                            (following.contains(preview.uid) ? followed : others)
                                    .add(String.valueOf(preview.id), previewJson(preview));
                        }
                    }
                }
                JsonObject data = new JsonObject();
                data.addProperty("currTime", nowS);
                data.add("appointmentList", followed);
                data.add("appointmentRecommendList", others);
                return LiveRoom.ok(data);
            }
            default:
                return null;
        }
    }

    private JsonObject previewJson(Preview preview) {
        State.User host = state.user(preview.uid);
        JsonObject json = new JsonObject();
        json.addProperty("appointmentTime", preview.time);
        json.addProperty("ctime", preview.ctime);
        json.addProperty("utime", preview.utime);
        json.addProperty("enable", preview.enabled ? 1 : 0);
        json.addProperty("id", preview.id);
        json.addProperty("uid", preview.uid);
        json.addProperty("nick", host.nickName);
        json.addProperty("portrait", host.portraitUrl);
        json.addProperty("online", state.liveOf(preview.uid) != null);
        return json;
    }

    /** PkUserListResponse.data: hosts on air whom the user follows and who follow the user. */
    private JsonObject friends(long me) {
        State.User user = state.user(me);
        JsonArray list = new JsonArray();
        for (long uid : new ArrayList<>(user.following)) {
            State.User friend = state.user(uid);
            if (friend.following.contains(me) && state.liveOf(uid) != null) {
                JsonObject row = new JsonObject();
                row.addProperty("nickName", friend.nickName);
                row.addProperty("uid", uid);
                row.addProperty("portraitUrl", friend.portraitUrl);
                row.addProperty("description", friend.description);
                row.addProperty("gender", friend.gender);
                row.addProperty("performerLv", 1);
                list.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** QixiData of the matched-PK activity: 1 while waiting, 2 in a PK, else 0; the host's PK tickets and place. */
    private synchronized JsonObject cvdStatus(long host) {
        Map<Long, Long> totals = new HashMap<>();
        for (Pk pk : pks) {
            totals.merge(pk.uid, score(pk, pk.uid), Long::sum);
            totals.merge(pk.oppUid, score(pk, pk.oppUid), Long::sum);
        }
        long mine = totals.getOrDefault(host, 0L);
        int rank = 0;
        if (totals.containsKey(host)) {
            rank = 1;
            for (long other : totals.values()) {
                if (other > mine) {
                    rank++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("redPoint", false);
        data.addProperty("showJoinPKTip", !waiting.containsKey(host) && current(host) == null);
        data.addProperty("isSystemMatch", waiting.containsKey(host));
        data.addProperty("totalRanking", rank);
        data.addProperty("totalIntegral", mine);
        data.addProperty("status", current(host) != null ? 2 : waiting.containsKey(host) ? 1 : 0);
        return data;
    }

    // ---- FPNN ----

    @Override
    public boolean servesFpnn(String name) {
        return FPNN.contains(name);
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        if (name.equals("fetchConfigs")) {
            // Posted in the clear: FetchConfigRequest {kind, timestamp}; content is the kind's topic list.
            String kind = StubServer.string(p, "kind");
            JsonObject json = new JsonObject();
            JsonElement topics = kind == null ? null : TOPICS.get(kind);
            json.addProperty("content", topics == null ? "{}" : topics.toString());
            json.addProperty("timestamp", State.GIFTS.get("version").getAsLong());
            return StubServer.Reply.json(json);
        }
        long me = session.uid;
        long streamId = StubServer.number(p, "streamId");
        switch (name) {
            case "setAutoQueue": {
                State.Live live = hostsLive(me, streamId);
                synchronized (state) {
                    live.autoQueue = p.has("autoQueue") && p.get("autoQueue").getAsBoolean();
                }
                return UserGate.code(session, 0, null);
            }
            case "livePause":
            case "liveResume": {
                State.Live live = hostsLive(me, streamId);
                synchronized (this) {
                    room(live.streamId).paused = name.equals("livePause");
                }
                JsonObject event = new JsonObject();
                event.addProperty("action", name.equals("livePause") ? "pause" : "resume");
                event.addProperty("liveId", live.streamId);
                rtm.pushGroupMessage(live.streamId, live.streamId, RtmGateway.TYPE_ACTION, event.toString());
                return UserGate.empty();
            }
            case "setRoomTitleBulletin": {
                State.Live live = hostsLive(me, streamId);
                String title = StubServer.string(p, "title");
                String bulletin = StubServer.string(p, "bulletin");
                synchronized (state) {
                    if (title != null) {
                        live.title = title;
                    }
                }
                synchronized (this) {
                    if (bulletin != null) {
                        room(live.streamId).bulletin = bulletin;
                    }
                    bulletin = room(live.streamId).bulletin;
                }
                JsonObject event = chatEvent(live, "setRoomTitleBulletin");
                event.addProperty("title", live.title);
                event.addProperty("bulletin", bulletin);
                rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_ACTION, event.toString());
                return UserGate.code(session, 0, null);
            }
            case "setRoomBanned": {
                // The whole room's chat off (isBanned 1) or on again.
                State.Live live = hostsLive(me, streamId);
                boolean banned = StubServer.number(p, "isBanned") != 0;
                synchronized (this) {
                    room(live.streamId).chatBanned = banned;
                }
                JsonObject event = chatEvent(live, "setRoomBanned");
                event.addProperty("banned", banned ? 1 : 0);
                rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_ACTION, event.toString());
                return UserGate.code(session, 0, null);
            }
            case "setRoomBkImage": {
                State.Live live = hostsLive(me, streamId);
                String url = StubServer.string(p, "bkImageUrl");
                synchronized (this) {
                    room(live.streamId).bkImageUrl = url == null ? "" : url;
                }
                JsonObject event = chatEvent(live, "setRoomBkImage");
                event.addProperty("bkImageUrl", url == null ? "" : url);
                rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_ACTION, event.toString());
                return UserGate.code(session, 0, null);
            }
            case "mute": {
                // The caller's own microphone in the live (host or guest; no guestUid, or their own),
                // or the host's: a guest's, and with guestUid 0 every guest's.
                State.Live live = state.live(streamId);
                boolean muted = StubServer.number(p, "mute") != 0;
                long target = p.has("guestUid") ? StubServer.number(p, "guestUid") : me;
                if (target != me && me != live.uid) {
                    return UserGate.code(session, GroupChat.REFUSED, null);
                }
                synchronized (this) {
                    if (target == live.uid) {
                        room(live.streamId).muted = muted;
                    }
                }
                groupChat.mute(live.streamId, target, muted);
                JsonObject event = chatEvent(live, "mute");
                event.addProperty("guestUid", target);
                event.addProperty("status", muted ? 1 : 0);
                rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_ACTION, event.toString());
                return UserGate.code(session, 0, null);
            }
            case "getRadioPlayBack":
                return UserGate.result(session, replays(StubServer.number(p, "performer"),
                        StubServer.number(p, "offset"), StubServer.number(p, "count")));
            case "radioPlayBack": {
                // A replay is played: counted; 100010 when it is not (or no longer) a replay.
                State.Live live = state.live(streamId);
                synchronized (this) {
                    if (!isReplay(live)) {
                        return UserGate.code(session, 100010, null);
                    }
                    replayPlays.merge(live.streamId, 1, Integer::sum);
                }
                return UserGate.code(session, 0, null);
            }
            case "removePlayBack": {
                if (p.has("streamIds") && p.get("streamIds").isJsonArray()) {
                    for (JsonElement id : p.getAsJsonArray("streamIds")) {
                        State.Live live = state.live(id.getAsLong());
                        if (live.uid != me) {
                            throw new State.Fault(State.ERROR_INVALID_PARAMS, "not this host's replay");
                        }
                        synchronized (this) {
                            removedReplays.add(live.streamId);
                        }
                    }
                }
                return UserGate.code(session, 0, null);
            }
            case "startPK": {
                long friend = StubServer.number(p, "uid");
                State.Live live = hostsLive(me, streamId);
                int code = StubServer.number(p, "mode") == 1 && friend > 0 ? invite(me, live, friend)
                        : randomPk(me, live.streamId);
                JsonArray rivals = new JsonArray();
                synchronized (this) {
                    for (long uid : waiting.keySet()) {
                        if (uid != me) {
                            JsonObject rival = new JsonObject();
                            rival.addProperty("nick", state.user(uid).nickName);
                            rival.addProperty("portrait", state.user(uid).portraitUrl);
                            rivals.add(rival);
                        }
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("code", code);
                json.addProperty("timeout", 30);
                json.add("pkRivals", rivals);
                return UserGate.result(session, json);
            }
            case "acceptPK": {
                long inviter = StubServer.number(p, "oppUid");
                State.Live live = hostsLive(me, streamId);
                boolean accept = StubServer.number(p, "accept") != 0;
                State.Live inviterLive;
                synchronized (this) {
                    Long invitedBy = invitations.get(me);
                    if (invitedBy == null || invitedBy != inviter) {
                        return UserGate.result(session, pkCode(PK_REFUSED));
                    }
                    invitations.remove(me);
                    inviterLive = state.liveOf(inviter);
                    if (inviterLive == null) {
                        return UserGate.result(session, pkCode(PK_REFUSED));
                    }
                    if (accept) {
                        startPk(inviter, inviterLive.streamId, me, live.streamId, 0);
                    }
                }
                if (!accept) {
                    JsonObject event = new JsonObject();
                    event.addProperty("action", "pkRejected");
                    event.addProperty("liveid", inviterLive.streamId);
                    event.addProperty("reason", 0);
                    push(inviterLive.streamId, event);
                }
                return UserGate.result(session, pkCode(0));
            }
            case "cancelPK":
                cancel(me);
                return UserGate.empty();
            case "restartPK": {
                // Another round with the opponent of the host's last PK, both still on air.
                Pk last = null;
                synchronized (this) {
                    for (Pk pk : pks) {
                        if (pk.has(me)) {
                            last = pk;
                        }
                    }
                    if (last == null || current(me) != null) {
                        throw new State.Fault(State.ERROR_INVALID_PARAMS, "no finished PK to restart");
                    }
                    long opp = last.uid == me ? last.oppUid : last.uid;
                    State.Live mine = state.liveOf(me);
                    State.Live theirs = state.liveOf(opp);
                    if (mine == null || theirs == null) {
                        throw new State.Fault(State.ERROR_LIVE_FINISHED, "a host is off air");
                    }
                    startPk(me, mine.streamId, opp, theirs.streamId, 1);
                }
                return UserGate.empty();
            }
            case "blockPK":
                synchronized (this) {
                    if (StubServer.number(p, "blockStat") != 0) {
                        pkBlocked.add(me);
                        waiting.remove(me);
                    } else {
                        pkBlocked.remove(me);
                    }
                }
                return UserGate.empty();
            case "isPkBlocked": {
                JsonObject json = new JsonObject();
                synchronized (this) {
                    json.addProperty("blocked", pkBlocked.contains(me) ? 1 : 0);
                }
                return UserGate.result(session, json);
            }
            case "exitPK": {
                Pk pk;
                synchronized (this) {
                    pk = current(me);
                    if (pk == null) {
                        throw new State.Fault(State.ERROR_INVALID_PARAMS, "not in a PK");
                    }
                    long now = System.currentTimeMillis();
                    if (now < pk.contestEnd) {
                        pk.contestEnd = now;
                    }
                    pk.end = now;
                }
                finish(pk);
                over(pk);
                return UserGate.result(session, new JsonObject());
            }
            case "getPKInfo":
                return UserGate.result(session, pkInfo(me, StubServer.number(p, "pkId")));
            case "sendMsg": {
                // A host's line to the opponent's room.
                Pk pk;
                synchronized (this) {
                    pk = current(me);
                }
                if (pk == null) {
                    throw new State.Fault(State.ERROR_INVALID_PARAMS, "not in a PK");
                }
                JsonObject event = new JsonObject();
                event.addProperty("action", "pkMsg");
                event.addProperty("uid", me);
                event.addProperty("nickName", state.user(me).nickName);
                event.addProperty("msg", StubServer.string(p, "msg"));
                long oppStream = pk.uid == me ? pk.oppStreamId : pk.streamId;
                rtm.pushGroupMessage(oppStream, me, RtmGateway.TYPE_ACTION, event.toString());
                return UserGate.empty();
            }
            default:
                return StubServer.Reply.unsupported("service/" + name);
        }
    }

    private State.Live hostsLive(long uid, long streamId) {
        State.Live live = streamId > 0 ? state.live(streamId) : state.liveOf(uid);
        if (live == null || live.uid != uid) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "not this host's live");
        }
        if (!live.isAlive()) {
            throw new State.Fault(State.ERROR_LIVE_FINISHED, "live finished");
        }
        return live;
    }

    private synchronized Room room(long streamId) {
        return rooms.computeIfAbsent(streamId, id -> new Room());
    }

    /** A room's setting change, as the radio room reads it (action chat, operate, liveId). */
    private static JsonObject chatEvent(State.Live live, String operate) {
        JsonObject event = new JsonObject();
        event.addProperty("action", live.roomType == 32 ? "video" : "chat");
        event.addProperty("operate", operate);
        event.addProperty("liveId", live.streamId);
        return event;
    }

    // ---- replays ----

    private boolean isReplay(State.Live live) {
        return live.roomType == ROOM_TYPE_RADIO && !live.isAlive() && !removedReplays.contains(live.streamId);
    }

    /**
     * A replay's url: the live's recording, a WAV (8 kHz, mono, 16 bit) of the live's length, silent as
     * the engine stand-in carries no sound.
     */
    private StubServer.Reply recording(State.Live live) {
        synchronized (this) {
            if (!isReplay(live)) {
                return StubServer.Reply.unsupported("replay " + live.streamId);
            }
        }
        int size = (int) (live.endTime - live.startTime) * 16;
        ByteBuffer wav = ByteBuffer.allocate(44 + size).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + size).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(size);
        return StubServer.Reply.bytes("audio/wav", wav.array());
    }

    /** StreamListResponse: the host's replays, newest first. */
    private JsonObject replays(long host, long offset, long count) {
        List<State.Live> replays = new ArrayList<>();
        synchronized (this) {
            for (State.Live live : state.livesOf(host)) {
                if (isReplay(live)) {
                    replays.add(0, live);
                }
            }
        }
        int from = (int) Math.min(Math.max(offset, 0), replays.size());
        int end = count > 0 ? (int) Math.min(replays.size(), from + count) : replays.size();
        JsonArray list = new JsonArray();
        for (State.Live live : replays.subList(from, end)) {
            JsonObject item = new JsonObject();
            item.addProperty("streamId", live.streamId);
            item.addProperty("length", (live.endTime - live.startTime) / 1000);
            item.addProperty("coverUrl", state.user(live.uid).portraitUrl);
            item.addProperty("title", live.title);
            synchronized (this) {
                item.addProperty("count", replayPlays.getOrDefault(live.streamId, 0));
            }
            item.addProperty("url", baseUrl + "/replay/" + live.streamId);
            list.add(item);
        }
        JsonObject json = new JsonObject();
        json.addProperty("total", replays.size());
        json.addProperty("offset", end);
        json.add("list", list);
        return json;
    }

    // ---- PK ----

    /** Waits for a random PK, or pairs the host with the first other host waiting. */
    private int randomPk(long me, long streamId) {
        synchronized (this) {
            if (current(me) != null || invitations.containsKey(me)) {
                return PK_BUSY;
            }
            if (pkBlocked.contains(me)) {
                return PK_REFUSED;
            }
            for (Map.Entry<Long, Long> other : new ArrayList<>(waiting.entrySet())) {
                State.Live theirs = state.liveOf(other.getKey());
                if (other.getKey() == me) {
                    continue;
                }
                waiting.remove(other.getKey());
                if (theirs != null && theirs.streamId == other.getValue()) {
                    startPk(other.getKey(), other.getValue(), me, streamId, 0);
                    return 0;
                }
            }
            waiting.put(me, streamId);
        }
        return 0;
    }

    /** Invites a host on air: the invitation reaches their room (pkInvite). */
    private int invite(long me, State.Live live, long friend) {
        State.Live theirs = state.liveOf(friend);
        synchronized (this) {
            if (theirs == null || pkBlocked.contains(friend)) {
                return PK_REFUSED;
            }
            if (current(friend) != null || invitations.containsKey(friend) || current(me) != null) {
                return PK_BUSY;
            }
            invitations.put(friend, me);
        }
        State.User user = state.user(me);
        JsonObject event = new JsonObject();
        event.addProperty("action", "pkInvite");
        event.addProperty("liveid", theirs.streamId);
        event.addProperty("oppUid", me);
        event.addProperty("oppStreamId", live.streamId);
        event.addProperty("oppNick", user.nickName);
        event.addProperty("oppPortrait", user.portraitUrl);
        push(theirs.streamId, event);
        return 0;
    }

    private synchronized void cancel(long me) {
        waiting.remove(me);
        invitations.values().removeIf(inviter -> inviter == me);
    }

    /** Starts a PK: both rooms hear pkMatched; its result comes when the contest ends. */
    private void startPk(long uid, long streamId, long oppUid, long oppStreamId, int restart) {
        Pk pk;
        synchronized (this) {
            pk = new Pk(nextPkId++, uid, streamId, oppUid, oppStreamId, restart);
            pks.add(pk);
            waiting.remove(uid);
            waiting.remove(oppUid);
        }
        push(streamId, matched(pk, uid));
        push(oppStreamId, matched(pk, oppUid));
        final Pk started = pk;
        timer.schedule(() -> finish(started), PK_CONTEST_S, TimeUnit.SECONDS);
        timer.schedule(() -> over(started), PK_CONTEST_S + PK_RESULT_S, TimeUnit.SECONDS);
    }

    /** The pkMatched event for one side's room. */
    private JsonObject matched(Pk pk, long side) {
        boolean first = side == pk.uid;
        State.User me = state.user(side);
        State.User opp = state.user(first ? pk.oppUid : pk.uid);
        JsonObject event = new JsonObject();
        event.addProperty("action", "pkMatched");
        event.addProperty("liveid", first ? pk.streamId : pk.oppStreamId);
        event.addProperty("pkId", pk.id);
        event.addProperty("uid", side);
        event.addProperty("oppUid", opp.uid);
        event.addProperty("oppStreamId", first ? pk.oppStreamId : pk.streamId);
        event.addProperty("nick", me.nickName);
        event.addProperty("oppNick", opp.nickName);
        event.addProperty("oppPortrait", opp.portraitUrl);
        event.addProperty("endTime", pk.end / 1000);
        event.addProperty("contestEndTime", pk.contestEnd / 1000);
        event.addProperty("exitPKTimes", 0);
        event.addProperty("contestBeginTime", pk.start / 1000);
        event.addProperty("restart", pk.restart);
        return event;
    }

    /** Tells both rooms the result once: the winner is the side whose live got more tickets. */
    private void finish(Pk pk) {
        long score;
        long oppScore;
        synchronized (this) {
            if (pk.resultSent) {
                return;
            }
            pk.resultSent = true;
            score = score(pk, pk.uid);
            oppScore = score(pk, pk.oppUid);
        }
        boolean firstWins = score >= oppScore;
        State.User winner = state.user(firstWins ? pk.uid : pk.oppUid);
        State.User loser = state.user(firstWins ? pk.oppUid : pk.uid);
        for (long streamId : new long[] {pk.streamId, pk.oppStreamId}) {
            JsonObject event = new JsonObject();
            event.addProperty("action", "pkResult");
            event.addProperty("liveid", streamId);
            event.addProperty("equal", score == oppScore ? 1 : 0);
            event.addProperty("winUid", winner.uid);
            event.addProperty("loseUid", loser.uid);
            event.addProperty("winScore", Math.max(score, oppScore));
            event.addProperty("loseScore", Math.min(score, oppScore));
            event.addProperty("winNick", winner.nickName);
            event.addProperty("loseNick", loser.nickName);
            event.addProperty("endTime", pk.end / 1000);
            push(streamId, event);
        }
    }

    /** Tells both rooms once that the PK is over (its result's time ended, or a host left it). */
    private void over(Pk pk) {
        synchronized (this) {
            if (pk.overSent) {
                return;
            }
            pk.overSent = true;
        }
        for (long side : new long[] {pk.uid, pk.oppUid}) {
            boolean first = side == pk.uid;
            JsonObject event = new JsonObject();
            event.addProperty("action", "pkFinished");
            event.addProperty("liveid", first ? pk.streamId : pk.oppStreamId);
            event.addProperty("nick", state.user(side).nickName);
            event.addProperty("oppNick", state.user(first ? pk.oppUid : pk.uid).nickName);
            event.addProperty("restart", 0);
            push(first ? pk.streamId : pk.oppStreamId, event);
        }
    }

    /** PkStatusResponse of the host's PK (the given one, else the current one). */
    private JsonObject pkInfo(long me, long pkId) {
        Pk pk = null;
        synchronized (this) {
            for (Pk each : pks) {
                if (each.has(me) && (pkId <= 0 || each.id == pkId)) {
                    pk = each;
                }
            }
        }
        JsonObject json = new JsonObject();
        if (pk == null) {
            json.addProperty("pkStatus", 0);
            return json;
        }
        boolean first = pk.uid == me;
        long opp = first ? pk.oppUid : pk.uid;
        json.addProperty("pkStatus", System.currentTimeMillis() < pk.contestEnd ? 1 : 0);
        synchronized (this) {
            json.addProperty("score", score(pk, me));
            json.addProperty("oppScore", score(pk, opp));
        }
        json.addProperty("oppUid", opp);
        json.addProperty("oppNick", state.user(opp).nickName);
        json.addProperty("oppPortrait", state.user(opp).portraitUrl);
        json.addProperty("contestEndTime", pk.contestEnd / 1000);
        json.addProperty("streamId", first ? pk.streamId : pk.oppStreamId);
        json.addProperty("endTime", pk.end / 1000);
        json.addProperty("oppStreamId", first ? pk.oppStreamId : pk.streamId);
        return json;
    }

    /** The tickets a side's live got during the PK's contest. */
    private long score(Pk pk, long side) {
        long streamId = side == pk.uid ? pk.streamId : pk.oppStreamId;
        long total = 0;
        for (State.Gift gift : state.gifts()) {
            if (gift.streamId == streamId && gift.receiver == side && gift.time >= pk.start && gift.time <= pk.contestEnd) {
                total += gift.coins;
            }
        }
        return total;
    }

    /** UserGate's sendGift: a live in a PK's contest tells both rooms the scores (pkUpdate). */
    static void giftSent(List<Area> areas, long streamId) {
        for (Area area : areas) {
            if (area instanceof Casting) {
                ((Casting) area).scoresChanged(streamId);
            }
        }
    }

    private void scoresChanged(long streamId) {
        Map<Long, JsonObject> updates = new LinkedHashMap<>();
        synchronized (this) {
            long now = System.currentTimeMillis();
            for (Pk pk : pks) {
                if ((pk.streamId == streamId || pk.oppStreamId == streamId) && now < pk.contestEnd) {
                    for (long side : new long[] {pk.uid, pk.oppUid}) {
                        boolean first = side == pk.uid;
                        JsonObject event = new JsonObject();
                        event.addProperty("action", "pkUpdate");
                        event.addProperty("liveid", first ? pk.streamId : pk.oppStreamId);
                        event.addProperty("score", score(pk, side));
                        event.addProperty("oppScore", score(pk, first ? pk.oppUid : pk.uid));
                        event.addProperty("endTime", pk.contestEnd / 1000);
                        updates.put(first ? pk.streamId : pk.oppStreamId, event);
                    }
                }
            }
        }
        updates.forEach(this::push);
    }

    /** The host's PK still in its contest, or null. */
    private Pk current(long host) {
        long now = System.currentTimeMillis();
        for (Pk pk : pks) {
            if (pk.has(host) && now < pk.contestEnd) {
                return pk;
            }
        }
        return null;
    }

    private static JsonObject pkCode(int code) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        return json;
    }

    /** An activity event to a live's room: from the live's own id, as the room checks. */
    private void push(long streamId, JsonObject event) {
        rtm.pushGroupMessage(streamId, streamId, RtmGateway.TYPE_ACTION, event.toString());
    }

    private static long today() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}

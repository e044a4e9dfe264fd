/*
 * Part of the server stand-in (see StubServer): the live room's events. Red envelopes (CFG
 * /rest/redbags2/{b,p,d,rank,h} and the older /rest/redbags/{draw,process}): a user sends one into a
 * live, paying its coins, and they are split at random into shares that the first grabbers of the
 * live take (GrabRedEnvelopeResponse, RedEventData, GetRedEnvelope2Response, PollRedEventResponse).
 * The lucky wheel (FPNN getLuckyDrawInfo, luckyDraw, getLuckyDrawHistory, getLuckyDrawMsg,
 * getCoupon): a draw takes its price in coins (or a coupon) and gives prizes from the data file
 * wheel.json by weight; gift prizes go to the winner's bag. Sharing (FPNN reportEvent,
 * fetchShareAwardStatus, userShareForAward): the first share of a day earns one wheel coupon.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class RoomEvents implements Area {
    /** Coins a red envelope holds, and the shares they are split into. */
    static final long ENVELOPE_COINS = 100;
    static final int ENVELOPE_SHARES = 5;
    /** An envelope can be grabbed for this long after it is sent. */
    static final long ENVELOPE_TTL_MS = 60_000L;
    /** The wheel's prize table (the data file wheel.json: {price {single, ten}, boostThreshold, prizes}). */
    static final JsonObject WHEEL;

    static {
        try (Reader in = new InputStreamReader(RoomEvents.class.getResourceAsStream("wheel.json"), StandardCharsets.UTF_8)) {
            WHEEL = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("server/wheel.json is not on the class path", e);
        }
    }

    private static final Set<String> FPNN = new HashSet<>(Arrays.asList("getLuckyDrawInfo", "luckyDraw",
            "getLuckyDrawHistory", "getLuckyDrawMsg", "getCoupon", "reportEvent", "fetchShareAwardStatus",
            "userShareForAward"));

    /** A red envelope: its coins split into shares, taken in order by its grabbers. */
    static final class Envelope {
        final String id;
        final long sender;
        final long hostUid;
        final long streamId;
        final long sentAt = System.currentTimeMillis();
        final List<Long> shares = new ArrayList<>();
        /** Grabber uid to coins taken, in grab order. */
        final Map<Long, Long> grabs = new LinkedHashMap<>();

        Envelope(String id, long sender, long hostUid, long streamId) {
            this.id = id;
            this.sender = sender;
            this.hostUid = hostUid;
            this.streamId = streamId;
        }

        boolean open() {
            return grabs.size() < shares.size() && System.currentTimeMillis() - sentAt < ENVELOPE_TTL_MS;
        }
    }

    /** A wheel prize won: {uid, streamId, type, subtype, number, drawType, time}. */
    static final class Win {
        final long uid;
        final long streamId;
        final JsonObject prize;
        final int drawType;
        final long time = System.currentTimeMillis();

        Win(long uid, long streamId, JsonObject prize, int drawType) {
            this.uid = uid;
            this.streamId = streamId;
            this.prize = prize;
            this.drawType = drawType;
        }
    }

    private final State state;
    private final LiveRoom liveRoom;
    private final RtmGateway rtm;
    private final SecureRandom random = new SecureRandom();
    private final List<Envelope> envelopes = new ArrayList<>();
    private final List<Win> wins = new ArrayList<>();
    /** Draws made in each live (what the wheel's boost counts). */
    private final Map<Long, Long> drawsByLive = new HashMap<>();
    /** User uid to {single, ten} wheel coupons. */
    private final Map<Long, long[]> coupons = new HashMap<>();
    /** User uid to the day (start, ms) of the last share award. */
    private final Map<Long, Long> shareAwards = new HashMap<>();
    /** Reported events: {uid, event, streamId, name}. */
    private final List<String[]> events = new ArrayList<>();

    RoomEvents(State state, LiveRoom liveRoom, RtmGateway rtm) {
        this.state = state;
        this.liveRoom = liveRoom;
        this.rtm = rtm;
    }

    /** An activity event to a live's room, sent from the live's own id (as the room checks). */
    private void push(long streamId, JsonObject event) {
        rtm.pushGroupMessage(streamId, streamId, RtmGateway.TYPE_ACTION, event.toString());
    }

    /** The room hears of its newest envelope: openRedEnvelope when sent, freshPoint after a grab. */
    private void pushEnvelope(long streamId, String action) {
        JsonObject event = envelopeData(streamId);
        event.addProperty("action", action);
        event.addProperty("poolId", latestEnvelopeId(streamId));
        event.addProperty("envelopeType", 0);
        push(streamId, event);
    }

    // ---- red envelopes ----

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (!path.startsWith("/rest/redbags")) {
            return null;
        }
        String[] parts = path.split("/");
        if (session == null) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "no session");
        }
        long me = session.uid;
        if (path.equals("/rest/redbags/process") || path.equals("/rest/redbags/draw")) {
            // RedEnvelopeParams {streamId, performerId, clientId}: the live's newest envelope.
            JsonObject p = StubServer.parseObject(body);
            Envelope envelope = latest(StubServer.number(p, "streamId"));
            if (path.endsWith("/draw")) {
                return LiveRoom.ok(grab(me, envelope));
            }
            JsonObject data = envelopeData(StubServer.number(p, "streamId"));
            data.remove("redbagsTotal");
            data.remove("redbagsAvailable");
            return LiveRoom.ok(data);
        }
        if (parts.length < 5 || !parts[2].equals("redbags2")) {
            return null;
        }
        long hostUid = StubServer.parseLong(parts[4]);
        switch (parts[3]) {
            case "b": {
                long streamId = StubServer.parseLong(parts[5]);
                send(me, hostUid, streamId);
                pushEnvelope(streamId, "openRedEnvelope");
                return LiveRoom.ok(envelopeData(streamId));
            }
            case "p":
                return LiveRoom.ok(envelopeData(StubServer.parseLong(parts[5])));
            case "d":
                return LiveRoom.ok(grab(me, envelope(parts[6])));
            case "h": {
                Envelope envelope = envelope(parts[6]);
                Map<Long, Long> grabs;
                synchronized (this) {
                    grabs = new LinkedHashMap<>(envelope.grabs);
                }
                return LiveRoom.ok(rank(hostUid, grabs, me));
            }
            case "rank": {
                // The grabbers of all the host's envelopes, the most taken first.
                Map<Long, Long> totals = new HashMap<>();
                synchronized (this) {
                    for (Envelope envelope : envelopes) {
                        if (envelope.hostUid == hostUid) {
                            envelope.grabs.forEach((uid, coins) -> totals.merge(uid, coins, Long::sum));
                        }
                    }
                }
                List<Map.Entry<Long, Long>> sorted = new ArrayList<>(totals.entrySet());
                sorted.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
                Map<Long, Long> ranked = new LinkedHashMap<>();
                for (Map.Entry<Long, Long> entry : sorted) {
                    ranked.put(entry.getKey(), entry.getValue());
                }
                return LiveRoom.ok(rank(hostUid, ranked, me));
            }
            default:
                return null;
        }
    }

    /** The sender pays the envelope's coins; they are split at random into shares of at least one coin. */
    private void send(long sender, long hostUid, long streamId) {
        State.Live live = state.live(streamId);
        if (live.uid != hostUid || !live.isAlive()) {
            throw new State.Fault(State.ERROR_LIVE_FINISHED, "no live of this host");
        }
        state.spend(sender, ENVELOPE_COINS);
        synchronized (this) {
            Envelope envelope = new Envelope(streamId + "-" + (envelopes.size() + 1), sender, hostUid, streamId);
            List<Long> cuts = new ArrayList<>();
            while (cuts.size() < ENVELOPE_SHARES - 1) {
                long cut = 1 + random.nextInt((int) ENVELOPE_COINS - 1);
                if (!cuts.contains(cut)) {
                    cuts.add(cut);
                }
            }
            Collections.sort(cuts);
            long last = 0;
            for (long cut : cuts) {
                envelope.shares.add(cut - last);
                last = cut;
            }
            envelope.shares.add(ENVELOPE_COINS - last);
            envelopes.add(envelope);
        }
    }

    /**
     * GrabRedEnvelopeData {status, code, amount}: "win" with the next share in coins ("mcoin"), or
     * "missing" when the envelope is gone, closed, or already grabbed by this user.
     */
    private JsonObject grab(long uid, Envelope envelope) {
        long amount = 0;
        synchronized (this) {
            if (envelope != null && envelope.open() && !envelope.grabs.containsKey(uid)) {
                amount = envelope.shares.get(envelope.grabs.size());
                envelope.grabs.put(uid, amount);
            }
        }
        if (amount > 0) {
            state.credit(uid, amount);
            pushEnvelope(envelope.streamId, "freshPoint");
        }
        JsonObject data = new JsonObject();
        data.addProperty("status", amount > 0 ? "win" : "missing");
        data.addProperty("code", "mcoin");
        data.addProperty("amount", amount);
        return data;
    }

    /**
     * RedEventData of the live: its newest envelope's shares (max) and grabs (points), seconds left
     * to grab it (ttl) and status ("cding" while open, else "end"); envelopes sent and still open.
     */
    private synchronized JsonObject envelopeData(long streamId) {
        Envelope newest = latest(streamId);
        int total = 0;
        int available = 0;
        for (Envelope envelope : envelopes) {
            if (envelope.streamId == streamId) {
                total++;
                if (envelope.open()) {
                    available++;
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("max", newest == null ? 0 : newest.shares.size());
        data.addProperty("points", newest == null ? 0 : newest.grabs.size());
        data.addProperty("ttl", newest == null || !newest.open() ? 0
                : (ENVELOPE_TTL_MS - (System.currentTimeMillis() - newest.sentAt)) / 1000);
        data.addProperty("status", newest != null && newest.open() ? "cding" : "end");
        data.addProperty("redbagsTotal", total);
        data.addProperty("redbagsAvailable", available);
        return data;
    }

    /** GetRedEnvelope2Response.data {my, list} of RedEventRankData, in the given order. */
    private JsonObject rank(long hostUid, Map<Long, Long> coinsByUid, long me) {
        JsonArray list = new JsonArray();
        JsonObject my = null;
        int index = 0;
        for (Map.Entry<Long, Long> entry : coinsByUid.entrySet()) {
            JsonObject row = rankRow(hostUid, entry.getKey(), entry.getValue(), ++index);
            list.add(row);
            if (entry.getKey() == me) {
                my = row;
            }
        }
        JsonObject data = new JsonObject();
        data.add("my", my != null ? my : rankRow(hostUid, me, 0, 0));
        data.add("list", list);
        return data;
    }

    private JsonObject rankRow(long hostUid, long uid, long amount, int index) {
        State.User user = state.user(uid);
        JsonObject row = new JsonObject();
        row.addProperty("anchorId", hostUid);
        row.addProperty("uid", uid);
        row.addProperty("amount", amount);
        row.addProperty("type", "mcoin");
        row.addProperty("nick", user.nickName);
        row.addProperty("portrait", user.portraitUrl);
        row.addProperty("level", Views.level(user));
        row.addProperty("index", index);
        row.addProperty("invisible", 0);
        row.addProperty("description", user.description);
        return row;
    }

    private synchronized Envelope latest(long streamId) {
        Envelope newest = null;
        for (Envelope envelope : envelopes) {
            if (envelope.streamId == streamId) {
                newest = envelope;
            }
        }
        return newest;
    }

    private synchronized Envelope envelope(String id) {
        for (Envelope envelope : envelopes) {
            if (envelope.id.equals(id)) {
                return envelope;
            }
        }
        throw new State.Fault(State.ERROR_INVALID_PARAMS, "no red envelope " + id);
    }

    /** The id of the live's newest envelope (what the room's push names as its poolId), or null. */
    String latestEnvelopeId(long streamId) {
        Envelope envelope = latest(streamId);
        return envelope == null ? null : envelope.id;
    }

    // ---- the wheel and sharing ----

    @Override
    public boolean servesFpnn(String name) {
        return FPNN.contains(name);
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        long streamId = StubServer.number(p, "streamId");
        switch (name) {
            case "getLuckyDrawInfo": {
                // WheelInfo: the prize slots, and how many draws the live has had toward a boost.
                JsonArray list = new JsonArray();
                for (JsonElement prize : WHEEL.getAsJsonArray("prizes")) {
                    list.add(slot(prize.getAsJsonObject()));
                }
                JsonObject json = new JsonObject();
                json.addProperty("enabled", 1);
                json.add("list", list);
                json.addProperty("timeRemain", 0);
                json.addProperty("duration", 0);
                json.addProperty("boostThreshold", WHEEL.get("boostThreshold").getAsLong());
                synchronized (this) {
                    json.addProperty("drawTimes", drawsByLive.getOrDefault(streamId, 0L)
                            % WHEEL.get("boostThreshold").getAsLong());
                }
                json.addProperty("boost", false);
                return UserGate.result(session, json);
            }
            case "luckyDraw":
                return UserGate.result(session, draw(me, streamId, (int) StubServer.number(p, "type"),
                        StubServer.number(p, "useCoupon") != 0));
            case "getLuckyDrawHistory": {
                // DrawRecordResponse {list}: the user's prizes, newest first, paged by offset and count.
                List<Win> mine = new ArrayList<>();
                synchronized (this) {
                    for (Win win : wins) {
                        if (win.uid == me) {
                            mine.add(0, win);
                        }
                    }
                }
                int offset = (int) Math.min(StubServer.number(p, "offset"), mine.size());
                long count = StubServer.number(p, "count");
                int end = count > 0 ? (int) Math.min(mine.size(), offset + count) : mine.size();
                JsonArray list = new JsonArray();
                for (Win win : mine.subList(offset, end)) {
                    JsonObject record = slot(win.prize);
                    record.addProperty("drawType", win.drawType);
                    record.addProperty("timeStamp", win.time / 1000);
                    list.add(record);
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                return UserGate.result(session, json);
            }
            case "getLuckyDrawMsg": {
                // OnlineUsersResponse {list}: the live's latest prizes and their winners.
                JsonArray list = new JsonArray();
                synchronized (this) {
                    for (int i = wins.size() - 1; i >= 0 && list.size() < 20; i--) {
                        Win win = wins.get(i);
                        if (win.streamId == streamId && win.prize.get("type").getAsInt() != 3) {
                            JsonObject row = slot(win.prize);
                            row.addProperty("uid", win.uid);
                            row.addProperty("nick", state.user(win.uid).nickName);
                            row.addProperty("invisible", 0);
                            list.add(row);
                        }
                    }
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                return UserGate.result(session, json);
            }
            case "getCoupon": {
                long[] mine = couponsOf(me);
                JsonObject json = new JsonObject();
                json.addProperty("singleCoupon", mine[0]);
                json.addProperty("tenCoupon", mine[1]);
                return UserGate.result(session, json);
            }
            case "reportEvent": {
                JsonObject data = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : new JsonObject();
                synchronized (this) {
                    events.add(new String[] {String.valueOf(me), StubServer.string(p, "event"),
                            String.valueOf(StubServer.number(data, "streamId")), StubServer.string(data, "name")});
                }
                return UserGate.empty();
            }
            case "fetchShareAwardStatus": {
                // ShareAwardStatus {status}: 1 while today's share award is still to be had.
                JsonObject json = new JsonObject();
                synchronized (this) {
                    json.addProperty("status", today() > shareAwards.getOrDefault(me, 0L) ? 1 : 0);
                }
                return UserGate.result(session, json);
            }
            case "userShareForAward": {
                // ShareAwardResponse {retCode}: 0 with a wheel coupon for the day's first share, 1 after.
                state.live(streamId);
                int retCode = 1;
                synchronized (this) {
                    if (today() > shareAwards.getOrDefault(me, 0L)) {
                        shareAwards.put(me, today());
                        coupons.computeIfAbsent(me, k -> new long[2])[0]++;
                        retCode = 0;
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("retCode", retCode);
                return UserGate.result(session, json);
            }
            default:
                return StubServer.Reply.unsupported("service/" + name);
        }
    }

    /**
     * WheelGiftsResponse {list}: one prize (type 0) or ten (type 1), paid with a coupon of that kind
     * when asked and held, else with the price in coins. Gift prizes go to the winner's bag.
     */
    private JsonObject draw(long uid, long streamId, int type, boolean useCoupon) {
        State.Live live = state.live(streamId);
        if (!live.isAlive()) {
            throw new State.Fault(State.ERROR_LIVE_FINISHED, "live finished");
        }
        boolean ten = type == 1;
        boolean couponUsed = false;
        if (useCoupon) {
            synchronized (this) {
                long[] mine = coupons.get(uid);
                if (mine != null && mine[ten ? 1 : 0] > 0) {
                    mine[ten ? 1 : 0]--;
                    couponUsed = true;
                }
            }
        }
        if (!couponUsed) {
            state.spend(uid, WHEEL.getAsJsonObject("price").get(ten ? "ten" : "single").getAsLong());
        }
        JsonArray list = new JsonArray();
        for (int i = 0; i < (ten ? 10 : 1); i++) {
            JsonObject prize = pick();
            if (prize.get("type").getAsInt() == 0) {
                liveRoom.addToBag(uid, prize.get("subtype").getAsLong(), prize.get("number").getAsLong());
            }
            synchronized (this) {
                wins.add(new Win(uid, streamId, prize, type));
                drawsByLive.merge(streamId, 1L, Long::sum);
            }
            list.add(slot(prize));
        }
        // The room's boost progress (turnTableStatus): the live's draws toward the threshold.
        JsonObject status = new JsonObject();
        status.addProperty("action", "turnTableStatus");
        status.addProperty("boost", 0);
        status.addProperty("endTime", 0);
        synchronized (this) {
            status.addProperty("currentTimes", drawsByLive.get(streamId) % WHEEL.get("boostThreshold").getAsLong());
        }
        status.addProperty("totalTimes", WHEEL.get("boostThreshold").getAsLong());
        push(streamId, status);
        JsonObject json = new JsonObject();
        json.add("list", list);
        return json;
    }

    /** A prize of the table, chosen by weight. */
    private JsonObject pick() {
        JsonArray prizes = WHEEL.getAsJsonArray("prizes");
        int total = 0;
        for (JsonElement prize : prizes) {
            total += prize.getAsJsonObject().get("weight").getAsInt();
        }
        int roll = random.nextInt(total);
        for (JsonElement prize : prizes) {
            roll -= prize.getAsJsonObject().get("weight").getAsInt();
            if (roll < 0) {
                return prize.getAsJsonObject();
            }
        }
        throw new IllegalStateException("wheel.json weights");
    }

    /** WheelGift {type, subtype, number}. */
    private static JsonObject slot(JsonObject prize) {
        JsonObject json = new JsonObject();
        json.addProperty("type", prize.get("type").getAsInt());
        json.addProperty("subtype", prize.get("subtype").getAsLong());
        json.addProperty("number", prize.get("number").getAsLong());
        return json;
    }

    private synchronized long[] couponsOf(long uid) {
        long[] mine = coupons.get(uid);
        return mine == null ? new long[2] : mine.clone();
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

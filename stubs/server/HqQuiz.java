/*
 * Part of the server stand-in (see StubServer): the HQ quiz. Shows are booked by the operator
 * (StubServer.scheduleHq: host, start, prize); card codes too (StubServer.issueHqCode).
 * CFG /rest/activity/hq/getMultiForeshow (HQRewardResponse: the booked shows not yet over),
 * getForeshow (HQRankResponse: the booked hosts on air now), getHistory (HQHistoryResp: the asker's
 * quizzes), getRank (RankUserResult: users by prize money won). FPNN getRevivalCard (DebrisResponse
 * {number, debrisNumber}), addRevivalCardDebris (InviteParams: the invitee names the inviter's uid;
 * the invitee gets a revival card and the inviter a debris, three debris make a card; answerCode 1
 * no such inviter, 2 the device was used for an invite, 3 oneself, 5 the invitee already has an
 * inviter), getInvitationState (InviteInfo: the asker's inviter) and getPasswdCard (a card code:
 * code 0 with the cards given, 1 unknown, 2 expired, 3 used up, 5 already used by the asker).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class HqQuiz implements Area {
    /** A show stays listed this long after it starts. */
    static final long SHOW_LENGTH_MS = 60 * 60 * 1000L;
    /** Debris that make one revival card. */
    static final int DEBRIS_PER_CARD = 3;
    static final String CURRENCY = "¥";

    /** A show booked by the operator. */
    static final class Show {
        final long id;
        final long hostUid;
        final long startTime;
        final long prize;
        /** Filled when the show's quiz ends: each player's right answers, and the winners. */
        final Map<Long, Integer> rightCounts = new LinkedHashMap<>();
        final List<Long> winners = new ArrayList<>();
        long streamId;
        long endTime;

        Show(long id, long hostUid, long startTime, long prize) {
            this.id = id;
            this.hostUid = hostUid;
            this.startTime = startTime;
            this.prize = prize;
        }
    }

    /** A card code: the cards it gives, until when, how many users may use it, who did. */
    static final class CardCode {
        final int cards;
        final long expiresAt;
        final int uses;
        final Set<Long> usedBy = new HashSet<>();

        CardCode(int cards, long expiresAt, int uses) {
            this.cards = cards;
            this.expiresAt = expiresAt;
            this.uses = uses;
        }
    }

    private final State state;
    private final String baseUrl;
    final List<Show> shows = new ArrayList<>();
    private final Map<Long, Integer> cards = new HashMap<>();
    private final Map<Long, Integer> debris = new HashMap<>();
    /** Invitee to {inviter, time (s)}. */
    private final Map<Long, long[]> inviters = new HashMap<>();
    private final Set<String> inviteDevices = new HashSet<>();
    private final Map<String, CardCode> codes = new HashMap<>();
    private long nextShowId = 1;

    HqQuiz(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    synchronized long schedule(long hostUid, long startTime, long prize) {
        state.user(hostUid);
        Show show = new Show(nextShowId++, hostUid, startTime, prize);
        shows.add(show);
        return show.id;
    }

    synchronized void issueCode(String code, int cardCount, long expiresAt, int uses) {
        codes.put(code.toUpperCase(), new CardCode(cardCount, expiresAt, uses));
    }

    synchronized int cardsOf(long uid) {
        return cards.getOrDefault(uid, 0);
    }

    @Override
    public boolean servesFpnn(String name) {
        switch (name) {
            case "getRevivalCard":
            case "addRevivalCardDebris":
            case "getInvitationState":
            case "getPasswdCard":
                return true;
            default:
                return false;
        }
    }

    @Override
    public synchronized StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        JsonObject json = new JsonObject();
        switch (name) {
            case "getRevivalCard": {
                long uid = StubServer.number(p, "uid") > 0 ? StubServer.number(p, "uid") : me;
                json.addProperty("number", cards.getOrDefault(uid, 0));
                json.addProperty("debrisNumber", debris.getOrDefault(uid, 0));
                break;
            }
            case "addRevivalCardDebris":
                json.addProperty("answerCode", invite(me, StubServer.number(p, "inviterUid"),
                        StubServer.string(p, "deviceId")));
                break;
            case "getInvitationState": {
                long[] inviter = inviters.get(me);
                if (inviter != null) {
                    State.User user = state.user(inviter[0]);
                    json.addProperty("nick", user.nickName);
                    json.addProperty("portrait", user.portraitUrl);
                    json.addProperty("inviteTime", inviter[1]);
                    json.addProperty("toUid", inviter[0]);
                }
                json.addProperty("isOldUser", 0);
                break;
            }
            case "getPasswdCard": {
                String code = StubServer.string(p, "code");
                CardCode card = code == null ? null : codes.get(code.toUpperCase());
                long result;
                if (card == null) {
                    result = 1;
                } else if (System.currentTimeMillis() > card.expiresAt) {
                    result = 2;
                } else if (card.usedBy.contains(me)) {
                    result = 5;
                } else if (card.usedBy.size() >= card.uses) {
                    result = 3;
                } else {
                    result = 0;
                    card.usedBy.add(me);
                    cards.merge(me, card.cards, Integer::sum);
                }
                json.addProperty("code", result);
                json.addProperty("number", result == 0 ? card.cards : 0);
                break;
            }
            default:
                return null;
        }
        return UserGate.result(session, json);
    }

    /** The invitee names the inviter: a card for the invitee, a debris for the inviter. */
    private int invite(long me, long inviterUid, String deviceId) {
        if (inviterUid == me) {
            return 3;
        }
        State.User inviter;
        try {
            inviter = state.user(inviterUid);
        } catch (State.Fault fault) {
            return 1;
        }
        if (inviters.containsKey(me)) {
            return 5;
        }
        if (!State.isEmpty(deviceId) && !inviteDevices.add(deviceId)) {
            return 2;
        }
        inviters.put(me, new long[]{inviter.uid, System.currentTimeMillis() / 1000});
        cards.merge(me, 1, Integer::sum);
        int pieces = debris.getOrDefault(inviter.uid, 0) + 1;
        if (pieces >= DEBRIS_PER_CARD) {
            pieces -= DEBRIS_PER_CARD;
            cards.merge(inviter.uid, 1, Integer::sum);
        }
        debris.put(inviter.uid, pieces);
        return 0;
    }

    @Override
    public synchronized StubServer.Reply rest(String method, String path, Map<String, String> query,
                                              State.Session session, String body) {
        switch (path) {
            case "/rest/activity/hq/getMultiForeshow":
                return StubServer.Reply.json(Controls.ok(schedule()));
            case "/rest/activity/hq/getForeshow":
                return StubServer.Reply.json(Controls.ok(onAir()));
            case "/rest/activity/hq/getHistory":
                return StubServer.Reply.json(Controls.ok(history(session, query)));
            case "/rest/activity/hq/getRank":
                return StubServer.Reply.json(Controls.ok(prizeRank(session, query)));
            case "/hq/rules": {
                String html = "<html><body><p>Answer every question right to share the prize.</p></body></html>";
                return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
            default:
                return null;
        }
    }

    /** RewardData: the shows not yet over, soonest first. */
    private JsonObject schedule() {
        long now = System.currentTimeMillis();
        List<Show> coming = new ArrayList<>();
        for (Show show : shows) {
            if (show.endTime == 0 && show.startTime + SHOW_LENGTH_MS > now) {
                coming.add(show);
            }
        }
        coming.sort((a, b) -> Long.compare(a.startTime, b.startTime));
        JsonArray list = new JsonArray();
        for (Show show : coming) {
            JsonObject item = new JsonObject();
            item.addProperty("totalMoney", CURRENCY + show.prize);
            item.addProperty("money", show.prize);
            item.addProperty("showTime", show.startTime / 1000);
            item.addProperty("effectTime", show.startTime / 1000);
            item.addProperty("expireTime", (show.startTime + SHOW_LENGTH_MS) / 1000);
            item.addProperty("currencySymbol", CURRENCY);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("foreshow", baseUrl + "/hq/rules");
        data.addProperty("currTime", now / 1000);
        return data;
    }

    /** RankData: the hosts of booked shows who are on air now. */
    private JsonObject onAir() {
        JsonArray list = new JsonArray();
        long total = 0;
        long showTime = 0;
        for (Show show : shows) {
            State.Live live = state.liveOf(show.hostUid);
            if (show.endTime != 0 || live == null) {
                continue;
            }
            State.User host = state.user(show.hostUid);
            JsonObject item = new JsonObject();
            item.addProperty("rank", list.size() + 1);
            item.addProperty("uid", host.uid);
            item.addProperty("ownerUid", host.uid);
            item.addProperty("nickName", host.nickName);
            item.addProperty("nick", host.nickName);
            item.addProperty("portraitUrl", host.portraitUrl);
            item.addProperty("coverUrl", host.portraitUrl);
            item.addProperty("gender", host.gender);
            item.addProperty("streamId", live.streamId);
            item.addProperty("streamUrl", Views.streamUrl(live.streamId));
            item.addProperty("performerLv", State.levelOf(State.performExperience(host, live)));
            list.add(item);
            total += show.prize;
            showTime = show.startTime / 1000;
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("totalMoney", CURRENCY + total);
        data.addProperty("showTime", showTime);
        return data;
    }

    /** DataBean: the asker's finished quizzes, newest first. */
    private JsonObject history(State.Session session, Map<String, String> query) {
        List<JsonObject> rows = new ArrayList<>();
        long me = session == null ? 0 : session.uid;
        for (Show show : shows) {
            if (show.endTime == 0 || !show.rightCounts.containsKey(me)) {
                continue;
            }
            State.User host = state.user(show.hostUid);
            int right = show.rightCounts.get(me);
            int beaten = 0;
            for (int count : show.rightCounts.values()) {
                if (count < right) {
                    beaten++;
                }
            }
            long bonus = show.winners.contains(me) ? show.prize / show.winners.size() : 0;
            JsonObject row = new JsonObject();
            row.addProperty("uid", me);
            row.addProperty("anchorId", show.hostUid);
            row.addProperty("streamId", show.streamId);
            row.addProperty("nick", host.nickName);
            row.addProperty("avatar", host.portraitUrl);
            row.addProperty("level", Views.level(host));
            row.addProperty("ctime", show.endTime / 1000);
            row.addProperty("rightCount", right);
            row.addProperty("hqSum", QUESTIONS_PER_SHOW);
            row.addProperty("totalPlayer", show.rightCounts.size());
            row.addProperty("beatNum", beaten);
            row.addProperty("beatRatio", show.rightCounts.size() == 0 ? "0%" : (100 * beaten / show.rightCounts.size()) + "%");
            row.addProperty("totalMoney", show.prize);
            row.addProperty("bonus", bonus);
            row.addProperty("score", right);
            row.addProperty("displayTotal", CURRENCY + bonus);
            row.addProperty("currencySymbol", CURRENCY);
            rows.add(0, row);
        }
        int from = (int) Math.min(Math.max(StubServer.parseLong(query.get("startOffset")), 0), rows.size());
        long fetch = StubServer.parseLong(query.get("fetchCount"));
        int to = fetch > 0 ? (int) Math.min(rows.size(), from + fetch) : rows.size();
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", String.valueOf(rows.size()));
        data.add("list", list);
        return data;
    }

    /** RankUserResult: users by prize money won in quizzes. */
    private JsonObject prizeRank(State.Session session, Map<String, String> query) {
        Map<Long, Long> won = new LinkedHashMap<>();
        for (Show show : shows) {
            for (long winner : show.winners) {
                won.merge(winner, show.prize / show.winners.size(), Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(won.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int from = (int) Math.min(Math.max(StubServer.parseLong(query.get("startOffset")), 0), ranked.size());
        long fetch = StubServer.parseLong(query.get("fetchCount"));
        int to = fetch > 0 ? (int) Math.min(ranked.size(), from + fetch) : ranked.size();
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < ranked.size(); i++) {
            State.User user = state.user(ranked.get(i).getKey());
            JsonObject row = new JsonObject();
            row.addProperty("uid", user.uid);
            row.addProperty("nick", user.nickName);
            row.addProperty("avatar", user.portraitUrl);
            row.addProperty("rank", i + 1);
            row.addProperty("score", ranked.get(i).getValue());
            row.addProperty("totalScore", ranked.get(i).getValue());
            row.addProperty("live", state.liveOf(user.uid) != null);
            if (i >= from && i < to) {
                list.add(row);
            }
            if (session != null && user.uid == session.uid) {
                mine = row;
            }
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", ranked.size());
        if (mine != null) {
            data.add("userInfo", mine);
        }
        return data;
    }

    /** Questions a show asks (the first of the data file's questions). */
    static final int QUESTIONS_PER_SHOW = 3;
}

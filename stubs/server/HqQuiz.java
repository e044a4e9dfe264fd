/*
 * Part of the server stand-in (see StubServer): the HQ quiz. Shows are booked by the operator
 * (StubServer.scheduleHq: host, start, prize); card codes too (StubServer.issueHqCode).
 * CFG /rest/activity/hq/getMultiForeshow (HQRewardResponse: the booked shows not yet over),
 * getForeshow (HQRankResponse: the booked hosts on air now), getHistory (HQHistoryResp: the asker's
 * quizzes, total the money won), getRank (RankUserResult: users by prize money won), rooms
 * (StreamFeedList2: the rooms of the shows on air, which the hot list's floating entry opens). FPNN
 * getRevivalCard (DebrisResponse {number, debrisNumber}), addRevivalCardDebris (InviteParams: the invitee names the inviter's uid;
 * the invitee gets a revival card and the inviter a debris, three debris make a card; answerCode 1
 * no such inviter, 2 the device was used for an invite, 3 oneself, 5 the invitee already has an
 * inviter), getInvitationState (InviteInfo: the asker's inviter) and getPasswdCard (a card code:
 * code 0 with the cards given, 1 unknown, 2 expired, 3 used up, 5 already used by the asker).
 * The quiz itself, on the address getHQAddr gives (this server): once a booked show's start has come
 * and its host is on air, it asks the questions of the data file hq_questions.json in turn, each for
 * the question time then its result for the result time (StubServer.hqPace). getHQ (HQDataResponse:
 * hqStatus 0 idle, 1 question, 2 result with rightAnswer, counts and useHqResult 1 right / 0 out on
 * a wrong answer / 2 out without one, or 0 for one out before it or late, 3 over; userHqSeq the player's right
 * answers so far; errorCode 410001 to a player who came after the first question was asked, 410002 to one out
 * before this question, 410008 for a question or result the room showed already), submitHQ
 * (an answer of a player still in, during its question; 410003 out of time, 410002 out; an add-time prop gives the player its seconds more), propHQ (a prop of the player's
 * stock, given by the operator with StubServer.giveHqProps, on the question asked now, each prop once a
 * question and before answering: 1 add-time {propTime}, 2 reminder {propValue: the right answer's text},
 * 3 delete-wrong {propValue: a wrong option}; 410006 otherwise; getHQ carries the stock as props and
 * the question's props used as userProps), getHQOnlines (players still in), getHQWins (winners and their share of the prize),
 * /rest/activity/room/hq/new/{anchorId} (the room's revive entry). A player is in while every
 * answer so far was right; those in after the last question share the prize.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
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
        /** Each question's answers, by player. */
        final List<Map<Long, String>> answers = new ArrayList<>();
        /** Each question's props used, by player: PropValueInfo keyed by prop id ("1".."3"). */
        final List<Map<Long, JsonObject>> propsUsed = new ArrayList<>();
        /** Players shown the first question while it was asked (the others came late). */
        final Set<Long> askedFirst = new HashSet<>();
        /** The phase (2 * question + 1 for its result) last shown to each player. */
        final Map<Long, Integer> shown = new HashMap<>();
        long streamId;
        long quizStart;
        long endTime;

        Show(long id, long hostUid, long startTime, long prize) {
            this.id = id;
            this.hostUid = hostUid;
            this.startTime = startTime;
            this.prize = prize;
            for (int i = 0; i < QUESTIONS_PER_SHOW; i++) {
                answers.add(new LinkedHashMap<>());
                propsUsed.add(new HashMap<>());
            }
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
    /** Each player's props held: counts of add-time, reminder, delete-wrong (prop ids 1..3). */
    private final Map<Long, int[]> props = new HashMap<>();
    /** Seconds an add-time prop gives. */
    static final int ADD_TIME_SECONDS = 5;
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

    synchronized void giveProps(long uid, int propId, int count) {
        props.computeIfAbsent(uid, k -> new int[4])[propId] += count;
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
        if (session == null) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "invalid token");
        }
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
            case "/rest/activity/hq/rooms": {
                // StreamFeedList {list}: the rooms of the shows on air, as HQ rooms (newLiveRoomType 1).
                JsonArray list = new JsonArray();
                for (Show show : shows) {
                    if (onAir(show)) {
                        JsonObject feed = Views.streamFeed(state.liveOf(show.hostUid), state.user(show.hostUid));
                        feed.addProperty("newLiveRoomType", 1);
                        list.add(feed);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return StubServer.Reply.json(Controls.ok(data));
            }
            case "/hq/rules": {
                String html = "<html><body><p>Answer every question right to share the prize.</p></body></html>";
                return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            }
            default:
                return path.startsWith("/rest/contest/") || path.startsWith("/rest/activity/room/hq/new/")
                        ? contest(path, query, session, body) : null;
        }
    }

    /** Whether the show is on air: booked, not over, its start come and its host on air. */
    private boolean onAir(Show show) {
        return show.endTime == 0 && show.startTime <= System.currentTimeMillis() && state.liveOf(show.hostUid) != null;
    }

    /** Whether the booked show is not over yet: not ended, and its hour not past. */
    private static boolean notOver(Show show, long now) {
        return show.endTime == 0 && show.startTime + SHOW_LENGTH_MS > now;
    }

    /**
     * MeMeFloat2's payload (HQMeMeFloatView) while a show is booked or on air, else null: isLiving 1 while one
     * is on air (a tap opens its room, hqRoomUrl), else 0 (a tap opens h5Url, the rules page); floatType 2
     * shows it until tapped.
     */
    synchronized JsonObject floatEntry(String iconUrl) {
        Show told = null;
        for (Show show : shows) {
            if (notOver(show, System.currentTimeMillis()) && (told == null || onAir(show))) {
                told = show;
            }
        }
        if (told == null) {
            return null;
        }
        JsonObject payload = new JsonObject();
        payload.addProperty("iconUrl", iconUrl);
        payload.addProperty("floatType", 2);
        payload.addProperty("isLiving", onAir(told) ? 1 : 0);
        payload.addProperty("h5Url", "meme://open/url/" + baseUrl + "/hq/rules");
        payload.addProperty("hqRoomUrl", "/rest/activity/hq/rooms");
        return payload;
    }

    /** RewardData: the shows not yet over, soonest first. */
    private JsonObject schedule() {
        long now = System.currentTimeMillis();
        List<Show> coming = new ArrayList<>();
        for (Show show : shows) {
            if (notOver(show, now)) {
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
        long won = 0;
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
            row.addProperty("totalMoney", bonus);
            row.addProperty("bonus", bonus);
            row.addProperty("score", right);
            row.addProperty("displayTotal", CURRENCY + bonus);
            row.addProperty("currencySymbol", CURRENCY);
            rows.add(0, row);
            won += bonus;
        }
        int from = (int) Math.min(Math.max(StubServer.parseLong(query.get("startOffset")), 0), rows.size());
        long fetch = StubServer.parseLong(query.get("fetchCount"));
        int to = fetch > 0 ? (int) Math.min(rows.size(), from + fetch) : rows.size();
        JsonArray list = new JsonArray();
        for (JsonObject row : rows.subList(from, to)) {
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", CURRENCY + won);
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

    /** Questions a show asks: the first of the data file's. */
    static final int QUESTIONS_PER_SHOW = 3;
    /** The quiz questions: the data file hq_questions.json beside this class. */
    static final JsonArray QUESTIONS;

    static {
        try (Reader in = new InputStreamReader(HqQuiz.class.getResourceAsStream("hq_questions.json"), StandardCharsets.UTF_8)) {
            QUESTIONS = new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("questions");
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("server/hq_questions.json is not on the class path", e);
        }
    }

    // ---- the quiz ----

    private long questionMs = 10_000;
    private long resultMs = 5_000;

    synchronized void pace(long questionMs, long resultMs) {
        this.questionMs = questionMs;
        this.resultMs = resultMs;
    }

    /** The host's show running or next: booked, not over, its start come and its host on air; or null. */
    private Show running(long hostUid) {
        long now = System.currentTimeMillis();
        for (Show show : shows) {
            if (show.hostUid == hostUid && onAir(show)) {
                if (show.streamId == 0) {
                    show.streamId = state.liveOf(hostUid).streamId;
                    show.quizStart = Math.max(now, show.startTime);
                }
                return show;
            }
        }
        return null;
    }

    /** The show's last ended for the host, or null. */
    private Show lastEnded(long hostUid) {
        Show last = null;
        for (Show show : shows) {
            if (show.hostUid == hostUid && show.endTime != 0) {
                last = show;
            }
        }
        return last;
    }

    /** The question (0-based) the show is at, QUESTIONS_PER_SHOW once over; ends the show when its time is past. */
    private int seqOf(Show show, long now) {
        int seq = (int) ((now - show.quizStart) / (questionMs + resultMs));
        if (seq >= QUESTIONS_PER_SHOW && show.endTime == 0) {
            finish(show, show.quizStart + QUESTIONS_PER_SHOW * (questionMs + resultMs));
        }
        return Math.min(seq, QUESTIONS_PER_SHOW);
    }

    private boolean asking(Show show, long now) {
        return (now - show.quizStart) % (questionMs + resultMs) < questionMs;
    }

    private static String right(int seq) {
        return QUESTIONS.get(seq).getAsJsonObject().get("right").getAsString();
    }

    /** Whether the player answered every question before {@code seq} right. */
    private static boolean inBefore(Show show, long uid, int seq) {
        for (int i = 0; i < seq; i++) {
            if (!right(i).equals(show.answers.get(i).get(uid))) {
                return false;
            }
        }
        return true;
    }

    /** Players in after the first {@code seq} questions (those who answered the first). */
    private List<Long> alive(Show show, int seq) {
        List<Long> in = new ArrayList<>();
        for (long uid : show.answers.get(0).keySet()) {
            if (inBefore(show, uid, seq)) {
                in.add(uid);
            }
        }
        return in;
    }

    private void finish(Show show, long endTime) {
        show.endTime = endTime;
        for (Map<Long, String> answers : show.answers) {
            for (long uid : answers.keySet()) {
                show.rightCounts.putIfAbsent(uid, 0);
            }
        }
        for (long uid : show.rightCounts.keySet()) {
            int right = 0;
            for (int i = 0; i < QUESTIONS_PER_SHOW; i++) {
                if (right(i).equals(show.answers.get(i).get(uid))) {
                    right++;
                }
            }
            show.rightCounts.put(uid, right);
        }
        show.winners.addAll(alive(show, QUESTIONS_PER_SHOW));
        for (long winner : show.winners) {
            state.user(winner).hqPrize += show.prize / show.winners.size();
        }
    }

    /** HQData for the player at this moment of the host's show; the reply's errorCode set as it goes with it. */
    private JsonObject hqData(long hostUid, long uid, boolean roomsFirst, JsonObject reply) {
        long now = System.currentTimeMillis();
        Show show = running(hostUid);
        JsonObject data = new JsonObject();
        data.addProperty("hqSum", QUESTIONS_PER_SHOW);
        data.addProperty("defShowTime", questionMs / 1000);
        data.addProperty("preShowTime", questionMs / 1000);
        if (show == null || seqOf(show, now) >= QUESTIONS_PER_SHOW) {
            Show ended = show != null ? show : lastEnded(hostUid);
            if (ended == null) {
                data.addProperty("hqStatus", 0);
                return data;
            }
            data.addProperty("hqStatus", 3);
            data.addProperty("hqSeq", QUESTIONS_PER_SHOW);
            boolean won = ended.winners.contains(uid);
            data.addProperty("isAlives", won);
            data.addProperty("alivesNum", ended.winners.size());
            data.addProperty("userMoney", CURRENCY + (won ? ended.prize / ended.winners.size() : 0));
            return data;
        }
        int seq = seqOf(show, now);
        boolean asking = asking(show, now);
        JsonObject question = QUESTIONS.get(seq).getAsJsonObject();
        JsonObject content = new JsonObject();
        content.addProperty("question", question.get("question").getAsString());
        content.add("answers", question.get("answers"));
        String answer = show.answers.get(seq).get(uid);
        long into = (now - show.quizStart) % (questionMs + resultMs);
        data.addProperty("hqId", show.id + "-" + seq);
        data.addProperty("hqSeq", seq + 1);
        data.add("hqContent", content);
        // 410001 a player not shown the first question while it was asked (late), 410002 one out before
        // this question (both only watch); 410008 this question or result was shown to the player (in
        // an earlier poll of the same room) already.
        if (asking && seq == 0) {
            show.askedFirst.add(uid);
        }
        boolean late = !show.askedFirst.contains(uid);
        boolean out = seq > 0 && !inBefore(show, uid, seq);
        int phase = 2 * seq + (asking ? 0 : 1);
        Integer before = show.shown.put(uid, phase);
        reply.addProperty("errorCode", !roomsFirst && before != null && before == phase ? 410008 : late ? 410001 : out ? 410002 : 0);
        int rightSoFar = 0;
        while (rightSoFar < (asking ? seq : seq + 1) && right(rightSoFar).equals(show.answers.get(rightSoFar).get(uid))) {
            rightSoFar++;
        }
        data.addProperty("userHqSeq", rightSoFar);
        data.addProperty("showTime", Math.max(1, ((asking ? questionMs : questionMs + resultMs) - into) / 1000));
        if (answer != null) {
            data.addProperty("userAnswer", answer);
        }
        boolean inNow = (seq == 0 || inBefore(show, uid, seq)) && (asking || right(seq).equals(answer));
        data.addProperty("isAlives", inNow);
        data.addProperty("alivesNum", seq == 0 && asking ? show.answers.get(0).size() : alive(show, asking ? seq : seq + 1).size());
        if (asking) {
            data.addProperty("hqStatus", 1);
            int[] held = props.getOrDefault(uid, new int[4]);
            JsonObject counts = new JsonObject();
            for (int id = 1; id <= 3; id++) {
                counts.addProperty(String.valueOf(id), held[id]);
            }
            data.add("props", counts);
            JsonObject used = show.propsUsed.get(seq).get(uid);
            if (used != null) {
                data.add("userProps", used);
            }
        } else {
            data.addProperty("hqStatus", 2);
            data.addProperty("rightAnswer", right(seq));
            JsonObject counts = new JsonObject();
            for (String option : new String[]{"A", "B", "C"}) {
                int count = 0;
                for (String chosen : show.answers.get(seq).values()) {
                    if (option.equals(chosen)) {
                        count++;
                    }
                }
                counts.addProperty(option, count);
            }
            data.add("hqResult", counts);
            data.addProperty("useHqResult", inNow ? 1 : answer != null || late || out ? 0 : 2);
            // The player's share of the prize should the players in now all stay in.
            int in = alive(show, seq + 1).size();
            data.addProperty("userMoney", CURRENCY + (inNow && in > 0 ? show.prize / in : 0));
            State.User user = state.user(uid);
            JsonObject player = new JsonObject();
            player.addProperty("nick", user.nickName);
            player.addProperty("portrait", user.portraitUrl);
            data.add("user", player);
        }
        return data;
    }

    /** An answer to the question hqId ("show-seq"): 0, or 410003 when not asking it now, 410002 when out. */
    private int submit(long uid, String hqId, String answer) {
        String[] parts = hqId == null ? new String[0] : hqId.split("-");
        if (parts.length != 2) {
            return 410003;
        }
        long showId = StubServer.parseLong(parts[0]);
        int seq = (int) StubServer.parseLong(parts[1]);
        long now = System.currentTimeMillis();
        for (Show show : shows) {
            if (show.id == showId && show.endTime == 0 && show.quizStart > 0) {
                JsonObject used = show.propsUsed.get(seq).get(uid);
                long extra = used != null && used.has("1") ? ADD_TIME_SECONDS * 1000L : 0;
                if (seqOf(show, now) != seq || (now - show.quizStart) % (questionMs + resultMs) >= questionMs + extra) {
                    return 410003;
                }
                if (seq > 0 && !inBefore(show, uid, seq)) {
                    return 410002;
                }
                show.answers.get(seq).putIfAbsent(uid, answer);
                return 0;
            }
        }
        return 410003;
    }

    /**
     * A prop (1 add-time, 2 reminder, 3 delete-wrong) used on the question hqId: one taken from the player's
     * stock, its PropValueInfo; null (410006) when not asking it now, the player is out or answered, holds
     * none, or used this prop on it already.
     */
    private JsonObject useProp(long uid, String hqId, int propId) {
        String[] parts = hqId == null ? new String[0] : hqId.split("-");
        int[] held = props.get(uid);
        if (parts.length != 2 || propId < 1 || propId > 3 || held == null || held[propId] <= 0) {
            return null;
        }
        long showId = StubServer.parseLong(parts[0]);
        int seq = (int) StubServer.parseLong(parts[1]);
        long now = System.currentTimeMillis();
        for (Show show : shows) {
            if (show.id == showId && show.endTime == 0 && show.quizStart > 0) {
                if (seqOf(show, now) != seq || !asking(show, now) || (seq > 0 && !inBefore(show, uid, seq))
                        || show.answers.get(seq).containsKey(uid)) {
                    return null;
                }
                JsonObject used = show.propsUsed.get(seq).computeIfAbsent(uid, k -> new JsonObject());
                if (used.has(String.valueOf(propId))) {
                    return null;
                }
                JsonObject question = QUESTIONS.get(seq).getAsJsonObject();
                String right = right(seq);
                JsonObject value = new JsonObject();
                if (propId == 1) {
                    value.addProperty("propTime", ADD_TIME_SECONDS);
                } else if (propId == 2) {
                    // The reminder names the right answer.
                    value.addProperty("propValue", question.getAsJsonObject("answers").get(right).getAsString());
                } else {
                    // Delete-wrong names a wrong option of the question.
                    for (String option : question.getAsJsonObject("answers").keySet()) {
                        if (!option.equals(right)) {
                            value.addProperty("propValue", option);
                            break;
                        }
                    }
                }
                held[propId]--;
                used.add(String.valueOf(propId), value);
                return value;
            }
        }
        return null;
    }

    private StubServer.Reply contest(String path, Map<String, String> query, State.Session session, String body) {
        long now = System.currentTimeMillis();
        switch (path) {
            case "/rest/contest/getHQAddr": {
                JsonObject data = new JsonObject();
                data.addProperty("addr", baseUrl);
                data.addProperty("cTimeout", 30_000);
                data.addProperty("cInteTime", 1000);
                return StubServer.Reply.json(Controls.ok(data));
            }
            case "/rest/contest/getHQ": {
                long uid = session != null ? session.uid : StubServer.parseLong(query.get("uid"));
                JsonObject reply = Controls.ok(null);
                reply.add("data", hqData(StubServer.parseLong(query.get("anchorId")), uid,
                        StubServer.parseLong(query.get("times")) == 0, reply));
                return StubServer.Reply.json(reply);
            }
            case "/rest/contest/submitHQ": {
                JsonObject request = StubServer.parseObject(body);
                long uid = session != null ? session.uid : StubServer.parseLong(StubServer.string(request, "uid"));
                int code = submit(uid, StubServer.string(request, "hqId"), StubServer.string(request, "answer"));
                JsonObject json = new JsonObject();
                json.addProperty("errorCode", code);
                json.addProperty("message", code == 0 ? "" : "answer refused");
                json.addProperty("totalHQ", QUESTIONS_PER_SHOW);
                return StubServer.Reply.json(json);
            }
            case "/rest/contest/propHQ": {
                JsonObject request = StubServer.parseObject(body);
                long uid = session != null ? session.uid : StubServer.parseLong(StubServer.string(request, "uid"));
                JsonObject value = useProp(uid, StubServer.string(request, "hqId"), (int) StubServer.number(request, "propId"));
                JsonObject json = new JsonObject();
                json.addProperty("errorCode", value == null ? 410006 : 0);
                json.addProperty("message", value == null ? "prop refused" : "");
                if (value != null) {
                    json.add("data", value);
                }
                return StubServer.Reply.json(json);
            }
            case "/rest/contest/getHQOnlines": {
                long host = StubServer.parseLong(query.get("anchorId"));
                Show show = running(host);
                Show shown = show != null ? show : lastEnded(host);
                JsonObject data = new JsonObject();
                data.addProperty("hqSum", QUESTIONS_PER_SHOW);
                JsonArray users = new JsonArray();
                if (shown != null) {
                    int seq = shown.endTime != 0 ? QUESTIONS_PER_SHOW : seqOf(shown, now);
                    List<Long> in = shown.endTime != 0 ? shown.winners
                            : alive(shown, asking(shown, now) ? seq : Math.min(seq + 1, QUESTIONS_PER_SHOW));
                    for (long uid : in) {
                        State.User user = state.user(uid);
                        JsonObject row = new JsonObject();
                        row.addProperty("uid", uid);
                        row.addProperty("nick", user.nickName);
                        row.addProperty("portrait", user.portraitUrl);
                        row.addProperty("isFollow", session != null && state.user(session.uid).following.contains(uid));
                        users.add(row);
                    }
                    data.addProperty("hqSeq", Math.min(seq + 1, QUESTIONS_PER_SHOW));
                    data.addProperty("money", CURRENCY + shown.prize);
                    data.addProperty("aliveTotals", in.size());
                    data.addProperty("outotals", shown.answers.get(0).size() - in.size());
                    data.addProperty("isEnd", shown.endTime != 0);
                }
                data.add("users", users);
                return StubServer.Reply.json(Controls.ok(data));
            }
            case "/rest/contest/getHQWins": {
                Show ended = lastEnded(StubServer.parseLong(query.get("anchorId")));
                JsonArray list = new JsonArray();
                if (ended != null) {
                    for (long winner : ended.winners) {
                        State.User user = state.user(winner);
                        JsonObject row = new JsonObject();
                        row.addProperty("nick", user.nickName);
                        row.addProperty("portrait", user.portraitUrl);
                        row.addProperty("money", CURRENCY + ended.prize / ended.winners.size());
                        list.add(row);
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return StubServer.Reply.json(Controls.ok(data));
            }
            default:
                if (path.startsWith("/rest/activity/room/hq/new/")) {
                    // ReviveData: the room's revive entry, open while a show of this host is booked.
                    long host = StubServer.parseLong(path.substring("/rest/activity/room/hq/new/".length()));
                    boolean booked = false;
                    for (Show show : shows) {
                        booked |= show.hostUid == host && show.endTime == 0;
                    }
                    JsonObject data = new JsonObject();
                    data.addProperty("open", booked);
                    data.addProperty("target", "meme://open/foreshow");
                    data.addProperty("reviveUrl", "meme://open/foreshow");
                    data.addProperty("withDrawUrl", baseUrl + "/web/hq/" + (session == null ? 0 : session.uid));
                    return StubServer.Reply.json(Controls.ok(data));
                }
                return null;
        }
    }
}

/*
 * Part of the server stand-in (see StubServer): the ranks, counted from the gifts actually given and
 * the time actually cast. FPNN ticketRank (a host's contributors: UserCardList {cards with
 * contributions, accumulatedBeans}, category daily/weekly/monthly/total/period (30 days)/stream (the
 * host's last live)) and vdiamondRank (the same for gifts from the bag: accumulatedVDiamonds). CFG
 * /rest/rank/income[/daily|/weekly|/monthly] (hosts by tickets received), /rest/rank/vcurrency[...]
 * (users by coins spent on gifts) and /rest/rank//duration/currentWeek|lastWeek (hosts by time on
 * air): ResponseWrapper<RankUserResult> {list of RankUser {uid, nick, avatar, rank, score,
 * totalScore, live}, total, userInfo (the asker's place)}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Ranks implements Area {
    private static final long DAY_MS = 24 * 3600 * 1000L;
    /** Places a rank lists. */
    static final int RANK_SIZE = 100;

    private final State state;

    Ranks(State state) {
        this.state = state;
    }

    @Override
    public boolean servesFpnn(String name) {
        return name.equals("ticketRank") || name.equals("vdiamondRank");
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long host = StubServer.number(p, "uid") > 0 ? StubServer.number(p, "uid") : session.uid;
        String category = StubServer.string(p, "category");
        boolean free = name.equals("vdiamondRank");
        long since = free ? 0 : since(category == null ? "total" : category);
        State.Live last = "stream".equals(category) ? state.latestLiveOf(host) : null;
        Map<Long, Long> scores = new LinkedHashMap<>();
        long total = 0;
        for (State.Gift gift : state.gifts()) {
            if (gift.receiver == host && gift.time >= since && (!free || !gift.paid)
                    && (!"stream".equals(category) || (last != null && gift.streamId == last.streamId))) {
                scores.merge(gift.sender, gift.coins, Long::sum);
                total += gift.coins;
            }
        }
        List<Map.Entry<Long, Long>> ranked = sorted(scores);
        int offset = (int) Math.min(StubServer.number(p, "startOffset"), ranked.size());
        long fetch = StubServer.number(p, "fetchCount");
        int end = fetch > 0 ? (int) Math.min(ranked.size(), offset + fetch) : ranked.size();
        JsonArray cards = new JsonArray();
        for (Map.Entry<Long, Long> entry : ranked.subList(offset, end)) {
            JsonObject card = Views.userCard(state.user(entry.getKey()), state.liveOf(entry.getKey()));
            card.addProperty("contributions", entry.getValue());
            cards.add(card);
        }
        JsonObject json = new JsonObject();
        json.add("cards", cards);
        json.addProperty(free ? "accumulatedVDiamonds" : "accumulatedBeans", total);
        return UserGate.result(session, json);
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) {
        if (!method.equals("GET") || !path.startsWith("/rest/rank/")) {
            return null;
        }
        String[] parts = path.substring("/rest/rank/".length()).split("/");
        Map<Long, Long> scores = new LinkedHashMap<>();
        switch (parts[0]) {
            case "income":
            case "vcurrency": {
                boolean income = parts[0].equals("income");
                long since = since(parts.length > 1 ? parts[1] : "total");
                for (State.Gift gift : state.gifts()) {
                    if (gift.time >= since && (income || gift.paid)) {
                        scores.merge(income ? gift.receiver : gift.sender, gift.coins, Long::sum);
                    }
                }
                break;
            }
            case "duration": {
                if (parts.length < 2 || !(parts[1].equals("currentWeek") || parts[1].equals("lastWeek"))) {
                    return null;
                }
                long from = since("weekly");
                long to = Long.MAX_VALUE;
                if (parts[1].equals("lastWeek")) {
                    to = from;
                    from -= 7 * DAY_MS;
                }
                long now = System.currentTimeMillis();
                for (State.Live live : state.lives()) {
                    long start = Math.max(live.startTime, from);
                    long stop = Math.min(live.isAlive() ? now : live.endTime, to);
                    if (stop > start) {
                        // Seconds on air.
                        scores.merge(live.uid, (stop - start) / 1000, Long::sum);
                    }
                }
                break;
            }
            default:
                return null;
        }
        return StubServer.Reply.json(Controls.ok(rankResult(sorted(scores), session)));
    }

    /** RankUserResult: the first places, and the asker's own place (rank 0 when not ranked). */
    private JsonObject rankResult(List<Map.Entry<Long, Long>> ranked, State.Session session) {
        JsonArray list = new JsonArray();
        JsonObject mine = null;
        for (int i = 0; i < ranked.size(); i++) {
            JsonObject user = rankUser(ranked.get(i).getKey(), i + 1, ranked.get(i).getValue());
            if (i < RANK_SIZE) {
                list.add(user);
            }
            if (session != null && ranked.get(i).getKey() == session.uid) {
                mine = user;
            }
        }
        if (mine == null && session != null) {
            mine = rankUser(session.uid, 0, 0);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("total", ranked.size());
        if (mine != null) {
            data.add("userInfo", mine);
        }
        return data;
    }

    private JsonObject rankUser(long uid, int rank, long score) {
        State.User user = state.user(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("nick", user.nickName);
        json.addProperty("avatar", user.portraitUrl);
        json.addProperty("gender", user.gender);
        json.addProperty("level", Views.level(user));
        json.addProperty("rank", rank);
        json.addProperty("score", score);
        json.addProperty("totalScore", score);
        json.addProperty("live", state.liveOf(uid) != null);
        return json;
    }

    /** Highest score first. */
    private static List<Map.Entry<Long, Long>> sorted(Map<Long, Long> scores) {
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(scores.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        return ranked;
    }

    /** Where a period starts (ms): today, this week (from Monday), this month, the last 30 days, or ever. */
    static long since(String period) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        switch (period) {
            case "daily":
                return calendar.getTimeInMillis();
            case "weekly":
                calendar.setFirstDayOfWeek(Calendar.MONDAY);
                calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
                if (calendar.getTimeInMillis() > System.currentTimeMillis()) {
                    calendar.add(Calendar.DAY_OF_MONTH, -7);
                }
                return calendar.getTimeInMillis();
            case "monthly":
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                return calendar.getTimeInMillis();
            case "period":
                return System.currentTimeMillis() - 30 * DAY_MS;
            default:
                return 0;
        }
    }
}

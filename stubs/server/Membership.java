/*
 * Part of the server stand-in (see StubServer): VIP/SVIP membership and nobility, for the user gate
 * and the config REST service.
 *
 * VIP: getVipList answers VipInfoResp {vipList, svipList: [{id, price, text}]} (the packages below);
 * buyVip {vipType} (a package id) takes the price in coins and extends that membership by its days
 * from its end, or from now when it has run out (CodeFpnnResponse {code 0}; a short balance is
 * refused with 100004); getVipState answers RefundResponse {firstRefund, dailyRefund, userRole}: an
 * SVIP purchase gives a tenth of its price back at once, and an SVIP member gets dailyRefund coins
 * back on the first getVipState of each day. getUserInfo carries the membership (userRole 1 VIP,
 * 2 SVIP, 3 both; remain days, begin and end times in seconds: Views.userInfo).
 *
 * Nobility: CFG GET /rest/activities/nobleRight/list answers {data: NobleConfigResponse {nobleConfig:
 * the levels [{id, nobleLevel, nobleName, upAmount, keepAmount, nobleRights}], nobleItem: the rights
 * [{id, rightName, rightDesc, rightType, icon {lowLight, highLight}}]}}. The points are the coins the
 * user spent (every movement out of the balance) this month; getNobleInfo answers NobleRankInfo:
 * curNobleRank is the highest level whose upAmount this month's points reach, or whose keepAmount
 * they reach while last month's points reached its upAmount; displayNobleRank the next level to
 * reach (the top level once there) and displayPointsGap the points missing for it.
 * setNobleInvisible {invisible} is for levels 3 and up (code 1 below), and getUserInfo's invisible
 * follows it; getUserInfo's noble is curNobleRank.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class Membership implements Area {
    private static final List<String> CALLS = Arrays.asList("getVipList", "getVipState", "buyVip",
            "getNobleInfo", "setNobleInvisible");
    static final long DAY_SECONDS = 24 * 60 * 60;
    /** Noble levels from which a user may hide in rooms (NobilityDetailActivity shows privacy from 3). */
    static final int INVISIBLE_FROM_LEVEL = 3;

    /** id, svip (1) or vip (0), price in coins, days, name. */
    private static final Object[][] PACKAGES = {
            {1, 0, 3000, 30, "VIP (1 month)"},
            {2, 0, 8000, 90, "VIP (3 months)"},
            {11, 1, 30000, 30, "SVIP (1 month)"},
            {12, 1, 80000, 90, "SVIP (3 months)"},
    };

    /** nobleLevel, name, upAmount, keepAmount, rights. */
    private static final Object[][] LEVELS = {
            {1, "Knight", 10000L, 5000L, new int[]{1, 2}},
            {2, "Baron", 50000L, 25000L, new int[]{1, 2, 3}},
            {3, "Viscount", 100000L, 50000L, new int[]{1, 2, 3, 4}},
            {4, "Earl", 300000L, 150000L, new int[]{1, 2, 3, 4, 5}},
            {5, "Marquis", 600000L, 300000L, new int[]{1, 2, 3, 4, 5, 6}},
            {6, "Duke", 1000000L, 500000L, new int[]{1, 2, 3, 4, 5, 6, 7}},
            {7, "King", 3000000L, 1500000L, new int[]{1, 2, 3, 4, 5, 6, 7, 8}},
    };
    private static final String[][] RIGHTS = {
            {"Noble medal", "A medal beside the name"},
            {"Entry effect", "Rooms announce the entry"},
            {"Noble gifts", "Gifts only nobles may send"},
            {"Invisible", "Watch rooms unseen"},
            {"Noble bullets", "Bullet comments in the noble style"},
            {"Name colour", "A coloured name in the chat"},
            {"Kick protection", "Hosts' agents cannot kick"},
            {"Personal service", "A customer service line of one's own"},
    };

    private final State state;
    private final String baseUrl;

    Membership(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    @Override
    public boolean servesFpnn(String name) {
        return CALLS.contains(name);
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        switch (name) {
            case "getVipList": {
                JsonArray vip = new JsonArray();
                JsonArray svip = new JsonArray();
                for (Object[] pack : PACKAGES) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", (int) pack[0]);
                    json.addProperty("price", (int) pack[2]);
                    json.addProperty("text", (String) pack[4]);
                    ((int) pack[1] == 1 ? svip : vip).add(json);
                }
                JsonObject json = new JsonObject();
                json.add("vipList", vip);
                json.add("svipList", svip);
                return UserGate.result(session, json);
            }
            case "buyVip":
                buy(me, (int) StubServer.number(p, "vipType"));
                return UserGate.code(session, 0, null);
            case "getVipState": {
                State.User user = state.user(me);
                long daily = 0;
                long first = 0;
                synchronized (state) {
                    if (user.svipEnd > now()) {
                        daily = user.svipDaily;
                        first = user.svipFirstRefund;
                        long today = LocalDate.now(ZoneId.systemDefault()).toEpochDay();
                        if (user.svipRefundDay != today && daily > 0) {
                            user.svipRefundDay = today;
                            state.move(me, daily, "svip daily refund");
                        }
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("firstRefund", first);
                json.addProperty("dailyRefund", daily);
                json.addProperty("userRole", Views.userRole(user));
                return UserGate.result(session, json);
            }
            case "getNobleInfo":
                return UserGate.result(session, nobleInfo(me));
            default: { // setNobleInvisible
                if (nobleRank(state, me) < INVISIBLE_FROM_LEVEL) {
                    return UserGate.code(session, 1, null);
                }
                state.user(me).invisible = StubServer.number(p, "invisible") == 1 ? 1 : 0;
                return UserGate.code(session, 0, null);
            }
        }
    }

    private void buy(long uid, int id) {
        Object[] pack = null;
        for (Object[] candidate : PACKAGES) {
            if ((int) candidate[0] == id) {
                pack = candidate;
            }
        }
        if (pack == null) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "no VIP package " + id);
        }
        boolean svip = (int) pack[1] == 1;
        int price = (int) pack[2];
        long days = (int) pack[3];
        synchronized (state) {
            State.User user = state.user(uid);
            state.move(uid, -price, svip ? "svip" : "vip");
            long now = now();
            if (svip) {
                if (user.svipEnd <= now) {
                    user.svipBegin = now;
                    user.svipEnd = now;
                }
                user.svipEnd += days * DAY_SECONDS;
                // A tenth back at once, and the rest of a tenth spread over the package's days.
                user.svipFirstRefund = price / 10;
                user.svipDaily = price / 10 / days;
                state.move(uid, user.svipFirstRefund, "svip refund");
            } else {
                if (user.vipEnd <= now) {
                    user.vipBegin = now;
                    user.vipEnd = now;
                }
                user.vipEnd += days * DAY_SECONDS;
            }
        }
    }

    // ---- nobility ----

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) {
        if (!method.equals("GET") || !path.equals("/rest/activities/nobleRight/list")) {
            return null;
        }
        JsonArray levels = new JsonArray();
        for (Object[] level : LEVELS) {
            JsonObject json = new JsonObject();
            json.addProperty("id", (int) level[0]);
            json.addProperty("nobleLevel", (int) level[0]);
            json.addProperty("nobleName", (String) level[1]);
            json.addProperty("upAmount", (long) level[2]);
            json.addProperty("keepAmount", (long) level[3]);
            JsonArray rights = new JsonArray();
            for (int right : (int[]) level[4]) {
                rights.add(right);
            }
            json.add("nobleRights", rights);
            levels.add(json);
        }
        JsonArray items = new JsonArray();
        for (int i = 0; i < RIGHTS.length; i++) {
            JsonObject icon = new JsonObject();
            icon.addProperty("lowLight", baseUrl + "/controls/art/noble-right-" + (i + 1) + "-low.png");
            icon.addProperty("highLight", baseUrl + "/controls/art/noble-right-" + (i + 1) + ".png");
            JsonObject json = new JsonObject();
            json.addProperty("id", i + 1);
            json.addProperty("rightName", RIGHTS[i][0]);
            json.addProperty("rightDesc", RIGHTS[i][1]);
            json.addProperty("rightType", i + 1);
            json.add("icon", icon);
            items.add(json);
        }
        JsonObject data = new JsonObject();
        data.add("nobleConfig", levels);
        data.add("nobleItem", items);
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return StubServer.Reply.json(json);
    }

    private JsonObject nobleInfo(long uid) {
        long points = spent(state, uid, YearMonth.now(ZoneId.systemDefault()));
        long last = spent(state, uid, YearMonth.now(ZoneId.systemDefault()).minusMonths(1));
        int rank = rank(points, last);
        int display = Math.min(rank + 1, LEVELS.length);
        Object[] target = LEVELS[display - 1];
        long gap = Math.max(0, (display > rank ? (long) target[2] : (long) target[3]) - points);
        JsonObject json = new JsonObject();
        json.addProperty("curNobleRank", rank);
        json.addProperty("displayNobleRank", display);
        json.addProperty("points", points);
        json.addProperty("pointsLastMonth", last);
        json.addProperty("displayPointsGap", gap);
        return json;
    }

    /** The user's noble level now (getNobleInfo's curNobleRank, getUserInfo's noble). */
    static int nobleRank(State state, long uid) {
        return rank(spent(state, uid, YearMonth.now(ZoneId.systemDefault())),
                spent(state, uid, YearMonth.now(ZoneId.systemDefault()).minusMonths(1)));
    }

    private static int rank(long points, long lastMonth) {
        int rank = 0;
        for (Object[] level : LEVELS) {
            if (points >= (long) level[2] || (lastMonth >= (long) level[2] && points >= (long) level[3])) {
                rank = (int) level[0];
            }
        }
        return rank;
    }

    /** Coins the user spent in the month: every movement out of the balance. */
    private static long spent(State state, long uid, YearMonth month) {
        long spent = 0;
        for (State.Movement movement : state.movements(uid)) {
            if (movement.amount < 0 && YearMonth.from(java.time.Instant.ofEpochSecond(movement.date)
                    .atZone(ZoneId.systemDefault())).equals(month)) {
                spent -= movement.amount;
            }
        }
        return spent;
    }

    private static long now() {
        return System.currentTimeMillis() / 1000;
    }
}

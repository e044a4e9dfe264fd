/*
 * Part of the server stand-in (see StubServer): guards (knights) of a user, and magic-guard tasks
 * (GuardManager, GuideDialog, GeneralUserInfoActivity, MagicGuardView). FPNN userGuard
 * (GuardQueryParams2 {guardDiamond, curGuardUid, guardedUid, streamId}) makes the caller the user's
 * guard for GUARD_DAYS: the bid is at least MIN_COINS and more than the current guard paid, and it
 * names the current guard (retCode 1 when another has taken over meanwhile, 2 when the bid is too
 * low); the coins go from the guard (they count as coins spent) to the guarded user's tickets, and a
 * host on air has its room told (106 action userGuard). getCurUserGuardedInfo answers the guard now
 * (GuardInfoResponse; guardUid 0 when none), getUserGuardedInfo every guard the user had, newest
 * first (GuardListResponse; guardStatus 1 marks the guard now), and getUserInfo's guardUid the guard
 * now. getGuardTaskList {performUid} answers the caller's magic-guard task with that host
 * (MagicGuardResponse): in each week (from Thursday 00:00 UTC) a task names the gifts to send the
 * host, the first level+1 paid gifts of the catalogue; sending them all in one week raises the
 * guardLevel by one. The gifts counted are those the state keeps (State.gifts). CFG GET
 * /rest/protector/resource?code=Protector answers ResourceResp {data {resourceInfo, zipResourceInfo
 * {version, url}}}: the guard's pictures (Dynamic, Enter; plain placeholders) in a zip at
 * /protector/Protector-1.zip.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Guards implements Area {
    /** GuideDialog.MIN_COIN: the least a guard costs. */
    static final long MIN_COINS = 1000;
    static final long GUARD_DAYS = 7;
    static final int RET_TAKEN_OVER = 1;
    static final int RET_BID_TOO_LOW = 2;
    static final long WEEK_SECONDS = 7 * 86400L;

    /** One guard of a user; times are Unix seconds. */
    static final class Guard {
        final long guardUid;
        final long coins;
        final long begin;
        long end;

        Guard(long guardUid, long coins, long begin, long end) {
            this.guardUid = guardUid;
            this.coins = coins;
            this.begin = begin;
            this.end = end;
        }
    }

    static final String RESOURCE_CODE = "Protector";
    static final long RESOURCE_VERSION = 1;
    /** The pictures of the guard's resource: code and file name in its zip. */
    private static final String[][] RESOURCES = {{"Dynamic", "guard_dynamic.png"}, {"Enter", "guard_enter.png"}};

    private final State state;
    private final RtmGateway rtm;
    private final String baseUrl;

    Guards(State state, RtmGateway rtm, String baseUrl) {
        this.state = state;
        this.rtm = rtm;
        this.baseUrl = baseUrl;
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        String zipPath = "/protector/" + RESOURCE_CODE + "-" + RESOURCE_VERSION + ".zip";
        if (method.equals("GET") && path.equals("/rest/protector/resource")) {
            JsonObject data = new JsonObject();
            if (RESOURCE_CODE.equals(query.get("code"))) {
                JsonArray infos = new JsonArray();
                for (int i = 0; i < RESOURCES.length; i++) {
                    JsonObject info = new JsonObject();
                    info.addProperty("id", i + 1);
                    info.addProperty("code", RESOURCES[i][0]);
                    info.addProperty("resourceName", RESOURCES[i][1]);
                    infos.add(info);
                }
                JsonObject zip = new JsonObject();
                zip.addProperty("version", RESOURCE_VERSION);
                zip.addProperty("url", baseUrl + zipPath);
                data.add("resourceInfo", infos);
                data.add("zipResourceInfo", zip);
            }
            return StubServer.Reply.json(Controls.ok(data));
        }
        if (method.equals("GET") && path.equals(zipPath)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipOutputStream zip = new ZipOutputStream(out)) {
                for (String[] resource : RESOURCES) {
                    zip.putNextEntry(new ZipEntry(resource[1]));
                    zip.write(Controls.placeholder(resource[1]));
                    zip.closeEntry();
                }
            }
            return StubServer.Reply.bytes("application/zip", out.toByteArray());
        }
        return null;
    }

    /** The user's guard now, or null. */
    static Guard current(State.User user) {
        synchronized (user.guards) {
            Guard last = user.guards.isEmpty() ? null : user.guards.get(user.guards.size() - 1);
            return last != null && last.end > System.currentTimeMillis() / 1000 ? last : null;
        }
    }

    @Override
    public boolean servesFpnn(String name) {
        switch (name) {
            case "userGuard":
            case "getCurUserGuardedInfo":
            case "getUserGuardedInfo":
            case "getGuardTaskList":
                return true;
            default:
                return false;
        }
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        switch (name) {
            case "userGuard": {
                JsonObject json = new JsonObject();
                json.addProperty("retCode", guard(session.uid, StubServer.number(p, "guardedUid"),
                        StubServer.number(p, "curGuardUid"), StubServer.number(p, "guardDiamond")));
                return UserGate.result(session, json);
            }
            case "getCurUserGuardedInfo": {
                State.User user = state.user(guardedUid(session, p));
                Guard guard = current(user);
                JsonObject json = guard == null ? new JsonObject() : guardJson(guard);
                if (guard == null) {
                    json.addProperty("guardUid", 0);
                }
                return UserGate.result(session, json);
            }
            case "getUserGuardedInfo": {
                State.User user = state.user(guardedUid(session, p));
                Guard now = current(user);
                JsonArray list = new JsonArray();
                synchronized (user.guards) {
                    for (Guard guard : user.guards) {
                        JsonObject item = guardJson(guard);
                        item.addProperty("guardStatus", guard == now ? 1 : 0);
                        list.add(item);
                    }
                }
                JsonArray newestFirst = new JsonArray();
                for (int i = list.size() - 1; i >= 0; i--) {
                    newestFirst.add(list.get(i));
                }
                JsonObject json = new JsonObject();
                json.add("list", newestFirst);
                return UserGate.result(session, json);
            }
            case "getGuardTaskList":
                return UserGate.result(session, task(session.uid, state.user(StubServer.number(p, "performUid")).uid));
            default:
                return null;
        }
    }

    private static long guardedUid(State.Session session, JsonObject p) {
        long uid = StubServer.number(p, "guardedUid");
        return uid > 0 ? uid : session.uid;
    }

    private JsonObject guardJson(Guard guard) {
        State.User guardian = state.user(guard.guardUid);
        JsonObject json = new JsonObject();
        json.addProperty("guardUid", guard.guardUid);
        json.addProperty("guardDiamond", guard.coins);
        json.addProperty("begintime", guard.begin);
        json.addProperty("endtime", guard.end);
        json.addProperty("nick", guardian.nickName);
        json.addProperty("portriat", guardian.portraitUrl);
        json.addProperty("invisible", guardian.invisible);
        return json;
    }

    private int guard(long me, long guardedUid, long curGuardUid, long coins) {
        State.User guarded = state.user(guardedUid);
        Guard before;
        synchronized (state) {
            before = current(guarded);
            if ((before == null ? 0 : before.guardUid) != curGuardUid) {
                return RET_TAKEN_OVER;
            }
            if (coins < MIN_COINS || (before != null && coins <= before.coins)) {
                return RET_BID_TOO_LOW;
            }
            state.move(me, -coins, "guard");
            state.user(me).spends += coins;
            guarded.tickets += coins;
            long now = System.currentTimeMillis() / 1000;
            synchronized (guarded.guards) {
                if (before != null) {
                    before.end = now;
                }
                guarded.guards.add(new Guard(me, coins, now, now + GUARD_DAYS * 86400));
            }
        }
        State.Live live = state.liveOf(guardedUid);
        if (live != null) {
            State.User guardian = state.user(me);
            JsonObject event = new JsonObject();
            event.addProperty("action", "userGuard");
            event.addProperty("liveId", live.streamId);
            event.addProperty("perform", guardedUid);
            event.addProperty("guardUid", me);
            event.addProperty("nick", guardian.nickName);
            event.addProperty("guardPortrait", guardian.portraitUrl);
            event.addProperty("guardDiamond", coins);
            event.addProperty("preGuardUid", before == null ? 0 : before.guardUid);
            event.addProperty("invisible", guardian.invisible);
            rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_ACTION, event.toString());
        }
        return 0;
    }

    /** The gifts a task for reaching this level asks for: the first {@code level} gifts of the catalogue priced in coins. */
    static List<Long> taskGifts(long level) {
        List<Long> ids = new ArrayList<>();
        for (Map.Entry<Long, Long> gift : State.GIFT_PRICES.entrySet()) {
            if (gift.getValue() > 0 && !State.WISH_GIFTS.contains(gift.getKey()) && ids.size() < level) {
                ids.add(gift.getKey());
            }
        }
        return ids;
    }

    /** MagicGuardResponse of the user's task with the host this week. */
    private JsonObject task(long me, long host) {
        long week = System.currentTimeMillis() / 1000 / WEEK_SECONDS;
        // The gifts sent to the host, by week; the weeks before this one each raise the level once.
        List<Set<Long>> weeks = new ArrayList<>();
        List<Long> weekNumbers = new ArrayList<>();
        for (State.Gift gift : state.gifts()) {
            if (gift.sender == me && gift.receiver == host) {
                long w = gift.time / 1000 / WEEK_SECONDS;
                if (weekNumbers.isEmpty() || weekNumbers.get(weekNumbers.size() - 1) != w) {
                    weekNumbers.add(w);
                    weeks.add(new HashSet<>());
                }
                weeks.get(weeks.size() - 1).add(gift.giftId);
            }
        }
        long level = 0;
        Set<Long> thisWeek = new HashSet<>();
        for (int i = 0; i < weeks.size(); i++) {
            if (weekNumbers.get(i) == week) {
                thisWeek = weeks.get(i);
            } else if (weeks.get(i).containsAll(taskGifts(level + 1))) {
                level++;
            }
        }
        List<Long> task = taskGifts(level + 1);
        boolean done = thisWeek.containsAll(task);
        JsonArray giftList = new JsonArray();
        for (long id : task) {
            JsonObject gift = new JsonObject();
            gift.addProperty("giftId", id);
            gift.addProperty("isDone", thisWeek.contains(id));
            giftList.add(gift);
        }
        JsonObject json = new JsonObject();
        json.addProperty("endtime", (week + 1) * WEEK_SECONDS);
        json.addProperty("guardLevel", done ? level + 1 : level);
        json.addProperty("taskStatus", done ? 1 : 0);
        json.add("giftList", giftList);
        return json;
    }
}

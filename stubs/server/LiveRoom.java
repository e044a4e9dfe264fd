/*
 * Part of the server stand-in (see StubServer): the live room's calls on the config REST service.
 * Gifts: the catalogue (the data file gifts.json: GiftConfig names its URL, GET /gifts/catalogue.json
 * serves {gifts} as GiftItem3.parse reads them, with a plain placeholder picture per gift at
 * /gifts/art/<id>.png as its message, panel and preview picture), its tabs (GiftResp), the region
 * defaults (GiftDefaultResp), the fan-club resources (ExclusiveListResponse) and the gift banner's ranks (GiftComResp). Room: the in-room
 * activity list (GetLiveRoomListEventResponse: the activities booked for the host, bookActivity; its
 * score the live's tickets) and the hour rank
 * (HoursRankConfig, HourRankItem, RankListResponse), counted from the gifts of the hour.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

final class LiveRoom implements Area {
    /** The "hopeful" hour rank (rid 1) counts hosts whose account is younger than this. */
    static final long NEW_HOST_AGE_S = 30L * 24 * 3600;
    /** Rank type (rid) of the hour rank of all hosts ("hot"), and of new hosts ("hopeful"). */
    static final int RID_HOT = 2;
    static final int RID_HOPEFUL = 1;
    /** Places the hour rank lists. */
    static final int HOUR_RANK_SIZE = 10;

    /** Agents (room managers) a host may name. */
    static final int MAX_AGENTS = 5;
    /** CodeFpnnResponse code of a bullet only nobles may send (LivePublicSentMessage shows the noble hint). */
    static final int CODE_NOBLES_ONLY = 100014;
    /** FPNN calls served here. */
    private static final Set<String> FPNN = new HashSet<>(Arrays.asList("getLiveStatus", "report", "agents",
            "addAgent", "removeAgent", "bannedList", "banUser", "unbanUser", "kickUserOutLiveRoom", "sendProp",
            "getGiftInBag", "sendGiftInBag", "freeGiftState"));

    private final State state;
    private final String baseUrl;
    /** The seasonal events an operator switched on, which the room lists too (set by StubServer). */
    SeasonalEvents events;
    /** Host uid to the agents the host named. */
    private final Map<Long, Set<Long>> agents = new HashMap<>();
    /** User uid to gift id to bag count (gifts won, held to be given). */
    private final Map<Long, Map<Long, Long>> bags = new HashMap<>();
    /** Reports: {reporter, accused, streamId, reason}. */
    private final List<long[]> reports = new ArrayList<>();
    /** Host uid to the activities booked in the host's room (each a LiveRoomActBean). */
    private final Map<Long, List<JsonObject>> activities = new HashMap<>();
    private long lastActivityId;

    private final RtmGateway rtm;

    LiveRoom(State state, String baseUrl, RtmGateway rtm) {
        this.state = state;
        this.baseUrl = baseUrl;
        this.rtm = rtm;
    }

    @Override
    public boolean servesFpnn(String name) {
        return FPNN.contains(name);
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        long streamId = StubServer.number(p, "streamId");
        switch (name) {
            case "getLiveStatus": {
                // GetVersionStatusResponse {status}: 1 while the live is on.
                JsonObject json = new JsonObject();
                json.addProperty("status", streamId > 0 && state.live(streamId).isAlive() ? 1 : 0);
                return UserGate.result(session, json);
            }
            case "report":
                synchronized (this) {
                    reports.add(new long[] {me, StubServer.number(p, "performerUid"), streamId,
                            StubServer.number(p, "reason")});
                }
                return UserGate.empty();
            case "agents": {
                long host = StubServer.number(p, "uid") > 0 ? StubServer.number(p, "uid") : me;
                JsonArray list = new JsonArray();
                for (long agent : agentsOf(host)) {
                    list.add(Views.userCard(state.user(agent), state.liveOf(agent)));
                }
                JsonObject json = new JsonObject();
                json.addProperty("maxAgents", MAX_AGENTS);
                json.add("list", list);
                return UserGate.result(session, json);
            }
            case "addAgent":
            case "removeAgent": {
                long agent = state.user(StubServer.number(p, "agentUid")).uid;
                synchronized (this) {
                    Set<Long> mine = agents.computeIfAbsent(me, k -> new LinkedHashSet<>());
                    if (name.equals("removeAgent")) {
                        mine.remove(agent);
                    } else if (agent != me && !mine.contains(agent)) {
                        if (mine.size() >= MAX_AGENTS) {
                            throw new State.Fault(State.ERROR_INVALID_PARAMS, "agents full");
                        }
                        mine.add(agent);
                    }
                }
                return UserGate.empty();
            }
            case "bannedList": {
                JsonArray list = new JsonArray();
                synchronized (state) {
                    for (long uid : state.live(streamId).banned) {
                        list.add(uid);
                    }
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                return UserGate.result(session, json);
            }
            case "banUser":
            case "unbanUser":
            case "kickUserOutLiveRoom": {
                State.Live live = state.live(streamId);
                long uid = state.user(StubServer.number(p, "uid")).uid;
                if (me != live.uid && !agentsOf(live.uid).contains(me)) {
                    throw new State.Fault(State.ERROR_KICKED_OUT, "only the host and the room's agents may");
                }
                if (uid == live.uid) {
                    throw new State.Fault(State.ERROR_INVALID_PARAMS, "not the host");
                }
                synchronized (state) {
                    if (name.equals("banUser")) {
                        live.banned.add(uid);
                    } else if (name.equals("unbanUser")) {
                        live.banned.remove(uid);
                    } else {
                        live.kicked.add(uid);
                        live.viewers.remove(uid);
                    }
                }
                // The room hears it as a control message (LiveActionMessage {action, uid, nick, liveId}).
                JsonObject event = new JsonObject();
                event.addProperty("action", name.equals("banUser") ? "banViewer"
                        : name.equals("unbanUser") ? "unbanViewer" : "kickOutUser");
                event.addProperty("uid", uid);
                event.addProperty("nick", state.user(uid).nickName);
                event.addProperty("liveId", live.streamId);
                rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_CONTROL, event.toString());
                return UserGate.empty();
            }
            case "sendProp": {
                // A bullet: refused to one banned in the live, charged the prop's price, pushed to the live's group.
                State.Live live = state.live(streamId);
                synchronized (state) {
                    if (live.banned.contains(me)) {
                        throw new State.Fault(State.ERROR_KICKED_OUT, "banned in this live");
                    }
                }
                JsonObject prop = prop((int) StubServer.number(p, "propId"));
                if (prop.has("noble") && prop.get("noble").getAsBoolean()) {
                    return UserGate.code(session, CODE_NOBLES_ONLY, null);
                }
                if (StubServer.string(p, "content") == null || StubServer.string(p, "content").trim().isEmpty()) {
                    throw new State.Fault(State.ERROR_INVALID_PARAMS, "empty bullet");
                }
                state.spend(me, prop.get("diamond").getAsLong());
                // Everyone in the live's group, the sender too, sees it (BarrageMessage, type 118).
                State.User sender = state.user(me);
                JsonObject bullet = new JsonObject();
                bullet.addProperty("liveId", live.streamId);
                bullet.addProperty("from", me);
                bullet.addProperty("nickname", sender.nickName);
                bullet.addProperty("portaitUrl", sender.portraitUrl);
                bullet.addProperty("level", Views.level(sender));
                bullet.addProperty("invisible", sender.invisible);
                bullet.addProperty("content", StubServer.string(p, "content"));
                bullet.addProperty("propId", prop.get("propid").getAsInt());
                bullet.addProperty("activeBadgeId", StubServer.number(p, "activeBadgeId"));
                rtm.pushGroupMessage(live.streamId, me, RtmGateway.TYPE_BULLET, bullet.toString());
                return UserGate.code(session, 0, null);
            }
            case "getGiftInBag": {
                // GiftInBagResp {list: [{giftId, isPart, count, endTime}]}: the gifts won, kept for a week.
                JsonArray list = new JsonArray();
                long endTime = System.currentTimeMillis() / 1000 + 7 * 24 * 3600;
                for (Map.Entry<Long, Long> entry : bagOf(me).entrySet()) {
                    JsonObject gift = new JsonObject();
                    gift.addProperty("giftId", entry.getKey());
                    gift.addProperty("isPart", 0);
                    gift.addProperty("count", entry.getValue());
                    gift.addProperty("endTime", endTime);
                    list.add(gift);
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                return UserGate.result(session, json);
            }
            case "sendGiftInBag": {
                long giftId = StubServer.number(p, "giftId");
                long number = Math.max(1, StubServer.number(p, "number"));
                synchronized (this) {
                    Map<Long, Long> bag = bags.computeIfAbsent(me, k -> new LinkedHashMap<>());
                    long held = bag.getOrDefault(giftId, 0L);
                    if (held < number) {
                        throw new State.Fault(State.ERROR_INVALID_PARAMS, "not in the bag");
                    }
                    state.sendBagGift(me, streamId, giftId, number);
                    if (held == number) {
                        bag.remove(giftId);
                    } else {
                        bag.put(giftId, held - number);
                    }
                }
                return UserGate.empty();
            }
            case "freeGiftState": {
                // FreeGiftRecord: the free gift's sends today, and when the last was (seconds).
                long giftId = StubServer.number(p, "giftId");
                long dayStart = hourStart(0) - Calendar.getInstance().get(Calendar.HOUR_OF_DAY) * 3600_000L;
                int count = 0;
                long last = 0;
                for (State.Gift gift : state.gifts()) {
                    if (gift.sender == me && gift.giftId == giftId && gift.time >= dayStart) {
                        count += gift.count;
                        last = gift.time / 1000;
                    }
                }
                JsonObject json = new JsonObject();
                json.addProperty("giftId", giftId);
                json.addProperty("count", count);
                json.addProperty("lastSendTime", last);
                json.addProperty("updateTime", last);
                return UserGate.result(session, json);
            }
            default:
                return StubServer.Reply.unsupported("service/" + name);
        }
    }

    private synchronized Set<Long> agentsOf(long host) {
        return new LinkedHashSet<>(agents.getOrDefault(host, Collections.<Long>emptySet()));
    }

    private synchronized Map<Long, Long> bagOf(long uid) {
        return new LinkedHashMap<>(bags.getOrDefault(uid, Collections.<Long, Long>emptyMap()));
    }

    /** Puts won gifts in a user's bag (the wheel's and the share award's prizes). */
    synchronized void addToBag(long uid, long giftId, long count) {
        if (!State.GIFT_PRICES.containsKey(giftId)) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "no gift " + giftId);
        }
        bags.computeIfAbsent(uid, k -> new LinkedHashMap<>()).merge(giftId, count, Long::sum);
    }

    synchronized List<long[]> reports() {
        return new ArrayList<>(reports);
    }

    private static JsonObject prop(int propId) {
        for (JsonElement prop : State.GIFTS.getAsJsonArray("props")) {
            if (prop.getAsJsonObject().get("propid").getAsInt() == propId) {
                return prop.getAsJsonObject();
            }
        }
        throw new State.Fault(State.ERROR_INVALID_PARAMS, "no prop " + propId);
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        switch (path) {
            case "/rest/gifts/config/claritys":
                return ok(giftConfig());
            case "/rest/gifts/config/tabs":
                return ok(giftTabs());
            case "/rest/gifts/config/defaultTabs":
                return ok(defaultTabs());
            case "/rest/gifts/config/bigfansenter": {
                // The fan-club entrance resources: the pictures of the gifts with a fan-club level.
                JsonArray list = new JsonArray();
                for (JsonElement gift : State.GIFTS.getAsJsonArray("gifts")) {
                    if (gift.getAsJsonObject().has("level")) {
                        list.add(art(gift.getAsJsonObject().get("id").getAsLong()));
                    }
                }
                JsonObject data = new JsonObject();
                data.add("list", list);
                return ok(data);
            }
            case "/rest/prop/info": {
                // BulletResponse.data {props: [{propid, diamond, limit}]}: the asked props ("1,2,3").
                JsonArray props = new JsonArray();
                String ids = query.get("propId");
                for (String id : ids == null ? new String[0] : ids.split(",")) {
                    JsonObject prop = prop((int) StubServer.parseLong(id)).deepCopy();
                    prop.remove("noble");
                    props.add(prop);
                }
                JsonObject data = new JsonObject();
                data.add("props", props);
                return ok(data);
            }
            case "/gifts/catalogue.json":
                return StubServer.Reply.json(catalogue());
            case "/rest/activity/hourConfig":
                return ok(hourConfig());
            case "/rest/activity/hourStatus":
                return ok(hourStatus(StubServer.parseLong(query.get("anchorId")), (int) StubServer.parseLong(query.get("rid"))));
            case "/rest/activity/hourRank":
                return ok(hourRank(StubServer.parseLong(query.get("anchorId")),
                        (int) StubServer.parseLong(query.get("lastHour")), (int) StubServer.parseLong(query.get("rid"))));
            default:
                break;
        }
        if (path.startsWith("/gifts/art/") && path.endsWith(".png")) {
            return StubServer.Reply.image("png", placeholder(StubServer.parseLong(
                    path.substring("/gifts/art/".length(), path.length() - ".png".length()))));
        }
        if (path.startsWith("/rest/giftcom/status/")) {
            return ok(giftComStatus(StubServer.parseLong(path.substring("/rest/giftcom/status/".length()))));
        }
        if (path.startsWith("/rest/live/f/")) {
            return ok(liveSummary(state.live(StubServer.parseLong(path.substring("/rest/live/f/".length())))));
        }
        if (path.startsWith("/rest/activity/room/list/")) {
            return ok(roomActivities(StubServer.parseLong(path.substring("/rest/activity/room/list/".length())),
                    StubServer.parseLong(query.get("streamId"))));
        }
        return null;
    }

    // ---- gifts ----

    /** GiftConfig.data: the catalogue's version, and its URL as the JSON text of a GiftUrl. */
    private JsonObject giftConfig() {
        JsonObject url = new JsonObject();
        url.addProperty("default", baseUrl + "/gifts/catalogue.json");
        JsonObject data = new JsonObject();
        data.addProperty("version", State.GIFTS.get("version").getAsLong());
        data.addProperty("url", url.toString());
        return data;
    }

    /** {gifts}: the data file's gifts, each with its message, panel and preview pictures (a panel gift is chosen once all are on disk). */
    private JsonObject catalogue() {
        JsonArray gifts = new JsonArray();
        for (JsonElement element : State.GIFTS.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject().deepCopy();
            String art = art(gift.get("id").getAsLong());
            gift.addProperty("msgUrl", art);
            gift.addProperty("showUrl", art);
            gift.addProperty("showPreviewUrl", art);
            gifts.add(gift);
        }
        JsonObject json = new JsonObject();
        json.add("gifts", gifts);
        return json;
    }

    private String art(long giftId) {
        return baseUrl + "/gifts/art/" + giftId + ".png";
    }

    /** GiftResp.data {id, mtime, tabs, preloadGifts}. */
    private JsonObject giftTabs() {
        JsonObject data = new JsonObject();
        data.addProperty("id", 1);
        data.addProperty("mtime", State.GIFTS.get("version").getAsLong());
        data.add("tabs", tabs());
        data.add("preloadGifts", new JsonArray());
        return data;
    }

    /** GiftResp.GiftInfo list: {id, mtime, tabTitles {lang: {title}}, gifts}. */
    private static JsonArray tabs() {
        JsonArray tabs = new JsonArray();
        for (JsonElement element : State.GIFTS.getAsJsonArray("tabs")) {
            JsonObject source = element.getAsJsonObject();
            JsonObject titles = new JsonObject();
            for (Map.Entry<String, JsonElement> title : source.getAsJsonObject("titles").entrySet()) {
                JsonObject giftTitle = new JsonObject();
                giftTitle.addProperty("title", title.getValue().getAsString());
                titles.add(title.getKey(), giftTitle);
            }
            JsonObject tab = new JsonObject();
            tab.addProperty("id", source.get("id").getAsInt());
            tab.addProperty("mtime", State.GIFTS.get("version").getAsLong());
            tab.add("tabTitles", titles);
            tab.add("gifts", source.getAsJsonArray("gifts").deepCopy());
            tabs.add(tab);
        }
        return tabs;
    }

    /** GiftDefaultResp.data: every region group gets the catalogue's tabs for all room types (0). */
    private JsonObject defaultTabs() {
        JsonObject data = new JsonObject();
        JsonObject regions = State.GIFTS.getAsJsonObject("regions");
        for (String group : regions.keySet()) {
            JsonObject regionData = new JsonObject();
            regionData.addProperty("roomType", 0);
            regionData.add("tabs", tabs());
            JsonArray list = new JsonArray();
            list.add(regionData);
            data.add(group, list);
        }
        data.add("regionCountry", regions.deepCopy());
        data.addProperty("mtime", State.GIFTS.get("version").getAsLong());
        return data;
    }

    /**
     * GiftComResp.data: for each gift the host has been given, the host's place among all hosts
     * by how many of it they got; challengeGift is the gift the host leads with.
     */
    private JsonObject giftComStatus(long hostUid) {
        Map<Long, Map<Long, Long>> countsByGift = new LinkedHashMap<>();
        for (State.Gift gift : state.gifts()) {
            countsByGift.computeIfAbsent(gift.giftId, id -> new HashMap<>()).merge(gift.receiver, gift.count, Long::sum);
        }
        JsonArray ranks = new JsonArray();
        long challengeGift = 0;
        int bestRank = Integer.MAX_VALUE;
        for (Map.Entry<Long, Map<Long, Long>> entry : countsByGift.entrySet()) {
            Long mine = entry.getValue().get(hostUid);
            if (mine == null) {
                continue;
            }
            int rank = 1;
            for (long other : entry.getValue().values()) {
                if (other > mine) {
                    rank++;
                }
            }
            JsonObject giftRank = new JsonObject();
            giftRank.addProperty("giftId", entry.getKey());
            giftRank.addProperty("rank", rank);
            ranks.add(giftRank);
            if (rank < bestRank) {
                bestRank = rank;
                challengeGift = entry.getKey();
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("challengeGift", challengeGift);
        data.addProperty("showPop", false);
        data.add("giftRank", ranks);
        return data;
    }

    /** A plain solid square, its colour from the gift id. */
    private static byte[] placeholder(long id) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((id * 0.17f) % 1f, 0.6f, 0.9f);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    // ---- the room ----

    /**
     * LiveStreamSummary: viewers and heat (all who watched), seconds on air, the live's tickets,
     * the watchers who follow the host, and whether it is on.
     */
    private JsonObject liveSummary(State.Live live) {
        State.User host = state.user(live.uid);
        long end = live.isAlive() ? System.currentTimeMillis() : live.endTime;
        int fans = 0;
        for (long viewer : live.allViewers) {
            if (host.fans.contains(viewer)) {
                fans++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("heartCount", 0);
        data.addProperty("viewerCount", live.allViewers.size());
        data.addProperty("heat", live.allViewers.size());
        data.addProperty("duration", (end - live.startTime) / 1000);
        data.addProperty("tickets", live.tickets);
        data.addProperty("newFans", fans);
        data.addProperty("alive", live.isAlive());
        return data;
    }

    /**
     * Books an activity in the host's room (the operator's job): where it shows (left, right, left2,
     * right2 or special), its code (GetLiveRoomListEventResponse.ActivityCode), its name and its
     * picture or page; returns its id.
     */
    synchronized long bookActivity(long hostUid, String position, String code, String name, String url) {
        state.user(hostUid);
        JsonObject activity = new JsonObject();
        activity.addProperty("actId", ++lastActivityId);
        activity.addProperty("code", code);
        activity.addProperty("position", position);
        activity.addProperty("name", name);
        activity.addProperty("url", url);
        activity.addProperty("targetType", "none");
        activities.computeIfAbsent(hostUid, uid -> new ArrayList<>()).add(activity);
        return lastActivityId;
    }

    /**
     * GetLiveRoomListEventResponse.data: the activities running in the host's room by position
     * (those booked for the host, after the live's red envelopes), and the room's heat score (the
     * tickets of the live).
     */
    private JsonObject roomActivities(long hostUid, long streamId) {
        State.Live live = streamId > 0 ? state.live(streamId) : state.liveOf(hostUid);
        // Every live has its red envelopes (RoomEvents): the room shows their entry on the right.
        JsonArray right = new JsonArray();
        if (live != null && live.isAlive()) {
            JsonObject envelopes = new JsonObject();
            envelopes.addProperty("actId", live.streamId);
            envelopes.addProperty("code", "RedEnvelopeV2");
            envelopes.addProperty("position", "right");
            envelopes.addProperty("name", "Red envelopes");
            envelopes.addProperty("targetType", "none");
            right.add(envelopes);
        }
        JsonObject data = new JsonObject();
        data.add("left", new JsonArray());
        data.add("right", right);
        data.add("left2", new JsonArray());
        data.add("right2", new JsonArray());
        data.add("specialList", new JsonArray());
        synchronized (this) {
            for (JsonObject activity : activities.getOrDefault(live == null ? hostUid : live.uid, Collections.emptyList())) {
                String position = activity.get("position").getAsString();
                data.getAsJsonArray("special".equals(position) ? "specialList" : position).add(activity.deepCopy());
            }
        }
        data.addProperty("score", live == null ? 0 : live.tickets);
        if (events != null) {
            events.addTo(data, live);
        }
        return data;
    }

    // ---- hour rank ----

    /** HoursRankConfig: the templates fill ${rank}, ${score} and ${diff} from hourStatus. */
    private static JsonObject hourConfig() {
        JsonObject rankInfo = new JsonObject();
        JsonObject hopeful = new JsonObject();
        hopeful.addProperty("name", "Rising stars");
        rankInfo.add(String.valueOf(RID_HOPEFUL), hopeful);
        JsonObject hot = new JsonObject();
        hot.addProperty("name", "Stars");
        rankInfo.add(String.valueOf(RID_HOT), hot);
        JsonObject data = new JsonObject();
        data.addProperty("open", true);
        data.addProperty("hourTitle", "This hour");
        data.addProperty("lastHourTitle", "Last hour");
        data.addProperty("rtmContent1", "No.${rank} this hour|${diff} tickets ahead of No.2");
        data.addProperty("rtmContent2", "No.${rank} this hour|${diff} tickets to move up");
        data.addProperty("rtmContent3", "${score} tickets this hour|${diff} tickets to enter the hour rank");
        data.add("rankInfo", rankInfo);
        return data;
    }

    /**
     * HourRankItem of the host in this hour's rank: type 1 when first (diff: the lead over the
     * second), 2 when ranked lower (diff: what the place above has more), 3 when not ranked
     * (diff: what the last place has more, or 1 while the rank has room).
     */
    private JsonObject hourStatus(long hostUid, int rid) {
        List<long[]> rank = hourRank(rid, hourStart(0));
        JsonObject data = new JsonObject();
        int place = placeOf(rank, hostUid);
        long score = scoreOf(rank, hostUid);
        int type;
        long diff;
        if (place == 1) {
            type = 1;
            diff = rank.size() > 1 ? score - rank.get(1)[1] : score;
        } else if (place > 1) {
            type = 2;
            diff = rank.get(place - 2)[1] - score + 1;
        } else {
            type = 3;
            diff = rank.size() < HOUR_RANK_SIZE ? 1 : rank.get(HOUR_RANK_SIZE - 1)[1] - score + 1;
        }
        data.addProperty("type", type);
        data.addProperty("rank", String.valueOf(place));
        data.addProperty("diff", String.valueOf(diff));
        data.addProperty("score", String.valueOf(score));
        data.addProperty("rid", rid);
        return data;
    }

    /** RankListResponse of the hour (lastHour 0) or the hour before (-1): the list, the host's own entry, seconds left. */
    private JsonObject hourRank(long hostUid, int lastHour, int rid) {
        long start = hourStart(lastHour < 0 ? -1 : 0);
        List<long[]> rank = hourRank(rid, start);
        JsonArray list = new JsonArray();
        for (int i = 0; i < rank.size() && i < HOUR_RANK_SIZE; i++) {
            list.add(rankUser(rank.get(i)[0], i + 1, rank.get(i)[1]));
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        if (hostUid > 0) {
            int place = placeOf(rank, hostUid);
            data.add("userInfo", rankUser(hostUid, place > HOUR_RANK_SIZE ? 0 : place, scoreOf(rank, hostUid)));
        }
        long now = System.currentTimeMillis();
        data.addProperty("countdown", lastHour < 0 ? 0 : (hourStart(0) + 3600_000L - now) / 1000);
        data.addProperty("currTime", now);
        return data;
    }

    /** RankUser {uid, nick, avatar, rank, score, totalScore, live}. */
    private JsonObject rankUser(long uid, int place, long score) {
        State.User user = state.user(uid);
        JsonObject json = new JsonObject();
        json.addProperty("uid", uid);
        json.addProperty("nick", user.nickName);
        json.addProperty("avatar", user.portraitUrl);
        json.addProperty("rank", place);
        json.addProperty("score", score);
        json.addProperty("totalScore", user.tickets);
        json.addProperty("live", state.liveOf(uid) != null);
        return json;
    }

    /** {uid, tickets} of the hosts given gifts in the hour from start, most first. */
    private List<long[]> hourRank(int rid, long start) {
        Map<Long, Long> tickets = new LinkedHashMap<>();
        long nowS = System.currentTimeMillis() / 1000;
        for (State.Gift gift : state.gifts()) {
            if (gift.time >= start && gift.time < start + 3600_000L && gift.coins > 0
                    && (rid != RID_HOPEFUL || nowS - state.user(gift.receiver).ctime < NEW_HOST_AGE_S)) {
                tickets.merge(gift.receiver, gift.coins, Long::sum);
            }
        }
        List<long[]> rank = new ArrayList<>();
        for (Map.Entry<Long, Long> entry : tickets.entrySet()) {
            rank.add(new long[] {entry.getKey(), entry.getValue()});
        }
        Collections.sort(rank, (a, b) -> Long.compare(b[1], a[1]));
        return rank;
    }

    private static int placeOf(List<long[]> rank, long uid) {
        for (int i = 0; i < rank.size(); i++) {
            if (rank.get(i)[0] == uid) {
                return i + 1;
            }
        }
        return 0;
    }

    private static long scoreOf(List<long[]> rank, long uid) {
        int place = placeOf(rank, uid);
        return place == 0 ? 0 : rank.get(place - 1)[1];
    }

    /** The start of this hour (0) or of the one before (-1), in milliseconds. */
    private static long hourStart(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.HOUR_OF_DAY, offset);
        return calendar.getTimeInMillis();
    }

    /** JavaBaseResponse {errorCode 0, message, data}. */
    static StubServer.Reply ok(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return StubServer.Reply.json(json);
    }
}

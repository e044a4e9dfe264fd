/*
 * Part of the server stand-in (see StubServer): the lists of the Live tab, made from the lives on air,
 * the guest seats of their rooms and the places users are at. CFG GET /hot/rank/blend/index (HotFeedBean:
 * a "columns" row of the lives on air, most watched first, two cards a row, and a "regionRecommend" row of the lives
 * of the asker's region, whose "more" opens meme://open/hotrank/?region=<region>; radio is true while a
 * radio room is on air), /rest/liverank/hot/f[?region=] (StreamFeedList2, paged by offset and fetch),
 * /hot/rank/blend/radio (ListResponseWrapper of the radio rooms on air), /hot/rank/blend/multi/chat
 * (StreamFeedList2 of the group chat rooms on air, each with its seated guests as guestList), and the
 * nearby calls: /hot/rank/nearby/index (NearbyResponse {userList, liveList, rKey}), /user
 * (NearbyUserPage {list, total, rKey}, filtered by gender and age), /live (ListResponseWrapper of
 * NearbyLive), POST /call (CallRequest {rCall, callMsg}: 0 and a greeting the app sends through the
 * IM, 1 once the user was greeted), /callback (the greeted user's answer, told), /clear (the user's place is
 * dropped, and the user is in no one's list until asking one with clear=0). A user's place is the X-MeMe-Latitude
 * and X-MeMe-Longitude the app sends with each CFG call (StubServer.serve hands them to heard);
 * distances are from the asker's place, nearest first.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

final class HomeLists implements Area {
    /** Nearby users given in one page. */
    static final int NEARBY_PAGE = 20;
    private static final double EARTH_RADIUS_M = 6_371_000;

    private final State state;
    private final GroupChat groupChat;
    /** Where each user last was: {latitude, longitude, Unix seconds when heard}. */
    private final Map<Long, double[]> places = new HashMap<>();
    /**
     * Users who cleared their place: in no one's nearby list until they ask with clear=0 (the place
     * their calls name still measures their own list).
     */
    private final Set<Long> hidden = new HashSet<>();
    /** Who greeted whom (POST /hot/rank/nearby/call): greeter -> greeted. */
    private final Map<Long, Set<Long>> greeted = new HashMap<>();

    HomeLists(State state, GroupChat groupChat) {
        this.state = state;
        this.groupChat = groupChat;
    }

    /** The place a signed-in user's CFG call names (0/0: the app has no fix yet, and says nothing). */
    synchronized void heard(State.Session session, String latitude, String longitude) {
        if (session == null || latitude == null || longitude == null) {
            return;
        }
        try {
            double lat = Double.parseDouble(latitude);
            double lng = Double.parseDouble(longitude);
            if (lat != 0 || lng != 0) {
                places.put(session.uid, new double[]{lat, lng, System.currentTimeMillis() / 1000});
            }
        } catch (NumberFormatException e) {
            // no place
        }
    }

    @Override
    public synchronized StubServer.Reply rest(String method, String path, Map<String, String> query,
                                              State.Session session, String body) throws Exception {
        switch (path) {
            case "/hot/rank/blend/index":
                return StubServer.Reply.json(ok(hot(session)));
            case "/rest/liverank/hot/f":
                return StubServer.Reply.json(ok(hotList(query)));
            case "/hot/rank/blend/radio":
                return StubServer.Reply.json(ok(list(feeds(radioRooms()))));
            case "/hot/rank/blend/multi/chat":
                return StubServer.Reply.json(ok(list(chatRooms())));
            default:
                break;
        }
        if (!path.startsWith("/hot/rank/nearby/")) {
            return null;
        }
        if (session == null) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "no session");
        }
        long me = session.uid;
        switch (path) {
            case "/hot/rank/nearby/index": {
                shownOrNot(me, query);
                JsonObject users = nearbyUsers(me, query);
                JsonObject data = new JsonObject();
                data.add("userList", users.get("list"));
                data.add("liveList", nearbyLives(me, (int) StubServer.parseLong(query.get("top"))));
                data.add("rKey", users.get("rKey"));
                return StubServer.Reply.json(ok(data));
            }
            case "/hot/rank/nearby/user":
                shownOrNot(me, query);
                return StubServer.Reply.json(ok(nearbyUsers(me, query)));
            case "/hot/rank/nearby/live":
                return StubServer.Reply.json(ok(list(nearbyLives(me, (int) StubServer.parseLong(query.get("top"))))));
            case "/hot/rank/nearby/call":
                return StubServer.Reply.json(ok(call(me, StubServer.number(StubServer.parseObject(body), "uid"))));
            case "/hot/rank/nearby/callback":
                // SendMessageResult: the greeted user answered a greeting (the answer itself went through the IM).
                StubServer.parseObject(body);
                return StubServer.Reply.json(ok(new JsonObject()));
            case "/hot/rank/nearby/clear":
                hidden.add(me);
                places.remove(me);
                return StubServer.Reply.json(ok(new JsonObject()));
            default:
                return null;
        }
    }

    // ---- hot, region, radio and chat rooms ----

    /** HotFeedBean.data: the hot row, the asker's region row, and whether a radio room is on air. */
    private JsonObject hot(State.Session session) {
        JsonArray list = new JsonArray();
        JsonArray rooms = entries(state.livesOn(true));
        if (rooms.size() > 0) {
            JsonObject row = new JsonObject();
            row.addProperty("layoutType", "columns");
            // Cards per row (1, 2 or 3): the app's grid gives a card with no such count no width.
            row.addProperty("layout", 2);
            row.add("list", rooms);
            list.add(row);
        }
        String region = session == null ? "" : state.user(session.uid).country;
        JsonArray regional = entries(ofRegion(state.livesOn(true), region));
        if (regional.size() > 0) {
            JsonObject title = new JsonObject();
            title.addProperty("text", new Locale("", region).getDisplayCountry(Locale.ENGLISH));
            title.addProperty("moreText", "More");
            title.addProperty("moreSchema", "meme://open/hotrank/?region=" + region);
            title.addProperty("region", region);
            JsonObject row = new JsonObject();
            row.addProperty("layoutType", "regionRecommend");
            row.add("title", title);
            row.add("list", regional);
            list.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        data.addProperty("radio", !radioRooms().isEmpty());
        return data;
    }

    /** HotListItemSubList entries: the host's name and cover, the live as ext. */
    private JsonArray entries(List<State.Live> lives) {
        JsonArray rooms = new JsonArray();
        for (State.Live live : lives) {
            State.User host = state.user(live.uid);
            JsonObject room = new JsonObject();
            room.addProperty("type", "liveRoom");
            room.addProperty("coverUrl", host.portraitUrl);
            room.addProperty("name", host.nickName);
            room.add("ext", Views.streamFeed(live, host));
            rooms.add(room);
        }
        return rooms;
    }

    /** The lives whose hosts are of the region (all lives when no region is asked for). */
    private List<State.Live> ofRegion(List<State.Live> lives, String region) {
        List<State.Live> result = new ArrayList<>();
        for (State.Live live : lives) {
            if (region == null || (!region.isEmpty() && region.equals(state.user(live.uid).country))) {
                result.add(live);
            }
        }
        return result;
    }

    /** StreamFeedList2.data {total, list}: the lives on air (of the region, if one is asked), most watched first. */
    private JsonObject hotList(Map<String, String> query) {
        List<State.Live> lives = ofRegion(state.livesOn(true), query.get("region"));
        int offset = (int) Math.min(StubServer.parseLong(query.get("offset")), lives.size());
        long fetch = StubServer.parseLong(query.get("fetch"));
        int end = fetch > 0 ? (int) Math.min(lives.size(), offset + fetch) : lives.size();
        JsonObject data = list(feeds(lives.subList(offset, end)));
        data.addProperty("total", lives.size());
        return data;
    }

    private List<State.Live> radioRooms() {
        List<State.Live> result = new ArrayList<>();
        for (State.Live live : state.livesOn(true)) {
            if (live.roomType == Casting.ROOM_TYPE_RADIO) {
                result.add(live);
            }
        }
        return result;
    }

    /** The group chat rooms on air (room types 4 and 8), each with its seated guests. */
    private JsonArray chatRooms() {
        JsonArray list = new JsonArray();
        for (State.Live live : state.livesOn(true)) {
            if (live.roomType != 4 && live.roomType != 8) {
                continue;
            }
            JsonObject feed = Views.streamFeed(live, state.user(live.uid));
            JsonArray guests = new JsonArray();
            for (long uid : groupChat.guests(live.streamId)) {
                State.User user = state.user(uid);
                JsonObject guest = new JsonObject();
                guest.addProperty("uid", uid);
                guest.addProperty("nick", user.nickName);
                guest.addProperty("portrait", user.portraitUrl);
                guest.addProperty("gender", user.gender);
                guests.add(guest);
            }
            feed.add("guestList", guests);
            list.add(feed);
        }
        return list;
    }

    private JsonArray feeds(List<State.Live> lives) {
        JsonArray list = new JsonArray();
        for (State.Live live : lives) {
            list.add(Views.streamFeed(live, state.user(live.uid)));
        }
        return list;
    }

    // ---- nearby ----

    /** A nearby list or page asked with clear=0 shows the asker again; clear=1 keeps him hidden. */
    private void shownOrNot(long me, Map<String, String> query) {
        if ("0".equals(query.get("clear"))) {
            hidden.remove(me);
        }
    }

    /** Others whose place is known and shown, nearest to the asker first (an asker with no place: none). */
    private List<Long> nearby(long me) {
        double[] here = places.get(me);
        List<Long> result = new ArrayList<>();
        if (here == null) {
            return result;
        }
        for (long uid : places.keySet()) {
            if (uid != me && !hidden.contains(uid) && state.user(uid).invisible == 0) {
                result.add(uid);
            }
        }
        result.sort(Comparator.comparingDouble(uid -> meters(here, places.get(uid))));
        return result;
    }

    /** NearbyUserPage {list, total, rKey}: rKey is where the next page starts ("" after the last). */
    private JsonObject nearbyUsers(long me, Map<String, String> query) {
        long gender = query.containsKey("gender") ? StubServer.parseLong(query.get("gender")) : -1;
        long ageMin = query.containsKey("ageMin") ? StubServer.parseLong(query.get("ageMin")) : 0;
        long ageMax = query.containsKey("ageMax") ? StubServer.parseLong(query.get("ageMax")) : Long.MAX_VALUE;
        List<Long> users = new ArrayList<>();
        for (long uid : nearby(me)) {
            State.User user = state.user(uid);
            Integer age = age(user.birthday);
            if ((gender < 0 || user.gender == gender) && (age == null || (age >= ageMin && age <= ageMax))) {
                users.add(uid);
            }
        }
        String key = query.get("rKey");
        int from = key == null || key.isEmpty() ? 0 : (int) Math.min(StubServer.parseLong(key), users.size());
        int to = Math.min(users.size(), from + NEARBY_PAGE);
        Set<Long> mine = greeted.getOrDefault(me, Collections.emptySet());
        JsonArray list = new JsonArray();
        for (long uid : users.subList(from, to)) {
            State.User user = state.user(uid);
            double[] place = places.get(uid);
            JsonObject json = new JsonObject();
            json.addProperty("uid", uid);
            json.addProperty("nickName", user.nickName);
            json.addProperty("portraitUrl", user.portraitUrl);
            json.addProperty("gender", user.gender);
            json.addProperty("userRole", Views.userRole(user));
            json.addProperty("distance", distance(places.get(me), place));
            json.addProperty("call", mine.contains(uid) ? 1 : 0);
            json.addProperty("level", Views.level(user));
            json.addProperty("lastVisitTime", (long) place[2]);
            list.add(json);
        }
        JsonObject page = new JsonObject();
        page.add("list", list);
        page.addProperty("total", users.size());
        page.addProperty("rKey", to < users.size() ? String.valueOf(to) : "");
        return page;
    }

    /** NearbyLive entries: the lives on air of the nearby users, nearest first; top > 0 gives at most top. */
    private JsonArray nearbyLives(long me, int top) {
        JsonArray list = new JsonArray();
        for (long uid : nearby(me)) {
            State.Live live = state.liveOf(uid);
            if (live == null) {
                continue;
            }
            JsonObject feed = Views.streamFeed(live, state.user(uid));
            feed.addProperty("distance", distance(places.get(me), places.get(uid)));
            list.add(feed);
            if (top > 0 && list.size() == top) {
                break;
            }
        }
        return list;
    }

    /** CallRequest: the first greeting gets rCall 0 and its text; a user already greeted, rCall 1. */
    private JsonObject call(long me, long uid) {
        State.User other = state.user(uid);
        JsonObject json = new JsonObject();
        if (uid == me || !greeted.computeIfAbsent(me, k -> new HashSet<>()).add(uid)) {
            json.addProperty("rCall", 1);
            return json;
        }
        String away = places.containsKey(me) && places.containsKey(uid)
                ? " I'm " + distance(places.get(me), places.get(uid)) + " away." : "";
        json.addProperty("rCall", 0);
        json.addProperty("callMsg", "Hi " + other.nickName + ", I'm " + state.user(me).nickName + "." + away);
        return json;
    }

    /** Whole years since a "yyyy-MM-dd" birthday, or null when the user gave none. */
    private static Integer age(String birthday) {
        if (birthday == null || birthday.isEmpty()) {
            return null;
        }
        try {
            return Period.between(LocalDate.parse(birthday), LocalDate.now()).getYears();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** Great-circle distance between two {latitude, longitude} places. */
    private static double meters(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /** The distance as the list shows it: "350m" under a kilometre, else "2.4km". */
    private static String distance(double[] a, double[] b) {
        double m = meters(a, b);
        return m < 1000 ? Math.round(m) + "m" : String.format(Locale.ROOT, "%.1fkm", m / 1000);
    }

    /** ListResponseWrapper.data / StreamFeedList: {total, list}. */
    private static JsonObject list(JsonArray list) {
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return data;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return json;
    }
}

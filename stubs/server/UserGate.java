/*
 * Stand-in for the app's FPNN user gate (FpnnService, posted to by FpnnClient at
 * http://{usergate.host}:{usergate.port}/service/<name>).
 *
 * login takes its request bean as the body and answers LoginResponse (uid, isNewUser,
 * sessionToken, key, iv, rtmToken); getLatestStreamId too goes in the clear (LiveStreamUriRequest
 * {uid}, answered with LatestLiveStreamResponse). An uploaded portrait is served back at
 * /portrait/<uid>, a moment's photo at /photo/<id>. Every other call posts FpnnSecureRequest
 * {sessionToken, params}, where params is the call's SecureParams JSON, AES/CFB/NoPadding-encrypted
 * with the session's key and iv and Base64-encoded (LoginSession.encryptString). Answers are
 * ObjectReturn {result} with the result JSON encrypted the same way, or {} where the app reads no
 * result. A refusal is an HTTP error whose body is ErrorStatus {code, ex, raiser}.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

final class UserGate {
    private final State state;
    private final String baseUrl;
    private final List<Area> areas;
    private final RtmGateway rtm;
    private final Certification certification;
    /** ErrorStatus code of a noble gift sent by one below its rank. */
    static final int CODE_NOT_NOBLE = 100003;

    /** The calls answered here (each case of handle's switch); the areas answer theirs (see Area). */
    private static final Set<String> SERVED = new HashSet<>(Arrays.asList("getUserInfo", "getUserCardInfo", "modify",
            "uploadPortrait", "uploadMultiSizesImg", "UpdateMyPhotos", "follow", "unfollow", "followed", "fans",
            "search", "fetchRecommendedPerformers", "liveStart", "liveFinish", "viewLive", "ping", "getStreamInfo",
            "sendGift", "publishMoment", "uploadPhoto", "getMoment", "getMoments", "getTimeline", "getAllMoments",
            "like", "undoLike", "comment", "getComments", "getLoginInfos", "bind", "unBind", "bindPhone",
            "verifyBindCode"));

    UserGate(State state, String baseUrl, List<Area> areas, RtmGateway rtm, Certification certification) {
        this.state = state;
        this.certification = certification;
        this.baseUrl = baseUrl;
        this.areas = areas;
        this.rtm = rtm;
    }

    /** Answers POST /service/{name}. */
    StubServer.Reply handle(String name, String body) throws Exception {
        JsonObject request = StubServer.parseObject(body);
        if (name.equals("login")) {
            return StubServer.Reply.json(login(request));
        }
        if (name.equals("getLatestStreamId")) {
            long uid = state.user(StubServer.number(request, "uid")).uid;
            State.Live current = state.liveOf(uid);
            State.Live latest = state.latestLiveOf(uid);
            JsonObject json = new JsonObject();
            json.addProperty("currentStreamId", current == null ? 0 : current.streamId);
            json.addProperty("latestStreamId", latest == null ? 0 : latest.streamId);
            return StubServer.Reply.json(json);
        }
        Area area = null;
        for (Area a : areas) {
            if (a.servesFpnn(name)) {
                area = a;
                break;
            }
        }
        // Routed before the session is checked: a call not served here answers "not served", never
        // "invalid token" (which logs the app's user out).
        if (area == null && !SERVED.contains(name)) {
            return StubServer.Reply.unsupported("service/" + name);
        }
        if (area != null && !request.has("sessionToken") && !request.has("params")) {
            // Posted in the clear (FetchConfigRequest, ClientLogMessage, MedalParams): the body is the params.
            return area.fpnn(name, null, request);
        }
        State.Session session = state.session(StubServer.string(request, "sessionToken"));
        String params = StubServer.string(request, "params");
        JsonObject p = StubServer.parseObject(params == null ? null : decrypt(session, params));
        if (area != null) {
            return area.fpnn(name, session, p);
        }
        long me = session.uid;
        switch (name) {
            case "getUserInfo": {
                long uid = StubServer.number(p, "uid");
                return result(session, userInfo(uid > 0 ? uid : me));
            }
            case "getUserCardInfo": {
                long uid = StubServer.number(p, "uid") > 0 ? StubServer.number(p, "uid") : me;
                return result(session, Views.userCard(state.user(uid), state.liveOf(uid)));
            }
            case "modify":
                modify(me, p.has("values") ? p.getAsJsonObject("values") : new JsonObject());
                return empty();
            case "uploadPortrait": {
                String pic = StubServer.string(p, "pic");
                byte[] picture = pic == null ? null : Base64.getMimeDecoder().decode(pic);
                int version = state.setPortrait(me, picture, StubServer.string(p, "format"));
                state.user(me).portraitUrl = baseUrl + "/portrait/" + me + "?v=" + version;
                return empty();
            }
            case "uploadMultiSizesImg": {
                // ProfilePicResponse {urls}: one URL per asked size; the stand-in keeps the picture
                // as sent and serves it for every size.
                String pic = StubServer.string(p, "pic");
                long id = state.savePhoto(pic == null ? null : Base64.getMimeDecoder().decode(pic),
                        StubServer.string(p, "format"));
                JsonArray urls = new JsonArray();
                if (p.has("sizes") && p.get("sizes").isJsonArray()) {
                    for (JsonElement size : p.getAsJsonArray("sizes")) {
                        JsonArray wh = size.getAsJsonArray();
                        urls.add(baseUrl + "/photo/" + id + "?size=" + wh.get(0).getAsInt() + "x" + wh.get(1).getAsInt());
                    }
                }
                JsonObject json = new JsonObject();
                json.add("urls", urls);
                return result(session, json);
            }
            case "UpdateMyPhotos": {
                // UpdateProfilePicParams {uid, pics}: the pictures become the photo wall, in order.
                JsonArray photos = new JsonArray();
                if (p.has("pics") && p.get("pics").isJsonArray()) {
                    for (JsonElement pic : p.getAsJsonArray("pics")) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("srcUrl", StubServer.string(pic.getAsJsonObject(), "srcUrl"));
                        entry.addProperty("littleUrl", StubServer.string(pic.getAsJsonObject(), "littleUrl"));
                        photos.add(entry);
                    }
                }
                state.user(me).photoList = photos;
                JsonObject json = new JsonObject();
                json.addProperty("code", 0);
                return result(session, json);
            }
            case "follow":
                state.follow(me, StubServer.number(p, "uid"));
                ImServer.followed(areas, me, StubServer.number(p, "uid"));
                return empty();
            case "unfollow":
                state.unfollow(me, StubServer.number(p, "uid"));
                return empty();
            case "followed":
            case "fans": {
                long uid = StubServer.number(p, "uid");
                State.User user = state.user(uid > 0 ? uid : me);
                return result(session, userList(new ArrayList<>(name.equals("fans") ? user.fans : user.following), p));
            }
            case "search":
                return result(session, userList(idsOf(state.search(StubServer.string(p, "keyword"))), p));
            case "fetchRecommendedPerformers":
                return result(session, userList(idsOf(state.recommend(me)), p));
            case "liveStart":
                return result(session, liveStart(me, p));
            case "liveFinish":
                return result(session, liveFinish(me, StubServer.number(p, "streamId")));
            case "viewLive": {
                String action = StubServer.string(p, "action");
                boolean wasIn = state.live(StubServer.number(p, "streamId")).viewers.contains(me);
                State.Live live = state.watch(me, StubServer.number(p, "streamId"), "leave".equalsIgnoreCase(action));
                if (wasIn != live.viewers.contains(me)) {
                    // A re-sent watch or leave changes nothing, and the room hears nothing again.
                    rtm.viewerChanged(live, me, "leave".equalsIgnoreCase(action));
                }
                JsonObject json = new JsonObject();
                json.addProperty("number", live.viewers.size());
                json.addProperty("bulletin", "");
                json.add("comments", new JsonArray());
                return result(session, json);
            }
            case "ping": {
                state.ping(me, StubServer.number(p, "streamId"));
                // A minute more on air may lift the host a level.
                State.Live pinged = state.live(StubServer.number(p, "streamId"));
                rtm.levelReached(pinged, state.user(pinged.uid), true);
                JsonObject json = new JsonObject();
                json.addProperty("time", System.currentTimeMillis());
                return result(session, json);
            }
            case "getStreamInfo":
                return result(session, streamInfo(state.live(StubServer.number(p, "streamId"))));
            case "sendGift": {
                // A noble gift (its nobleLevel in gifts.json) only from a noble of that rank or above.
                for (JsonElement gift : State.GIFTS.getAsJsonArray("gifts")) {
                    if (gift.getAsJsonObject().get("id").getAsLong() == StubServer.number(p, "giftId")
                            && gift.getAsJsonObject().has("nobleLevel")
                            && Membership.nobleRank(state, me) < gift.getAsJsonObject().get("nobleLevel").getAsInt()) {
                        throw new State.Fault(CODE_NOT_NOBLE, "for nobles of its rank");
                    }
                }
                long worth = state.sendGift(me, StubServer.number(p, "streamId"), StubServer.number(p, "giftId"),
                        StubServer.number(p, "count"), StubServer.number(p, "guestUid"));
                rtm.giftSent(state.live(StubServer.number(p, "streamId")), me, StubServer.number(p, "giftId"),
                        StubServer.number(p, "count"), StubServer.number(p, "guestUid"), worth);
                Casting.giftSent(areas, StubServer.number(p, "streamId"));
                JsonObject json = new JsonObject();
                json.addProperty("actualGiftId", StubServer.number(p, "giftId"));
                return result(session, json);
            }
            case "publishMoment": {
                List<String> photos = new ArrayList<>();
                if (p.has("photoUrls") && p.get("photoUrls").isJsonArray()) {
                    for (JsonElement url : p.getAsJsonArray("photoUrls")) {
                        photos.add(url.getAsString());
                    }
                }
                State.Moment moment = state.publishMoment(me, StubServer.string(p, "content"), photos,
                        StubServer.string(p, "location"));
                return result(session, moment(moment, me));
            }
            case "uploadPhoto": {
                String pic = StubServer.string(p, "pic");
                long id = state.savePhoto(pic == null ? null : Base64.getMimeDecoder().decode(pic),
                        StubServer.string(p, "format"));
                JsonObject json = new JsonObject();
                json.addProperty("photoUrl", baseUrl + "/photo/" + id);
                return result(session, json);
            }
            case "getMoment":
                return result(session, moment(state.moment(StubServer.number(p, "momentId")), me));
            case "getMoments":
                return result(session, momentPage(state.moments(StubServer.number(p, "uid"), null), me, p));
            case "getTimeline":
                return result(session, momentPage(state.moments(0, me), me, p));
            case "getAllMoments":
                return result(session, momentPage(state.moments(0, null), me, p));
            case "like":
            case "undoLike":
                state.like(me, StubServer.number(p, "momentId"), name.equals("like"));
                ImServer.liked(areas, state, me, StubServer.number(p, "momentId"), name.equals("like"));
                return empty();
            case "comment": {
                State.Comment comment = state.comment(me, StubServer.number(p, "momentId"),
                        StubServer.number(p, "uid"), StubServer.string(p, "content"));
                ImServer.commented(areas, state, StubServer.number(p, "momentId"), comment);
                JsonObject json = new JsonObject();
                json.addProperty("commentId", comment.commentId);
                return result(session, json);
            }
            case "getComments": {
                // MomentPageParams.offset: -1 for the first page, else the id of the last comment shown.
                List<State.Comment> comments = state.moment(StubServer.number(p, "momentId")).comments;
                long after = StubServer.number(p, "offset");
                int offset = after > 0 ? comments.size() : 0;
                for (int i = 0; after > 0 && i < comments.size(); i++) {
                    if (comments.get(i).commentId == after) {
                        offset = i + 1;
                    }
                }
                long count = StubServer.number(p, "count");
                int end = count > 0 ? (int) Math.min(comments.size(), offset + count) : comments.size();
                JsonArray list = new JsonArray();
                for (State.Comment comment : comments.subList(offset, end)) {
                    list.add(Views.comment(comment, state.user(comment.uid),
                            comment.toUid > 0 ? state.user(comment.toUid) : null));
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                json.addProperty("offset", end > offset ? comments.get(end - 1).commentId : after);
                return result(session, json);
            }
            case "getLoginInfos": {
                // BindStateResponse {list: [{type, param, isPrimary}]}: param is the phone number
                // or the provider's account.
                JsonArray list = new JsonArray();
                for (String account : state.accountsOf(me)) {
                    String kind = account.substring(0, account.indexOf(':'));
                    String param = account.substring(kind.length() + 1);
                    JsonObject info = new JsonObject();
                    info.addProperty("type", Arrays.asList(State.BIND_KINDS).indexOf(kind));
                    info.addProperty("param", kind.equals("mobile") ? param.substring(param.indexOf('-') + 1) : param);
                    info.addProperty("isPrimary", account.equals(state.user(me).primaryAccount) ? 1 : 0);
                    list.add(info);
                }
                JsonObject json = new JsonObject();
                json.add("list", list);
                return result(session, json);
            }
            case "bind": {
                // AccountBindParams: the account is the openid (QQ, WeChat) or sinaUid, else the token.
                String userId = StubServer.string(p, "openid");
                if (State.isEmpty(userId)) {
                    userId = StubServer.string(p, "sinaUid");
                }
                if (State.isEmpty(userId)) {
                    userId = StubServer.string(p, "accessToken");
                }
                return code(session, state.bind(me, (int) StubServer.number(p, "type"), userId), null);
            }
            case "unBind":
                return code(session, state.unbind(me, (int) StubServer.number(p, "type")), null);
            case "bindPhone": {
                // PhoneBindRequest {countryCode, number}: sends the code, answered AccountBindResponse.
                String countryCode = StubServer.string(p, "countryCode");
                String number = StubServer.string(p, "number");
                Long owner = state.phoneOwner(countryCode, number);
                if (owner != null && owner != me) {
                    return code(session, State.CODE_REFUSED, null);
                }
                State.SmsCode sms = state.sendSms(countryCode, number);
                System.out.println("[stub-server] SMS to +" + countryCode + " " + number + ": code " + sms.code);
                return code(session, 0, sms.seqId);
            }
            case "verifyBindCode":
                return code(session, state.bindPhone(me, StubServer.string(p, "countryCode"),
                        StubServer.string(p, "number"), StubServer.string(p, "verifyCode"),
                        StubServer.string(p, "seqId")), null);
            default:
                return StubServer.Reply.unsupported("service/" + name);
        }
    }

    /** type "mobile" (PhoneLoginRequest), "guest" (GuestLoginRequest), else SocialLoginRequest. */
    private JsonObject login(JsonObject request) {
        String type = StubServer.string(request, "type");
        State.Session session;
        if ("mobile".equals(type)) {
            session = state.loginPhone(StubServer.string(request, "countryCode"), StubServer.string(request, "number"),
                    StubServer.string(request, "verifyCode"), StubServer.string(request, "seqId"));
        } else if ("guest".equals(type)) {
            session = state.loginGuest(StubServer.string(request, "deviceId"));
        } else {
            String userId = StubServer.string(request, "openid");
            if (State.isEmpty(userId)) {
                userId = StubServer.string(request, "sinaUid");
            }
            session = state.loginSocial(type, StubServer.string(request, "accessToken"), userId);
        }
        State.User user = state.user(session.uid);
        if (!State.isEmpty(StubServer.string(request, "country")) && user.country.isEmpty()) {
            user.country = StubServer.string(request, "country");
        }
        JsonObject json = new JsonObject();
        json.addProperty("uid", session.uid);
        json.addProperty("isNewUser", session.newUser);
        json.addProperty("sessionToken", session.token);
        json.addProperty("key", Base64.getEncoder().encodeToString(session.key));
        json.addProperty("iv", Base64.getEncoder().encodeToString(session.iv));
        json.addProperty("rtmToken", session.token);
        json.addProperty("imToken", session.token);
        return json;
    }

    private JsonObject userInfo(long uid) {
        return Views.userInfo(state, state.user(uid), state.liveOf(uid));
    }

    /** UpdateUserParams.values: nickname, description, gender, relationship, hometown, profession, birthday. */
    private void modify(long uid, JsonObject values) {
        State.User user = state.user(uid);
        for (String key : values.keySet()) {
            String value = values.get(key).isJsonNull() ? "" : values.get(key).getAsString();
            switch (key) {
                case "nickname":
                    if (State.isEmpty(value)) {
                        throw new State.Fault(State.ERROR_INVALID_PARAMS, "empty nickname");
                    }
                    user.nickName = value.trim();
                    user.nicknameUpdated = true;
                    break;
                case "description":
                    user.description = value;
                    break;
                case "gender":
                    user.gender = parseLong(value);
                    break;
                case "relationship":
                    user.relationship = parseLong(value);
                    break;
                case "hometown":
                    user.hometown = value;
                    break;
                case "profession":
                    user.profession = value;
                    break;
                case "birthday":
                    user.birthday = value;
                    break;
                default:
                    throw new State.Fault(State.ERROR_INVALID_PARAMS, "unknown profile field " + key);
            }
        }
    }

    /** IdList {uids} for returnType "brief", else UserCardList {cards}; startOffset and fetchCount page it. */
    private JsonObject userList(List<Long> uids, JsonObject p) {
        int offset = (int) Math.min(StubServer.number(p, "startOffset"), uids.size());
        long fetch = StubServer.number(p, "fetchCount");
        int end = fetch > 0 ? (int) Math.min(uids.size(), offset + fetch) : uids.size();
        List<Long> page = uids.subList(offset, end);
        JsonObject json = new JsonObject();
        JsonArray list = new JsonArray();
        if ("brief".equalsIgnoreCase(StubServer.string(p, "returnType"))) {
            for (Long uid : page) {
                list.add(uid);
            }
            json.add("uids", list);
        } else {
            for (Long uid : page) {
                list.add(Views.userCard(state.user(uid), state.liveOf(uid)));
            }
            json.add("cards", list);
        }
        return json;
    }

    private JsonObject liveStart(long uid, JsonObject p) {
        int roomType = (int) StubServer.number(p, "roomType");
        String certificationPage = state.liveOf(uid) == null ? certification.pageFor(uid) : null;
        if (certificationPage != null) {
            // Not on air until the user passes the real-name certification (Certification).
            JsonObject json = new JsonObject();
            json.addProperty("statusCode", Certification.STATUS_NEED_CERTIFICATION);
            json.addProperty("sesame_cert_url", certificationPage);
            return json;
        }
        State.Live live = state.startLive(uid, StubServer.string(p, "title"), StubServer.string(p, "location"), roomType);
        live.topic = (int) StubServer.number(p, "topic");
        JsonObject json = new JsonObject();
        json.addProperty("streamId", live.streamId);
        json.addProperty("publishAddr", Views.streamUrl(live.streamId));
        json.addProperty("roomType", roomType);
        json.addProperty("agoraToken", state.agoraToken(uid, live.streamId));
        json.addProperty("bulletin", "");
        json.addProperty("statusCode", 0);
        return json;
    }

    private JsonObject liveFinish(long uid, long streamId) {
        State.Live on = state.liveOf(uid);
        State.Live live = state.finishLive(uid, streamId);
        if (live == on) {
            // Only the call that ends the live tells its room; a re-sent one gets the same summary.
            rtm.liveFinished(live);
        }
        JsonObject json = new JsonObject();
        json.addProperty("viewerCount", live.allViewers.size());
        json.addProperty("tickets", live.tickets);
        json.addProperty("totalHearts", 0);
        json.addProperty("duration", (live.endTime - live.startTime) / 1000);
        return json;
    }

    private JsonObject streamInfo(State.Live live) {
        JsonObject json = new JsonObject();
        json.addProperty("streamId", live.streamId);
        json.addProperty("uid", live.uid);
        json.addProperty("title", live.title);
        json.addProperty("isAlive", live.isAlive());
        json.addProperty("audience", live.viewers.size());
        json.addProperty("startTime", live.startTime / 1000);
        json.addProperty("endTime", live.endTime / 1000);
        json.addProperty("streamUrl", Views.streamUrl(live.streamId));
        json.addProperty("tickets", live.tickets);
        json.addProperty("newLiveRoomType", live.roomType);
        // The host's share page (AccountHome), as getMySharedUrl gives it.
        json.addProperty("shareUrl", baseUrl + "/share/" + live.uid);
        json.addProperty("shareUrlWechat", baseUrl + "/share/" + live.uid + "?via=wechat");
        return json;
    }

    private JsonObject moment(State.Moment moment, long viewer) {
        return Views.moment(moment, state.user(moment.uid), viewer, state.liveOf(moment.uid) != null);
    }

    /** UserMomentsResponse {list, offset}: offset is where the next page starts. */
    private JsonObject momentPage(List<State.Moment> moments, long viewer, JsonObject p) {
        int offset = (int) Math.max(0, Math.min(StubServer.number(p, "offset"), moments.size()));
        long count = StubServer.number(p, "count");
        int end = count > 0 ? (int) Math.min(moments.size(), offset + count) : moments.size();
        JsonArray list = new JsonArray();
        for (State.Moment moment : moments.subList(offset, end)) {
            list.add(moment(moment, viewer));
        }
        JsonObject json = new JsonObject();
        json.add("list", list);
        json.addProperty("offset", end);
        return json;
    }

    private static List<Long> idsOf(List<State.User> users) {
        List<Long> ids = new ArrayList<>();
        for (State.User user : users) {
            ids.add(user.uid);
        }
        return ids;
    }

    private static long parseLong(String value) {
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "not a number: " + value);
        }
    }

    static StubServer.Reply result(State.Session session, JsonObject result) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("result", encrypt(session, result.toString()));
        return StubServer.Reply.json(json);
    }

    /** CodeFpnnResponse {code}, with the SMS seqId of an AccountBindResponse where one was sent. */
    static StubServer.Reply code(State.Session session, int code, String seqId) throws Exception {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        if (seqId != null) {
            json.addProperty("seqId", seqId);
        }
        return result(session, json);
    }

    static StubServer.Reply empty() {
        return StubServer.Reply.json(new JsonObject());
    }

    static String encrypt(State.Session session, String text) throws Exception {
        byte[] data = cipher(Cipher.ENCRYPT_MODE, session).doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(data);
    }

    static String decrypt(State.Session session, String base64) {
        try {
            byte[] data = Base64.getMimeDecoder().decode(base64);
            return new String(cipher(Cipher.DECRYPT_MODE, session).doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "params do not decrypt");
        }
    }

    private static Cipher cipher(int mode, State.Session session) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/CFB/NoPadding");
        cipher.init(mode, new SecretKeySpec(session.key, "AES"), new IvParameterSpec(session.iv));
        return cipher;
    }
}

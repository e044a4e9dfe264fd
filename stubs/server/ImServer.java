/*
 * Part of the server stand-in (see StubServer): the IM service that the IM SDK stand-in
 * (com.netease.nimlib.sdk.NIMClient) talks to in place of NetEase's servers, and the FPNN calls of
 * private messages: getToken, verifyMsgAuth and relationshipQuery (the chat settings' report is LiveRoom's).
 *
 * IM calls: POST /im/<call> with a JSON body and the IM token (the user's session token, which the
 * login answer carries as imToken and getToken answers) in the X-MeMe-Session header. Each user has
 * a mailbox: one conversation per other account, holding the messages both ways, an unread count
 * and whether it is listed; a black list; the account whose chat is on screen; and the events
 * (received messages, custom notifications) not yet fetched. A message goes into the sender's and
 * the receiver's conversation; the receiver refuses it (code 403) while the sender is in the
 * receiver's black list. login {account} -> {blackList}; sync -> {events: [{msg} | {notify}],
 * contacts: [{contact, unread, msg}]} (newest first); send {uuid, to, type, content, attach, ext,
 * unread, file (an image's bytes, Base64)} -> {time, url}; saveLocal (the sender's conversation only,
 * with its local extension); history {contact, uuid, time, old, limit} -> {msgs} (oldest first);
 * clearUnread, chatting, deleteRecent, clearHistory {contact}; deleteMsg {contact, uuid};
 * black {account, add}; users {accounts} -> {users: [{account, name, avatar, signature, extension}]}.
 *
 * Custom notifications (read by the app's NotifyMessageCenter as IMNotifyMessage JSON): UserGate
 * tells this area when a user likes or comments on a moment (its owner, and the user a comment
 * replies to, are told) or follows someone (the followed user is told).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class ImServer implements Area {
    /** The token is not the account's (NIMClient.CODE_UNAUTHORIZED). */
    static final int CODE_UNAUTHORIZED = 401;
    /** The receiver has the sender in its black list (NIMClient.CODE_BLOCKED). */
    static final int CODE_BLOCKED = 403;

    private final State state;
    private final String baseUrl;
    private final Map<Long, Mailbox> mailboxes = new HashMap<>();
    private long lastTime;
    private long nextLikeId = 1;

    private static final class Conversation {
        final List<JsonObject> msgs = new ArrayList<>();
        int unread;
        boolean listed;
    }

    private static final class Mailbox {
        final Map<String, Conversation> conversations = new LinkedHashMap<>();
        final Set<String> blackList = new LinkedHashSet<>();
        final List<JsonObject> events = new ArrayList<>();
        String chatting = "";

        Conversation with(String account) {
            Conversation conversation = conversations.get(account);
            if (conversation == null) {
                conversation = new Conversation();
                conversations.put(account, conversation);
            }
            return conversation;
        }
    }

    ImServer(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    // ---- FPNN ----

    @Override
    public boolean servesFpnn(String name) {
        return name.equals("getToken") || name.equals("verifyMsgAuth") || name.equals("relationshipQuery");
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        long me = session.uid;
        JsonObject json = new JsonObject();
        switch (name) {
            case "getToken":
                // IMTokenResponse {token}: the IM token is the session's token
                json.addProperty("token", session.token);
                return UserGate.result(session, json);
            case "verifyMsgAuth": {
                // IMVerifyMsgAuthResponse {isFollowing}: whether the sender follows the receiver
                long to = StubServer.number(p, "uid");
                if (to == me) {
                    throw new State.Fault(State.ERROR_INVALID_PARAMS, "a message to oneself");
                }
                json.addProperty("isFollowing", state.user(me).following.contains(state.user(to).uid));
                return UserGate.result(session, json);
            }
            default:
                // relationshipQuery: RelationshipQueryResponse {isFollowing}: whether the other user follows me
                json.addProperty("isFollowing", state.user(StubServer.number(p, "uid")).following.contains(me));
                return UserGate.result(session, json);
        }
    }

    // ---- IM ----

    @Override
    public synchronized StubServer.Reply rest(String method, String path, Map<String, String> query,
                                              State.Session session, String body) {
        if (!path.startsWith("/im/")) {
            return null;
        }
        if (session == null) {
            return StubServer.Reply.error(401, CODE_UNAUTHORIZED, "no IM login");
        }
        JsonObject p = StubServer.parseObject(body);
        String me = String.valueOf(session.uid);
        Mailbox mine = mailbox(session.uid);
        JsonObject json = new JsonObject();
        switch (path.substring("/im/".length())) {
            case "login": {
                if (!me.equals(StubServer.string(p, "account"))) {
                    return StubServer.Reply.error(401, CODE_UNAUTHORIZED, "the token is not this account's");
                }
                json.add("blackList", strings(mine.blackList));
                return StubServer.Reply.json(json);
            }
            case "sync": {
                JsonArray events = new JsonArray();
                for (JsonObject event : mine.events) {
                    events.add(event);
                }
                mine.events.clear();
                json.add("events", events);
                json.add("contacts", contacts(mine));
                return StubServer.Reply.json(json);
            }
            case "send":
                return send(session.uid, p);
            case "saveLocal": {
                JsonObject msg = message(p, me, System.currentTimeMillis());
                if (p.has("local")) {
                    msg.add("local", p.get("local"));
                }
                Conversation conversation = mine.with(StubServer.string(p, "to"));
                conversation.msgs.add(msg);
                conversation.listed = true;
                return StubServer.Reply.json(json);
            }
            case "history":
                json.add("msgs", history(mine.with(StubServer.string(p, "contact")), p));
                return StubServer.Reply.json(json);
            case "clearUnread":
                read(session.uid, StubServer.string(p, "contact"));
                return StubServer.Reply.json(json);
            case "chatting": {
                mine.chatting = StubServer.string(p, "contact");
                if (mine.conversations.containsKey(mine.chatting)) {
                    read(session.uid, mine.chatting);
                }
                return StubServer.Reply.json(json);
            }
            case "deleteRecent":
                mine.with(StubServer.string(p, "contact")).listed = false;
                return StubServer.Reply.json(json);
            case "clearHistory": {
                Conversation conversation = mine.with(StubServer.string(p, "contact"));
                conversation.msgs.clear();
                conversation.unread = 0;
                return StubServer.Reply.json(json);
            }
            case "deleteMsg": {
                String uuid = StubServer.string(p, "uuid");
                mine.with(StubServer.string(p, "contact")).msgs.removeIf(m -> uuid.equals(StubServer.string(m, "uuid")));
                return StubServer.Reply.json(json);
            }
            case "black": {
                String account = String.valueOf(state.user(StubServer.parseLong(StubServer.string(p, "account"))).uid);
                if (p.get("add").getAsBoolean()) {
                    mine.blackList.add(account);
                } else {
                    mine.blackList.remove(account);
                }
                return StubServer.Reply.json(json);
            }
            case "users": {
                JsonArray users = new JsonArray();
                for (JsonElement account : p.getAsJsonArray("accounts")) {
                    try {
                        users.add(user(state.user(StubServer.parseLong(account.getAsString()))));
                    } catch (State.Fault unknown) {
                        // an account with no user is left out
                    }
                }
                json.add("users", users);
                return StubServer.Reply.json(json);
            }
            default:
                return StubServer.Reply.unsupported(path);
        }
    }

    private Mailbox mailbox(long uid) {
        Mailbox mailbox = mailboxes.get(uid);
        if (mailbox == null) {
            mailbox = new Mailbox();
            mailboxes.put(uid, mailbox);
        }
        return mailbox;
    }

    /** A server time later than every one before, so that the order of messages is their times'. */
    private long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    private static JsonObject message(JsonObject p, String from, long time) {
        JsonObject msg = new JsonObject();
        msg.addProperty("uuid", StubServer.string(p, "uuid"));
        msg.addProperty("from", from);
        msg.addProperty("to", StubServer.string(p, "to"));
        msg.addProperty("type", StubServer.number(p, "type"));
        for (String name : new String[]{"content", "attach", "ext"}) {
            if (p.has(name) && !p.get(name).isJsonNull()) {
                msg.add(name, p.get(name));
            }
        }
        msg.addProperty("time", time);
        msg.addProperty("read", false);
        return msg;
    }

    private StubServer.Reply send(long uid, JsonObject p) {
        String me = String.valueOf(uid);
        long to = state.user(StubServer.parseLong(StubServer.string(p, "to"))).uid;
        String other = String.valueOf(to);
        Mailbox theirs = mailbox(to);
        if (theirs.blackList.contains(me)) {
            return StubServer.Reply.error(400, CODE_BLOCKED, "the receiver has blocked the sender");
        }
        JsonObject answer = new JsonObject();
        String file = StubServer.string(p, "file");
        if (file != null) {
            // an image: the server keeps the picture and the message carries where it is served
            long id = state.savePhoto(Base64.getDecoder().decode(file), "jpeg");
            String url = baseUrl + "/photo/" + id;
            JsonObject attach = StubServer.parseObject(StubServer.string(p, "attach"));
            attach.addProperty("url", url);
            p.addProperty("attach", attach.toString());
            answer.addProperty("url", url);
        }
        JsonObject msg = message(p, me, now());
        Conversation sent = mailbox(uid).with(other);
        sent.msgs.add(msg);
        sent.listed = true;
        Conversation received = theirs.with(me);
        received.msgs.add(msg);
        received.listed = true;
        if (!me.equals(theirs.chatting) && (!p.has("unread") || p.get("unread").getAsBoolean())) {
            received.unread++;
        }
        JsonObject event = new JsonObject();
        event.add("msg", msg);
        theirs.events.add(event);
        answer.addProperty("time", msg.get("time").getAsLong());
        return StubServer.Reply.json(answer);
    }

    /** The user has seen the conversation: nothing in it is unread, and the other's messages are read. */
    private void read(long uid, String contact) {
        Conversation conversation = mailbox(uid).with(contact);
        conversation.unread = 0;
        String me = String.valueOf(uid);
        for (JsonObject msg : conversation.msgs) {
            if (!me.equals(StubServer.string(msg, "from"))) {
                msg.addProperty("read", true);
            }
        }
    }

    private static JsonArray contacts(Mailbox mailbox) {
        List<Map.Entry<String, Conversation>> listed = new ArrayList<>();
        for (Map.Entry<String, Conversation> entry : mailbox.conversations.entrySet()) {
            if (entry.getValue().listed && !entry.getValue().msgs.isEmpty()) {
                listed.add(entry);
            }
        }
        listed.sort((a, b) -> Long.compare(lastTime(b.getValue()), lastTime(a.getValue())));
        JsonArray contacts = new JsonArray();
        for (Map.Entry<String, Conversation> entry : listed) {
            JsonObject contact = new JsonObject();
            contact.addProperty("contact", entry.getKey());
            contact.addProperty("unread", entry.getValue().unread);
            contact.add("msg", entry.getValue().msgs.get(entry.getValue().msgs.size() - 1));
            contacts.add(contact);
        }
        return contacts;
    }

    private static long lastTime(Conversation conversation) {
        return conversation.msgs.get(conversation.msgs.size() - 1).get("time").getAsLong();
    }

    /** Up to limit messages before (old) or after the anchor (by its id when it is there, else by time). */
    private static JsonArray history(Conversation conversation, JsonObject p) {
        String uuid = StubServer.string(p, "uuid");
        long time = StubServer.number(p, "time");
        boolean old = p.get("old").getAsBoolean();
        int limit = (int) StubServer.number(p, "limit");
        List<JsonObject> msgs = conversation.msgs;
        int at = -1;
        for (int i = 0; i < msgs.size(); i++) {
            if (uuid != null && uuid.equals(StubServer.string(msgs.get(i), "uuid"))) {
                at = i;
            }
        }
        List<JsonObject> page = new ArrayList<>();
        for (int i = 0; i < msgs.size(); i++) {
            long t = msgs.get(i).get("time").getAsLong();
            boolean before = at >= 0 ? i < at : t <= time;
            boolean after = at >= 0 ? i > at : t >= time;
            if (old ? before : after) {
                page.add(msgs.get(i));
            }
        }
        if (page.size() > limit) {
            page = old ? page.subList(page.size() - limit, page.size()) : page.subList(0, limit);
        }
        JsonArray list = new JsonArray();
        for (JsonObject msg : page) {
            list.add(msg);
        }
        return list;
    }

    private static JsonArray strings(Set<String> values) {
        JsonArray array = new JsonArray();
        for (String value : values) {
            array.add(value);
        }
        return array;
    }

    /** NimUserInfo: the extension is the app's UserInfoExt JSON, with the user's level as Views computes it. */
    private static JsonObject user(State.User user) {
        JsonObject ext = new JsonObject();
        ext.addProperty("uid", user.uid);
        ext.addProperty("nickName", user.nickName);
        ext.addProperty("portraitUrl", user.portraitUrl);
        ext.addProperty("description", user.description);
        ext.addProperty("birthday", user.birthday);
        ext.addProperty("level", Views.level(user));
        ext.addProperty("gender", user.gender);
        JsonObject json = new JsonObject();
        json.addProperty("account", String.valueOf(user.uid));
        json.addProperty("name", user.nickName);
        json.addProperty("avatar", user.portraitUrl);
        json.addProperty("signature", user.description);
        json.addProperty("extension", ext.toString());
        return json;
    }

    // ---- custom notifications ----

    /** UserGate's like and undoLike: a like tells the moment's owner. */
    static void liked(List<Area> areas, State state, long uid, long momentId, boolean like) {
        State.Moment moment = state.moment(momentId);
        ImServer im = of(areas);
        if (like && im != null) {
            JsonObject json = new JsonObject();
            synchronized (im) {
                json.addProperty("likeId", im.nextLikeId++);
            }
            json.addProperty("momentId", momentId);
            json.addProperty("coverUrl", moment.photoUrls.isEmpty() ? "" : moment.photoUrls.get(0));
            json.addProperty("ctime", System.currentTimeMillis() / 1000);
            im.notify(moment.uid, uid, "like", json);
        }
    }

    /** UserGate's comment: tells the moment's owner and the user the comment replies to. */
    static void commented(List<Area> areas, State state, long momentId, State.Comment comment) {
        State.Moment moment = state.moment(momentId);
        ImServer im = of(areas);
        if (im == null) {
            return;
        }
        JsonObject json = new JsonObject();
        json.addProperty("commentId", comment.commentId);
        json.addProperty("momentId", momentId);
        json.addProperty("authorUid", moment.uid);
        json.addProperty("content", comment.content);
        json.addProperty("coverUrl", moment.photoUrls.isEmpty() ? "" : moment.photoUrls.get(0));
        json.addProperty("ctime", comment.ctime);
        if (comment.toUid > 0) {
            json.addProperty("replyTo", comment.toUid);
            json.addProperty("replyToName", state.user(comment.toUid).nickName);
        }
        im.notify(moment.uid, comment.uid, "comment", json);
        if (comment.toUid > 0 && comment.toUid != moment.uid) {
            im.notify(comment.toUid, comment.uid, "comment", json);
        }
    }

    /** UserGate's follow: tells the followed user. */
    static void followed(List<Area> areas, long uid, long target) {
        ImServer im = of(areas);
        if (im != null) {
            im.notify(target, uid, "follow", new JsonObject());
        }
    }

    private static ImServer of(List<Area> areas) {
        for (Area area : areas) {
            if (area instanceof ImServer) {
                return (ImServer) area;
            }
        }
        return null;
    }

    /** Queues an IMNotifyMessage {operation, fromAccount, time, userInfo, ...fields} for {@code to}. */
    private synchronized void notify(long to, long from, String operation, JsonObject fields) {
        if (to == from) {
            return;
        }
        State.User sender = state.user(from);
        JsonObject userInfo = new JsonObject();
        userInfo.addProperty("account", String.valueOf(from));
        userInfo.addProperty("nickName", sender.nickName);
        userInfo.addProperty("portraitUrl", sender.portraitUrl);
        userInfo.addProperty("gender", sender.gender);
        userInfo.addProperty("description", sender.description);
        userInfo.addProperty("level", Views.level(sender));
        long time = System.currentTimeMillis();
        JsonObject content = fields.deepCopy();
        content.addProperty("operation", operation);
        content.addProperty("fromAccount", String.valueOf(from));
        content.addProperty("time", time);
        content.add("userInfo", userInfo);
        JsonObject notification = new JsonObject();
        notification.addProperty("from", String.valueOf(from));
        notification.addProperty("time", time);
        notification.addProperty("content", content.toString());
        JsonObject event = new JsonObject();
        event.add("notify", notification);
        mailbox(to).events.add(event);
    }
}

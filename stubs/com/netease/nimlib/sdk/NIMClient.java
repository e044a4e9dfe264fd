/*
 * Stand-in for the NetEase IM SDK (nimlib), class com.netease.nimlib.sdk.NIMClient, with the
 * services that getService hands out (AuthService, AuthServiceObserver, MsgService,
 * MsgServiceObserve, FriendService, UserService, UserServiceObserve) and the records they pass
 * (Message, the IMMessage that MessageBuilder makes; the conversations, notifications and profiles).
 *
 * NetEase's IM servers cannot be had here: the IM service is the server stand-in's (server.ImServer,
 * paths /im/...), at the address of the system property meme.config.server (a setting; without it
 * the login fails with NET_BROKEN; once it names another server, the login is over: UNLOGIN). The login takes the account (the uid as text) and the IM token,
 * which the server stand-in hands out with the login answer and service/getToken; every later call
 * carries the token. Messages, conversations with their unread counts, the black list and pending
 * notifications are kept by the server per user; this side keeps what it has seen (messages by id,
 * the conversations, the black list, profiles) for the synchronous calls. While logged in it asks
 * the server every POLL_MS for what arrived (messages, custom notifications) and for the
 * conversations, and tells the observers on the main thread (a notification that finds no observer,
 * as those pending at a login do, goes to the first one registered). All calls to the server go one
 * at a time, in the order made, on one background thread.
 *
 * Result codes (RequestCallback.onFailed, StatusCode.statusOfResCode): CODE_SUCCESS 200;
 * CODE_UNAUTHORIZED 401 (the token is not that account's); CODE_BLOCKED 403 (the receiver has the
 * sender in its black list: the message is refused); CODE_NO_ANSWER 408 (the server does not answer).
 */
package com.netease.nimlib.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.auth.constant.LoginSyncStatus;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.CustomNotification;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.UserServiceObserve;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class NIMClient {
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_UNAUTHORIZED = 401;
    public static final int CODE_BLOCKED = 403;
    public static final int CODE_NO_ANSWER = 408;

    /** The system property naming the server stand-in (as the app's FlavorConfig reads it). */
    static final String SERVER_PROPERTY = "meme.config.server";
    /** How often a logged-in client asks the server what arrived. */
    static final long POLL_MS = 500;

    private static final Engine ENGINE = new Engine();
    private static Handler mainHandler;

    /**
     * The start of the process: no login, no observers. loginInfo: an account to log in with at once
     * (the app passes none); options: none are read.
     */
    public static void init(Context context, LoginInfo loginInfo, Object options) {
        ENGINE.start();
        if (loginInfo != null) {
            ENGINE.login(loginInfo);
        }
    }

    public static <T> T getService(Class<T> service) {
        if (!service.isInstance(ENGINE)) {
            throw new IllegalArgumentException("not served: " + service.getName());
        }
        return service.cast(ENGINE);
    }

    public static StatusCode getStatus() {
        return ENGINE.status;
    }

    static synchronized void post(Runnable runnable) {
        if (mainHandler == null || mainHandler.getLooper() != Looper.getMainLooper()) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        mainHandler.post(runnable);
    }

    /** A refusal by the server: its code goes to onFailed. */
    private static final class Refused extends Exception {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A message: made by MessageBuilder (from the logged-in account), or read from the server's JSON. */
    public static final class Message implements IMMessage {
        private final String uuid;
        private final String sessionId;
        private final SessionTypeEnum sessionType;
        private final MsgTypeEnum msgType;
        private final String content;
        private final MsgAttachment attachment;
        private String fromAccount;
        private long time;
        private MsgStatusEnum status = MsgStatusEnum.sending;
        private Map<String, Object> remoteExtension;
        private Map<String, Object> localExtension;
        private CustomMessageConfig config;
        private boolean remoteRead;

        public Message(String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType, String content,
                       MsgAttachment attachment, long time) {
            this(UUID.randomUUID().toString(), sessionId, sessionType, msgType, content, attachment, time);
            this.fromAccount = ENGINE.account;
        }

        private Message(String uuid, String sessionId, SessionTypeEnum sessionType, MsgTypeEnum msgType,
                        String content, MsgAttachment attachment, long time) {
            this.uuid = uuid;
            this.sessionId = sessionId;
            this.sessionType = sessionType;
            this.msgType = msgType;
            this.content = content;
            this.attachment = attachment;
            this.time = time;
        }

        @Override
        public String getUuid() {
            return uuid;
        }

        @Override
        public String getSessionId() {
            return sessionId;
        }

        @Override
        public SessionTypeEnum getSessionType() {
            return sessionType;
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return msgType;
        }

        @Override
        public MsgDirectionEnum getDirect() {
            return fromAccount != null && fromAccount.equals(ENGINE.account) ? MsgDirectionEnum.Out : MsgDirectionEnum.In;
        }

        @Override
        public String getContent() {
            return content;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public MsgStatusEnum getStatus() {
            return status;
        }

        @Override
        public void setStatus(MsgStatusEnum status) {
            this.status = status;
        }

        @Override
        public MsgAttachment getAttachment() {
            return attachment;
        }

        @Override
        public Map<String, Object> getRemoteExtension() {
            return remoteExtension;
        }

        @Override
        public void setRemoteExtension(Map<String, Object> extension) {
            this.remoteExtension = extension;
        }

        @Override
        public Map<String, Object> getLocalExtension() {
            return localExtension;
        }

        @Override
        public void setLocalExtension(Map<String, Object> extension) {
            this.localExtension = extension;
        }

        @Override
        public void setConfig(CustomMessageConfig config) {
            this.config = config;
        }

        @Override
        public boolean isRemoteRead() {
            return remoteRead;
        }

        @Override
        public boolean isTheSame(IMMessage other) {
            return other != null && uuid.equals(other.getUuid());
        }

        @Override
        public String toString() {
            return "Message{" + uuid + ", " + fromAccount + " -> " + sessionId + ", " + msgType + ", " + status + "}";
        }

        /** What goes to the server: the message without its sender and time, which the server sets. */
        JSONObject toJson(boolean withLocalExtension) throws JSONException {
            JSONObject json = new JSONObject();
            json.put("uuid", uuid);
            json.put("to", sessionId);
            json.put("type", msgType.getValue());
            json.putOpt("content", content);
            if (attachment != null) {
                json.put("attach", attachment.toJson(true));
            }
            if (remoteExtension != null) {
                json.put("ext", new JSONObject(remoteExtension));
            }
            if (withLocalExtension && localExtension != null) {
                json.put("local", new JSONObject(localExtension));
            }
            json.put("unread", config == null || config.enableUnreadCount);
            json.put("time", time);
            return json;
        }

        /** A message as the server holds it, seen by {@code me}. */
        static Message fromJson(JSONObject json, String me, MsgAttachmentParser parser) throws JSONException {
            String from = json.getString("from");
            String to = json.getString("to");
            MsgTypeEnum type = MsgTypeEnum.typeOfValue(json.getInt("type"));
            MsgAttachment attachment = null;
            String attach = json.isNull("attach") ? null : json.getString("attach");
            if (attach != null) {
                if (type == MsgTypeEnum.image) {
                    JSONObject file = new JSONObject(attach);
                    FileAttachment fileAttachment = new FileAttachment();
                    fileAttachment.setUrl(file.optString("url", null));
                    fileAttachment.setSize(file.optLong("size"));
                    attachment = fileAttachment;
                } else if (parser != null) {
                    attachment = parser.parse(attach);
                }
            }
            // Every message read from the server becomes a P2P one, while the NetEase SDK also has
            // team and other session types.
            Message message = new Message(json.getString("uuid"), from.equals(me) ? to : from, SessionTypeEnum.P2P,
                    type, json.isNull("content") ? null : json.getString("content"), attachment, json.getLong("time"));
            message.fromAccount = from;
            message.status = MsgStatusEnum.success;
            message.remoteExtension = toMap(json.optJSONObject("ext"));
            message.localExtension = toMap(json.optJSONObject("local"));
            message.remoteRead = json.optBoolean("read");
            return message;
        }
    }

    /** A conversation as the server answers it: {contact, unread, msg (the last message)}. */
    private static final class Contact implements RecentContact {
        final String contactId;
        final int unreadCount;
        final Message last;
        final String json;
        private long tag;
        private Map<String, Object> extension;

        Contact(JSONObject json, Message last) throws JSONException {
            this.contactId = json.getString("contact");
            this.unreadCount = json.getInt("unread");
            this.last = last;
            this.json = json.toString();
        }

        @Override
        public String getContactId() {
            return contactId;
        }

        @Override
        public String getFromAccount() {
            return last.getFromAccount();
        }

        /**
         * The type is always P2P, because only P2P conversations exist in this stub, unlike the
         * NetEase SDK, which also keeps team conversations.
         */
        @Override
        public SessionTypeEnum getSessionType() {
            return SessionTypeEnum.P2P;
        }

        @Override
        public String getRecentMessageId() {
            return last.getUuid();
        }

        @Override
        public MsgTypeEnum getMsgType() {
            return last.getMsgType();
        }

        @Override
        public MsgStatusEnum getMsgStatus() {
            return last.getStatus();
        }

        @Override
        public void setMsgStatus(MsgStatusEnum status) {
            last.setStatus(status);
        }

        @Override
        public int getUnreadCount() {
            return unreadCount;
        }

        @Override
        public String getContent() {
            return last.getContent();
        }

        @Override
        public long getTime() {
            return last.getTime();
        }

        @Override
        public MsgAttachment getAttachment() {
            return last.getAttachment();
        }

        @Override
        public void setTag(long tag) {
            this.tag = tag;
        }

        @Override
        public long getTag() {
            return tag;
        }

        @Override
        public Map<String, Object> getExtension() {
            return extension;
        }

        @Override
        public void setExtension(Map<String, Object> extension) {
            this.extension = extension;
        }
    }

    /** A custom notification as the server sends it: {from, time, content}. */
    private static final class Notification implements CustomNotification {
        final String fromAccount;
        final long time;
        final String content;

        Notification(JSONObject json) throws JSONException {
            this.fromAccount = json.getString("from");
            this.time = json.getLong("time");
            this.content = json.getString("content");
        }

        @Override
        public String getFromAccount() {
            return fromAccount;
        }

        @Override
        public long getTime() {
            return time;
        }

        @Override
        public String getContent() {
            return content;
        }
    }

    /** A profile as the server answers it: {account, name, avatar, signature, extension}. */
    private static final class User implements NimUserInfo {
        final JSONObject json;

        User(JSONObject json) {
            this.json = json;
        }

        @Override
        public String getAccount() {
            return json.optString("account");
        }

        @Override
        public String getName() {
            return json.optString("name", null);
        }

        @Override
        public String getAvatar() {
            return json.optString("avatar", null);
        }

        @Override
        public String getSignature() {
            return json.optString("signature", null);
        }

        @Override
        public String getEmail() {
            return json.optString("email", null);
        }

        @Override
        public String getMobile() {
            return json.optString("mobile", null);
        }

        @Override
        public String getExtension() {
            return json.optString("extension", null);
        }

        @Override
        public Map<String, Object> getExtensionMap() {
            try {
                String extension = getExtension();
                return extension == null ? null : toMap(new JSONObject(extension));
            } catch (JSONException e) {
                return null;
            }
        }

        @Override
        public String toString() {
            return json.toString();
        }
    }

    static Map<String, Object> toMap(JSONObject json) throws JSONException {
        if (json == null) {
            return null;
        }
        Map<String, Object> map = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, json.get(key));
        }
        return map;
    }

    private static final class Engine implements AuthService, AuthServiceObserver, MsgService, MsgServiceObserve,
            FriendService, UserService, UserServiceObserve {
        private final ScheduledExecutorService io = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable, "nim-io");
            thread.setDaemon(true);
            return thread;
        });

        volatile StatusCode status = StatusCode.UNLOGIN;
        volatile String account;
        private volatile String token;
        /** The server the login was made at. */
        private volatile String server;
        private ScheduledFuture<?> polling;
        private volatile MsgAttachmentParser parser;

        private final Map<String, Message> messages = new ConcurrentHashMap<>();
        private volatile List<Contact> contacts = Collections.emptyList();
        private final Set<String> blackList = Collections.synchronizedSet(new LinkedHashSet<String>());
        private final Map<String, NimUserInfo> users = new ConcurrentHashMap<>();

        private final List<Observer<StatusCode>> statusObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<LoginSyncStatus>> syncObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<List<IMMessage>>> receiveObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<IMMessage>> msgStatusObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<List<RecentContact>>> contactObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<RecentContact>> contactDeletedObservers = new CopyOnWriteArrayList<>();
        private final List<Observer<CustomNotification>> notificationObservers = new CopyOnWriteArrayList<>();
        /**
         * Notifications that came while no observer was registered: those pending at the login come
         * with its first sync, and the app registers its observer once the login has succeeded. The
         * first observer registered gets them.
         */
        private final List<Notification> unheard = new CopyOnWriteArrayList<>();
        private final List<Observer<List<NimUserInfo>>> userObservers = new CopyOnWriteArrayList<>();

        // ---- the server ----

        private JSONObject call(String path, JSONObject body) throws IOException, Refused, JSONException {
            String setting = System.getProperty(SERVER_PROPERTY);
            if (setting == null) {
                throw new IOException("no IM server: system property " + SERVER_PROPERTY + " is not set");
            }
            if (path.equals("/im/login")) {
                server = setting;
            } else if (!setting.equals(server)) {
                // the setting names another server now: the login made at the old one is over
                throw new Refused(CODE_UNAUTHORIZED, "the IM server has changed");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(server + path).openConnection();
            try {
                connection.setConnectTimeout(10_000);
                connection.setReadTimeout(10_000);
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                if (token != null) {
                    connection.setRequestProperty("X-MeMe-Session", token);
                }
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
                int httpStatus = connection.getResponseCode();
                InputStream in = httpStatus < 400 ? connection.getInputStream() : connection.getErrorStream();
                JSONObject answer = new JSONObject(in == null ? "{}" : read(in));
                if (httpStatus != 200) {
                    throw new Refused(answer.optInt("code", httpStatus), answer.optString("ex"));
                }
                return answer;
            } finally {
                connection.disconnect();
            }
        }

        private static String read(InputStream in) throws IOException {
            try (InputStream input = in) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = input.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        }

        private static JSONObject body(Object... pairs) throws JSONException {
            JSONObject json = new JSONObject();
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        }

        /** Runs a call on the IM thread; its outcome (or failure) completes the future. */
        private <T> InvocationFuture<T> run(final Task<T> task) {
            final InvocationFuture<T> future = new InvocationFuture<>();
            io.execute(() -> {
                try {
                    future.succeed(task.run());
                } catch (Refused refused) {
                    future.fail(refused.code);
                } catch (IOException e) {
                    future.fail(CODE_NO_ANSWER);
                } catch (Exception e) {
                    future.fail(e);
                }
            });
            return future;
        }

        private interface Task<T> {
            T run() throws Exception;
        }

        /** A call whose answer nobody waits for; the conversations are fetched again after it. */
        private void fireAndSync(final String path, final JSONObject body) {
            run(() -> {
                if (account != null) {
                    call(path, body);
                    sync();
                }
                return null;
            });
        }

        private void setStatus(final StatusCode code) {
            if (status == code) {
                return;
            }
            status = code;
            post(() -> {
                for (Observer<StatusCode> observer : statusObservers) {
                    observer.onEvent(code);
                }
            });
        }

        private void postSync(final LoginSyncStatus sync) {
            post(() -> {
                for (Observer<LoginSyncStatus> observer : syncObservers) {
                    observer.onEvent(sync);
                }
            });
        }

        /**
         * Asks the server what arrived since the last time (messages, notifications) and for the
         * conversations, and tells the observers. On the IM thread only.
         */
        private void sync() throws JSONException, IOException, Refused {
            String me = account;
            if (me == null) {
                return;
            }
            JSONObject answer;
            try {
                answer = call("/im/sync", new JSONObject());
            } catch (IOException e) {
                setStatus(StatusCode.NET_BROKEN);
                throw e;
            } catch (Refused refused) {
                if (refused.code == CODE_UNAUTHORIZED) {
                    stopPolling();
                    setStatus(StatusCode.UNLOGIN);
                }
                throw refused;
            }
            setStatus(StatusCode.LOGINED);
            final List<IMMessage> received = new ArrayList<>();
            JSONArray events = answer.getJSONArray("events");
            for (int i = 0; i < events.length(); i++) {
                JSONObject event = events.getJSONObject(i);
                if (event.has("msg")) {
                    Message message = Message.fromJson(event.getJSONObject("msg"), me, parser);
                    messages.put(message.getUuid(), message);
                    received.add(message);
                } else {
                    final Notification notification = new Notification(event.getJSONObject("notify"));
                    post(() -> tell(notification));
                }
            }
            if (!received.isEmpty()) {
                post(() -> {
                    for (Observer<List<IMMessage>> observer : receiveObservers) {
                        observer.onEvent(received);
                    }
                });
            }
            readContacts(answer.getJSONArray("contacts"), me);
        }

        /** On the main thread: tells the observers, or keeps it for the first one registered. */
        private void tell(Notification notification) {
            if (notificationObservers.isEmpty()) {
                unheard.add(notification);
            }
            for (Observer<CustomNotification> observer : notificationObservers) {
                observer.onEvent(notification);
            }
        }

        private void readContacts(JSONArray list, String me) throws JSONException {
            List<Contact> fresh = new ArrayList<>();
            for (int i = 0; i < list.length(); i++) {
                JSONObject json = list.getJSONObject(i);
                Message last = Message.fromJson(json.getJSONObject("msg"), me, parser);
                Message known = messages.get(last.getUuid());
                if (known != null) {
                    last = known;
                } else {
                    messages.put(last.getUuid(), last);
                }
                fresh.add(new Contact(json, last));
            }
            List<Contact> old = contacts;
            contacts = fresh;
            final List<RecentContact> changed = new ArrayList<>();
            for (Contact contact : fresh) {
                boolean same = false;
                for (Contact before : old) {
                    same |= before.json.equals(contact.json);
                }
                if (!same) {
                    changed.add(contact);
                }
            }
            if (!changed.isEmpty() || fresh.size() != old.size()) {
                post(() -> {
                    for (Observer<List<RecentContact>> observer : contactObservers) {
                        observer.onEvent(changed);
                    }
                });
            }
        }

        private synchronized void stopPolling() {
            if (polling != null) {
                polling.cancel(false);
                polling = null;
            }
        }

        /** Forgets any login and every observer (NIMClient.init). */
        void start() {
            stopPolling();
            io.execute(() -> {
                account = null;
                token = null;
                messages.clear();
                contacts = Collections.emptyList();
                blackList.clear();
                users.clear();
            });
            status = StatusCode.UNLOGIN;
            for (List<?> observers : Arrays.asList(statusObservers, syncObservers, receiveObservers, msgStatusObservers,
                    contactObservers, contactDeletedObservers, notificationObservers, userObservers)) {
                observers.clear();
            }
        }

        // ---- AuthService ----

        @Override
        public InvocationFuture<LoginInfo> login(final LoginInfo info) {
            stopPolling();
            setStatus(StatusCode.LOGINING);
            return run(() -> {
                account = null;
                token = info.getToken();
                messages.clear();
                unheard.clear();
                contacts = Collections.emptyList();
                users.clear();
                try {
                    JSONObject answer = call("/im/login", body("account", info.getAccount()));
                    blackList.clear();
                    JSONArray black = answer.getJSONArray("blackList");
                    for (int i = 0; i < black.length(); i++) {
                        blackList.add(black.getString(i));
                    }
                } catch (IOException e) {
                    setStatus(StatusCode.NET_BROKEN);
                    throw e;
                } catch (Refused refused) {
                    token = null;
                    setStatus(StatusCode.statusOfResCode(refused.code));
                    throw refused;
                }
                account = info.getAccount();
                setStatus(StatusCode.LOGINED);
                postSync(LoginSyncStatus.BEGIN_SYNC);
                sync();
                postSync(LoginSyncStatus.SYNC_COMPLETED);
                synchronized (this) {
                    polling = io.scheduleWithFixedDelay(() -> {
                        try {
                            sync();
                        } catch (Exception e) {
                            // told through the online status; the next round tries again
                        }
                    }, POLL_MS, POLL_MS, TimeUnit.MILLISECONDS);
                }
                return info;
            });
        }

        @Override
        public void logout() {
            stopPolling();
            io.execute(() -> {
                account = null;
                token = null;
                messages.clear();
                contacts = Collections.emptyList();
                blackList.clear();
                users.clear();
            });
            setStatus(StatusCode.UNLOGIN);
        }

        // ---- AuthServiceObserver ----

        @Override
        public void observeOnlineStatus(Observer<StatusCode> observer, boolean register) {
            observe(statusObservers, observer, register);
        }

        @Override
        public void observeLoginSyncDataStatus(Observer<LoginSyncStatus> observer, boolean register) {
            observe(syncObservers, observer, register);
        }

        private static <T> void observe(List<Observer<T>> list, Observer<T> observer, boolean register) {
            if (register && !list.contains(observer)) {
                list.add(observer);
            } else if (!register) {
                list.remove(observer);
            }
        }

        // ---- MsgService ----

        @Override
        public void setChattingAccount(String chatting, SessionTypeEnum type) {
            // The session type is ignored because only P2P sessions exist here, while the NetEase
            // SDK uses it to tell which kind of session is being viewed.
            try {
                fireAndSync("/im/chatting", body("contact", chatting == null ? "" : chatting));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public InvocationFuture<Void> sendMessage(final IMMessage message, boolean resend) {
            // The resend flag is ignored and a resent message is posted like a new one under its
            // same uuid, while the NetEase SDK uses the flag to mark a retry of a failed message.
            final Message sent = (Message) message;
            messages.put(sent.getUuid(), sent);
            return run(() -> {
                JSONObject json = sent.toJson(false);
                if (sent.getAttachment() instanceof FileAttachment) {
                    FileAttachment file = (FileAttachment) sent.getAttachment();
                    if (file.getPath() != null && file.getUrl() == null) {
                        json.put("file", Base64.encodeToString(readFile(new File(file.getPath())), Base64.NO_WRAP));
                    }
                }
                try {
                    JSONObject answer = call("/im/send", json);
                    sent.time = answer.getLong("time");
                    if (sent.getAttachment() instanceof FileAttachment && answer.has("url")) {
                        ((FileAttachment) sent.getAttachment()).setUrl(answer.getString("url"));
                    }
                    // a message the sender marked failed (a blocked conversation) stays failed
                    if (sent.getStatus() != MsgStatusEnum.fail) {
                        sent.setStatus(MsgStatusEnum.success);
                    }
                } catch (Refused | IOException e) {
                    sent.setStatus(MsgStatusEnum.fail);
                    throw e;
                } finally {
                    post(() -> {
                        for (Observer<IMMessage> observer : msgStatusObservers) {
                            observer.onEvent(sent);
                        }
                    });
                }
                sync();
                return null;
            });
        }

        private static byte[] readFile(File file) throws IOException {
            try (InputStream in = new FileInputStream(file)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                return out.toByteArray();
            }
        }

        @Override
        public InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, final long time) {
            final Message saved = (Message) message;
            saved.time = time;
            messages.put(saved.getUuid(), saved);
            return run(() -> {
                call("/im/saveLocal", saved.toJson(true));
                sync();
                return null;
            });
        }

        @Override
        public InvocationFuture<List<IMMessage>> queryMessageListEx(final IMMessage anchor, final QueryDirectionEnum direction,
                                                                    final int limit, final boolean asc) {
            return run(() -> {
                JSONObject answer = call("/im/history", body("contact", anchor.getSessionId(), "uuid", anchor.getUuid(),
                        "time", anchor.getTime(), "old", direction == QueryDirectionEnum.QUERY_OLD, "limit", limit));
                JSONArray list = answer.getJSONArray("msgs");
                List<IMMessage> result = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    Message message = Message.fromJson(list.getJSONObject(i), account, parser);
                    Message known = messages.get(message.getUuid());
                    if (known != null) {
                        known.remoteRead = message.remoteRead;
                        message = known;
                    } else {
                        messages.put(message.getUuid(), message);
                    }
                    result.add(message);
                }
                if (!asc) {
                    Collections.reverse(result);
                }
                return result;
            });
        }

        @Override
        public List<IMMessage> queryMessageListByUuidBlock(List<String> uuids) {
            List<IMMessage> result = new ArrayList<>();
            for (String uuid : uuids) {
                Message message = uuid == null ? null : messages.get(uuid);
                if (message != null) {
                    result.add(message);
                }
            }
            return result;
        }

        @Override
        public InvocationFuture<List<RecentContact>> queryRecentContacts() {
            return run(() -> {
                sync();
                return new ArrayList<RecentContact>(contacts);
            });
        }

        @Override
        public int getTotalUnreadCount() {
            int total = 0;
            for (Contact contact : contacts) {
                total += contact.unreadCount;
            }
            return total;
        }

        @Override
        public void clearUnreadCount(String contact, SessionTypeEnum type) {
            // The session type is ignored here because every conversation is P2P, while the
            // NetEase SDK uses it to pick which kind of session's unread count to clear.
            try {
                fireAndSync("/im/clearUnread", body("contact", contact));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void deleteRecentContact(final RecentContact contact) {
            run(() -> {
                call("/im/deleteRecent", body("contact", contact.getContactId()));
                post(() -> {
                    for (Observer<RecentContact> observer : contactDeletedObservers) {
                        observer.onEvent(contact);
                    }
                });
                sync();
                return null;
            });
        }

        @Override
        public void clearChattingHistory(final String contact, SessionTypeEnum type) {
            run(() -> {
                call("/im/clearHistory", body("contact", contact));
                for (Iterator<Message> it = messages.values().iterator(); it.hasNext(); ) {
                    if (contact.equals(it.next().getSessionId())) {
                        it.remove();
                    }
                }
                sync();
                return null;
            });
        }

        @Override
        public void deleteChattingHistory(final IMMessage message) {
            messages.remove(message.getUuid());
            try {
                fireAndSync("/im/deleteMsg", body("contact", message.getSessionId(), "uuid", message.getUuid()));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public void registerCustomAttachmentParser(MsgAttachmentParser parser) {
            this.parser = parser;
        }

        // ---- MsgServiceObserve ----

        @Override
        public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
            observe(receiveObservers, observer, register);
        }

        @Override
        public void observeMsgStatus(Observer<IMMessage> observer, boolean register) {
            observe(msgStatusObservers, observer, register);
        }

        @Override
        public void observeRecentContact(Observer<List<RecentContact>> observer, boolean register) {
            observe(contactObservers, observer, register);
        }

        @Override
        public void observeRecentContactDeleted(Observer<RecentContact> observer, boolean register) {
            observe(contactDeletedObservers, observer, register);
        }

        @Override
        public void observeCustomNotification(Observer<CustomNotification> observer, boolean register) {
            observe(notificationObservers, observer, register);
            if (register) {
                post(() -> {
                    while (!notificationObservers.isEmpty() && !unheard.isEmpty()) {
                        tell(unheard.remove(0));
                    }
                });
            }
        }

        // ---- FriendService ----

        @Override
        public boolean isInBlackList(String other) {
            return blackList.contains(other);
        }

        @Override
        public List<String> getBlackList() {
            synchronized (blackList) {
                return new ArrayList<>(blackList);
            }
        }

        @Override
        public InvocationFuture<Void> addToBlackList(String other) {
            return black(other, true);
        }

        @Override
        public InvocationFuture<Void> removeFromBlackList(String other) {
            return black(other, false);
        }

        private InvocationFuture<Void> black(final String other, final boolean add) {
            return run(() -> {
                call("/im/black", body("account", other, "add", add));
                if (add) {
                    blackList.add(other);
                } else {
                    blackList.remove(other);
                }
                return null;
            });
        }

        // ---- UserService ----

        @Override
        public List<NimUserInfo> getAllUserInfo() {
            return new ArrayList<>(users.values());
        }

        @Override
        public InvocationFuture<List<NimUserInfo>> fetchUserInfo(final List<String> accounts) {
            return run(() -> {
                JSONObject answer = call("/im/users", body("accounts", new JSONArray(accounts)));
                JSONArray list = answer.getJSONArray("users");
                final List<NimUserInfo> result = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    User user = new User(list.getJSONObject(i));
                    users.put(user.getAccount(), user);
                    result.add(user);
                }
                if (!result.isEmpty()) {
                    post(() -> {
                        for (Observer<List<NimUserInfo>> observer : userObservers) {
                            observer.onEvent(result);
                        }
                    });
                }
                return result;
            });
        }

        // ---- UserServiceObserve ----

        @Override
        public void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register) {
            observe(userObservers, observer, register);
        }
    }
}

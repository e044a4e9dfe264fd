/*
 * Stand-in for the app's two servers (the config REST service and the FPNN user gate): the state
 * they share, kept in memory. Users, sessions, SMS codes, follows, lives, gifts and moments.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

final class State {
    /** Error codes the app reads from ErrorStatus.code (see ErrorStatus, SimpleSubscriber, GiftPanel). */
    static final int ERROR_INVALID_PARAMS = 100001;
    static final int ERROR_INVALID_TOKEN = 100002;
    static final int ERROR_BALANCE_SHORT = 100004;
    static final int ERROR_UNSUPPORTED = 100009;
    static final int ERROR_LIVE_FINISHED = 100018;
    /** A user the host (or a room agent) put out of the live watches it again (SimpleSubscriber.STATUS_USER_KICKED_OUT). */
    static final int ERROR_KICKED_OUT = 100014;
    static final int ERROR_WRONG_VERIFY_CODE = 100015;
    /** SendSmsNoBrushResponse codes: a picture code is asked for (its picture in data.verifyCode), a wrong one typed. */
    static final int ERROR_PICTURE_CODE_ASKED = 100012;
    static final int ERROR_WRONG_PICTURE_CODE = 100013;
    /** CodeFpnnResponse code of a refused bind or unbind (1: the account is another user's). */
    static final int CODE_REFUSED = 1;
    /** CodeFpnnResponse code of a bind of a kind the user already has bound. */
    static final int CODE_KIND_BOUND = 2;
    /** Login types by bind type (BindDataFactory.BindType values 1..8, as BindStateResponse lists them). */
    static final String[] BIND_KINDS = {null, "mobile", "facebook", "twitter", "instagram", "line", "wechat", "QQ", "sina"};

    /** Coins a new account starts with: none, coins come only from a paid deposit. */
    static final long INITIAL_BALANCE = 0;
    /** An SMS code is good for this long, and for one login. */
    static final long SMS_CODE_LIFETIME_MS = 10 * 60 * 1000L;
    /** A number that asks again for an SMS code within this long of an unused one is asked for a picture code. */
    static final long SMS_REPEAT_MS = 60 * 1000L;
    /** The gift catalogue, the data file gifts.json beside this class ({gifts, tabs, regions}). */
    static final JsonObject GIFTS;
    /** Gift id to price ("values" in the catalogue), in coins or, for a gift in WISH_GIFTS, in wishes. */
    static final Map<Long, Long> GIFT_PRICES = new LinkedHashMap<>();
    /** The gifts priced in wishes (currency "vcurrency" in the catalogue, as GiftItem3 reads it). */
    static final Set<Long> WISH_GIFTS = new LinkedHashSet<>();

    static {
        try (Reader in = new InputStreamReader(State.class.getResourceAsStream("gifts.json"), StandardCharsets.UTF_8)) {
            GIFTS = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("server/gifts.json is not on the class path", e);
        }
        for (JsonElement gift : GIFTS.getAsJsonArray("gifts")) {
            GIFT_PRICES.put(gift.getAsJsonObject().get("id").getAsLong(), gift.getAsJsonObject().get("values").getAsLong());
            if (gift.getAsJsonObject().has("currency") && gift.getAsJsonObject().get("currency").getAsString().equals("vcurrency")) {
                WISH_GIFTS.add(gift.getAsJsonObject().get("id").getAsLong());
            }
        }
    }

    /** A refused request: the code and text go back in the app's error shape. */
    static final class Fault extends RuntimeException {
        final int code;

        Fault(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class User {
        final long uid;
        final long ctime = System.currentTimeMillis() / 1000;
        final boolean guest;
        String nickName;
        String portraitUrl = "";
        byte[] portrait;
        String portraitFormat;
        String description = "";
        String hometown = "";
        String profession = "";
        String birthday = "";
        long relationship;
        long gender;
        String country = "";
        /** Set once the user names himself (modify nickname) and uploads a portrait (getUserInfo reads both). */
        boolean nicknameUpdated;
        boolean coverUpdated;
        /** What the user won in HQ quizzes. */
        long hqPrize;
        /** Time on air in the user's finished lives (the live on air adds its own). */
        long castMillis;
        /** The profile photo wall: ProfilePic {srcUrl, littleUrl} entries (UpdateMyPhotos). */
        JsonArray photoList = new JsonArray();
        long balance = INITIAL_BALANCE;
        /** Wishes (the app's vDiamonds, "free coins"), kept apart from the coins: check-in prizes and task rewards. */
        long wishes;
        long tickets;
        long spends;
        final Set<Long> following = new LinkedHashSet<>();
        final Set<Long> fans = new LinkedHashSet<>();
        /** VIP and SVIP membership, Unix seconds (0: never); an SVIP's refunds; hidden in rooms (Membership). */
        long vipBegin;
        long vipEnd;
        long svipBegin;
        long svipEnd;
        long svipFirstRefund;
        long svipDaily;
        long svipRefundDay;
        int invisible;
        /** Who guarded the user (Guards), oldest first; the last is the guard now until its end. */
        final List<Guards.Guard> guards = new ArrayList<>();
        /** The login account the user was made with: it cannot be unbound. */
        String primaryAccount;

        User(long uid, boolean guest) {
            this.uid = uid;
            this.guest = guest;
            this.nickName = (guest ? "guest" : "user") + uid;
        }
    }

    static final class Session {
        final String token;
        final long uid;
        final byte[] key;
        final byte[] iv;
        final boolean newUser;

        Session(String token, long uid, byte[] key, byte[] iv, boolean newUser) {
            this.token = token;
            this.uid = uid;
            this.key = key;
            this.iv = iv;
            this.newUser = newUser;
        }
    }

    static final class SmsCode {
        final String code;
        final String seqId;
        final long expiresAt;
        final long sentAt = System.currentTimeMillis();

        SmsCode(String code, String seqId, long expiresAt) {
            this.code = code;
            this.seqId = seqId;
            this.expiresAt = expiresAt;
        }
    }

    static final class Live {
        final long streamId;
        final long uid;
        /** As set at the start, or later by the host (setRoomTitleBulletin). */
        String title;
        final String location;
        final int roomType;
        final long startTime = System.currentTimeMillis();
        long endTime;
        long lastPing = startTime;
        long tickets;
        final Set<Long> viewers = new LinkedHashSet<>();
        final Set<Long> allViewers = new LinkedHashSet<>();
        /** Put out of the live (kickUserOutLiveRoom): refused on their next watch. */
        final Set<Long> kicked = new LinkedHashSet<>();
        /** Barred from speaking in the live (banUser): refused on their next message. */
        final Set<Long> banned = new LinkedHashSet<>();
        /** The host lets guest-seat applicants queue on their own (setAutoQueue; getChatRoomInfo reports it). */
        boolean autoQueue;
        /** The topic the host chose at the start (liveStart's topic; the room starts with it, GroupChat). */
        int topic;

        Live(long streamId, long uid, String title, String location, int roomType) {
            this.streamId = streamId;
            this.uid = uid;
            this.title = title;
            this.location = location;
            this.roomType = roomType;
        }

        boolean isAlive() {
            return endTime == 0;
        }
    }

    /** ctime fields are Unix seconds, as the app formats them (TimeFormatUtils.formatTimeAgo). */
    static final class Comment {
        final long commentId;
        final long uid;
        final long toUid;
        final String content;
        final long ctime = System.currentTimeMillis() / 1000;

        Comment(long commentId, long uid, long toUid, String content) {
            this.commentId = commentId;
            this.uid = uid;
            this.toUid = toUid;
            this.content = content;
        }
    }

    static final class Moment {
        final long momentId;
        final long uid;
        final String content;
        final List<String> photoUrls;
        final String location;
        final long ctime = System.currentTimeMillis() / 1000;
        final Set<Long> likes = new LinkedHashSet<>();
        final List<Comment> comments = new ArrayList<>();

        Moment(long momentId, long uid, String content, List<String> photoUrls, String location) {
            this.momentId = momentId;
            this.uid = uid;
            this.content = content;
            this.photoUrls = photoUrls;
            this.location = location;
        }
    }

    /** A gift given in a live: what the rooms' ranks, PK scores and events count. */
    static final class Gift {
        final long sender;
        final long receiver;
        final long streamId;
        final long giftId;
        final long count;
        final long coins;
        /** False for a gift not paid in coins: from the sender's bag, or priced in wishes (free coins). */
        final boolean paid;
        final long time = System.currentTimeMillis();

        Gift(long sender, long receiver, long streamId, long giftId, long count, long coins, boolean paid) {
            this.paid = paid;
            this.sender = sender;
            this.receiver = receiver;
            this.streamId = streamId;
            this.giftId = giftId;
            this.count = count;
            this.coins = coins;
        }
    }

    /** One change of a user's coins or wishes (TransactionInfo): a deposit, a gift, a purchase, an award. */
    static final class Movement {
        final long uid;
        final long amount;
        final String reason;
        final long date = System.currentTimeMillis() / 1000;

        Movement(long uid, long amount, String reason) {
            this.uid = uid;
            this.amount = amount;
            this.reason = reason;
        }
    }

    /** A picture uploaded for a moment (uploadPhoto). */
    static final class Photo {
        final byte[] data;
        final String format;

        Photo(byte[] data, String format) {
            this.data = data;
            this.format = format;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<Long, User> users = new LinkedHashMap<>();
    /** Login identity ("mobile:86-138...", "guest:<deviceId>", "facebook:<id>") to uid. */
    private final Map<String, Long> accounts = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    /** Last code sent to each phone ("86-138..."). */
    private final Map<String, SmsCode> smsCodes = new HashMap<>();
    /** The picture code asked of each phone that repeated its SMS code request, until it is typed right. */
    private final Map<String, String> pictureCodes = new HashMap<>();
    private final Map<Long, Live> lives = new LinkedHashMap<>();
    private final Map<Long, Moment> moments = new LinkedHashMap<>();
    private final Map<Long, Photo> photos = new HashMap<>();
    private final Map<String, String> agoraTokens = new HashMap<>();
    private final List<Gift> gifts = new ArrayList<>();
    private final List<Consumer<Gift>> giftWatchers = new CopyOnWriteArrayList<>();
    private final List<Movement> movements = new ArrayList<>();
    private final List<Movement> wishMovements = new ArrayList<>();
    private long nextUid = 100001;
    /**
     * Stream ids go on across the stand-ins of one process, as a server never gives one twice: the app
     * re-sends a live's end (StreamActionDispatcher) as whoever is logged in until it is answered, and one
     * an earlier stand-in left unanswered would end a later one's live of the same id.
     */
    private static final AtomicLong STREAM_IDS = new AtomicLong();
    private long nextMomentId = 1;
    private long nextCommentId = 1;
    private long nextPhotoId = 1;
    private int portraitVersion;

    // ---- SMS and login ----

    synchronized SmsCode sendSms(String countryCode, String number) {
        if (isEmpty(countryCode) || isEmpty(number)) {
            throw new Fault(ERROR_INVALID_PARAMS, "countryCode and number are required");
        }
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        SmsCode sms = new SmsCode(code, randomHex(8), System.currentTimeMillis() + SMS_CODE_LIFETIME_MS);
        smsCodes.put(phoneKey(countryCode, number), sms);
        return sms;
    }

    /**
     * Null when an SMS code may be sent: the phone's last code is used or over SMS_REPEAT_MS old and no
     * picture code is asked, or the typed one is the one asked (which is then spent). Otherwise a new
     * picture code asked of the phone, to be drawn for its owner; a wrong one typed is refused.
     */
    synchronized String pictureCode(String countryCode, String number, String typed) {
        if (isEmpty(countryCode) || isEmpty(number)) {
            return null;
        }
        String phone = phoneKey(countryCode, number);
        String asked = pictureCodes.get(phone);
        SmsCode last = smsCodes.get(phone);
        if (asked == null && (last == null || System.currentTimeMillis() - last.sentAt >= SMS_REPEAT_MS)) {
            return null;
        }
        if (asked != null && !isEmpty(typed)) {
            if (!asked.equals(typed)) {
                throw new Fault(ERROR_WRONG_PICTURE_CODE, "wrong picture code");
            }
            pictureCodes.remove(phone);
            return null;
        }
        asked = String.format(Locale.ROOT, "%04d", random.nextInt(10000));
        pictureCodes.put(phone, asked);
        return asked;
    }

    synchronized String pictureCodeAsked(String countryCode, String number) {
        return pictureCodes.get(phoneKey(countryCode, number));
    }

    synchronized String smsInbox(String countryCode, String number) {
        SmsCode sms = smsCodes.get(phoneKey(countryCode, number));
        return sms == null ? null : sms.code;
    }

    /** Checks the code sent to the phone (and its seqId when the app passes one), then logs in. */
    synchronized Session loginPhone(String countryCode, String number, String verifyCode, String seqId) {
        if (isEmpty(countryCode) || isEmpty(number)) {
            throw new Fault(ERROR_INVALID_PARAMS, "countryCode and number are required");
        }
        String phone = phoneKey(countryCode, number);
        checkSms(phone, verifyCode, seqId, ERROR_INVALID_PARAMS);
        return login("mobile:" + phone, false);
    }

    private void checkSms(String phone, String verifyCode, String seqId, int wrongCodeError) {
        SmsCode sms = smsCodes.get(phone);
        if (sms == null || System.currentTimeMillis() > sms.expiresAt) {
            throw new Fault(wrongCodeError, "no valid verify code for this number");
        }
        if (!sms.code.equals(verifyCode) || (!isEmpty(seqId) && !sms.seqId.equals(seqId))) {
            throw new Fault(wrongCodeError, "wrong verify code");
        }
        smsCodes.remove(phone);
    }

    synchronized Session loginGuest(String deviceId) {
        if (isEmpty(deviceId)) {
            throw new Fault(ERROR_INVALID_PARAMS, "deviceId is required");
        }
        return login("guest:" + deviceId, true);
    }

    /** The stand-in has no provider to ask, so the account is the provider's user id or token. */
    synchronized Session loginSocial(String type, String accessToken, String userId) {
        if (isEmpty(type) || isEmpty(accessToken)) {
            throw new Fault(ERROR_INVALID_PARAMS, "type and accessToken are required");
        }
        return login(type + ":" + (isEmpty(userId) ? accessToken : userId), false);
    }

    private Session login(String account, boolean guest) {
        Long uid = accounts.get(account);
        boolean newUser = uid == null;
        if (newUser) {
            uid = nextUid++;
            User user = new User(uid, guest);
            user.primaryAccount = account;
            users.put(uid, user);
            accounts.put(account, uid);
        }
        byte[] key = new byte[16];
        byte[] iv = new byte[16];
        random.nextBytes(key);
        random.nextBytes(iv);
        Session session = new Session(randomHex(16), uid, key, iv, newUser);
        sessions.put(session.token, session);
        return session;
    }

    synchronized Session session(String token) {
        Session session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw new Fault(ERROR_INVALID_TOKEN, "invalid token");
        }
        return session;
    }

    /** Ends the account: its logins and sessions go (a later login makes a new user); what it did stays. */
    synchronized void deleteAccount(long uid) {
        user(uid);
        accounts.values().removeIf(owner -> owner == uid);
        sessions.values().removeIf(session -> session.uid == uid);
    }

    /** The session of a REST request, or null when the header carries none that is known. */
    synchronized Session sessionOrNull(String token) {
        return token == null ? null : sessions.get(token);
    }

    // ---- bound login accounts ----

    /** The user's login accounts ("facebook:<id>", "mobile:86-138..."), guest logins left out. */
    synchronized List<String> accountsOf(long uid) {
        List<String> list = new ArrayList<>();
        for (Map.Entry<String, Long> entry : accounts.entrySet()) {
            if (entry.getValue() == uid && !entry.getKey().startsWith("guest:")) {
                list.add(entry.getKey());
            }
        }
        Collections.sort(list);
        return list;
    }

    /** Binds a social account (the provider's user id, else its token) as loginSocial finds it. */
    synchronized int bind(long uid, int type, String userId) {
        String kind = bindKind(type);
        if (kind.equals("mobile") || isEmpty(userId)) {
            throw new Fault(ERROR_INVALID_PARAMS, "a social type and its account are required");
        }
        Long owner = accounts.get(kind + ":" + userId);
        if (owner != null) {
            return owner == uid ? 0 : CODE_REFUSED;
        }
        if (accountOfKind(uid, kind) != null) {
            return CODE_KIND_BOUND;
        }
        accounts.put(kind + ":" + userId, uid);
        return 0;
    }

    /** Removes the user's account of the type; the account the user was made with stays. */
    synchronized int unbind(long uid, int type) {
        String account = accountOfKind(uid, bindKind(type));
        if (account == null || account.equals(user(uid).primaryAccount)) {
            return CODE_REFUSED;
        }
        accounts.remove(account);
        return 0;
    }

    /** The uid the phone logs in to, or null. */
    synchronized Long phoneOwner(String countryCode, String number) {
        return isEmpty(countryCode) || isEmpty(number) ? null : accounts.get("mobile:" + phoneKey(countryCode, number));
    }

    /** Checks the code sent to the phone, then makes it the user's phone in place of any other. */
    synchronized int bindPhone(long uid, String countryCode, String number, String verifyCode, String seqId) {
        if (isEmpty(countryCode) || isEmpty(number)) {
            throw new Fault(ERROR_INVALID_PARAMS, "countryCode and number are required");
        }
        String account = "mobile:" + phoneKey(countryCode, number);
        Long owner = accounts.get(account);
        if (owner != null && owner != uid) {
            return CODE_REFUSED;
        }
        checkSms(phoneKey(countryCode, number), verifyCode, seqId, ERROR_WRONG_VERIFY_CODE);
        String old = accountOfKind(uid, "mobile");
        User user = user(uid);
        if (old != null) {
            accounts.remove(old);
            if (old.equals(user.primaryAccount)) {
                user.primaryAccount = account;
            }
        }
        accounts.put(account, uid);
        return 0;
    }

    private String accountOfKind(long uid, String kind) {
        for (String account : accountsOf(uid)) {
            if (account.startsWith(kind + ":")) {
                return account;
            }
        }
        return null;
    }

    static String bindKind(int type) {
        if (type < 1 || type >= BIND_KINDS.length) {
            throw new Fault(ERROR_INVALID_PARAMS, "unknown account type " + type);
        }
        return BIND_KINDS[type];
    }

    // ---- users and follows ----

    /** Keeps the picture; the returned version makes each upload's URL new. */
    synchronized int setPortrait(long uid, byte[] picture, String format) {
        if (picture == null || picture.length == 0) {
            throw new Fault(ERROR_INVALID_PARAMS, "no picture");
        }
        User user = user(uid);
        user.portrait = picture;
        user.portraitFormat = isEmpty(format) ? "jpeg" : format;
        user.coverUpdated = true;
        return ++portraitVersion;
    }

    synchronized User user(long uid) {
        User user = users.get(uid);
        if (user == null) {
            throw new Fault(ERROR_INVALID_PARAMS, "no user " + uid);
        }
        return user;
    }

    synchronized void credit(long uid, long coins) {
        move(uid, coins, "deposit");
    }

    /** Adds (or with a negative amount takes) coins and records the movement; refused when short. */
    synchronized long move(long uid, long amount, String reason) {
        User user = user(uid);
        if (user.balance + amount < 0) {
            throw new Fault(ERROR_BALANCE_SHORT, "balance short");
        }
        user.balance += amount;
        movements.add(new Movement(uid, amount, reason));
        return user.balance;
    }

    /** The user's coin movements, newest first. */
    synchronized List<Movement> movements(long uid) {
        return newestFirst(movements, uid);
    }

    /** Adds (or with a negative amount takes) wishes and records the movement; refused when they are short. */
    synchronized long moveWishes(long uid, long amount, String reason) {
        User user = user(uid);
        if (user.wishes + amount < 0) {
            throw new Fault(ERROR_BALANCE_SHORT, "wishes short");
        }
        user.wishes += amount;
        wishMovements.add(new Movement(uid, amount, reason));
        return user.wishes;
    }

    /** The user's wish movements, newest first. */
    synchronized List<Movement> wishMovements(long uid) {
        return newestFirst(wishMovements, uid);
    }

    private static List<Movement> newestFirst(List<Movement> all, long uid) {
        List<Movement> result = new ArrayList<>();
        for (Movement movement : all) {
            if (movement.uid == uid) {
                result.add(0, movement);
            }
        }
        return result;
    }

    /** Takes coins from a user's balance (a red envelope, a wheel draw); refused when it is short. */
    synchronized void spend(long uid, long coins) {
        User user = user(uid);
        if (user.balance < coins) {
            throw new Fault(ERROR_BALANCE_SHORT, "balance short");
        }
        user.balance -= coins;
        user.spends += coins;
    }

    synchronized void follow(long uid, long target) {
        User me = user(uid);
        User other = user(target);
        if (uid == target) {
            throw new Fault(ERROR_INVALID_PARAMS, "cannot follow oneself");
        }
        me.following.add(target);
        other.fans.add(uid);
    }

    synchronized void unfollow(long uid, long target) {
        user(uid).following.remove(target);
        user(target).fans.remove(uid);
    }

    synchronized List<User> users(Set<Long> uids) {
        List<User> result = new ArrayList<>();
        for (Long uid : uids) {
            result.add(users.get(uid));
        }
        return result;
    }

    /** Users whose nick name holds the keyword (any case), or whose uid is the keyword. */
    synchronized List<User> search(String keyword) {
        List<User> result = new ArrayList<>();
        String needle = keyword == null ? "" : keyword.trim().toLowerCase(Locale.ROOT);
        for (User user : users.values()) {
            if (!user.guest && (needle.isEmpty() || String.valueOf(user.uid).equals(needle)
                    || user.nickName.toLowerCase(Locale.ROOT).contains(needle))) {
                result.add(user);
            }
        }
        return result;
    }

    /** Registered users other than the asker, the most followed first. */
    synchronized List<User> recommend(long askerUid) {
        List<User> result = new ArrayList<>();
        for (User user : users.values()) {
            if (!user.guest && user.uid != askerUid) {
                result.add(user);
            }
        }
        Collections.sort(result, (a, b) -> Integer.compare(b.fans.size(), a.fans.size()));
        return result;
    }

    // ---- lives ----

    /** A host already on air gets that live back (the app re-sends liveStart until it is answered). */
    synchronized Live startLive(long uid, String title, String location, int roomType) {
        Live open = liveOf(uid);
        if (open != null) {
            return open;
        }
        Live live = new Live(STREAM_IDS.incrementAndGet(), uid, title == null ? "" : title,
                location == null ? "" : location, roomType);
        lives.put(live.streamId, live);
        return live;
    }

    /** The call engine token of a user for a live's channel (liveStart gives the host's, getAgoraToken anyone's). */
    synchronized String agoraToken(long uid, long streamId) {
        String key = uid + "/" + streamId;
        String token = agoraTokens.get(key);
        if (token == null) {
            token = randomHex(16);
            agoraTokens.put(key, token);
        }
        return token;
    }

    synchronized Live finishLive(long uid, long streamId) {
        Live live = streamId > 0 ? live(streamId) : latestLiveOf(uid);
        if (live == null || live.uid != uid) {
            throw new Fault(ERROR_INVALID_PARAMS, "no live of this user");
        }
        if (live.isAlive()) {
            live.endTime = System.currentTimeMillis();
            live.viewers.clear();
            user(uid).castMillis += live.endTime - live.startTime;
        }
        return live;
    }

    synchronized Live watch(long uid, long streamId, boolean leave) {
        Live live = live(streamId);
        if (leave) {
            live.viewers.remove(uid);
            return live;
        }
        if (!live.isAlive()) {
            throw new Fault(ERROR_LIVE_FINISHED, "live finished");
        }
        if (live.kicked.contains(uid)) {
            throw new Fault(ERROR_KICKED_OUT, "kicked out of this live");
        }
        if (live.uid != uid) {
            live.viewers.add(uid);
            live.allViewers.add(uid);
        }
        return live;
    }

    synchronized void ping(long uid, long streamId) {
        Live live = live(streamId);
        if (!live.isAlive()) {
            throw new Fault(ERROR_LIVE_FINISHED, "live finished");
        }
        if (live.uid == uid) {
            live.lastPing = System.currentTimeMillis();
        }
    }

    synchronized Live live(long streamId) {
        Live live = lives.get(streamId);
        if (live == null) {
            throw new Fault(ERROR_INVALID_PARAMS, "no live " + streamId);
        }
        return live;
    }

    /** The live of that stream id, or null. */
    synchronized Live liveOrNull(long streamId) {
        return lives.get(streamId);
    }

    /** The live's viewers now, in the order they came. */
    synchronized Set<Long> viewersOf(Live live) {
        return new LinkedHashSet<>(live.viewers);
    }

    /** The user's live that is on, or null. */
    synchronized Live liveOf(long uid) {
        for (Live live : lives.values()) {
            if (live.uid == uid && live.isAlive()) {
                return live;
            }
        }
        return null;
    }

    /** The user's lives, on or finished, oldest first. */
    synchronized List<Live> livesOf(long uid) {
        List<Live> result = new ArrayList<>();
        for (Live live : lives.values()) {
            if (live.uid == uid) {
                result.add(live);
            }
        }
        return result;
    }

    /** The user's last live, on or finished, or null. */
    synchronized Live latestLiveOf(long uid) {
        Live latest = null;
        for (Live live : lives.values()) {
            if (live.uid == uid) {
                latest = live;
            }
        }
        return latest;
    }

    /** Lives that are on: by viewers, most first ("hot"), or by start, newest first ("latest"). */
    synchronized List<Live> livesOn(boolean byViewers) {
        List<Live> result = new ArrayList<>();
        for (Live live : lives.values()) {
            if (live.isAlive()) {
                result.add(live);
            }
        }
        if (byViewers) {
            Collections.sort(result, (a, b) -> Integer.compare(b.viewers.size(), a.viewers.size()));
        } else {
            Collections.reverse(result);
        }
        return result;
    }

    // ---- gifts ----

    /**
     * Moves price x count coins (wishes for a gift priced in wishes) from the sender to the host (or
     * to the guest it names) and returns them. Refused when the balance (the wishes) is short.
     */
    long sendGift(long uid, long streamId, long giftId, long count, long guestUid) {
        Gift gift;
        synchronized (this) {
            gift = giveGift(uid, streamId, giftId, count, guestUid, true);
        }
        giftWatchers.forEach(watcher -> watcher.accept(gift));
        return gift.coins;
    }

    /** As sendGift, for a gift the sender holds in the bag: the receiver gets its price, the sender pays nothing. */
    long sendBagGift(long uid, long streamId, long giftId, long count) {
        Gift gift;
        synchronized (this) {
            gift = giveGift(uid, streamId, giftId, count, 0, false);
        }
        giftWatchers.forEach(watcher -> watcher.accept(gift));
        return gift.coins;
    }

    /** Tells the watcher of each gift once it is given (the room events that gifts move). */
    void watchGifts(Consumer<Gift> watcher) {
        giftWatchers.add(watcher);
    }

    private Gift giveGift(long uid, long streamId, long giftId, long count, long guestUid, boolean paid) {
        Long price = GIFT_PRICES.get(giftId);
        if (price == null) {
            throw new Fault(ERROR_INVALID_PARAMS, "no gift " + giftId);
        }
        Live live = live(streamId);
        if (!live.isAlive()) {
            throw new Fault(ERROR_LIVE_FINISHED, "live finished");
        }
        User sender = user(uid);
        User receiver = user(guestUid > 0 ? guestUid : live.uid);
        long cost = price * Math.max(count, 1);
        if (paid && WISH_GIFTS.contains(giftId)) {
            moveWishes(uid, -cost, "gift");
            paid = false;
        } else if (paid) {
            if (sender.balance < cost) {
                throw new Fault(ERROR_BALANCE_SHORT, "balance short");
            }
            move(uid, -cost, "gift");
            sender.spends += cost;
        }
        receiver.tickets += cost;
        live.tickets += cost;
        Gift gift = new Gift(uid, receiver.uid, streamId, giftId, Math.max(count, 1), cost, paid);
        gifts.add(gift);
        return gift;
    }

    /** Every live so far, on or finished, oldest first. */
    synchronized List<Live> lives() {
        return new ArrayList<>(lives.values());
    }

    // ---- levels: a user's level grows with the coins spent, a host's with tickets and time on air ----

    /** The experience a level starts at: 10 (level - 1)^2, so level 2 at 10, 3 at 40, 4 at 90. */
    static long levelFloor(long level) {
        return 10 * (level - 1) * (level - 1);
    }

    static long levelOf(long experience) {
        long level = 1;
        while (experience >= levelFloor(level + 1)) {
            level++;
        }
        return level;
    }

    /** A user's experience: one point a coin spent. */
    static long experience(User user) {
        return user.spends;
    }

    /** A host's experience: one point a ticket received and a minute on air ({@code on}: the live on air, or null). */
    static long performExperience(User user, Live on) {
        long onAir = user.castMillis + (on == null || !on.isAlive() ? 0 : System.currentTimeMillis() - on.startTime);
        return user.tickets + onAir / 60000;
    }

    /** Every gift given so far, oldest first. */
    synchronized List<Gift> gifts() {
        return new ArrayList<>(gifts);
    }

    // ---- moments ----

    synchronized Moment publishMoment(long uid, String content, List<String> photoUrls, String location) {
        user(uid);
        Moment moment = new Moment(nextMomentId++, uid, content == null ? "" : content,
                photoUrls == null ? new ArrayList<String>() : photoUrls, location == null ? "" : location);
        moments.put(moment.momentId, moment);
        return moment;
    }

    /** Keeps an uploaded picture and returns its id. */
    synchronized long savePhoto(byte[] data, String format) {
        if (data == null || data.length == 0) {
            throw new Fault(ERROR_INVALID_PARAMS, "no picture");
        }
        long id = nextPhotoId++;
        photos.put(id, new Photo(data, isEmpty(format) ? "jpeg" : format));
        return id;
    }

    synchronized Photo photo(long id) {
        Photo photo = photos.get(id);
        if (photo == null) {
            throw new Fault(ERROR_INVALID_PARAMS, "no photo " + id);
        }
        return photo;
    }

    synchronized Moment moment(long momentId) {
        Moment moment = moments.get(momentId);
        if (moment == null) {
            throw new Fault(ERROR_INVALID_PARAMS, "no moment " + momentId);
        }
        return moment;
    }

    /** Newest first: of one user (uid > 0), of the users the viewer follows (timeline), or all. */
    synchronized List<Moment> moments(long uid, Long timelineOf) {
        Set<Long> followed = timelineOf == null ? null : user(timelineOf).following;
        List<Moment> result = new ArrayList<>();
        for (Moment moment : moments.values()) {
            if ((uid <= 0 || moment.uid == uid)
                    && (followed == null || followed.contains(moment.uid) || moment.uid == timelineOf)) {
                result.add(moment);
            }
        }
        Collections.reverse(result);
        return result;
    }

    synchronized void like(long uid, long momentId, boolean like) {
        if (like) {
            moment(momentId).likes.add(uid);
        } else {
            moment(momentId).likes.remove(uid);
        }
    }

    synchronized Comment comment(long uid, long momentId, long toUid, String content) {
        if (isEmpty(content)) {
            throw new Fault(ERROR_INVALID_PARAMS, "empty comment");
        }
        Comment comment = new Comment(nextCommentId++, uid, toUid, content);
        moment(momentId).comments.add(comment);
        return comment;
    }

    /** Only the author removes a moment. */
    synchronized void removeMoment(long uid, long momentId) {
        if (moment(momentId).uid != uid) {
            throw new Fault(ERROR_INVALID_PARAMS, "not the author of moment " + momentId);
        }
        moments.remove(momentId);
    }

    /** The comment's author or the moment's author removes a comment. */
    synchronized void removeComment(long uid, long momentId, long commentId) {
        Moment moment = moment(momentId);
        for (Comment comment : moment.comments) {
            if (comment.commentId == commentId) {
                if (comment.uid != uid && moment.uid != uid) {
                    throw new Fault(ERROR_INVALID_PARAMS, "not the author of comment " + commentId);
                }
                moment.comments.remove(comment);
                return;
            }
        }
        throw new Fault(ERROR_INVALID_PARAMS, "no comment " + commentId);
    }

    // ---- helpers ----

    private static String phoneKey(String countryCode, String number) {
        return countryCode.trim() + "-" + number.trim();
    }

    private String randomHex(int bytes) {
        byte[] data = new byte[bytes];
        random.nextBytes(data);
        StringBuilder hex = new StringBuilder();
        for (byte b : data) {
            hex.append(String.format(Locale.ROOT, "%02x", b));
        }
        return hex.toString();
    }

    static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}

/*
 * Part of the server stand-in (see StubServer): the seasonal in-room events. Each event's
 * table is the data file events.json; an operator switches an event on or off
 * (StubServer.switchEvent), and while it is on, every live's room lists it (LiveRoom's room activity
 * list: MONSTER and MUSICSHOW on the left, BOX, DEVELOP and CEREMONY among the special ones) and the
 * gifts given in the live move it:
 *
 * - MONSTER (MonsterView): CFG /rest/monster/config (MonsterInfoResponse) and the status at the
 *   bean's statusUrl /rest/monster/status/{streamId} (TaskStatusResponse). Each gift's coins take as
 *   much of the monster's blood; the room hears each hit and the kill over RTM (action
 *   activity_monster, actData type 1 and 3). A kill brings the table's next monster after a rest,
 *   and each fighter of the dead one may draw one prize (POST /rest/monster/grab {batchId}, a
 *   PidResponse {pid}; pid 0 is a miss) that goes to the bag.
 * - BOX (PinkBoxController): /rest/box/status/{hostUid}?streamId (GrabActivityResponse) and POST
 *   /rest/box/grab (GrabBoxResponse). The box of a round opens when the table's number of its gift
 *   has been given in the live, or when its wait is over, whichever comes first (the room hears an
 *   early opening over RTM, action activity_box); it stays open for its open time, and each user may
 *   take its prize once a round (errorCode 200507: not open, 200506: taken).
 * - VOTE (VoteManager): FPNN getVoteInfo {streamId} answers the live's vote (StringGiftVoteResponse);
 *   each option is a gift, and each of its gifts given in the live while the vote runs counts one
 *   vote; the room hears each count over RTM (action vote).
 * - MUSICSHOW (MusicShowWidget): /rest/musicshow/config (ProcessColorResponse) and the status
 *   /rest/musicshow/status/{streamId} (ScoreResponse): the coins of the gifts given in the live since
 *   the event began, against the stage they reach; the room hears each gift's score over RTM (action
 *   activity_musicShow, actData type 1, or 2 when it reaches the next stage).
 * - DEVELOP (RabbitActivityController): /rest/develop/config (TaskListResponse) and the status
 *   /rest/develop/status/{streamId} (TaskStatusResponse2): the rabbit grows a stage as the live's
 *   gift coins pass each stage's score; each viewer in the room is told of each gift (push 106,
 *   action activity_develop).
 * - CEREMONY (CeremonyManager): /rest/ceremony/status/{hostUid} (CeremonyResp): the host's place
 *   among all hosts by the tickets received since the ceremony began, and its end.
 * - FLASH (CereFlashController): /rest/flash/config (cere2018 CereConfigResp: the speed cards) and
 *   /rest/flash/status/{hostUid}?streamId (CereStatusResp): the host has the table's cards for each
 *   live, and a viewer earns one for each coinsPerCard coins given in the live (the gift shelf lists
 *   them); the koi task counts the live's koi gifts. /rest/flash/use/{uid}?streamId&pid (CereBagResp)
 *   runs a card (uid: the host's own, 0: one of the user's; errorCode 200604: none left, 200605: one
 *   runs) and counts it; the room hears it over RTM (action activity_flash, actData type 2), and its
 *   end once the card's end is told (/rest/flash/sendMessage?streamId&batchId).
 * - ARP (CereArpOverlay): /rest/arp/config (cere2018_2 CereConfigResp); each totalScore coins of the
 *   table's gift given in a live drop a red packet on its room (RTM action activity_arp, actData
 *   type 1) whose pool of prizes is shared by the first users to grab it (/rest/arp/grab?batchId,
 *   CereGrapResp; pid 0 once the pool ran out or the user took one); a prize goes to the bag.
 *
 * The events' pictures are plain placeholders, zipped per event at /events/art/{event}.zip. A tap on
 * the music show or the rabbit opens its room act's target, the event's page /events/page/{event}
 * (its name).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

final class SeasonalEvents implements Area {
    /** The events' tables (the data file events.json), by event. */
    static final JsonObject TABLE;
    /** The events an operator may switch on (LiveRoomActBean.code, as GetLiveRoomListEventResponse.ActivityCode names them). */
    static final String MONSTER = "MONSTER";
    static final String BOX = "BOX";
    static final String VOTE = "VOTE";
    static final String MUSICSHOW = "MUSICSHOW";
    static final String DEVELOP = "DEVELOP";
    static final String CEREMONY = "CEREMONY";
    static final String FLASH = "FLASH";
    static final String ARP = "ARP";
    /** CereBagResp errorCode of a card use refused: no card left, or a card is running in the live. */
    static final int FLASH_NO_CARD = 200604;
    static final int FLASH_RUNNING = 200605;
    /** GrabBoxResponse errorCode of a grab refused because the user took this round's prize already, or no box is open. */
    static final int BOX_TAKEN = 200506;
    static final int BOX_NOT_OPEN = 200507;
    /** VoteResponse.voteStatus of a vote running and of one ended. */
    static final int VOTE_RUNNING = 2;
    static final int VOTE_ENDED = 3;

    /**
     * The keys a room reads an RTM text under (LocaleUtils.getLocaleString: language-country,
     * lowercased); the tables' text is English, so it goes under every English locale.
     */
    static final Set<String> ENGLISH_LOCALES = new TreeSet<>();

    static {
        for (Locale locale : Locale.getAvailableLocales()) {
            if (locale.getLanguage().equals("en")) {
                ENGLISH_LOCALES.add("en-" + locale.getCountry().toLowerCase(Locale.ROOT));
            }
        }
    }

    static {
        try (Reader in = new InputStreamReader(SeasonalEvents.class.getResourceAsStream("events.json"), StandardCharsets.UTF_8)) {
            TABLE = new JsonParser().parse(in).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            throw new IllegalStateException("server/events.json is not on the class path", e);
        }
    }

    /** A live's monster: the table's task it is at, its blood, and the force of each fighter. */
    static final class Monster {
        int task;
        long blood;
        /** When it comes (ms): a new monster comes after the table's rest. */
        long beginTime;
        String batchId;
        final Map<Long, Long> force = new LinkedHashMap<>();
        final Set<Long> fighters = new HashSet<>();
    }

    /** A live's box round: started (ms), opened (ms, 0 while shut), its gifts so far, who took its prize. */
    static final class Box {
        final long start;
        long openedAt;
        long gifts;
        final Set<Long> takers = new HashSet<>();

        Box(long start) {
            this.start = start;
        }
    }

    /** A live's vote: when it began (ms), and the votes of each option. */
    static final class Vote {
        final long beginTime;
        final long[] votes;

        Vote(long beginTime, int options) {
            this.beginTime = beginTime;
            this.votes = new long[options];
        }
    }

    /** A live's speed cards: the host's cards left, the card running (its pid and end, s), its batch and the uses. */
    static final class Flash {
        long anchorCards;
        long pid;
        long until;
        String batchId;
        boolean endTold;
        long uses;
        long koiGifts;
        /** The coins each user gave in the live, and the cards each used. */
        final Map<Long, Long> coins = new HashMap<>();
        final Map<Long, Long> used = new HashMap<>();
    }

    private final State state;
    private final LiveRoom liveRoom;
    private final RtmGateway rtm;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    /** The events on, and when each was switched on (ms). */
    private final Map<String, Long> on = new LinkedHashMap<>();
    private final Map<Long, Monster> monsters = new HashMap<>();
    /** Batch id of a dead monster to its fighters who have not drawn their prize yet. */
    private final Map<String, Set<Long>> prizesOwed = new HashMap<>();
    private final Map<Long, Box> boxes = new HashMap<>();
    private final Map<Long, Vote> votes = new HashMap<>();
    private final Map<Long, Flash> flashes = new HashMap<>();
    /** A live's coins of the red packet gift toward its next packet. */
    private final Map<Long, Long> arpScores = new HashMap<>();
    /** A red packet's batch id to the shares left of each prize of the pool, and to who took one. */
    private final Map<String, long[]> arpPools = new HashMap<>();
    private final Map<String, Set<Long>> arpTakers = new HashMap<>();
    private long nextBatch = 1;

    SeasonalEvents(State state, LiveRoom liveRoom, RtmGateway rtm, String baseUrl) {
        this.state = state;
        this.liveRoom = liveRoom;
        this.rtm = rtm;
        this.baseUrl = baseUrl;
        state.watchGifts(this::given);
    }

    /** The operator's switch: an event on starts afresh in every live; off, the rooms no longer list it. */
    synchronized void switchEvent(String event, boolean enabled) {
        if (!TABLE.has(event.toLowerCase(Locale.ROOT))) {
            throw new IllegalArgumentException("no event " + event);
        }
        if (enabled) {
            on.put(event, System.currentTimeMillis());
        } else {
            on.remove(event);
        }
        switch (event) {
            case MONSTER:
                monsters.clear();
                break;
            case BOX:
                boxes.clear();
                break;
            case VOTE:
                votes.clear();
                break;
            case FLASH:
                flashes.clear();
                break;
            case ARP:
                arpScores.clear();
                arpPools.clear();
                arpTakers.clear();
                break;
            default:
                break;
        }
    }

    private synchronized boolean isOn(String event) {
        return on.containsKey(event);
    }

    /** The link a room act's target carries to the event's page, served by rest. */
    private String page(String event) {
        return "meme://open/url/" + baseUrl + "/events/page/" + event.toLowerCase(Locale.ROOT);
    }

    private static JsonObject table(String event) {
        return TABLE.getAsJsonObject(event.toLowerCase(Locale.ROOT));
    }

    // ---- the room activity list ----

    /** Adds the beans of the events on to a live's GetLiveRoomListEventResponse.data. */
    synchronized void addTo(JsonObject data, State.Live live) {
        if (live == null || !live.isAlive()) {
            return;
        }
        for (String event : on.keySet()) {
            JsonObject bean = new JsonObject();
            bean.addProperty("actId", live.streamId);
            bean.addProperty("code", event);
            bean.addProperty("region", "Default");
            bean.addProperty("targetType", "none");
            switch (event) {
                case MONSTER:
                case MUSICSHOW:
                    bean.addProperty("name", table(event).get("name").getAsString());
                    bean.addProperty("position", "left");
                    bean.addProperty("statusUrl", "/rest/" + event.toLowerCase(Locale.ROOT) + "/status/" + live.streamId);
                    if (event.equals(MUSICSHOW)) {
                        bean.addProperty("target", page(event));
                    }
                    data.getAsJsonArray("left").add(bean);
                    break;
                case DEVELOP:
                    bean.addProperty("name", table(event).get("name").getAsString());
                    bean.addProperty("statusUrl", "/rest/develop/status/" + live.streamId);
                    bean.addProperty("target", page(event));
                    data.getAsJsonArray("specialList").add(bean);
                    break;
                case BOX:
                case CEREMONY:
                    bean.addProperty("name", table(event).get("name").getAsString());
                    data.getAsJsonArray("specialList").add(bean);
                    break;
                case FLASH:
                case ARP:
                    bean.addProperty("name", table(event).get("name").getAsString());
                    bean.addProperty("url", baseUrl + "/events/art/" + event.toLowerCase(Locale.ROOT) + "/icon.png");
                    data.getAsJsonArray("specialList").add(bean);
                    break;
                default:
                    // The vote is not listed: the room asks for it (getVoteInfo).
                    break;
            }
        }
    }

    // ---- gifts move the events ----

    private void given(State.Gift gift) {
        State.Live live = state.live(gift.streamId);
        if (isOn(MONSTER)) {
            hit(live, gift);
        }
        if (isOn(BOX)) {
            boxGift(live, gift);
        }
        if (isOn(VOTE)) {
            vote(live, gift);
        }
        if (isOn(FLASH)) {
            synchronized (this) {
                Flash flash = flash(live);
                flash.coins.merge(gift.sender, gift.coins, Long::sum);
                if (gift.giftId == table(FLASH).get("koiGiftId").getAsLong()) {
                    flash.koiGifts += gift.count;
                }
            }
        }
        if (isOn(ARP)) {
            arpGift(live, gift);
        }
        if (isOn(MUSICSHOW)) {
            // The room hears the score move (action activity_musicShow): type 1 a step within the
            // stage, type 2 the stage lastTid reached and tid begun; the text as the status gives it.
            JsonObject status = musicStatus(live.streamId);
            long lastTid = musicStage(status.get("userCurrentScore").getAsLong() - gift.coins).get("id").getAsLong();
            JsonObject actData = new JsonObject();
            actData.addProperty("type", lastTid == status.get("tid").getAsLong() ? 1 : 2);
            actData.add("tid", status.get("tid"));
            actData.addProperty("lastTid", lastTid);
            actData.add("userCurrentScore", status.get("userCurrentScore"));
            JsonObject text = new JsonObject();
            for (String locale : ENGLISH_LOCALES) {
                text.add(locale, status.get("activityContent"));
            }
            actData.add("activityContentRtm", text);
            push(live.streamId, "activity_musicShow", actData);
        }
        if (isOn(DEVELOP)) {
            // Each viewer in the room hears the rabbit grow (push 106 to the user, action activity_develop).
            JsonObject actData = new JsonObject();
            actData.addProperty("type", 1);
            JsonObject task = rabbit(live.streamId);
            task.addProperty("playAnimation", "grow");
            actData.add("currentTaskInfoRtm", task);
            JsonObject message = new JsonObject();
            message.addProperty("action", "activity_develop");
            message.add("actData", actData);
            for (long uid : rtm.groupMembers(live.streamId)) {
                rtm.pushMessage(uid, live.streamId, RtmGateway.TYPE_ACTION, message.toString());
            }
        }
    }

    /** A group message to the live's room from the live's own id (as the room checks). */
    private void push(long streamId, String action, JsonObject actData) {
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("actData", actData);
        rtm.pushGroupMessage(streamId, streamId, RtmGateway.TYPE_ACTION, message.toString());
    }

    // ---- monster ----

    private Monster monster(long streamId) {
        return monsters.computeIfAbsent(streamId, id -> {
            Monster monster = new Monster();
            arrive(monster, 0, System.currentTimeMillis());
            return monster;
        });
    }

    private void arrive(Monster monster, int task, long beginTime) {
        JsonArray tasks = table(MONSTER).getAsJsonArray("tasks");
        monster.task = task % tasks.size();
        monster.blood = tasks.get(monster.task).getAsJsonObject().get("blood").getAsLong();
        monster.beginTime = beginTime;
        monster.batchId = "monster-" + nextBatch++;
        monster.force.clear();
        monster.fighters.clear();
    }

    /** BloodTaskInfo of the live's monster. */
    private static JsonObject bloodTask(Monster monster) {
        JsonObject task = table(MONSTER).getAsJsonArray("tasks").get(monster.task).getAsJsonObject();
        JsonObject json = new JsonObject();
        json.addProperty("tid", task.get("id").getAsLong());
        json.addProperty("type", task.get("type").getAsInt());
        json.addProperty("blood", monster.blood);
        json.addProperty("bloodLimit", task.get("blood").getAsLong());
        json.addProperty("beginTime", monster.beginTime / 1000);
        json.addProperty("batchId", monster.batchId);
        json.addProperty("reviveTid", 0);
        json.addProperty("reviveBeginTime", 0);
        json.addProperty("reviveDuration", 0);
        json.addProperty("reviveType", 0);
        return json;
    }

    /** A gift hits the monster for its coins; the last hit kills it and the next one comes after a rest. */
    private void hit(State.Live live, State.Gift gift) {
        JsonObject actData = new JsonObject();
        synchronized (this) {
            Monster monster = monster(live.streamId);
            if (monster.blood <= 0 || System.currentTimeMillis() < monster.beginTime) {
                return;
            }
            long damage = Math.min(gift.coins, monster.blood);
            monster.blood -= damage;
            monster.force.merge(gift.sender, damage, Long::sum);
            monster.fighters.add(gift.sender);
            actData.addProperty("dayBlamingCount", monster.fighters.size());
            JsonObject animation = new JsonObject();
            if (monster.blood > 0) {
                actData.addProperty("type", 1);
                actData.add("currentTaskInfoRtm", bloodTask(monster));
                JsonObject content = new JsonObject();
                content.addProperty("giftId", gift.giftId);
                content.addProperty("isBubbleTime", false);
                content.addProperty("assist", damage);
                content.addProperty("userNick", state.user(gift.sender).nickName);
                actData.add("contentInfoRtm", content);
                animation.addProperty("imageId", "hit");
            } else {
                // The kill: its fighters may draw a prize; the result names the strongest.
                actData.addProperty("type", 3);
                actData.addProperty("batchId", monster.batchId);
                prizesOwed.put(monster.batchId, new HashSet<>(monster.fighters));
                long top = 0;
                JsonObject myForce = new JsonObject();
                for (Map.Entry<Long, Long> entry : monster.force.entrySet()) {
                    myForce.addProperty(String.valueOf(entry.getKey()), entry.getValue());
                    if (top == 0 || entry.getValue() > monster.force.get(top)) {
                        top = entry.getKey();
                    }
                }
                JsonObject bar = new JsonObject();
                bar.addProperty("topForce", monster.force.get(top));
                bar.addProperty("topNick", state.user(top).nickName);
                bar.add("myForce", myForce);
                actData.add("actBarInfoRtm", bar);
                arrive(monster, monster.task + 1,
                        System.currentTimeMillis() + table(MONSTER).get("restSeconds").getAsLong() * 1000);
                actData.add("currentTaskInfoRtm", bloodTask(monster));
                animation.addProperty("imageId", "kill");
            }
            actData.add("animationInfoRtm", animation);
        }
        push(live.streamId, "activity_monster", actData);
    }

    private JsonObject monsterConfig() {
        JsonObject table = table(MONSTER);
        JsonObject tasks = new JsonObject();
        for (JsonElement element : table.getAsJsonArray("tasks")) {
            JsonObject task = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", task.get("id").getAsLong());
            info.addProperty("name", task.get("name").getAsString());
            info.addProperty("type", task.get("type").getAsInt());
            info.addProperty("score", task.get("blood").getAsLong());
            info.addProperty("extension", task.get("extension").getAsString());
            info.addProperty("enable", 1);
            tasks.add(task.get("id").getAsString(), info);
        }
        JsonObject gifts = new JsonObject();
        for (JsonElement element : table.getAsJsonArray("gifts")) {
            JsonObject gift = element.getAsJsonObject().deepCopy();
            long id = gift.get("giftid").getAsLong();
            gift.addProperty("diamond", State.GIFT_PRICES.get(id));
            gift.addProperty("giftname", giftName(id));
            gift.addProperty("giftpic", baseUrl + "/gifts/art/" + id + ".png");
            gifts.add(String.valueOf(id), gift);
        }
        JsonObject prizes = new JsonObject();
        for (JsonElement element : table.getAsJsonArray("prizes")) {
            JsonObject prize = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", prize.get("id").getAsLong());
            info.addProperty("name", prize.get("name").getAsString());
            info.addProperty("image", baseUrl + "/gifts/art/" + prize.get("giftId").getAsLong() + ".png");
            info.addProperty("count", prize.get("count").getAsLong());
            info.addProperty("odds", prize.get("odds").getAsLong());
            info.addProperty("enable", 1);
            prizes.add(prize.get("id").getAsString(), info);
        }
        JsonObject data = new JsonObject();
        data.add("taskInfoList", tasks);
        data.add("giftInfoList", gifts);
        data.add("prizeInfoList", prizes);
        data.addProperty("comingContent", table.get("comingContent").getAsString());
        data.add("animationzipInfo", art("monster"));
        return data;
    }

    /** The prize a fighter of a dead monster draws (by the prizes' odds), once; 0 for anyone else. */
    private long grabMonsterPrize(long uid, String batchId) {
        JsonObject prize = null;
        synchronized (this) {
            Set<Long> owed = prizesOwed.get(batchId);
            if (owed == null || !owed.remove(uid)) {
                return 0;
            }
            JsonArray prizes = table(MONSTER).getAsJsonArray("prizes");
            long total = 0;
            for (JsonElement element : prizes) {
                total += element.getAsJsonObject().get("odds").getAsLong();
            }
            long draw = (long) (random.nextDouble() * total);
            for (JsonElement element : prizes) {
                draw -= element.getAsJsonObject().get("odds").getAsLong();
                if (draw < 0) {
                    prize = element.getAsJsonObject();
                    break;
                }
            }
        }
        liveRoom.addToBag(uid, prize.get("giftId").getAsLong(), prize.get("count").getAsLong());
        return prize.get("id").getAsLong();
    }

    // ---- box ----

    /** The live's box round now: a round over (its box opened and closed) gives way to a new one. */
    private Box box(long streamId) {
        JsonObject table = table(BOX);
        long wait = table.get("waitSeconds").getAsLong() * 1000;
        long open = table.get("openSeconds").getAsLong() * 1000;
        long now = System.currentTimeMillis();
        Box box = boxes.get(streamId);
        if (box == null) {
            box = new Box(now);
            boxes.put(streamId, box);
        }
        if (box.openedAt == 0 && now >= box.start + wait) {
            box.openedAt = box.start + wait;
        }
        if (box.openedAt > 0 && now >= box.openedAt + open) {
            box = new Box(box.openedAt + open);
            boxes.put(streamId, box);
        }
        return box;
    }

    /** GrabActivityInfo {status 0 shut (beginTime: when it opens by itself) or 1 open, closeTime, grabEnabled: taken}. */
    private synchronized JsonObject boxStatus(long streamId, long uid) {
        JsonObject table = table(BOX);
        Box box = box(streamId);
        long open = table.get("openSeconds").getAsLong() * 1000;
        long opens = box.openedAt > 0 ? box.openedAt : box.start + table.get("waitSeconds").getAsLong() * 1000;
        JsonObject json = new JsonObject();
        json.addProperty("status", box.openedAt > 0 ? 1 : 0);
        json.addProperty("beginTime", opens / 1000);
        json.addProperty("closeTime", (opens + open) / 1000);
        json.addProperty("grabEnabled", box.takers.contains(uid));
        long giftId = table.get("giftId").getAsLong();
        JsonObject gift = new JsonObject();
        gift.addProperty("giftid", giftId);
        gift.addProperty("giftname", giftName(giftId));
        gift.addProperty("diamond", State.GIFT_PRICES.get(giftId));
        json.add("giftInfo", gift);
        JsonObject config = new JsonObject();
        for (String tip : new String[]{"countdownTip", "grabErrorTip", "noBoxTip", "grabSuccessTip"}) {
            config.addProperty(tip, table.get(tip).getAsString());
        }
        for (String icon : new String[]{"countdownIcon", "waitingIcon", "claimedIcon"}) {
            config.addProperty(icon, baseUrl + "/events/art/box/" + icon + ".png");
        }
        json.add("configInfo", config);
        return json;
    }

    /** The box's gift given in the live counts toward opening it early. */
    private void boxGift(State.Live live, State.Gift gift) {
        JsonObject actData = new JsonObject();
        synchronized (this) {
            JsonObject table = table(BOX);
            Box box = box(live.streamId);
            if (box.openedAt > 0 || gift.giftId != table.get("giftId").getAsLong()) {
                return;
            }
            box.gifts += gift.count;
            if (box.gifts < table.get("gifts").getAsLong()) {
                return;
            }
            box.openedAt = System.currentTimeMillis();
            actData.addProperty("status", 1);
            actData.addProperty("beginTime", box.openedAt / 1000);
            actData.addProperty("closeTime", (box.openedAt + table.get("openSeconds").getAsLong() * 1000) / 1000);
        }
        push(live.streamId, "activity_box", actData);
    }

    private StubServer.Reply grabBox(long uid, long streamId) {
        JsonObject prize = table(BOX).getAsJsonObject("prize");
        synchronized (this) {
            Box box = box(streamId);
            if (box.openedAt == 0) {
                return error(BOX_NOT_OPEN, "the box is not open");
            }
            if (!box.takers.add(uid)) {
                return error(BOX_TAKEN, "taken already");
            }
        }
        liveRoom.addToBag(uid, prize.get("giftId").getAsLong(), prize.get("count").getAsLong());
        JsonObject data = new JsonObject();
        data.addProperty("count", prize.get("count").getAsLong());
        data.addProperty("name", prize.get("name").getAsString());
        return LiveRoom.ok(data);
    }

    // ---- vote ----

    /** StringGiftVoteResponse of the live's vote (beginTime 0 when no vote runs there). */
    private synchronized JsonObject voteInfo(long streamId) {
        JsonObject table = table(VOTE);
        JsonObject json = new JsonObject();
        json.addProperty("action", "vote");
        json.addProperty("liveId", streamId);
        if (!isOn(VOTE)) {
            json.addProperty("beginTime", 0);
            json.addProperty("duration", 0);
            json.addProperty("voteStatus", VOTE_ENDED);
            return json;
        }
        JsonArray options = table.getAsJsonArray("options");
        Vote vote = votes.computeIfAbsent(streamId, id -> new Vote(System.currentTimeMillis(), options.size()));
        long minutes = table.get("minutes").getAsLong();
        boolean running = System.currentTimeMillis() < vote.beginTime + minutes * 60_000;
        json.addProperty("voteTitle", table.get("title").getAsString());
        json.addProperty("giftTab", table.get("giftTab").getAsString());
        json.addProperty("voteType", 1);
        json.addProperty("voteStatus", running ? VOTE_RUNNING : VOTE_ENDED);
        json.addProperty("beginTime", vote.beginTime / 1000);
        json.addProperty("duration", minutes);
        JsonArray list = new JsonArray();
        for (int i = 0; i < options.size(); i++) {
            JsonObject option = new JsonObject();
            option.addProperty("giftId", options.get(i).getAsJsonObject().get("giftId").getAsLong());
            option.addProperty("title", options.get(i).getAsJsonObject().get("title").getAsString());
            option.addProperty("voteCount", vote.votes[i]);
            list.add(option);
        }
        json.add("voteInfo", list);
        return json;
    }

    /** An option's gift given while the live's vote runs counts one vote a gift. */
    private void vote(State.Live live, State.Gift gift) {
        JsonObject info;
        synchronized (this) {
            JsonObject table = table(VOTE);
            JsonArray options = table.getAsJsonArray("options");
            Vote vote = votes.computeIfAbsent(live.streamId, id -> new Vote(System.currentTimeMillis(), options.size()));
            if (System.currentTimeMillis() >= vote.beginTime + table.get("minutes").getAsLong() * 60_000) {
                return;
            }
            int option = -1;
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).getAsJsonObject().get("giftId").getAsLong() == gift.giftId) {
                    option = i;
                }
            }
            if (option < 0) {
                return;
            }
            vote.votes[option] += gift.count;
            info = voteInfo(live.streamId);
        }
        rtm.pushGroupMessage(live.streamId, live.streamId, RtmGateway.TYPE_ACTION, info.toString());
    }

    // ---- music show and rabbit: the live's gift coins since the event began ----

    private long coinsSince(long streamId, String event) {
        long since;
        synchronized (this) {
            since = on.getOrDefault(event, Long.MAX_VALUE);
        }
        long coins = 0;
        for (State.Gift gift : state.gifts()) {
            if (gift.streamId == streamId && gift.time >= since) {
                coins += gift.coins;
            }
        }
        return coins;
    }

    private JsonObject musicConfig() {
        JsonObject table = table(MUSICSHOW);
        JsonObject levels = new JsonObject();
        for (JsonElement element : table.getAsJsonArray("levels")) {
            JsonObject level = element.getAsJsonObject().deepCopy();
            level.addProperty("level", level.get("id").getAsLong());
            levels.add(level.get("id").getAsString(), level);
        }
        JsonObject data = new JsonObject();
        data.add("processColorInfo", table.getAsJsonArray("colors"));
        data.add("taskLevelInfoList", levels);
        data.add("animationzipInfo", art("musicshow"));
        return data;
    }

    /** ScoreData {tid: the stage the live's coins reach, userCurrentScore, activityContent}. */
    private JsonObject musicStatus(long streamId) {
        JsonObject table = table(MUSICSHOW);
        long coins = coinsSince(streamId, MUSICSHOW);
        JsonObject stage = musicStage(coins);
        long goal = stage.get("score").getAsLong();
        JsonArray templates = table.getAsJsonArray("content");
        JsonArray content = new JsonArray();
        content.add(String.format(Locale.ROOT, templates.get(0).getAsString(), stage.get("name").getAsString(), coins, goal));
        if (coins < goal) {
            content.add(String.format(Locale.ROOT, templates.get(1).getAsString(), goal - coins));
        }
        JsonObject data = new JsonObject();
        data.addProperty("tid", stage.get("id").getAsLong());
        data.addProperty("userCurrentScore", coins);
        data.add("activityContent", content);
        return data;
    }

    /** The stage that coins reach: the first whose score they are short of, else the last. */
    private static JsonObject musicStage(long coins) {
        JsonObject stage = null;
        for (JsonElement element : table(MUSICSHOW).getAsJsonArray("levels")) {
            stage = element.getAsJsonObject();
            if (coins < stage.get("score").getAsLong()) {
                break;
            }
        }
        return stage;
    }

    private JsonObject rabbitConfig() {
        JsonObject table = table(DEVELOP);
        JsonArray tasks = new JsonArray();
        for (JsonElement element : table.getAsJsonArray("tasks")) {
            JsonObject task = new JsonObject();
            task.addProperty("tid", element.getAsJsonObject().get("tid").getAsLong());
            task.addProperty("extension", element.getAsJsonObject().get("extension").getAsString());
            tasks.add(task);
        }
        JsonObject data = new JsonObject();
        data.add("taskList", tasks);
        data.add("interactionContent", table.getAsJsonObject("interactionContent"));
        data.add("animationzipInfo", art("develop"));
        return data;
    }

    /** TaskRecord {tid: the stage the live's coins reach, status (0 before any gift), score}. */
    private JsonObject rabbit(long streamId) {
        long coins = coinsSince(streamId, DEVELOP);
        long tid = 0;
        for (JsonElement element : table(DEVELOP).getAsJsonArray("tasks")) {
            if (coins >= element.getAsJsonObject().get("score").getAsLong()) {
                tid = element.getAsJsonObject().get("tid").getAsLong();
            }
        }
        JsonObject json = new JsonObject();
        json.addProperty("tid", tid);
        json.addProperty("status", coins > 0 ? 1 : 0);
        json.addProperty("score", coins);
        return json;
    }

    // ---- ceremony ----

    /** CeremonyResp.data: the host's place among the hosts by the tickets received since it began. */
    private JsonObject ceremony(long hostUid) {
        JsonObject table = table(CEREMONY);
        long since;
        synchronized (this) {
            since = on.get(CEREMONY);
        }
        Map<Long, Long> tickets = new HashMap<>();
        for (State.Live live : state.lives()) {
            tickets.putIfAbsent(live.uid, 0L);
        }
        tickets.putIfAbsent(hostUid, 0L);
        for (State.Gift gift : state.gifts()) {
            if (gift.time >= since) {
                tickets.merge(gift.receiver, gift.coins, Long::sum);
            }
        }
        List<Map.Entry<Long, Long>> ranked = new ArrayList<>(tickets.entrySet());
        ranked.sort((a, b) -> Long.compare(b.getValue(), a.getValue()));
        int place = 0;
        while (ranked.get(place).getKey() != hostUid) {
            place++;
        }
        long mine = tickets.get(hostUid);
        JsonArray templates = table.getAsJsonArray("content");
        JsonArray content = new JsonArray();
        content.add(String.format(Locale.ROOT, templates.get(0).getAsString(), place + 1, ranked.size()));
        content.add(String.format(Locale.ROOT, templates.get(1).getAsString(), mine));
        if (place > 0) {
            content.add(String.format(Locale.ROOT, templates.get(2).getAsString(),
                    ranked.get(place - 1).getValue() - mine, place));
        }
        JsonObject data = new JsonObject();
        data.addProperty("activityTitle", table.get("title").getAsString());
        data.addProperty("activityBackground", baseUrl + "/events/art/ceremony/background.png");
        data.add("activityContent", content);
        data.addProperty("endTime", (since + table.get("minutes").getAsLong() * 60_000) / 1000);
        return data;
    }

    // ---- flash: speed cards ----

    private Flash flash(State.Live live) {
        return flashes.computeIfAbsent(live.streamId, id -> {
            Flash flash = new Flash();
            flash.anchorCards = table(FLASH).get("anchorCards").getAsLong();
            return flash;
        });
    }

    private static JsonObject card(long pid) {
        for (JsonElement element : table(FLASH).getAsJsonArray("cards")) {
            if (element.getAsJsonObject().get("id").getAsLong() == pid) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The cards a viewer earned with the coins given in the live and has not used. */
    private static long cards(Flash flash, long uid) {
        return flash.coins.getOrDefault(uid, 0L) / table(FLASH).get("coinsPerCard").getAsLong()
                - flash.used.getOrDefault(uid, 0L);
    }

    /** cere2018 CereConfigResp.Data. */
    private JsonObject flashConfig() {
        JsonObject table = table(FLASH);
        JsonObject data = new JsonObject();
        data.addProperty("jinliGiftId", table.get("koiGiftId").getAsLong());
        for (String picture : new String[]{"flashjinli", "flashBackground1", "flashBackground2", "flashBackground3",
                "flashjinliBackground", "flashToastBackground"}) {
            data.addProperty(picture, baseUrl + "/events/art/flash/" + picture + ".png");
        }
        JsonObject cards = new JsonObject();
        for (JsonElement element : table.getAsJsonArray("cards")) {
            JsonObject card = element.getAsJsonObject().deepCopy();
            card.addProperty("seqId", card.get("id").getAsLong());
            card.addProperty("enable", 1);
            card.addProperty("image", baseUrl + "/events/art/flash/card" + card.get("id").getAsLong() + ".png");
            cards.add(card.get("id").getAsString(), card);
        }
        data.add("propInfo", cards);
        data.add("badgeInfo", new JsonObject());
        return data;
    }

    /** CereStatusResp.Data of a live for a user: the card running, the host's cards, the user's. */
    private synchronized JsonObject flashStatus(State.Live live, long me) {
        Flash flash = flash(live);
        long now = System.currentTimeMillis() / 1000;
        boolean running = flash.until > now;
        long anchorPid = table(FLASH).getAsJsonArray("cards").get(0).getAsJsonObject().get("id").getAsLong();
        JsonObject data = new JsonObject();
        data.addProperty("batchId", flash.batchId);
        data.addProperty("actId", live.streamId);
        data.addProperty("koiTaskInfo", Math.min(flash.koiGifts, table(FLASH).get("koiGifts").getAsLong()));
        data.addProperty("koiTaskNeedAmount", table(FLASH).get("koiGifts").getAsLong());
        JsonObject anchor = new JsonObject();
        anchor.addProperty("pid", running ? flash.pid : anchorPid);
        anchor.addProperty("cardAmount", flash.anchorCards);
        anchor.addProperty("countdown", running ? flash.until : 0);
        anchor.addProperty("popup", flash.anchorCards > 0);
        data.add("anchorInfo", anchor);
        JsonObject mine = new JsonObject();
        if (me != 0 && me != live.uid) {
            long cards = cards(flash, me);
            if (cards > 0 || running) {
                long pid = running ? flash.pid : anchorPid;
                JsonObject card = new JsonObject();
                card.addProperty("cardAmount", Math.max(cards, 0));
                card.addProperty("countdown", running ? flash.until : 0);
                mine.add(String.valueOf(pid), card);
            }
        }
        data.add("propInfoList", mine);
        return data;
    }

    /** Runs a card in the live: the host's own (uid the host's), or one of the user's (uid 0). */
    private StubServer.Reply useFlash(long uid, long me, State.Live live, long pid) {
        JsonObject card = card(pid);
        JsonObject data = new JsonObject();
        JsonObject actData = new JsonObject();
        synchronized (this) {
            Flash flash = flash(live);
            long now = System.currentTimeMillis() / 1000;
            if (flash.until > now) {
                return error(FLASH_RUNNING, "a card runs");
            }
            long left;
            if (uid != 0) {
                if (uid != me || me != live.uid || flash.anchorCards <= 0 || card == null) {
                    return error(FLASH_NO_CARD, "no card");
                }
                left = --flash.anchorCards;
            } else {
                long cards = cards(flash, me);
                if (cards <= 0 || card == null) {
                    return error(FLASH_NO_CARD, "no card");
                }
                flash.used.merge(me, 1L, Long::sum);
                left = cards - 1;
            }
            flash.pid = pid;
            flash.until = now + card.get("duration").getAsLong();
            flash.batchId = "flash-" + nextBatch++;
            flash.endTold = false;
            flash.uses++;
            data.addProperty("batchId", flash.batchId);
            data.addProperty("isUsedCardId", pid);
            data.addProperty("cardAmount", left);
            data.addProperty("countdown", flash.until);
            actData.addProperty("type", 2);
            actData.add("anchorInfoRtm", anchorRtm(flash));
        }
        push(live.streamId, "activity_flash", actData);
        return LiveRoom.ok(data);
    }

    private static JsonObject anchorRtm(Flash flash) {
        JsonObject anchor = new JsonObject();
        anchor.addProperty("cardAmount", flash.anchorCards);
        anchor.addProperty("countdown", flash.until > System.currentTimeMillis() / 1000 ? flash.until : 0);
        anchor.addProperty("pid", flash.pid);
        return anchor;
    }

    /** The end of a live's card, told once by a room that saw it end: the room hears it. */
    private StubServer.Reply flashEnded(State.Live live, String batchId) {
        JsonObject actData = new JsonObject();
        synchronized (this) {
            Flash flash = flash(live);
            if (batchId == null || !batchId.equals(flash.batchId) || flash.endTold
                    || flash.until > System.currentTimeMillis() / 1000) {
                return LiveRoom.ok(new JsonObject());
            }
            flash.endTold = true;
            actData.addProperty("type", 2);
            actData.add("anchorInfoRtm", anchorRtm(flash));
        }
        push(live.streamId, "activity_flash", actData);
        return LiveRoom.ok(new JsonObject());
    }

    // ---- arp: red packets ----

    /** cere2018_2 CereConfigResp.Data. */
    private JsonObject arpConfig() {
        JsonObject table = table(ARP);
        JsonObject data = new JsonObject();
        data.addProperty("showBar", true);
        JsonObject task = new JsonObject();
        task.addProperty("id", 1);
        task.addProperty("name", table.get("name").getAsString());
        task.addProperty("totalScore", table.get("totalScore").getAsLong());
        task.addProperty("image", baseUrl + "/events/art/arp/task.png");
        JsonObject tasks = new JsonObject();
        tasks.add("1", task);
        data.add("taskInfoList", tasks);
        JsonObject prizes = new JsonObject();
        for (JsonElement element : table.getAsJsonArray("pool")) {
            JsonObject prize = element.getAsJsonObject();
            JsonObject info = new JsonObject();
            info.addProperty("id", prize.get("id").getAsLong());
            info.addProperty("type", prize.get("type").getAsLong());
            info.addProperty("name", prize.get("name").getAsString());
            info.addProperty("image", baseUrl + "/gifts/art/" + prize.get("giftId").getAsLong() + ".png");
            prizes.add(prize.get("id").getAsString(), info);
        }
        data.add("prizeInfoList", prizes);
        JsonObject corps = new JsonObject();
        corps.add(table.getAsJsonObject("corps").get("id").getAsString(), table.getAsJsonObject("corps"));
        data.add("corpsList", corps);
        long giftId = table.get("giftId").getAsLong();
        JsonObject gift = new JsonObject();
        gift.addProperty("seqId", giftId);
        gift.addProperty("giftid", giftId);
        gift.addProperty("giftpic", baseUrl + "/gifts/art/" + giftId + ".png");
        JsonObject gifts = new JsonObject();
        gifts.add(String.valueOf(giftId), gift);
        data.add("giftInfoList", gifts);
        data.addProperty("redPacketBackground", baseUrl + "/events/art/arp/redPacketBackground.png");
        return data;
    }

    /** The table's gift fills the live's task; each full task drops a red packet with a fresh pool on the room. */
    private void arpGift(State.Live live, State.Gift gift) {
        JsonObject table = table(ARP);
        if (gift.giftId != table.get("giftId").getAsLong()) {
            return;
        }
        List<JsonObject> drops = new ArrayList<>();
        synchronized (this) {
            long score = arpScores.getOrDefault(live.streamId, 0L) + gift.coins;
            long total = table.get("totalScore").getAsLong();
            for (; score >= total; score -= total) {
                String batchId = "arp-" + nextBatch++;
                JsonArray pool = table.getAsJsonArray("pool");
                long[] shares = new long[pool.size()];
                for (int i = 0; i < shares.length; i++) {
                    shares[i] = pool.get(i).getAsJsonObject().get("shares").getAsLong();
                }
                arpPools.put(batchId, shares);
                arpTakers.put(batchId, new HashSet<>());
                JsonObject packet = new JsonObject();
                packet.addProperty("cid", table.getAsJsonObject("corps").get("id").getAsLong());
                packet.addProperty("batchId", batchId);
                JsonObject actData = new JsonObject();
                actData.addProperty("type", 1);
                actData.add("arpRtm", packet);
                drops.add(actData);
            }
            arpScores.put(live.streamId, score);
        }
        for (JsonObject actData : drops) {
            push(live.streamId, "activity_arp", actData);
        }
    }

    /** CereGrapResp.Data: a share of the packet's pool, once per user, pid 0 when none is left. */
    private JsonObject grabArp(long uid, String batchId) {
        JsonObject prize = null;
        synchronized (this) {
            long[] shares = arpPools.get(batchId);
            if (shares != null && arpTakers.get(batchId).add(uid)) {
                long left = 0;
                for (long share : shares) {
                    left += share;
                }
                long draw = (long) (random.nextDouble() * left);
                for (int i = 0; i < shares.length && left > 0; i++) {
                    draw -= shares[i];
                    if (draw < 0) {
                        shares[i]--;
                        prize = table(ARP).getAsJsonArray("pool").get(i).getAsJsonObject();
                        break;
                    }
                }
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("grabCode", 0);
        data.addProperty("pid", prize == null ? 0 : prize.get("id").getAsLong());
        data.addProperty("count", prize == null ? 0 : prize.get("count").getAsLong());
        if (prize != null) {
            liveRoom.addToBag(uid, prize.get("giftId").getAsLong(), prize.get("count").getAsLong());
        }
        return data;
    }

    // ---- art: plain placeholders ----

    /** AnimationZipInfo {version, url} of an event's pictures. */
    private JsonObject art(String event) {
        JsonObject json = new JsonObject();
        json.addProperty("version", 1);
        json.addProperty("url", baseUrl + "/events/art/" + event + ".zip");
        return json;
    }

    private static byte[] placeholder() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xFF6EB4));
        graphics.fillRect(0, 0, 64, 64);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A zip of a placeholder under each name of the event's art list. */
    private static byte[] artZip(String event) throws IOException {
        byte[] picture = placeholder();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (JsonElement name : table(event).getAsJsonArray("art")) {
                zip.putNextEntry(new ZipEntry(name.getAsString()));
                zip.write(picture);
                zip.closeEntry();
            }
        }
        return out.toByteArray();
    }

    private static String giftName(long giftId) {
        for (JsonElement gift : State.GIFTS.getAsJsonArray("gifts")) {
            if (gift.getAsJsonObject().get("id").getAsLong() == giftId) {
                return gift.getAsJsonObject().getAsJsonArray("desc").get(0).getAsJsonObject().get("title").getAsString();
            }
        }
        return String.valueOf(giftId);
    }

    /** JavaBaseResponse of a refusal {errorCode, message}. */
    private static StubServer.Reply error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("message", message);
        return StubServer.Reply.json(json);
    }

    // ---- calls ----

    @Override
    public boolean servesFpnn(String name) {
        return name.equals("getVoteInfo");
    }

    @Override
    public StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        return UserGate.result(session, voteInfo(state.live(StubServer.number(p, "streamId")).streamId));
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (path.startsWith("/events/art/")) {
            String name = path.substring("/events/art/".length());
            if (name.endsWith(".zip") && TABLE.has(name.substring(0, name.length() - 4))
                    && TABLE.getAsJsonObject(name.substring(0, name.length() - 4)).has("art")) {
                return StubServer.Reply.bytes("application/zip", artZip(name.substring(0, name.length() - 4)));
            }
            return StubServer.Reply.image("png", placeholder());
        }
        String page = path.startsWith("/events/page/") ? path.substring("/events/page/".length()) : null;
        if (page != null && TABLE.has(page)) {
            String html = "<html><body><p>" + table(page).get("name").getAsString() + "</p></body></html>";
            return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
        }
        String[] parts = path.split("/");
        if (parts.length < 4 || !parts[1].equals("rest")) {
            return null;
        }
        String event = parts[2].equals("box") ? BOX : parts[2].toUpperCase(Locale.ROOT);
        if (!TABLE.has(parts[2]) || event.equals(VOTE)) {
            return null;
        }
        if (!isOn(event)) {
            return error(State.ERROR_UNSUPPORTED, "the event is off");
        }
        // The status calls come from the widgets' own client (no session); a grab needs the user's.
        if (session == null && (parts[3].equals("grab") || parts[3].equals("use"))) {
            throw new State.Fault(State.ERROR_INVALID_TOKEN, "no session");
        }
        long me = session == null ? 0 : session.uid;
        switch (parts[2] + "/" + parts[3]) {
            case "monster/config":
                return LiveRoom.ok(monsterConfig());
            case "monster/status": {
                long streamId = state.live(StubServer.parseLong(parts[4])).streamId;
                JsonObject data = new JsonObject();
                synchronized (this) {
                    Monster monster = monster(streamId);
                    data.addProperty("actId", streamId);
                    data.addProperty("giftId", table(MONSTER).getAsJsonArray("gifts").get(0).getAsJsonObject().get("giftid").getAsLong());
                    data.addProperty("status", 1);
                    data.add("currentTaskInfo", bloodTask(monster));
                    data.addProperty("dayBlamingCount", monster.fighters.size());
                    data.addProperty("pop", false);
                }
                return LiveRoom.ok(data);
            }
            case "monster/grab": {
                JsonObject data = new JsonObject();
                data.addProperty("pid", grabMonsterPrize(me, StubServer.string(StubServer.parseObject(body), "batchId")));
                return LiveRoom.ok(data);
            }
            case "box/status":
                return LiveRoom.ok(boxStatus(state.live(StubServer.parseLong(query.get("streamId"))).streamId, me));
            case "box/grab":
                return grabBox(me, state.live(StubServer.parseLong(StubServer.string(StubServer.parseObject(body), "streamId"))).streamId);
            case "musicshow/config":
                return LiveRoom.ok(musicConfig());
            case "musicshow/status":
                return LiveRoom.ok(musicStatus(state.live(StubServer.parseLong(parts[4])).streamId));
            case "develop/config":
                return LiveRoom.ok(rabbitConfig());
            case "develop/status": {
                JsonObject data = new JsonObject();
                data.add("currentTaskInfo", rabbit(state.live(StubServer.parseLong(parts[4])).streamId));
                return LiveRoom.ok(data);
            }
            case "flash/config":
                return LiveRoom.ok(flashConfig());
            case "flash/status":
                return LiveRoom.ok(flashStatus(state.live(StubServer.parseLong(query.get("streamId"))), me));
            case "flash/use":
                return useFlash(StubServer.parseLong(parts[4]), me, state.live(StubServer.parseLong(query.get("streamId"))),
                        StubServer.parseLong(query.get("pid")));
            case "flash/sendMessage":
                return flashEnded(state.live(StubServer.parseLong(query.get("streamId"))), query.get("batchId"));
            case "arp/config":
                return LiveRoom.ok(arpConfig());
            case "arp/grab":
                return LiveRoom.ok(grabArp(me, query.get("batchId")));
            case "ceremony/status":
                return LiveRoom.ok(ceremony(state.user(StubServer.parseLong(parts[4])).uid));
            default:
                return null;
        }
    }
}

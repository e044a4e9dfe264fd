/*
 * Stand-in for the app's two servers: the config REST service (ConfigService, also serving the
 * SMS code API) and the FPNN user gate (FpnnService, paths /service/<name>), both on one loopback
 * HTTP port, with their state in memory, and the RTM gateway (RtmGateway) on a loopback port of its
 * own. The system config that it serves points the user gate, web, webapi and SMS hosts at itself,
 * and rtm and rtmBak at the RTM gateway. The payment gateway (funbank) is served over TLS on a
 * loopback port of its own (key: TlsKeys), and the system config names it as funbank.
 *
 * Run: java -cp <classes>:gson-2.8.5.jar server.StubServer [port]   (default 8090, 0 = any free)
 * In a program or test: StubServer s = StubServer.start(0); s.baseUrl(); ...; s.stop();
 * The app finds it through the system property meme.config.server (FlavorConfig).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    public static final int DEFAULT_PORT = 8090;

    private final HttpServer http;
    /** The payment gateway (funbank), which the app reaches over https only (see TlsKeys). */
    private final HttpsServer https;
    private final State state = new State();
    private final UserGate userGate;
    private final ConfigRest configRest;
    private final RtmGateway rtm;
    /** The areas beside UserGate and ConfigRest, asked in turn (see Area). */
    private final List<Area> areas = new ArrayList<>();
    private final AccountHome accountHome;
    private final LiveRoom liveRoom;
    private final Casting casting;
    private final HqQuiz hqQuiz;
    private final Certification certification;
    private final HomeLists homeLists;
    private final SeasonalEvents seasonalEvents;

    private StubServer(int port) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, port), 0);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(TlsKeys.context()));
        rtm = new RtmGateway(state);
        configRest = new ConfigRest(state, loopback.getHostAddress(), http.getAddress().getPort(), rtm.port(),
                https.getAddress().getPort());
        certification = new Certification(baseUrl());
        areas.add(certification);
        userGate = new UserGate(state, baseUrl(), areas, rtm, certification);
        liveRoom = new LiveRoom(state, baseUrl(), rtm);
        areas.add(liveRoom);
        areas.add(new RoomEvents(state, liveRoom, rtm));
        seasonalEvents = new SeasonalEvents(state, liveRoom, rtm, baseUrl());
        liveRoom.events = seasonalEvents;
        areas.add(seasonalEvents);
        casting = new Casting(state, rtm, baseUrl());
        areas.add(casting);
        areas.add(new Moments(state));
        GroupChat groupChat = new GroupChat(state, rtm);
        casting.groupChat = groupChat;
        areas.add(groupChat);
        homeLists = new HomeLists(state, groupChat);
        areas.add(homeLists);
        Controls controls = new Controls(state, baseUrl());
        areas.add(controls);
        areas.add(new ImServer(state, baseUrl()));
        areas.add(new Ranks(state));
        accountHome = new AccountHome(state, baseUrl());
        areas.add(accountHome);
        hqQuiz = new HqQuiz(state, baseUrl());
        controls.hq = hqQuiz;
        areas.add(hqQuiz);
        areas.add(new Wallet(state, "https://" + loopback.getHostAddress() + ":" + https.getAddress().getPort()));
        areas.add(new Links());
        areas.add(new Membership(state, baseUrl()));
        Tasks tasks = new Tasks(state);
        areas.add(tasks);
        tasks.paid = new PaidCheckIn(state, tasks, baseUrl());
        areas.add(tasks.paid);
        areas.add(new SensitiveWords(baseUrl()));
        areas.add(new Privileges(state, baseUrl()));
        areas.add(new Guards(state, rtm, baseUrl()));
        areas.add(new PhotoAlbum(state, baseUrl()));
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        http.start();
        https.setExecutor(executor);
        https.createContext("/", this::serve);
        https.start();
    }

    /** Starts a server on the loopback port (0 = any free port). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println(server.baseUrl());
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** e.g. "http://127.0.0.1:8090", the value for the meme.config.server property. */
    public String baseUrl() {
        return "http://" + http.getAddress().getAddress().getHostAddress() + ":" + port();
    }

    /** The last SMS code sent to this phone (what its owner would read), or null. */
    public String smsInbox(String countryCode, String number) {
        return state.smsInbox(countryCode, number);
    }

    /** The picture code asked of this phone and not yet typed right (what its owner reads in the picture), or null. */
    public String pictureCode(String countryCode, String number) {
        return state.pictureCodeAsked(countryCode, number);
    }

    /** Adds coins to a user's balance, as a paid deposit would; only tests call it (billing here answers unpaid). */
    public void credit(long uid, long coins) {
        state.credit(uid, coins);
    }

    /**
     * The RTM gateway stand-in (its own port, named rtm and rtmBak in the system config): the
     * server's own pushes to a room's group or to a user (pushGroupMessage, pushMessage, ...).
     */
    public RtmGateway rtm() {
        return rtm;
    }

    /** The uids whose RTM connections are in the stream's room now. */
    public Set<Long> rtmGroup(long streamId) {
        return rtm.groupMembers(streamId);
    }

    /**
     * Names a newer build in the system config's updateInfo: its build number, the text the
     * app shows, whether it is forced (stateCode 2), and the package served at its download address.
     */
    public void offerUpdate(int releaseBuild, String desc, boolean force, byte[] apk) {
        configRest.offerUpdate(releaseBuild, desc, force, apk);
    }

    /**
     * Books the splash ad shown at the app's start (the operator's job): its picture's name, the
     * seconds it counts down, the link (a meme:// schema) a tap on it opens, and until when (ms) it runs.
     */
    public void bookSplashAd(String picture, int seconds, String link, long until) {
        configRest.bookSplashAd(picture, seconds, link, until);
    }

    /**
     * Books an activity in a host's room (the operator's job): position left, right, left2, right2 or
     * special, its code (RedEnvelope, IMAGE, WEBVIEW, ...), name and picture or page URL; returns its id.
     */
    public long bookRoomActivity(long hostUid, String position, String code, String name, String url) {
        return liveRoom.bookActivity(hostUid, position, code, name, url);
    }

    /** The users reported in lives, as the operator reads them: each {reporter, accused, streamId, reason}. */
    public List<long[]> reports() {
        return liveRoom.reports();
    }

    /** The network reports a user's app posted (rest/network/report), oldest first, as the operator reads them: JSON {event, extraData}. */
    public List<String> networkReports(long uid) {
        return casting.networkReports(uid);
    }

    /** A code for a web login page to show, as the app's QR scan reads it (POST /rest/qrcode/login signs it in). */
    public String newQrCode() {
        return accountHome.newQrCode();
    }

    /** The uid that signed in the web page showing the code, or 0 while it waits. */
    public long qrCodeUser(String code) {
        return accountHome.qrCodeUser(code);
    }

    /** The push device tokens the user's devices registered ("type:token"). */
    public Set<String> deviceTokens(long uid) {
        return accountHome.devicesOf(uid);
    }

    /** Books an HQ quiz show (the operator's job): the host who runs it, when it starts (ms), the prize; returns its id. */
    public long scheduleHq(long hostUid, long startTime, long prize) {
        return hqQuiz.schedule(hostUid, startTime, prize);
    }

    /** Issues an HQ card code (the operator's job): the revival cards it gives, until when (ms), how many users may use it. */
    public void issueHqCode(String code, int cards, long expiresAt, int uses) {
        hqQuiz.issueCode(code, cards, expiresAt, uses);
    }

    /** Gives a user HQ props (the operator's job): propId 1 add-time, 2 reminder, 3 delete-wrong, how many. */
    public void giveHqProps(long uid, int propId, int count) {
        hqQuiz.giveProps(uid, propId, count);
    }

    /** How long each HQ question is asked and its result shown (ms); 10 s and 5 s unless set. */
    public void hqPace(long questionMs, long resultMs) {
        hqQuiz.pace(questionMs, resultMs);
    }

    /** Makes liveStart ask a user not yet certified for the real-name certification (off unless set). */
    public void requireCertification(boolean required) {
        certification.require(required);
    }

    /**
     * Switches a seasonal in-room event on or off (the operator's job): MONSTER, BOX, VOTE, MUSICSHOW,
     * DEVELOP or CEREMONY, as the data file events.json holds them (see SeasonalEvents).
     */
    public void switchEvent(String event, boolean on) {
        seasonalEvents.switchEvent(event, on);
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        rtm.stop();
    }

    /** An answer: HTTP status and JSON body. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        private Reply(int status, String json) {
            this(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        static Reply json(JsonObject json) {
            return new Reply(200, json.toString());
        }

        static Reply text(String type, String text) {
            return new Reply(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        static Reply image(String format, byte[] data) {
            return new Reply(200, "image/" + format, data);
        }

        static Reply bytes(String contentType, byte[] data) {
            return new Reply(200, contentType, data);
        }

        /** The error shape: ErrorStatus {code, ex, raiser} and JavaBaseResponse {errorCode, message}. */
        static Reply error(int status, int code, String message) {
            JsonObject json = new JsonObject();
            json.addProperty("code", code);
            json.addProperty("ex", message);
            json.addProperty("raiser", "stub-server");
            json.addProperty("errorCode", code);
            json.addProperty("message", message);
            return new Reply(status, json.toString());
        }

        static Reply unsupported(String what) {
            return error(404, State.ERROR_UNSUPPORTED, "not served: " + what);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            // A multipart body (a picture) is read one char a byte, so that its part's bytes come back whole.
            String body = read(exchange.getRequestBody(), type != null && type.startsWith("multipart/")
                    ? StandardCharsets.ISO_8859_1 : StandardCharsets.UTF_8);
            if (CdnCenter.HOST.equals(exchange.getRequestURI().getHost())) {
                // A proxy-form request for the CDN's IP center (the run names this server as its HTTP proxy).
                reply = CdnCenter.answer(exchange.getRequestHeaders());
            } else if (path.startsWith("/service/") && exchange.getRequestMethod().equals("POST")) {
                reply = userGate.handle(path.substring("/service/".length()), body);
            } else {
                String method = exchange.getRequestMethod();
                State.Session session = state.sessionOrNull(exchange.getRequestHeaders().getFirst("X-MeMe-Session"));
                homeLists.heard(session, exchange.getRequestHeaders().getFirst("X-MeMe-Latitude"),
                        exchange.getRequestHeaders().getFirst("X-MeMe-Longitude"));
                reply = null;
                for (int i = 0; reply == null && i < areas.size(); i++) {
                    reply = areas.get(i).rest(method, path, query(exchange.getRequestURI().getRawQuery()), session, body);
                }
                if (reply == null) {
                    reply = configRest.handle(method, path, query(exchange.getRequestURI().getRawQuery()),
                            exchange.getRequestHeaders().getFirst("X-MeMe-Session"));
                }
            }
        } catch (State.Fault fault) {
            reply = Reply.error(400, fault.code, fault.getMessage());
        } catch (Exception e) {
            reply = Reply.error(500, State.ERROR_INVALID_PARAMS, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(reply.status, reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    // ---- request helpers shared by UserGate and ConfigRest ----

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement json = new JsonParser().parse(text);
            if (json.isJsonObject()) {
                return json.getAsJsonObject();
            }
        } catch (JsonParseException e) {
            // answered below
        }
        throw new State.Fault(State.ERROR_INVALID_PARAMS, "body is not a JSON object");
    }

    static String string(JsonObject json, String name) {
        JsonElement value = json.get(name);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static long number(JsonObject json, String name) {
        JsonElement value = json.get(name);
        if (value == null || value.isJsonNull()) {
            return 0;
        }
        try {
            return value.getAsLong();
        } catch (RuntimeException e) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, name + " is not a number");
        }
    }

    static long parseLong(String text) {
        try {
            return text == null ? 0 : Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            throw new State.Fault(State.ERROR_INVALID_PARAMS, "not a number: " + text);
        }
    }

    private static Map<String, String> query(String rawQuery) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return query;
    }

    private static String read(InputStream in, Charset charset) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), charset);
    }
}

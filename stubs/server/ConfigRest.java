/*
 * Stand-in for the app's config REST server (ConfigService, at FlavorConfig.getConfigServer()),
 * which also serves the SMS code API that the system config names (smscheckapi). Answers carry the
 * Gson field names of the app's beans: SystemConfig, JavaBaseResponse {errorCode, message, data}
 * and its kin (SendSmsNoBrushResponse, StreamFeedList2, RecommendFollowersResponse).
 * The session, where one is needed, comes in the X-MeMe-Session header. GET /portrait/<uid> and
 * GET /photo/<id> serve the pictures uploaded through the user gate (uploadPortrait, uploadPhoto).
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import javax.imageio.ImageIO;

final class ConfigRest {
    private final State state;
    private final String host;
    private final int port;
    private final int rtmPort;
    private final int funbankPort;
    private final String smsToken = Long.toHexString(new SecureRandom().nextLong());
    /** The newer build offered (StubServer.offerUpdate), or null. */
    private volatile JsonObject updateInfo;
    private volatile byte[] updatePackage;
    /** The splash ad booked by the operator (StubServer.bookSplashAd): ADInfo's data, or null. */
    private volatile JsonObject splashAd;
    private int splashVersion;

    ConfigRest(State state, String host, int port, int rtmPort, int funbankPort) {
        this.state = state;
        this.host = host;
        this.port = port;
        this.rtmPort = rtmPort;
        this.funbankPort = funbankPort;
    }

    StubServer.Reply handle(String method, String path, Map<String, String> query, String session) throws IOException {
        if (method.equals("POST") && path.equals("/rest/system/config")) {
            return StubServer.Reply.json(systemConfig());
        }
        if (method.equals("GET")) {
            switch (path) {
                case "/rest/system/splash":
                    return StubServer.Reply.json(splash());
                case "/rest/system/sendSmsNoBrush":
                    return StubServer.Reply.json(sendSms(query));
                case "/rest/latest/rank":
                    return StubServer.Reply.json(latest(query));
                case "/rest/recommends/search":
                    return StubServer.Reply.json(recommends(query, state.sessionOrNull(session)));
                default:
                    if (path.startsWith("/portrait/")) {
                        State.User user = state.user(StubServer.parseLong(path.substring("/portrait/".length())));
                        if (user.portrait != null) {
                            return StubServer.Reply.image(user.portraitFormat, user.portrait);
                        }
                    }
                    if (updateInfo != null && path.equals(updateInfo.get("download").getAsString()
                            .substring(("http://" + host + ":" + port).length()))) {
                        return StubServer.Reply.bytes("application/vnd.android.package-archive", updatePackage);
                    }
                    if (path.startsWith("/splash/art/") && path.endsWith(".png")) {
                        return StubServer.Reply.image("png", Controls.placeholder(path));
                    }
                    if (path.startsWith("/photo/")) {
                        State.Photo photo = state.photo(StubServer.parseLong(path.substring("/photo/".length())));
                        return StubServer.Reply.image(photo.format, photo.data);
                    }
                    break;
            }
        }
        return StubServer.Reply.unsupported(method + " " + path);
    }

    /**
     * SystemConfig: usergate, web, webapi and smscheckapi are this server. smscheckapi.host is
     * used as a URL prefix by the app (host + "/rest/system/sendSmsNoBrush"), so it holds the
     * scheme too. rtm (the dispatch service) and rtmBak (the gate) name the RTM gateway's own
     * port, where the stand-in serves both.
     */
    private JsonObject systemConfig() {
        JsonObject data = new JsonObject();
        data.add("usergate", hostInfo(host));
        data.add("rtm", hostInfo(host, rtmPort));
        data.add("rtmBak", hostInfo(host, rtmPort));
        data.add("web", hostInfo(host));
        // The room events' status URLs are https://<webapi host> + path: the TLS port serves them.
        data.add("webapi", hostInfo(host + ":" + funbankPort, funbankPort));
        data.add("smscheckapi", hostInfo("http://" + host + ":" + port));
        JsonObject funbank = new JsonObject();
        funbank.addProperty("host", host + ":" + funbankPort);
        data.add("funbank", funbank);
        data.addProperty("ip", host);
        data.addProperty("checkip", "");
        data.addProperty("utcTime", System.currentTimeMillis() / 1000);
        // The app sends both back with each code request (as query values, which may not be null).
        data.addProperty("smsToken", smsToken);
        data.addProperty("smsParam", "");
        if (updateInfo != null) {
            data.add("updateInfo", updateInfo);
        }
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return json;
    }

    /** UpdateInfo {releaseBuild, stateCode (2 = forced), desc, url, checksum (MD5 of the package), download}. */
    void offerUpdate(int releaseBuild, String desc, boolean force, byte[] apk) {
        StringBuilder md5 = new StringBuilder();
        try {
            for (byte b : MessageDigest.getInstance("MD5").digest(apk)) {
                md5.append(String.format(Locale.ROOT, "%02x", b));
            }
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        JsonObject json = new JsonObject();
        json.addProperty("releaseBuild", releaseBuild);
        json.addProperty("stateCode", force ? 2 : 1);
        json.addProperty("desc", desc);
        json.addProperty("url", "http://" + host + ":" + port + "/update/" + releaseBuild);
        json.addProperty("checksum", md5.toString());
        json.addProperty("download", "http://" + host + ":" + port + "/update/" + releaseBuild + ".apk");
        updatePackage = apk.clone();
        updateInfo = json;
    }

    private JsonObject hostInfo(String hostName) {
        return hostInfo(hostName, port);
    }

    private JsonObject hostInfo(String hostName, int hostPort) {
        JsonObject json = new JsonObject();
        json.addProperty("host", hostName);
        json.addProperty("port", hostPort);
        json.addProperty("projectId", 1);
        return json;
    }

    /** The splash ad booked, or version -1 while none is, which tells the app to drop its cached one. */
    private JsonObject splash() {
        JsonObject data = splashAd;
        if (data == null) {
            data = new JsonObject();
            data.addProperty("version", -1);
        }
        return ok(data);
    }

    /**
     * Books the splash ad that every start is answered: its picture (a plain placeholder at
     * /splash/art/{picture}.png), how many seconds it shows, the link a tap opens and until when (ms).
     */
    synchronized void bookSplashAd(String picture, int seconds, String link, long until) {
        JsonObject data = new JsonObject();
        // the app keeps an ad by its version: a new one each time, also after a restart of this server
        splashVersion = Math.max(splashVersion + 1, (int) (System.currentTimeMillis() / 1000));
        data.addProperty("version", splashVersion);
        data.addProperty("imageUrl", "http://" + host + ":" + port + "/splash/art/" + picture + ".png");
        data.addProperty("expireTime", until / 1000);
        data.addProperty("timeOut", seconds);
        data.addProperty("schema", link);
        splashAd = data;
    }

    /**
     * Makes and keeps a code for the phone and "sends" it: the stand-in has no SMS gateway, so the
     * code goes to its log and to StubServer.smsInbox. smsRet carries {seqId} as a string. A repeated
     * request is answered 100012 with the picture code asked (State.pictureCode) as a Base64 PNG in
     * data.verifyCode, until the request carries that code in verifyCode.
     */
    private JsonObject sendSms(Map<String, String> query) throws IOException {
        String countryCode = query.get("countryCode");
        String number = query.get("number");
        State.SmsCode sms;
        try {
            String picture = state.pictureCode(countryCode, number, query.get("verifyCode"));
            if (picture != null) {
                JsonObject data = new JsonObject();
                data.addProperty("verifyCode", Base64.getEncoder().encodeToString(picture(picture)));
                JsonObject json = error(State.ERROR_PICTURE_CODE_ASKED, "type the code in the picture");
                json.add("data", data);
                return json;
            }
            sms = state.sendSms(countryCode, number);
        } catch (State.Fault fault) {
            return error(fault.code, fault.getMessage());
        }
        System.out.println("[stub-server] SMS to +" + countryCode + " " + number + ": code " + sms.code);
        JsonObject smsRet = new JsonObject();
        smsRet.addProperty("seqId", sms.seqId);
        JsonObject data = new JsonObject();
        data.addProperty("smsRet", smsRet.toString());
        return ok(data);
    }

    /** A picture code drawn for its reader: dark digits on a light ground, a 120x48 PNG. */
    private static byte[] picture(String code) throws IOException {
        BufferedImage image = new BufferedImage(120, 48, BufferedImage.TYPE_INT_RGB);
        Graphics2D graphics = image.createGraphics();
        graphics.setColor(new Color(0xEEEEEE));
        graphics.fillRect(0, 0, 120, 48);
        graphics.setColor(new Color(0x333333));
        graphics.setFont(new Font(Font.MONOSPACED, Font.BOLD, 32));
        graphics.drawString(code, 20, 35);
        graphics.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** StreamFeedList2: data is a StreamFeedList {total, list}, newest lives first. */
    private JsonObject latest(Map<String, String> query) {
        List<State.Live> lives = state.livesOn(false);
        int offset = (int) Math.min(StubServer.parseLong(query.get("startOffset")), lives.size());
        long fetch = StubServer.parseLong(query.get("fetchCount"));
        int end = fetch > 0 ? (int) Math.min(lives.size(), offset + fetch) : lives.size();
        JsonArray list = new JsonArray();
        for (State.Live live : lives.subList(offset, end)) {
            list.add(Views.streamFeed(live, state.user(live.uid)));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", lives.size());
        data.add("list", list);
        return ok(data);
    }

    /** RecommendFollowersResponse: users to follow, most followed first; ten unless full=true. */
    private JsonObject recommends(Map<String, String> query, State.Session session) {
        long me = session == null ? 0 : session.uid;
        List<State.User> users = state.recommend(me);
        if (!"true".equals(query.get("full")) && users.size() > 10) {
            users = users.subList(0, 10);
        }
        JsonArray list = new JsonArray();
        for (State.User user : users) {
            boolean followed = me > 0 && state.user(me).following.contains(user.uid);
            list.add(Views.recommended(user, followed, state.liveOf(user.uid) != null));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", list.size());
        data.add("list", list);
        return ok(data);
    }

    private static JsonObject ok(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return json;
    }

    /** A refusal that the app reads from errorCode with HTTP 200 (as PhoneLoginActivity does). */
    private static JsonObject error(int code, String message) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("message", message);
        return json;
    }
}

/*
 * Part of the server stand-in (see StubServer): the control table of the config REST service, the
 * switches and entries the app reads to decide which features it offers. GET rest/control?code=A,B
 * (ControlInfo: data.list of ControlData {code, name, icon, url, payload}, and data.PrivMsg /
 * PropInfo / VIP for those codes), rest/control/v2 (the IndexRank charts: data {icon, list}),
 * /rest/control/flowoperation (HotActsResponse: the PK entry, the live on air with the most
 * tickets), /rest/third/control (BindResponse: no partner app is bound here), the profile's entry
 * cards (/rest/window/config/getWindowConfig, WindowConfigResponse) and the window controls by code
 * (POST /rest/window/config/getWindowConfigByCode, NewControlInfo: Protection names the regions where
 * guards are offered). MeMeFloat2, the hot list's floating HQ entry, is served while an HQ show is
 * booked or on air (HqQuiz.floatEntry). The web pages the entries open (/web/...) are made from the
 * user's state.
 */
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import javax.imageio.ImageIO;

final class Controls implements Area {
    /** The regions where guards (Protection) are offered: every region the stand-in's users are in. */
    static final String PROTECTION_REGIONS = "CN,TW,HK,JP,US,ALL";

    private final State state;
    private final String baseUrl;
    /** The HQ quiz, whose shows the hot list's floating entry (MeMeFloat2) tells of. */
    HqQuiz hq;

    Controls(State state, String baseUrl) {
        this.state = state;
        this.baseUrl = baseUrl;
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        switch (path) {
            case "/rest/control":
                return StubServer.Reply.json(ok(controls(query)));
            case "/rest/control/v2":
                return StubServer.Reply.json(ok(charts()));
            case "/rest/control/flowoperation":
                return StubServer.Reply.json(ok(flowOperation()));
            case "/rest/third/control": {
                // BindResponse.BindData: no partner app account is bound on this server.
                JsonObject data = new JsonObject();
                data.addProperty("open", false);
                data.addProperty("bind", false);
                return StubServer.Reply.json(ok(data));
            }
            case "/rest/window/config/getWindowConfig":
                return StubServer.Reply.json(ok(entryCards(session)));
            case "/rest/window/config/getWindowConfigByCode":
                return StubServer.Reply.json(ok(windowControls(StubServer.parseObject(body))));
            default:
                break;
        }
        if (path.startsWith("/controls/art/") && path.endsWith(".png")) {
            return StubServer.Reply.image("png", placeholder(path));
        }
        if (method.equals("GET") && path.startsWith("/web/")) {
            return page(path);
        }
        return null;
    }

    /** One ControlData for each asked code the table holds; PrivMsg, PropInfo and VIP also under their own keys. */
    private JsonObject controls(Map<String, String> query) {
        long uid = query.containsKey("userid") ? StubServer.parseLong(query.get("userid")) : 0;
        JsonArray list = new JsonArray();
        JsonObject data = new JsonObject();
        String codes = query.get("code");
        for (String code : codes == null ? new String[0] : codes.split(",")) {
            JsonObject control = control(code.trim(), uid);
            if (control == null) {
                continue;
            }
            list.add(control);
            if (code.equals("PrivMsg") || code.equals("PropInfo") || code.equals("VIP")) {
                data.add(code, control);
            }
        }
        data.add("list", list);
        return data;
    }

    /** The table: the features this server offers, each open, with the page it opens where it has one. */
    private JsonObject control(String code, long uid) {
        JsonObject payload = new JsonObject();
        String url = null;
        switch (code) {
            case "GroupChat":
            case "GroupChatRoom":
            case "HQCard":
            case "Noble":
            case "PK":
            case "PrivMsg":
            case "PropInfo":
            case "radio":
                payload.addProperty("open", true);
                break;
            case "VideoChat":
                payload.addProperty("open", true);
                payload.addProperty("canJoin", true);
                break;
            case "Headquarter":
                // The HQ entry of the Me tab, opening the quiz page on its first tab; url is the
                // winnings page.
                payload.addProperty("open", true);
                payload.addProperty("hqIndex", 0);
                url = baseUrl + "/web/hq/" + uid;
                break;
            case "MBean2MB":
                payload.addProperty("open", true);
                url = baseUrl + "/web/income/" + uid;
                break;
            case "RechargeRecord":
                url = baseUrl + "/web/recharge/" + uid;
                break;
            case "MeMeFloat2":
                // The hot list's floating HQ entry, while a show is booked or on air; none otherwise.
                payload = hq.floatEntry(baseUrl + "/controls/art/" + code + ".png");
                if (payload == null) {
                    return null;
                }
                break;
            case "DeleteAccount":
                // Read as getControlBoolean("DeleteAccount", default): the key is the build's
                // default ("0", or "1" for the Japan build).
                payload.addProperty("0", true);
                payload.addProperty("1", true);
                break;
            default:
                return null;
        }
        JsonObject control = new JsonObject();
        control.addProperty("code", code);
        control.addProperty("name", code);
        control.addProperty("icon", baseUrl + "/controls/art/" + code + ".png");
        if (url != null) {
            control.addProperty("url", url);
        }
        control.add("payload", payload);
        return control;
    }

    /** IndexRank: the rank pages of the hot list, each with its name and the page that shows it. */
    private JsonObject charts() {
        JsonArray list = new JsonArray();
        for (String rank : new String[]{"income", "vcurrency"}) {
            JsonObject item = new JsonObject();
            item.addProperty("code", rank);
            item.addProperty("name", rank);
            item.addProperty("url", baseUrl + "/web/rank/" + rank);
            list.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("code", "IndexRank");
        data.addProperty("icon", baseUrl + "/controls/art/IndexRank.png");
        data.add("list", list);
        return data;
    }

    /** HotActsResponse: the PK entry of the hot list names the live on air with the most tickets. */
    private JsonObject flowOperation() {
        JsonArray list = new JsonArray();
        State.Live strongest = null;
        for (State.Live live : state.livesOn(true)) {
            if (strongest == null || live.tickets > strongest.tickets) {
                strongest = live;
            }
        }
        if (strongest != null && strongest.tickets > 0) {
            JsonObject pk = new JsonObject();
            pk.add("streamFeed", Views.streamFeed(strongest, state.user(strongest.uid)));
            pk.add("title", textStyle(state.user(strongest.uid).nickName, 14));
            pk.add("detail", textStyle(String.valueOf(strongest.tickets), 12));
            JsonObject entry = new JsonObject();
            entry.addProperty("type", "PK");
            entry.add("data", pk);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** TextStyleData {content, fontSize (sp), fontColor}. */
    private static JsonObject textStyle(String content, float fontSize) {
        JsonObject json = new JsonObject();
        json.addProperty("content", content);
        json.addProperty("fontSize", fontSize);
        json.addProperty("fontColor", "#ffffff");
        return json;
    }

    /** WindowConfigResponse: the Me tab's entry cards, each opening its screen by schema. */
    private JsonObject entryCards(State.Session session) {
        JsonArray list = new JsonArray();
        long uid = session == null ? 0 : session.uid;
        String[][] cards = {
                {"VIP", "VIP", "meme://open/SVIP"},
                {"Noble", "Noble", "meme://open/noble/detail"},
                {"HQ", "HQ", "meme://open/foreshow"},
                {"Moments", "Moments", "meme://open/personalMoments/" + uid},
        };
        for (String[] card : cards) {
            JsonObject entry = new JsonObject();
            entry.addProperty("code", card[0]);
            entry.addProperty("name", card[1]);
            entry.addProperty("iconUrl", baseUrl + "/controls/art/" + card[0] + ".png");
            entry.addProperty("schema", card[2]);
            list.add(entry);
        }
        JsonObject data = new JsonObject();
        data.add("list", list);
        return data;
    }

    /** NewControlInfo: data maps each asked code the table holds to {code, region}. */
    private JsonObject windowControls(JsonObject request) {
        JsonObject data = new JsonObject();
        if (request.has("codes") && request.get("codes").isJsonArray()) {
            for (JsonElement code : request.getAsJsonArray("codes")) {
                if ("Protection".equals(code.getAsString())) {
                    JsonObject control = new JsonObject();
                    control.addProperty("code", "Protection");
                    control.addProperty("region", PROTECTION_REGIONS);
                    data.add("Protection", control);
                }
            }
        }
        return data;
    }

    /** The pages the entries open: the user's income (tickets), balance, and HQ winnings. */
    private StubServer.Reply page(String path) {
        String[] parts = path.split("/");
        if (parts.length < 4) {
            return null;
        }
        State.User user = state.user(StubServer.parseLong(parts[3]));
        String body;
        switch (parts[2]) {
            case "income":
                body = "Income of " + user.nickName + ": " + user.tickets + " tickets";
                break;
            case "recharge":
                body = "Balance of " + user.nickName + ": " + user.balance + " coins";
                break;
            case "hq":
                body = "HQ winnings of " + user.nickName + ": " + user.hqPrize;
                break;
            default:
                return null;
        }
        String html = "<html><body><p>" + body.replace("<", "&lt;") + "</p></body></html>";
        return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A plain solid square, its colour from the name. */
    static byte[] placeholder(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 48; y++) {
            for (int x = 0; x < 48; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    static JsonObject ok(JsonObject data) {
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", 0);
        json.addProperty("message", "");
        json.add("data", data);
        return json;
    }
}

/*
 * Part of the server stand-in (see StubServer): the level privileges (UserLevelActivity). The
 * table is the data file privileges.json beside this class ({privileges: [{code, level, title,
 * subTitle}]}). GET rest/privilege/user answers PrivilegeResp {data {privilegeList}}, each with its
 * icons (plain placeholders at /privileges/art/<code>-on.png and -off.png; the app shows the first
 * once the user's level reaches the privilege's) and its page (/privileges/<code>, which says
 * whether the asking user's level, as Views computes it, has unlocked it).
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
import java.util.Map;

final class Privileges implements Area {
    private final State state;
    private final String baseUrl;
    private final JsonArray table;

    Privileges(State state, String baseUrl) throws IOException {
        this.state = state;
        this.baseUrl = baseUrl;
        try (Reader in = new InputStreamReader(Privileges.class.getResourceAsStream("privileges.json"),
                StandardCharsets.UTF_8)) {
            table = new JsonParser().parse(in).getAsJsonObject().getAsJsonArray("privileges");
        }
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (!method.equals("GET")) {
            return null;
        }
        if (path.equals("/rest/privilege/user")) {
            JsonArray list = new JsonArray();
            for (JsonElement element : table) {
                JsonObject privilege = element.getAsJsonObject();
                String code = privilege.get("code").getAsString();
                JsonObject item = new JsonObject();
                item.addProperty("level", privilege.get("level").getAsLong());
                item.addProperty("iconHigtlightUrl", baseUrl + "/privileges/art/" + code + "-on.png");
                item.addProperty("iconNormalUrl", baseUrl + "/privileges/art/" + code + "-off.png");
                item.addProperty("title", privilege.get("title").getAsString());
                item.addProperty("subTitle", privilege.get("subTitle").getAsString());
                item.addProperty("actionUrl", baseUrl + "/privileges/" + code);
                list.add(item);
            }
            JsonObject data = new JsonObject();
            data.add("privilegeList", list);
            return StubServer.Reply.json(Controls.ok(data));
        }
        if (path.startsWith("/privileges/art/") && path.endsWith(".png")) {
            return StubServer.Reply.image("png", Controls.placeholder(path));
        }
        if (path.startsWith("/privileges/")) {
            String code = path.substring("/privileges/".length());
            for (JsonElement element : table) {
                JsonObject privilege = element.getAsJsonObject();
                if (privilege.get("code").getAsString().equals(code)) {
                    long level = privilege.get("level").getAsLong();
                    String text = privilege.get("title").getAsString() + ": from level " + level;
                    if (session != null) {
                        text += Views.level(state.user(session.uid)) >= level ? " (unlocked)" : " (locked)";
                    }
                    String html = "<html><body><p>" + text.replace("<", "&lt;") + "</p></body></html>";
                    return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
                }
            }
        }
        return null;
    }
}

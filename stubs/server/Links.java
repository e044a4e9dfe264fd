/*
 * Part of the server stand-in (see StubServer): what a link opened in the app leads to.
 * POST /rest/third/openInfo (ConfigService.parseOpenInfo, body LinkParams {srcUrl, params, msg})
 * answers ShareResponse {errorCode, message, openInfo: {schema}} with the first of srcUrl, params
 * and msg that is a meme:// schema (as is, or URL-encoded). A link that names no schema gets
 * errorCode 100010, on which the app opens nothing (LinkManager).
 */
package server;

import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.Map;

final class Links implements Area {
    static final int ERROR_NOTHING_TO_OPEN = 100010;
    private static final String SCHEMA = "meme://";

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (!method.equals("POST") || !path.equals("/rest/third/openInfo")) {
            return null;
        }
        JsonObject link = StubServer.parseObject(body);
        JsonObject json = new JsonObject();
        for (String name : new String[]{"srcUrl", "params", "msg"}) {
            String value = StubServer.string(link, name);
            String schema = value == null || value.startsWith(SCHEMA) ? value : URLDecoder.decode(value, "UTF-8");
            if (schema != null && schema.startsWith(SCHEMA)) {
                JsonObject openInfo = new JsonObject();
                openInfo.addProperty("schema", schema);
                json.addProperty("errorCode", 0);
                json.addProperty("message", "");
                json.add("openInfo", openInfo);
                return StubServer.Reply.json(json);
            }
        }
        json.addProperty("errorCode", ERROR_NOTHING_TO_OPEN);
        json.addProperty("message", "the link names nothing to open");
        return StubServer.Reply.json(json);
    }
}

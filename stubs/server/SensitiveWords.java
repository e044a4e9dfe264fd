/*
 * Part of the server stand-in (see StubServer): the sensitive-word list (SensitiveWordManager). The
 * list and its version are the data file sensitive_words.json beside this class ({version, words}).
 * GET /rest/system/sensitive_words/{v} answers SensiWordResponse {errorCode, data {version,
 * needUpdate (the list is newer than the app's v), url}}; the url serves the list as a zip holding
 * sensitive_words.csv, one word a line (GET /sensitive_words/<version>.zip).
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SensitiveWords implements Area {
    private final String baseUrl;
    private final long version;
    private final byte[] zip;

    SensitiveWords(String baseUrl) throws IOException {
        this.baseUrl = baseUrl;
        JsonObject list;
        try (Reader in = new InputStreamReader(SensitiveWords.class.getResourceAsStream("sensitive_words.json"),
                StandardCharsets.UTF_8)) {
            list = new JsonParser().parse(in).getAsJsonObject();
        }
        version = list.get("version").getAsLong();
        StringBuilder csv = new StringBuilder();
        for (JsonElement word : list.getAsJsonArray("words")) {
            csv.append(word.getAsString()).append('\n');
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zipOut = new ZipOutputStream(out)) {
            zipOut.putNextEntry(new ZipEntry("sensitive_words.csv"));
            zipOut.write(csv.toString().getBytes(StandardCharsets.UTF_8));
            zipOut.closeEntry();
        }
        zip = out.toByteArray();
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) {
        if (!method.equals("GET")) {
            return null;
        }
        if (path.startsWith("/rest/system/sensitive_words/")) {
            long held = StubServer.parseLong(path.substring("/rest/system/sensitive_words/".length()));
            JsonObject data = new JsonObject();
            data.addProperty("version", version);
            data.addProperty("needUpdate", version > held);
            data.addProperty("url", baseUrl + "/sensitive_words/" + version + ".zip");
            return StubServer.Reply.json(Controls.ok(data));
        }
        if (path.equals("/sensitive_words/" + version + ".zip")) {
            return StubServer.Reply.bytes("application/zip", zip);
        }
        return null;
    }
}

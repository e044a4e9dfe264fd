/*
 * Part of the server stand-in (see StubServer): the real-name (credit) certification that a cast may
 * ask for. While StubServer.requireCertification is on, liveStart of a user not yet
 * certified answers statusCode -101 with sesame_cert_url, the credit service's page; the stand-in
 * has no outside credit service, so it serves that page itself (GET /sesame/certify?biz_no=). The
 * page takes the user's name and ID number; a well-formed number (18 characters, the GB 11643 check
 * character last) certifies the user, and the answer page hands on to the app's certify bridge
 * (MeMeApp.callHandler("certify", bizNo)). GET /rest/sesame/credit/status answers CreaditStatus
 * {errorCode, msg}: "0" once the user is certified, 100005 while a page was opened and not passed,
 * 100006 when none was.
 */
package server;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Certification implements Area {
    /** StartCastResponse.isNeedRealNameAuth. */
    static final int STATUS_NEED_CERTIFICATION = -101;
    static final String STATUS_PENDING = "100005";
    static final String STATUS_FAILED = "100006";
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK = "10X98765432";

    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();
    private boolean required;
    /** Certification pages opened (biz_no to uid). */
    private final Map<String, Long> pending = new HashMap<>();
    private final Set<Long> certified = new HashSet<>();

    Certification(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    synchronized void require(boolean required) {
        this.required = required;
    }

    /** The page a cast of this user must pass first (a new biz_no), or null when none is asked for. */
    synchronized String pageFor(long uid) {
        if (!required || certified.contains(uid)) {
            return null;
        }
        String bizNo = Long.toHexString(random.nextLong());
        pending.put(bizNo, uid);
        return baseUrl + "/sesame/certify?biz_no=" + bizNo;
    }

    @Override
    public StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                 String body) throws Exception {
        if (path.equals("/rest/sesame/credit/status") && method.equals("GET")) {
            return StubServer.Reply.json(status(session == null ? 0 : session.uid));
        }
        if (!path.equals("/sesame/certify")) {
            return null;
        }
        if (method.equals("GET")) {
            String bizNo = query.get("biz_no");
            synchronized (this) {
                if (bizNo == null || !pending.containsKey(bizNo)) {
                    return page("<p>Unknown certification.</p>");
                }
            }
            return page("<form method=\"post\" action=\"/sesame/certify\">"
                    + "<input type=\"hidden\" name=\"biz_no\" value=\"" + bizNo + "\">"
                    + "<p>Name <input name=\"name\"></p><p>ID number <input name=\"id_no\"></p>"
                    + "<p><button type=\"submit\">Certify</button></p></form>");
        }
        if (method.equals("POST")) {
            Map<String, String> form = form(body);
            String bizNo = form.get("biz_no");
            synchronized (this) {
                Long uid = bizNo == null ? null : pending.get(bizNo);
                if (uid == null) {
                    return page("<p>Unknown certification.</p>");
                }
                if (State.isEmpty(form.get("name")) || !validIdNumber(form.get("id_no"))) {
                    return page("<p>The name or ID number is not valid.</p>");
                }
                certified.add(uid);
                pending.remove(bizNo);
            }
            return page("<p>Certified.</p><script>MeMeApp.callHandler(\"certify\", \"" + bizNo + "\");</script>");
        }
        return null;
    }

    private synchronized JsonObject status(long uid) {
        String code = certified.contains(uid) ? "0" : pending.containsValue(uid) ? STATUS_PENDING : STATUS_FAILED;
        JsonObject json = new JsonObject();
        json.addProperty("errorCode", code);
        json.addProperty("msg", code.equals("0") ? "" : "not certified");
        return json;
    }

    /** 17 digits and the check character of GB 11643 (weights 2^(17-i) mod 11, sum mod 11 into "10X98765432"). */
    static boolean validIdNumber(String id) {
        if (id == null || id.length() != 18) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            char c = id.charAt(i);
            if (c < '0' || c > '9') {
                return false;
            }
            sum += (c - '0') * WEIGHTS[i];
        }
        return Character.toUpperCase(id.charAt(17)) == CHECK.charAt(sum % 11);
    }

    private static Map<String, String> form(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new HashMap<>();
        for (String pair : (body == null ? "" : body).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static StubServer.Reply page(String content) {
        String html = "<html><head><title>Credit certification</title></head><body>" + content + "</body></html>";
        return StubServer.Reply.bytes("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }
}

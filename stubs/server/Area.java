/*
 * Part of the server stand-in (see StubServer): one area's calls. StubServer asks each area in turn;
 * an area answers the calls it serves and returns null for the others.
 */
package server;

import com.google.gson.JsonObject;

import java.util.Map;

interface Area {
    /** Whether this area serves FPNN call {@code name} (POST /service/{name}). */
    default boolean servesFpnn(String name) {
        return false;
    }

    /**
     * Answers a served FPNN call; {@code p} is the call's decrypted params. A call the app posts in the
     * clear (no sessionToken, no params) comes with a null session and its body as {@code p}.
     */
    default StubServer.Reply fpnn(String name, State.Session session, JsonObject p) throws Exception {
        return null;
    }

    /** Answers a config REST call, or returns null when it is not this area's. {@code session} may be null. */
    default StubServer.Reply rest(String method, String path, Map<String, String> query, State.Session session,
                                  String body) throws Exception {
        return null;
    }
}

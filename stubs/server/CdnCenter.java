/*
 * Part of the server stand-in (see StubServer): the CDN's IP center that
 * cnc.cad.cncvideoquality.IpDetector asks at http://sdk.example/ (ws_url: the play URL;
 * WS_RETIP_NUM: how many addresses). A run reaches it by naming this server as its HTTP proxy
 * (http.proxyHost / http.proxyPort), so the request arrives in proxy form with that host. It answers
 * the addresses of the play URL's host, one a line, as many as asked and the host has.
 */
package server;

import com.sun.net.httpserver.Headers;

import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

final class CdnCenter {
    static final String HOST = "sdk.example";

    private CdnCenter() {
    }

    static StubServer.Reply answer(Headers headers) {
        String playUrl = headers.getFirst("ws_url");
        String host;
        try {
            host = playUrl == null ? null : URI.create(playUrl.trim()).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        if (host == null) {
            return StubServer.Reply.error(400, State.ERROR_INVALID_PARAMS, "no play URL");
        }
        int wanted = (int) Math.max(1, StubServer.parseLong(headers.getFirst("WS_RETIP_NUM")));
        StringBuilder lines = new StringBuilder();
        try {
            InetAddress[] addresses = InetAddress.getAllByName(host);
            for (int i = 0; i < addresses.length && i < wanted; i++) {
                lines.append(addresses[i].getHostAddress()).append('\n');
            }
        } catch (UnknownHostException e) {
            return StubServer.Reply.error(404, State.ERROR_INVALID_PARAMS, "unknown host " + host);
        }
        return StubServer.Reply.bytes("text/plain; charset=utf-8", lines.toString().getBytes(StandardCharsets.UTF_8));
    }
}

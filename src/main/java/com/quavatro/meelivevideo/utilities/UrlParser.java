package com.quavatro.meelivevideo.utilities;

import java.util.HashMap;

/**
 * Reads the parameters of a stream URL's query (e.g. ikWidth/ikHeight, the size the server asks
 * the encoder for).
 */
public final class UrlParser {
    private UrlParser() {
    }

    /**
     * Every name=value pair after the '?'; a pair without '=' gets "". Empty when the URL has no
     * query.
     */
    public static HashMap<String, String> checkVideoParams(String url) {
        HashMap<String, String> params = new HashMap<String, String>();
        if (url == null) {
            return params;
        }
        int q = url.indexOf('?');
        if (q < 0) {
            return params;
        }
        for (String pair : url.substring(q + 1).split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            if (eq < 0) {
                params.put(pair, "");
            } else {
                params.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        return params;
    }
}

/*
 * Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), class
 * com.linecorp.linesdk.LineAccessToken: an access token and when it was issued and expires.
 */
package com.linecorp.linesdk;

public class LineAccessToken {
    private final String accessToken;
    private final long expiresInMillis;
    private final long issuedClientTimeMillis;

    public LineAccessToken(String accessToken, long expiresInMillis, long issuedClientTimeMillis) {
        this.accessToken = accessToken;
        this.expiresInMillis = expiresInMillis;
        this.issuedClientTimeMillis = issuedClientTimeMillis;
    }

    public String getAccessToken() {
        return accessToken;
    }
}

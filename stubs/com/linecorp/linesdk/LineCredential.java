/*
 * Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), class
 * com.linecorp.linesdk.LineCredential: the access token a login gives.
 */
package com.linecorp.linesdk;

public class LineCredential {
    private final LineAccessToken accessToken;

    public LineCredential(LineAccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public LineAccessToken getAccessToken() {
        return accessToken;
    }
}

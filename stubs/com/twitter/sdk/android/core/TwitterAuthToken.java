/*
 * Stand-in for the Twitter Kit for Android (com.twitter.sdk.android:twitter-core), class TwitterAuthToken.
 * There is no Twitter service here: sign-in answers as a user who cancels, unless a test calls
 * TwitterAuthClient.setNextSession first.
 */
package com.twitter.sdk.android.core;

/** An OAuth 1.0a user token and its secret. */
public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }

    public boolean isExpired() {
        return false;
    }
}

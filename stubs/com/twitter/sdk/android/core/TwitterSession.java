/*
 * Stand-in for the Twitter Kit for Android (com.twitter.sdk.android:twitter-core), class TwitterSession.
 * There is no Twitter service here: sign-in answers as a user who cancels, unless a test calls
 * TwitterAuthClient.setNextSession first.
 */
package com.twitter.sdk.android.core;

/** A signed-in Twitter user: the auth token, the user id and the screen name. */
public class TwitterSession {
    private final TwitterAuthToken authToken;
    private final long userId;
    private final String userName;

    public TwitterSession(TwitterAuthToken authToken, long userId, String userName) {
        this.authToken = authToken;
        this.userId = userId;
        this.userName = userName;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }

    public long getUserId() {
        return userId;
    }
}

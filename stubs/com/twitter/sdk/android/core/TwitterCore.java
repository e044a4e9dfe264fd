/*
 * Stand-in for the Twitter Kit for Android (com.twitter.sdk.android:twitter-core), class TwitterCore.
 * There is no Twitter service here: sign-in answers as a user who cancels, unless a test calls
 * TwitterAuthClient.setNextSession first.
 */
package com.twitter.sdk.android.core;

/** Holds the session manager of the signed-in Twitter user. */
public class TwitterCore {
    private static volatile TwitterCore instance;

    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    public static TwitterCore getInstance() {
        if (instance == null) {
            synchronized (TwitterCore.class) {
                if (instance == null) {
                    instance = new TwitterCore();
                }
            }
        }
        return instance;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }
}

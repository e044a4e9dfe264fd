/*
 * Stand-in for the Twitter Kit for Android (com.twitter.sdk.android:twitter-core), class
 * com.twitter.sdk.android.core.identity.TwitterAuthClient. There is no Twitter app or service here:
 * authorize answers on the main looper as a user who cancels (failure), unless a test's own call to
 * setNextSession makes it succeed with that session (which then becomes TwitterCore's active session).
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    /** Request code of the sign-in activity result. */
    private static final int REQUEST_CODE = 140;

    private static TwitterSession nextSession;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public TwitterAuthClient() {
    }

    public void authorize(Activity activity, final Callback<TwitterSession> callback) {
        if (activity == null) {
            throw new IllegalArgumentException("Activity must not be null.");
        }
        if (callback == null) {
            throw new IllegalArgumentException("Callback must not be null.");
        }
        final TwitterSession session;
        synchronized (TwitterAuthClient.class) {
            session = nextSession;
            nextSession = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (session != null) {
                    TwitterCore.getInstance().getSessionManager().setActiveSession(session);
                    callback.success(new Result<>(session));
                } else {
                    callback.failure(new TwitterException("Authorize failed: the user canceled."));
                }
            }
        });
    }

    public int getRequestCode() {
        return REQUEST_CODE;
    }

    /** The stand-in starts no activity, so there is no result to read here. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Test hook: the next authorize call succeeds with this session. */
    public static synchronized void setNextSession(TwitterSession session) {
        nextSession = session;
    }
}

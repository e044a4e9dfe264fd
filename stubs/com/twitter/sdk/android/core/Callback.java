/*
 * Stand-in for the Twitter Kit for Android (com.twitter.sdk.android:twitter-core), class Callback.
 * There is no Twitter service here: sign-in answers as a user who cancels, unless a test calls
 * TwitterAuthClient.setNextSession first.
 */
package com.twitter.sdk.android.core;

/** Receives the outcome of a Twitter call: success with a Result, or failure. */
public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}

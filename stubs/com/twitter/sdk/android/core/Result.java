/*
 * Stand-in for the Twitter Kit for Android (com.twitter.sdk.android:twitter-core), class Result.
 * There is no Twitter service here: sign-in answers as a user who cancels, unless a test calls
 * TwitterAuthClient.setNextSession first.
 */
package com.twitter.sdk.android.core;

/** The data that a successful Twitter call returns. */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}

/*
 * Stand-in for the LINE SDK for Android (com.linecorp.linesdk:linesdk), class
 * com.linecorp.linesdk.auth.LineLoginApi. There is no LINE app or service here: the login intent
 * names LINE's login action, which nothing on the device answers, and the result read back from an
 * activity result is a cancel (INTERNAL_ERROR for no intent at all), unless a test's own call to
 * setNextResult gives the result that the next read returns.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;

import com.linecorp.linesdk.LineApiResponseCode;

public class LineLoginApi {
    public static final String ACTION_LOGIN = "com.linecorp.linesdk.auth.LOGIN";
    public static final String EXTRA_CHANNEL_ID = "channel_id";

    private static LineLoginResult nextResult;

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId) {
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putExtra(EXTRA_CHANNEL_ID, channelId);
        return intent;
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        synchronized (LineLoginApi.class) {
            if (nextResult != null) {
                LineLoginResult result = nextResult;
                nextResult = null;
                return result;
            }
        }
        if (intent == null) {
            return new LineLoginResult(LineApiResponseCode.INTERNAL_ERROR, null, "Callback intent is null");
        }
        return new LineLoginResult(LineApiResponseCode.CANCEL, null, null);
    }

    /** Test hook: the result that the next getLoginResultFromIntent call returns. */
    public static synchronized void setNextResult(LineLoginResult result) {
        nextResult = result;
    }
}

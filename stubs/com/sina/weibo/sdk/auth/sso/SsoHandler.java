/*
 * Stand-in for the Weibo SDK for Android (com.sina.weibo.sdk:core), class com.sina.weibo.sdk.auth.sso.SsoHandler.
 * There is no Weibo app or service here: authorize answers on the main looper as a user who
 * cancels, unless a test's own call to setNextToken makes it succeed with that token.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;

public class SsoHandler {
    private static Oauth2AccessToken nextToken;

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public SsoHandler(Activity activity) {
        this.activity = activity;
    }

    public void authorize(final WbAuthListener listener) {
        final Oauth2AccessToken token;
        synchronized (SsoHandler.class) {
            token = nextToken;
            nextToken = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (token != null) {
                    listener.onSuccess(token);
                } else {
                    listener.cancel();
                }
            }
        });
    }

    /** The stand-in starts no activity, so no activity result belongs to it. */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** Test hook: the next authorize call succeeds with this token. */
    public static synchronized void setNextToken(Oauth2AccessToken token) {
        nextToken = token;
    }
}

/*
 * Stand-in for the Weibo SDK for Android (com.sina.weibo.sdk:core), class com.sina.weibo.sdk.WbSdk.
 * Installs nothing: there is no Weibo app or service here; it only keeps the app's AuthInfo.
 */
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class WbSdk {
    private static AuthInfo authInfo;

    public static void install(Context context, AuthInfo info) {
        if (info == null) {
            throw new IllegalArgumentException("AuthInfo must not be null");
        }
        authInfo = info;
    }
}

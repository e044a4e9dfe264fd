/*
 * Stand-in for the Tencent QQ Open SDK (open_sdk jar), class com.tencent.tauth.Tencent. There is no
 * QQ app or service here: login and shareToQQ answer on the main looper as a user who cancels
 * (onCancel), unless a test's own call to setNextLoginResult / setNextShareResult gives the JSON
 * response that the next call completes with. The session (token, expiry, openid) is kept in memory.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject nextLoginResult;
    private static JSONObject nextShareResult;

    private final String appId;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private String openId;
    private long expiresAt;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context;
    }

    public static synchronized Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null && System.currentTimeMillis() < expiresAt;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        final JSONObject result;
        synchronized (Tencent.class) {
            result = nextLoginResult;
            nextLoginResult = null;
        }
        answer(listener, result);
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
        expiresAt = 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        final JSONObject result;
        synchronized (Tencent.class) {
            result = nextShareResult;
            nextShareResult = null;
        }
        answer(listener, result);
    }

    private void answer(final IUiListener listener, final JSONObject result) {
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    listener.onComplete(result);
                } else {
                    listener.onCancel();
                }
            }
        });
    }

    /**
     * The stand-in answers login and share directly, so no activity result is its own: returns
     * false, as for a request code that is not QQ's.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** expiresIn is in seconds from now. */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
        this.expiresAt = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000L;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    /** Test hook: the next login completes with this response (access_token, expires_in, openid). */
    public static synchronized void setNextLoginResult(JSONObject response) {
        nextLoginResult = response;
    }

    /** Test hook: the next shareToQQ completes with this response (e.g. {"ret":0}). */
    public static synchronized void setNextShareResult(JSONObject response) {
        nextShareResult = response;
    }
}

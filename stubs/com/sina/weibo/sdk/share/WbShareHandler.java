/*
 * Stand-in for the Weibo SDK for Android (com.sina.weibo.sdk:core), class com.sina.weibo.sdk.share.WbShareHandler.
 * There is no Weibo app here, so a share never leaves the device. The result intent that the app
 * hands to doResultIntent is read from the extra EXTRA_ERR_CODE when it carries one; otherwise the
 * share this handler sent last is answered once, as a user who cancels, unless a test's own call to
 * setNextResult chose another result.
 */
package com.sina.weibo.sdk.share;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.WeiboMultiMessage;

public class WbShareHandler {
    public static final String EXTRA_ERR_CODE = "_weibo_resp_errcode";
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_CANCEL = 1;
    public static final int RESULT_FAIL = 2;

    private static Integer nextResult;

    private final Activity activity;
    private boolean registered;
    private int progressColor;
    private Integer pendingResult;

    public WbShareHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean registerApp() {
        registered = true;
        return true;
    }

    public void setProgressColor(int color) {
        progressColor = color;
    }

    public void shareMessage(WeiboMultiMessage message, boolean clientOnly) {
        if (!registered || message == null) {
            pendingResult = RESULT_FAIL;
            return;
        }
        synchronized (WbShareHandler.class) {
            pendingResult = nextResult != null ? nextResult : RESULT_CANCEL;
            nextResult = null;
        }
    }

    public void doResultIntent(Intent data, WbShareCallback callback) {
        if (data == null || callback == null) {
            return;
        }
        int result;
        if (data.hasExtra(EXTRA_ERR_CODE)) {
            result = data.getIntExtra(EXTRA_ERR_CODE, RESULT_FAIL);
        } else if (pendingResult != null) {
            result = pendingResult;
        } else {
            return;
        }
        pendingResult = null;
        switch (result) {
            case RESULT_SUCCESS:
                callback.onWbShareSuccess();
                break;
            case RESULT_CANCEL:
                callback.onWbShareCancel();
                break;
            default:
                callback.onWbShareFail();
                break;
        }
    }

    /** Test hook: the result (RESULT_SUCCESS, RESULT_CANCEL or RESULT_FAIL) of the next share. */
    public static synchronized void setNextResult(int result) {
        nextResult = result;
    }
}

/*
 * Stand-in for the Weibo SDK for Android (com.sina.weibo.sdk:core), class com.sina.weibo.sdk.share.WbShareCallback.
 */
package com.sina.weibo.sdk.share;

public interface WbShareCallback {
    void onWbShareSuccess();

    void onWbShareCancel();

    void onWbShareFail();
}

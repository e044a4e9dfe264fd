/*
 * Stand-in for the Weibo SDK for Android (com.sina.weibo.sdk:core), class com.sina.weibo.sdk.auth.WbAuthListener.
 */
package com.sina.weibo.sdk.auth;

public interface WbAuthListener {
    void onSuccess(Oauth2AccessToken token);

    void cancel();

    void onFailure(WbConnectErrorMessage errorMessage);
}

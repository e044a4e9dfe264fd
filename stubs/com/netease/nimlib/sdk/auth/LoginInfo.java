/*
 * Stand-in for the NetEase IM SDK (nimlib), class com.netease.nimlib.sdk.auth.LoginInfo: the IM
 * account and its token (AuthService.login).
 */
package com.netease.nimlib.sdk.auth;

public class LoginInfo {
    private final String account;
    private final String token;

    public LoginInfo(String account, String token) {
        this.account = account;
        this.token = token;
    }

    public String getAccount() {
        return account;
    }

    public String getToken() {
        return token;
    }
}

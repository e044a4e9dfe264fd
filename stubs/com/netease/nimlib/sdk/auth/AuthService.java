/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.auth.AuthService
 * (NIMClient.getService). See NIMClient.
 */
package com.netease.nimlib.sdk.auth;

import com.netease.nimlib.sdk.InvocationFuture;

public interface AuthService {
    InvocationFuture<LoginInfo> login(LoginInfo info);

    void logout();
}

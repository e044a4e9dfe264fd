/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.uinfo.UserService
 * (NIMClient.getService): profiles of IM accounts, fetched from the server stand-in. See NIMClient.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserService {
    /** The profiles fetched since the login. */
    List<NimUserInfo> getAllUserInfo();

    InvocationFuture<List<NimUserInfo>> fetchUserInfo(List<String> accounts);
}

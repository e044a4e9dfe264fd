/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.friend.FriendService:
 * the user's black list, kept by the server stand-in (NIMClient.getService). See NIMClient.
 */
package com.netease.nimlib.sdk.friend;

import com.netease.nimlib.sdk.InvocationFuture;

import java.util.List;

public interface FriendService {
    boolean isInBlackList(String account);

    List<String> getBlackList();

    InvocationFuture<Void> addToBlackList(String account);

    InvocationFuture<Void> removeFromBlackList(String account);
}

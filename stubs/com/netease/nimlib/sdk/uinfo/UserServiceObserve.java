/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.uinfo.UserServiceObserve
 * (NIMClient.getService): told of every profile fetched. See NIMClient.
 */
package com.netease.nimlib.sdk.uinfo;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public interface UserServiceObserve {
    void observeUserInfoUpdate(Observer<List<NimUserInfo>> observer, boolean register);
}

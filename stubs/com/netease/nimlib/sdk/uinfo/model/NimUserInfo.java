/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.uinfo.model.NimUserInfo:
 * an IM account's profile, as the server stand-in answers it from the user's profile (the
 * extension is the JSON of the app's UserInfoExt).
 */
package com.netease.nimlib.sdk.uinfo.model;

import java.util.Map;

public interface NimUserInfo {
    String getAccount();

    String getName();

    String getAvatar();

    String getSignature();

    String getEmail();

    String getMobile();

    String getExtension();

    Map<String, Object> getExtensionMap();
}

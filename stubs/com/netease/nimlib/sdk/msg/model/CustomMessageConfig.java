/*
 * Stand-in for the NetEase IM SDK (nimlib), class
 * com.netease.nimlib.sdk.msg.model.CustomMessageConfig: whether a message counts as unread for its
 * receiver.
 */
package com.netease.nimlib.sdk.msg.model;

public class CustomMessageConfig {
    public boolean enableUnreadCount = true;
}

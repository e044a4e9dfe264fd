/*
 * Stand-in for the NetEase IM SDK (nimlib), interface
 * com.netease.nimlib.sdk.msg.model.CustomNotification: a notification the server stand-in sends
 * (a comment, like or new fan), not stored as a message (MsgServiceObserve.observeCustomNotification).
 */
package com.netease.nimlib.sdk.msg.model;

public interface CustomNotification {
    String getFromAccount();

    long getTime();

    String getContent();
}

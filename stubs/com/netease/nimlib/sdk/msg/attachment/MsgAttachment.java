/*
 * Stand-in for the NetEase IM SDK (nimlib), interface
 * com.netease.nimlib.sdk.msg.attachment.MsgAttachment: what a message carries besides its text,
 * as JSON (send: the form that goes to the server).
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachment {
    String toJson(boolean send);
}

/*
 * Stand-in for the NetEase IM SDK (nimlib), interface
 * com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser: reads a custom message's attachment
 * back from its JSON (MsgService.registerCustomAttachmentParser).
 */
package com.netease.nimlib.sdk.msg.attachment;

public interface MsgAttachmentParser {
    MsgAttachment parse(String json);
}

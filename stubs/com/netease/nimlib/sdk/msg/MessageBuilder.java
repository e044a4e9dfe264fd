/*
 * Stand-in for the NetEase IM SDK (nimlib), class com.netease.nimlib.sdk.msg.MessageBuilder: makes
 * the messages of a one-to-one conversation, from the logged-in account (see NIMClient.Message).
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.msg.attachment.FileAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.io.File;

public class MessageBuilder {
    public static IMMessage createTextMessage(String sessionId, SessionTypeEnum type, String text) {
        return new NIMClient.Message(sessionId, type, MsgTypeEnum.text, text, null, System.currentTimeMillis());
    }

    public static IMMessage createImageMessage(String sessionId, SessionTypeEnum type, File file) {
        FileAttachment attachment = new FileAttachment();
        attachment.setPath(file.getPath());
        attachment.setSize(file.length());
        return new NIMClient.Message(sessionId, type, MsgTypeEnum.image, null, attachment, System.currentTimeMillis());
    }

    public static IMMessage createCustomMessage(String sessionId, SessionTypeEnum type, String content,
                                                MsgAttachment attachment) {
        return new NIMClient.Message(sessionId, type, MsgTypeEnum.custom, content, attachment, System.currentTimeMillis());
    }

    /** A message that is not sent: the anchor of a history query at the given time. */
    public static IMMessage createEmptyMessage(String sessionId, SessionTypeEnum type, long time) {
        return new NIMClient.Message(sessionId, type, MsgTypeEnum.undef, null, null, time);
    }
}

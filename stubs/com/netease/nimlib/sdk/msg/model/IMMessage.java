/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.msg.model.IMMessage: a
 * message of a one-to-one conversation (MessageBuilder makes them, MsgService sends and fetches
 * them). The remote extension travels with the message; the local one stays with the sender.
 */
package com.netease.nimlib.sdk.msg.model;

import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import java.util.Map;

public interface IMMessage {
    String getUuid();

    /** The other account of the conversation. */
    String getSessionId();

    SessionTypeEnum getSessionType();

    String getFromAccount();

    MsgTypeEnum getMsgType();

    MsgDirectionEnum getDirect();

    String getContent();

    long getTime();

    MsgStatusEnum getStatus();

    void setStatus(MsgStatusEnum status);

    MsgAttachment getAttachment();

    Map<String, Object> getRemoteExtension();

    void setRemoteExtension(Map<String, Object> extension);

    Map<String, Object> getLocalExtension();

    void setLocalExtension(Map<String, Object> extension);

    void setConfig(CustomMessageConfig config);

    /** Whether the receiver has read this message (seen its conversation). */
    boolean isRemoteRead();

    boolean isTheSame(IMMessage other);
}

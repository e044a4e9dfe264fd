/*
 * Stand-in for the NetEase IM SDK (nimlib), interface com.netease.nimlib.sdk.msg.MsgService
 * (NIMClient.getService): sends and fetches messages and conversations through the server
 * stand-in. See NIMClient.
 */
package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.InvocationFuture;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.List;

public interface MsgService {
    /** setChattingAccount: no conversation is open. */
    String MSG_CHATTING_ACCOUNT_NONE = "";

    /** The conversation on screen: its incoming messages count as read. */
    void setChattingAccount(String account, SessionTypeEnum type);

    InvocationFuture<Void> sendMessage(IMMessage message, boolean resend);

    /** Keeps a message in the sender's own conversation only, with the given time. */
    InvocationFuture<Void> saveMessageToLocalEx(IMMessage message, boolean notify, long time);

    /**
     * Up to limit messages of the anchor's conversation before (QUERY_OLD) or after it, oldest first
     * when asc, else newest first.
     */
    InvocationFuture<List<IMMessage>> queryMessageListEx(IMMessage anchor, QueryDirectionEnum direction, int limit,
                                                         boolean asc);

    /** The messages with these ids that this device has seen. */
    List<IMMessage> queryMessageListByUuidBlock(List<String> uuids);

    InvocationFuture<List<RecentContact>> queryRecentContacts();

    int getTotalUnreadCount();

    void clearUnreadCount(String account, SessionTypeEnum type);

    void deleteRecentContact(RecentContact contact);

    void clearChattingHistory(String account, SessionTypeEnum type);

    void deleteChattingHistory(IMMessage message);

    void registerCustomAttachmentParser(MsgAttachmentParser parser);
}

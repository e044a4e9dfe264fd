package chat.meme.inke.im.base;

import chat.meme.inke.im.model.IMessageContent;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * UI side of a chat: receives pages of history, new messages and status changes.
 */
public interface ImMessageUIInterface {
    void receiveHistoryDatas(List<IMessageContent> historyDatas, boolean first);

    void receiveNewDatas(List<IMessageContent> newDatas);

    void onStatusChange(IMessageContent messageContent);

    void sendMyMessage(List<IMessageContent> messages, boolean statusUpdate);

    void deleteMessage(IMessageContent messageContent);

    void onMsgCheckFailed(IMMessage result);

    void beforeSendDataToNIM(IMMessage result);
}

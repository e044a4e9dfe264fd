/*
 * Adapter for a chat conversation list; as ImMessageUIInterface it also receives history pages,
 * new and sent messages, and status updates. Rows live in messageContents, and each row's
 * getMessageUiContentType picks both the holder created and the bind cast. History pages replace
 * the list on refresh or are put in front otherwise. Binding the second row asks dataCallback for
 * an older page. The user's own sends stay in pendingMessages until a status update reports
 * success or invalid. A reply to an incoming nearby greeting is reported to the server.
 */
package chat.meme.inke.im.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import chat.meme.china.R;
import chat.meme.inke.home.nearby.model.SendMessageResult;
import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.base.ImMessageUIInterface;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.model.IMsgStatus;
import chat.meme.inke.im.viewholders.ImBaseMessageHolder;
import chat.meme.inke.im.viewholders.ImFilteredStringMessageHolder;
import chat.meme.inke.im.viewholders.ImImagePlainMessageHolder;
import chat.meme.inke.im.viewholders.ImMeMeHelperMessageHolder;
import chat.meme.inke.im.viewholders.ImMeMeHelperPlainMessageHolder;
import chat.meme.inke.im.viewholders.ImMyImageMessageHolder;
import chat.meme.inke.im.viewholders.ImMyStringMessageHolder;
import chat.meme.inke.im.viewholders.ImNoticeMessageHolder;
import chat.meme.inke.im.viewholders.ImNullMessageHolder;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

public class MessageListAdapter extends RecyclerView.Adapter implements ImMessageUIInterface {
    /**
     * Guards messageContents for appends, inserts, removals, the count and view-type reads.
     */
    private final Object lock = new Object();
    private List<IMessageContent> messageContents = new ArrayList<>();
    /**
     * Maps the SDK message of each row the user sent to that row. onStatusChange finds a row here
     * with isTheSame and swaps in the updated SDK message. An entry leaves only on a success or
     * invalid status.
     */
    private Map<IMMessage, IMessageContent> pendingMessages = new HashMap<>();
    private MeMeUserInfo meMeUserInfo;
    private ImMessageDataInterface dataCallback;

    public MessageListAdapter(MeMeUserInfo meMeUserInfo, ImMessageDataInterface dataCallback) {
        this.meMeUserInfo = meMeUserInfo;
        this.dataCallback = dataCallback;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ImBaseMessageHolder viewHolder;
        // Types 5 and 6 share the notice holder, and 7 and 11 share the helper holder. Any other
        // value gets ImNullMessageHolder, including the 0 that getItemViewType returns on failure.
        switch (viewType) {
            case 1:
                viewHolder = new ImMyStringMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_my_text_message, parent, false));
                break;
            case 2:
                viewHolder = new ImFilteredStringMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_other_text_message, parent, false));
                break;
            case 3:
                viewHolder = new ImMyImageMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_my_image_message, parent, false));
                break;
            case 4:
                viewHolder = new ImImagePlainMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_other_image_message, parent, false));
                break;
            case 5:
            case 6:
                viewHolder = new ImNoticeMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_notice_message, parent, false));
                break;
            case 7:
                viewHolder = new ImMeMeHelperMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_memehelper_message, parent, false));
                break;
            case 10:
                viewHolder = new ImMeMeHelperPlainMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_my_memehelper_message, parent, false));
                break;
            case 11:
                viewHolder = new ImMeMeHelperMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_memehelper_message, parent, false));
                break;
            default:
                viewHolder = new ImNullMessageHolder(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_im_notice_message, parent, false));
                break;
        }
        return viewHolder;
    }

    /**
     * Stays true until the second row has been bound once after the first load or a refresh. While
     * it is true, binding that row sends no paging request, so the first fill doesn't ask for
     * older messages right away.
     */
    boolean firstLoad = true;

    /**
     * Once a list of at least 20 messages has been shown, binding the second row
     * asks the data side for older messages.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Hands dataCallback the top row's SDK module as the point to page back from. Example:
        // with 30 rows and firstLoad false, binding position 1 requests the page before row 0.
        if (getItemCount() >= 20 && !firstLoad && position == 1) {
            if (dataCallback != null) {
                Object msgModule;
                synchronized (lock) {
                    msgModule = messageContents.get(0).getModule();
                }
                dataCallback.requestMoreDatas(msgModule);
            }
        }
        if (firstLoad && position == 1) {
            firstLoad = false;
        }
        IMessageContent itemData = messageContents.get(position);
        // Each row gets the previous row's creation time, or 0 for the top row.
        long lastCreateTime = position == 0 ? 0 : messageContents.get(position - 1).getCreateTime();

        // An unknown type binds nothing; its holder came from the default branch of
        // onCreateViewHolder.
        switch (itemData.getMessageUiContentType()) {
            case 1:
                ((ImMyStringMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 2:
                ((ImFilteredStringMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 3:
                ((ImMyImageMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 4:
                ((ImImagePlainMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 5:
            case 6:
                ((ImNoticeMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 7:
                ((ImMeMeHelperMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 10:
                ((ImMeMeHelperPlainMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
            case 11:
                ((ImMeMeHelperMessageHolder) holder).bind(itemData, lastCreateTime);
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Any failure reading the row, such as a position out of range, is logged and becomes type
        // 0, which onCreateViewHolder turns into ImNullMessageHolder.
        try {
            synchronized (lock) {
                return messageContents.get(position).getMessageUiContentType();
            }
        } catch (Exception e) {
            Timber.e(e);
            return 0;
        }
    }

    @Override
    public int getItemCount() {
        synchronized (lock) {
            return messageContents == null ? 0 : messageContents.size();
        }
    }

    /**
     * Stores the info for sendNearbyGreet, pushes it to every row, then redraws all rows.
     */
    public void updateUserInfo(MeMeUserInfo meMeUserInfo) {
        this.meMeUserInfo = meMeUserInfo;
        synchronized (lock) {
            for (IMessageContent message : messageContents) {
                message.setUserInfo(meMeUserInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * refreshHistory
     *
     * @param refresh     first Loading
     */
    public void addHistoryMessages(List<IMessageContent> historyMsgs, boolean refresh) {
        if (historyMsgs == null) return;
        Timber.e("receiveHistoryDatas:%d", historyMsgs.size());
        // A refresh rebuilds the list from the page and resets firstLoad; otherwise the page holds
        // older history and goes in front of the current rows.
        if (refresh) {
            firstLoad = true;
            synchronized (lock) {
                // The page holds the messages up to its anchor time; one shown while it was coming
                // (a line sent or received since it was asked for) is later and stays after it.
                List<IMessageContent> later = new ArrayList<>();
                // Without dataCallback the anchor is Long.MAX_VALUE, so no row counts as later and
                // the page replaces everything. Example: anchor 1000 with rows at 900 and 1100
                // keeps only the 1100 row, after the page.
                long anchor = dataCallback == null ? Long.MAX_VALUE : dataCallback.firstPageTime();
                for (IMessageContent content : messageContents) {
                    if (content.getCreateTime() > anchor) {
                        later.add(content);
                    }
                }
                messageContents = new ArrayList<>();
                messageContents.addAll(historyMsgs);
                messageContents.addAll(later);
            }
            notifyDataSetChanged();
            if (dataCallback != null) {
                // Passes the last index, which is -1 if the rebuilt list is empty.
                dataCallback.sendUIHandleMessage(getItemCount() - 1);
            }
        } else {
            synchronized (lock) {
                messageContents.addAll(0, historyMsgs);
            }
            // Above 20 rows the prepend is not redrawn here; sendUIHandleMessage(-1) goes to the
            // data side instead. At 20 rows or fewer the adapter redraws itself.
            if (getItemCount() > 20) {
                if (dataCallback != null) {
                    dataCallback.sendUIHandleMessage(-1);
                }
            } else {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Appends, redraws, reports the last index, then reapplies meMeUserInfo to every row, new ones
     * included. A null or empty list returns before any of this.
     */
    public void addNewMessages(List<IMessageContent> newMessages) {
        if (newMessages != null && newMessages.size() > 0) {
            synchronized (lock) {
                messageContents.addAll(newMessages);
            }
            notifyDataSetChanged();
            if (dataCallback != null) {
                dataCallback.sendUIHandleMessage(getItemCount() - 1);
            }
        } else {
            return;
        }
        updateUserInfo(meMeUserInfo);
    }

    /**
     * Appends one row without the index report or the user-info pass that addNewMessages does.
     */
    public void addMessage(IMessageContent content) {
        synchronized (lock) {
            messageContents.add(content);
        }
        notifyDataSetChanged();
    }

    @Override
    public void receiveHistoryDatas(List<IMessageContent> historyDatas, boolean first) {
        addHistoryMessages(historyDatas, first);
    }

    @Override
    public void receiveNewDatas(List<IMessageContent> newDatas) {
        addNewMessages(newDatas);
    }

    @Override
    public void onStatusChange(IMessageContent messageContent) {
        // The first pending key that isTheSame matches has the new SDK module copied into its row
        // object. The key is dropped on success or invalid, and the list is redrawn. Without a
        // match nothing is redrawn. Exceptions are logged and swallowed, such as a module that is
        // not an IMMessage.
        try {
            Timber.e("onStatusChange :" + pendingMessages.size());
            for (IMMessage key : pendingMessages.keySet()) {
                if (((IMMessage) messageContent.getModule()).isTheSame(key)) {
                    Timber.e("onStatusChange isTheSame");
                    IMessageContent value = pendingMessages.get(key);
                    if (value != null) {
                        Timber.e("onStatusChange messageContent !=null");
                        value.setModule((IMMessage) messageContent.getModule());
                        // The removal inside the keySet loop is followed straight by return, so
                        // iteration never continues over the changed map.
                        if (messageContent.getStatus() == IMsgStatus.success || messageContent.isINVALIDTrue()) {
                            pendingMessages.remove(key);
                        }
                    }
                    notifyDataSetChanged();
                    return;
                }
            }
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void sendMyMessage(List<IMessageContent> messages, boolean statusUpdate) {
        try {
            Timber.e("sendMyMessage: " + messages.size());
            // With statusUpdate, every row equal to a given message takes that message's status;
            // the nested loops compare each pair. Otherwise the messages are appended as new rows,
            // and each one is recorded in pendingMessages under its SDK module to wait for
            // onStatusChange.
            if (statusUpdate) {
                synchronized (lock) {
                    for (int i = messageContents.size() - 1; i >= 0; i--) {
                        for (int j = messages.size() - 1; j >= 0; j--) {
                            if (messageContents.get(i).equals(messages.get(j))) {
                                messageContents.get(i).setStatus(messages.get(j));
                            }
                        }
                    }
                }
            } else {
                addNewMessages(messages);
                for (int i = messages.size() - 1; i >= 0; i--) {
                    pendingMessages.put((IMMessage) messages.get(i).getModule(), messages.get(i));
                }
                Timber.e("noFinalStatusMessages put: " + pendingMessages.size());
            }
            // Redraws in both branches; in the append branch addNewMessages has already redrawn
            // once.
            notifyDataSetChanged();
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    @Override
    public void deleteMessage(IMessageContent messageContent) {
        synchronized (lock) {
            messageContents.remove(messageContent);
        }
        notifyDataSetChanged();
    }

    /**
     * Reports with isCurrentMessageSent false, while beforeSendDataToNIM below reports with true.
     */
    @Override
    public void onMsgCheckFailed(IMMessage result) {
        sendNearbyGreet(result, false);
    }

    @Override
    public void beforeSendDataToNIM(IMMessage result) {
        sendNearbyGreet(result, true);
    }

    /**
     * send Nearby messages part
     */
    private void sendNearbyGreet(IMMessage result, boolean isCurrentMessageSent) {
        // no lastMessage don't need send messages
        if (null == result || null == messageContents || messageContents.size() == 0 || null == meMeUserInfo)
            return;

        try {
            IMessageContent messageContent = messageContents.get(messageContents.size() - 1);
            if (null == messageContent) return;
            // lastMessage must be an incoming nearby greeting
            if (messageContent.getDirect() != MsgDirectionEnum.In || null == messageContent.getRemoteExtension() || !messageContent.getRemoteExtension().containsKey("nearby_greet"))
                return;
            // The report carries the peer's account, the greeting's text and the sent flag. Text
            // replies are URL-encoded, and other types are sent as a type label.
            SendMessageResult sendMessageResult = new SendMessageResult(meMeUserInfo.getAccount(),
                    messageContent.getMessage(), isCurrentMessageSent);
            if (result.getMsgType() == MsgTypeEnum.text) {
                sendMessageResult.replyMsg = encodeContent(result.getContent());
            } else {
                sendMessageResult.replyMsg = describeMsgType(result.getMsgType());
            }
            // The response is ignored and a request error only prints its stack trace, so the
            // outcome never changes the chat list.
            ConfigClient.getInstance().nearbyCallCallback(sendMessageResult)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ResponseSubscriber<Object>() {
                        @Override
                        public void onResponseSucceed(Object result) {
                        }

                        @Override
                        public void onResponseFailed(long errCode, String errMsg) {
                        }

                        @Override
                        public void onRequestError(Throwable e) {
                            e.printStackTrace();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns "" for null or empty content and the raw content if encoding throws. Form encoding
     * turns "hi there" into "hi+there".
     */
    private String encodeContent(String content) {
        if (TextUtils.isEmpty(content)) {
            return "";
        } else {
            try {
                content = URLEncoder.encode(content, "UTF8");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return content;
        }
    }

    /**
     * send Nearby messages part
     */
    private String describeMsgType(MsgTypeEnum msgTypeEnum) {
        // Compares by the enum's int value. Image, audio and custom get their own labels; null and
        // every other type, text included, get "MsgType:UnKnow".
        if (msgTypeEnum == null) return "MsgType:UnKnow";
        int msgTypeValue = msgTypeEnum.getValue();

        if (MsgTypeEnum.image.getValue() == msgTypeValue) return "MsgType:Image";

        if (MsgTypeEnum.audio.getValue() == msgTypeValue) return "MsgType:Audio";

        if (MsgTypeEnum.custom.getValue() == msgTypeValue) return "MsgType:Custom";

        return "MsgType:UnKnow";
    }
}

/*
 * Runs one peer-to-peer chat on the NIM message service: it loads history pages, listens for
 * incoming messages and sends outgoing ones after a server permission check. Loaded and received
 * messages are wrapped as NIMMessageContent and filtered by isValidMsg before the UI interface
 * gets them. The local user's own messages go into sendDatas, which the repeat-message check
 * reads. Sending runs sendMessage, then checkAndSend, then verifyMsgAuth, then sendToNim, which
 * attaches the sender's profile and shows the message locally before the SDK result arrives.
 * Screen updates reach the host fragment as android Message objects through processUiMessage. The
 * constructor sets the chatting account, loads the first page and registers the observer; release
 * undoes the registration and drops the host and services.
 */
package chat.meme.inke.im;

import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import app.log.Logger2;
import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.im.base.ImBaseFragment;
import chat.meme.inke.im.base.ImCallback;
import chat.meme.inke.im.base.ImMessageDataInterface;
import chat.meme.inke.im.base.ImMessageUIInterface;
import chat.meme.inke.im.chat.ChatFragment;
import chat.meme.inke.im.mdouleImpl.MeMeUserInfo;
import chat.meme.inke.im.mdouleImpl.NIMMessageContent;
import chat.meme.inke.im.mdouleImpl.SnapChatAttachment;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.network.IMVerifyMsgAuthResponse;
import chat.meme.inke.im.network.IMVerifyMsgAuthSubscriber;
import chat.meme.inke.im.network.RelationshipQueryResponse;
import chat.meme.inke.im.network.TypedUidParams;
import chat.meme.inke.im.network.UidParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.logagent.LogEvent;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ImMessager implements ImMessageDataInterface {

    /**
     * Number of messages asked for per history query; sendUIHandleMessage also adds it to the last
     * visible position when it turns a negative target into a scroll position.
     */
    public static final int PAGE_SIZE = 20;

    MeMeUserInfo userInfo;

    ImMessageUIInterface uiInterface;
    /**
     * The local user's sent messages, oldest first: history pages are put at the front, and live
     * and outgoing messages at the end. isRepeatedMessage reads its last three entries. Vector
     * synchronizes each single call.
     */
    List<IMessageContent> sendDatas = new Vector<>();
    /**
     * Scratch buffer for one history page: a query callback fills it, passes it to the UI, then
     * clears it.
     */
    List<IMessageContent> historyContents;
    /**
     * Scratch list of the user's own messages from the current batch. History loads and the live
     * observer both use it, and each copies it into sendDatas and then clears it.
     */
    List<IMessageContent> myContents;
    /**
     * Scratch list of valid incoming messages for this peer from one observer event; it is cleared
     * after delivery.
     */
    List<IMessageContent> newContents;

    ImBaseFragment host;

    /**
     * Kept so that release can unregister the same instance that was registered.
     */
    Observer<List<IMMessage>> messageObserver;

    /**
     * Order matters: the lists must exist before setUserInfo, because its first non-null user
     * triggers requestFirstDatas, and that query's callback fills them.
     */
    public ImMessager(ImBaseFragment host, MeMeUserInfo userInfo) {
        this.historyContents = new ArrayList<>();
        this.newContents = new ArrayList<>();
        this.myContents = new Vector<>();
        this.host = host;
        // Uses the parameter because the userInfo field is still unset here.
        this.updateChattingAccount(userInfo);
        setUserInfo(userInfo);
        observeMessages(true);
    }

    /**
     * Marks this peer's P2P session as the open conversation while the screen is visible.
     */
    public void onResume() {
        updateChattingAccount(userInfo);
    }

    /**
     * Passing null tells the SDK that no conversation is open.
     */
    public void onPause() {
        updateChattingAccount(null);
    }

    @Override
    public void requestMoreDatas(Object startMessage) {
        try {
            Logger2.e("requestMoreDatas");
            setLoading(true);
            queryMessages((IMMessage) startMessage, QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, true, null);
        } catch (Exception e) {
            Logger2.e(e);
            setLoading(false);
        }
    }

    /** The anchor time of the first page last asked for. */
    long firstPageTime;

    @Override
    public long firstPageTime() {
        return firstPageTime;
    }

    @Override
    public void requestFirstDatas() {
        if (userInfo == null) {
            return;
        }
        Logger2.e("requestFirstDatas: %d", userInfo.getAccount());

        // An empty message stamped with the current time is the anchor, so the query returns the
        // newest PAGE_SIZE messages before now.
        firstPageTime = System.currentTimeMillis();
        queryMessages(MessageBuilder.createEmptyMessage(String.valueOf(userInfo.getAccount()), SessionTypeEnum.P2P, firstPageTime), QueryDirectionEnum.QUERY_OLD, PAGE_SIZE, false, new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        if (param != null && param.size() > 0) {
                            historyContents.clear();
                            // Walks param from its end to its start, so historyContents holds the
                            // page in the reverse of the SDK's order. With 3 results the indices
                            // are 2, 1, 0. The default handler in queryMessages keeps the SDK
                            // order instead.
                            for (int i = param.size(); i > 0; i--) {
                                NIMMessageContent content = new NIMMessageContent(param.get(i - 1));
                                if (content.isValidMsg()) {
                                    historyContents.add(content);
                                    if (content.isMe())
                                        myContents.add(content);
                                } else {
                                    // An invalid message from the peer is deleted from local
                                    // history and from the UI; an invalid message of the user's
                                    // own is only skipped.
                                    if (!content.isMe())
                                        deleteContent(content);
                                }
                            }
                            if (uiInterface != null) {
                                uiInterface.receiveHistoryDatas(historyContents, true);
                                // Own messages from the first page go to the front of sendDatas,
                                // ahead of anything sent since.
                                sendDatas.addAll(0, myContents);
                                historyContents.clear();
                                myContents.clear();
                                // onAfterCreate runs only after the first page has reached a UI
                                // interface. If uiInterface is null, neither the page nor
                                // onAfterCreate is delivered.
                                if (host != null) host.onAfterCreate();
                            }

                        } else {
                            // An empty or null page still hands the UI an empty list and calls
                            // onAfterCreate, so the first load finishes either way.
                            Logger2.e("param: isNull");
                            if (uiInterface != null) {
                                uiInterface.receiveHistoryDatas(new ArrayList<IMessageContent>(), true);
                                if (host != null) host.onAfterCreate();
                            }
                        }
                        setLoading(false);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger2.e("code:" + code);
                        setLoading(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger2.e(exception);
                        setLoading(false);
                    }
                });
    }

    @Override
    public boolean sendMessage(Object message, ImCallback<Object> callback) {
        try {
            // %b prints true when message is null.
            Logger2.e("sendMessage:%b", message == null);
            return checkAndSend((IMMessage) message, callback);
        } catch (Exception e) {
            Logger2.e(e);
            LogEvent event = LogEvent.forTag("im").addTag("im-flow", "sendMessage").addException(e);
            if (userInfo != null) {
                event.addDetail("opposite-uid",userInfo.getAccount());
                event.addDetail("opposite-name",userInfo.getName());
            }
            event.send();
        }
        return false;
    }

    @Override
    public void sendUIHandleMessage(int toPosition) {
        // A negative target means "scroll ahead from here" for a ChatFragment host: with a last
        // visible position of 5 it becomes 25. Other hosts pass the negative value through
        // unchanged.
        if (toPosition < 0 && host != null && host instanceof ChatFragment) {
            int lastPosition = ((ChatFragment) host).getLastVisiblePosition();
            Logger2.e("toPosition:" + lastPosition);
            toPosition = lastPosition + PAGE_SIZE;
        }
        if (host != null) {
            // UI message: scroll to position
            Message msg = Message.obtain(host.uiHandler, 268435459, toPosition, toPosition);
            host.processUiMessage(msg);
        }
    }

    public IMMessage createTextMessage(String text) {
        // Records a sent-message trace event when the message is created, before any check or
        // send. userInfo must be non-null.
        TraceUtils.traceCustomEvent("direct_message_sent", userInfo.getAccount(),0L,"text","",0L, text);
        return MessageBuilder.createTextMessage(String.valueOf(userInfo.getAccount()), SessionTypeEnum.P2P, text);
    }
    public IMMessage createImageMessage(File imageFile) {
        TraceUtils.traceCustomEvent("direct_message_sent", userInfo.getAccount(),0L,"image","",0L, imageFile.toString());
        return MessageBuilder.createImageMessage(String.valueOf(userInfo.getAccount()), SessionTypeEnum.P2P, imageFile);
    }

    /**
     * The check runs on the io scheduler, and the subscriber gets its result on the Android main
     * thread.
     */
    private void verifyMsgAuth(TypedUidParams uidParams,IMVerifyMsgAuthSubscriber subscriber) {
        FpnnClient.verifyMsgAuth(null,0,Schedulers.io(), AndroidSchedulers.mainThread(),uidParams, subscriber);
    }
    /**
     * Asks only whether an image may be sent to this peer; nothing is sent.
     */
    public void checkImageAuth(IMVerifyMsgAuthSubscriber subscriber){
        verifyMsgAuth(TypedUidParams.of(userInfo.getAccount(),MsgTypeEnum.image.getValue()),subscriber);
    }
    /**
     * Verification is asynchronous and the message is passed on only from onVerified, so the
     * returned true means the check started.
     */
    private boolean checkAndSend(final IMMessage msg, final ImCallback<Object> callback) {
        verifyMsgAuth(TypedUidParams.of(userInfo.getAccount(),msg.getMsgType().getValue()),new IMVerifyMsgAuthSubscriber(StreamingApplication.getInstance()){
            @Override
            public void onVerified(IMVerifyMsgAuthResponse authResponse) {
                // The send is dropped when the user does not follow the peer, the message is text,
                // and its content equals each of the last three sent messages. The host then shows
                // a reminder, and callback is never called.
                if (!authResponse.isFollowing
                        && msg.getMsgType().getValue() == MsgTypeEnum.text.getValue()
                        && isRepeatedMessage(msg.getContent())) {
                    Logger2.e("sendMessageToNim onSucceed" + msg.getMsgType().getValue() + ":" + isRepeatedMessage(msg.getContent()));
                    if(host!= null){
                        // UI message: show a reminder text
                        host.processUiMessage(Message.obtain(host.uiHandler, 268435460, R.string.im_so_many_message, 0, msg.getContent()));
                    }
                    return ;
                }
                sendToNim(msg,callback);
            }

            @Override
            public void onVerifyRejected(int code) {
                if(host != null){
                    if (code == 100001) {
                        host.processUiMessage(Message.obtain(host.uiHandler, 268435460, R.string.im_so_much_messages, 0, msg.getContent()));
                    } else if (code == 100003) {
                        host.processUiMessage(Message.obtain(host.uiHandler, 268435460, R.string.restrict_messagesend_lv6, 0, msg.getContent()));
                    }
                }
                // Every rejection, whether or not it shows text, tells the UI that the check
                // failed for msg.
                if (uiInterface != null) {
                    uiInterface.onMsgCheckFailed(msg);
                }
                LogEvent event = LogEvent.forTag("im");
                event.addTag("im-flow", "sendMessage");
                if (code == 100001) {
                    event.addDetail("flow-result", "msg count limited");
                } else if (code == 100003) {
                    event.addDetail("flow-result", "level limited");
                } else if (code == 100002) {
                    event.addDetail("flow-result", "stranger msg limited");
                }
                if (userInfo != null) {
                    event.addDetail("opposite-uid", userInfo.getAccount());
                    event.addDetail("opposite-name", userInfo.getName());
                }
                event.send();
            }

            @Override
            public void onVerifyFailed(Throwable e) {
                // A failed check reaches callback with code -1. Anything that callback throws is
                // swallowed, so the UI notice and the log event still run.
                try {
                    Logger2.error(e, "%s, verifyMsgAuth error", "MEME-IM");
                    callback.onFailed(e,-1);
                }catch (Exception e1){

                }
                if (uiInterface != null) {
                    uiInterface.onMsgCheckFailed(msg);
                }
                LogEvent event = LogEvent.forTag("im");
                event.addTag("im-flow", "sendMessage");
                event.addDetail("flow-result", "verifyMsgAuth error");
                event.addException(e);
                if (userInfo != null) {
                    event.addDetail("opposite-uid", userInfo.getAccount());
                    event.addDetail("opposite-name", userInfo.getName());
                }
                event.send();
            }
        });
        return true;
    }

    /**
     * Steps run in order: notify the UI, merge profile fields and the blacklist flag into the
     * remote extension, set the status, show the message locally, then hand it to the SDK. Success
     * and failure both refresh the UI status and report to callback. An exception reports to
     * callback and logs.
     */
    public void sendToNim(final IMMessage msg, final ImCallback<Object> callback) {
        if (uiInterface != null) {
            uiInterface.beforeSendDataToNIM(msg);
        }
        // The peer's blacklist state decides whether msg is marked failed locally and followed by
        // a local notice carrying code 8001.
        boolean isBlocked = IMRequest.isInBlackList(String.valueOf(userInfo.getAccount()));
        Logger2.e("verifyMsgAuth send isBlocked :%b", isBlocked);
        // Keeps any remote extension entries already on msg and puts the sender's profile fields
        // over them.
        Map<String, Object> map = msg.getRemoteExtension();
        if (map == null) {
            map = new HashMap<>();
        }
        map.put("name", PersonalInfoHandler.getInstance().getNickName());
        map.put("portrait", PersonalInfoHandler.getInstance().getPortraitUrl());
        map.put("desc", PersonalInfoHandler.getInstance().getDescription());
        map.put("level", PersonalInfoHandler.getInstance().getLevel());
        map.put("performLevel", PersonalInfoHandler.getInstance().performLevel);
        map.put("gender", PersonalInfoHandler.getInstance().getGender().ordinal());
        map.put("kNEMessageAlwaysFailed", isBlocked);
        msg.setRemoteExtension(map);
        // Read before the status is overwritten below, so it records whether msg was already in
        // the failed state when it arrived.
        boolean isAlwaysFailed = msg.getStatus() == MsgStatusEnum.fail;
        Logger2.e("msg setStatus:" + msg.getStatus().getValue());
        // A blacklisted message is marked failed and does not raise the unread count, but it still
        // goes to the SDK below.
        if (isBlocked) {
            CustomMessageConfig config = new CustomMessageConfig();
            config.enableUnreadCount = false;
            msg.setConfig(config);
            msg.setStatus(MsgStatusEnum.fail);
        } else {
            msg.setStatus(MsgStatusEnum.sending);
        }
        addLocalMessage(msg, isAlwaysFailed);
        // The second argument false marks this as a first send; the 7101 branch sends the same
        // message again with true.
        msgService.sendMessage(msg, false).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object param) {
                Logger2.e("onSuccess :" + msg.getStatus());
                if (uiInterface != null) {
                    uiInterface.onStatusChange(new NIMMessageContent(msg));
                }
                // For a blacklisted peer, each SDK outcome leaves a local blocked notice in the
                // session.
                if (isBlocked) {
                    sendBlockedNotice(msg.getSessionId(), 8001);
                }
                if (callback != null) {
                    callback.onSuccess(null);
                }
            }

            @Override
            public void onFailed(int code) {
                LogEvent event = LogEvent.forTag("im");
                event.addTag("im-flow", "sendMessageToNIM");
                event.addDetail("flow-result", "failed");
                event.addDetail("result-code", code);
                if (isBlocked) {
                    event.addDetail("result-msg", "user is blocked");
                }
                if (userInfo != null) {
                    event.addDetail("opposite-uid", userInfo.getAccount());
                    event.addDetail("opposite-name", userInfo.getName());
                }
                event.send();
                Logger2.tag("ImMessager").e("onFailed " + code);
                if (isBlocked) {
                    sendBlockedNotice(msg.getSessionId(), 8001);
                }
                // On 7101 the message is sent again with the resend flag. The result of that
                // retry reaches the UI and the callback.
                if (7101 == code) {
                    msgService.sendMessage(msg, true).setCallback(new RequestCallback() {
                        @Override
                        public void onSuccess(Object param) {
                            if (uiInterface != null) {
                                uiInterface.onStatusChange(new NIMMessageContent(msg));
                            }
                            if (callback != null) {
                                callback.onSuccess(null);
                            }
                        }

                        @Override
                        public void onFailed(int code) {
                            Logger2.tag("ImMessager").e("resend onFailed " + code);
                            if (uiInterface != null) {
                                uiInterface.onStatusChange(new NIMMessageContent(msg));
                            }
                            if (callback != null) {
                                callback.onFailed(null,code);
                            }
                        }

                        @Override
                        public void onException(Throwable exception) {
                            Logger2.e(exception);
                            if (uiInterface != null) {
                                uiInterface.onStatusChange(new NIMMessageContent(msg));
                            }
                            if (callback != null) {
                                // Exceptions report code 2 to callback, the same as in the outer
                                // onException.
                                callback.onFailed(exception,2);
                            }
                        }
                    });
                } else {
                    if (uiInterface != null) {
                        uiInterface.onStatusChange(new NIMMessageContent(msg));
                    }
                    if (callback != null) {
                        callback.onFailed(null,code);
                    }
                }
            }

            @Override
            public void onException(Throwable exception) {
                Logger2.e(exception);
                if(isBlocked) {
                    sendBlockedNotice(msg.getSessionId(), 8001);
                }
                if (callback != null) {
                    callback.onFailed(exception,2);
                }
                LogEvent event = LogEvent.forTag("im");
                event.addTag("im-flow", "sendMessageToNIM");
                event.addDetail("flow-result", "exception");
                event.addException(exception);
                if (userInfo != null) {
                    event.addDetail("opposite-uid", userInfo.getAccount());
                    event.addDetail("opposite-name", userInfo.getName());
                }
                event.send();
            }
        });
    }

    public void queryRelationship(long uid) {
        // Both scheduler arguments are io here, while verifyMsgAuth passes the main thread as the
        // second. The host gets arg1 1 when following and 0 otherwise.
        FpnnClient.relationshipQuery(Schedulers.io(), Schedulers.io(), new UidParams(uid), new SimpleSubscriber(StreamingApplication.getInstance()) {
            @Override
            public void onNext(Object o) {
                ObjectReturn<RelationshipQueryResponse> result = (ObjectReturn<RelationshipQueryResponse>) o;
                super.onNext(result);
                RelationshipQueryResponse response = result.getReturnObject(RelationshipQueryResponse.class);
                if (response != null && host != null) {
                    // UI message: follow relationship state
                    host.processUiMessage(Message.obtain(host.uiHandler, 268435461, response.isFollowing ? 1 : 0, 0));
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.e(e);
            }
        });
    }

    MsgServiceObserve msgServiceObserve;
    MsgService msgService;

    {
        // Instance initializer: it runs before the constructor body, so both services exist when
        // the constructor sets the chatting account and registers the observer.
        msgServiceObserve = NIMClient.getService(MsgServiceObserve.class);
        msgService = NIMClient.getService(MsgService.class);
    }

    /**
     * A null user clears the open conversation; otherwise the peer's account string becomes the
     * open P2P session.
     */
    private void updateChattingAccount(MeMeUserInfo param) {
        if (param == null)
            msgService.setChattingAccount(MsgService.MSG_CHATTING_ACCOUNT_NONE, SessionTypeEnum.None);
        else
            msgService.setChattingAccount(String.valueOf(param.getAccount()), SessionTypeEnum.P2P);
    }

    /**
     * Takes the first non-empty value among the thumbnail path, the local path and the URL from
     * the attachment's JSON, and wraps it in a File as it is. Returns null when all three are
     * empty or when the cast or the parsing throws.
     */
    public static File getAttachmentFile(IMessageContent content) {
        try {
            String txt = ((MsgAttachment) content.getMessageAttachment()).toJson(false);
            Logger2.e("json :" + txt);
            SnapChatAttachment attachment = new SnapChatAttachment(txt);
            String path = attachment.getThumbPath();
            if (TextUtils.isEmpty(path)) {
                path = attachment.getPath();
                if (TextUtils.isEmpty(path)) {
                    path = attachment.getUrl();
                }
            }
            if (TextUtils.isEmpty(path))
                return null;
            return new File(path);
        } catch (Exception e) {
            Logger2.e(e);
        }
        return null;
    }

    /**
     * A non-null callback replaces the handler below. The handler appends the page to
     * historyContents in SDK order and delivers it with false, meaning not the first page.
     */
    private void queryMessages(@NonNull IMMessage anchor, QueryDirectionEnum direction, int limit, boolean before, RequestCallback<List<IMMessage>> callback) {
        msgService.queryMessageListEx(anchor, direction, limit, before)
                .setCallback(callback == null ? new RequestCallback<List<IMMessage>>() {
                    @Override
                    public void onSuccess(List<IMMessage> param) {
                        if (param != null && param.size() > 0) {
                            Logger2.e("param:" + param.toString());
                            for (IMMessage message : param) {
                                NIMMessageContent content = new NIMMessageContent(message);
                                Logger2.e("isValidMsg 2 %b", content.isValidMsg());
                                if (content.isValidMsg()) {
                                    historyContents.add(content);
                                    if (content.isMe())
                                        myContents.add(content);
                                } else {
                                    if (!content.isMe())
                                        deleteContent(content);
                                }
                            }
                            // Delivery happens only when at least one valid message survived; an
                            // all-invalid page just ends loading.
                            if (uiInterface != null && historyContents != null && historyContents.size() > 0) {
                                uiInterface.receiveHistoryDatas(historyContents, false);
                                sendDatas.addAll(0, myContents);
                                historyContents.clear();
                                myContents.clear();
                            }
                        } else {
                            Logger2.e("param: isNull");
                        }
                        setLoading(false);
                    }

                    @Override
                    public void onFailed(int code) {
                        Logger2.e("code:" + code);
                        setLoading(false);
                    }

                    @Override
                    public void onException(Throwable exception) {
                        Logger2.e(exception);
                        setLoading(false);
                    }
                } : callback);
    }

    /**
     * Removes the message from the SDK's local history and from the UI. If it is the user's own,
     * it is also removed from sendDatas so the repeat check stops seeing it.
     */
    public void deleteContent(IMessageContent content) {
        msgService.deleteChattingHistory((IMMessage) content.getModule());
        if (uiInterface != null)
            uiInterface.deleteMessage(content);
        if (content.isMe()) {
            sendDatas.remove(content);
        }
    }

    private void observeMessages(boolean register) {
        registerMessageObserver(register);
    }

    /**
     * Registering creates a new MessageObserver every time, and unregistering passes the most
     * recent one, so calls must come in register/unregister pairs.
     */
    private void registerMessageObserver(boolean register) {
        if (register) {
            messageObserver = new MessageObserver();
            msgServiceObserve.observeReceiveMessage(messageObserver, true);
        } else {
            msgServiceObserve.observeReceiveMessage(messageObserver, false);
        }
    }

    class MessageObserver implements Observer<List<IMMessage>> {

        @Override
        public void onEvent(List<IMMessage> messages) {
            onMessages(messages);
        }

        /**
         * Valid messages are kept only when their uid equals the peer's account. An invalid
         * message not sent by the user is deleted whatever session it belongs to.
         */
        public void onMessages(List<IMMessage> messages) {
            if (messages != null && messages.size() > 0) {
                Logger2.e("messages:" + messages.toString());
                for (IMMessage message : messages) {
                    NIMMessageContent content = new NIMMessageContent(message);
                    Logger2.e("isValidMsg 3 %b", content.isValidMsg());
                    Logger2.e("isValidMsg 3 %d:%d", content.getUid(), userInfo.getAccount());
                    if (content.isValidMsg()) {
                        if (content.getUid() == userInfo.getAccount()) {
                            newContents.add(content);
                            if (content.isMe())
                                myContents.add(content);
                        }
                    } else {
                        if (!content.isMe())
                            deleteContent(content);
                    }
                }
                if (uiInterface != null && newContents != null && newContents.size() > 0) {
                    uiInterface.receiveNewDatas(newContents);
                    // New own messages go at the end of sendDatas, after the history ones.
                    sendDatas.addAll(myContents);
                    newContents.clear();
                    myContents.clear();
                }
            } else {
                Logger2.e("onEvent messages: isNull");
            }
        }
    }

    /**
     * Adds msg to sendDatas before the SDK answers, so the repeat check counts it even if the send
     * later fails. The UI gets it as a one-element list with arg1 0.
     */
    private void addLocalMessage(final IMMessage msg, boolean isAlwaysFailed) {
        final List<IMessageContent> list = new ArrayList<>();
        list.add(new NIMMessageContent(msg));
        sendDatas.addAll(list);
        if (uiInterface != null && host != null) {
            // UI message: new messages to show
            Message uiMsg = Message.obtain(host.uiHandler, 268435458, list);
            uiMsg.arg1 = 0;
            host.processUiMessage(uiMsg);
        }
    }

    private boolean saveLocalMessage(IMMessage msg) {
        // Stores the message only on this device, stamped with the current time. The true argument
        // asks the SDK to notify observers of the saved message.
        msgService.saveMessageToLocalEx(msg, true, System.currentTimeMillis());
        return true;
    }

    /**
     * Builds an empty custom message whose local extension holds code and uid, marks it successful
     * without raising the unread count, and saves it locally through saveLocalMessage.
     */
    public void sendBlockedNotice(String uid, int code) {
        Logger2.e("sessionId:" + uid);
        IMMessage message = MessageBuilder.createCustomMessage(uid, SessionTypeEnum.P2P, "", null);
        Map<String, Object> map = new HashMap<>();
        map.put("CUSTOM_MESSAGE_LOCAL_TYPE_BLOCKED_NOTICE", code);
        map.put("CUSTOM_MESSAGE_LOCAL_TYPE_UID", uid);
        message.setLocalExtension(map);
        CustomMessageConfig config = new CustomMessageConfig();
        config.enableUnreadCount = false;
        message.setConfig(config);
        message.setStatus(MsgStatusEnum.success);
        saveLocalMessage(message);
    }

    private boolean isRepeatedMessage(String message) {
        // Empty text never counts as repeated. Otherwise sendDatas needs at least three entries,
        // and the text must equal each of the last three: "hi" after "hi","hi","hi" is repeated,
        // while "hi" after "ok","hi","hi" is not.
        if (TextUtils.isEmpty(message)) return false;
        if (sendDatas.size() >= 3) {
            int lastPosition = sendDatas.size() - 1;
            String lastMessage = sendDatas.get(lastPosition).getMessage();
            String lastMessage1 = sendDatas.get(lastPosition - 1).getMessage();
            String lastMessage2 = sendDatas.get(lastPosition - 2).getMessage();
            Logger2.e("mSendDatas,:%s:%s:%s", lastMessage, lastMessage1, lastMessage2);
            if (message.equals(lastMessage) && lastMessage.equals(lastMessage1) && lastMessage.equals(lastMessage2)) {
                return true;
            }
        }
        return false;
    }

    public void release() {
        // The observer is unregistered before the services are dropped; after this, msgService and
        // msgServiceObserve are null for any later call.
        observeMessages(false);
        host = null;
        msgServiceObserve = null;
        msgService = null;
    }

    public MeMeUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(MeMeUserInfo userInfo) {
        // Null is ignored. The first non-null user loads the first page; later ones only replace
        // the field. Every non-null call posts the user to the host. The SDK's chatting account is
        // not changed here.
        if (userInfo != null) {
            if (this.userInfo == null) {
                this.userInfo = userInfo;
                requestFirstDatas();
            } else {
                this.userInfo = userInfo;
            }
            if (host != null) {
                // UI message: show user info
                Message msg = Message.obtain(host.uiHandler, 268435457, userInfo);
                host.processUiMessage(msg);
            }
        }
    }

    public ImMessageUIInterface getUiInterface() {
        return uiInterface;
    }

    public void setUiInterface(ImMessageUIInterface uiInterface) {
        this.uiInterface = uiInterface;
    }

    public void setLoading(boolean loading) {
        // Only a ChatFragment host has a progress indicator; for other hosts this does nothing.
        if (host != null && host instanceof ChatFragment) {
            ((ChatFragment) host).setFreshProgressVisible(loading);
        }
    }
}

package chat.meme.inke.im.messagelist;

import chat.meme.inke.im.MessageModels;
import chat.meme.inke.im.mdouleImpl.NIMNetStatus;
import chat.meme.inke.im.mdouleImpl.NIMRecentContact;
import chat.meme.inke.im.model.IRecentContact;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.im.notification.NotifyMessageCenter;
import chat.meme.inke.im.notification.message.IMNotifyMessage;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Owns the SDK observers for the conversation list. The constructor registers them and destroy()
 * removes them, so every presenter that is created needs a matching destroy() call.
 */
public class MessageListPresenter {

    /**
     * 会话列表View
     */
    private MessageListUI view;

    /**
     * Field initializers run before the constructor body, so the observer fields are already set
     * here. A failure part-way is only printed, which can leave some observers registered and
     * others not.
     */
    public MessageListPresenter(MessageListUI view) {
        this.view = view;

        try {
            MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
            service.observeRecentContact(recentContactObserver, true);
            service.observeMsgStatus(msgStatusObserver, true);
            service.observeRecentContactDeleted(recentContactDeletedObserver, true);
            NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each call builds a fresh list: the notification entry first if a latest notification exists,
     * then the SDK contacts in the order the SDK returns them. Every recent-contact change calls
     * this again and re-queries the whole list.
     */
    public void loadRecentContacts() {
        final List<IRecentContact> contactsList = new ArrayList<>();

        IMNotifyMessage latestMessage = NotifyMessageCenter.getInstance().getLatestMessage();
        if (latestMessage != null) {
            int count = NotifyMessageCenter.getInstance().getUnreadCount();
            NotifyRecentContact recentContact = new NotifyRecentContact();
            recentContact.setLastMessage(NotifyMessageCenter.getInstance().getNotifyText(latestMessage));
            recentContact.setLastMessageType(latestMessage.operation);
            recentContact.setUnreadMsgCount(count);
            contactsList.add(recentContact);
        }
        try {
            // The query is asynchronous. contactsList is captured by the callbacks and handed to
            // the view only after the result arrives.
            NIMClient.getService(MsgService.class).queryRecentContacts().setCallback(new RequestCallbackWrapper<List<RecentContact>>() {
                @Override
                public void onResult(int code, List<RecentContact> recents, Throwable e) {
                    // recents参数即为最近联系人列表（最近会话列表）
                    handleQueryResult(code, recents, e);
                }

                public void handleQueryResult(final int code, final List<RecentContact> recents, final Throwable e) {
                    Observable.create(new Observable.OnSubscribe<List<IRecentContact>>() {
                                @Override
                                public void call(Subscriber<? super List<IRecentContact>> observer) {
                                    observer.onStart();
                                    // A null or empty SDK result emits null rather than an empty
                                    // list. bindContacts treats both the same way.
                                    if (recents != null && recents.size() != 0) {
                                        List<IRecentContact> recentLists = convertToRecentContacts(recents);
                                        if (recentLists != null) {
                                            persistRecentContacts(recentLists);
                                        }
                                        observer.onNext(recentLists);
                                    } else {
                                        observer.onNext(null);
                                    }

                                    observer.onCompleted();
                                }
                            }
                    )
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new rx.functions.Action1<Object>() {
                                @Override
                                public void call(Object o) {
                                    // Unchecked cast. The stream only ever emits a
                                    // List<IRecentContact> or null.
                                    bindContacts((List<IRecentContact>) o);
                                }

                                public void bindContacts(List<IRecentContact> recentContacts) {
                                    if (recentContacts != null && recentContacts.size() > 0) {
                                        contactsList.addAll(recentContacts);
                                    }
                                    // The view is bound even when no SDK contacts arrived, so the
                                    // notification entry alone still shows, or an empty list if
                                    // there is none.
                                    view.bindListUI(contactsList);
                                }
                            }, new rx.functions.Action1<Throwable>() {
                                @Override
                                public void call(Throwable o) {
                                    // On error the view is not bound at all, so the previous list
                                    // stays on screen.
                                    printError(o);
                                }

                                public void printError(Throwable throwable) {
                                    throwable.printStackTrace();
                                }
                            });

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 获取当前的recentContact实体类
    public List<IRecentContact> convertToRecentContacts(List<RecentContact> recentContacts) {

        List<IRecentContact> list = new ArrayList<>();
        for (RecentContact recentContact : recentContacts) {
            NIMRecentContact nimRecentContact = new NIMRecentContact(recentContact);
            //超管
            if (nimRecentContact.getRelationShip() == 2) {
                nimRecentContact = new SuperUserRecentContact(recentContact);
            }
            list.add(nimRecentContact);
        }
        return list;
    }

    /**
     * Passes the same observer instances with false to undo the constructor. Unlike the
     * constructor, an exception here propagates.
     */
    public void destroy() {
        MsgServiceObserve service = NIMClient.getService(MsgServiceObserve.class);
        service.observeRecentContact(recentContactObserver, false);
        service.observeMsgStatus(msgStatusObserver, false);
        service.observeRecentContactDeleted(recentContactDeletedObserver, false);
        NIMClient.getService(AuthServiceObserver.class).observeOnlineStatus(onlineStatusObserver, false);
    }

    private Observer<List<RecentContact>> recentContactObserver = new Observer<List<RecentContact>>() {
        @Override
        public void onEvent(List<RecentContact> recentContacts) {
            onRecentContactsChanged(recentContacts);
        }

        // The change event is posted right away, before the asynchronous reload has bound its
        // result.
        public void onRecentContactsChanged(List<RecentContact> recentContacts) {
            loadRecentContacts();
            //通知更改
            EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        }
    };

    private void persistRecentContacts(List<IRecentContact> recentContactList) {
    }

    private Observer<RecentContact> recentContactDeletedObserver = new Observer<RecentContact>() {
        @Override
        public void onEvent(RecentContact recentContact) {
            onRecentContactDeleted(recentContact);
        }

        // Deleting a conversation also clears that contact's chat history before the change event
        // is posted.
        public void onRecentContactDeleted(RecentContact recentContact) {
            IMRequest.clearChatHistory(recentContact.getContactId());
            //通知更改
            EventBus.getDefault().post(MessageModels.create(MessageModels.EmptyPayload.class));
        }
    };

    private Observer<IMMessage> msgStatusObserver = new Observer<IMMessage>() {
        @Override
        public void onEvent(IMMessage message) {
            onMessageStatus(message);
        }

        public void onMessageStatus(IMMessage message) {
            // The view matches rows by message uuid. Status is passed as the enum's numeric value.
            view.onMessageStatusUpdate(message.getUuid(), message.getStatus().getValue());
        }
    };

    private Observer<StatusCode> onlineStatusObserver = new Observer<StatusCode>() {
        @Override
        public void onEvent(StatusCode code) {
            onOnlineStatus(code);
        }

        public void onOnlineStatus(StatusCode code) {
            view.onNetworkStateChange(new NIMNetStatus(code));
        }
    };

}

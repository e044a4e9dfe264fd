/*
 * Loads the topic list, changes a room's topic and reads its room info, passing each reply to an
 * IGroupChatTopicViewListener. Every request goes through FpnnClient with the context cast to
 * BaseActivity, runs on the IO scheduler and returns on the main thread. getChatRoomInfo also
 * keeps the last seen auto-queue flag to decide when audience screens show an entrance notice.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;

import chat.meme.china.R;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.request.FetchConfigRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.FetchConfigResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.BaseGroupChatViewListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopicListener;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LocaleUtils;
import chat.meme.inke.view.MemeToast;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatTopicPresenter implements IGroupChatTopicListener.ITopicListener {

    Context mContext;
    IGroupChatTopicListener.IGroupChatTopicViewListener topicViewListener;
    /**
     * Starts false, so the first room info with auto-queue on already shows the notice. It changes
     * only inside the AudienceActivity branch.
     */
    private boolean lastAutoQueue = false;

    public GroupChatTopicPresenter(Context activity, BaseGroupChatViewListener viewListener) {
        this.mContext = activity;
        // The cast happens here, so a listener that does not implement IGroupChatTopicViewListener
        // fails at construction rather than on the first reply.
        this.topicViewListener = (IGroupChatTopicListener.IGroupChatTopicViewListener) viewListener;
    }

    @Override
    public void getChatTopic(String key, FetchConfigRequest.ConfigKind kind) {
        SimpleSubscriber<FetchConfigResponse> fetchConfigResponseSimpleSubscriber = new SimpleSubscriber<FetchConfigResponse>(mContext) {

            @Override
            public void onNext(FetchConfigResponse response) {
                super.onNext(response);
                topicViewListener.bindTopicList(response);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        // The request pairs the caller's kind and key with the device locale code from
        // LocaleUtils. The whole FetchConfigResponse goes to bindTopicList without unwrapping.
        FpnnClient.fetchConfigs((BaseActivity) mContext, null,
                Schedulers.io(), AndroidSchedulers.mainThread(),
                new FetchConfigRequest(kind, 0L, LocaleUtils.getLocaleCode(),
                        key), fetchConfigResponseSimpleSubscriber);

    }

    @Override
    public void changeTopic(int topicId) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(mContext) {

            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                CodeFpnnResponse response0 = response.getReturnObject(CodeFpnnResponse.class);
                // The view is given the requested topicId alongside the reply, whatever code the
                // reply carries.
                topicViewListener.changeTopicResult(response0, topicId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        FpnnClient.changeTopic((BaseActivity) mContext, Schedulers.io(), AndroidSchedulers.mainThread(), topicId, subscriber);
    }

    @Override
    public void getChatRoomInfo() {
        SimpleSubscriber<ObjectReturn<ChatRoomResp>> subscriber = new SimpleSubscriber<ObjectReturn<ChatRoomResp>>(mContext) {
            @Override
            public void onNext(ObjectReturn<ChatRoomResp> response) {
                super.onNext(response);
                ChatRoomResp response0 = response.getReturnObject(ChatRoomResp.class);
                // The view is bound before the notice check, so it sees every reply even when no
                // toast follows.
                topicViewListener.bindChatRoomInfo(response0);
                // Audience gets a notice only when the flag switches on
                if (mContext instanceof AudienceActivity) {
                    boolean autoQueue = response0.isAutoQueue();
                    // E.g. replies of true, true, false, true show the toast on the first and
                    // fourth only.
                    if (autoQueue != lastAutoQueue) {
                        lastAutoQueue = autoQueue;
                        if (autoQueue) {
                            new MemeToast(mContext, mContext.getString(R.string.chatroom_entrance_notice)).show();
                        }
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        FpnnClient.getGroupChatRoomInfo((BaseActivity) mContext, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }
}

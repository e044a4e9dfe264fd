/*
 * Accepts a user into a given seat position. acceptJoinChat sends the uid and position to the
 * server through FpnnClient on the IO scheduler, then passes the reply and uid to the view on the
 * main thread.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.BaseGroupChatViewListener;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatPlaceListener;
import chat.meme.inke.groupchat.protocol.SetGuestPositionParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.lang.ref.WeakReference;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatPlacePresenter implements IGroupChatPlaceListener.GroupChatPresenter {

    /**
     * Held weakly; once the context has been cleared, acceptJoinChat sends nothing. The context
     * must also be a BaseActivity for the FpnnClient cast.
     */
    private WeakReference<Context> contextRef;
    private BaseGroupChatViewListener viewListener;

    public GroupChatPlacePresenter(Context context, BaseGroupChatViewListener viewListener) {
        this.contextRef = new WeakReference<>(context);
        this.viewListener = viewListener;
    }

    @Override
    public void acceptJoinChat(long uid, int pos) {
        if (contextRef != null && contextRef.get() != null) {
            SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(contextRef.get()) {
                @Override
                public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                    super.onNext(response);
                    // The view is cast to GroupChatPlaceViewPresenter only here, so a listener of
                    // another type fails when the reply arrives, not at construction. Errors never
                    // reach the view.
                    CodeFpnnResponse response0 = response.getReturnObject(CodeFpnnResponse.class);
                    if (null != viewListener) {
                        ((IGroupChatPlaceListener.GroupChatPlaceViewPresenter) viewListener).acceptJoinResult(response0, uid);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                }
            };

            // This presenter leaves the picture-in-picture type alone; GroupChatPipCallBack sets
            // it on an accept event for the current user.
            SetGuestPositionParams params = new SetGuestPositionParams(uid, pos);
            FpnnClient.acceptJoinGroupChat((BaseActivity) contextRef.get(), Schedulers.io(), AndroidSchedulers.mainThread(), params, subscriber);
        }
    }
}

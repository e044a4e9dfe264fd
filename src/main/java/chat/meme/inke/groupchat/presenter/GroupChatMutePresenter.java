/*
 * Sends a mute request built from freeze and mute values and reports the outcome to the view as
 * one number. That number is the server's reply code on success, or -1 when the request fails. The
 * context is held strongly and must be a BaseActivity, since muteGroupChat is given it cast to
 * one.
 */
package chat.meme.inke.groupchat.presenter;

import android.content.Context;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.IGroupChatTopListener;
import chat.meme.inke.groupchat.protocol.GuestMuteParams;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatMutePresenter implements IGroupChatTopListener.IGroupChatBarleyListener {

    IGroupChatTopListener.IGroupChatBarleyViewListener viewListener;
    Context mContext;

    public GroupChatMutePresenter(Context context, IGroupChatTopListener.IGroupChatBarleyViewListener viewListener) {
        this.mContext = context;
        this.viewListener = viewListener;
    }

    @Override
    public void mute(int freeze, int mute) {
        SimpleSubscriber<ObjectReturn<CodeFpnnResponse>> subscriber = new SimpleSubscriber<ObjectReturn<CodeFpnnResponse>>(mContext) {

            @Override
            public void onNext(ObjectReturn<CodeFpnnResponse> response) {
                super.onNext(response);
                CodeFpnnResponse response0 = response.getReturnObject(CodeFpnnResponse.class);
                if (null != viewListener) {
                    viewListener.onBarleyResult(response0.code);
                }
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                if (null != viewListener) {
                    // The view receives -1 on error rather than no call, so onBarleyResult is
                    // reached for failed requests as well as answered ones.
                    viewListener.onBarleyResult(-1L);
                }
            }
        };

        GuestMuteParams params = new GuestMuteParams(freeze, mute);
        FpnnClient.muteGroupChat((BaseActivity) mContext, Schedulers.io(), AndroidSchedulers.mainThread(), params, subscriber);
    }
}

/*
 * Fetches a fresh token from the server and hands it to the caller's OnTokenRefreshListener on the
 * main thread. No context is used: both the subscriber and the FpnnClient call receive null.
 */
package chat.meme.inke.groupchat.presenter;

import android.text.TextUtils;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;
import chat.meme.inke.groupchat.protocol.AgoraTokenResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class GroupChatTokenPresenter implements ITokenPresenter {

    @Override
    public void requestNewToken(ITokenPresenter.OnTokenRefreshListener listener) {
        SimpleSubscriber<ObjectReturn<AgoraTokenResponse>> subscriber = new SimpleSubscriber<ObjectReturn<AgoraTokenResponse>>(null) {
            @Override
            public void onNext(ObjectReturn<AgoraTokenResponse> response) {
                super.onNext(response);

                AgoraTokenResponse response0 = response.getReturnObject(AgoraTokenResponse.class);
                // The listener is called only for a non-null reply with a non-empty token. An
                // empty token, a null listener or a failed request ends silently, so callers get
                // no failure callback.
                if (response0 != null && !TextUtils.isEmpty(response0.agoraToken)) {
                    if (listener != null) {
                        listener.onRefreshAgoraToken(response0.agoraToken);
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
            }
        };

        FpnnClient.getAgoraToken(null, Schedulers.io(), AndroidSchedulers.mainThread(), subscriber);
    }
}

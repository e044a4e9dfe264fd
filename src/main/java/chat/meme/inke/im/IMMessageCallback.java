/*
 * Holds the IMMessage given at construction, so a subclass can read it in whichever
 * RequestCallback handler it overrides; the default handlers do nothing.
 */
package chat.meme.inke.im;

import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.msg.model.IMMessage;

public class IMMessageCallback<T> implements RequestCallback<T> {
    public IMMessage message;

    public IMMessageCallback(IMMessage msg) {
        message = msg;
    }

    @Override
    public void onSuccess(T t) {
    }

    @Override
    public void onFailed(int i) {
    }

    @Override
    public void onException(Throwable throwable) {
    }
}

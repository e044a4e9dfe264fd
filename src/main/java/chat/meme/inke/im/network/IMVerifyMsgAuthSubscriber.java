package chat.meme.inke.im.network;

import android.content.Context;

import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.network.SimpleSubscriber;

/**
 * Answer of service/verifyMsgAuth. A server error code (e.g. too many messages) rejects the
 * message; any other failure, or an empty answer, is a failed check.
 */
public abstract class IMVerifyMsgAuthSubscriber extends SimpleSubscriber<ObjectReturn<IMVerifyMsgAuthResponse>> {

    public IMVerifyMsgAuthSubscriber(Context context) {
        super(context);
    }

    public abstract void onVerified(IMVerifyMsgAuthResponse response);

    public abstract void onVerifyRejected(int errorCode);

    public abstract void onVerifyFailed(Throwable t);

    @Override
    public void onNext(ObjectReturn<IMVerifyMsgAuthResponse> result) {
        super.onNext(result);
        IMVerifyMsgAuthResponse response = result == null ? null : result.getReturnObject(IMVerifyMsgAuthResponse.class);
        if (response != null) {
            onVerified(response);
        } else {
            onVerifyFailed(new IllegalStateException("verifyMsgAuth: empty answer"));
        }
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        if (errorStatus != null && errorStatus.getCode() > 0) {
            onVerifyRejected(errorStatus.getCode());
        } else {
            onVerifyFailed(e);
        }
    }
}

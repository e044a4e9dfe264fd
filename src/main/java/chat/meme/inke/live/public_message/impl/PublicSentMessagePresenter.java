/*
 * Connects the public-message UI to three server calls: the version status, the "PropInfo" control
 * settings for the current stream and user, and sending a prop with barrage text. Each call
 * subscribes a SimpleSubscriber. Its onNext first passes the raw result to the base class, then
 * unwraps it and forwards it to the shared callback field. Results that arrive while no callback
 * is set are dropped, so setCallback has to run before any request is made.
 */
package chat.meme.inke.live.public_message.impl;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.request.GetVersionStatusRequest;
import chat.meme.inke.bean.request.SendPropRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ControlInfo;
import chat.meme.inke.bean.response.GetVersionStatusResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.live.public_message.BulletConstract;
import chat.meme.inke.manager.SensitiveWordManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.LoginSession;

import rx.schedulers.Schedulers;

public class PublicSentMessagePresenter implements BulletConstract.IPublicSentMessagePresenter {
    /**
     * Shared by all three response handlers and read when each result is delivered, so replacing
     * it redirects responses that are still in flight.
     */
    BulletConstract.IBulletCallback callback;

    @Override
    public void setCallback(BulletConstract.IBulletCallback callback) {
        this.callback = callback;
    }

    @Override
    public void getVersionStatus(BaseActivity activity) {
        FpnnClient.getVersionStatus(activity, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(),
                null, new GetVersionStatusRequest(), new SimpleSubscriber(activity) {
                    @Override
                    public void onNext(Object o) {
                        ObjectReturn vr = (ObjectReturn) o;
                        handleVersionStatus(vr);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    public void handleVersionStatus(ObjectReturn<GetVersionStatusResponse> result) {

                        super.onNext(result);
                        // A null unwrapped response skips the callback, so the UI receives nothing
                        // in that case.
                        GetVersionStatusResponse response = result.getReturnObject(GetVersionStatusResponse.class);
                        if (response != null) {
                            if (null != callback)
                                callback.callbackVersionStatus(response);
                        }
                    }

                });
    }

    @Override
    public void cloudControl() {
        SimpleSubscriber subscriber = new SimpleSubscriber(null) {
            @Override
            public void onNext(Object o) {
                handleControlInfo((ControlInfo) o);
            }

            public void handleControlInfo(ControlInfo controlInfo) {
                super.onNext(controlInfo);
                // Null control info stops here after the base class has seen it; only non-null
                // info reaches the callback.
                if (controlInfo == null) return;
                if (null != callback)
                    callback.callbackControl(controlInfo);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                e.printStackTrace();
            }
        };
        // Both subscribeOn and observeOn use the io scheduler, so onNext and callbackControl run
        // on a background thread. A callback that touches views has to switch to the main thread
        // itself.
        ConfigClient.getInstance().getControlInfo("PropInfo", RtmHandler.getCurrentStreamId(),
                LoginSession.getUid())
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    @Override
    public void sentBarrageMessage(String message, int propId) {
        // Sensitive words are masked before the request is built, so the server receives only the
        // masked text along with the prop id.
        String result = SensitiveWordManager.getInstance().maskSensitive(message);
        SendPropRequest sendPropRequest = new SendPropRequest(propId, result);
        FpnnClient.sendProp(null, BaseActivity.LifeCycleEvent.ON_DESTROY, Schedulers.io(), Schedulers.io(), sendPropRequest,
                new SimpleSubscriber(null) {
                    @Override
                    public void onNext(Object o) {
                        handlePropResult((ObjectReturn<CodeFpnnResponse>) o);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        e.printStackTrace();
                    }

                    public void handlePropResult(ObjectReturn<CodeFpnnResponse> result) {
                        super.onNext(result);
                        // This handler has no null check, unlike the other two, so callbackSendPop
                        // is called even when the unwrapped response is null.
                        CodeFpnnResponse fpnnResponse = result.getReturnObject(CodeFpnnResponse.class);
                        if (null != callback)
                            callback.callbackSendPop(fpnnResponse);
                    }

                });
    }
}

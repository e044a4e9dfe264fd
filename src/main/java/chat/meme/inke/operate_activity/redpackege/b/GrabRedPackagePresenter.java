/*
 * Sends a grab request for one activity, tagged with the region and the current stream id. The
 * request is subscribed on the io scheduler and its results are delivered on the Android main
 * thread. A success is passed to the callback's updateGrapResult and an error to its onError. With
 * no callback set, both results are dropped.
 */
package chat.meme.inke.operate_activity.redpackege.b;

import android.text.TextUtils;

import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.operate_activity.cere2018_2.CereGrapResp;
import chat.meme.inke.operate_activity.redpackege.listener.GrabRedPackageConstract;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

public class GrabRedPackagePresenter implements GrabRedPackageConstract.IPresenter {

    /**
     * Holds one callback at a time; setGrabRedPackageCallBack replaces it.
     */
    private GrabRedPackageConstract.IGrabRedCallBack callBack;

    @Override
    public void onGrabRedPackage(String actId, String region) {
        long streamId = RtmHandler.getCurrentStreamId();
        // A null or empty region is sent as "Default".
        ConfigClient.getInstance()
                .arpGrabRedPackage(TextUtils.isEmpty(region) ? "Default" : region, actId, streamId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<CereGrapResp>(null){
                    @Override
                    public void onNext(CereGrapResp cereGrapResp) {
                        super.onNext(cereGrapResp);
                        handleResult(cereGrapResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The callback field is read when the result arrives, so a callback
                        // replaced or nulled after the request decides who gets the result.
                        if (callBack != null){
                            callBack.onError();
                        }

                    }
                });

    }

    private void handleResult(CereGrapResp grapResp){
        if (callBack != null){
            callBack.updateGrapResult(grapResp);
        }
    }

    @Override
    public void setGrabRedPackageCallBack(GrabRedPackageConstract.IGrabRedCallBack call) {
        this.callBack = call;
    }
}

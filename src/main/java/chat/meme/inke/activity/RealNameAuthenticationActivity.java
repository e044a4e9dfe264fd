/*
 * Runs a third-party real-name certification and returns a result to the caller. startZmxyAuth
 * posts CreditAuthEvent(true), registers this activity as the certification listener and starts
 * the flow with the given URL. onFinish unregisters the listener, then either posts
 * CreditAuthEvent(false) or sets isGoToZmxy. While isGoToZmxy is set, each onResume asks the
 * server for the credit status. A passed status sets RESULT_OK with "result" true and finishes; a
 * failed status or a request error leaves the activity open.
 */
package chat.meme.inke.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import chat.meme.inke.bean.CreaditStatus;
import chat.meme.inke.event.Events;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;

import com.zmxy.ZMCertificationListener;

import org.greenrobot.eventbus.EventBus;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RealNameAuthenticationActivity extends BannerNotificationActivity implements ZMCertificationListener {
    private String partnerId = "YOUR_ZMXY_MERCHANT_ID";//芝麻信用给出的Id
    private boolean isGoToZmxy = false;

    /**
     * The title travels to the started activity under the "extra_notification" key; the caller
     * receives the result in onActivityResult with the given request code.
     */
    public static void startForResult(Activity from, String title, int requestCode) {
        from.startActivityForResult(
                new Intent(from, RealNameAuthenticationActivity.class)
                        .putExtra("extra_notification", title), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        showActionBar = false;
        super.onCreate(savedInstanceState);
        topBar.setVisibility(View.GONE);
    }

    public void startZmxyAuth(String url) {
        EventBus.getDefault().post(new Events.CreditAuthEvent(true));
        //注册芝麻信用监听
        com.zmxy.ZMCertification.getInstance().setZMCertificationListener(this);
        //调用芝麻信用认证
        com.zmxy.ZMCertification.getInstance().startCertification(this, url, partnerId, null);
    }

    private void finishWithResult(boolean isPassed) {
        // A failed check returns without setting a result or finishing, so the "result" extra is
        // only ever true.
        if (!isPassed) return;
        Intent intent = new Intent();
        intent.putExtra("result", isPassed);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void onFinish(boolean success, boolean isPassed, int error) {
        // The listener is cleared first so the certification singleton stops referring to this
        // activity.
        com.zmxy.ZMCertification.getInstance().setZMCertificationListener((ZMCertificationListener) null);
        //处理认证请求结束的回调
        if (success) {//认证成功
            EventBus.getDefault().post(new Events.CreditAuthEvent(false));
        } else if (isPassed) {//进入芝麻信用认证
            // isGoToZmxy is never reset, so every later resume queries the status again until the
            // activity finishes.
            isGoToZmxy = true;
        } else {//认证不成功
            EventBus.getDefault().post(new Events.CreditAuthEvent(false));
        }
        Log.w("ceshi", "onFinish+++ isPassed = " + isPassed + ", error = " + error);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (isGoToZmxy) {
            //查询芝麻信用认证状态
            queryCreditStatus();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void queryCreditStatus() {
        SimpleSubscriber simpleSubscriber = new SimpleSubscriber(null) {
            @Override
            public void onNext(Object response) {
                CreaditStatus creaditStatus = (CreaditStatus) response;
                handleCreditStatus(creaditStatus);
            }

            public void handleCreditStatus(CreaditStatus creaditStatus) {
                super.onNext(creaditStatus);
                // A null status is ignored, and the activity stays open.
                if (creaditStatus == null) {
                    return;
                }
                finishWithResult(creaditStatus.isSuccess());
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // An error leads to finishWithResult(false), which does nothing, so the user stays
                // on this screen.
                finishWithResult(false);
            }
        };
        // The request runs on an IO thread and its result is observed on the main thread, because
        // finishing and setting the result touch the activity.
        ConfigClient.getInstance()
                .checkCreditStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(simpleSubscriber);
    }
}

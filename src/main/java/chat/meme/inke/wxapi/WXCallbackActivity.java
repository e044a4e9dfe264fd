/*
 * Receives the intents the WeChat SDK sends back to the app, dispatches each response by type to
 * login or share handling, then closes itself. For login, the returned code is exchanged over HTTP
 * for an access token and open id, which go to AccountHandler or BindManager depending on the
 * request state. Failed or cancelled logins are announced on the EventBus as LoginFailedEvent,
 * with true for errors and false for user cancellation. Share results are shown as a toast,
 * reported to ShareActivity and kept in a static flag read through isShareSucceeded.
 */
package chat.meme.inke.wxapi;

import app.log.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import chat.meme.china.R;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.bean.response.WechatResponse;
import chat.meme.inke.bind.BindManager;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.network.OkHttp;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.view.MemeToast;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public abstract class WXCallbackActivity extends Activity implements IWXAPIEventHandler {

    /* 是否判定为分享成功 */
    private static boolean shareSucceeded = false;

    private IWXAPI api;

    public static boolean isShareSucceeded() {
        return shareSucceeded;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wx_callback);
        // onCreate handles the launching intent with its own IWXAPI, while onNewIntent uses the
        // shared instance from WXApiHolder.
        api = WXAPIFactory.createWXAPI(this, WXApiHolder.APP_ID, true);

        try {
            api.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // Replacing the stored intent keeps onResp's log of getIntent() extras in step with
            // the response being handled.
            setIntent(intent);
            WXApiHolder.getApi().handleIntent(intent, this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    /**
     * 微信发送请求到第三方应用时，会回调到该方法
     *
     * @param baseReq
     */
    @Override
    public void onReq(BaseReq baseReq) {
        Logger2.d("onReq");
    }

    /**
     * 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
     *
     * @param baseResp
     */
    @Override
    public void onResp(BaseResp baseResp) {
        Logger2.d("onResp, errCode=%d, respType=%d, resp=%s, Extras=%s, opid=%s, transaction=%s",
                baseResp.errCode, baseResp.getType(), baseResp.toString(), getIntent().getExtras().toString(), baseResp.openId, baseResp.transaction);
        switch (baseResp.getType()) {
            case 1: // 微信登录
                handleAuthResp(baseResp);
                break;
            case 2: // 微信分享
                handleShareResp(baseResp);
                break;
            case 19: // 打开小程序

                String extraData = ((WXLaunchMiniProgram.Resp) baseResp).extMsg;
                break;
            default:
                break;
        }

        // Every response ends here, whatever its type or error code; for a successful login the
        // token request keeps running after the activity is finished.
        finish();
    }

    /**
     * Maps the login error code to an outcome: ERR_OK starts the token exchange with the returned
     * code and state, ERR_USER_CANCEL posts LoginFailedEvent(false), and any other code posts
     * LoginFailedEvent(true).
     */
    private void handleAuthResp(BaseResp baseResp) {
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                requestAccessToken(resp.code, resp.state);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                EventBus.getDefault().post(new Events.LoginFailedEvent(false));
                break;
            default:
                EventBus.getDefault().post(new Events.LoginFailedEvent(true));
                break;
        }
    }

    /**
     * ERR_AUTH_DENIED falls through to default. Only success and failure are reported to
     * ShareActivity; a cancel only changes the flag and the toast text.
     */
    private void handleShareResp(BaseResp baseResp) {
        String result = "";
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = getResources().getString(R.string.share_success);
                shareSucceeded = true;
                ShareActivity.notifyShareResult("Wechat", true);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = getResources().getString(R.string.share_cancel);
                shareSucceeded = false;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                result = getResources().getString(R.string.share_failure);
                ShareActivity.notifyShareResult("Wechat", false);
                shareSucceeded = false;
                break;
        }
        new MemeToast(this, result).show();
    }

    /*
     *  从网络获得 AccessToken 和 openid
     */
    private void requestAccessToken(String code, final String state) {
        // Each phase of the call gives up after 10 seconds, which reaches onFailure and so posts
        // LoginFailedEvent(true).
        final OkHttpClient client = OkHttp.newBuilder()
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build();
        try {
            String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                    WXApiHolder.APP_ID,
                    WXApiHolder.APP_SECRET,
                    code);

            Request request1 = new Request.Builder().url(url).build();
            Logger2.d("request :%s %s ", request1.method(), request1.body());
            // enqueue returns at once and OkHttp runs the callbacks on a background thread, so the
            // login, bind and failure events are issued off the main thread.
            client.newCall(request1).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    EventBus.getDefault().post(new Events.LoginFailedEvent(true));
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String responseBody = response.body().string();
                        Logger2.d("onResponse :%s %s ", response.code(), response.body().toString());
                        WechatResponse wechatResponse = JsonUtils.fromJson(responseBody, WechatResponse.class);
                        Logger2.d("onResponse :%s ", wechatResponse.getOpenid());
                        // The state set when the login was requested selects the path: wechat_meme
                        // logs in through AccountHandler, wechat_meme_bind passes the token to
                        // BindManager, and any other state drops the token without posting an
                        // event.
                        if (TextUtils.equals(state, "wechat_meme")) {
                            AccountHandler.loginWeChat(AccountHandler.AccountAction.ACTION_WECHAT_LOG_IN, wechatResponse.getAccessToken(), wechatResponse.getOpenid());
                        } else if (TextUtils.equals(state, "wechat_meme_bind")) {
                            BindManager.getInstance(WXCallbackActivity.this).onWeChatAuthCode(wechatResponse.getAccessToken(), wechatResponse.getOpenid());
                        }
                    } catch (Exception e) {
                        EventBus.getDefault().post(new Events.LoginFailedEvent(true));
                        Logger2.e(e);
                    }
                }
            });
        } catch (Exception e) {
            EventBus.getDefault().post(new Events.LoginFailedEvent(true));
            Logger2.e(e);
        }
    }

    /**
     * 用户按返回键时发送取消事件并关闭。
     */
    @Override
    public void onBackPressed() {
        // Leaving by Back counts as a user cancel, so listeners get LoginFailedEvent(false), as
        // when WeChat reports ERR_USER_CANCEL.
        super.onBackPressed();
        EventBus.getDefault().post(new Events.LoginFailedEvent(false));
        finish();
    }
}

/*
 * Receives WeChat SDK callbacks in an activity: both the launching intent and any later one are
 * passed to an IWXAPI, which calls back onResp; a pay response is then handed to the WeChat pay
 * client held by PayManager. Errors thrown while handling an intent are logged and swallowed.
 */
package chat.meme.china.wxapi;

import app.log.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import chat.meme.china.R;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.pay.wechat.WeChatPayClientImpl;
import chat.meme.inke.wxapi.WXApiHolder;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 支付结果回调
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wechat_pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        try {
            wxApi.handleIntent(getIntent(), this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            // setIntent makes getIntent return this newer intent afterwards.
            setIntent(intent);
            WXApiHolder.getApi().handleIntent(intent, this);
        } catch (Exception e) {
            Logger2.e(e);
        }
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // The activity closes on every response, before the type is checked, so non-pay responses
        // only finish it.
        finish();
        if (baseResp != null && baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // The cast assumes the client under this key is a WeChatPayClientImpl; a null result
            // is skipped.
            WeChatPayClientImpl weChatPayClientImpl = (WeChatPayClientImpl) PayManager.getPayClient("WeChatPay");
            if (weChatPayClientImpl != null) {
                weChatPayClientImpl.handlePayResponse(baseResp);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}

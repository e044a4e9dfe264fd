/*
 * Lazily builds one shared IWXAPI on the first getApi call, using the application context and
 * APP_ID, and registers the app with WeChat then; later calls return that same instance.
 */
package chat.meme.inke.wxapi;

import chat.meme.inke.StreamingApplication;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiHolder {
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";

    //single
    private static IWXAPI api;

    private WXApiHolder(){

    }

    public static IWXAPI getApi() {
        if(api==null){
            api = WXAPIFactory.createWXAPI(StreamingApplication.getInstance(), WXApiHolder.APP_ID,
                    true);
            api.registerApp(WXApiHolder.APP_ID);
        }

        return api;
    }
}

package chat.meme.china.wxapi;

import chat.meme.inke.wxapi.WXCallbackActivity;

/**
 * <pre>
 * <p>
 * <h1>WXEntryActivity</h1>
 * <p>
 * 微信的回调Activity
 */
public class WXEntryActivity extends WXCallbackActivity {
}

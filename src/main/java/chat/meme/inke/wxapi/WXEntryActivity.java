package chat.meme.inke.wxapi;

/*
    包名 + .wxapi.WXEntryActivity 是固定的； 不要轻易修改，否则会收不到回调的消息。
 */
public class WXEntryActivity extends WXCallbackActivity {
}

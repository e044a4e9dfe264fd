/*
 * Wraps the Sina Weibo SDK behind a lazily created singleton for Weibo login and sharing. The
 * constructor installs the SDK with the app key and redirect URL, once per process. `login` and
 * `onActivityResult` share the `SsoHandler`. `share` and `handleShareResult` share the
 * `WbShareHandler`, so `handleShareResult` only does anything after `share` has run at least once.
 * Share outcomes are reported to an optional `ShareResultCallback` and also shown as a toast.
 */
package chat.meme.inke.social_platform.weibo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.social_platform.ShareResultCallback;

import com.sina.weibo.sdk.WbSdk;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.share.WbShareCallback;
import com.sina.weibo.sdk.share.WbShareHandler;

public class WeiboShareManager {

    private static WeiboShareManager instance = null;

    /**
     * Stays null until `login` runs; `onActivityResult` ignores results until then.
     */
    private SsoHandler ssoHandler;
    /**
     * Replaced on every `share` call, so `handleShareResult` always parses results with the
     * handler of the latest share.
     */
    private WbShareHandler shareHandler;

    public static WeiboShareManager getInstance() {
        if (instance == null) {
            instance = new WeiboShareManager();
        }
        return instance;
    }

    private WeiboShareManager() {
        WbSdk.install(StreamingApplication.getContext(), new AuthInfo(
                StreamingApplication.getContext(),
                "YOUR_WEIBO_APP_KEY",
                "https://api.weibo.com/oauth2/default.html",
                ""));
    }

    /**
     * Only login results are forwarded here; share results go through `handleShareResult`.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (ssoHandler != null) {
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    /**
     * A null listener makes this a silent no-op. Each call builds a new `SsoHandler`, replacing
     * the one that `onActivityResult` forwards to.
     */
    public void login(Activity activity, WbAuthListener listener) {
        if (listener == null) {
            return;
        }
        ssoHandler = new SsoHandler(activity);
        if (ssoHandler == null) {
            listener.onFailure(new WbConnectErrorMessage());
        }
        ssoHandler.authorize(listener);
    }

    /**
     * A non-null thumb is attached as an image. With a null thumb the message holds text only.
     */
    public void share(Activity activity, String title, String description, String url, Bitmap thumb) {
        shareHandler = new WbShareHandler(activity);
        // `registerApp` runs on the new handler before `shareMessage` sends anything.
        shareHandler.registerApp();
        shareHandler.setProgressColor(0xffff1e76);
        WeiboMultiMessage weiboMultiMessage = new WeiboMultiMessage();
        if (thumb != null) {
            weiboMultiMessage.imageObject = buildImageObject(thumb);
        }
        weiboMultiMessage.textObject = buildTextObject(title, description, url);
        shareHandler.shareMessage(weiboMultiMessage, false);
    }

    private ImageObject buildImageObject(Bitmap bitmap) {
        ImageObject imageObject = new ImageObject();
        imageObject.setImageObject(bitmap);
        return imageObject;
    }

    private TextObject buildTextObject(String title, String description, String url) {
        String text = description.contains(url) ? description : description + " " + url;
        TextObject textObject = new TextObject();
        textObject.text = text;
        textObject.title = title;
        textObject.actionUrl = url;
        return textObject;
    }

    /**
     * Without an earlier share call, or with null data, the callback is never invoked. The
     * callback is told before the toast shows.
     */
    public void handleShareResult(Intent data, final ShareResultCallback callback) {
        if (shareHandler != null && data != null) {
            // `doResultIntent` reads the returned intent and calls exactly one of the three
            // methods below.
            shareHandler.doResultIntent(data, new WbShareCallback() {
                @Override
                public void onWbShareSuccess() {
                    if (callback != null) {
                        callback.onShareResult(ShareBottomViewManager.ShareDestination.WeiBo,
                                ShareResultCallback.SUCCESS);
                    }
                    Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_success,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onWbShareCancel() {
                    if (callback != null) {
                        callback.onShareResult(ShareBottomViewManager.ShareDestination.WeiBo,
                                ShareResultCallback.CANCEL);
                    }
                    Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_cancel,
                            Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onWbShareFail() {
                    if (callback != null) {
                        callback.onShareResult(ShareBottomViewManager.ShareDestination.WeiBo,
                                ShareResultCallback.FAILURE);
                    }
                    Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_failure,
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}

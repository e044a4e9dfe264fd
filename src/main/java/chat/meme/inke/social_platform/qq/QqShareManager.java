/*
 * Wraps the Tencent QQ SDK behind a lazily created singleton for QQ login and for sharing links or
 * images to QQ. `login` stores a listener that later login results reach through
 * `dispatchActivityResult`. Share results reach a new `QqShareListener`, which toasts the outcome
 * and, if given one, tells a `ShareResultCallback`. `saveLoginInfo` restores a saved token and
 * open id into the same Tencent instance that `getAccessToken` and `getOpenId` read.
 */
package chat.meme.inke.social_platform.qq;

import app.log.Logger2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.manager.ShareBottomViewManager;
import chat.meme.inke.social_platform.ShareResultCallback;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

public class QqShareManager {

    /**
     * Created on the first `getInstance` call and kept for the process, so the Tencent instance
     * and `uiListener` are shared by every caller.
     */
    private static QqShareManager instance = null;
    private Tencent tencentApi;
    /**
     * Set only by `login`; it receives every activity result whose request code is not 10103, and
     * stays null until `login` has been called.
     */
    private IUiListener uiListener;

    public static QqShareManager getInstance() {
        if (instance == null) {
            instance = new QqShareManager();
        }
        return instance;
    }

    private QqShareManager() {
        tencentApi = Tencent.createInstance("YOUR_QQ_APP_ID", StreamingApplication.getContext());
    }

    /**
     * The listener is stored before anything else so that `dispatchActivityResult` can route the
     * login result to it. `login` is only started when `isSessionValid` reports no valid session
     * after `attachActivity` has run.
     */
    public void login(Activity activity, IUiListener listener) {
        this.uiListener = listener;
        attachActivity(activity);
        if (!tencentApi.isSessionValid()) {
            tencentApi.login(activity, "all", listener);
        }
    }

    /**
     * Despite its name, this only calls the SDK's `logout` with the activity.
     */
    public void attachActivity(Activity activity) {
        tencentApi.logout(activity);
    }

    /**
     * Passes a null callback, so a share result that arrives here shows only a toast.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        dispatchActivityResult(requestCode, resultCode, data, null);
    }

    public void dispatchActivityResult(int requestCode, int resultCode, Intent data,
                                       ShareResultCallback callback) {
        // 10103 is the request code of a QQ share
        if (requestCode == 10103) {
            // The early return keeps a share result from also reaching the login listener.
            Tencent.onActivityResultData(requestCode, resultCode, data, new QqShareListener(callback));
            return;
        }
        Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
    }

    /**
     * Returns true only when all three keys exist and are non-empty. A missing key makes
     * `getString` throw a `JSONException`, which is logged and gives false. For example,
     * `{"access_token":"a","expires_in":"7200"}` with no "openid" returns false and sets nothing.
     */
    public boolean saveLoginInfo(JSONObject jsonObject) {
        try {
            String accessToken = jsonObject.getString("access_token");
            String expires = jsonObject.getString("expires_in");
            String openId = jsonObject.getString("openid");
            if (!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires)
                    && !TextUtils.isEmpty(openId)) {
                tencentApi.setAccessToken(accessToken, expires);
                tencentApi.setOpenId(openId);
                return true;
            }
        } catch (Exception e) {
            Logger2.e("parse qq login json exception =" + e.toString());
        }
        return false;
    }


    public String getAccessToken() {
        return tencentApi.getAccessToken();
    }

    public String getOpenId() {
        return tencentApi.getOpenId();
    }

    /**
     * Shares a link card. `targetUrl` is what a tap opens, and `summary` carries the description
     * text.
     */
    public void share(Activity activity, String url, String title, String imageUrl,
                             String description) {
        Bundle bundle = new Bundle();
        bundle.putString("targetUrl", url);
        bundle.putString("title", title);
        bundle.putString("imageUrl", imageUrl);
        bundle.putString("summary", description);
        bundle.putString("appName", activity.getString(R.string.app_name));
        if (tencentApi != null) {
            // Each share gets its own listener with a null callback, so only a toast reports the
            // result.
            tencentApi.shareToQQ(activity, bundle, new QqShareListener(null));
        }
    }

    public void shareText(Activity activity, String imageUrl) {
        Bundle bundle = new Bundle();
        // The image goes under imageLocalUrl, unlike share, which uses the imageUrl key.
        bundle.putString("imageLocalUrl", imageUrl);
        bundle.putString("appName", activity.getString(R.string.app_name));
        // The request type is set only here, not in `share`.
        bundle.putInt("req_type", 5);
        if (tencentApi != null) {
            tencentApi.shareToQQ(activity, bundle, new QqShareListener(null));
        }
    }

    /**
     * Turns an SDK result into a toast plus an optional `ShareResultCallback` call with
     * destination QQ. With a null callback it only toasts.
     */
    private static class QqShareListener implements IUiListener {
        private ShareResultCallback callback;

        @Override
        public void onComplete(Object response) {
            JSONObject json = (JSONObject) response;
            // `optInt` gives 0 when "ret" is absent, so a response without "ret" counts as
            // success; any non-zero value is a failure.
            int ret = json.optInt("ret");
            if (ret == 0) {
                Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_success,
                        Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_failure,
                        Toast.LENGTH_SHORT).show();
            }

            if (callback != null) {
                callback.onShareResult(ShareBottomViewManager.ShareDestination.QQ,
                        ret == 0 ? ShareResultCallback.SUCCESS : ShareResultCallback.FAILURE);
            }
        }

        @Override
        public void onError(UiError uiError) {
            Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_failure,
                    Toast.LENGTH_SHORT).show();

            if (callback != null) {
                callback.onShareResult(ShareBottomViewManager.ShareDestination.QQ,
                        ShareResultCallback.FAILURE);
            }
        }

        @Override
        public void onCancel() {
            Toast.makeText(StreamingApplication.getMultiLangContext(), R.string.share_cancel,
                    Toast.LENGTH_SHORT).show();

            if (callback != null) {
                callback.onShareResult(ShareBottomViewManager.ShareDestination.QQ,
                        ShareResultCallback.CANCEL);
            }
        }

        public QqShareListener(ShareResultCallback callback) {
            this.callback = callback;
        }
    }
}

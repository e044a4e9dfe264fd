/*
 * Turns calls from a web page's JavaScript bridge into native actions for a page hosted in an
 * Activity: sharing, Facebook posting, opening profiles, following and unfollowing users, opening
 * URLs, routing app links, finishing the Activity and starting identity checks. Outcomes go back
 * to the page by running the JavaScript function the page named, with true, false or a JSON string
 * as its argument. The Activity is held weakly, so each action first checks that it still exists.
 * One CallbackManager is created per listener and passed to every Facebook login and share
 * request. The share flow saves the WebView and the callback name so that ShareActivity can later
 * report back through sendResultToJs.
 */
package chat.meme.inke.web;

import app.log.Logger2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.DialogWebActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.LoginActivity;
import chat.meme.inke.activity.RealNameAuthenticationActivity;
import chat.meme.inke.activity.ShareActivity;
import chat.meme.inke.bean.WebHqShareBean;
import chat.meme.inke.bean.response.WebListRespone;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.link.SchemaRouter;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LinkUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.FollowAnimView;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;

/**
 * Abstract; the card hooks, commonHandler and closeWindow are empty here, so any behaviour for
 * them has to come from a subclass.
 */
public abstract class ActivityWebEventListener implements WebAppBridge.WebEventListener {
    /**
     * Callback name saved by the latest share call and read by sendResultToJs; a later share
     * overwrites it, so only the most recent share can receive a result.
     */
    private String jsCallbackName;
    /**
     * Weak, so this listener does not keep a finished Activity alive; get() returns null once the
     * Activity has been collected.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Set only on the ShareActivity path of share, and read only by sendResultToJs.
     */
    private WeakReference<WebView> webViewRef;
    private CallbackManager callbackManager;
    /**
     * Value of a share payload's shareType field that selects the system text share instead of
     * ShareActivity.
     */
    public static final String NATIVE_SHARE_TYPE = "Native";

    public ActivityWebEventListener(Activity activity) {
        this.activityRef = new WeakReference<>(activity);
        this.callbackManager = ShareUtil.createCallbackManager();
    }

    /**
     * Returns the same manager that every Facebook login and share request in this class uses.
     */
    public CallbackManager getCallbackManager() {
        return callbackManager;
    }

    /**
     * The url argument carries the page's JSON payload, not a bare link. An empty payload does
     * nothing. The payload is parsed only when its text contains "shareType"; if that field equals
     * "Native", only the payload's url is shared as plain text and no JavaScript callback runs.
     * Any other payload goes unparsed to ShareActivity in the "data" extra.
     */
    @Override
    public void share(String url, String jsCallback, WebView webView) {
        Logger2.d("url:%s ,jsCallback :%s",url,jsCallback);
        if (!TextUtils.isEmpty(url)) {
            if (url.contains("shareType")) {
                WebHqShareBean shareBean = JsonUtils.fromJson(url,WebHqShareBean.class);
                if (NATIVE_SHARE_TYPE.equals(shareBean.shareType)){
                    ShareUtil.shareTextBySystemSimple(activityRef.get(),shareBean.url);
                    TraceUtils.traceCustomEvent("invite_button_click",0L,0L,"","",0L,"relive");
                    return;
                }
            }
            this.webViewRef = new WeakReference<>(webView);
            this.jsCallbackName = jsCallback;
            Context context = webView.getContext();
            Intent intent = new Intent();
            intent.setClass(context, ShareActivity.class);
            // Needed because the context comes from the WebView, and Android requires this flag to
            // start an Activity from a context that is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("data", url);
            // Set before startActivity, so the link back to this listener is already in place when
            // ShareActivity runs.
            ShareActivity.callbackRef = new WeakReference<>(this);
            intent.putExtra("biShareClickEvent","photo_share");
            intent.putExtra("biShareSuccessEvent","photo_share");
            context.startActivity(intent);
        }
    }

    /**
     * Does nothing once the Activity is gone. With publish set, it first asks for publish
     * permission; otherwise it opens the link share. Either path ends with one true or false sent
     * to the page.
     */
    @Override
    public void shareToFacebook(String url, boolean publish, String jsCallback, WebView webView) {
        Activity activity = activityRef.get();
        if (activity == null) return;

        if (publish) {
            requestPublishPermission(url, webView, jsCallback);
        } else {
            shareLinkToFacebook(url, webView, jsCallback);
        }
    }

    /**
     * A string that does not parse, or parses to zero, leaves uid at 0 and opens nothing. For
     * example, "123" opens user 123 and "abc" is ignored.
     */
    @Override
    public void viewProfile(String uidStr) {
        long uid = 0;
        Activity activity = activityRef.get();
        try {
            uid = Long.parseLong(uidStr);
        }catch (Exception e){
        }

        if (uid != 0 && activity != null) {
            try {
                GeneralUserInfoActivity.launch(activity, uid);
            }catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }

    /**
     * Data is a JSON object with uid, activeRank and position fields. If it fails to parse, or the
     * uid is zero or unparsable, the page gets false. Guests are sent to the login chooser and the
     * page gets false. Otherwise the follow runs and the page gets whatever success the handler
     * reports.
     */
    @Override
    public void followUser(String data, final String jsCallback,final WebView webView) {
        final Activity activity = activityRef.get();
        WebListRespone webListRespone = JsonUtils.fromJson(data,WebListRespone.class);
        if(webListRespone == null){
            callJsWithBoolean(webView, jsCallback, false);
            return;
        }

        String listType = webListRespone.getActiveRank();
        // A switch on a null String throws NullPointerException, so a missing rank becomes "" and
        // falls through to the default.
        listType = (listType == null) ? "" : listType;
        String presenter = "";
        // The presenter label is used only in the debug log; an unknown or missing rank counts as
        // total.
        switch (listType) {
            case "daily":
                presenter = "FollowAtListFollowDaily";
                break;
            case "weekly":
                presenter = "FollowAtListFollowWeekly";
                break;
            case "total":
                presenter = "FollowAtListFollowTotal";
                break;
            default:
                presenter = "FollowAtListFollowTotal";
        }

        long uid = 0;
        try {
            uid = Long.parseLong(webListRespone.getUid());
        }catch (Exception e){
            Logger2.e(e);
        }

        if (uid != 0 && activity != null ) {
            Logger2.d("uid:%s, rank:%s, position:%d , whoUse:%s",webListRespone.getUid(),webListRespone.getActiveRank(),webListRespone.getPosition(),presenter);
            TraceUtils.traceCustomEvent("follow_at_hotlist",uid,0L,listType,"",webListRespone.getPosition(),"");
            if (LoginSession.isGuest()) {
                LoginActivity.startLoginChooser(activity, "webpage");
                callJsWithBoolean(webView, jsCallback, false);
            } else {
                PersonalInfoHandler.follow(uid, new PersonalInfoHandler.FollowListener() {
                    @Override
                    public void onActionResult(FollowAnimView animView, boolean success) {
                        callJsWithBoolean(webView, jsCallback, success);
                    }
                },"WEB_PAGE",null);
            }
        }else {
            callJsWithBoolean(webView, jsCallback, false);
        }
    }

    /**
     * Unlike followUser, the data here is the bare uid string, not JSON. The guest and failure
     * handling are the same.
     */
    @Override
    public void unfollowUser(String data, final String jsCallback, final WebView webView) {
        final Activity activity = activityRef.get();

        long uid = 0;
        try {
            uid = Long.parseLong(data);
        }catch (Exception e){
            Logger2.e(e);
        }

        if (uid != 0 && activity != null ) {
            if (LoginSession.isGuest()) {
                LoginActivity.startLoginChooser(activity, "webpage");
                callJsWithBoolean(webView, jsCallback, false);
            } else {
                PersonalInfoHandler.unfollow(uid, new PersonalInfoHandler.FollowListener() {
                    @Override
                    public void onActionResult(FollowAnimView animView,boolean success) {
                        callJsWithBoolean(webView, jsCallback, success);
                    }
                },null);
            }
        }else {
            Logger2.e("unfollowUser fail");
            callJsWithBoolean(webView, jsCallback, false);
        }
    }

    /**
     * heightRatio is not read here. An empty URL or a collected Activity does nothing, and guests
     * get the login chooser. The bridge passes isDialog true for popupView and popupUrl, which
     * opens DialogWebActivity; otherwise it opens BannerNotificationActivity.
     */
    @Override
    public void openUrl(String url, boolean isDialog, float heightRatio) {
        Activity activity = activityRef.get();
        if (!TextUtils.isEmpty(url)) {
            if (activity != null) {
                if (LoginSession.isGuest()) {
                    LoginActivity.startLoginChooser(activity, "webpage");
                } else{
                   if(isDialog) {
                       activity.startActivity(DialogWebActivity.newIntent(activity,url));
                   }else{
                       activity.startActivity(BannerNotificationActivity.newIntent(activity, url));
                   }
                }
            }
        }
    }
    /**
     * Tries LinkUtils first and falls back to SchemaRouter only when openSchemaUrl returns false.
     * No result is sent to the page.
     */
    @Override
    public void goTo(String url, final String jsCallback, final WebView webView) {
        if (!LinkUtils.openSchemaUrl(webView.getContext(),url)){
            SchemaRouter.handleSchema(webView.getContext(), url);
        }
    }

    /**
     * Finishes the host Activity unless it is gone or already finishing. The bridge passes only
     * nulls here.
     */
    @Override
    public void destroyH5(String data, String jsCallback, WebView webView) {
        if (null != activityRef && null != activityRef.get() && !activityRef.get().isFinishing()){
            activityRef.get().finish();
        }
    }

    /**
     * Acts only when the host is a RealNameAuthenticationActivity, passing data through unchanged;
     * any other host ignores the call.
     */
    @Override
    public void certify(String data) {
        if (null != activityRef && null != activityRef.get() && !activityRef.get().isFinishing()
                && activityRef.get() instanceof RealNameAuthenticationActivity){
            RealNameAuthenticationActivity activity = (RealNameAuthenticationActivity) activityRef.get();
            activity.startZmxyAuth(data);
        }
    }

    @Override
    public void closeWindow() {

    }

    /**
     * Sends jsonStr to the callback saved by the last share. It drops the result if no share ran
     * or the WebView was collected. jsonStr is inserted as the raw argument, so it must be a valid
     * JavaScript expression.
     */
    public void sendResultToJs(String jsonStr){
        WebView webView = webViewRef==null ? null : webViewRef.get();
        if (webView != null && jsCallbackName != null) {
            callJsWithString(webView, jsCallbackName, jsonStr);
        }
    }

    private void callJsWithBoolean(final WebView webView,  final String jsCallback, final boolean jsFlag) {
        callJsWithString(webView, jsCallback, Boolean.toString(jsFlag));
    }


    /**
     * Builds "callback(argument)"; for example, callback "onFollow" and flag true give
     * "onFollow(true)". An empty callback name does nothing. KitKat and later use
     * evaluateJavascript; older versions load a javascript: URL. Exceptions are printed and not
     * rethrown.
     */
    private void callJsWithString(final WebView webView,  final String jsCallback, final String jsStr) {
        if (TextUtils.isEmpty(jsCallback)){
            return;
        }

        try {
            String jsBlock = String.format("%1$s(%2$s)", jsCallback, jsStr);
            Logger2.d("invoke JS function %s", jsBlock);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(jsBlock, null);
            } else {
                webView.loadUrl("javascript:" + jsBlock);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Opens the Facebook link share for url through the shared manager. Success sends true; cancel
     * or error sends false.
     */
    private void shareLinkToFacebook(String url, final WebView webView, final String jsCallback) {
        ShareUtil.shareFacebookLink(activityRef.get(), null,
                null, url, null,null, null,
                callbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        Logger2.d("share to facebook onSuccess");
                        callJsWithBoolean(webView, jsCallback, true);
                    }

                    @Override
                    public void onCancel() {
                        Logger2.d("share to facebook onCancel");
                        callJsWithBoolean(webView, jsCallback, false);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Logger2.d("share to facebook onError=%s", error.getMessage());
                        callJsWithBoolean(webView, jsCallback, false);
                    }
                });
    }

    /**
     * Asks Facebook for publish permission. Only a successful login that actually grants it leads
     * to a direct publish. A refusal, cancel or error falls back to the link share, so the page
     * still gets an answer.
     */
    private void requestPublishPermission(final String url, final WebView webView, final String jsCallback) {
        Collection<String> publishPermission = new ArrayList<String>();
        publishPermission.add("publish_actions");

        ShareUtil.loginFacebookWithPermissions(activityRef.get(), publishPermission, callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger2.d("request permission returned");
                if (ShareUtil.hasFacebookPermission("publish_actions")) {
                    publishToFacebook(url, webView, jsCallback);
                } else {
                    shareLinkToFacebook(url, webView, jsCallback);
                }
            }

            @Override
            public void onCancel() {
                Logger2.d("request permission cancelled");
                shareLinkToFacebook(url, webView, jsCallback);
            }

            @Override
            public void onError(FacebookException error) {
                Logger2.d("request permission error = %s", error.getLocalizedMessage());
                shareLinkToFacebook(url, webView, jsCallback);
            }
        });
    }

    /**
     * Publishes url directly, without a dialog. Success sends true; cancel or error sends false.
     */
    private void publishToFacebook(final String url, final WebView webView, final String jsCallback) {
        ShareUtil.shareFacebookUrl(url, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Logger2.d("publish success");
                callJsWithBoolean(webView, jsCallback, true);
            }

            @Override
            public void onCancel() {
                Logger2.d("publish cancelled");
                callJsWithBoolean(webView, jsCallback, false);
            }

            @Override
            public void onError(FacebookException error) {
                callJsWithBoolean(webView, jsCallback, false);
            }
        });
    }

    /**
     * The bridge calls all four card hooks with null arguments, so the page's data and callback
     * never reach them.
     */
    @Override
    public void hqCardShow(String data, String jsCallback, WebView webView) {

    }

    @Override
    public void hqCardHide(String data, String jsCallback, WebView webView) {

    }

    @Override
    public void hqCardTotalShow(String data, String jsCallback, WebView webView) {

    }

    @Override
    public void uesResurrectCard(String data, String jsCallback, WebView webView) {

    }

    @Override
    public void commonHandler(String service, String data){

    }
}

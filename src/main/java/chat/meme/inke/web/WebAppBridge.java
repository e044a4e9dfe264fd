/*
 * The object a WebView exposes to page JavaScript. Pages call callHandler with a service name and
 * optional data, callback name and extra string, and the bridge forwards each known service to a
 * WebEventListener. getUserInfo returns session, stream and header data as JSON, but only while
 * pageUrl's host matches one of the app's own servers. The listener and WebView are held weakly,
 * so calls are dropped once the listener is collected. Methods marked @JavascriptInterface run on
 * a WebView background thread, not the UI thread.
 */
package chat.meme.inke.web;

import app.log.Logger2;

import android.app.Activity;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;

import com.google.gson.Gson;
import com.helpshift.support.Support;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class WebAppBridge  {
    /**
     * Service names that callHandler matches exactly against the page's first argument.
     */
    public static final String OPEN_URL = "openUrl";
    public static final String POPUP_URL = "popupUrl";
    public static final String SHOW_ANIMATION = "showAnimation";
    public static final String POPUP_VIEW = "popupView";
    public static final String FEEDBACK = "feedback";
    public static final String RELOAD = "reload";
    public static final String HQ_CARD_SHOW = "hqCardShow";
    public static final String HQ_CARD_HIDE = "hqCardHide";
    public static final String HQ_CARD_TOTAL_SHOW = "hqCardTotalShow";
    public static final String DESTROY_H5 = "destroyH5";
    public static final String UES_RESURRECT_CARD = "uesResurrectCard";
    public static final String CERTIFY = "certify";
    public static final String LAUNCH_MINI_PROGRAM_BY_IN = "launchMiniProgramByIn";

    public static final String SHARE_TO_FACEBOOK = "shareToFacebook";
    public static final String SHARE = "share";

    public static final String SEVEN_DAY = "sevenDay";
    public static final String GET_APP_VER = "getAppVer";
    public static final String CLOSE_WINDOW = "closeWindow";
    public static final String GOTO = "goto";

    public static final String VIEW_PROFILE = "viewProfile";
    public static final String FOLLOW_USER = "followUser";
    public static final String UNFOLLOW_USER = "unfollowUser";

    private WeakReference<WebView> webViewRef;
    /**
     * Weak, so the bridge does not keep the listener alive; once it is collected, callHandler
     * returns without doing anything.
     */
    private WeakReference<WebEventListener> listenerRef;
    /** The page the web view last started, set on the UI thread by WebPageController. */
    volatile String pageUrl;

    WebAppBridge(WebEventListener listener,WebView webView){
        webViewRef = new WeakReference<>(webView);
        listenerRef = new WeakReference<>(listener);
    }

    /**
     * Matches service against the constants in order. popupView and popupUrl open a dialog page at
     * ratio 0.66; openUrl opens a full page. feedback opens the FAQ screen with the WebView's
     * context cast to Activity, and reload starts the coin screen from the application context;
     * both catch any Throwable. sevenDay and getAppVer are accepted but do nothing, and unknown
     * names are ignored.
     */
    @JavascriptInterface
    public void callHandler(String service, String data, String jsCallback, String extra) {

        Logger2.d("callHandler service %s: , data :%s, jsCallback : %s, extra: %s",service, data, jsCallback ,extra);
        WebEventListener listener = listenerRef==null? null : listenerRef.get();
        if (listener == null) {
            return;
        }

        if (POPUP_VIEW.equals(service) || POPUP_URL.equals(service)) {
            listener.openUrl(data, true, 0.66f);
        } else if (OPEN_URL.equals(service)) {
            listener.openUrl(data, false, 0.0f);
        } else if (SHOW_ANIMATION.equals(service)) {
            listener.commonHandler( SHOW_ANIMATION, data);
        } else if (FEEDBACK.equals(service)) {
            try {
                Support.showFAQs((Activity) webViewRef.get().getContext());
            }catch (Throwable e){
                e.printStackTrace();
            }
        } else if (RELOAD.equals(service)) {
            try {
                CommonUtils.startMCoinActivity(StreamingApplication.getInstance());
            }catch (Throwable e){
                e.printStackTrace();
            }
        } else if(SHARE_TO_FACEBOOK.equals(service)) {
            boolean publish = false;
            // Boolean.parseBoolean returns true only for "true" in any case; for example, "yes" or
            // "1" give false, and an empty extra stays false.
            if (!TextUtils.isEmpty(extra)) {
                try {
                    publish = Boolean.parseBoolean(extra);
                }catch (Exception e) {
                    publish = false;
                }
            }
            listener.shareToFacebook(data, publish, jsCallback, webViewRef.get());
        }else if(CLOSE_WINDOW.equals(service)) {
            listenerRef.get().closeWindow();
        }else if(VIEW_PROFILE.equals(service)){
            listener.viewProfile(data);
        }else if(FOLLOW_USER.equals(service)) {
            listener.followUser(data, jsCallback,webViewRef.get());
        }else if(UNFOLLOW_USER.equals(service)) {
            listener.unfollowUser(data, jsCallback, webViewRef.get());
        } else if(HQ_CARD_SHOW.equals(service)) {
            // These card services forward only nulls, so the page's data and callback are
            // discarded.
            listener.hqCardShow(null, null, null);
        } else if(HQ_CARD_HIDE.equals(service)) {
            listener.hqCardHide(null, null, null);
        }
        else if(HQ_CARD_TOTAL_SHOW.equals(service)) {
            listener.hqCardTotalShow(null, null, null);
        }
        else if(DESTROY_H5.equals(service)) {
            listener.destroyH5(null, null, null);
        }
        else if(UES_RESURRECT_CARD.equals(service)) {
            listener.uesResurrectCard(null, null, null);
        }
        else if (SHARE.equals(service)) {
            listener.share(data,jsCallback,webViewRef.get());
        }else if(GOTO.equals(service)) {
            listener.goTo(data,jsCallback,webViewRef.get());
        }else if(SEVEN_DAY.equals(service)) {

        }else if (GET_APP_VER.equals(service)){

        }else if(TextUtils.equals(CERTIFY, service)) {
            listener.certify(data);
        }
    }
    /**
     * The shorter overloads fill the missing arguments with null, so a page may pass one to four
     * arguments.
     */
    @JavascriptInterface
    public void callHandler(String service, String data, String jsCallback){
        callHandler(service,data,jsCallback,null);
    }
    @JavascriptInterface
    public void callHandler(String service, String data){
        callHandler(service,data,null,null);
    }

    @JavascriptInterface
    public void callHandler(String service) {
        callHandler(service, null,null,null);
    }

    /**
     * Returns "{}" for pages outside the app's hosts. With a session, token is uid and session
     * token joined by ';'; for example, uid 42 and token "abc" give "42;abc". streamId is added
     * only when positive, and ConfigClient then adds its header entries to the same map before
     * serialising.
     */
    @JavascriptInterface
    public String getUserInfo(){
        Map<String,Object> data = new HashMap<>();
        // The session goes only to the app's own pages: the web, webapi and config server hosts.
        if (!isAppPage(pageUrl)) {
            return new Gson().toJson(data);
        }

        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        if(loginResponse != null && !TextUtils.isEmpty(loginResponse.getSessionToken())){
            data.put("token",Long.toString(loginResponse.getUid()) + ";" + loginResponse.getSessionToken());
            data.put("anchorId",loginResponse.getUid());
        }

        if(RtmHandler.getCurrentStreamId() > 0) {
            data.put("streamId", RtmHandler.getCurrentStreamId());
        }

        ConfigClient.addWebHeader(data);

        Gson gson = new Gson();
        String json = gson.toJson(data);
        Logger2.e("web call back------getUserInfo "+json);

        return json;
    }

    /**
     * A null URL, or one with no host, is rejected. Otherwise the host is compared, ignoring case,
     * with the host of each of the three server URLs, so the same host in different letter case
     * still matches.
     */
    private static boolean isAppPage(String url) {
        String host = url == null ? null : Uri.parse(url).getHost();
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        for (String own : new String[]{NetworkUtils.getWebServerUrl(), NetworkUtils.getWebApiUrl(), FlavorConfig.getConfigServer()}) {
            if (host.equalsIgnoreCase(Uri.parse(own).getHost())) {
                return true;
            }
        }
        return false;
    }


    /**
     * One method per service that callHandler forwards; ActivityWebEventListener implements it for
     * pages hosted in an Activity.
     */
    public interface WebEventListener {
        void goTo(String url, String jsCallback, WebView webView);

        void openUrl(String url, boolean isDialog, float heightRatio);

        void followUser(String data, String jsCallback, WebView webView);

        void unfollowUser(String data, String jsCallback, WebView webView);

        void shareToFacebook(String url, boolean b, String jsCallback, WebView webView);

        void closeWindow();

        void viewProfile(String data);

        void commonHandler(String name, String data);

        void hqCardShow(String data, String jsCallback, WebView webView);

        void hqCardHide(String data, String jsCallback, WebView webView);
        void destroyH5(String data, String jsCallback, WebView webView);

        void uesResurrectCard(String data, String jsCallback, WebView webView);
        void hqCardTotalShow(String data, String jsCallback, WebView webView);

        void share(String data,String jsCallback,WebView webView);
        void certify( String data);

    }

}

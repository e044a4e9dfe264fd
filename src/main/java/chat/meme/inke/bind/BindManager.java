/*
 * Links third-party and phone accounts to the signed-in user and removes those links, reporting
 * outcomes to an AccountSecurityFragment. Each bind method starts a platform login. Its SDK
 * callback, or the activity result forwarded to onActivityResult, hands a token to bindAccount.
 * bindAccount sends an FpnnClient request on an IO thread and passes the returned code to
 * onBindResult on the main thread. unbindAccount asks for confirmation before sending its request,
 * and queryBindStates loads the current bindings. One shared instance holds the context and
 * fragment, so the fragment must be set before results can show.
 */
package chat.meme.inke.bind;

import app.log.Logger2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import chat.meme.china.R;
import chat.meme.inke._3rdlogin.oauth.Instagram;
import chat.meme.inke._3rdlogin.oauth.InstagramUser;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bind.bean.AccountBindParams;
import chat.meme.inke.bind.bean.AccountUnbindParams;
import chat.meme.inke.bind.bean.BindStateResponse;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.social_platform.qq.QqShareManager;
import chat.meme.inke.social_platform.weibo.WeiboShareManager;
import chat.meme.inke.wxapi.WXApiHolder;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WbAuthListener;
import com.sina.weibo.sdk.auth.WbConnectErrorMessage;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BindManager {

    /**
     * Created lazily by getInstance and cleared by release.
     */
    private static BindManager instance;
    /**
     * Context from the first getInstance call; Twitter, Weibo, QQ, LINE and Facebook logins cast
     * it to Activity, so it must be one.
     */
    private Context context;
    /**
     * Receiver of bind, unbind and state results; while it is null every result is dropped.
     */
    private AccountSecurityFragment accountSecurityFragment;
    /**
     * Kept as a field because onActivityResult must hand Twitter results to the same client that
     * started authorize, and compares against its request code.
     */
    private TwitterAuthClient twitterAuthClient;
    /**
     * Shared by the callback registered in bindFacebook; onActivityResult feeds Facebook login
     * results into it.
     */
    private CallbackManager callbackManager;
    /**
     * Used both to launch LINE login and to recognise its result in onActivityResult.
     */
    private static final int LINE_REQUEST_CODE=1001;
    private List<String> facebookPermissions;

    private BindManager(Context context) {
        this.context = context;
        twitterAuthClient=new TwitterAuthClient();
        callbackManager=CallbackManager.Factory.create();
        facebookPermissions=new ArrayList<>(2);
        facebookPermissions.add("public_profile");
        facebookPermissions.add("email");
    }

    /**
     * Returns the existing instance when there is one and ignores the context argument; a new
     * context takes effect only after release.
     */
    public static BindManager getInstance(Context context) {
        if (instance == null) {
            instance = new BindManager(context);
        }
        return instance;
    }

    /**
     * Clearing the static field makes the next getInstance build a fresh instance; this one also
     * drops its context and fragment.
     */
    public void release() {
        instance = null;
        accountSecurityFragment = null;
        context = null;
    }

    public void setAccountSecurityFragment(AccountSecurityFragment accountSecurityFragment) {
        this.accountSecurityFragment = accountSecurityFragment;
    }

    //instagram绑定
    public void bindInstagram() {
        // Error and cancel both report -1; only a successful login reaches the server, with the
        // Instagram access token.
        new Instagram(context, 5).getAuthorizer().authorize(new Instagram.InstagramAuthListener() {
            @Override
            public void onSuccess(InstagramUser instagramUser) {
                bindAccount(BindDataFactory.BindType.INSTAGRAM,instagramUser.accessToken,null,null,null,null);
            }

            @Override
            public void onError(String error) {
                onBindResult(-1,BindDataFactory.BindType.INSTAGRAM);
            }

            @Override
            public void onCancel() {
                onBindResult(-1,BindDataFactory.BindType.INSTAGRAM);
            }
        });
    }

    //facebook绑定
    public void bindFacebook() {
        LoginManager loginManager=LoginManager.getInstance();
        if(loginManager==null){
            return;
        }
        //取消登陆状态
        loginManager.logOut();
        // The result arrives only after the host forwards it through onActivityResult to
        // callbackManager.
        loginManager.registerCallback(callbackManager, new FacebookCallback() {
            @Override
            public void onSuccess(Object o) {
                onLoginSuccess((LoginResult) o);
            }

            public void onLoginSuccess(LoginResult loginResult) {
                bindAccount(BindDataFactory.BindType.FACE_BOOK,loginResult.getAccessToken().getToken(),null,null,null,null);
            }

            @Override
            public void onCancel() {
                onBindResult(-1,BindDataFactory.BindType.FACE_BOOK);
            }

            @Override
            public void onError(FacebookException error) {
                onBindResult(-1,BindDataFactory.BindType.FACE_BOOK);
            }
        });
        // An exception while starting login, such as a context that is not an Activity, is only
        // printed and no result is reported.
        try {
            loginManager.logInWithReadPermissions((Activity)context,facebookPermissions);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //微信绑定
    public void bindWeChat() {
        // No callback is registered here; the bind finishes only when onWeChatAuthCode is called
        // with the token and openId.
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_meme_bind";
        WXApiHolder.getApi().sendReq(req);
    }

    //Twitter绑定
    public void bindTwitter(){
        // Twitter sends both token and secret, taken from TwitterCore's active session rather than
        // from the result object.
        twitterAuthClient.authorize((Activity)context, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession session = TwitterCore.getInstance().getSessionManager().getActiveSession();
                TwitterAuthToken authToken = session.getAuthToken();
                String token = authToken.token;
                String secret = authToken.secret;
                bindAccount(BindDataFactory.BindType.TWITTER,token,secret,null,null,null);
            }
            @Override
            public void failure(TwitterException e) {
                onBindResult(-1,BindDataFactory.BindType.TWITTER);
            }
        });
    }

    //微博绑定
    public void bindWeibo() {
        // Weibo passes its uid as sinaUid alongside the token.
        WeiboShareManager.getInstance().login((Activity)context, new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken oauth2AccessToken) {
                bindAccount(BindDataFactory.BindType.WEIBO,oauth2AccessToken.getToken(),null,null,null,oauth2AccessToken.getUid());
            }

            @Override
            public void cancel() {
                onBindResult(-1,BindDataFactory.BindType.WEIBO);
            }

            @Override
            public void onFailure(WbConnectErrorMessage wbConnectErrorMessage) {
                onBindResult(-1,BindDataFactory.BindType.WEIBO);
            }
        });
    }

    //line绑定
    public void bindLine(){
        try {
            // If building or launching the intent throws, -1 is reported at once; otherwise the
            // result returns through onActivityResult under LINE_REQUEST_CODE.
            Intent loginIntent= LineLoginApi.getLoginIntent(context,"YOUR_LINE_CHANNEL_ID");
            ((Activity)context).startActivityForResult(loginIntent,LINE_REQUEST_CODE);
        } catch (Exception e) {
            Logger2.e(e);
            onBindResult(-1,BindDataFactory.BindType.LINE);
        }
    }

    //手机绑定
    public void bindPhone(){
        // Phone binding runs in its own activity and does not report through onBindResult here.
        PhoneBindActivity.start(context);
    }

    //QQ绑定
    public void bindQQ(){
        // On success the returned JSON is stored first; only if saveLoginInfo accepts it are the
        // stored token and openId sent with the fixed app id.
        QqShareManager.getInstance().login((Activity) context, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // A null result ends here without any fragment callback.
                if (o == null) {
                    return;
                }
                JSONObject json = (JSONObject) o;
                if (QqShareManager.getInstance().saveLoginInfo(json)) {
                    bindAccount(BindDataFactory.BindType.QQ,QqShareManager.getInstance().getAccessToken(),null,QqShareManager.getInstance().getOpenId(),"YOUR_QQ_APP_ID",null);
                } else {
                    onBindResult(-1,BindDataFactory.BindType.QQ);
                }
            }

            @Override
            public void onError(UiError uiError) {
                onBindResult(-1,BindDataFactory.BindType.QQ);
            }

            @Override
            public void onCancel() {
                onBindResult(-1,BindDataFactory.BindType.QQ);
            }
        });
    }

    /**
     * Completes the WeChat flow begun by bindWeChat, which has no SDK callback in this class.
     */
    public void onWeChatAuthCode(String accessToken, String openId) {
        bindAccount(BindDataFactory.BindType.WEICHAT, accessToken, null, openId, null, null);//tip微信密码默认传null
    }

    /**
     * Shared by every platform; unused arguments stay null. Twitter fills accessTokenSecret, QQ
     * fills openId and the client id, and Weibo fills sinaUid. The request runs on Schedulers.io
     * and is observed on the main thread, so fragment callbacks run there. A transport error
     * becomes -1, otherwise the server's code is used.
     */
    private void bindAccount(BindDataFactory.BindType type, String accessToken, String accessTokenSecret,
                                String openId, String qrClientId, String sinaUid) {
        AccountBindParams accountBindParams = new AccountBindParams(type.value, accessToken, accessTokenSecret,
                openId, qrClientId, sinaUid);
        FpnnClient.getInstance().accountBind(new FpnnSecureRequest(accountBindParams)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(null) {
            @Override
            public void onNext(Object objectReturn) {
                handleResult((ObjectReturn<CodeFpnnResponse>) objectReturn);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                onBindResult(-1, type);
            }

            // Reads the CodeFpnnResponse from the wrapper; its code, 0 on success, picks the
            // fragment callback.
            public void handleResult(ObjectReturn<CodeFpnnResponse> objectReturn) {
                super.onNext(objectReturn);
                CodeFpnnResponse unbindResponse = objectReturn.getReturnObject(CodeFpnnResponse.class);
                onBindResult(unbindResponse.code, type);
            }

        });
    }

    //解除绑定
    public void unbindAccount(BindDataFactory.BindType type) {
        // The message fills the binding_jp format with the platform's display text; only the
        // positive button sends the unbind request.
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.binding_jp,context.getString(type.text)))
                .setPositiveButton(R.string.binding_off, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AccountUnbindParams accountUnbindParams = new AccountUnbindParams(type.value);
                        FpnnClient.getInstance().accountUnBind(new FpnnSecureRequest(accountUnbindParams)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(null) {
                            @Override
                            public void onNext(Object objectReturn) {
                                handleResult((ObjectReturn<CodeFpnnResponse>) objectReturn);
                            }

                            @Override
                            public void onError(Throwable throwable) {
                                super.onError(throwable);
                                onUnbindResult(-1, type);
                            }

                            public void handleResult(ObjectReturn<CodeFpnnResponse> objectReturn) {
                                super.onNext(objectReturn);
                                CodeFpnnResponse unbindResponse = objectReturn.getReturnObject(CodeFpnnResponse.class);
                                onUnbindResult(unbindResponse.code, type);
                            }

                        });
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Code 0 means unbound; anything else, including -1 for a transport error, goes to
     * showFairError.
     */
    private void onUnbindResult(long code, BindDataFactory.BindType type) {
        if (accountSecurityFragment == null) {
            return;
        }
        if (code == 0L) {
            accountSecurityFragment.onUnbindSuccess(type);
        } else {
            accountSecurityFragment.showFairError(code,type);
        }
    }


    /**
     * Code 0 means bound; any other value, such as -1 from a cancelled login, goes to
     * showOwnershipError.
     */
    private void onBindResult(long code, BindDataFactory.BindType type) {
        if (accountSecurityFragment == null)
            return;
        if (code == 0L) {
            accountSecurityFragment.onBindSuccess(type);
        } else {
            accountSecurityFragment.showOwnershipError(code,type);
        }
    }

    //获取绑定信息
    public void queryBindStates(){
        // Sends empty SecureParams and delivers the reply through onBindStatesLoaded; errors reach
        // only the base subscriber, with no fragment callback.
        FpnnClient.getInstance().getBindStateInfos(new FpnnSecureRequest(new SecureParams())).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber(null) {
            @Override
            public void onNext(Object objectReturn) {
                handleResult((ObjectReturn<BindStateResponse>) objectReturn);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
            }

            public void handleResult(ObjectReturn<BindStateResponse> objectReturn) {
                super.onNext(objectReturn);
                onBindStatesLoaded(objectReturn.getReturnObject(BindStateResponse.class));

            }

        });
    }



    /**
     * The response is dropped when it or the fragment is missing; the list itself is passed on
     * without a null check.
     */
    private void onBindStatesLoaded(BindStateResponse bindStateResponse) {
        if (bindStateResponse == null || accountSecurityFragment == null) return;
        accountSecurityFragment.updateBindStatus(bindStateResponse.getList());
    }


    /**
     * The host activity must forward its results here. Branches are tried in order and the first
     * matching request code wins; unlisted codes are ignored.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Request code 11101 is handed to the QQ manager.
        if(requestCode==11101){
            QqShareManager.getInstance().onActivityResult(requestCode,resultCode,data);

        }else if(requestCode==twitterAuthClient.getRequestCode()){
            twitterAuthClient.onActivityResult(requestCode,resultCode,data);

        }else if(requestCode== CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()){
            callbackManager.onActivityResult(requestCode,resultCode,data);
            
        }else if(requestCode==LINE_REQUEST_CODE){
            // Any response code other than SUCCESS reports -1; a SUCCESS without a credential ends
            // with no callback.
            LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
            switch (result.getResponseCode()) {
                case SUCCESS: {
                    //登陆成功时走这里，不然那里走
                    if(result.getLineCredential()!=null){
                        bindAccount(BindDataFactory.BindType.LINE,result.getLineCredential().getAccessToken().getAccessToken(),null,null,null,null);
                    }
                    break;
                }
                default:{
                    onBindResult(-1,BindDataFactory.BindType.LINE);
                }
            }

        }else if(requestCode==32973){
            WeiboShareManager.getInstance().onActivityResult(requestCode,resultCode,data);
        }

    }
}

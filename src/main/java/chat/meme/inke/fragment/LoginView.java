/*
 * Shared login screen logic: the constructor binds the given view with ButterKnife, creates a
 * Facebook CallbackManager and then calls the subclass's initViews. loginByType starts one
 * provider flow chosen by an integer. Each flow ends by passing the provider's token to an
 * AccountHandler login method. Flows that return through activity results rely on the host
 * activity forwarding them to onActivityResult. The WeChat, QQ and Weibo flows show a progress
 * dialog, which their cancel or error callbacks close, or onLoginFailedEvent does once
 * registerEventBus has been called.
 */
package chat.meme.inke.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke._3rdlogin.oauth.Instagram;
import chat.meme.inke._3rdlogin.oauth.InstagramUser;
import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.activity.PhoneLoginActivity;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.social_platform.qq.QqShareManager;
import chat.meme.inke.social_platform.weibo.WeiboShareManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.view.MemeToast;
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

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import timber.log.Timber;

public abstract class LoginView {

    /**
     * Read permissions requested by every Facebook login: public profile and email. They are fixed
     * when the class loads.
     */
    private static final List<String> facebookPermissions;

    static {
        facebookPermissions = new ArrayList<>(2);
        facebookPermissions.add("public_profile");
        facebookPermissions.add("email");
    }

    protected final BaseActivity activity;
    protected final View view;
    /**
     * Defaults to 1, which loginByType maps to phone login.
     */
    protected int loginType = 1;
    /**
     * One manager per instance; the Facebook result reaches the callback registered in
     * loginWithFacebook only through onActivityResult.
     */
    protected CallbackManager callbackManager;
    /**
     * Created lazily by getTwitterAuthClient; volatile so the double-checked creation publishes a
     * fully built client.
     */
    private volatile TwitterAuthClient twitterAuthClient;
    private ProgressDialog progressDialog;

    public LoginView(BaseActivity activity, View inflate) {
        this.activity = activity;
        progressDialog =
                new ProgressDialog(this.activity);
        // The user can dismiss the dialog with back or by touching outside it, in addition to the
        // dismissals in the callbacks below.
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(true);
        LayoutInflater.from(activity);
        this.view = inflate;
        // Binding and the callback manager come before initViews, so subclass initViews code can
        // rely on bound views, activity, dialog and callbackManager.
        ButterKnife.bind(this, view);
        callbackManager = CallbackManager.Factory.create();
        initViews();
    }

    public View getView() {
        return view;
    }

    /**
     * Must be called from the host activity's onActivityResult. It returns the Facebook manager's
     * answer for the Facebook login code and true in every other case. In the China flavor,
     * results for 32973, 11101, Facebook and Twitter are routed and LINE is never parsed.
     * Otherwise, only Facebook and Twitter are matched, and everything else falls through to LINE.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (AppUtils.isChinaFlavor()) {
            if (requestCode == 32973) {
                WeiboShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == 11101) {
                QqShareManager.getInstance().onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
                return callbackManager.onActivityResult(requestCode, resultCode, data);
            } else if (requestCode == getTwitterAuthClient().getRequestCode()) {
                getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
            }
        } else if (requestCode == CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode()) {
            return callbackManager.onActivityResult(requestCode, resultCode, data);
        } else if (requestCode == getTwitterAuthClient().getRequestCode()) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        } else {
            //LINE登录
            try {
                LineLoginResult result = LineLoginApi.getLoginResultFromIntent(data);
                switch (result.getResponseCode()) {
                    case SUCCESS:
                        AccountHandler.loginSocial(AccountHandler.AccountAction.ACTION_LINE_LOG_IN, result.getLineCredential().getAccessToken().getAccessToken());
                        break;
                    case CANCEL:
                        Timber.e("LINE Login Canceled by user!!");
                        break;
                    default:
                        // The error text is built before the post, and the toast itself is shown
                        // on the UI thread.
                        String message = "LINE " + activity.getString(R.string.facebook_login_tip) + result.toString();
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                            }
                        });
                        break;
                }
            } catch (Exception e) {
                Timber.e(e);
            }
        }
        return true;
    }

    /**
     * Must be called for onLoginFailedEvent to be delivered; exceptions from EventBus are logged
     * rather than thrown.
     */
    public void registerEventBus() {
        try {
            EventBus.getDefault().register(this);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    public void unregisterEventBus() {
        try {
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    protected abstract void initViews();

    /**
     * The parameter hides the loginType field, which is not read here. Mapping: 1 phone, 2
     * Facebook, 4 WeChat, 5 Instagram, 6 LINE, 7 Twitter, 8 QQ, 9 Weibo; any other value does
     * nothing. The trace event follows the flow start, except for Instagram, QQ and Weibo, where
     * it comes first.
     */
    protected void loginByType(int loginType) {
        if (loginType == 1) {
            loginWithPhone();
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "phone");
        } else if (loginType == 2) {
            loginWithFacebook();
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "facebook");
        }else if (loginType == 6) {
            loginWithLine();
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "line");
        } else if (loginType == 5) {
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "instagram");
            // A new authorizer is used for each attempt. A token goes to AccountHandler, an error
            // shows a toast on the UI thread, and a cancel is ignored.
            Instagram instagram = new Instagram(activity, 5);
            instagram.getAuthorizer().authorize(new Instagram.InstagramAuthListener() {
                @Override
                public void onSuccess(InstagramUser user) {
                    AccountHandler.loginSocial(AccountHandler.AccountAction.ACTION_INST_LOG_IN, user.accessToken);
                }

                @Override
                public void onError(String error) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "Instagram " + activity.getString(R.string.facebook_login_tip) + error, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
        } else if (loginType == 4) {
            loginWithWechat();
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "wechat");
        } else if (loginType == 7) {
            loginWithTwitter();
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "twitter");
        } else if (loginType == 8) {
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "qq");
            loginWithQq();
        } else if (loginType == 9) {
            TraceUtils.traceCustomEvent("app_login_button", 0L, 0L, TraceUtils.pendingSource, "", 0L, "weibo");
            loginWithWeibo();
        }
    }

    private void loginWithFacebook() {
        final LoginManager loginManager = LoginManager.getInstance();
        if (loginManager == null) {
            return;
        }
        // Logging out first forces a fresh login. The callback is registered again on the same
        // callbackManager for every attempt.
        loginManager.logOut();
        loginManager.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                AccountHandler.loginSocial(AccountHandler.AccountAction.ACTION_FACEBOOK_LOG_IN, loginResult.getAccessToken().getToken());
            }

            @Override
            public void onCancel() {
                Timber.d("Error logging into Facebook : onCancel");
            }

            @Override
            public void onError(final FacebookException error) {
                Toast.makeText(activity, "Facebook " + activity.getString(R.string.facebook_login_tip) + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
                Timber.d("Error logging into Facebook : %s", error.getLocalizedMessage());
            }
        });
        try {
            // Failures to start the login are only printed; the user sees no message.
            loginManager.logInWithReadPermissions(activity, facebookPermissions);

        } catch (final Exception ex) {
            ex.printStackTrace();
        }
    }

    private void loginWithLine() {
        try {
            Intent loginIntent = LineLoginApi.getLoginIntent(activity,
                    "YOUR_LINE_CHANNEL_ID");
            // Request code 1001 comes back through the fallback LINE branch of onActivityResult,
            // which is reached only outside the China flavor.
            activity.startActivityForResult(loginIntent, 1001);
        } catch (Exception e) {
            Timber.e(e);
        }
    }

    private void loginWithPhone() {
        // Phone login is handed entirely to PhoneLoginActivity; nothing here waits for its result.
        final Intent intent = new Intent(activity, PhoneLoginActivity.class);
        activity.startActivity(intent);
    }

    private void loginWithWechat() {
        // No WeChat callback is handled in this class, so the dialog closes only by user dismissal
        // or through onLoginFailedEvent.
        progressDialog.show();
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_meme";
        WXApiHolder.getApi().sendReq(req);
    }

    private void loginWithTwitter() {
        getTwitterAuthClient().authorize(activity, new Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> result) {
                Timber.e("onTwitterLogin success");
                // Reads the token from TwitterCore's active session rather than from result. It
                // sends both the token and the secret.
                TwitterAuthToken token = TwitterCore.getInstance().getSessionManager().getActiveSession().getAuthToken();
                AccountHandler.loginTwitter(token.token, token.secret);
            }

            @Override
            public void failure(final TwitterException e) {
                Timber.e("onTwitterLogin failure");
                // The toast is posted to the UI thread only when an activity reference exists.
                if (activity!=null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String localizedMessage = e.getMessage();
                            String message = "Twitter " + activity.getString(R.string.facebook_login_tip) + localizedMessage;
                            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    private void loginWithQq() {
        progressDialog.show();
        QqShareManager qqShareManager = QqShareManager.getInstance();
        qqShareManager.login(activity, new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // A null response or a failed saveLoginInfo ends the flow without a login call.
                if (o == null) {
                    return;
                }
                JSONObject jsonResponse = (JSONObject) o;
                if (qqShareManager.saveLoginInfo(jsonResponse)) {
                    AccountHandler.loginQq(qqShareManager.getAccessToken(), qqShareManager.getOpenId(), "YOUR_QQ_APP_ID");
                }
            }

            @Override
            public void onCancel() {
                // The dialog is left alone when the activity is gone or finishing.
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onError(UiError uiError) {
                progressDialog.dismiss();
            }
        });
    }

    private void loginWithWeibo() {
        progressDialog.show();
        WeiboShareManager.getInstance().login(activity, new WbAuthListener() {
            @Override
            public void onSuccess(Oauth2AccessToken token) {
                // Sends the Weibo token together with its uid.
                AccountHandler.loginWeibo(token.getToken(), token.getUid());
            }

            @Override
            public void cancel() {
                if (activity == null || activity.isFinishing()) {
                    return;
                }
                progressDialog.dismiss();
            }

            @Override
            public void onFailure(final WbConnectErrorMessage error) {
                Timber.e("onWeiboLogin failure");
                // Dismissal and toast happen only while the activity is still alive.
                if (activity!=null &&!activity.isFinishing()) {
                    progressDialog.dismiss();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            String localizedMessage = error.getErrorMessage();
                            Toast.makeText(activity, "WeiBo " + activity.getString(R.string.facebook_login_tip) + localizedMessage, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginFailedEvent(Events.LoginFailedEvent event) {
        // Cancels the dialog only if it is showing, so an unshown dialog is untouched. event.flag
        // decides whether the failure notice is shown.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.cancel();
        }
        if (event.flag) {
            new MemeToast(StreamingApplication.getInstance(),
                    activity.getString(R.string.login_failed_notify));
        }
    }

    private TwitterAuthClient getTwitterAuthClient() {
        // Double-checked creation: the volatile read skips the lock once the client exists, and
        // the class-wide lock makes concurrent first calls build a single client.
        if (twitterAuthClient == null) {
            synchronized (LoginView.class) {
                if (twitterAuthClient == null) {
                    twitterAuthClient = new TwitterAuthClient();
                }
            }
        }
        return twitterAuthClient;
    }
}

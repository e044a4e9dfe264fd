/*
 * Runs account work (config fetches, phone and social logins, push registration and logout) one
 * task at a time on a background worker that drains a shared queue, with the queue's own monitor
 * as the lock. Static entry points hand each request to the single instance as an ActionTask,
 * which pairs an AccountAction with a payload. enqueue merges repeated config fetches and replaces
 * a pending login of the same kind, then wakes the worker, which dispatches on the action. Login
 * handlers start asynchronous FpnnClient calls whose subscribers store the session and run the
 * shared post-login steps. A config fetch falls back to a direct HTTP request and then to the
 * saved config, sleeping with a doubling delay after each failure, and a repeating timer keeps
 * enqueuing fetches until stop clears the queue.
 */
package chat.meme.inke.handler;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.widget.Toast;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.LoginChooseActivity2;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.PhoneLoginActivity;
import chat.meme.inke.bean.LoginInfo;
import chat.meme.inke.bean.request.PhoneLoginRequest;
import chat.meme.inke.bean.request.PlatformInfo;
import chat.meme.inke.bean.request.SocialLoginRequest;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.ImSession;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.knight.GuardManager;
import chat.meme.inke.link.LinkManager;
import chat.meme.inke.live2.StreamService;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.OkHttp;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.pip.PipManager;
import chat.meme.inke.schema.LoginType;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LogPointUtil;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.PhoneUtil;
import chat.meme.inke.utils.TraceUtils;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.logagent.LogEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvonor.meme.common.service.PushService;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.log.Logger2;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

import rx.Subscription;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountHandler {
    /**
     * Used as the name of the worker thread.
     */
    public static final String MYTAG = "";
    /**
     * Upper bound, 30 * 1000 = 30000 ms, on one wait of the worker on an empty queue; after it the
     * worker rechecks the queue and the stopped flag and waits again, so this only limits how long
     * a missed wake-up can go unnoticed.
     */
    private static final int WAIT_TIMEOUT_MS = 30 * 1000;
    /**
     * Set by initialize; every static entry point does nothing while it is null, and only
     * loginPhone logs that case.
     */
    private static AccountHandler sInstance;
    /**
     * Held weakly so the handler does not keep the context alive; each handler reads it afresh and
     * skips work that needs a context once it is cleared.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Set by stop under the queue lock; afterwards enqueue discards new tasks and the worker loop
     * exits.
     */
    private boolean stopped;
    /**
     * Holds the subscriptions of login calls that are still running; enqueue clears it for every
     * new login, which unsubscribes all of them, whatever their kind.
     */
    private CompositeSubscription subscriptions;
    /**
     * FIFO queue shared by the callers of enqueue, removeActions, stop and the worker; every
     * access goes through its monitor, which also carries the wake-up signal.
     */
    private List<ActionTask> actionQueue = new LinkedList<>();

    /**
     * The worker and the config timer both start here, so an instance is live once it is built; no
     * fetch is queued here, the timer's first comes after ten minutes and earlier ones only
     * through fetchConfig.
     */
    private AccountHandler(Context contextReference) {
        contextRef = new WeakReference<>(contextReference);
        subscriptions = new CompositeSubscription();
        startWorker();
        scheduleConfigTimer();
    }

    /**
     * Each call builds a new instance, which starts its own worker thread and config timer. An
     * earlier instance (an earlier application in the same process) is stopped, so that its timer's
     * config fetches no longer run and report their failures.
     */
    public static void initialize(Context contextReference) {
        if (sInstance != null) {
            // stop clears the old queue, so tasks still pending there are dropped, not carried
            // over to the new instance.
            sInstance.stop();
        }
        sInstance = new AccountHandler(contextReference);
    }

    /**
     * Adds a config fetch unless one is already queued, in which case enqueue drops this one.
     */
    public static void fetchConfig() {
        if (sInstance != null) {
            sInstance.enqueue(new ActionTask(AccountAction.ACTION_FETCH_CONFIG));
        }
    }

    /**
     * Passes keepSession as true, the same default the two-argument LogOutOptions constructor
     * uses.
     */
    public static void logOut(boolean openLoginChooser, boolean clearPrefs) {
        logOutWith(openLoginChooser, clearPrefs, true);
    }

    /**
     * The three flags travel as the task payload; handleLogOut uses them only when the user is not
     * a guest and the context is still available.
     */
    public static void logOutWith(boolean openLoginChooser, boolean clearPrefs, boolean keepSession) {
        if (sInstance != null) {
            ActionTask nextTask = new ActionTask(AccountAction.ACTION_LOG_OUT, new LogOutOptions(openLoginChooser, clearPrefs, keepSession));
            sInstance.enqueue(nextTask);
        }
    }

    /**
     * Takes the action as an argument but accepts only ACTION_WECHAT_LOG_IN; any other value
     * throws before anything is queued, and an empty token or openId is dropped without notice.
     */
    public static void loginWeChat(AccountHandler.AccountAction action, String accessToken, String openId) {
        if (action != AccountAction.ACTION_WECHAT_LOG_IN) {
            throw new IllegalArgumentException();
        }

        if (sInstance != null && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(openId)) {
            sInstance.enqueue(new ActionTask(action, new WeChatLoginData(accessToken, openId)));
        }
    }

    /**
     * Both the token and the secret must be non-empty; otherwise nothing is queued and no error is
     * reported.
     */
    public static void loginTwitter(String accessToken, String secret) {
        if (sInstance != null && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(secret))   {
            sInstance.enqueue(new ActionTask(AccountAction.ACTION_TWITTER_LOG_IN, new TwitterLoginData(accessToken, secret)));
        }
    }

    /**
     * Both the token and the uid must be non-empty; otherwise the call is dropped without notice.
     */
    public static void loginWeibo(String accessToken, String uid) {
        if (sInstance != null && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid)) {
            sInstance.enqueue(new ActionTask(AccountAction.ACTION_WEIBO_LOG_IN, new WeiboLoginData(accessToken, uid)));
        }
    }

    /**
     * All three values must be non-empty; the uid is stored in the payload's openid field and the
     * client id in qqClientId.
     */
    public static void loginQq(String accessToken, String uid, String qqClientId)  {
        if (sInstance != null && !TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(uid) && !TextUtils.isEmpty(qqClientId)) {
            sInstance.enqueue(new ActionTask(AccountAction.ACTION_QQ_LOG_IN, new QqLoginData(accessToken, uid, qqClientId)));
        }
    }


    /**
     * Twitter, WeChat, Weibo and QQ are not accepted here because they need more than a token,
     * which loginTwitter, loginWeChat, loginWeibo and loginQq take. An empty token is dropped
     * without notice.
     */
    public static void loginSocial(AccountAction action, String accessToken) {
        if (action != AccountAction.ACTION_FACEBOOK_LOG_IN && action != AccountAction.ACTION_LINE_LOG_IN
                && action != AccountAction.ACTION_INST_LOG_IN) {
            throw new IllegalArgumentException();
        }

        if (sInstance != null && !TextUtils.isEmpty(accessToken)) {
            // The payload is the bare token String, which socialLogin recognises by its type.
            sInstance.enqueue(new ActionTask(action, accessToken));
        }
    }

    public static void loginPhone(String phone, long countryCode, String code, String openId) {
        if (sInstance != null) {
            // The values are not checked here; phoneLogin later reads the country code back from
            // the request and parses it as a long.
            PhoneLoginRequest request = new PhoneLoginRequest(phone, countryCode, code, openId);
            sInstance.enqueue(new ActionTask(AccountAction.ACTION_PHONE_LOG_IN, request));
        } else {
            Logger2.e("s_instance null");
        }
    }

    public void stop() {
        // Clearing and setting the flag under the lock, then waking the worker, makes it leave its
        // wait, see stopped and exit without running anything still queued; login calls already
        // started are not cancelled here.
        synchronized (actionQueue) {
            stopped = true;
            actionQueue.clear();
            actionQueue.notifyAll();
        }
    }

    private void enqueue(ActionTask actionObject) {
        // Once stopped, new tasks are discarded before the lock is taken.
        if (stopped) {
            return;
        }

        boolean found = false;
        synchronized (actionQueue) {
            switch (actionObject.action) {
                // A config fetch is added only if none is queued, so repeated timer ticks or
                // fetchConfig calls collapse into one request; for example, FETCH_CONFIG into
                // [FETCH_CONFIG, LOG_OUT] leaves the queue unchanged.
                case ACTION_FETCH_CONFIG:
                    for (ActionTask o : actionQueue) {
                        if (o.action == actionObject.action) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        actionQueue.add(actionObject);
                    }
                    break;
                case ACTION_FACEBOOK_LOG_IN:
                case ACTION_INST_LOG_IN:
                case ACTION_LINE_LOG_IN:
                case ACTION_WECHAT_LOG_IN:
                case ACTION_TWITTER_LOG_IN:
                case ACTION_WEIBO_LOG_IN:
                case ACTION_QQ_LOG_IN:
                case ACTION_PHONE_LOG_IN: {
                    // a new login replaces any pending login of the same kind
                    subscriptions.clear();
                    // Only queued tasks with the same action are removed, so a queued login of
                    // another kind stays ahead; for example, FACEBOOK into [FACEBOOK, PHONE] gives
                    // [PHONE, FACEBOOK].
                    Iterator<ActionTask> iterator = actionQueue.iterator();
                    while (iterator.hasNext()) {
                        ActionTask o = iterator.next();
                        if (o != null && o.action == actionObject.action) {
                            iterator.remove();
                        }
                    }
                    actionQueue.add(actionObject);
                    break;
                }
                // Logout and push registration are appended every time, with no merging.
                default:
                    actionQueue.add(actionObject);
                    break;
            }

            Logger2.d("post action %s", actionObject.action.name());
            // A single notify is enough because each instance has exactly one worker waiting on
            // this monitor; stop uses notifyAll.
            actionQueue.notify();
        }
    }

    private void startWorker() {

        // Tasks start in queue order, one at a time; the login handlers return once their request
        // is started, so their results arrive later through subscribers.
        new Thread(MYTAG) {
            @Override
            public void run() {
                Logger2.d("thread created tid = %d", Thread.currentThread().getId());
                // The loop ends when stopped is set and the queue is empty, which stop arranges by
                // clearing it, or earlier through the stopped check below.
                while (!(stopped && actionQueue.isEmpty())) {

                    ActionTask actionTask = null;

                    synchronized (actionQueue) {
                        // Waiting in a loop makes a timeout or an early wake-up with an empty
                        // queue simply wait again; an interruption is swallowed.
                        while (actionQueue.isEmpty() && !stopped) {
                            try {
                                actionQueue.wait(WAIT_TIMEOUT_MS);
                            } catch (Exception ignored) {
                            }
                        }
                        // The queue can still be empty here when stop woke the worker, and
                        // actionTask then stays null.
                        if (!actionQueue.isEmpty()) {
                            actionTask = actionQueue.remove(0);
                        }
                    }
                    // Checked after taking a task, so a task taken in the same pass as stop is
                    // dropped rather than run.
                    if (stopped) {
                        break;
                    }

                    if (actionTask == null || actionTask.action == null) {
                        continue;
                    }

                    Logger2.d("fetch action %s", actionTask.action.name());
                    switch (actionTask.action) {
                        case ACTION_FETCH_CONFIG:

                            fetchSystemConfig();

                            break;
                        case ACTION_WECHAT_LOG_IN:
                        case ACTION_INST_LOG_IN:
                        case ACTION_WEIBO_LOG_IN:
                        case ACTION_QQ_LOG_IN:
                        case ACTION_LINE_LOG_IN:
                        case ACTION_FACEBOOK_LOG_IN:
                        case ACTION_TWITTER_LOG_IN:
                            // All seven social kinds share one handler, which picks the token and
                            // the request factory from the payload type and the action.
                            socialLogin(actionTask);
                            break;
                        case ACTION_PHONE_LOG_IN:
                            phoneLogin(actionTask);
                            break;
                        case ACTION_REGISTER_PUSH:
                            registerPush();
                            break;
                        case ACTION_LOG_OUT:
                            handleLogOut(actionTask);
                            break;
                        default:
                            break;
                    }
                }
                Logger2.d("thread quit tid=%d", Thread.currentThread().getId());
            }
        }.start();
    }

    /**
     * Needs a live context and a PhoneLoginRequest payload; otherwise it logs and returns without
     * any event. The request runs asynchronously and its subscription is kept so that a later
     * login can clear it.
     */
    private void phoneLogin(ActionTask actionTask) {
        Context context = contextRef.get();
        if (context == null || actionTask == null) {
            Logger2.d("context = %s, actionObject = %s", Boolean.toString(context == null), (actionTask == null ? "null" : actionTask.toString()));
            return;
        }
        PhoneLoginRequest request = null;
        if (actionTask.payload != null && actionTask.payload instanceof PhoneLoginRequest) {
            request = (PhoneLoginRequest) actionTask.payload;
        }
        if (null == request) {
            Logger2.d("no phone login request");
            return;
        }

        Logger2.d("phone login request = %s", request.toString());
        String number = request.getNumber();
        // Number and country code are read now so the success callback can save them; parseLong
        // throws NumberFormatException for a code that is not numeric.
        long phoneCC = Long.parseLong(request.getPhoneCountryCode());
        Logger2.e("phoneLogin in ");
        Subscription subscription = FpnnClient.phoneLogin(null, null, null, null, request, new SimpleSubscriber<LoginResponse>(context) {
            @Override
            public void onNext(LoginResponse loginResponse) {
                super.onNext(loginResponse);
                Logger2.e("phoneLogin onNext");
                // The session data and the saved phone are stored before the LoginEvent (posted by
                // setLoginData) and the broadcast go out, so their receivers run with the session
                // already set.
                LoginSession.setNewUser(loginResponse.isNewUser());
                SettingsHandler.savePhoneLogin(phoneCC, number);
                LoginSession.setLoginData(context, loginResponse, false);

                // A local broadcast whose action is the PhoneLoginActivity class name, letting
                // receivers registered for that action learn that the phone login finished.
                Intent intent = new Intent(PhoneLoginActivity.class.getName());
                LocalBroadcastManager.getInstance(StreamingApplication.getInstance()).sendBroadcast(intent);

                // Registers push for non-guests, starts the stream service and schedules the guard
                // update; see onLoginSuccess.
                onLoginSuccess(loginResponse);
                // Only a new user gets the registration analytics and has pending link info
                // cleared.
                if (loginResponse != null && loginResponse.isNewUser()) {
                    LinkManager.clearPendingInfo();
                    Map<String, String> map = new HashMap<>();
                    map.put("userid", String.valueOf(loginResponse.getUid()));
                    MobclickAgent.onEvent(context, "__register", map);
                    TraceUtils.traceCustomEvent("user_new_login", 0L, 0L, "phone", "", 0L, "");
                }
                // Traced for every successful phone login, new user or not, with "phone" as the
                // login kind.
                TraceUtils.traceCustomEvent("app_login_success", 0L, 0L, TraceUtils.pendingSource, "", 0L, "phone");
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A LoginEvent carrying null lets its listeners tell failure apart from the
                // success event that setLoginData posts.
                EventBus.getDefault().post(new Events.LoginEvent(null));
                TraceUtils.traceCustomEvent("app_login_fail", 0L, 0L, "", "", 0L, "phone");
            }
        });
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Reads the token from whichever payload the entry point stored: a bare String from
     * loginSocial, or the token field of a WeChat, Twitter, Weibo or QQ data object. Without a
     * token the task ends with only a log line.
     */
    private void socialLogin(ActionTask actionTask) {
        Context context = contextRef.get();
        if (context == null || actionTask == null) {
            Logger2.d("context = %s, actionObject = %s", Boolean.toString(context == null), Boolean.toString(actionTask == null));
            return;
        }

        String accessToken = null;
        if (actionTask.payload != null) {

            if (actionTask.payload instanceof String) {
                accessToken = (String) actionTask.payload;
            } else if (actionTask.payload instanceof WeChatLoginData){
                accessToken = ((WeChatLoginData) actionTask.payload).token;
            } else if (actionTask.payload instanceof TwitterLoginData) {
                accessToken = (((TwitterLoginData) actionTask.payload).token);
            } else if (actionTask.payload instanceof WeiboLoginData) {
                accessToken = ((WeiboLoginData) actionTask.payload).token;
            } else if (actionTask.payload instanceof QqLoginData) {
                accessToken = ((QqLoginData) actionTask.payload).token;
            }
        }

        if (accessToken == null) {
            Logger2.d("no access token");
            return;
        }

        Logger2.d("login " + actionTask.action.name());

        // The provider name sent in the request, for example "sina" for ACTION_WEIBO_LOG_IN.
        String name = actionTask.action.fpnnName;
        SocialLoginRequest request;
        // Providers with extra fields get their own factory, and each cast matches the payload
        // type that provider's entry point stores; Facebook, LINE and Instagram use the token-only
        // request.
        if (actionTask.action == AccountAction.ACTION_WECHAT_LOG_IN) {
            request = SocialLoginRequest.createWeChatRequest(name, accessToken, ((WeChatLoginData) actionTask.payload).openid);
        } else if (actionTask.action == AccountAction.ACTION_TWITTER_LOG_IN) {
            request = SocialLoginRequest.createTWitterRequest(name, accessToken, ((TwitterLoginData) actionTask.payload).secret);
        } else if (actionTask.action == AccountAction.ACTION_WEIBO_LOG_IN) {
            request = SocialLoginRequest.createWeiboRequest(name, accessToken, ((WeiboLoginData) actionTask.payload).uid);
        } else if (actionTask.action == AccountAction.ACTION_QQ_LOG_IN) {
            QqLoginData data = (QqLoginData) actionTask.payload;
            request = SocialLoginRequest.createQQRequest(name, accessToken, data.openid, data.qqClientId);
        } else {
            request = SocialLoginRequest.createNormalRequest(name, accessToken);
        }

        Subscription subscription = FpnnClient.socialLogin(null, null, null, null,
                request, new SimpleSubscriber<LoginResponse>(context) {
                    @Override
                    public void onNext(LoginResponse loginResponse) {
                        super.onNext(loginResponse);
                        // A missing response or a uid of 0 counts as failure: a toast and a log
                        // event, with no change to the session.
                        if (loginResponse == null || loginResponse.getUid() == 0) {

                            // Posted to the main handler because a Toast has to be created and
                            // shown on the main thread.
                            StreamingApplication.mainHandler.post(() -> {
                                Toast.makeText(context, context.getString(R.string.facebook_login_tip) + errorStatus.getErrorMessage(),
                                        Toast.LENGTH_LONG).show();
                            });
                            LogEvent.forTag("doSocialLogin").addTag("login_result", false).addDetail("action", actionTask.action
                                    .fpnnName).addDetail("device", PhoneUtil.getDeviceId()).addDetail("error", "loginResponse is null " +
                                    "or uid is 0").send();

                            return;
                        }

                        Logger2.d("successful login response = %s", loginResponse == null ? "" : loginResponse.toString());

                        LoginInfo loginAccount = new LoginInfo();
                        loginAccount.setSocialLogin(loginResponse);
                        // getLoginTypeFromAccount throws for non-social actions, but only the
                        // seven social actions reach this handler.
                        LoginType loginType = actionTask.action.getLoginTypeFromAccount();
                        loginAccount.setType(loginType);
                        SettingsHandler.setLoginType(loginType.toSettingLoginType());
                        LoginSession.setLoginData(context, loginResponse, false);
                        LoginSession.setNewUser(loginResponse.isNewUser());
                        // Only a new user gets the registration analytics, including the Umeng
                        // register event with the uid, and has pending link info cleared.
                        if (loginResponse.isNewUser()) {
                            LinkManager.clearPendingInfo();
                            LogPointUtil.trackEvent("jc9qly");
                            Map<String, String> map = new HashMap<>();
                            map.put("userid", String.valueOf(loginResponse.getUid()));
                            MobclickAgent.onEvent(context, "__register", map);
                            TraceUtils.traceCustomEvent("user_new_login", 0L, 0L, actionTask.action.getBIName(), "", 0L, "");
                        }
                        // The BI name is statName, except for Facebook, whose override reports
                        // "facebook".
                        TraceUtils.traceCustomEvent("app_login_success", 0L, 0L, TraceUtils.pendingSource, "", 0L, actionTask.action.getBIName());
                        onLoginSuccess(loginResponse);
                        // The IM token is requested for the uid that setLoginData has just stored.
                        IMRequest.fetchImToken(LoginSession.getUid());

                        // Records a share type per provider: 1 for Facebook, 2 for LINE, 3 for
                        // Twitter; 5, 6 and 7 for WeChat, Weibo and QQ are set only in the China
                        // flavor, and Instagram sets none.
                        if (actionTask.action == AccountAction.ACTION_FACEBOOK_LOG_IN) {
                            SettingsHandler.setCastShareType(1);
                        } else if (actionTask.action == AccountAction.ACTION_LINE_LOG_IN) {
                            SettingsHandler.setCastShareType(2);
                        } else if (actionTask.action == AccountAction.ACTION_TWITTER_LOG_IN) {
                            SettingsHandler.setCastShareType(3);
                        } else if (AppUtils.isChinaFlavor()) {
                            if (actionTask.action == AccountAction.ACTION_WECHAT_LOG_IN) {
                                SettingsHandler.setCastShareType(5);
                            } else if (actionTask.action == AccountAction.ACTION_WEIBO_LOG_IN) {
                                SettingsHandler.setCastShareType(6);
                            } else if (actionTask.action == AccountAction.ACTION_QQ_LOG_IN) {
                                SettingsHandler.setCastShareType(7);
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Failure shows the same toast as an empty response, then logs with
                        // statName and traces the BI name.
                        StreamingApplication.mainHandler.post(() -> {
                            Toast.makeText(context, context.getString(R.string.facebook_login_tip) + errorStatus.getErrorMessage(),
                                    Toast.LENGTH_LONG).show();
                        });
                        Logger2.e("log in failed with " + actionTask.action.statName + ": %s", errorStatus.toString());
                        TraceUtils.traceCustomEvent("app_login_fail", 0L, 0L, "", "", 0L, actionTask.action.getBIName());
                    }
                });
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }


    /**
     * Ignores a null response. Guests skip push registration and the newcomer flag, which only a
     * new non-guest user sets. Every non-null response starts the stream service and, one second
     * later on the main thread, asks GuardManager to schedule an update.
     */
    private void onLoginSuccess(LoginResponse response) {
        if (response == null) {
            return;
        }
        if (!response.isGuest()) {
            registerPush();
        }
        if (response.isNewUser() && !response.isGuest()) {
            SettingsHandler.setNewcomer300Shown(true);
        }

        startStreamService();
        StreamingApplication.mainHandler.postDelayed(() -> GuardManager.getInstance().scheduleUpdate(), 1000);
    }

    private void handleLogOut(ActionTask actionTask) {

        // The PiP panel is closed first, before settings are cleared and the task's activities are
        // replaced.
        if (PipManager.getInstance().isShown()) {
            PipManager.getInstance().destroyPanel();
        }

        boolean isGuest = LoginSession.isGuest();

        Logger2.d("loginOut");
        // Defaults used when the payload is not a LogOutOptions; a guest ignores the options
        // entirely.
        boolean openLoginChooser = true;
        boolean clearAll = true;
        boolean keepSession = true;
        if (!isGuest) {
            Context context = contextRef.get();
            if (context != null) {
                if (actionTask != null && actionTask.payload instanceof LogOutOptions) {
                    LogOutOptions options = (LogOutOptions) actionTask.payload;
                    openLoginChooser = options.openLoginChooser;
                    clearAll = options.clearPrefs;
                    keepSession = options.keepSession;
                }
                // Cleared before the next screen starts, so that screen reads the cleared
                // settings.
                SettingsHandler.clearSettings(clearAll, keepSession);
                try {
                    SettingsHandler.setShowChooseLogin(openLoginChooser);
                    Intent intent;
                    if (openLoginChooser) {
                        intent = new Intent(context, LoginChooseActivity2.class);
                    } else {
                        intent = new Intent(context, MainActivity.class);
                    }
                    // NEW_TASK is needed to start an activity from a context that is not an
                    // activity; with CLEAR_TASK the existing task is cleared, so the back button
                    // cannot return to the logged-in screens.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    context.startActivity(intent);
                } catch (Throwable e) {
                    Logger2.e(e);
                }
            }
        } else {
            // A guest always has settings fully cleared and the session kept, with no screen
            // change.
            SettingsHandler.clearSettings(true, true);
        }
        // Runs on both the guest and the non-guest path, after the settings are cleared.
        ImSession.logout();
    }

    private void registerPush() {
        // Looks up the push service through ARouter by its interface and asks it to register.
        ARouter.getInstance().navigation(PushService.class).registerPush();

    }

    /**
     * Blocking HTTP POST with PlatformInfo as the JSON body, parsed into SystemConfig; exceptions
     * from the request, the body or parsing reach the caller, and the response is closed in
     * finally either way.
     */
    private SystemConfig fetchConfigHttp() throws Exception {
        Response response = null;
        try {
            PlatformInfo platformInfo = new PlatformInfo();
            HashMap<String, String> headers = new HashMap<>();
            response = ConfigClient.postHttp("https://www.streaming.example/rest/system/config", JsonUtils.toJson(platformInfo), headers);
            String json = response.body().string();
            return JsonUtils.fromJson(json, SystemConfig.class);
        } finally {
            try {
                if (response != null) {
                    response.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Milliseconds onConfigFailed sleeps; it resets to 50 on a valid config and doubles after each
     * failure while below 5000, so it goes 50, 100, ... 3200, 6400 and then stays at 6400 because
     * 6400 is not below 5000.
     */
    private int retryDelay = 50;

    private void fetchSystemConfig() {
        SimpleSubscriber<SystemConfig> subscriber = new SimpleSubscriber<SystemConfig>(null) {
            @Override
            public void onNext(SystemConfig systemConfig) {
                handleSystemConfig(systemConfig);
            }

            // Shared by the normal path and the HTTP fallback. A valid config resets the delay and
            // is applied; an invalid one counts as failure; a null config does nothing, with no
            // failure handling and no sleep.
            void handleSystemConfig(SystemConfig systemConfig) {
                super.onNext(systemConfig);
                if (systemConfig != null) {
                    if (systemConfig.isValid()) {
                        retryDelay = 50;
                        applyConfig(systemConfig);
                    } else {
                        Logger2.d(Thread.currentThread().getId() + ", get system config error " + JsonUtils.toJson(systemConfig));
                        onConfigFailed();
                    }
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // on network errors fall back to a direct HTTP request
                if (e != null && e instanceof IOException) {
                    // The fallback request runs synchronously on whatever thread delivers onError;
                    // a null result or any throwable counts as failure.
                    try {
                        SystemConfig systemConfig = fetchConfigHttp();
                        if (systemConfig != null) {
                            handleSystemConfig(systemConfig);
                        } else {
                            onConfigFailed();
                        }
                    } catch (Throwable t) {
                        onConfigFailed();
                        Logger2.error(t, "get system config error ");
                    }
                } else {
                    // Errors other than IOException skip the fallback and go straight to failure
                    // handling.
                    Logger2.tag(" onConfigFetchFailed3").e(e);
                    onConfigFailed();
                }
            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java getSystemConfig rest/system/config", 8));

        // Exceptions thrown while subscribing are swallowed, so neither failure handling nor the
        // retry sleep runs for them.
        try {
            ConfigClient.getInstance().getSystemConfig(new PlatformInfo())
                .subscribe(subscriber);
        } catch (Exception ignored) {
        }
    }

    private void applyConfig(SystemConfig systemConfig) {
        // A config has just arrived, so any fetch still queued would only repeat it.
        removeActions(AccountAction.ACTION_FETCH_CONFIG);
        SettingsHandler.saveSystemConfig(systemConfig);
        // FPNN calls go to the user gate of this config from now on.
        FpnnClient.reset();
        SettingsHandler.getLoginInfo();
        if (systemConfig != null) {
            if (systemConfig.getUtcTime() > 0) {
                // The server time is scaled by 1000 before syncing; for example, 12 becomes 12000.
                RumMonitor.syncServerTime(systemConfig.getUtcTime() * 1000);
            }
            if (!TextUtils.isEmpty(systemConfig.configData.checkip)) {
                // Fetches the client IP asynchronously from the configured URL; an empty checkip
                // skips it.
                checkIp(systemConfig.configData.checkip);
            }
        }
    }

    /**
     * Asynchronous GET on the OkHttp dispatcher; a successful, non-empty body, trimmed, becomes
     * the client IP, while a failure or empty body leaves the stored IP unchanged. The response is
     * closed in finally.
     */
    private void checkIp(String url) {
        OkHttp.getDefaultClient().newCall(new Request.Builder().url(url).get().build())
            .enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {

                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        if (response.isSuccessful() && response.body() != null) {
                            String result = response.body().string();
                            if (!TextUtils.isEmpty(result)) {
                                NetworkUtils.setClientIp(result.trim());
                            }
                        }
                    } finally {
                        response.close();
                    }

                }
            });
    }

    /**
     * Sends an intent with the service_type extra to StreamService; without a live context nothing
     * is sent, and any throwable is logged so that login handling goes on.
     */
    private void startStreamService() {
        Context context = contextRef.get();
        if (context != null) {
            try {
                Intent intent = new Intent();
                intent.putExtra("StreamService.service_type", 100013);
                StreamService.sendIntent(context, intent);
            } catch (Throwable t) {
                Logger2.error(t, "");
            }
        }
    }

    /**
     * Falls back to the saved config when it is valid, which also drops queued fetches, shows a
     * toast on the main thread, then sleeps for retryDelay on the calling thread and doubles it.
     * Nothing is queued here; the next attempt comes from the timer or fetchConfig.
     */
    private void onConfigFailed() {
        SystemConfig savedSystemConfig = SettingsHandler.getSystemConfig();
        if (savedSystemConfig != null && savedSystemConfig.isValid()) {
            applyConfig(savedSystemConfig);
        }
        Context contextLocal = contextRef.get();
        if (contextLocal != null) {
            Logger2.e("load_config_failed");
            StreamingApplication.mainHandler.post(() -> {
                Logger2.e("无法连接服务器13");
                Toast.makeText(contextLocal, contextLocal.getString(R.string.load_config_failed), Toast.LENGTH_LONG).show();
            });
        }
        try {
            // This sleep blocks the calling thread, so failures that follow each other are spaced
            // by a growing delay.
            TimeUnit.MILLISECONDS.sleep(retryDelay);
        } catch (Exception ignored) {

        }
        // double the wait before the next retry until it passes 5 seconds
        if (retryDelay < 5000) {
            retryDelay <<= 1;
        }
    }

    /**
     * Takes the lock because enqueue and the worker change the queue from other threads.
     */
    private void removeActions(AccountAction action) {
        synchronized (actionQueue) {
            Iterator<ActionTask> iterator = actionQueue.iterator();
            while (iterator.hasNext()) {
                ActionTask task = iterator.next();
                // Every matching task is removed, not only the first.
                if (task.action == action) {
                    iterator.remove();
                }
            }
        }
    }

    /**
     * The timer only enqueues FETCH_CONFIG, first after 10 minutes, then every 10 minutes. A
     * repeat while one is pending is merged by enqueue. Pausing and finishing follow the app
     * lifecycle through TimerManager.
     */
    private void scheduleConfigTimer() {
        // The tick calls this instance's enqueue, so once the instance is stopped its ticks add
        // nothing.
        FlexibleTimer flexibleTimer = new FlexibleTimer(contextRef.get(), "fetch_system_config", () -> {
            enqueue(new ActionTask(AccountAction.ACTION_FETCH_CONFIG));
        }).setRecursive(true)
                .setDelay(10, TimeUnit.MINUTES)
                .setInterval(10, TimeUnit.MINUTES)
                .setPausable(true)
                .setResetDelayOnResume(true)
                .setFinishListener(TimerManager.TimerLifeCycle.APP_BACKGROUND)
                .setPauseListener(TimerManager.TimerLifeCycle.APP_FOREGROUND)
                .setScheduler(Schedulers.computation());

        TimerManager.getInstance().addTimer(flexibleTimer);
    }

    /**
     * Each constant carries fpnnName, the provider name sent in social login requests, and
     * statName, used in failure logs and as the default BI name.
     */
    public enum AccountAction {
        ACTION_FETCH_CONFIG("", ""),
        ACTION_REGISTER_PUSH("", ""),
        /**
         * Overrides getBIName to report the lowercase "facebook" instead of statName.
         */
        ACTION_FACEBOOK_LOG_IN("facebook", "Facebook") {
            @Override
            String getBIName() {
                return "facebook";
            }
        },
        ACTION_PHONE_LOG_IN("", ""),
        ACTION_LOG_OUT("", ""),
        ACTION_LINE_LOG_IN("line", "LINE"),
        ACTION_INST_LOG_IN("instagram", "Instagram"),
        ACTION_TWITTER_LOG_IN("twitter", "Twitter"),
        ACTION_WECHAT_LOG_IN("wechat", "Wechat"),
        ACTION_WEIBO_LOG_IN("sina", "WeiBo"),
        ACTION_QQ_LOG_IN("QQ", "QQ");

        private final String fpnnName;
        private final String statName;

        AccountAction(String fpnnName, String statName) {
            this.fpnnName = fpnnName;
            this.statName = statName;
        }

        /**
         * Maps the seven social actions to their LoginType; config, push, phone and logout throw
         * IllegalArgumentException.
         */
        LoginType getLoginTypeFromAccount() {
            if (this == ACTION_FACEBOOK_LOG_IN) {
                return LoginType.TYPE_FACEBOOK;
            }
            if (this == ACTION_LINE_LOG_IN) {
                return LoginType.TYPE_LINE;
            }
            if (this == ACTION_INST_LOG_IN) {
                return LoginType.TYPE_INST;
            } else if (this == ACTION_WECHAT_LOG_IN) {
                return LoginType.TYPE_WECHAT;
            } else if (this == ACTION_TWITTER_LOG_IN) {
                return LoginType.TYPE_TWITTER;
            } else if (this == ACTION_WEIBO_LOG_IN) {
                return LoginType.TYPE_WEIBO;
            } else if (this == ACTION_QQ_LOG_IN) {
                return LoginType.TYPE_QQ;
            }
            throw new IllegalArgumentException();
        }

        String getBIName() {
            return statName;
        }
    }

    /**
     * Pairs an action with an untyped payload; phoneLogin and handleLogOut check the payload type
     * with instanceof, while socialLogin casts provider data according to the action.
     */
    private static class ActionTask {
        final AccountAction action;
        final Object payload;

        ActionTask(AccountAction action) {
            this.action = action;
            this.payload = null;
        }

        ActionTask(AccountAction action, Object payload) {
            this.action = action;
            this.payload = payload;
        }
    }

    /**
     * WeChat payload; loginWeChat only builds it when both the token and the openid are non-empty.
     */
    public static class WeChatLoginData {
        final String token;
        final String openid;

        WeChatLoginData(String token, String openid) {
            this.token = token;
            this.openid = openid;
        }
    }

    /**
     * Twitter payload; the secret goes into the request next to the token.
     */
    public static class TwitterLoginData {
        final String token;
        final String secret;
        TwitterLoginData(String token, String secret) {
            this.token = token;
            this.secret = secret;
        }
    }
    public static class WeiboLoginData {
        final String token;
        final String uid;
        public WeiboLoginData(String token, String uid) {
            this.token = token;
            this.uid = uid;
        }
    }
    public static class QqLoginData {
        final String token;
        final String openid;
        final String qqClientId;

        public QqLoginData(String token, String openid, String clientId) {
            this.token = token;
            this.openid = openid;
            qqClientId = clientId;
        }
    }

    /**
     * Options for handleLogOut; the two-argument constructor keeps the session, and logOutWith
     * uses the three-argument one to pass keepSession explicitly.
     */
    private static class LogOutOptions {
        final boolean openLoginChooser;
        final boolean clearPrefs;
        final boolean keepSession;

        LogOutOptions(boolean openLoginChooser, boolean clearPrefs) {
            this.clearPrefs = clearPrefs;
            this.openLoginChooser = openLoginChooser;
            this.keepSession = true;
        }

        public LogOutOptions(boolean openLoginChooser, boolean clearPrefs, boolean keepSession) {
            this.openLoginChooser = openLoginChooser;
            this.clearPrefs = clearPrefs;
            this.keepSession = keepSession;
        }
    }
}

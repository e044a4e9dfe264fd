package chat.meme.inke;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.facebook.FacebookSdk;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.fenvonor.meme.common.BaseApplication;
import com.github.sahasbhop.apngview.ApngImageLoader;
import com.helpshift.Core;
import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;
import com.fenvonor.meme.push.PushApplication;
import com.netease.nimlib.sdk.NIMClient;
import com.obterex.sdk.SDKEnvironment;
import com.obterex.sdk.SdkManager;
import com.raizlabs.android.dbflow.config.FlowManager;

import org.greenrobot.eventbus.EventBus;

import chat.meme.china.R;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.event.Events;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.pay.PayManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.im.ImSession;
import chat.meme.inke.language.LocaleDelegate;
import chat.meme.inke.timer.TimerManager;
import chat.meme.inke.utils.NetworkUtils;

/**
 * The application: the app-wide context, the main-thread handler and one background looper, and
 * the start of the analytics SDK, the settings, the account worker (with a first fetch of the
 * system config), the image pipelines (Fresco, and the APNG loader of gift animations), the Facebook SDK (its login and sharing), the database, the
 * timers' lifecycle, the network watch (Events.ConnectedEvent), the help desk (Helpshift, its keys
 * from res/values/sdk_settings.xml), the IM session and the push module.
 */
public class StreamingApplication extends BaseApplication {
    /** Posts to the main thread; set when the application is created. */
    public static Handler mainHandler;

    private static StreamingApplication sInstance;

    private final LocaleDelegate localeDelegate = new LocaleDelegate();
    private Context multiLangContext;
    private HandlerThread backThread;

    /**
     * Null until the application has been created.
     */
    public static StreamingApplication getInstance() {
        return sInstance;
    }

    public static Context getContext() {
        return sInstance;
    }

    /**
     * A context whose resources speak the language chosen in the app's language setting, for
     * texts shown outside an activity (toasts). It is made again once that choice changes.
     */
    public static Context getMultiLangContext() {
        return sInstance == null ? null : sInstance.multiLangContext();
    }

    private synchronized Context multiLangContext() {
        if (multiLangContext == null || localeDelegate.isLocaleChanged()) {
            multiLangContext = localeDelegate.wrapContext(this);
        }
        return multiLangContext;
    }

    /**
     * One shared background thread for handlers that must stay off the main thread.
     */
    public synchronized Looper getBackThreadLooper() {
        if (backThread == null) {
            backThread = new HandlerThread("meme-back");
            backThread.start();
        }
        return backThread.getLooper();
    }

    @Override
    public void onCreate() {
        sInstance = this;
        mainHandler = new Handler(Looper.getMainLooper());
        super.onCreate();
    }

    @Override
    protected void initCreate() {
        LocaleDelegate.reloadLocale();
        SdkManager.install(this, "OBTEREX_APP_ID_PLACEHOLDER", "OBTEREX_APP_KEY_PLACEHOLDER",
                "TD_APP_ID_PLACEHOLDER", "default", SDKEnvironment.PRODUCTION);
        SdkManager.registerLifecycleCallbacks(this);
        SettingsHandler.initialize(this);
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER).build(), null, false);
        ApngImageLoader.getInstance().init(this);
        FacebookSdk.setApplicationId("FACEBOOK_APP_ID_PLACEHOLDER");
        FacebookSdk.sdkInitialize(this);
        FlowManager.init(this);
        // The pay clients (Google Play billing first) are built on the context kept here.
        PayManager.init(this);
        Core.init(Support.getInstance());
        try {
            Core.install(this, getString(R.string.helpshift_api_key), getString(R.string.helpshift_domain),
                    getString(R.string.helpshift_app_id));
        } catch (InstallException e) {
            e.printStackTrace();
        }
        // Timers follow the app between foreground and background.
        registerActivityLifecycleCallbacks(TimerManager.getInstance());
        AccountHandler.initialize(this);
        // The server addresses come with the system config: fetched at once, not only on the timer.
        AccountHandler.fetchConfig();
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                EventBus.getDefault().post(new Events.ConnectedEvent(NetworkUtils.isNetworkConnected()));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        NIMClient.init(this, null, null);
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        ImSession.init(this, loginResponse == null ? null : loginResponse.getImToken());

        registerAppModule(PushApplication.class);
    }
}

package com.obterex.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.util.Log;

import org.json.JSONException;

/**
 * ObteRex SDK entry point:
 * 1. Installs the SDK and keeps the install time, first open time and server time offset.
 * 2. Hands out the SDK services.
 */
public class SdkManager {
    public static final String VERSION = "pblplus";
    private static final String LOG_TAG = "ObteRexSDK";
    private static final String INSTALL_TS_KEY = "com.obterex.sdk.InstallTs";
    public static final String APP_INSTALL_STATE_KEY = "check_app_install_time_state";
    public static final String TIME_DIFF_KEY = "check_time_diff";
    public static final String FIRST_OPEN_TIME_KEY = "first_open_time";
    private static SharedPreferences prefs;

    @NonNull
    private final SdkConfig config;
    private Context context;

    private static SdkManager instance;

    /**
     * Install ObteRex SDK core development kit with the following args:
     *
     * @param appContext  Application context
     * @param appId       ObteRex app ID.
     * @param appKey      ObteRex app key.
     * @param tdAppID     Talkingdata Analytics APP ID.
     * @param tdChannel   Talkingdata Analytics default channel tag.
     * @param environment SDK environment.
     */
    public static synchronized void install(@NonNull Context appContext, @NonNull String appId,
                                            @NonNull String appKey, @NonNull String tdAppID,
                                            @NonNull String tdChannel,
                                            @NonNull SDKEnvironment environment) {
        // A second install is ignored, so the first config stays in use.
        if (null == instance) {
            SdkConfig config = new SdkConfig(appContext, appId, appKey, tdAppID, tdChannel,
                    environment);
            instance = new SdkManager(appContext, config);
        } else {
            Log.w(LOG_TAG, "ObteRex SDK has been installed, there's no need to "
                    + "install it again");
        }
    }

    public static synchronized void installWithConfig(Context appContext,
                                                      @NonNull SdkConfig config) {
        if (null == instance) {
            Log.i(LOG_TAG, String.format("Installing ObteRex SDK: {sdkVersion=%s, "
                            + "appId=%s, env=%s}",
                    VERSION,
                    config.appId,
                    config.environment));

            // Create SDK manager.
            instance = new SdkManager(appContext, config);
        } else {
            Log.w(LOG_TAG, "ObteRex SDK has been installed, there's no need to install it again");
        }
    }

    /**
     * Install ObteRex SDK core development kit with the following args:
     *
     * @param appContext  Application context
     * @param appId       ObteRex app ID.
     * @param appKey      ObteRex app key.
     * @param environment SDK environment.
     */
    @Deprecated
    public static synchronized void installLegacy(@NonNull Context appContext, @NonNull String
            appId, @NonNull String appKey, @NonNull SDKEnvironment environment)
            throws JSONException {
        // Checking here skips building the legacy config, and any JSONException it could throw,
        // when the SDK is already installed.
        if (null == instance) {
            // Same class lock as this method, which the thread already holds, so the nested
            // synchronized call does not block.
            installWithConfig(appContext, new LegacyConfigBuilder(
                    appContext, appId, appKey, environment).getConfig());
        } else {
            Log.w(LOG_TAG, "ObteRex SDK has been installed, there's no need to install it again");
        }
    }

    /**
     * ObteRex SDK constructor.<p>
     * <b>Use {@link #install(Context, String, String, String, String, SDKEnvironment)}
     * instead.</b>
     */
    private SdkManager(Context context, @NonNull SdkConfig config) {
        this.config = config;
        this.context = context;

        // Every static prefs accessor reads this field. Until the first install, the getters
        // return their defaults (0, -1 or false) and the setters do nothing.
        prefs = PreferenceManager.getDefaultSharedPreferences(config.context);
        final long deviceInstallTime = DeviceTimeUtils.getFirstInstallTime(context);
        // Only a missing value (0) is filled in. An install time stored on an earlier launch,
        // possibly already shifted by the server offset, is never overwritten.
        if (getInstallTs() == 0 && deviceInstallTime != 0) {
            setInstallTs(deviceInstallTime);
        }

        // record the first open time of the game
        long sessionTime = System.currentTimeMillis();
        // Written only on the very first launch, so later installs of the SDK keep the original
        // first open time.
        setFirstOpenTimeIfAbsent(sessionTime);

        ServiceLocator.getEventTracker(config);
        ServiceLocator.getObteRexId(config);
        ServiceLocator.getObteRexRum(config);
        ServiceLocator.getObteRexData(config);
    }

    private static void setFirstOpenTimeIfAbsent(long activityResumeTime) {
        // -1 is the "not recorded" value, matching the default in getFirstOpenTime.
        if (prefs != null && getFirstOpenTime() == -1L) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(FIRST_OPEN_TIME_KEY, activityResumeTime);
            editor.apply();
        }
    }

    private static void setFirstOpenTime(long activityResumeTime) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(FIRST_OPEN_TIME_KEY, activityResumeTime);
            editor.apply();
        }
    }

    public static long getFirstOpenTime() {
        if (prefs != null) {
            long time = prefs.getLong(FIRST_OPEN_TIME_KEY, -1L);
            return time;
        }
        return -1;
    }

    public static void registerLifecycleCallbacks(@NonNull Application application) {
        // Goes through ServiceLocator directly, not through the SdkManager instance.
        for (Application.ActivityLifecycleCallbacks c: ServiceLocator.getInstance().getCallbacks()) {
            application.registerActivityLifecycleCallbacks(c);
        }
    }

    static long getInstallTs() {
        if (prefs != null) {
            long time = prefs.getLong(INSTALL_TS_KEY, 0);
            return time;
        }
        return 0;
    }

    static void setInstallTs(long ts) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(INSTALL_TS_KEY, ts);
            editor.apply();
        }
    }

    /**
     * @return true if the install and first open times have already been adjusted by the
     * server time offset.
     */
    static boolean isInstallTimeChecked() {
        return prefs != null && prefs.getBoolean(APP_INSTALL_STATE_KEY, false);
    }

    /**
     * @return Local time adjusted by the stored server time offset.
     */
    static long getCurrentTimeMillis() {
        // Example: a device clock of 1,000,000 with a stored offset of 5,000 gives 1,005,000.
        // Before install, prefs is null and the offset is 0.
        return System.currentTimeMillis() + SdkManager.getTimeDiff();
    }

    /**
     * Check the relationship between device time and server time, and update time accordingly.
     * @param timeDiff The time difference between the server time and the device time.
     */
    public static void applyTimeOffset(long timeDiff) {
        // Store the offset on every call, even after the one-time adjustment is done, so
        // getCurrentTimeMillis always uses the latest server offset.
        setTimeDiff(timeDiff);
        long installTime = getInstallTs();

        //check whether the installation time has been adjusted to ensure that the action is
        // executed only once.
        if (!isInstallTimeChecked()) {
            // 0 means no install time was recorded, so it is left as 0 rather than being turned
            // into a bare offset.
            if (installTime > 0) {
                setInstallTs(installTime + timeDiff);
            }

            long firstOpenTime = SdkManager.getFirstOpenTime();
            SdkManager.setFirstOpenTime(firstOpenTime + timeDiff);

            // Once this flag is set, later calls only update the offset. It is kept in prefs, so
            // the adjustment is not repeated after a restart.
            markInstallTimeChecked();
        }
    }

    /**
     * Set the time difference between the server and the device
     * @param timeDiff the difference of time
     */
    static void setTimeDiff(long timeDiff) {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong(TIME_DIFF_KEY, timeDiff);
            editor.apply();
        }
    }

    /**
     * @return The time difference between server and local device.
     */
    public static long getTimeDiff() {
        return prefs != null ? prefs.getLong(TIME_DIFF_KEY, 0) : 0;
    }

    /**
     * Mark the time has checked. no more checking action is needed in the future.
     */
    static void markInstallTimeChecked() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(APP_INSTALL_STATE_KEY, true);
            editor.apply();
        }
    }

    /**
     * Obtain ObteRex ID provider.
     * @return Callable obteRexID.
     */
    @NonNull
    public static IObteRexID getObteRexID() {
        // Requires a prior install. The log line does not return early, and instance is
        // dereferenced below.
        if (null == instance) {
            Log.e(LOG_TAG, "ObteRex SDK has not been installed yet.");
        }
        return ServiceLocator.getObteRexId(instance.config);
    }

    /**
     * Obtain the ObteRex RUM SDK.
     * @return Callable IObteRexRUM.
     */
    @NonNull
    public static IObteRexRUM getObteRexRUM() {
        if (null == instance) {
            Log.e(LOG_TAG, "ObteRex SDK has not been installed yet.");
        }
        return ServiceLocator.getObteRexRum(instance.config);
    }

    /**
     * Obtain the ObteRex Data SDK.
     * @return Callable IObteRexData.
     */
    @NonNull
    public static IObteRexData getObteRexData() {
        if (null == instance) {
            Log.e(LOG_TAG, "ObteRex SDK has not been installed yet.");
        }
        return ServiceLocator.getObteRexData(instance.config);
    }

    /**
     * @return The configuration the SDK was installed with.
     */
    @NonNull
    protected static SdkConfig getConfig() {
        if (null == instance) {
            Log.e(LOG_TAG, "ObteRex SDK has not been installed yet.");
        }
        return instance.config;
    }

    @NonNull
    public static SdkUtils getSdkUtils() {
        if (null == instance) {
            Log.e(LOG_TAG, "ObteRex SDK has not been installed yet.");
        }
        // Passes the stored context, not the config, unlike the other getters.
        return ServiceLocator.getStorage(instance.context);
    }

    @NonNull
    public static ISessionManager getSessionManager() {
        if (null == instance) {
            Log.e(LOG_TAG, "ObteRex SDK has not been installed yet.");
        }
        return ServiceLocator.getSessionManager(instance.config);
    }
}

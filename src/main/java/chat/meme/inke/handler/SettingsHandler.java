/*
 * Keeps the app's settings and cached session data in a process-wide singleton backed by the
 * "streaming_profile" SharedPreferences file, plus two other preference files opened on demand and
 * a serialized LoginInfo object stored through FileUtils. initialize, or the first static call
 * through getInstance, creates the singleton, and most accessors then read or write one key in the
 * profile file. The login response, system config and gift charts are stored as JSON and also
 * cached in instance fields, so a stored value and its cached object must be changed together.
 * clearSettings is the logout path: it captures the values that must outlive logout, wipes the
 * profile file and the caches, writes those values back and then posts a LogoutEvent. Per-user
 * flags and counts put the uid into the key, so one file holds entries for several accounts.
 */
package chat.meme.inke.handler;

import app.log.Logger2;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Pair;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.GiftCharts;
import chat.meme.inke.bean.response.LoginResponse;
import chat.meme.inke.bean.response.SystemConfig;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.operate_activity.cast_preview.LivePreviewManager;
import chat.meme.inke.profile.ProfilePicManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.FileUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;
import chat.meme.inke.utils.ShareUtil;
import chat.meme.inke.utils.logagent.LogAgent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.fenvonor.meme.common.service.PushService;

import java.io.Serializable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

/**
 * A static facade over one lazily created instance; callers never construct it, and the private
 * instance fields are reached through the static "instance" after getInstance has run.
 */
public class SettingsHandler {

    private static final String DATE_FORMAT = "yyyy-MM-dd";

    /**
     * Login type stored in LoginInfo for a phone-number login; it equals the default loginType of
     * a new LoginInfo, so an object that never had its type set reads as a phone login.
     */
    public static final int LOGIN_TYPE_PHONE = 1;

    public static final int LOGIN_TYPE_GUEST = 2;
    public static final int LOGIN_TYPE_THIRD_PARTY = 3;
    public final static String MYTAG = "";
    /**
     * Name of a separate preference file that clearSettings does not wipe; the fans-count helpers
     * below keep their counter there.
     */
    public final static String SHARE_PREF_ALL_NAME = "share_pref_all";
    public final static String KEY_CUR_VERSION_PREFIX = "KEY_CUR_VERSION:";

    private final static String CAST_TIP_KEY = "KEY_CAST_TIP";
    private final static String NEWCOMER_GUIDE_KEY = "KEY_SHOW_NEWCOMER_GUIDE";
    private final static String NEWCOMER_300_KEY = "KEY_SHOW_NEWCOMER_300";
    private final static String CAST_SHARE_FE_KEY = "CAST_SHARE_FE";
    /**
     * 默认显示的分享方式
     */
    private final static String CAST_SHARE_TYPE_KEY = "CAST_SHARE_TYPE";
    private final static String LAST_SHOW_ACTIVITY_TIME_KEY = "LAST_SHOW_ACTIVITY_TIME";
    private final static String STREAMING_PROFILE_PREFS = "streaming_profile";
    private static final String PERSIST_PREFS_NAME = "PREF_PERSIST";

    private static final String LOGIN_INFO_KEY = "pref_login_info";

    private static final String USER_INFO_KEY = "pref_user_info";

    private static final String BANNER_TIMESTAMP_KEY = "pref_banner_timestamp";
    private static final String CAST_COUNT_KEY = "pref_cast_count";
    private static final String SYSTEM_CONFIG_KEY = "pref_system_config";
    private static final String NEW_USER_INSTALLED_KEY = "pref_new_user_installed";
    private final static String LOCATION_CONFIG_KEY = "pref_location_config";
    private static final String CAMERA_FACING_KEY = "pref_camera_facing";
    private static final String FIRST_CAMERA_INIT_KEY = "pref_first_camera_init";
    private static final String BEAUTY_POPUP_KEY = "PREF_BEAUTY_POPUP";
    private static final String ENVIRONMENT_KEY = "pref_environment";
    private static final String SHARE_BUBBLE_NUMBER_KEY = "pref_share_bubble_number";
    private static final String NOTIFICATION_MODE_KEY = "PREF_NOTIFICATION_MODE";
    /**
     * Cached handle for the PREF_PERSIST file, opened on first use by getPersistPreferences and
     * kept for the rest of the process.
     */
    private static SharedPreferences persistPreferences;
    private static final String LOGIN_INFO_OBJECT_KEY = "login_info";
    public static final int NOTIFICATION_MODE_1 = 1;
    public static final int NOTIFICATION_MODE_2 = 2;
    public static final int NOTIFICATION_MODE_3 = 3;
    public static final int NOTIFICATION_MODE_4 = 4;
    public static final int NOTIFICATION_MODE_5 = 5;
    public static final int NOTIFICATION_MODE_6 = 6;
    public static final int NOTIFICATION_MODE_7 = 7;
    public static final int NOTIFICATION_MODE_8 = 8;
    public static final int NOTIFICATION_MODE_9 = 9;
    /**
     * The singleton, created once under the class lock in initialize and never replaced
     * afterwards.
     */
    private static SettingsHandler instance;
    /**
     * In-memory copy of the GIFT_CHARTS_KEY JSON, filled lazily by getGiftCharts and set by
     * saveGiftCharts; clearSettings nulls it.
     */
    private GiftCharts giftCharts;
    /**
     * Backing store for nearly every key in this class; it opens the "streaming_profile" file with
     * the context given to initialize.
     */
    private SharedPreferences sharedPreferences = null;
    // time used key
    private static final String USED_TIME_KEY = "pref_used_time";
    private static final String GUEST_ID_KEY = "pref_guest_id";
    private static final String DAILY_ACTIVE_TIME_KEY = "pref_daily_active_time";
    // income states
    private static final String INCOME_STATES_KEY = "pref_income_states";
    private static final String USER_COUNTRY_KEY = "pref_user_country";
    private static final String ANDROID_FIRST_PAY_SKU_KEY = "pref_android_first_pay_sku";
    private static final String SHARE_BUTTON_ORDER_KEY = "pref_share_button_order";
    private static final String GIFT_CHARTS_KEY = "pref_gift_charts";
    private static final String APP_FIRST_OPEN_KEY = "pref_app_first_open";
    private static final String SHOW_FOLLOW_POPUP_KEY = "PREF_SHOW_FOLLOW_POPUP";
    private static final String LAST_UPDATE_POPUP_KEY = "PREF_LAST_UPDATE_POPUP";
    private static final String WISH_TASK_CONFIG_KEY = "pref_wish_task_config";
    private static final String OLD_USER_KEY = "pref_old_user";
    private static final String USER_FANS_COUNT_KEY = "user_fans_count";
    private static final String LIVE_MODE_KEY = "live_mode";
    private static final String GROUP_CHAT_TOPIC_ID_KEY = "group_chat_topic_id";
    private static final String SWITCH_SCREEN_FIRST_KEY = "switch_screen_first";
    private static final String FIRST_FOLLOW_IDS_KEY = "first_follow_ids";
    private static final String FIRST_GIFT_CLICK_KEY = "first_gift_click";
    private static final String LIVE_AUTO_SMALL_SHOW_KEY = "live_auto_small_show";
    private static final String BEAUTY_VALUE_KEY = "beauty_value";
    private static final String PUSH_POINT_KEY = "pref_push_point";

    /**
     * Same text as USER_FANS_COUNT_KEY, but this key lives in the share_pref_all file, while the
     * per-uid keys built from USER_FANS_COUNT_KEY live in the profile file, so the two never
     * collide.
     */
    public final static String PUBLIC_USER_FANS_COUNT_KEY = "user_fans_count";
    public static final int DEFAULT_CAST_LIMIT = 10;
    /**
     * 直播级别变更
     */
    private static final String KEY_BROADCAST_LEVEL_CHANGE_PREFIX = "KEY_BROADCAST_LEVEL_CHANGE:";
    /**
     * Marker stored in place of the fans count; while set, the count no longer increments.
     */
    public static final int FANS_COUNT_STOPPED = -100;
    /**
     * Cached login response; a guest response exists only here and is never written to
     * LOGIN_INFO_KEY.
     */
    private LoginResponse loginResponse;
    /**
     * Cached system config, lazily parsed from SYSTEM_CONFIG_KEY by getSystemConfig.
     */
    private SystemConfig systemConfig;

    private SettingsHandler(Context context) {
        sharedPreferences = context.getSharedPreferences(STREAMING_PROFILE_PREFS, Context.MODE_PRIVATE);
        loginResponse = null;
    }

    /**
     * Returns null when the application context is not yet available, so every caller below checks
     * for null before touching the file.
     */
    public static SharedPreferences getAllPreferences() {
        Context context = StreamingApplication.getContext();
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(SHARE_PREF_ALL_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Removing the key makes getFansCount report -1 and lets incrementFansCount count again from
     * zero; this differs from resetFansCount, which stops counting instead.
     */
    public static void clearFansCount() {
        final SharedPreferences all = getAllPreferences();
        if (all == null) {
            return;
        }
        all.edit().remove(PUBLIC_USER_FANS_COUNT_KEY).apply();
    }

    /**
     * Stores the FANS_COUNT_STOPPED marker rather than zero, so later incrementFansCount calls
     * return Integer.MAX_VALUE and write nothing.
     */
    public static void resetFansCount() {
        final SharedPreferences all = getAllPreferences();
        if (all == null) {
            return;
        }
        all.edit().putInt(PUBLIC_USER_FANS_COUNT_KEY, FANS_COUNT_STOPPED).apply();
    }

    public static int getFansCount() {
        final SharedPreferences all = getAllPreferences();
        if (all == null) {
            return -1;
        }
        return all.getInt(PUBLIC_USER_FANS_COUNT_KEY, -1);
    }

    /**
     * Returns the count before this increment and stores the count plus one. Traced: absent (-1)
     * stores 0 and returns -1; 5 stores 6 and returns 5; any other negative such as -7 is first
     * treated as -1, so it also stores 0 and returns -1; the stopped marker returns
     * Integer.MAX_VALUE without writing. Without preferences it returns 0 and stores nothing.
     */
    public static int incrementFansCount() {
        final SharedPreferences all = getAllPreferences();
        if (all == null) {
            return 0;
        }
        int fansCount = all.getInt(PUBLIC_USER_FANS_COUNT_KEY, -1);
        if (fansCount == SettingsHandler.FANS_COUNT_STOPPED) {
            return Integer.MAX_VALUE;
        }
        if (fansCount < 0) {
            fansCount = -1;
        }
        fansCount++;
        all.edit().putInt(PUBLIC_USER_FANS_COUNT_KEY, fansCount).apply();
        return fansCount - 1;
    }

    /**
     * Opens the settings with the application context, unless they are open already.
     */
    public static void loadSettings() {
        // With a null context, initialize falls back to StreamingApplication.getInstance().
        initialize(null);
    }

    /**
     * init handler
     */
    public static synchronized void initialize(Context context) {
        if (instance == null)
        {
            if (null == context) {
                context = StreamingApplication.getInstance();
            }

            instance = new SettingsHandler(context);
        }

    }

    /**
     * Goes through getInstance, so calling it can create the singleton. If the instance field is
     * unset it opens the same "streaming_profile" file from the application context, and any
     * exception, such as a missing context, yields null.
     */
    public static SharedPreferences getSharedPreferences() {
        try {
            SharedPreferences sharedPreferences = getInstance().sharedPreferences;
            return sharedPreferences == null ? StreamingApplication.getContext().getSharedPreferences(STREAMING_PROFILE_PREFS,
                    Context.MODE_PRIVATE) : sharedPreferences;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The argument is not used; the file is always opened from the application context. If opening
     * fails, for example because that context is null, it returns null and leaves the cache empty
     * so the next call tries again.
     */
    public static SharedPreferences getPersistPreferences(Context c) {
        try {
            if (persistPreferences == null) {
                persistPreferences = StreamingApplication.getContext().getSharedPreferences(PERSIST_PREFS_NAME,
                        Context.MODE_PRIVATE);
            }
            return persistPreferences;
        } catch (Exception e) {
            return null;
        }
    }

    // get instance
    private static synchronized SettingsHandler getInstance() {
        if (null == instance) {
            Logger2.logError(new Exception(), "Init SettingHandler");
            initialize(StreamingApplication.getInstance());
        }
        return instance;
    }

    /**
     * save login response. Synchronized on the class, which a caller that changes the saved
     * response holds around its read and save, so that it cannot save back an older login.
     */
    public static synchronized void saveLoginResponse(LoginResponse loginResponse) {
        // A null response is ignored, so it never clears a stored login; use clearSettings for
        // that.
        if (null == loginResponse || getInstance() == null) {
            return;
        }

        // Only non-guest responses are written to disk. A guest response replaces the cached
        // object alone, so after a restart getLoginResponse returns the last non-guest response
        // that was stored, or null if there is none.
        if (!loginResponse.isGuest()) {
            final String json = JsonUtils.toJson(loginResponse);
            instance.sharedPreferences.edit().putString(LOGIN_INFO_KEY, json).apply();
        }

        instance.loginResponse = loginResponse;
    }

    /**
     * get login response
     */
    @Nullable
    public static LoginResponse getLoginResponse() {
        if (getInstance() == null) {
            return null;
        }

        if (null != instance.loginResponse) {
            return instance.loginResponse;
        }

        final String json = instance.sharedPreferences.getString(LOGIN_INFO_KEY, null);
        if (null == json) {
            return null;
        }

        instance.loginResponse = JsonUtils.fromJson(json, LoginResponse.class);
        return instance.loginResponse;
    }

    /**
     * Unlike the login response, user info is not cached in memory; it is stored as JSON and
     * getUserInfo parses it afresh on every call.
     */
    public static void saveUserInfo(UserInfo userInfo) {
        if (null == userInfo || getInstance() == null) {
            return;
        }

        final String json = JsonUtils.toJson(userInfo);
        instance.sharedPreferences.edit().putString(USER_INFO_KEY, json).apply();
    }

    /**
     * get user info
     */
    @Nullable
    public static UserInfo getUserInfo() {
        if (getInstance() == null) {
            return null;
        }

        final String json = instance.sharedPreferences.getString(USER_INFO_KEY, null);
        if (null == json) {
            return null;
        }

        return JsonUtils.fromJson(json, UserInfo.class);
    }

    public static void saveUpdatePopupTime() {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putLong(LAST_UPDATE_POPUP_KEY, System.currentTimeMillis()).apply();
    }

    /**
     * 0 means the update popup has never been recorded.
     */
    public static long getUpdatePopupTime() {
        if (getInstance() == null) {
            return 0;
        }
        return instance.sharedPreferences.getLong(LAST_UPDATE_POPUP_KEY, 0);
    }

    /**
     * Passing false removes the key instead of storing false, and an absent key reads as false, so
     * the two give the same result. Exceptions are swallowed, so a failed write goes unreported.
     */
    public static void setNewcomer300Shown(boolean shown) {
        try {
            if (getInstance() == null) {
                return;
            }

            if (shown == false) {
                instance.sharedPreferences.edit().remove(NEWCOMER_300_KEY).apply();
            } else {
                instance.sharedPreferences.edit().putBoolean(NEWCOMER_300_KEY, true).apply();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isNewcomerGuideShown() {
        try {
            if (getInstance() == null) {
                return false;
            }
            return instance.sharedPreferences.getBoolean(NEWCOMER_GUIDE_KEY, false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setNewcomerGuideShown(boolean shown) {
        try {
            if (getInstance() == null) {
                return;
            }

            if (shown == false) {
                instance.sharedPreferences.edit().remove(NEWCOMER_GUIDE_KEY).apply();
            } else {
                instance.sharedPreferences.edit().putBoolean(NEWCOMER_GUIDE_KEY, true).apply();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isNewcomer300Shown() {
        try {
            if (getInstance() == null) {
                return false;
            }
            return instance.sharedPreferences.getBoolean(NEWCOMER_300_KEY, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Uses the uid of the current session, so the flag belongs to whoever is logged in at the time
     * of the call.
     */
    public static void setBroadcastLevelChange(boolean shown) {
        saveBroadcastLevelChange(LoginSession.getUid(), shown);
    }

    /**
     * The key is the prefix plus the uid; for uid 42 it is "KEY_BROADCAST_LEVEL_CHANGE:42". Taking
     * the uid as an argument lets clearSettings restore the flag for a uid it captured before the
     * session was cleared.
     */
    public static void saveBroadcastLevelChange(long userId, boolean changed) {
        try {
            if (getInstance() == null) {
                return;
            }

            if (!changed) {
                instance.sharedPreferences.edit().remove(KEY_BROADCAST_LEVEL_CHANGE_PREFIX + userId).apply();
            } else {
                instance.sharedPreferences.edit().putBoolean(KEY_BROADCAST_LEVEL_CHANGE_PREFIX + userId, true).apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Reads the flag for the uid of the current session; if that uid has no entry the result is
     * false.
     */
    public static boolean isBroadcastLevelChanged() {
        try {
            if (getInstance() == null) {
                return false;
            }
            return instance.sharedPreferences.getBoolean(KEY_BROADCAST_LEVEL_CHANGE_PREFIX + LoginSession.getUid(), false);
        } catch (Exception e) {
            return false;
        }
    }

    public static void setCastTip(boolean shown) {
        try {
            if (getInstance() == null) {
                return;
            }

            if (shown == false) {
                instance.sharedPreferences.edit().remove(CAST_TIP_KEY).apply();
            } else {
                instance.sharedPreferences.edit().putBoolean(CAST_TIP_KEY, true).apply();
            }
        } catch (Exception e) {
        }
    }

    public static boolean isCastTip() {
        try {
            if (getInstance() == null) {
                return false;
            }
            return instance.sharedPreferences.getBoolean(CAST_TIP_KEY, false);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Lets callers store any int; no range is enforced here.
     */
    public static void setBeautyValue(int beautyValue) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putInt(BEAUTY_VALUE_KEY, beautyValue).apply();
    }

    /**
     * Defaults to 50 when nothing is stored, but to 0 when no instance exists.
     */
    public static int getBeautyValue() {
        if (getInstance() == null) {
            return 0;
        }
        return instance.sharedPreferences.getInt(BEAUTY_VALUE_KEY, 50);
    }

    public static void setBeautyPopupShown() {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putBoolean(BEAUTY_POPUP_KEY, true).apply();
    }

    public static boolean isBeautyPopupShown() {
        if (getInstance() == null) {
            return false;
        }
        return instance.sharedPreferences.getBoolean(BEAUTY_POPUP_KEY, false);
    }

    public static void setBannerTimestamp(long timestamp) {
        if (getInstance() == null) {
            return;
        }

        instance.sharedPreferences.edit().putLong(BANNER_TIMESTAMP_KEY, timestamp).apply();
    }

    public static void setCastCount(int count) {
        if (null == getInstance()) {
            return;
        }

        instance.sharedPreferences.edit().putInt(CAST_COUNT_KEY, count).apply();
    }

    /**
     * -1 means no cast count has been stored.
     */
    public static int getCastCount() {
        if (getInstance() == null) {
            return -1;
        }

        return instance.sharedPreferences.getInt(CAST_COUNT_KEY, -1);
    }

    /**
     * clear settings
     */
    public static void clearSettings(boolean clearFollowers, boolean clearFans) {
        LogAgent.getInstance().logWithStack("setting.clear", "keepConfig: " + clearFollowers);
        Logger2.logError(new Exception(), "clear setting, keep config: " + clearFollowers);

        // Read before the wipe, because afterwards both the flag and the session uid it is keyed
        // by may be gone.
        final boolean levelChanged = isBroadcastLevelChanged();
        final long uid = LoginSession.getUid();

        RtmHandler.closeConnection();
        RtmHandler.clear();
        PersonalInfoHandler.cleanUp();

        // reserve system config
        SystemConfig systemConfig = getSystemConfig();
        // If no guest id exists yet, getGuestId creates and stores one here, so a guest id
        // survives every logout.
        final String guestId = getGuestId();
        final GiftCharts giftCharts = getGiftCharts();
        final String liveAutoSmallShow = getLiveAutoSmallShow();

        if (clearFans) {
            unregisterPush();
        }
        int env = getEnvironment();

        // clear data
        if (null != getInstance()) {
            // Read before the wipe because an absent key reads as true; only a false value needs
            // restoring.
            boolean switchScreenFirstFlag = SettingsHandler.isSwitchScreenFirst();
            // Held under the class lock, the same lock saveLoginResponse uses, so no login can be
            // saved between the wipe and the cache reset. commit writes synchronously, so the file
            // is empty before the restores below begin.
            synchronized (SettingsHandler.class) { // an IM token answer's read-and-save does not write the login back
                instance.sharedPreferences.edit().clear().commit();
                instance.loginResponse = null;
            }
            instance.giftCharts = null;
            instance.systemConfig = null;
            if (clearFollowers) {
                SettingsHandler.saveSystemConfig(systemConfig);
                // saveGiftCharts skips null or invalid charts, so in that case the charts stay
                // cleared even though clearFollowers is true.
                SettingsHandler.saveGiftCharts(giftCharts);
            }
            setGuestId(guestId);
            // Written so that isFirstInstall does not report true again after a logout.
            instance.sharedPreferences.edit().putBoolean("first_install", false).commit();
            if (!switchScreenFirstFlag) {
                // Restores a false switch-screen flag; a true flag needs nothing because the
                // absent key already reads as true.
                clearSwitchScreenFirst();
            }
            saveBroadcastLevelChange(uid, levelChanged);
            setLiveAutoSmallShow(liveAutoSmallShow);
        }
        // Outside the instance check so that the environment captured before the wipe is always
        // written back.
        setEnvironment(env);
        ProfilePicManager.getInstance().destroy();
        LivePreviewManager.getInstance().clear();
        // Posted last, so subscribers see settings that have already been cleared and restored.
        EventBus.getDefault().post(new Events.LogoutEvent());
    }

    private static void unregisterPush() {
        // Resolves the push service through ARouter's service lookup and unregisters this device.
        PushService pushService = ARouter.getInstance().navigation(PushService.class);
        pushService.unregisterPush();
    }

    public static boolean isLocationConfig() {
        if (getInstance() == null) {
            return false;
        }
        // Defaults to true when never set.
        return instance.sharedPreferences.getBoolean(LOCATION_CONFIG_KEY, true);
    }

    public static void setLocationConfig(boolean enable) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putBoolean(LOCATION_CONFIG_KEY, enable).apply();
    }

    /**
     * Parses the stored JSON only when the cache is empty. An absent or empty string leaves the
     * result null, and a null result means the JSON is read again on the next call.
     */
    public static SystemConfig getSystemConfig() {
        if (getInstance() == null) {
            return null;
        }
        if (instance.systemConfig == null) {
            final String json = instance.sharedPreferences.getString(SYSTEM_CONFIG_KEY, null);
            if (!TextUtils.isEmpty(json)) {
                instance.systemConfig = JsonUtils.fromJson(json, SystemConfig.class);
            }
        }
        return instance.systemConfig;
    }

    /**
     * save system config
     */
    public static void saveSystemConfig(SystemConfig systemConfig) {
        if (getInstance() == null) {
            return;
        }

        instance.systemConfig = systemConfig;
        final String json = JsonUtils.toJson(systemConfig);
        instance.sharedPreferences.edit().putString(SYSTEM_CONFIG_KEY, json).apply();
    }

    /**
     * set camera facing
     */
    public static void setCameraFacing(int cameraFacing) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putInt(CAMERA_FACING_KEY, cameraFacing).apply();
    }

    /**
     * get camera facing
     */
    public static int getCameraFacing() {
        // Integer.MIN_VALUE means no facing has been stored; callers must tell that apart from a
        // real camera id.
        if (getInstance() == null) {
            return Integer.MIN_VALUE;
        }
        return instance.sharedPreferences.getInt(CAMERA_FACING_KEY, Integer.MIN_VALUE);
    }

    /**
     * Logs a warning and returns 0 when no instance exists; 0 is also the default when nothing is
     * stored.
     */
    public static int getEnvironment() {
        if (getInstance() == null) {
            Logger2.logWarn("没有Instance");
            return 0;
        }
        return instance.sharedPreferences.getInt(ENVIRONMENT_KEY, 0);
    }

    public static void setEnvironment(int environment) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putInt(ENVIRONMENT_KEY, environment).apply();
    }

    public static long getLastShowActivityTime() {
        if (getInstance() == null) {
            return 0;
        }
        return instance.sharedPreferences.getLong(LAST_SHOW_ACTIVITY_TIME_KEY, 0);
    }

    public static void setLastShowActivityTime(long lastShowActivityTime) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putLong(LAST_SHOW_ACTIVITY_TIME_KEY, lastShowActivityTime).apply();
    }

    public static void setCastShareFe(boolean FE) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putBoolean(CAST_SHARE_FE_KEY, FE).apply();
    }

    /**
     * Defaults to true, both when no instance exists and when nothing is stored.
     */
    public static boolean isCastShareFe() {
        if (getInstance() == null) {
            return true;
        }
        return instance.sharedPreferences.getBoolean(CAST_SHARE_FE_KEY, true);
    }

    public static void setCastShareType(int shareTypeIndex) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putInt(CAST_SHARE_TYPE_KEY, shareTypeIndex)
                .apply();
    }

    /**
     * The default is 1, or 5 when AppUtils.isChinaFlavor() and ShareUtil.isWechatInstalled() both
     * hold. It is worked out before the instance check, so it also applies when no instance
     * exists.
     */
    public static int getCastShareType() {
        int defaultValue = 1;
        if (AppUtils.isChinaFlavor() && ShareUtil.isWechatInstalled()) {
            defaultValue = 5;
        }
        if (getInstance() == null) {
            return defaultValue;
        }
        return instance.sharedPreferences.getInt(CAST_SHARE_TYPE_KEY, defaultValue);
    }

    /**
     * Defaults to NOTIFICATION_MODE_1; any int passed to setNotificationMode is stored without
     * checking that it is one of the nine constants.
     */
    public static int getNotificationMode() {
        if (getInstance() == null) {
            return NOTIFICATION_MODE_1;
        }
        return instance.sharedPreferences.getInt(NOTIFICATION_MODE_KEY,
                NOTIFICATION_MODE_1);
    }

    public static void setNotificationMode(int mode) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putInt(NOTIFICATION_MODE_KEY, mode).apply();
    }

    /**
     * Creates a guest-typed LoginInfo when none is stored, then copies the nickname, the cover URL
     * (used as the portrait) and the level from the user info, leaving the phone fields and login
     * type as they are.
     */
    public static void syncLoginInfo(UserInfo userInfo) {
        LoginInfo loginInfo = (LoginInfo) FileUtils.getObject(LOGIN_INFO_OBJECT_KEY, LoginInfo.class);
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
            loginInfo.setLoginType(LOGIN_TYPE_GUEST);
        }
        loginInfo.setNickName(userInfo.getNickName());
        loginInfo.setPortraitURL(userInfo.getCoverUrl());
        loginInfo.setLevel(userInfo.getLevel());
        FileUtils.saveObject(LOGIN_INFO_OBJECT_KEY, loginInfo);
    }

    /**
     * Does nothing if no LoginInfo has been stored yet.
     */
    public static void setShowChooseLogin(boolean choose) {
        Logger2.logDebug(" chhoselogin " + choose);
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo == null)
            return;
        loginInfo.showChooseLogin = choose;
        FileUtils.saveObject(LOGIN_INFO_OBJECT_KEY, loginInfo);
    }

    /***
     * 用于更新登录方式
     *
     * @param type@SettingsHandler.LoginType
     */
    public static void setLoginType(int type) {
        Logger2.logDebug(" type: " + type);
        LoginInfo loginInfo = getLoginInfo();
        if (loginInfo != null && type == LOGIN_TYPE_THIRD_PARTY) {
            return;
        }
        if (loginInfo == null) {
            loginInfo = new LoginInfo();
        }
        loginInfo.showChooseLogin = false;
        loginInfo.setLoginType(type);
        FileUtils.saveObject(LOGIN_INFO_OBJECT_KEY, loginInfo);
    }

    /**
     * 保存手机登录信息
     */
    public static void savePhoneLogin(long countryCode, String phoneNumber) {
        // A country code of 0 or less, or an empty number, deletes the stored LoginInfo instead of
        // saving it. A valid pair replaces the whole object, so a nickname, portrait and level
        // copied by syncLoginInfo are dropped.
        Logger2.logDebug("手机登录: " + countryCode + " -> " + phoneNumber);
        if (countryCode <= 0 || TextUtils.isEmpty(phoneNumber)) {
            FileUtils.deleteCachedObject(LOGIN_INFO_OBJECT_KEY);
        } else {
            LoginInfo loginInfo = new LoginInfo();
            loginInfo.showChooseLogin = false;
            loginInfo.setLoginType(SettingsHandler.LOGIN_TYPE_PHONE);
            loginInfo.setCountryCode(countryCode);
            loginInfo.setPhoneNumber(phoneNumber);
            FileUtils.saveObject(LOGIN_INFO_OBJECT_KEY, loginInfo);
        }
    }

    public static void clearLoginInfo() {
        FileUtils.deleteCachedObject(LOGIN_INFO_OBJECT_KEY);
    }

    /**
     * Read through FileUtils rather than the profile file, and clearSettings does not call
     * clearLoginInfo.
     */
    public static LoginInfo getLoginInfo() {
        return (LoginInfo) FileUtils.getObject(LOGIN_INFO_OBJECT_KEY, LoginInfo.class);
    }

    public static void setShareBubbleNumber(long number) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putLong(SHARE_BUBBLE_NUMBER_KEY, number).apply();
    }

    /**
     * Boxed return type; it yields 0 both when no instance exists and when nothing is stored.
     */
    public static Long getShareBubbleNumber() {
        if (getInstance() == null) {
            return 0L;
        }
        return instance.sharedPreferences.getLong(SHARE_BUBBLE_NUMBER_KEY, 0L);
    }

    /**
     * Creates a random UUID on first use and stores it, so repeated calls return the same id until
     * the profile file is wiped without it being restored.
     */
    public static String getGuestId() {
        if (getInstance() == null) {
            return null;
        }

        String guestId = instance.sharedPreferences.getString(GUEST_ID_KEY, null);
        if (TextUtils.isEmpty(guestId)) {
            guestId = UUID.randomUUID().toString();
            setGuestId(guestId);
        }
        return guestId;
    }

    /**
     * An empty or null key returns the default 0 instead of reading from the file.
     */
    public static long getLongValue(String key) {
        if (getInstance() == null || TextUtils.isEmpty(key)) {
            return 0;
        }

        return instance.sharedPreferences.getLong(key, 0);
    }

    public static void putLongValue(String key, long value) {
        if (getInstance() == null || TextUtils.isEmpty(key)) {
            return;
        }

        instance.sharedPreferences.edit().putLong(key, value).apply();
    }

    public static boolean getBooleanValue(String key) {
        if (getInstance() == null || TextUtils.isEmpty(key)) {
            return false;
        }

        return instance.sharedPreferences.getBoolean(key, false);
    }

    /**
     * An empty or null key is ignored, so nothing is written.
     */
    public static void putBooleanValue(String key, boolean value) {
        if (getInstance() == null || TextUtils.isEmpty(key)) {
            return;
        }
        instance.sharedPreferences.edit().putBoolean(key, value).apply();
    }

    /**
     * Package-private; empty ids are ignored, so a blank value can never replace a stored guest
     * id.
     */
    static void setGuestId(String guestId) {
        if (getInstance() == null || TextUtils.isEmpty(guestId)) {
            return;
        }

        instance.sharedPreferences.edit().putString(GUEST_ID_KEY, guestId).apply();
    }

    // 判断是否当天第一次启动
    public static boolean isActivatedToday() {
        if (getInstance() == null) {
            return true;
        }

        String todayDateStr;
        String lastDateStr = instance.sharedPreferences.getString(DAILY_ACTIVE_TIME_KEY, null);

        // 跟与上一次激活日期做比较
        todayDateStr = getTodayDate();
        Logger2.logDebug("last activation date = %s, today = %s", lastDateStr == null ? "null" : lastDateStr,
                todayDateStr);
        return todayDateStr.equals(lastDateStr);
    }

    // 保存每日激活时间
    public static void saveDailyActiveTime() {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putString(DAILY_ACTIVE_TIME_KEY, getTodayDate()).apply();
    }

    /**
     * Formats the current local time as year-month-day with zero padding, so two strings compare
     * equal only when they fall on the same calendar day.
     */
    private static String getTodayDate() {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(System.currentTimeMillis());
        return DateFormat.format(DATE_FORMAT, calendar).toString();
    }

    /**
     * Returns true once: the first call on a fresh profile file returns true and writes false, and
     * every later call returns false. clearSettings writes false too, so a logout does not bring
     * the true value back.
     */
    public static boolean isFirstInstall() {
        if (null == getInstance()) {
            return false;
        }
        final boolean firstInstall = instance.sharedPreferences.getBoolean("first_install", true);
        if (firstInstall) {
            instance.sharedPreferences.edit().putBoolean("first_install", false).apply();
        }
        return firstInstall;
    }

    public static void setShareButtonOrder(String shareList) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putString(SHARE_BUTTON_ORDER_KEY, shareList).apply();
    }

    /**
     * Returns "" when nothing is stored, but null when no instance exists.
     */
    public static String getShareButtonOrder() {
        if (getInstance() == null) {
            return null;
        }
        return instance.sharedPreferences.getString(SHARE_BUTTON_ORDER_KEY, "");
    }

    /**
     * Cached like getSystemConfig; an absent or empty JSON string leaves the cache null, so the
     * next call reads the file again.
     */
    public static GiftCharts getGiftCharts() {
        if (getInstance() == null) {
            return null;
        }
        if (instance.giftCharts == null) {
            final String json = instance.sharedPreferences.getString(GIFT_CHARTS_KEY, "");
            if (!TextUtils.isEmpty(json)) {
                instance.giftCharts = JsonUtils.fromJson(json, GiftCharts.class);
            }
        }
        return instance.giftCharts;
    }

    /**
     * Null or invalid charts are ignored and keep the previous value. A save also stamps
     * MainActivity.lastHeartbeatTime with the current time before updating the cache and the file.
     */
    public static void saveGiftCharts(GiftCharts giftCharts) {
        if (getInstance() == null) {
            return;
        }

        if (giftCharts == null || !giftCharts.isValid()) {
            return;
        }

        final String json = JsonUtils.toJson(giftCharts);
        if (!TextUtils.isEmpty(json)) {
            MainActivity.lastHeartbeatTime = System.currentTimeMillis();
            instance.giftCharts = giftCharts;
            instance.sharedPreferences.edit().putString(GIFT_CHARTS_KEY, json).apply();
        }
    }

    public static void setAppFirstOpen(boolean firstOpen) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putBoolean(APP_FIRST_OPEN_KEY, firstOpen).apply();
    }

    public static boolean isAppFirstOpen() {
        if (getInstance() == null) {
            return false;
        }
        // Defaults to true until setAppFirstOpen stores a value.
        return instance.sharedPreferences.getBoolean(APP_FIRST_OPEN_KEY, true);
    }

    /**
     * The stored value is "<millis>\n<count>"; for "123\n2" it returns (123, 2). A value with no
     * newline, or with a part that is not a number, throws inside the try; the entry is then
     * removed synchronously and (0, 0) is returned, the same as when nothing is stored.
     */
    public static Pair<Long, Integer> getFollowPopupInfo() {
        if (getInstance() == null) {
            return new Pair<>(0L, 0);
        }
        String info = instance.sharedPreferences.getString(SHOW_FOLLOW_POPUP_KEY, null);
        if (!TextUtils.isEmpty(info)) {
            try {
                int index = info.indexOf('\n');
                String timeString = info.substring(0, index);
                String popupString = info.substring(index + 1);
                long time = Long.valueOf(timeString);
                int popupCount = Integer.valueOf(popupString);
                return new Pair<>(time, popupCount);
            } catch (Throwable e) {
                instance.sharedPreferences.edit().remove(SHOW_FOLLOW_POPUP_KEY).commit();
            }
        }
        return new Pair<>(0L, 0);
    }

    /**
     * Records the current time and the previous count plus one; starting from nothing stored, the
     * first call stores count 1, the next count 2. commit makes the write synchronous.
     */
    public static void saveFollowPopupInfo() {
        if (getInstance() == null) {
            return;
        }
        long currentTime = System.currentTimeMillis();
        Pair<Long, Integer> followPopupInfo = getFollowPopupInfo();
        String info = String.format("%d\n%d", currentTime, followPopupInfo.second + 1);
        instance.sharedPreferences.edit().putString(SHOW_FOLLOW_POPUP_KEY, info).commit();
    }

    public static void setWishTaskConfig(String configJson) {
        if (getInstance() == null) {
            return;
        }
        instance.sharedPreferences.edit().putString(WISH_TASK_CONFIG_KEY, configJson).apply();
    }

    public static String getWishTaskConfig() {
        if (getInstance() == null) {
            return null;
        }
        // Returns "" when nothing is stored, but null when no instance exists.
        return instance.sharedPreferences.getString(WISH_TASK_CONFIG_KEY, "");
    }

    public static void markOldUser(UserInfo userInfo, UserInfo.NewComerType type) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }
        // The key joins the prefix, the type name and the uid, giving
        // "pref_old_user_<type>_<uid>", so each uid and type pair has its own flag.
        String key = String.format("%s_%s_%d", OLD_USER_KEY, type.toString(), userInfo.getUid());
        settingHandler.sharedPreferences.edit().putBoolean(key, true).apply();
    }

    public static boolean isOldUser(UserInfo userInfo, UserInfo.NewComerType type) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return false;
        }
        String key = String.format("%s_%s_%d", OLD_USER_KEY, type.toString(), userInfo.getUid());
        return settingHandler.sharedPreferences.getBoolean(key, false);
    }

    public static void saveUserFansCount(UserInfo userInfo) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }
        // The key is "user_fans_count_<uid>", and the follower count is stored as a long.
        String key = String.format("%s_%d", USER_FANS_COUNT_KEY, userInfo.getUid());
        Logger2.logDebug("saveFansCount key: " + key);
        settingHandler.sharedPreferences.edit().putLong(key, userInfo.getFollowers()).apply();
    }

    /**
     * -1 means no count has been stored for this uid.
     */
    public static long getUserFansCount(long uid) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return -1;
        }
        String key = String.format("%s_%d", USER_FANS_COUNT_KEY, uid);
        Logger2.logDebug("getFansCount key: " + key);
        return settingHandler.sharedPreferences.getLong(key, -1);
    }

    public static void setPushPoint(int pushPoint) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }
        settingHandler.sharedPreferences.edit().putInt(PUSH_POINT_KEY, pushPoint).apply();
    }

    public static int getPushPoint() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return 0;
        }

        return settingHandler.sharedPreferences.getInt(PUSH_POINT_KEY, 0);
    }

    public static boolean isLiveMode() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return true;
        }

        // Defaults to true; setLiveMode writes with commit, so the value is on disk before it
        // returns.
        return settingHandler.sharedPreferences.getBoolean(LIVE_MODE_KEY, true);
    }

    public static void setLiveMode(boolean isLiveMode) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }

        settingHandler.sharedPreferences.edit().putBoolean(LIVE_MODE_KEY, isLiveMode).commit();
    }

    public static void setGroupChatTopicId(int id) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }

        settingHandler.sharedPreferences.edit().putInt(GROUP_CHAT_TOPIC_ID_KEY, id).commit();
    }

    public static int getGroupChatTopicId() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return 0;
        }

        return settingHandler.sharedPreferences.getInt(GROUP_CHAT_TOPIC_ID_KEY, 0);
    }

    public static boolean isSwitchScreenFirst() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return true;
        }

        // Absent reads as true; clearSwitchScreenFirst writes false, and no method here sets it
        // back to true except by wiping the file.
        return settingHandler.sharedPreferences.getBoolean(SWITCH_SCREEN_FIRST_KEY, true);
    }

    public static void clearSwitchScreenFirst() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }

        settingHandler.sharedPreferences.edit().putBoolean(SWITCH_SCREEN_FIRST_KEY, false).commit();
    }

    public static void setFirstFollowIds(String ids) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }

        settingHandler.sharedPreferences.edit().putString(FIRST_FOLLOW_IDS_KEY, ids).commit();
    }

    public static String getFirstFollowIds() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return "";
        }
        return settingHandler.sharedPreferences.getString(FIRST_FOLLOW_IDS_KEY, "");
    }

    public static void markFirstGiftClick() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }

        settingHandler.sharedPreferences.edit().putBoolean(FIRST_GIFT_CLICK_KEY, true).commit();
    }

    public static boolean isFirstGiftClick() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return false;
        }

        return settingHandler.sharedPreferences.getBoolean(FIRST_GIFT_CLICK_KEY, false);
    }

    private static String getLiveAutoSmallShow() {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return "";
        }

        return settingHandler.sharedPreferences.getString(LIVE_AUTO_SMALL_SHOW_KEY, "");
    }

    /**
     * The stored list is ids each followed by '#'; after appending "a" then "b" it holds "a#b#",
     * and split drops the trailing empty piece, giving ["a", "b"]. Only an exact match counts, so
     * "a" does not match "ab".
     */
    public static boolean isLiveAutoSmallShown(String id) {
        String show = getLiveAutoSmallShow();
        if (TextUtils.isEmpty(show)) {
            return false;
        }

        boolean isShown = false;

        final String[] split = show.split("#");
        for (String s : split) {
            if (TextUtils.equals(s, id)) {
                isShown = true;
                break;
            }
        }

        return isShown;
    }

    /**
     * Appends without checking for duplicates, so adding "a" twice gives "a#a#"; the lookup still
     * works because it stops at the first match.
     */
    public static void appendLiveAutoSmallShow(String id) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }

        String show = getLiveAutoSmallShow();
        settingHandler.sharedPreferences.edit().putString(LIVE_AUTO_SMALL_SHOW_KEY, show + id + "#").commit();
    }

    /**
     * Replaces the whole '#'-separated list; clearSettings uses it to restore the value it
     * captured before the wipe.
     */
    public static void setLiveAutoSmallShow(String value) {
        SettingsHandler settingHandler = getInstance();
        if (settingHandler == null) {
            return;
        }
        settingHandler.sharedPreferences.edit().putString(LIVE_AUTO_SMALL_SHOW_KEY, value).commit();
    }

    /**
     * Source-only annotation with no members, so it carries no values and is not checked at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface NotificationMode {
    }

    /**
     * Serializable so that FileUtils can store it under "login_info". A new instance offers the
     * login chooser and has login type 1 (LOGIN_TYPE_PHONE) until told otherwise.
     */
    public static class LoginInfo implements Serializable {
        private String phoneNumber;
        private long phoneCountryCode;
        /**
         * setShowChooseLogin, setLoginType and savePhoneLogin set this field directly from the
         * outer class, since the class has no setter for it.
         */
        private boolean showChooseLogin = true;
        private String nickName;
        private int loginType = 1;

        public boolean isShowChooseLogin() {
            return showChooseLogin;
        }

        private long level;

        public long getLevel() {
            return level;
        }

        public void setLevel(long level) {
            this.level = level;
        }

        private String portraitURL;

        public void setPortraitURL(String portraitURL) {
            this.portraitURL = portraitURL;
        }

        public String getPortraitURL() {
            return portraitURL;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public long getCountryCode() {
            return phoneCountryCode;
        }

        public String getNickName() {
            return nickName;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public void setCountryCode(long code) {
            this.phoneCountryCode = code;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public int getLoginType() {
            return loginType;
        }

        public void setLoginType(int loginType) {
            this.loginType = loginType;
        }
    }

    /**
     * Source-only annotation with no members; the LOGIN_TYPE_* constants are the values that
     * setLoginType is given.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface LoginType {
    }
}

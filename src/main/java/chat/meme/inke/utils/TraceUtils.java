/*
 * Collects app analytics and forwards them as named events to an external analytics SDK. Each
 * custom event is built as a map that starts with a process-wide session id, the user id when not
 * a guest, location, carrier and network kind, then adds the caller's fields. The map is turned
 * into JSON text and parsed back into a JSONObject for the SDK call, and any failure on that path
 * is dropped silently. The session id is created lazily and replaced by a scheduled task once the
 * app stays in the background for SESSION_INTERVAL; enterBackground schedules that task and resume
 * cancels it, both on StreamingApplication.mainHandler. The remaining methods report permission
 * states, payments, new users and sessions, and set extra properties such as region, channel and
 * advertising id.
 */
package chat.meme.inke.utils;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.inkelog.StringUtils2;
import chat.meme.inke.network.SimpleSubscriber;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

import app.log.Logger2;
import rx.Observable;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Holds only static members, so every method and constant is used without an instance.
 */
public class TraceUtils {
    public static final String MYTAG = "";
    private static final String CHECK_OP_NO_THROW = "checkOpNoThrow";
    private static final String OP_POST_NOTIFICATION = "OP_POST_NOTIFICATION";
    public static final String PHONE = "phone";
    /**
     * Shared by every event in the process. It stays null until ensureSessionId runs, and after
     * that it is only replaced, never cleared, so all events between two replacements carry the
     * same id.
     */
    private static String sessionId;
    /**
     * 10 * 60 * 1000 = 600000 ms, the delay that enterBackground gives clearSessionTask.
     */
    public static final long SESSION_INTERVAL = 10 * 60 * 1000;

    /**
     * These labels end up as strings in event fields. Several constants carry the same text
     * (SOURCE_CHAT, SOURCE_CHAT_2 and SOURCE_CHAT_3 are all "chat"), so equals cannot tell them
     * apart.
     */
    public static final String SOURCE_INSTAGRAM = "instagram";
    public static final String SOURCE_TWITTER = "twitter";
    public static final String SOURCE_FB_MSG = "fb_msg";
    public static final String SOURCE_FACEBOOK = "facebook";
    public static final String SOURCE_WEIBO = "weibo";
    public static final String SOURCE_WECHAT = "wechat";
    public static final String SOURCE_WECHAT_MOMENTS = "wechat_moments";
    public static final String SOURCE_WECHAT_TIMELINE = "wechat_timeline";
    public static final String SOURCE_WHATSAPP = "whatsapp";
    public static final String SOURCE_VISITOR = "visitor";
    public static final String SOURCE_QQ = "qq";
    public static final String SOURCE_LINE = "line";
    public static final String SOURCE_LINK ="link";


    public static final String ACTION_START_LIVE = "start_live";
    public static final String PAGE_ME = "me";
    public static final String PAGE_HOME = "home";
    public static final String PAGE_PROFILE = "profile";
    public static final String PAGE_LEADERBOARD = "leaderboard";
    public static final String PAGE_SEARCH = "search";


    public static final String TAB_FOLLOW = "follow";
    public static final String TAB_HOT = "hot";
    public static final String TAB_NEW = "new";
    public static final String TAB_NEARBY = "nearby";
    public static final String TAB_FOLLOW_TAB = "follow_tab";




    public static final String SOURCE_PRELIVE = "prelive";
    public static final String SOURCE_PUSH = "push";
    public static final String SOURCE_LIVE_ROOM_AUTO = "live_room_auto";


    //banner
    public static final String SOURCE_BANNER = "banner";
    /**
     * Differs from SOURCE_BANNER only in case, so a case-sensitive comparison treats it as a
     * separate value.
     */
    public static final String SOURCE_BANNER_CAP = "Banner";
    public static final String SOURCE_BANNER_2 = "banner";

    public static final String SOURCE_BROADCAST = "broadcast";
    public static final String SOURCE_DIRECT_MESSAGE = "directmessage";
    public static final String SOURCE_ALBUM = "album";
    public static final String SOURCE_STREAM = "stream";


    //site message
    public static final String SOURCE_SITE_MESSAGE = "sitemessage";

    //fb
    public static final String SOURCE_FB = "fb";

    public static final String SOURCE_FOLLOW = "follow";

    public static final String SOURCE_CHAT = "chat";
    public static final String SOURCE_GIFT = "gift";
    public static final String SOURCE_LIKE = "like";
    public static final String SOURCE_SIGN = "sign";
    public static final String  SOURCE_ORDER= "order";


    public static final String RANK_WEEKLY = "weekly";
    public static final String RANK_MONTHLY = "monthly";
    public static final String RANK_TOTAL = "total";
    public static final String RANK_PERIOD = "period";

    public static final String COIN_FREE = "free_coin";


    public static final String SOURCE_INLIVE = "inlive";
    public static final String SOURCE_REFRESH_CLICK = "refresh_click";
    public static final String SOURCE_VOICE = "voice";

    /**
     * Numeric codes are kept as strings so they can be placed in the string fields of an event.
     */
    public static final String TYPE_ONE = "1";
    public static final String TYPE_TWO = "2";
    public static final String TYPE_THREE = "3";


    public static final String MODE_FIXED = "fixed";
    public static final String  SOURCE_CHAT_2 = "chat";
    public static final String SOURCE_BEFORE_LIVE = "before_live";
    public static final String SOURCE_AFTER_LIVE = "after_live";
    public static final String SOURCE_LIVE_ROOM = "live_room";

    public static final String SOURCE_DIRECT = "direct";
    public static final String SOURCE_NOTIFICATION = "notification";
    public static final String SOURCE_WEB_PAGE = "WEB_PAGE";

    public static final String FOLLOW_TAB_SOURCE = "follow_tab";
    public static final String SOURCE_MINI_CARD = "mini_card";
    public static final String SOURCE_PROFILE_2 = "profile";
    public static final String SOURCE_STREAM_2 = "stream";
    public static final String SOURCE_RECOMMEND = "recommend";
    public static final String SOURCE_SEARCH = "search";
    public static final String SOURCE_FOLLOW_AT_HOTLIST = "follow_at_hotlist";
    //fans list
    public static final String SOURCE_FANS_LIST = "fans_list";
    public static final String SOURCE_LIVE_END = "live_end";
    public static final String SOURCE_CONTRIBUTION = "contribution";
    public static final String SOURCE_MOMENTS_LIKE = "moments_like";

    public static final String SOURCE_AVATAR = "avatar";
    public static final String SOURCE_VIP_INROOM = "vip_inroom";
    public static final String SOURCE_CHAT_3 = "chat";


    public static final String RANK_DAILY = "daily";
    public static final String RANK_THIS_WEEK = "this_week";
    public static final String RANK_LAST_WEEK = "last_week";


    public static String pendingSource;
    public static String lastSource;
    public static final String SOURCE_WEBPAGE = "webpage";

    public static final String SOURCE_PROFILE = "profile";


    public static final String TAB_LATEST = "latest";
    public static final String SOURCE_HOT = "hot";


    // Replaces the session id once the app has stayed in the background for SESSION_INTERVAL
    private static Runnable clearSessionTask = new Runnable() {
        @Override
        public void run() {
            // A fresh UUID is assigned rather than null, so events sent after expiry get the new
            // id at once; ensureSessionId only creates an id when the field is empty.
            sessionId = UUID.randomUUID().toString();
            Logger2.d("过期session， 更新 -> " + sessionId);
        }
    };


    /**
     * Sends one event with the shared base fields plus the caller's values under fixed keys: step
     * goes to "currency", value to "item", duration to "quantity" and msgid to "attr". A null or
     * empty action sends nothing. Unlike traceCustomEventWithItems, null string arguments are put
     * into the map as null rather than replaced by empty text.
     */
    public static void traceCustomEvent(String action, long toUid, long liveId, String value, String step, long duration, String msgid) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            // Must run before the map is filled, so that the first event of the process already
            // carries a session id.
            ensureSessionId();
            Map<String, Object> map = new HashMap<>();
            map.put("app_session_id", sessionId);
            // Guests get no "uid" key at all, rather than a placeholder value.
            if (!LoginSession.isGuest()) {
                map.put("uid", LoginSession.getUid());
            }



            double lat = LocationUtils.getLatitude();
            double lng = LocationUtils.getLongitude();
            // Both coordinates must be at least 0.001 away from zero. For example, lat 31.2 with
            // lng 0.0005 leaves out both keys, so a partial position is never sent.
            if (Math.abs(lat) >= 0.001 && Math.abs(lng) >= 0.001) {
                map.put("latitude", lat);
                map.put("longitude", lng);
            }
            String isp = NetworkUtils.getOperatorName(StreamingApplication.getInstance());
            if (!TextUtils.isEmpty(isp)) {
                map.put("isp", isp);
            }
            String networkType = NetworkUtils.getConnectionKind(StreamingApplication.getInstance());
            if (!TextUtils.isEmpty(networkType)) {
                map.put("network_type", networkType);
            }
            // to_uid and live_id are always present, holding 0 when the caller has none, as
            // traceEnterForeground and traceNotificationPermissions pass.
            map.put("to_uid", toUid);
            map.put("live_id", liveId);

            map.put("currency", step);
            map.put("item", value);
            map.put("quantity", duration);
            map.put("attr", msgid);


            // The map is turned into JSON text and parsed back because the SDK call takes a
            // JSONObject. A parse failure lands in the catch below and the event is lost.
            String json = JsonUtils.toJson(map);
            Logger2.d(action + " -> " + json);
            com.obterex.sdk.SdkManager.getObteRexData().traceCustomEventWithNameAndProperties(action, new JSONObject(json));
        } catch (Throwable e) {
        }

    }

    /**
     * Uses the same base fields and key mapping as traceCustomEvent, plus ten string slots and
     * five int slots. Each string slot is always present, because a null or empty argument becomes
     * ""; for example, schema = null stores "str_item_2": "". The ints are stored as given, so 0
     * cannot be told apart from unset.
     */
    public static void traceCustomEventWithItems(String action, long toUid, long liveId, String value, String step, long duration, String msgid, String type, String schema, String source, String sourceText, String contents, String channelId, String msgContent, String pageSource, String button, String des,
                                        int int1, int int2, int int3, int int4, int int5) {
        if (TextUtils.isEmpty(action)) {
            return;
        }
        try {
            ensureSessionId();
            Map<String, Object> map = new HashMap<>();
            map.put("app_session_id", sessionId);
            if (!LoginSession.isGuest()) {
                map.put("uid", LoginSession.getUid());
            }



            double lat = LocationUtils.getLatitude();
            double lng = LocationUtils.getLongitude();
            if (Math.abs(lat) >= 0.001 && Math.abs(lng) >= 0.001) {
                map.put("latitude", lat);
                map.put("longitude", lng);
            }
            String isp = NetworkUtils.getOperatorName(StreamingApplication.getInstance());
            if (!TextUtils.isEmpty(isp)) {
                map.put("isp", isp);
            }
            String networkType = NetworkUtils.getConnectionKind(StreamingApplication.getInstance());
            if (!TextUtils.isEmpty(networkType)) {
                map.put("network_type", networkType);
            }
            map.put("to_uid", toUid);
            map.put("live_id", liveId);

            map.put("currency", step);
            map.put("item", value);
            map.put("quantity", duration);
            map.put("attr", msgid);

            // The str_item_1..5 keys take type, schema, source, sourceText and contents in that
            // order; str_1..5 below take channelId, msgContent, pageSource, button and des.
            map.put("str_item_1", TextUtils.isEmpty(type) ? "" : type);
            map.put("str_item_2", TextUtils.isEmpty(schema) ? "" : schema);
            map.put("str_item_3", TextUtils.isEmpty(source) ? "" : source);
            map.put("str_item_4", TextUtils.isEmpty(sourceText) ? "" : sourceText);
            map.put("str_item_5", TextUtils.isEmpty(contents) ? "" : contents);

            map.put("str_1", TextUtils.isEmpty(channelId) ? "" : channelId);
            map.put("str_2", TextUtils.isEmpty(msgContent) ? "" : msgContent);
            map.put("str_3", TextUtils.isEmpty(pageSource) ? "" : pageSource);
            map.put("str_4", TextUtils.isEmpty(button) ? "" : button);
            map.put("str_5", TextUtils.isEmpty(des) ? "" : des);



            map.put("int_1",int1);
            map.put("int_2",int2);
            map.put("int_3",int3);
            map.put("int_4",int4);
            map.put("int_5",int5);


            String json = JsonUtils.toJson(map);
            Logger2.d(action + " -> " + json);
            com.obterex.sdk.SdkManager.getObteRexData().traceCustomEventWithNameAndProperties(action, new JSONObject(json));
        } catch (Throwable e) {
        }


    }
    /**
     * Cancels a pending clearSessionTask, so returning within SESSION_INTERVAL keeps the current
     * session id. Any exception, such as one from a null mainHandler, is swallowed.
     */
    public static void resume() {
        try {
            StreamingApplication.mainHandler.removeCallbacks(clearSessionTask);
            Logger2.d("resume, 不清session");
        } catch (Exception e) {
        }

    }

    /**
     * Reports "app_enter_foreground" with the launch source taken from the intent extra,
     * defaulting to SOURCE_DIRECT. A null intent reports nothing.
     */
    public static void traceEnterForeground(@NonNull Context context, Intent intent) {
        if (intent == null) {
            return;
        }


        String source = intent.getStringExtra("KEY_FORGROUND_SOURCE");
        if (TextUtils.isEmpty(source)) {
            source = TraceUtils.SOURCE_DIRECT;
        }

        // Removing the extra means a later call with the same intent reports SOURCE_DIRECT instead
        // of counting the same source twice.
        intent.removeExtra("KEY_FORGROUND_SOURCE");
        try {
            // The "uid" and "streamid" extras must parse as longs. A missing or non-numeric value
            // throws; for example, Long.parseLong(null) throws NumberFormatException and control
            // moves to the fallback below.
            traceCustomEventWithItems("app_enter_foreground", Long.parseLong(intent.getStringExtra("uid")), Long.parseLong(intent.getStringExtra("streamid")),
                    source, "", 0L, intent.getStringExtra("msgid"),
                    intent.getStringExtra("type"),
                    intent.getStringExtra("schema"),
                    "", "", "", "", "", "", "","",0, 0,0, 0,0);
        } catch (Exception e) {
            // In the fallback, both ids are zero and type and schema are dropped, but source and
            // msgid are still reported.
            traceCustomEventWithItems("app_enter_foreground", 0L, 0L,
                    source, "", 0L, intent.getStringExtra("msgid"),
                    "",
                    "",  "", "", "", "", "", "", "", "", 0, 0,0, 0,0);

        }
    }

    /**
     * Reports a "right_status" event with permission states placed in reused slots: notifications
     * enabled goes to "item", fine location to "currency", storage write to "attr", camera to
     * str_item_1 and audio recording to str_item_2, each as "Yes" or "No". The checks run inside
     * the subscriber's onNext, after the value passes through CommonUtils.subscribeInBackground.
     */
    public static  void traceNotificationPermissions(@NonNull  final Context context){
        CommonUtils.subscribeInBackground(new SimpleSubscriber<Integer>(context) {
            @Override
            public void onNext(Integer value) {
                super.onNext(value);
                PackageManager pm = context.getPackageManager();
                // When there is no PackageManager, no event is sent.
                if (pm != null) {
                    TraceUtils.traceCustomEventWithItems("right_status", 0L, 0L, NotificationManagerCompat.from(context).areNotificationsEnabled() ? "Yes" : "No", TraceUtils.permissionStatus(pm, "android.permission.ACCESS_FINE_LOCATION"), 0L,
                            TraceUtils.permissionStatus(pm, "android.permission.WRITE_EXTERNAL_STORAGE"),
                            TraceUtils.permissionStatus(pm, "android.permission.CAMERA"),
                            TraceUtils.permissionStatus(pm, "android.permission.RECORD_AUDIO"),"", "", "", "", "","","","", 0, 0,0, 0,0);
                }
            }
        });
    }


    /**
     * Reads the post-notification app-op through reflection, looking up checkOpNoThrow and
     * OP_POST_NOTIFICATION by name. It returns "Yes" only when the op mode equals MODE_ALLOWED;
     * any caught reflection failure is printed and the method falls through to "No".
     */
    @TargetApi(19)
    public static String checkNotificationEnabled(Context context) {
        AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;
        try {
            Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod(CHECK_OP_NO_THROW, Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField(OP_POST_NOTIFICATION);
            // OP_POST_NOTIFICATION is a static field, so reflection ignores the object passed to
            // getInt.
            int value = opPostNotificationValue.getInt(Integer.class);
            return ((Integer) checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED) ? "Yes" : "No";

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return "No";
    }

    /**
     * Checks the permission for the fixed package name "chat.meme.inke", not for the package of
     * the calling context. PERMISSION_GRANTED becomes "Yes" and anything else becomes "No".
     */
    public static String permissionStatus(@NonNull PackageManager packageManager, String permission) {
        return packageManager.checkPermission(permission, "chat.meme.inke") == PackageManager.PERMISSION_GRANTED ? "Yes" : "No";
    }

    /**
     * Starts the session expiry countdown: after SESSION_INTERVAL with no resume call,
     * clearSessionTask swaps in a new session id. Nothing happens while the main handler is still
     * null.
     */
    public static void enterBackground() {
        if (StreamingApplication.mainHandler == null) {
            return;
        }
        Logger2.d("enterBackground, 10分后清session");
        // Removing before posting keeps at most one pending task, so repeated background calls
        // restart the 10-minute wait instead of stacking runs.
        StreamingApplication.mainHandler.removeCallbacks(clearSessionTask);
        StreamingApplication.mainHandler.postDelayed(clearSessionTask, SESSION_INTERVAL);
    }

    /**
     * Creates the id only when none exists; an existing id is kept until clearSessionTask replaces
     * it.
     */
    private static void ensureSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
        }

    }

    public static void traceSessionStart() {
        com.obterex.sdk.SdkManager.getObteRexData().traceSessionStart();
    }

    /**
     * The pause value is handed to the SDK unchanged.
     */
    public static void traceSessionEnd(Long pause) {
        com.obterex.sdk.SdkManager.getObteRexData().traceSessionEnd(pause);
    }

    /**
     * All arguments go straight to the SDK, without the session and location fields that the
     * custom events add.
     */
    public static void tracePayment(double value, String currentCurrency, String productID, String desc, String orderNo, String other, String channelName, String channelID, String orderID) {
        Logger2.d("tracePayment");
        com.obterex.sdk.SdkManager.getObteRexData().tracePayment(value, currentCurrency, productID, desc, orderNo, other, channelName, channelID, orderID);
    }

    /**
     * Marks the user as newly registered with is_register = 1. Putting an int under a non-null key
     * does not fail, so the catch only prints.
     */
    public static void traceNewUser() {
        JSONObject newUserProperties = new JSONObject();

        try {
            newUserProperties.put("is_register", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        com.obterex.sdk.SdkManager.getObteRexData().traceNewUser(newUserProperties);
    }


    /**
     * Sets region and user id first, then the channel code and name as "pack_for" and
     * "pkg_channel", then fetches the advertising id off the main thread.
     */
    public static void initTracking() {
        setUserProperties();
        com.obterex.sdk.SdkManager.getObteRexData().setExtraProperty("pack_for", AppUtils.getChannelCode());
        com.obterex.sdk.SdkManager.getObteRexData().setExtraProperty("pkg_channel", AppUtils.getChannelName());

        // getAdvertisingIdInfo blocks and must not run on the main thread, so the lookup is
        // subscribed and observed on the io scheduler.
        Observable.just(1).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Integer>() {
            public void call(Integer o) {
                try {
                    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(StreamingApplication.getContext());
                    // The "gaid" property is set only when StringUtils2.isValid accepts the id.
                    // Otherwise it stays unset and no error is reported.
                    if (info != null && StringUtils2.isValid(info.getId())) {
                        com.obterex.sdk.SdkManager.getObteRexData().setExtraProperty("gaid", info.getId());
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesNotAvailableException e) {
                    e.printStackTrace();
                } catch (GooglePlayServicesRepairableException e) {
                    e.printStackTrace();
                }

            }
        }, new Action1<Throwable>() {
            // Receives errors that escape the checked catches above, such as runtime exceptions,
            // and only logs them.
            public void call(Throwable throwable) {
                Logger2.e(throwable);
            }
        });

    }

    /**
     * Sets the country from PersonalInfoHandler as "user_region" and passes the user's uid to
     * LoginSession. getUserInfo must return non-null, or this call throws.
     */
    public static void setUserProperties() {
        com.obterex.sdk.SdkManager.getObteRexData().setExtraProperty("user_region", PersonalInfoHandler.getCountry());
        LoginSession.setMemeIdProperty(PersonalInfoHandler.getUserInfo().getUid());
    }

    public static void noOp() {
    }

}

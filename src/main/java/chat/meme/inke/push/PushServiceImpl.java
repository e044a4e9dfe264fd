/*
 * Acts as the push service registered at the /service/push route. Incoming data, as a JSON string
 * or a key-value map, becomes a PushBundle and is checked against stored PushRecord rows. Each
 * push id is shown only once per logged-in user, through the NotificationPushProcessor that init
 * creates, so init must run first. Token updates encode the tokens as Base64 JSON, keep the type
 * and token in default shared preferences, and call registerPush when either one changed.
 * registerPush and unregisterPush read that cache and call the device endpoints only when a user
 * is logged in and both values exist.
 */
package chat.meme.inke.push;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import chat.meme.inke.bean.parameter.DeviceToken;
import chat.meme.inke.bean.response.ConfigResponse;
import chat.meme.inke.handler.RumMonitor;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LoginSession;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.fenvonor.meme.common.service.PushService;
import com.fenvonor.meme.common.util.SpHelper;
import com.raizlabs.android.dbflow.sql.language.SQLite;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@Route(path = "/service/push")
public class PushServiceImpl implements PushService {
    private static final String TAG = "MeMe-Push";
    /**
     * Preference keys shared by both update methods, registerPush and unregisterPush.
     */
    private static final String TOKEN_TYPE_KEY = "push_token_type";
    private static final String TOKEN_KEY = "push_token";

    /**
     * Set by init and null until then.
     */
    private PushMessageProcessor messageProcessor;

    @Override
    public void init(Context context) {
        messageProcessor = new NotificationPushProcessor(context);
    }

    @Override
    public void processPushData(String data) {
        // JSON that fails to parse or has no bundle gives null and is dropped.
        PushBundle bundle = PushParser.parse(data);
        if (bundle != null) {
            processPushMessage(bundle);
        }
    }

    @Override
    public void processPushData(Map<String, String> data) {
        // Map payloads skip the parser and always go on to the duplicate check.
        PushBundle bundle = new PushBundle(data);
        processPushMessage(bundle);
    }

    private void processPushMessage(PushBundle bundle) {
        // The user id is part of the key, so the same push id can still show for another account
        // on the device.
        long ownUid = LoginSession.getUid();
        // A push is shown only once per logged-in user
        PushRecord record = SQLite.select().from(PushRecord.class).where(PushRecordAdapter.OWN_UID.eq(ownUid)).and(PushRecordAdapter.PUSH_ID.eq(bundle.pushId)).querySingle();
        // No row for this uid and pushId means the push has not been shown yet.
        if (record == null) {
            record = new PushRecord();
            record.ownUid = ownUid;
            record.pushId = bundle.pushId;
            // The record is saved before display starts, and a failed save only prints a stack
            // trace, so display still happens.
            saveRecord(record);
            printLog("processPushMessage: not show: " + bundle.pushId);
            messageProcessor.processPushMessage(bundle);
        } else {
            printLog("processPushMessage: have show: " + bundle.pushId);
        }
    }

    private void saveRecord(PushRecord record) {
        try {
            // async() hands the save to a DBFlow background transaction; exceptions thrown while
            // queuing it are caught here.
            record.async().save();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void updateSinglePush(PushToken pushToken) {
        printLog("updateSinglePush: " + pushToken);
        // Built with empty content only to read the type that single-push tokens carry, for
        // comparison with the cached type.
        DeviceToken token = DeviceToken.asSinglePush("");
        String cachedTokenType = getCachedTokenType();
        // A type change, including a first run with nothing cached, stores and registers without
        // comparing content.
        if (!TextUtils.equals(token.getTokenType(), cachedTokenType)) {
            printLog("updateSinglePush: token type not equals: old: " + cachedTokenType + ", now: " + token.getTokenType());
            // The single token is wrapped in a list, so the stored JSON has the same array shape
            // as in updateMultiPush.
            String subContent = JsonUtils.toJson(Collections.singletonList(pushToken));
            if (!TextUtils.isEmpty(subContent)) {
                // NO_WRAP keeps the Base64 text on one line.
                subContent = Base64.encodeToString(subContent.getBytes(), Base64.NO_WRAP);
                token = DeviceToken.asSinglePush(subContent);
                saveTokenType(token.getTokenType());
                saveToken(token.getDeviceToken());
                // registerPush reads back from preferences the values just saved.
                registerPush();
            }
        } else {
            // Same type: the token is re-registered only when the newly encoded content differs
            // from the cached token, so repeating an identical update makes no network call.
            String cachedToken = getCachedToken();
            String subContent = JsonUtils.toJson(Collections.singletonList(pushToken));
            if (!TextUtils.isEmpty(subContent)) {
                String content = Base64.encodeToString(subContent.getBytes(), Base64.NO_WRAP);
                if (!TextUtils.equals(cachedToken, content)) {
                    token = DeviceToken.asSinglePush(content);
                    printLog("updateSinglePush: token  not equals: old: " + cachedToken + ", now: " + token.getDeviceToken());
                    saveTokenType(token.getTokenType());
                    saveToken(token.getDeviceToken());
                    registerPush();
                }
            }
        }
    }

    private String getCachedTokenType() {
        return SpHelper.getDefault().getString(TOKEN_TYPE_KEY);
    }

    private String getCachedToken() {
        return SpHelper.getDefault().getString(TOKEN_KEY);
    }

    private void saveTokenType(String tokenType) {
        SpHelper.getDefault().put(TOKEN_TYPE_KEY, tokenType);
    }

    private void saveToken(String token) {
        SpHelper.getDefault().put(TOKEN_KEY, token);
    }

    /**
     * Same flow as updateSinglePush, but with the multi-push token type and the whole list encoded
     * as given.
     */
    @Override
    public void updateMultiPush(List<PushToken> pushTokens) {
        printLog("updateMultiPush: " + pushTokens);
        DeviceToken token = DeviceToken.asMultiPush("");
        String cachedTokenType = getCachedTokenType();
        if (!TextUtils.equals(token.getTokenType(), cachedTokenType)) {
            printLog("updateMultiPush: token type not equals: old: " + cachedTokenType + ", now: " + token.getTokenType());
            String subContent = JsonUtils.toJson(pushTokens);
            if (!TextUtils.isEmpty(subContent)) {
                subContent = Base64.encodeToString(subContent.getBytes(), Base64.NO_WRAP);
                token = DeviceToken.asMultiPush(subContent);
                saveTokenType(token.getTokenType());
                saveToken(token.getDeviceToken());
                registerPush();
            }
        } else {
            String cachedToken = getCachedToken();
            String subContent = JsonUtils.toJson(pushTokens);
            if (!TextUtils.isEmpty(subContent)) {
                String content = Base64.encodeToString(subContent.getBytes(), Base64.NO_WRAP);
                if (!TextUtils.equals(cachedToken, content)) {
                    token = DeviceToken.asMultiPush(content);
                    printLog("updateMultiPush: token  not equals: old: " + cachedToken + ", now: " + token.getDeviceToken());
                    saveTokenType(token.getTokenType());
                    saveToken(token.getDeviceToken());
                    registerPush();
                }
            }
        }
    }

    /**
     * Needs a uid above 0 and a non-empty cached type and token; otherwise it returns without a
     * request and leaves the cache for a later call, for example after login.
     */
    @Override
    public void registerPush() {
        long uid = LoginSession.getUid();
        if (uid <= 0) {
            printLog("registerPush: Push token registration without UID!");
            return;
        }

        String cachedToken = getCachedToken();
        String cachedType = getCachedTokenType();
        if (TextUtils.isEmpty(cachedType) || TextUtils.isEmpty(cachedToken)) {
            printLog("registerPush: Cached token is empty");
            return;
        }

        printLog("registerPush: do register: " + cachedToken);
        registerDevice(new DeviceToken(cachedType, cachedToken));

    }

    /**
     * Same guards as registerPush, checked in the same order.
     */
    @Override
    public void unregisterPush() {
        long uid = LoginSession.getUid();
        if (uid <= 0) {
            printLog("unregisterPush: Push token unregistration without UID!");
            return;
        }
        String cacheToken = getCachedToken();
        String cacheType = getCachedTokenType();
        if (TextUtils.isEmpty(cacheType) || TextUtils.isEmpty(cacheToken)) {
            printLog("unregisterPush: cached token is empty");
            return;
        } else {
            printLog("unregisterPush: cached type:" + cacheType + ",cacheToken:" + cacheToken);
            unregisterDevice(new DeviceToken(cacheType, cacheToken));
        }
    }

    private void registerDevice(DeviceToken token) {
        // onNext routes into handleResponse, which first forwards to SimpleSubscriber.onNext; a
        // null response or a non-zero error code counts as failure.
        SimpleSubscriber<ConfigResponse> subscriber = new SimpleSubscriber<ConfigResponse>(null) {
            @Override
            public void onNext(ConfigResponse config) {
                handleResponse(config);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                logError(e, "registerPush: register error");
            }

            public void handleResponse(ConfigResponse r) {
                super.onNext(r);
                if (r == null) {
                    printLog("registerPush: register failed: response is null");
                    return;
                }
                if (r.getErrorCode() == 0) {
                    printLog("registerPush: register succeed");
                } else {
                    printLog("registerPush: register failed: " + r.getErrorCode());
                }
            }
        };

        // A RUM trace is started and attached to the subscriber before the request is subscribed.
        subscriber.setRumObject(RumMonitor.startTrace("Java registerDevices rest/users/{uid}/devices", 8));
        // The request runs on the io scheduler, and the response is delivered on the Android main
        // thread.
        ConfigClient.getInstance()
                .registerDevices(LoginSession.getUid(), token)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    private void unregisterDevice(DeviceToken token) {

        SimpleSubscriber<ConfigResponse> subscriber = new SimpleSubscriber<ConfigResponse>(null) {
            @Override
            public void onNext(ConfigResponse config) {
                handleResponse(config);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                logError(e, "unregisterPush:  error");
            }

            public void handleResponse(ConfigResponse r) {
                super.onNext(r);
                if (r == null) {
                    printLog("unregisterPush:  failed: response is null");
                    return;
                }
                if (r.getErrorCode() == 0) {
                    printLog("unregisterPush:  succeed");
                } else {
                    printLog("unregisterPush:  failed: " + r.getErrorCode());
                }

            }
        };
        subscriber.setRumObject(RumMonitor.startTrace("Java unregisterDevices rest/users/{uid}/devices", 8));
        // Unlike registration, the cached token is split into platform, device type, token and
        // type for the call.
        ConfigClient.getInstance()
                .unregisterDevices(LoginSession.getUid(), token.getPlatform(), token.getDeviceType(), token.getDeviceToken(), token.getTokenType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(subscriber);
    }

    private static void logError(Throwable throwable, String logLabel) {
    }

    private static void printLog(String message) {
    }
}

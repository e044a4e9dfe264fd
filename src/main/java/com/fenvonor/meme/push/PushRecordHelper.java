package com.fenvonor.meme.push;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.alibaba.android.arouter.launcher.ARouter;
import com.igexin.sdk.PushManager;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.service.PushService;
import com.fenvonor.meme.common.util.SpHelper;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide singleton that caches the latest MiPush and Getui tokens. It sends them to
 * PushService from its own background thread and merges bursts of registrations into one delayed
 * upload.
 */
public class PushRecordHelper {

    private static final String XIAOMI_TOKEN_KEY = "xiaome_cache_token";
    private static final String GETUI_TOKEN_KEY = "getui_cache_token";

    private Handler handler;

    private String xiaomiToken;
    private String getuiToken;

    /**
     * The handler thread is started here and never quit, so it lives as long as the singleton.
     */
    private PushRecordHelper() {
        HandlerThread handlerThread = new HandlerThread("PushRecordHelper");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    public static PushRecordHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Holder idiom: the instance and its thread are created on the first getInstance call and
     * published by class initialization.
     */
    private static final class SingletonHolder {
        private static final PushRecordHelper INSTANCE = new PushRecordHelper();
    }

    /**
     * Empty reg IDs are ignored, and an unchanged ID does nothing. A changed ID is kept and an
     * upload is scheduled: after 30 s when nothing was cached, or after 20 s when it replaces an
     * older ID. It is stored as seen only by that upload.
     */
    public void onXiaomiRegistered(Context context) {
        PushApplication.printLog("XiaoMi push sdk register succeed");

        String regId = MiPushClient.getRegId(context);
        if (TextUtils.isEmpty(regId)) {
            return;
        }
        String cacheToken = SpHelper.getDefault().getString(XIAOMI_TOKEN_KEY);
        if (!TextUtils.equals(cacheToken, regId)) {
            PushApplication.printLog("XiaoMi push token changed:  old: " + cacheToken + ", new: " + regId);
            xiaomiToken = regId;
            if (TextUtils.isEmpty(cacheToken)) {
                scheduleCheck(30 * 1000);
            } else {
                scheduleRetry();
            }
        } else {
            PushApplication.printLog("XiaoMi push token not changed:  old: " + cacheToken + ", new: " + regId);
        }
    }

    /**
     * Follows the same rules as onXiaomiRegistered, for the Getui client ID.
     */
    public void onGetuiRegistered(Context context) {
        PushApplication.printLog("Getui push sdk register succeed");

        String cid = PushManager.getInstance().getClientid(context);
        if (TextUtils.isEmpty(cid)) {
            return;
        }
        String cacheToken = SpHelper.getDefault().getString(GETUI_TOKEN_KEY);
        if (!TextUtils.equals(cacheToken, cid)) {
            PushApplication.printLog("GeTui push token changed:  old: " + cacheToken + ", new: " + cid);
            getuiToken = cid;
            if (TextUtils.isEmpty(cacheToken)) {
                scheduleCheck(30 * 1000);
            } else {
                scheduleRetry();
            }
        } else {
            PushApplication.printLog("GeTui push token not changed:  old: " + cacheToken + ", new: " + cid);
        }
    }

    /**
     * Removing the task first keeps only one check pending, and each new call restarts the delay.
     * For example, a 30 s check queued at t=0 followed by a 20 s retry at t=10 s runs once, at
     * t=30 s.
     */
    private void scheduleCheck(long delay) {
        handler.removeCallbacks(checkRegisterTask);
        handler.postDelayed(checkRegisterTask, delay);
    }

    private void scheduleRetry() {
        scheduleCheck(20 * 1000);
    }

    /**
     * Runs on the handler thread. Tokens that are still empty are read again from the SDKs. Both
     * tokens go out in one list, and nothing is sent if both are empty. The tokens are stored as
     * seen only after they are handed over, so one that a killed process never sent is still new
     * to the next launch.
     */
    private Runnable checkRegisterTask = new Runnable() {
        @Override
        public void run() {
            PushApplication.printLog("Delay check register runnable");
            List<PushService.PushToken> pushTokens = new ArrayList<>();

            if (TextUtils.isEmpty(getuiToken)) {
                getuiToken = PushManager.getInstance().getClientid(BaseApplication.getAppContext());
            }
            if (TextUtils.isEmpty(xiaomiToken)) {
                xiaomiToken = MiPushClient.getRegId(BaseApplication.getAppContext());
            }
            if (!TextUtils.isEmpty(getuiToken)) {
                pushTokens.add(PushService.PushToken.createGt().setToken(getuiToken));
            }
            if (!TextUtils.isEmpty(xiaomiToken)) {
                pushTokens.add(PushService.PushToken.createXiaomi().setToken(xiaomiToken));
            }
            if (pushTokens.size() > 0) {
                ARouter.getInstance().navigation(PushService.class).updateMultiPush(pushTokens);
                SpHelper.getDefault().put(GETUI_TOKEN_KEY, getuiToken);
                SpHelper.getDefault().put(XIAOMI_TOKEN_KEY, xiaomiToken);
            }
        }
    };
}

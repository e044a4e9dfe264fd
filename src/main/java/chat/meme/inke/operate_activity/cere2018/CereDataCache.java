/*
 * Static, process-wide cache of the activity configuration. loadConfig first makes sure the act
 * bean has a region, fetching the host's user info when the region is empty. It then requests the
 * config for that region and copies its image URLs, card map, badge map and gift id into static
 * fields. The getters read those tables and return null or 0 until a load has completed, so
 * lookups in CereBagItem and CereStatusResp depend on loadConfig having run.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.graphics.Bitmap;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.RtmHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.log.Logger2;

public class CereDataCache {
    public static String flashjinli;

    /**
     * Keyed by the parsed numeric value of the JSON map keys. Each successful load adds or
     * replaces entries, and nothing here removes them.
     */
    final private static Map<Long, CereConfigResp.CardInfo> cardInfoMap = new ConcurrentHashMap<>();
    final private static Map<Long, CereConfigResp.BadgeInfo> badgeInfoMap = new ConcurrentHashMap<>();
    /**
     * Region to gift id; a region present here marks that region's config as already fetched.
     */
    final private static Map<String, Long> jinliGiftIdByRegion = new HashMap<>();//避免重复请求
    public static String flashBackground1;
    public static String flashBackground2;
    public static String flashBackground3;
    public static String flashjinliBackground;
    public static String flashToastBackground;

    public static CereConfigResp.BadgeInfo getBadgeInfo(long id) {
        return badgeInfoMap.get(id);
    }

    public static Bitmap getBadgeIcon(long id) {
        CereConfigResp.BadgeInfo badgeInfo = badgeInfoMap.get(id);
        if (badgeInfo == null) {
            return null;
        }
        return badgeInfo.getIcon();
    }

    /**
     * Returns 0 for a region that has not been loaded, so 0 means the id is not yet known.
     */
    public static long getJinliGiftId(String region) {
        if (!jinliGiftIdByRegion.containsKey(region)) {
            return 0;
        }
        return jinliGiftIdByRegion.get(region);
    }

    public static CereConfigResp.CardInfo getCardInfo(long id) {
        return cardInfoMap.get(id);
    }

    public static void loadConfig(LiveRoomActBean actBean) {
        if (actBean == null) {
            return;
        }
        // Without a region, the method only looks up the host's region, stores it in the bean and
        // returns. The config is fetched by a later call that finds the region set.
        if (TextUtils.isEmpty(actBean.region)) {
            long hostId = RtmHandler.getHostId();
            if (hostId <= 0) {
                return;
            }
            UserInfoParams param = new UserInfoParams(hostId);
            FpnnClient.getInstance().getUserInfo(new FpnnSecureRequest<>((param))).subscribe(new SimpleSubscriber(null) {
                @Override
                public void onNext(Object o) {
                    handleUserInfo((ObjectReturn) o);
                }

                private void handleUserInfo(ObjectReturn objectReturn) {
                    super.onNext(objectReturn);

                    UserInfo userInfo = (UserInfo) objectReturn.getReturnObject(UserInfo.class);
                    if (userInfo != null) {
                        actBean.region = userInfo.region;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    Logger2.tag(CereFlashController.TAG).e(e);
                }
            });
            return;
        }

        final String region = actBean.region;

        // Skips the request when this region's gift id and both maps are already present. The card
        // and badge maps are shared by all regions, so data loaded for another region also
        // satisfies their check.
        if (!jinliGiftIdByRegion.isEmpty()
                && jinliGiftIdByRegion.containsKey(region)
                && !cardInfoMap.isEmpty()
                && !badgeInfoMap.isEmpty()
                ) {
            return;
        }
        ConfigClient.getInstance().flashCereConfig(region).subscribe(new SimpleSubscriber(null) {

            @Override
            public void onNext(Object o) {
                handleConfig((CereConfigResp) o);
            }

            private void handleConfig(CereConfigResp config) {
                super.onNext(config);
                if (config == null || config.data == null) {
                    return;
                }

                flashjinli = config.data.flashjinli;
                flashBackground1 = config.data.flashBackground1;
                flashBackground2 = config.data.flashBackground2;
                flashBackground3 = config.data.flashBackground3;
                flashjinliBackground = config.data.flashjinliBackground;
                flashToastBackground = config.data.flashToastBackground;

                // Each key is parsed with Long.valueOf, e.g. "12" becomes 12L, and overwrites any
                // earlier entry for that id.
                for (String key : config.data.propInfo.keySet()) {
                    CereConfigResp.CardInfo info = config.data.propInfo.get(key);
                    long pid = Long.valueOf(key);
                    cardInfoMap.put(pid, info);
                }
                for (String key : config.data.badgeInfo.keySet()) {
                    final CereConfigResp.BadgeInfo badgeInfo = config.data.badgeInfo.get(key);
                    long pid = Long.valueOf(key);
                    badgeInfoMap.put(pid, badgeInfo);
                    // The icon load is posted to the main handler so that Glide's into call starts
                    // on the main thread.
                    StreamingApplication.mainHandler.post(()->badgeInfo.getIcon());
                }

                // Stored last, so the skip check in loadConfig sees this region as loaded only
                // after the maps are filled.
                jinliGiftIdByRegion.put(region, config.data.jinliGiftId);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.tag(CereFlashController.TAG).e(e);
            }
        });
    }
}

package chat.meme.inke.operate_activity.redpackege.b;

import app.log.Logger2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.SparseArray;

import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.operate_activity.cere2018_2.CereConfigResp;
import chat.meme.inke.operate_activity.redpackege.RedPackageView;
import chat.meme.inke.operate_activity.redpackege.a.RedPackageInfo;
import chat.meme.inke.operate_activity.redpackege.listener.RedPackageListener;
import chat.meme.inke.utils.NetworkUtils;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Shared across the whole process: the state below lasts from room to room until clear is called.
 */
public class RedPackageManager {


    private static RedPackageManager instance = new RedPackageManager();
    /**
     * Held weakly so the manager does not keep the Activity alive; only loadRegionConfig checks
     * it.
     */
    private WeakReference<Activity> activityRef;
    private CereConfigResp configResp;
    private String region;
    private LiveRoomActBean roomActBean;

    /**
     * Keyed by each view's hashCode, so registering the same view again replaces its own entry.
     */
    public SparseArray<RedPackageView> views = new SparseArray<>();

    private RedPackageManager() {
    }

    public static RedPackageManager getInstance() {
        return instance;
    }


    /**
     * region is reset to an empty string, not null, so getRegion never returns null after a clear.
     */
    public void clear() {
        configResp = null;
        region = "";
        views.clear();
        roomActBean = null;
        activityRef = null;
    }

    public void setActivity(Activity activity) {
        activityRef = new WeakReference<>(activity);
    }

    private boolean isActivityGone() {
        return activityRef == null || activityRef.get() == null;
    }

    private boolean isActivityFinishing() {
        return activityRef != null && activityRef.get() != null && activityRef.get().isFinishing();
    }

    /**
     * All views get the same info object, and RedPackageView.setActivity may write begin and end
     * into it.
     */
    private void notifyViews(RedPackageInfo redPackageInfo) {
        if (views.size() == 0) {
            return;
        }

        for (int i = 0; i < views.size(); i++) {
            RedPackageView v = views.valueAt(i);
            if (v != null) {
                v.setActivity(redPackageInfo);
            }
        }
    }

    public CereConfigResp getConfigResp() {
        return configResp;
    }

    public String getRegion() {
        return region;
    }

    public RedPackageListener listener = new RedPackageListener() {
        @Override
        public void onRedPackageReceived(LiveRoomActBean liveRoomActBean, RedPackageView v) {
            // The bean is stored and the view registered before the null check, so a null bean
            // still registers the view and discards the previous bean.
            RedPackageManager.this.roomActBean = liveRoomActBean;
            views.put(v.hashCode(), v);
            if (liveRoomActBean == null) {
                return;
            }
            if (views.size() == 0) {
                return;
            }

            // One status request refreshes every registered view, not only v.
            loadRaceLampStatus();

        }

        @Override
        public void onRedPackageClosed(RedPackageView v) {
            if (v == null) {
                return;
            }
            if (views == null || views.size() <= 0) {
                return;
            }
            views.remove(v.hashCode());
        }

        @Override
        public void onRedPackageError(String msg) {
            // msg is parsed as JSON. Parse failures are only printed, and messages without the
            // expected fields notify no view.
            if (TextUtils.isEmpty(msg)) {
                return;
            }

            try {
                JSONObject object = new JSONObject(msg);
                RedPackageInfo info = new RedPackageInfo();


                JSONObject actData = object.optJSONObject("actData");
                // Only an actData of type 2 with a countdown object reaches the views. A missing
                // "begin" or "end" becomes 0 through optLong, and setActivity's fallback to the
                // empty countdown map also yields 0, so no countdown is scheduled.
                if (actData != null && actData.optInt("type") == 2) {

                    JSONObject  countdown = actData.optJSONObject("countdown");
                    if (countdown == null) {
                        return;
                    }
                    info.setBegin(countdown.optLong("begin"));
                    info.setEnd(countdown.optLong("end"));
                    notifyViews(info);
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    };

    /**
     * Needs the bean saved by onRedPackageReceived. The request URL is the web API base followed
     * by the bean's statusUrl.
     */
    public void loadRaceLampStatus() {
        if (roomActBean == null) {
            return;
        }

        ConfigClient.getInstance().racelampStatus(NetworkUtils.getWebApiUrl() + roomActBean.statusUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResponseSubscriber() {
                    @Override
                    public void onResponseSucceed(Object response) {
                        // The cast assumes the subscriber delivers a parsed RedPackageInfo.
                        final RedPackageInfo data = (RedPackageInfo) response;
                        if (data != null) {
                            updateInfo(data);

                        }
                    }

                    @Override
                    public void onResponseFailed(long errorCode, String message) {
                        // Failures are only logged, and the views keep what they last showed.
                        Logger2.e(message);
                    }

                    @Override
                    public void onRequestError(Throwable throwable) {
                        Logger2.e(throwable.getMessage());
                    }
                });
    }

    /**
     * If clear runs between the request and its response, roomActBean is null and the result is
     * dropped.
     */
    private void updateInfo(RedPackageInfo info) {
        if (info == null || roomActBean == null) {
            return;
        }

        info.setIconUrl(roomActBean.url);
        notifyViews(info);
    }

    public void loadRegionConfig(final String region) {
        // region is stored before the request completes, so getRegion returns it even when the
        // config fails to load.
        this.region = region;
        ConfigClient.getInstance().arpConfig(region).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                .mainThread())
                .subscribe(new SimpleSubscriber<CereConfigResp>(null) {
                    @Override
                    public void onNext(CereConfigResp cereConfigResp) {
                        super.onNext(cereConfigResp);
                        if (cereConfigResp == null) {
                            return;
                        }

                        // A response that arrives after the Activity is gone or finishing is
                        // discarded. On error, the previous configResp stays.
                        if (isActivityGone() || isActivityFinishing()) {
                            return;
                        }

                        configResp = cereConfigResp;

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);


                    }
                });
    }
}

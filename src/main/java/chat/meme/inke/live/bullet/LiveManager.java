/*
 * Caches prop data for ids 1, 2 and 3, keyed by each entry's propid. init, or a lookup on an empty
 * cache, builds the id list "1,2,3" and requests it only while the weakly held Activity is alive
 * and not finishing; the reply is observed on the main thread and fills the map. setActivity must
 * therefore come before init, and onDestroy empties the cache so the next lookup fetches again.
 */
package chat.meme.inke.live.bullet;

import android.app.Activity;

import chat.meme.inke.bean.response.BulletResponse;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LiveManager {
    private String MYTAG = LiveManager.class.getName();

    public static final int BULLET_TYPE_1 = 1;
    public static final int BULLET_TYPE_2 = 2;
    public static final int BULLET_TYPE_3 = 3;

    private static LiveManager instance = new LiveManager();

    private Map<Integer, BulletResponse.BulletData> bulletDataMap = new HashMap<>();

    /**
     * Weak so this process-wide singleton does not keep a destroyed Activity reachable.
     */
    private WeakReference<Activity> activityRef;

    public static LiveManager getInstance() {
        return instance;
    }

    private LiveManager() {
    }

    public void setActivity(Activity activity){
        activityRef = new WeakReference<>(activity);
    }

    private boolean isActivityGone() {
        if (activityRef == null || activityRef.get() == null) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isActivityFinishing() {
        if (activityRef != null && activityRef.get() != null && activityRef.get().isFinishing()) {
            return true;
        }
        return false;
    }

    public void init() {
        loadProps(1, 2, 3);
    }

    private void loadProps(int... ids) {
        String idStr = "";
        for (int id : ids) {
            // For 1, 2, 3 this builds "1,2,3,"; the trailing comma is cut off before the request.
            idStr += id + ",";
        }

        if (!isActivityGone() && !isActivityFinishing()) {
            requestProps(idStr.substring(0, idStr.length() - 1));
        }
    }

    public BulletResponse.BulletData getBulletData(int id) {
        // Returns null while the cache is empty and starts a fetch; each such call made before the
        // reply arrives sends another request.
        if (bulletDataMap.isEmpty()) {
            loadProps(1, 2, 3);
            return null;
        }
        return bulletDataMap.get(id);
    }

    private void requestProps(String propsId) {
        ConfigClient.getInstance()
                .getPropInfo(propsId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new SimpleSubscriber<BulletResponse>(null) {
                    @Override
                    public void onNext(BulletResponse bulletResponse) {
                        handleResponse(bulletResponse);
                    }

                    public void handleResponse(BulletResponse block) {
                        super.onNext(block);
                        if (block != null && block.data != null && block.data.getProps() != null) {
                            for (BulletResponse.BulletData bullet : block.data.getProps()) {
                                // A later entry with the same propid replaces the earlier one.
                                bulletDataMap.put(bullet.propid, bullet);
                            }
                        } else {
                            return;
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        throwable.printStackTrace();
                    }
                });
    }

    public void onDestroy() {
        bulletDataMap.clear();
    }
}

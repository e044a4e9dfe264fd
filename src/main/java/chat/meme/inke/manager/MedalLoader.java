/*
 * Shows a user's medal image from an in-memory cache keyed by medal id, fetching missing medals in
 * the background. showMedal draws only cached medals. On a miss, fetchMedal starts a request and
 * returns null, and the view is cleared. When the response arrives, it is cached and announced as
 * an EventBus MedalEvent carrying the medal id and user id, so a listener can call showMedal again
 * to draw it.
 */
package chat.meme.inke.manager;

import android.view.View;

import chat.meme.inke.bean.parameter.MedalParams;
import chat.meme.inke.bean.response.MedalInfo;
import chat.meme.inke.event.Events;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.NetworkUtils;
import app.log.Logger2;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.greenrobot.eventbus.EventBus;
import rx.schedulers.Schedulers;

public class MedalLoader {

    public static final String MYTAG = "";
    private static final boolean DEBUG = false;
    /**
     * Shared by all callers and written from the io callback, hence a concurrent map; the code
     * here only adds entries and never removes them.
     */
    private static Map<Integer, MedalInfo> medalCache = new ConcurrentHashMap<>();

    /**
     * 显示勋章
     */
    public static boolean showMedal(final int medalId, long userId, MeMeDraweeView portraitView, boolean bigOrSmall) {
        CommonUtils.reserved(!DEBUG);
        // Non-positive ids clear the view and skip both the cache and the network.
        if (medalId <= 0 || userId <= 0) {
            portraitView.setImageBitmap(null);
            return false;
        }
        MedalInfo medal = fetchMedal(medalId, userId);
        if (medal == null) {
            portraitView.setImageBitmap(null);
            return false;
        }

        // bigOrSmall true picks the header image, false the icon image.
        String url = bigOrSmall ? medal.getHeader_url() : medal.getIcon_url();
        ImageLoader.with(portraitView).load(url);

        // Returns true only when a cached medal was loaded into the view.
        if (portraitView.getVisibility() != View.VISIBLE) portraitView.setVisibility(View.VISIBLE);
        return true;
    }

    private static MedalInfo fetchMedal(final int medalId, final long userId) {
        MedalInfo medal = medalCache.get(medalId);
        if (medal != null) {
            Logger2.d(medalId + " ok");
            return medal;
        } else {
            Logger2.d(MYTAG + medalId + " failed, REF: " + (medal != null) + "");
        }
        // Offline, a miss returns null and no request or retry is queued.
        if (!NetworkUtils.isNetworkConnected()) {
            return null;
        }


        MedalParams vo = new MedalParams(medalId);
        // Each call that misses the cache starts its own request; later responses for the same id
        // simply overwrite the entry.
        FpnnClient.getMedal(null, null, Schedulers.io(), Schedulers.io(), vo, new SimpleSubscriber<MedalInfo>(null) {
            @Override
            public void onNext(MedalInfo newMedal) {
                if (newMedal == null) return;
                Logger2.d("get mid " + medalId);
                medalCache.put(medalId, newMedal);
                EventBus.getDefault().post(new Events.MedalEvent(newMedal, medalId, userId));
            }


            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.exception(e, "" + medalId);
            }
        });
        // A miss always returns null here; the medal only arrives through the event.
        return null;
    }
}

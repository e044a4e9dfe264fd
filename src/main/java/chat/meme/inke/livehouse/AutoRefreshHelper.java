/*
 * Refreshes one home tab's feed in the background and hands the result to a shared cache. attach
 * stores the current activity weakly and returns the single shared helper, and refreshTab picks
 * the hot, new or radio request by its key. Each request runs on the IO scheduler and delivers its
 * result on the main thread. A usable result is written into HotFeedManager (a string for hot, a
 * list for new and radio), and then the registered listener is told which kind finished. The
 * activity reference and the listener are shared by all callers, so the activity that attached
 * last supplies the subscriber context.
 */
package chat.meme.inke.livehouse;

import android.app.Activity;
import android.text.TextUtils;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamFeedList2;
import chat.meme.inke.feedhot.HotFeedManager;
import chat.meme.inke.feedhot.bean.HotFeedBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.network.response.ListResponseSubscriber;
import chat.meme.inke.network.response.ListResponseWrapper;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.NetworkUtils;
import app.log.Logger2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Locale;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AutoRefreshHelper {

    /**
     * Created once at class load; attach returns this same object every time.
     */
    private static AutoRefreshHelper instance = new AutoRefreshHelper();
    /**
     * Held weakly so the helper does not keep a finished activity alive. Hot and new refreshes
     * return early when this is null or its activity has been collected.
     */
    private static WeakReference<Activity> activityRef;
    /**
     * Only one listener at a time; setting another replaces it. Because results are observed on
     * the main thread, its callbacks arrive there.
     */
    private OnAutoRefreshListener listener;

    /**
     * The lock covers only the swap of the activity reference. Calling this from another activity
     * points later refreshes at that activity.
     */
    public static synchronized AutoRefreshHelper attach(Activity activity) {
        activityRef = new WeakReference<>(activity);
        return instance;
    }

    private AutoRefreshHelper() {
    }

    public void setListener(OnAutoRefreshListener listener) {
        this.listener = listener;
    }



    /**
     * The match is exact and case-sensitive, and a null or unknown key does nothing.
     */
    public void refreshTab(String whichTab) {
        if (TextUtils.equals(whichTab, "hot")) {
            refreshHot();
        } else if (TextUtils.equals(whichTab, "new")) {
            refreshNew();
        } else if (TextUtils.equals(whichTab, "radio")) {
            refreshRadio();
        }
    }


    private void refreshHot() {
        // Needs connectivity and a live activity, because the subscriber below is constructed with
        // that activity.
        if (!NetworkUtils.isNetworkConnected() || activityRef == null || activityRef.get() == null) return;
        SimpleSubscriber<HotFeedBean> simpleSubscriber = new SimpleSubscriber<HotFeedBean>(activityRef.get()) {

            @Override
            public void onNext(HotFeedBean hotFeedBean) {
                handleHotFeed(hotFeedBean);
            }

            public void handleHotFeed(HotFeedBean hotFeedBean) {
                // The base onNext runs before the checks, so it is invoked for every response,
                // including ones dropped below.
                super.onNext(hotFeedBean);
                // A nonzero error code, missing data or an empty list leaves the existing cache
                // untouched and does not notify the listener.
                if (hotFeedBean == null || hotFeedBean.getErrorCode() != 0 || hotFeedBean.data == null || hotFeedBean.data.list == null || hotFeedBean.data.list.isEmpty()) {
                    return;
                }

                // The whole bean is stored in its string form under the hot key, and true tells
                // the listener this was the hot tab.
                HotFeedManager.getInstance().saveCache(hotFeedBean.toString(), "hot");
                if (listener != null) {
                    listener.onRefreshComplete(true);
                }
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Logger2.e(throwable);
            }
        };
        ConfigClient.getInstance().getHotFeedList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
    }

    private void refreshNew() {
        // 加载最新列表
        if (!NetworkUtils.isNetworkConnected() || activityRef == null || activityRef.get() == null) return;
        SimpleSubscriber<StreamFeedList2> simpleSubscriber = new SimpleSubscriber<StreamFeedList2>(activityRef.get()) {
            @Override
            public void onNext(StreamFeedList2 streamFeedList2) {
                handleNewFeed(streamFeedList2);
            }

            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                Logger2.e(throwable);
            }

            public void handleNewFeed(StreamFeedList2 streamFeedList2) {
                super.onNext(streamFeedList2);
                if (streamFeedList2 == null) {
                    return;
                }
                // A null outer list, a null inner list or an empty one is dropped without
                // notifying the listener.
                if (streamFeedList2.getList() == null || streamFeedList2.getList().getList() == null || streamFeedList2.getList().getList().isEmpty()) {
                    return;
                }
                // The cast needs the returned list to be an ArrayList; any other list type throws
                // ClassCastException inside onNext.
                HotFeedManager.getInstance().setCacheList((ArrayList<StreamFeed>) streamFeedList2.getList().getList());
                if (listener != null) {
                    listener.onRefreshComplete(false);
                }
            }
        };
        // Passes the language code of the default locale and the description of the full result
        // type.
        ConfigClient.getInstance().getDetailLatestChart(
                100, Locale.getDefault().getLanguage(), SearchResultType.TYPE_FULL.getDescription(), 0)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(simpleSubscriber);
    }

    private void refreshRadio() {
        // Unlike the other two refreshes, this one runs without a network or activity check. It
        // also ignores both request errors and failed responses silently.
        ConfigClient.getInstance().getRadioList()
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ListResponseSubscriber() {
            @Override
            public void onResponseSucceed(Object tListResponseWrapper) {
                handleRadioList((ListResponseWrapper<StreamFeed>) tListResponseWrapper);
            }

            @Override
            public void onRequestError(Throwable error) {
            }

            @Override
            public void onResponseFailed(long errorCode, String msg) {
            }

            public void handleRadioList(ListResponseWrapper<StreamFeed> listResponseWrapper) {
                if (listResponseWrapper == null) {
                    return;
                }
                // An invalid list clears the cached list by setting it to null, and the listener
                // is still called with false. A listener may therefore find the cache empty after
                // this callback.
                if (!listResponseWrapper.isValidList()) {
                    HotFeedManager.getInstance().setCacheList(null);
                } else {
                    HotFeedManager.getInstance().setCacheList((ArrayList<StreamFeed>) listResponseWrapper.getList());
                }
                if (listener != null) {
                    listener.onRefreshComplete(false);
                }
            }
        });
    }


    /**
     * Told when a tab refresh has finished: hot is true for the hot tab, false for the others.
     */
    public interface OnAutoRefreshListener {
        void onRefreshComplete(boolean hot);
    }
}

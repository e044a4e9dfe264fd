/*
 * Follower pages are requested through FpnnClient with the calling activity, its ON_DESTROY
 * lifecycle event, the io scheduler and the main-thread scheduler. Each page or error that comes
 * back goes to every listener registered at that moment. The ChartType, user-info and banner loads
 * of DataProvider do nothing here.
 */
package chat.meme.inke.provider;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.utils.ContextUtils;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Loads the pages of the user's fans (followers) and hands each to the listeners, with whether a
 * further page may follow (the page was full). A page that brings no card posts a
 * FansChangedEvent instead, so the screen can end its load-more.
 */
public class FansDataProvider implements DataProvider {
    public static class FansChangedEvent {
    }

    /**
     * Held weakly, so it may be cleared by the time load runs; getActivity then returns null and
     * the request goes out with no activity.
     */
    private final WeakReference<Context> contextRef;
    /**
     * addListener keeps this list free of nulls and duplicates.
     */
    private final List<ProviderListener> listeners = new ArrayList<>();

    public FansDataProvider(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void load(final SearchParams params, boolean refresh) {
        Context context = ContextUtils.getActivity(contextRef.get());
        // A context whose activity is not a BaseActivity also yields null here.
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        FpnnClient.getMyFollowerDetailList(activity, BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(), params,
                new SimpleSubscriber<ObjectReturn<UserCardList>>(activity) {
                    @Override
                    public void onNext(ObjectReturn<UserCardList> response) {
                        super.onNext(response);
                        UserCardList userCardList = response.getReturnObject(UserCardList.class);
                        // A missing return object and a missing card list are both handled like an
                        // empty page.
                        List<UserCard> cards = userCardList == null ? null : userCardList.getCards();
                        if (cards == null || cards.isEmpty()) {
                            EventBus.getDefault().post(new FansChangedEvent());
                            return;
                        }
                        // With a fetch count of 20, a page of 20 cards gives true and a page of 13
                        // gives false. When the last page is exactly full, the next load gets no
                        // cards and posts FansChangedEvent instead.
                        boolean hasMore = cards.size() >= params.getFetchCount();
                        // Iterates a copy, so a listener can remove itself inside onDataLoaded
                        // without breaking the loop.
                        for (ProviderListener listener : new ArrayList<>(listeners)) {
                            listener.onDataLoaded(cards, hasMore);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        // Uses the same copy as for pages; the superclass handles the error first.
                        for (ProviderListener listener : new ArrayList<>(listeners)) {
                            listener.onDataLoadFailed(error);
                        }
                    }
                });
    }

    @Override
    public void loadUserInfo(UserInfoParams userInfoParams, boolean refresh) {
    }

    @Override
    public void load(ChartType chartType, int category, boolean pulledUp) {
    }

    @Override
    public void loadBanners(long channel, boolean refresh) {
    }

    @Override
    public void addListener(ProviderListener listener) {
        // Null and repeated listeners are ignored, so each listener hears about a page once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(ProviderListener listener) {
        listeners.remove(listener);
    }
}

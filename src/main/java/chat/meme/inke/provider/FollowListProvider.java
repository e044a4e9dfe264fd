/*
 * Loads one page of followed users' cards from FpnnClient and passes it to every registered
 * ProviderListener. The request runs on the io scheduler and reports back on the Android main
 * thread. Before passing a page on, it drops any leading cards whose uid is already in the last
 * page it kept. If a page turns out to be made only of such repeats, it posts EmptyListEvent on
 * the default EventBus instead of notifying listeners. Failures go to every listener's
 * onDataLoadFailed.
 */
package chat.meme.inke.provider;

import android.content.Context;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.bean.response.UserCardList;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.ranks.ChartType;
import chat.meme.inke.schema.SearchResultType;
import chat.meme.inke.utils.ContextUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FollowListProvider implements DataProvider {
    /**
     * Posted on the default EventBus when every card of a newly loaded page was already held, in
     * place of calling the listeners.
     */
    public class EmptyListEvent {
    }

    /**
     * Null until the first page with a non-null card list arrives; after that it is the page last
     * passed to listeners and is the reference set for spotting repeats.
     */
    private List<UserCard> followCards;
    /**
     * Held weakly so the provider does not keep a finished Activity alive; get() can return null
     * once it is collected.
     */
    private WeakReference<Context> contextRef;
    /**
     * Listeners are held strongly and are notified in the order they were added.
     */
    private List<ProviderListener> listeners = new ArrayList<ProviderListener>();

    public FollowListProvider(Context context) {
        contextRef = new WeakReference<>(context);
    }

    @Override
    public void load(final SearchParams params, final boolean pulledUp) {
        // Unwraps the stored context to its Activity; anything that is not a BaseActivity becomes
        // null and is passed on as such to the request and subscriber.
        Context context = ContextUtils.getActivity(contextRef.get());
        final BaseActivity activity = context instanceof BaseActivity ? (BaseActivity) context : null;
        // This writes into the caller's params object, so the full result type stays set on it
        // after the call.
        params.setReturnType(SearchResultType.TYPE_FULL);
        // The request is tied to the activity's ON_DESTROY event, is run on Schedulers.io() and is
        // delivered on the main thread, so every callback below runs on the UI thread.
        FpnnClient.getFollowDetailList(activity,
                BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread()
                , params, new SimpleSubscriber(activity) {
                    @Override
                    public void onNext(Object o) {
                        // Unchecked cast: the result is expected to be an ObjectReturn, and any
                        // other type throws ClassCastException here.
                        onCardsLoaded((ObjectReturn<UserCardList>) o);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // The base subscriber's error handling runs first, then each non-null
                        // listener is told of the failure.
                        super.onError(error);
                        for (ProviderListener listener : listeners) {
                            if (listener != null) {
                                listener.onDataLoadFailed(error);
                            }
                        }
                    }

                    public void onCardsLoaded(ObjectReturn<UserCardList> params) {
                        // The base onNext runs before the page is processed, even when the page is
                        // later found empty or all repeats.
                        super.onNext(params);
                        UserCardList userCardList = params.getReturnObject(UserCardList.class);
                        // A missing list object or a null card list ends processing silently, and
                        // no listener is called.
                        if (userCardList != null) {
                            List<UserCard> cards = userCardList.getCards();
                            if (cards != null) {
                                // Only the leading run of the new page is compared with the held
                                // page, and matching cards are removed from the list that getCards
                                // returned.
                                if (followCards != null) { // 用来去重 重复的取消

                                    boolean isRepeat = false;

                                    // Example: held uids [1,2,3], new page [2,3,7,1]. 2 and 3
                                    // match and are removed, 7 matches nothing, so the loop stops
                                    // and [7,1] is kept; the trailing 1 stays because it is never
                                    // checked.
                                    for (int i = 0; i < cards.size(); i++) {
                                        isRepeat = false;
                                        UserCard card = cards.get(i);
                                        for (int j = followCards.size() - 1; j >= 0; j--) {
                                            if (card.getUid() == followCards.get(j).getUid()) {
                                                cards.remove(i);
                                                i--;
                                                isRepeat = true;
                                                break;
                                            }
                                        }

                                        if (!isRepeat) {
                                            // The first card not already held ends the scan, so
                                            // isRepeat is left false.
                                            break;
                                        }
                                    }

                                    // After the scan isRepeat is true only when every card matched
                                    // and was removed, leaving the list empty.
                                    if (isRepeat) {
                                        if (cards.isEmpty()) {
                                            // Returns without touching followCards or notifying
                                            // listeners, so the view keeps its current data.
                                            EventBus.getDefault().post(new EmptyListEvent());
                                            return;
                                        } else {
                                            followCards.addAll(cards);
                                            for (int i = followCards.size() - 20; i > 0; i--) {
                                                followCards.remove(0);
                                            }
                                        }
                                    } else {
                                        // The page, with its leading repeats removed, replaces the
                                        // held page outright.
                                        followCards = cards;
                                    }

                                } else {
                                    // On the first load there is nothing to compare, so the page
                                    // is taken as is, even if it is empty.
                                    followCards = cards;
                                }
                                // Listeners receive the same list object now held in followCards,
                                // together with the caller's pulledUp flag.
                                for (ProviderListener listener : listeners) {
                                    if (listener != null) {
                                        listener.onDataLoaded(cards, pulledUp);
                                    }
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void loadUserInfo(UserInfoParams userInfoParams, boolean refresh) {

    }

    @Override
    public void addListener(ProviderListener listener) {
        // No duplicate check, so a listener added twice is called twice for each result.
        listeners.add(listener);
    }

    @Override
    public void removeListener(ProviderListener listener) {
        // ArrayList.remove(Object) removes only the first matching entry.
        listeners.remove(listener);
    }

    @Override
    public void load(ChartType chartType, int category, boolean pulledUp) {
    }

    @Override
    public void loadBanners(long channel, boolean refresh) {

    }

}

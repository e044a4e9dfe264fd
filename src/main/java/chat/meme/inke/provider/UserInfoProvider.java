/*
 * Fetches user info records through FpnnClient and keeps them in a list that grows with each
 * successful load. A refresh load clears the list first. Each result hands the whole list to every
 * listener, and failures go to each non-null listener's onDataLoadFailed.
 */
package chat.meme.inke.provider;

import chat.meme.inke.activity.BaseActivity;
import chat.meme.inke.bean.parameter.SearchParams;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.response.ObjectReturn;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.ranks.ChartType;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserInfoProvider implements DataProvider {

    /**
     * Weak reference, so the activity can be collected; get() is called twice below and either
     * call may return null.
     */
    private WeakReference<BaseActivity> activityRef;
    private List<ProviderListener> listeners = new ArrayList<ProviderListener>();
    /**
     * Shared across loads and passed by reference to listeners, so they see it keep changing after
     * the callback returns.
     */
    private List<UserInfo> userInfos = new ArrayList<>();

    public UserInfoProvider(BaseActivity activity) {
        activityRef = new WeakReference<BaseActivity>(activity);
    }

    @Override
    public void load(SearchParams params, boolean refresh) {

    }

    @Override
    public void loadUserInfo(UserInfoParams userInfoParams, final boolean refresh) {
        // The request is bound to the activity's ON_DESTROY event, runs on the io scheduler and is
        // observed on the main thread.
        FpnnClient.getUserInfo(activityRef.get(), BaseActivity.LifeCycleEvent.ON_DESTROY,
                Schedulers.io(), AndroidSchedulers.mainThread(), userInfoParams,
                new SimpleSubscriber(activityRef.get()) {

                    @Override
                    public void onNext(Object object) {
                        // Unchecked cast of the raw result; a result of another type throws
                        // ClassCastException.
                        onUserInfoLoaded((ObjectReturn<UserInfo>) object);
                    }

                    @Override
                    public void onError(Throwable error) {
                        super.onError(error);
                        for (ProviderListener listener : listeners) {
                            if (listener != null) {
                                listener.onDataLoadFailed(error);
                            }
                        }
                    }

                    // refresh is captured from the loadUserInfo call that started this request.
                    public void onUserInfoLoaded(ObjectReturn<UserInfo> params) {
                        super.onNext(params);
                        if (refresh) {
                            // A refresh drops earlier entries, so the list then holds only this
                            // result; without a refresh results build up, for example two loads
                            // give two entries.
                            userInfos.clear();
                        }
                        UserInfo info = params.getReturnObject(UserInfo.class);
                        // The parsed record is appended whatever it is, with no null check.
                        userInfos.add(info);
                        for (ProviderListener listener : listeners) {
                            listener.onDataLoaded(userInfos, refresh);
                        }
                    }
                });
    }

    @Override
    public void load(ChartType chartType, int category, boolean pulledUp) {


    }

    @Override
    public void addListener(ProviderListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeListener(ProviderListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void loadBanners(long mold, boolean refresh) {

    }
}

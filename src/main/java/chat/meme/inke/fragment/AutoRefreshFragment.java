/*
 * A base fragment that calls its subclass's refresh() on the main thread every
 * refreshIntervalSeconds while the host activity is alive. startLoopRefresh builds an RxJava
 * interval, and stopLoopRefresh unsubscribes it; both do nothing when canLoopRefresh() returns
 * false. The fragment stops the loop itself in onDestroyView and onDestroy, and also when a tick
 * finds the activity gone or finishing. Subclasses supply refresh, releaseContent and getTitle.
 */
package chat.meme.inke.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public abstract class AutoRefreshFragment extends Fragment {
    /**
     * Set in onViewCreated, so it stays null until the view has been created.
     */
    protected Context context;
    private Observable refreshObservable;
    private Subscription refreshSubscription;
    /**
     * Used as both the first delay and the period: with 120, the first refresh fires 120 s after
     * the start, then every 120 s.
     */
    private int refreshIntervalSeconds = 120;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            context = getContext();
        } catch (Exception ex) {
            Timber.d(ex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopLoopRefresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopLoopRefresh();
    }

    public void startLoopRefresh() {
        if (!canLoopRefresh()) {
            return;
        }
        // Drops any running loop first, so repeated calls leave only one active subscription.
        if (refreshObservable != null) {
            stopLoopRefresh();
        }
        refreshObservable = Observable.interval(refreshIntervalSeconds, refreshIntervalSeconds, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
        refreshSubscription = refreshObservable.subscribe(aLong -> {
            // Checks on each tick: if the fragment is detached or the activity is finishing, the
            // loop ends instead of refreshing.
            Activity hostActivity = getActivity();
            if (hostActivity == null || hostActivity.isFinishing()) {
                stopLoopRefresh();
                return;
            }
            refresh();
        }, new Action1() {
            @Override
            public void call(Object throwable) {
                handleError((Throwable) throwable);
            }

            public void handleError(Throwable throwable) {
                Timber.e(throwable);
            }
        });
        Timber.tag(AutoRefreshFragment.class.getSimpleName()).d("startLoopRefreshData " + getClass().getSimpleName());
    }

    /**
     * Unsubscribes and clears the observable. refreshSubscription itself is not nulled.
     */
    public void stopLoopRefresh() {
        if (!canLoopRefresh()) {
            return;
        }
        if (refreshSubscription != null) {
            refreshSubscription.unsubscribe();
        }
        if (refreshObservable != null) {
            refreshObservable = null;
            // Logged only when an observable was actually present, so a second stop call logs
            // nothing.
            Timber.tag(AutoRefreshFragment.class.getSimpleName()).d("releaseLoopRefresh " + getClass().getSimpleName());
        }
    }

    public abstract void refresh();

    public abstract void releaseContent();

    public abstract CharSequence getTitle();

    /**
     * 列表Tab是否启动自动刷新,默认是开启，子类可覆写以修改
     */
    protected boolean canLoopRefresh() {
        return true;
    }

}

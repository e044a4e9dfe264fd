/*
 * Keeps a set of status views for one live-room activity in sync with a status fetched over HTTP,
 * and drives a per-second countdown toward the end of the first pending countdown window.
 * fetchStatus runs the request on an IO thread, caches a successful response, pushes it to every
 * bound view and merges its countdown list. updateCountdownWindow then picks the first entry and,
 * once a server time is known, scheduleCountdown either waits for the window to open, starts
 * ticking, or ends it. Ticks run on a main-thread Handler that lowers remainTime by 1000 ms each
 * second, nudged by the drift that setServerTime derives from later server times. release stops
 * the timer and the handler and drops the activity, which makes the scheduling paths return early.
 */
package chat.meme.inke.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.ActRtmStatusResp;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.CeremonyData;
import chat.meme.inke.timer.FlexibleTimer;
import chat.meme.inke.utils.CollectionUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.RtmStatusView;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import timber.log.Timber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import okhttp3.Request;
import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class ActRtmStatusManager extends BaseManager {
    /**
     * Caps how much one tick may stretch or shorten its 1000 ms delay; e.g. a drift of 350 is paid
     * off as +100, +100, +100 over three ticks, leaving 50, which is below the cap and is not
     * spent.
     */
    private static final int MAX_DRIFT_STEP = 100; //max drift adjust step: 100ms

    FlexibleTimer countdownTimer;
    Handler uiHandler;
    Activity activity;
    LiveRoomActBean roomBean;
    /**
     * Stays -1 until setServerTime stores a value while a window is known; only setServerTime and
     * the end-of-countdown step (+5000) change it, so ticking never advances it.
     */
    private long serverTime = -1;   //server time, timestamp in ms
    /**
     * Set to endTime - serverTime when scheduling and then lowered by 1000 per tick; it can end
     * below zero, and that value sizes the last delay.
     */
    public long remainTime = 0;     //remaining countdown time in ms
    /**
     * Server-derived remaining time minus local remainTime, as computed in setServerTime; positive
     * means the local count has run down faster, and each tick spends at most MAX_DRIFT_STEP of
     * it.
     */
    private long drift = 0;   //drift time away from timer's time
    /**
     * -1 means no window is active; updateCountdownWindow picks a new window only while this is
     * negative, and the end tick resets it to -1.
     */
    private long startTime = -1;    //countdown window start time timestamp
    private long endTime = -1;      //countdown window end time timestamp
    /**
     * Pending countdown entries in first-seen order, deduplicated on merge and pruned once
     * serverTime reaches an entry's end.
     */
    ArrayList<ActRtmStatusResp.DataBean.CountdownBean> countdowns = new ArrayList<>();
    /**
     * Last accepted response; while it is null, bindView and updateRtmData start a fetch instead
     * of using it.
     */
    ActRtmStatusResp statusResp;
    /**
     * Bound views keyed by their hashCode(), so binding the same view again replaces its entry and
     * unbindView removes it by the same key.
     */
    public SparseArray<RtmStatusView> statusViews = new SparseArray<>();

    /**
     * Copied from the bean at construction and returned by getType; later bindView calls with
     * another bean do not change it.
     */
    final long actId;

    public ActRtmStatusManager(Activity activity, LiveRoomActBean liveRoomActBean, RtmStatusView statusView) {
        actId = liveRoomActBean.id;
        this.activity = activity;

        bindView(liveRoomActBean, statusView);
    }

    /**
     * Registers the view and fills it, from the cached response when one exists, otherwise by
     * starting a fetch whose result reaches this view through updateViews. The bean replaces
     * roomBean, so the status URL and page URL used afterwards come from the most recent bind.
     */
    public void bindView(LiveRoomActBean liveRoomActBean, RtmStatusView statusView) {
        roomBean = liveRoomActBean;

        statusViews.put(statusView.hashCode(), statusView);

        if (statusResp == null || statusResp.data == null) {
            fetchStatus();
        } else {
            statusView.setInitData(statusResp, liveRoomActBean.url);
        }
    }

    public void unbindView(RtmStatusView statusView) {
        statusViews.delete(statusView.hashCode());
    }

    public void fetchStatus() {
        // With no HTTP client nothing is requested, and statusResp stays null so the next bind or
        // RTM update tries again.
        if (ConfigClient.getClient() == null) return;
        Observable.create(new Observable.OnSubscribe<ActRtmStatusResp>() {
            @Override
            public void call(Subscriber<? super ActRtmStatusResp> subscriber) {
                // Builds a GET request (the OkHttp builder default) for the web API base joined
                // with the bean's relative status path.
                Request request = new Request.Builder()
                        .url(NetworkUtils.getWebApiUrl() + roomBean.statusUrl)
                        .build();
                try {
                    // execute() blocks, which is why the whole call is subscribed on the IO
                    // scheduler; the result is observed on the main thread.
                    Response response = ConfigClient.getClient().newCall(request).execute();
                    if (response.isSuccessful()) {
                        ActRtmStatusResp resp = JsonUtils.fromJson(response.body().string(), ActRtmStatusResp.class);
                        subscriber.onNext(resp);
                        subscriber.onCompleted();
                    } else {
                        // A non-successful response has its body closed here before the error is
                        // emitted, since only the success branch reads it.
                        response.close();
                        subscriber.onError(new Throwable(response.message()));
                    }
                } catch (IOException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new SimpleSubscriber<ActRtmStatusResp>(StreamingApplication.getInstance()) {

                    @Override
                    public void onNext(ActRtmStatusResp actRtmStatusResp) {
                        super.onNext(actRtmStatusResp);
                        Timber.e("onNext");
                        handleResponse(actRtmStatusResp);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Timber.e(e);
                    }

                    public void handleResponse(final ActRtmStatusResp actRtmStatusResp) {
                        // Only a non-null, successful response carrying data replaces the cache;
                        // anything else returns, leaving the previous statusResp and views
                        // untouched.
                        if (actRtmStatusResp != null && actRtmStatusResp.isSuccess() && actRtmStatusResp.data != null) {
                            statusResp = actRtmStatusResp;
                        } else {
                            return;
                        }
                        Timber.e("mActRtmStatusResp: " + statusResp.toString());
                        updateViews(actRtmStatusResp);
                    }
                });

    }

    /**
     * The view refresh is posted to the UI thread, while the countdown merge runs on the calling
     * thread, the main thread when reached from fetchStatus. If the activity is gone or finishing,
     * both steps are skipped.
     */
    private void updateViews(final ActRtmStatusResp actRtmStatusResp) {
        if (activity == null || activity.isFinishing()) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!CollectionUtils.isSparseArrayEmpty(statusViews)) {
                    for (int i = 0; i < statusViews.size(); i++) {
                        statusViews.valueAt(i).setInitData(actRtmStatusResp, roomBean.url);
                        statusViews.valueAt(i).invalidate();
                    }
                }
            }
        });
        /*
         update countdown
         */
        mergeCountdowns(actRtmStatusResp.data.countdown);
    }

    //update countdowns
    private void mergeCountdowns(ArrayList<ActRtmStatusResp.DataBean.CountdownBean> cd) {
        // When both lists are empty there is no work; otherwise the existing entries come first
        // and incoming ones are appended.
        if (CollectionUtils.isCollectionEmpty(countdowns) && CollectionUtils.isCollectionEmpty(cd)) {
            return;
        }

        // The LinkedHashSet keeps existing entries first in their order and drops incoming entries
        // equal to one already held, by CountdownBean's equals and hashCode; e.g. existing [A, B]
        // plus incoming [B, C] gives [A, B, C].
        LinkedHashSet<ActRtmStatusResp.DataBean.CountdownBean> countdownSet = new LinkedHashSet<>(countdowns);

        countdownSet.addAll(cd);

        // A new list replaces the old one rather than the old one being changed in place.
        countdowns = new ArrayList<>(countdownSet);

        updateCountdownWindow();
    }

    //remove countdowns expired
    private void removeExpiredCountdowns() {
        if (CollectionUtils.isCollectionEmpty(countdowns)) return;

        Iterator<ActRtmStatusResp.DataBean.CountdownBean> itr = countdowns.iterator();

        while (itr.hasNext()) {
            ActRtmStatusResp.DataBean.CountdownBean curBean = itr.next();
            // An entry is expired once serverTime has reached its end; with end 70000, a
            // serverTime of 70000 removes it and 69999 keeps it.
            if (serverTime >= curBean.getEnd()) {
                itr.remove();
            }
        }

        // Every view's time layout is hidden whenever this runs, whether or not any entry was
        // removed.
        if (!CollectionUtils.isSparseArrayEmpty(statusViews)) {
            for (int i = 0; i < statusViews.size(); i++) {
                statusViews.valueAt(i).timeLayout.setVisibility(View.GONE);
            }
        }
    }

    //find the nearest countdown event
    private void updateCountdownWindow() {
        // A window is chosen only when none is active, and it is the first entry in list order,
        // not the one with the smallest begin. Without a known serverTime the window is only
        // recorded; setServerTime starts scheduling when the first server time arrives.
        if (startTime < 0 && countdowns.size() > 0) {
            startTime = countdowns.get(0).getBegin();
            endTime = countdowns.get(0).getEnd();
            if (serverTime > 0) {
                scheduleCountdown();
            }
        }
    }

    /**
     * Chooses a phase by comparing remainTime with the window length. With startTime 10000 and
     * endTime 70000: serverTime 5000 gives remainTime 65000 > 60000, so a timer reruns this after
     * 5000 ms; serverTime 30000 gives 40000 and starts ticking; serverTime 80000 gives -10000 and
     * goes straight to the end step.
     */
    private void scheduleCountdown() {
        if (activity == null) return;
        synchronized (this) {
            remainTime = endTime - serverTime;
        }
        if (remainTime > endTime - startTime) {     //countdown not started yet
            // Any earlier start timer is cancelled first so only one waits for a window to open;
            // the tag includes this manager's hash code.
            FlexibleTimer.cancelSafely(countdownTimer);
            countdownTimer = new FlexibleTimer(activity, "cutdownStart" + hashCode(), new Runnable() {
                @Override
                public void run() {
                    scheduleCountdown();
                }
            });
            synchronized (this) {
                long countdownDelay = startTime - serverTime;
                if (countdownDelay >= 0) {
                    // The timer is set to the IO scheduler, and its rerun uses whatever serverTime
                    // holds at that moment, which setServerTime may have changed in between.
                    countdownTimer.setDelayMillis(countdownDelay)
                            .setScheduler(Schedulers.io())
                            .start();
                } else {
                    removeExpiredCountdowns();
                    updateCountdownWindow();
                }
            }
        } else if (remainTime > 0) {                //counting down
            // Message kind 0 counts down one second at a time; kind 1 ends the window and picks
            // the next one.
            postTick(0);
        } else {                                    //countdown just end
            postTick(1);
        }
    }

    /**
     * The handler is created lazily inside runOnUiThread, so it binds to the main looper, and the
     * first message is sent from there; later calls send straight to the existing handler.
     */
    private void postTick(final int what) {
        if (activity == null) return;
        if (uiHandler == null) {    //create uiHandler on the ui thread
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    uiHandler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // After release the activity is null, so pending messages are dropped
                            // and the tick chain stops.
                            if (activity == null) {
                                uiHandler.removeCallbacksAndMessages(null);
                                return true;
                            }
                            if (msg.what == 0) {    //countdown normal tick

                                // A kind 0 message arriving with remainTime already at or below
                                // zero does nothing and schedules nothing.
                                if (remainTime > 0) {
                                    Timber.e("cutdownTime : " + remainTime + "    " + uiHandler.toString());
                                    int additionalDelay = 0;
                                    // Each tick pays off at most MAX_DRIFT_STEP of drift; drift
                                    // between -100 and 100 is left alone.
                                    if (drift > MAX_DRIFT_STEP) {   //local countdown ahead of server time
                                        additionalDelay = MAX_DRIFT_STEP;   //add delay
                                        drift -= MAX_DRIFT_STEP;
                                    } else if (drift < -MAX_DRIFT_STEP) {   //local countdown behind server time
                                        additionalDelay = -MAX_DRIFT_STEP;  //shorten delay
                                        drift += MAX_DRIFT_STEP;
                                    }

                                    // Copied before the decrement so the views show the time at
                                    // this tick rather than the next.
                                    final long remainTimeTmp = remainTime;
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!CollectionUtils.isSparseArrayEmpty(statusViews)) {
                                                for (int i = 0; i < statusViews.size(); i++) {
                                                    statusViews.valueAt(i).setTimeview(remainTimeTmp);
                                                }
                                            }
                                        }
                                    });
                                    remainTime -= 1000;
                                    if (remainTime > 0) {
                                        // Example: remainTime 2500 shows 2500 and continues after
                                        // 1000 ms, then shows 1500, then shows 500, and that tick
                                        // leaves -500.
                                        uiHandler.sendEmptyMessageDelayed(0, 1000 + additionalDelay);
                                    } else {    //countdown end
                                        // The final delay is the leftover fraction of the last
                                        // second: with -500 after the decrement, kind 1 fires 500
                                        // ms later, and drift is not applied to it.
                                        uiHandler.sendEmptyMessageDelayed(1, remainTime + 1000);
                                    }
                                }

                            } else {    //countdown just end tick, update countdown window
                                // Clearing the window lets updateCountdownWindow choose a new one.
                                startTime = -1;
                                endTime = -1;
                                // The expiry check below compares entry ends with this advanced
                                // value.
                                serverTime += 5000; //advance server time by 5s
                                removeExpiredCountdowns();
                                updateCountdownWindow();
                            }
                            return true;
                        }
                    });
                    uiHandler.sendEmptyMessage(what);
                }
            });
        } else {
            uiHandler.sendEmptyMessage(what);
        }
    }

    public void setServerTime(long serverTime) {
        // While serverTime is already known, a new value only updates drift and does not
        // reschedule. The first value is stored only if a window exists; otherwise it is dropped
        // and serverTime stays -1.
        if (this.serverTime > 0) {   //previous drift check
            synchronized (this) {
                this.serverTime = serverTime;
            }
            // Example: endTime 70000, new serverTime 40000 and local remainTime 29700 give drift
            // 300, which the next three ticks pay off by each running 100 ms longer.
            drift = endTime - this.serverTime - remainTime;
        } else if (endTime >= 0) {   //first time set server time, start scheduling timer
            synchronized (this) {
                this.serverTime = serverTime;
            }
            scheduleCountdown();
        }
    }

    /**
     * With no cached response this only starts a fetch, and the RTM activity content is not kept.
     * Otherwise it overwrites the cached activityContent, so later binds get it too. In both cases
     * every bound view receives the RTM data directly.
     */
    public void updateRtmData(CeremonyData rtmData) {
        synchronized (this) {
            if (statusResp == null || statusResp.data == null) {
                fetchStatus();
            } else if (rtmData.activityContentRtm != null) {
                statusResp.data.activityContent = rtmData.getActivityContent();
            }
            if (!CollectionUtils.isSparseArrayEmpty(statusViews)) {
                for (int i = 0; i < statusViews.size(); i++) {
                    statusViews.valueAt(i).setRtmData(rtmData);
                }
            }
        }
    }

    @Override
    public void release() {
        // After this, scheduleCountdown, postTick and updateViews return at once because activity
        // is null; the bound views and the cached response are kept.
        FlexibleTimer.cancelSafely(countdownTimer);
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        activity = null;
    }

    @Override
    public long getType() {
        return actId;
    }
}

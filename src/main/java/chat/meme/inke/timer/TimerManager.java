/*
 * Tracks app foreground and background from activity lifecycle callbacks and applies each
 * transition to a shared, name-keyed list of FlexibleTimer objects. Timers are added, replaced,
 * found, removed or cancelled by name, and every access to the list is synchronized on the list
 * itself. Each activity event reaches only timers whose context is that activity, where it can
 * cancel, pause or resume them according to the timer's start, finish and pause listener values.
 * App-level transitions also record session length, reset badge state and act on timers tied to
 * APP_BACKGROUND or APP_FOREGROUND.
 */
package chat.meme.inke.timer;

import app.log.Logger2;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.TraceUtils;

import com.adjust.sdk.Adjust;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import me.leolin.shortcutbadger.ShortcutBadger;

public class TimerManager implements Application.ActivityLifecycleCallbacks {
    public static enum TimerLifeCycle {
        APP_BACKGROUND,
        APP_FOREGROUND,
        ACTIVITY_CREATED,
        ACTIVITY_STARTED,
        ACTIVITY_RESUMED,
        ACTIVITY_PAUSED,
        ACTIVITY_STOPPED,
        ACTIVITY_DESTROYED
    }

    private static final TimerManager INSTANCE = new TimerManager();

    /**
     * Guarded by its own monitor. Names are kept unique by the add methods, so lookups stop at the
     * first match.
     */
    private final List<FlexibleTimer> timers = new LinkedList<FlexibleTimer>();

    /**
     * startedCount and stoppedCount together detect app transitions and are reset to 0 on each
     * switch to background; createdCount is only counted and reported.
     */
    private int createdCount;
    private int startedCount;
    private int stoppedCount;

    /**
     * Static, set at class load and again on each switch to foreground, so the first session is
     * measured from class load.
     */
    private static long sessionStartTime = System.currentTimeMillis();
    private static boolean inBackground;

    /**
     * Rejects null and any name already present, returning false. An accepted timer is started
     * immediately when it is auto-start, still under the lock.
     */
    public boolean addTimer(FlexibleTimer timer) {
        if (timer == null) {
            return false;
        }

        Logger2.d("timer %s is added", timer.getName());
        synchronized (timers) {
            for (FlexibleTimer timer2 : timers) {
                if (TextUtils.equals(timer2.getName(), timer.getName())) {
                    return false;
                }
            }
            timers.add(timer);
            if (timer.isAutoStart()) {
                timer.start();
            }
        }
        return true;
    }

    /**
     * With replaceOld false this behaves like addTimer. With true, an existing same-name timer is
     * cancelled and removed before the new one is added, and the call returns true for any
     * non-null input.
     */
    public boolean addOrReplaceTimer(FlexibleTimer timer, boolean replaceOld) {
        if (timer == null) {
            return false;
        }

        Logger2.d("timer %s is added", timer.getName());
        boolean nameSame = false;
        synchronized (timers) {
            for (FlexibleTimer timer2 : timers) {
                if (TextUtils.equals(timer2.getName(), timer.getName())) {
                    if (replaceOld) {
                        nameSame = true;
                    } else {
                        return false;
                    }
                }
            }

            if (nameSame) {
                // cancelTimer synchronizes on the same list; Java monitors are reentrant, so this
                // nested call does not block.
                cancelTimer(timer.getName());
            }

            timers.add(timer);
            if (timer.isAutoStart()) {
                timer.start();
            }
            return true;
        }
    }

    /**
     * Removes without cancelling, unlike cancelTimer; the caller gets the timer back and must stop
     * it. A null or empty name returns null.
     */
    public FlexibleTimer removeTimer(String timerName) {
        if (TextUtils.isEmpty(timerName)) {
            return null;
        }

        synchronized (timers) {
            Iterator<FlexibleTimer> it = timers.iterator();
            while (it.hasNext()) {
                FlexibleTimer timer = it.next();
                if (TextUtils.equals(timer.getName(), timerName)) {
                    it.remove();
                    return timer;
                }
            }
        }
        return null;
    }

    public FlexibleTimer findTimer(String timerName) {
        if (TextUtils.isEmpty(timerName)) {
            return null;
        }

        synchronized (timers) {
            for (FlexibleTimer timer : timers) {
                if (TextUtils.equals(timer.getName(), timerName)) {
                    return timer;
                }
            }
        }
        return null;
    }

    /**
     * Removes the first timer with this name and cancels it. Returns false for a null or empty
     * name or when none matches.
     */
    public boolean cancelTimer(String timerName) {
        if (TextUtils.isEmpty(timerName)) {
            return false;
        }

        synchronized (timers) {
            Iterator<FlexibleTimer> it = timers.iterator();
            while (it.hasNext()) {
                FlexibleTimer timer = it.next();
                if (TextUtils.equals(timer.getName(), timerName)) {
                    it.remove();
                    timer.cancel();
                    return true;
                }
            }
        }
        return false;
    }


    public static TimerManager getInstance() {
        return INSTANCE;
    }

    public TimerManager() {
        super();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        ++createdCount;
        dispatchLifeCycle(activity, TimerLifeCycle.ACTIVITY_CREATED);

    }

    @Override
    public void onActivityStarted(Activity activity) {
        ++startedCount;
        // Only the first start after a reset counts as entering the foreground; later starts while
        // visible just raise the count.
        if (startedCount == 1) {
            onEnterForeground();
        }
        dispatchLifeCycle(activity, TimerLifeCycle.ACTIVITY_STARTED);

    }

    @Override
    public void onActivityResumed(Activity activity) {
        Adjust.onResume();
        dispatchLifeCycle(activity, TimerLifeCycle.ACTIVITY_RESUMED);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        Adjust.onPause();
        dispatchLifeCycle(activity, TimerLifeCycle.ACTIVITY_PAUSED);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ++stoppedCount;
        // Once stops catch up with starts, no started activity remains, so the app is treated as
        // backgrounded and both counters restart from 0. For example A starts (1, foreground), B
        // starts (2), A stops (1 < 2), B stops (2 >= 2, background).
        if (stoppedCount >= startedCount) {
            onEnterBackground();
            startedCount = 0;
            stoppedCount = 0;
        }
        dispatchLifeCycle(activity, TimerLifeCycle.ACTIVITY_STOPPED);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        --createdCount;
        dispatchLifeCycle(activity, TimerLifeCycle.ACTIVITY_DESTROYED);
    }

    /**
     * Session length is traced before the timer sweep. The sweep drops finished or cancelled
     * timers, cancels and removes those whose start listener is APP_BACKGROUND, and pauses those
     * whose finish listener is APP_BACKGROUND.
     */
    private void onEnterBackground() {
        Logger2.d("switch to background");
        TraceUtils.traceSessionEnd(System.currentTimeMillis() - sessionStartTime);
        synchronized (timers) {
            Iterator<FlexibleTimer> it = timers.iterator();
            while (it.hasNext()) {
                FlexibleTimer timer = it.next();
                if (timer.isCompleted() || timer.isCancelled()) {
                    it.remove();
                    continue;
                }

                if (TimerLifeCycle.APP_BACKGROUND == timer.getStartListener()) {
                    timer.cancel();
                    it.remove();
                    continue;
                }

                if (TimerLifeCycle.APP_BACKGROUND == timer.getFinishListener()) {
                    timer.pause();
                }
            }
        }
        inBackground = true;
    }

    private void onEnterForeground() {
        Logger2.d("switch to foreground");
        //进入前台，清除掉所有红点
        ShortcutBadger.removeCount(StreamingApplication.getInstance());
        SettingsHandler.setPushPoint(0);
        // Resets the session clock that onEnterBackground subtracts from, then resumes timers
        // whose pause listener is APP_FOREGROUND. Finished timers are not pruned on this path.
        sessionStartTime = System.currentTimeMillis();
        TraceUtils.traceSessionStart();
        synchronized (timers) {
            for (FlexibleTimer timer : timers) {
                if (TimerLifeCycle.APP_FOREGROUND == timer.getPauseListener()) {
                    timer.resume();
                }
            }
        }
        inBackground = false;
    }

    /**
     * Completed or cancelled timers are pruned on every event. For the activity that owns a timer,
     * checks run in order and the first match wins: destroy cancels, a matching start listener
     * cancels, a matching finish listener pauses, and a matching pause listener resumes. So a
     * timer whose start and finish listeners both equal the event is cancelled, never paused.
     */
    private void dispatchLifeCycle(Activity activity, TimerLifeCycle lifeCycle) {
        synchronized (timers) {
            Iterator<FlexibleTimer> it = timers.iterator();
            while (it.hasNext()) {
                FlexibleTimer timer = it.next();
                if (timer.isCompleted() || timer.isCancelled()) {
                    it.remove();
                    continue;
                }

                if (activity == timer.getContext()) {
                    if (lifeCycle == TimerLifeCycle.ACTIVITY_DESTROYED) {
                        timer.cancel();
                        it.remove();
                        continue;
                    }

                    if (lifeCycle == timer.getStartListener()) {
                        timer.cancel();
                        it.remove();
                        continue;
                    }

                    if (lifeCycle == timer.getFinishListener()) {
                        timer.pause();
                        continue;
                    }

                    if (lifeCycle == timer.getPauseListener()) {
                        timer.resume();
                    }
                }
            }
        }
    }


    public int getCreatedCount() {
        return createdCount;
    }

    public int getStartedCount() {
        return startedCount;
    }

    public int getStoppedCount() {
        return stoppedCount;
    }

    /**
     * Static, false until the first switch to background, and updated after the timer sweep in
     * each transition.
     */
    public static boolean isInBackground() {
        return inBackground;
    }

}

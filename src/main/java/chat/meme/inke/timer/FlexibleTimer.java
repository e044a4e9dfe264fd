/*
 * Runs a Runnable once after a delay, or repeatedly at an interval, on RxJava's computation
 * scheduler, and can deliver ticks on a scheduler the caller supplies. It tracks its life as
 * CREATED, RUNNING, PAUSED, COMPLETED or CANCELLED. Builder-style setters configure it before
 * start(). start() and resume() both go through internalRun, which adjusts delay and hands it to
 * createSubscription. pause() and cancel() derive elapsed time from startTime, which is reset when
 * subscribing and on each recursive tick. Persistent timers keep elapsed time and a completion
 * flag in SettingsHandler under keys built from the name, so a later start can continue.
 */
package chat.meme.inke.timer;

import rx.Scheduler;
import rx.Subscriber;
import timber.log.Timber;

import android.content.Context;

import chat.meme.inke.handler.SettingsHandler;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscription;
import rx.subscriptions.CompositeSubscription;
import rx.schedulers.Schedulers;

/**
 * 灵活可用的timer类，支持pause
 */
public class FlexibleTimer {
    /**
     * Held weakly so the timer does not by itself keep the Context from being collected;
     * getContext() can therefore return null.
     */
    private final WeakReference<Context> contextRef;
    /**
     * Fixed to milliseconds in the constructor; the TimeUnit setters convert their input to
     * milliseconds so delay and interval always match this unit.
     */
    private final TimeUnit timeUnit;
    private final String timerName;
    /**
     * delay 是指延迟执行的等待时间，interval 是指间隔执行的时间
     * 在 recursive=true 时，需要考虑到两者关系
     * recursive=true && repeatCount 用于指定次数的timer重复任务
     */
    private long delay;
    private long interval;
    /**
     * 标识是否是周期循环的任务
     */
    private boolean recursive;
    /**
     * Number of ticks wanted when recursive, where 0 means no limit; the persistent restore in
     * internalRun lowers it by the loops already run in earlier sessions.
     */
    private int repeatCount;
    /**
     * timer的类型，persistent的任务中会主动持久化
     */
    private boolean persistent;
    private boolean autoStart;
    /**
     * true时，在resume时，重置delay为0然后立刻出发定时任务
     * false时，在resume时，延迟delay的时间后出发定时任务
     */
    private boolean resetDelayOnResume;
    /**
     * 为true时，在pause/resume时会根据当前elapsed time调节delay时间
     */
    private boolean pausable;
    /**
     * 当timer触发时，会触发runnable中的run()方法
     */
    private Runnable runnable;
    /**
     * timer开始、完成、暂停的回调
     */
    private TimerManager.TimerLifeCycle startListener;
    private TimerManager.TimerLifeCycle finishListener;
    private TimerManager.TimerLifeCycle pauseListener;
    /**
     * timer的状态
     */
    private TimerState status;
    /**
     * Holds the live Rx subscription; pause() and cancel() clear it, which unsubscribes so no
     * further tick or completion callback arrives.
     */
    private CompositeSubscription subscriptions;
    /**
     * Wall-clock millis set when a subscription is made and, for recursive timers, again at each
     * tick, so getElapsedTime() measures from the last tick rather than from the first start.
     */
    private long startTime;
    /**
     * Elapsed time measured when the timer was last paused.
     */
    private long pausedElapsedTime;
    /**
     * 已执行的循环次数
     */
    private int loopCount;
    /**
     * 持久化使用的key
     */
    private String elapseKey;
    private String completeKey;
    private Scheduler subscribeScheduler;

    /**
     * Starts in CREATED with a one-shot, zero-delay, auto-start setup; pausable and persistent
     * stay false until set.
     */
    public FlexibleTimer(Context context,
                         String name,
                         Runnable runnable) {
        contextRef = new WeakReference<>(context);
        this.timerName = name;
        this.runnable = runnable;
        this.status = TimerState.CREATED;

        this.timeUnit = TimeUnit.MILLISECONDS;
        this.recursive = false;
        this.delay = 0;
        this.loopCount = 0;
        this.repeatCount = 0;
        this.autoStart = true;
        this.resetDelayOnResume = false;
        this.subscriptions = new CompositeSubscription();
    }

    public String getName() {
        return this.timerName;
    }

    /**
     * 设置是否启用可暂停恢复功能，默认关闭
     */
    public FlexibleTimer setPausable(boolean pausable) {
        this.pausable = pausable;
        return this;
    }

    /**
     * 设置是否在恢复时重置delay，默认不重置
     */
    public FlexibleTimer setResetDelayOnResume(boolean resetDelayOnResume) {
        this.resetDelayOnResume = resetDelayOnResume;
        return this;
    }

    /**
     * 设置是否自动启动定时任务，默认自动启动
     */
    public FlexibleTimer setAutoStart(boolean autoStart) {
        this.autoStart = autoStart;
        return this;
    }

    public boolean isAutoStart() {
        return this.autoStart;
    }

    public FlexibleTimer setScheduler(Scheduler subscribeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        return this;
    }

    public FlexibleTimer setPauseListener(TimerManager.TimerLifeCycle listener) {
        this.pauseListener = listener;
        return this;
    }

    /**
     * 设置定时任务的delay毫秒
     */
    public FlexibleTimer setDelayMillis(long delay) {
        this.delay = delay;
        return this;
    }

    /**
     * 设置定时任务的delay时长
     */
    public FlexibleTimer setDelay(long delay, TimeUnit timeUnit) {
        this.delay = timeUnit.toMillis(delay);
        return this;
    }

    /**
     * 设置recursive=true类型定时任务的间隔毫秒数
     */
    public FlexibleTimer setInterval(long interval) {
        this.interval = interval;
        return this;
    }

    /**
     * 设置recursive=true类型定时任务的间隔时间
     */
    public FlexibleTimer setInterval(long interval, TimeUnit timeUnit) {
        this.interval = timeUnit.toMillis(interval);
        return this;
    }

    /**
     * 设置此timer是否是循环任务
     *
     * @param recursive true为循环任务，false为一次性任务
     */
    public FlexibleTimer setRecursive(boolean recursive) {
        this.recursive = recursive;
        return this;
    }

    /**
     * 仅在recursive=true有效
     * 设置重复的次数，需要大于0，默认为0表示永不结束
     * 当设置为1时，相当于非循环timer了
     */
    public FlexibleTimer setRepeatCount(int repeatCount) {
        // The count is kept only when setRecursive(true) was called before this; called earlier,
        // or on a one-shot timer, it leaves repeatCount at 0.
        if (this.recursive) {
            this.repeatCount = repeatCount;
        }

        return this;
    }


    TimerManager.TimerLifeCycle getStartListener() {
        return startListener;
    }

    /**
     * set instance's finish callback
     *
     * @param finishListener the finish listener
     */
    public FlexibleTimer setFinishListener(TimerManager.TimerLifeCycle finishListener) {
        this.finishListener = finishListener;
        return this;
    }

    public FlexibleTimer setStartListener(TimerManager.TimerLifeCycle startListener) {
        this.startListener = startListener;
        return this;
    }

    /**
     * 设置为true时，会在App启动后继续之前暂停前的时间总和
     *
     * @param persistent timer 是否持久化执行
     */
    public FlexibleTimer setPersistent(boolean persistent) {
        this.persistent = persistent;
        // Keys come from the name, so two persistent timers with the same name share one stored
        // elapsed time and completion flag.
        this.elapseKey = "Flexible_Timer_Elapse_" + this.timerName;
        this.completeKey = "Flexible_Timer_Complete_" + this.timerName;

        return this;
    }

    /**
     * @return elapsedtime ，单位是毫秒
     */
    public long getElapsedTime() {
        // Before any subscription startTime is 0; cancel() checks startTime > 0 before relying on
        // this value.
        return System.currentTimeMillis() - this.startTime;
    }


    public TimerManager.TimerLifeCycle getFinishListener() {
        return this.finishListener;
    }

    public TimerManager.TimerLifeCycle getPauseListener() {
        return this.pauseListener;
    }

    /**
     * 判断timer是否已完成
     */
    public boolean isCompleted() {
        // A timer not yet started reads the stored completion flag, so a persistent timer finished
        // in an earlier session counts as completed; in any other state only the in-memory status
        // counts.
        if (TimerState.CREATED == this.status) {
            if (this.persistent
                    && SettingsHandler.getBooleanValue(this.completeKey)) {
                return true;
            } else {
                return false;
            }
        }

        return TimerState.COMPLETED == this.status;
    }

    /**
     * 判断timer是否已取消
     */
    public boolean isCancelled() {
        return TimerState.CANCELLED == this.status;
    }

    /**
     * 判断是否在已暂停状态
     */
    public boolean isPaused() {
        return TimerState.PAUSED == this.status;
    }

    /**
     * 获取此Timer的状态文字
     */
    public String getStatus() {
        return this.status.getDescription();
    }

    /**
     * 启动定时任务
     */
    public void start() {
        Timber.d("timer %s: start called, status=%s, pausable=%s",
                this.timerName,
                this.status.name(),
                this.pausable ? "true" : "false");
        // cancel() sets runnable to null, so this check also keeps a cancelled timer from starting
        // again; only cancellation or a missing runnable blocks a start.
        if (this.isCancelled() ||
                null == this.runnable) {
            return;
        }

        internalRun(true);
    }

    /**
     * 暂停定时任务
     * 仅在当前为Running状态且pausable时有效
     * <p>
     * 在 pause() 中，直接根据 elapsedTime 来修改timer任务的 delay 时间
     */
    public void pause() {
        if (this.status != TimerState.RUNNING
                || !this.pausable) {
            return;
        }

        // Measured from the current subscription or, for recursive timers, from the last tick.
        long elapsedTime = this.getElapsedTime();
        this.pausedElapsedTime = elapsedTime;
        Timber.d("timer %s: paused, elapsed time = %d",
                this.timerName,
                elapsedTime);

        // The remaining wait becomes the new delay. Example: a one-shot with delay 5000 paused
        // after 2000 gets delay 3000; a recursive timer past its first tick, with interval 1000
        // and 300 since that tick, gets 700. Each branch clamps to 0 so resume never gets a
        // negative delay.
        if (this.recursive) {
            if (0 == this.loopCount) {
                // 如果是第一次run，直接在delay上减去elapsed的时间
                this.delay -= elapsedTime;
                if (this.delay < 0) {
                    this.delay = 0;
                }
            } else {
                this.delay = this.interval - elapsedTime;
                if (this.delay < 0) {
                    this.delay = 0;
                }
            }
        } else {
            this.delay -= elapsedTime;
            if (this.delay < 0) {
                this.delay = 0;
            }
        }

        this.status = TimerState.PAUSED;
        // Unsubscribing drops the pending tick; loopCount is kept so the take() in
        // createSubscription counts only the loops still left.
        this.subscriptions.clear();
    }

    /**
     * 继续之前的Timer
     * 如果执行已经结束，那么不继续执行
     */
    public void resume() {
        Timber.d("timer %s: resume called, status=%s",
                this.timerName,
                this.status.name());

        // Only a paused timer resumes; internalRun(false) skips the persistent restore, which is
        // applied on start only.
        if (this.status != TimerState.PAUSED
                || null == this.runnable) {
            return;
        }

        internalRun(false);
    }

    /**
     * 表示这个timer已经执行结束，持久化时记录下此状态
     */
    public void onCompleted() {
        // Called from the subscriber's completion and from internalRun; the stored flag is what
        // isCompleted() reads on a fresh timer.
        if (this.persistent) {
            SettingsHandler.putBooleanValue(completeKey, true);
        }
    }

    private void internalRun(boolean isStart) {
        // On start, a persistent timer subtracts the time stored by an earlier cancel(). Example
        // for a recursive timer with interval 1000, repeatCount 5, delay 1000 and stored 3500:
        // three loops are removed, leaving 2, and delay drops by 500 to 500. A one-shot timer
        // subtracts the whole stored time from delay.
        if (this.persistent && isStart) {
            long elapsedTime = SettingsHandler.getLongValue(this.elapseKey);

            if (this.recursive) {
                boolean limited = this.repeatCount > 0;
                if (limited) {
                    this.repeatCount -= elapsedTime / this.interval;
                }
                this.delay -= elapsedTime % this.interval;
                if (this.delay < 0) {
                    this.delay = 0;
                }

                // A count of zero or less means the stored time covers all loops that were asked for.
                // The timer is completed without subscribing.
                if (limited && this.repeatCount <= 0) {
                    // 这个timer时间已经到，不再继续run
                    this.onCompleted();
                    this.status = TimerState.COMPLETED;
                    return;
                }
            } else {
                if (elapsedTime > 0) {
                    this.delay -= elapsedTime;
                }
                if (this.delay < 0) {
                    this.delay = 0;
                }
            }
        }

        // With resetDelayOnResume, a resumed timer fires at once instead of waiting out the delay
        // computed in pause().
        if (!isStart && this.resetDelayOnResume) {
            this.delay = 0;
        }

        // Status is set before subscribing; a null subscription means no loops are left, and the
        // timer is marked completed instead.
        this.status = TimerState.RUNNING;
        Subscription subscription = createSubscription(this.delay, this.interval, isStart);
        if (subscription != null) {
            this.subscriptions.add(subscription);
        } else {
            this.status = TimerState.COMPLETED;
        }
        Timber.d("timer %s: internalRun called, status=%s, pausable=%s",
                this.timerName,
                this.status.name(),
                this.pausable ? "true" : "false");
    }

    public void cancel() {
        if (this.status == TimerState.CANCELLED) {
            return;
        }

        // Adds the time run in this session (completed loops included for recursive timers) to
        // the stored total. Example: stored 3000 plus 1200 now gives 4200.
        if (this.persistent) {
            long oldTime = SettingsHandler.getLongValue(this.elapseKey);
            // A paused timer uses the time captured in pause(), a running one measures from
            // startTime, and one never subscribed contributes 0.
            long elapsedTime = this.isPaused() ? this.pausedElapsedTime
                    : (this.startTime > 0 ? this.getElapsedTime() : 0);
            if (this.recursive) {
                elapsedTime += this.loopCount * this.interval;
            }
            if (oldTime > 0) {
                elapsedTime += oldTime;
            }

            SettingsHandler.putLongValue(this.elapseKey, elapsedTime);
        }
        // Clearing the subscription and nulling runnable make later start() and resume() calls
        // return early, and a tick already being delivered skips the task because onTick checks
        // for null.
        this.subscriptions.clear();
        this.runnable = null;

        this.status = TimerState.CANCELLED;
    }

    private Subscription createSubscription(long delay, long interval, boolean isStart) {
        Timber.d("%s timer %s, recursive = %s, delay = %d, interval = %d",
                isStart ? "create" : "resume",
                this.timerName,
                this.recursive,
                delay,
                interval);
        Observable<Long> observable;
        // interval emits first after delay and then every interval with no end of its own; timer
        // emits once after delay and then completes.
        if (this.recursive) {
            observable = Observable.interval(delay, interval, this.timeUnit);
        } else {
            observable = Observable.timer(delay, this.timeUnit);
        }

        // Subscription work runs on the computation scheduler; when a scheduler is set, ticks and
        // the runnable are delivered on it instead.
        if (null != this.subscribeScheduler) {
            observable = observable.subscribeOn(Schedulers.computation())
                    .observeOn(this.subscribeScheduler);
        } else {
            observable = observable.subscribeOn(Schedulers.computation());
        }
        // take limits the stream to the loops still owed and completes it after the last one.
        // Example: repeatCount 5 with loopCount 2 after a pause takes 3 more ticks; with none
        // left, null is returned.
        if (this.recursive && this.repeatCount > 0) {
            if (this.repeatCount - this.loopCount <= 0) {
                return null;
            }

            Timber.e("loopCount" + this.loopCount);
            observable = observable.take(this.repeatCount - this.loopCount);
        }

        // Set just before subscribing so elapsed time for pause() and cancel() counts from this
        // subscription.
        this.startTime = System.currentTimeMillis();
        return observable.subscribe(new Subscriber() {
            @Override
            public void onNext(Object o) {
                onTick((Long) o);
            }

            @Override
            public void onCompleted() {
                // Reached only when the stream ends by itself, after a one-shot fire or the last
                // tick allowed by take(), not after an unsubscribe.
                FlexibleTimer.this.status = TimerState.COMPLETED;
                Timber.d("timer %s completed", FlexibleTimer.this.timerName);

                FlexibleTimer.this.onCompleted();
            }

            @Override
            public void onError(Throwable e) {
                Timber.e("timer %s: error occurs : %s",
                        FlexibleTimer.this.timerName,
                        e.getMessage());

                // An error ends the stream, and the timer is treated as cancelled, while runnable
                // and the stored time are left as they are.
                FlexibleTimer.this.status = TimerState.CANCELLED;
            }

            public void onTick(Long aLong) {
                Timber.d("timer %s fired", FlexibleTimer.this.timerName);

                // Counting and restarting the clock here lets pause() compute the time to the next
                // tick as interval minus elapsed, and lets take() resume from the right loop.
                if (FlexibleTimer.this.recursive) {
                    FlexibleTimer.this.loopCount++;
                    FlexibleTimer.this.startTime = System.currentTimeMillis();
                }

                // Exceptions from the task are logged and swallowed so one failing run does not
                // error the stream and end the timer.
                try {
                    if (null != FlexibleTimer.this.runnable) {
                        FlexibleTimer.this.runnable.run();
                    }
                } catch (Throwable ex) {
                    Timber.e(ex);
                }
            }
        });
    }

    public Context getContext() {
        return contextRef.get();
    }

    public int getLoopCount() {
        return loopCount;
    }

    /**
     * Null-tolerant wrapper around cancel().
     */
    public static void cancelSafely(FlexibleTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Lifecycle states of a timer; each description equals the constant's name and is what
     * getStatus() returns.
     */
    private enum TimerState {
        CREATED("CREATED"),
        RUNNING("RUNNING"),
        PAUSED("PAUSED"),
        COMPLETED("COMPLETED"),
        CANCELLED("CANCELLED");

        private final String description;

        TimerState(String des) {
            this.description = des;
        }

        public String getDescription() {
            return this.description;
        }
    }
}

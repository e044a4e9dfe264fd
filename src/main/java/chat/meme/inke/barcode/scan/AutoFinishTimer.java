/*
 * Finishes an activity after a fixed idle period. The constructor schedules a
 * FinishActivityListener on one daemon thread, resetTimer restarts the countdown, and shutdown
 * cancels the countdown and stops the thread.
 */
package chat.meme.inke.barcode.scan;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

/**
 * 自动结束时间组件
 */
public final class AutoFinishTimer {

    /**
     * Countdown length: 300 seconds is five minutes.
     */
    private static final int TIMEOUT_SECONDS = 300;

    private final Activity activity;

    private final ScheduledExecutorService executor;
    private ScheduledFuture<?> timerFuture = null;

    public AutoFinishTimer(Activity activity) {
        this.activity = activity;
        // Daemon threads keep a pending countdown from holding the process open.
        executor = Executors.newSingleThreadScheduledExecutor(new DaemonThreadFactory());
        resetTimer();
    }

    public void resetTimer() {
        // Cancelling first keeps at most one finish task pending, so each reset restarts the full
        // 300 seconds.
        cancel();
        //超时未使用二维码  自动finish Activity
        timerFuture = executor.schedule(new FinishActivityListener(activity),
                TIMEOUT_SECONDS,
                TimeUnit.SECONDS);

    }

    private void cancel() {
        if (timerFuture != null) {
            timerFuture.cancel(true);
            timerFuture = null;
        }
    }

    /**
     * After this, resetTimer must not be called, because the stopped executor rejects new tasks.
     */
    public void shutdown() {
        cancel();
        executor.shutdown();
    }

    private static final class DaemonThreadFactory implements ThreadFactory {

        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable);
            thread.setDaemon(true);
            return thread;
        }
    }

}

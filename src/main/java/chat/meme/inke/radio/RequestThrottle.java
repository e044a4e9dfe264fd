package chat.meme.inke.radio;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * Global throttle that lets a request through at most once per minute.
 */

public class RequestThrottle {

    /**
     * 0 means no call has been allowed yet. Shared by every caller, since it is static.
     */
    private static long lastCheckTime = 0;

    /**
     * Judge whether at least one minute has passed since the last allowed call.
     *
     * @return: true: the call is allowed and the current time is recorded
     *          false: the interval has not elapsed yet
     */
    public static boolean isIntervalElapsed() {

        if (lastCheckTime == 0) {
            // first call
            lastCheckTime = SystemClock.elapsedRealtime(); // allow the first to go
            return true;
        }

        // elapsedRealtime counts from boot and ignores wall-clock changes, so the 60000 ms window
        // cannot be skipped by changing the clock.
        if (SystemClock.elapsedRealtime() - lastCheckTime
                >= TimeUnit.MINUTES.toMillis(1)) {
            // interval elapsed
            lastCheckTime = SystemClock.elapsedRealtime();
            return true;
        } else {
            return false;
        }

    }


    /**
     * Restarts the window without letting a call through, so isIntervalElapsed returns false for
     * the next minute.
     */
    public static void resetInterval() {
        lastCheckTime = SystemClock.elapsedRealtime();
    }


}

package com.ixnefen.pi_iroom.utils;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Helpers that wait on threads, latches and monitors and keep waiting when the current thread
 * is interrupted.
 */
public class AwaitUtils {
    /**
     * This interface is used to pass a IO blocking task that could be interrupted such as
     * await(), join() and wait()
     */
    public interface BlockingAction {
        void perform() throws InterruptedException;
    }

    /**
     * This helper method will guarantee that the calling thread will keep executing the action
     * until it is succeeded uninterrupted(i.e. InterruptedException is never thrown). If the
     * action gets interrupted, the exception will be swallowed quietly. The interrupted state of
     * the current thread is set again before it returns.
     *
     * @param action the action that will be executed
     */
    public static void runUninterruptibly(final BlockingAction action) {
        boolean interrupted = false;
        while (true) {
            try {
                action.perform();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }

        // Restored only after the loop, because setting the flag inside it would make the next
        // perform() throw at once and loop forever.
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
    }

    /**
     * This method will make the current thread awaiting for the death of the thread passed in
     * uninterruptibly.
     *
     * @param thread the thread to wait when calling the method.
     * @param millis total milliseconds the method is allowed to wait.
     * @return true if waiting was successful; false if the elapsed time exceeds given time.
     */
    public static boolean joinTimed(Thread thread, long millis) {
        final long startTime = System.nanoTime();
        long remainingMillis = millis;
        boolean interrupted = false;
        // A remaining time of zero or less ends the loop, which matters because join(0) would wait
        // forever. With millis <= 0 the method only checks isAlive().
        while (remainingMillis > 0) {
            try {
                thread.join(remainingMillis);
                break;
            } catch (InterruptedException e) {
                // Example: millis 500, interrupted after 200 ms, so the next join waits 300 ms.
                remainingMillis = millis - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
                interrupted = true;
            }
        }
        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        // Reports the thread's state after waiting, so a thread that ends just after the timeout
        // still counts as not finished.
        return !thread.isAlive();
    }

    /**
     * This method will make the current thread awaiting for the death of the thread passed in
     * uninterruptibly.
     *
     * @param thread the thread to wait for when calling the method.
     */
    public static void joinUninterruptibly(final Thread thread) {
        runUninterruptibly(new BlockingAction() {
            @Override
            public void perform() throws InterruptedException {
                thread.join();
            }
        });
    }

    public static void awaitUninterruptibly(final CountDownLatch latch) {
        AwaitUtils.runUninterruptibly(new BlockingAction() {
            @Override
            public void perform() throws InterruptedException {
                latch.await();
            }
        });
    }

    /** Waits on the latch for up to |timeout| milliseconds in total, even when interrupted. */
    public static boolean awaitLatchTimed(CountDownLatch latch, long timeout) {
        final long startTime = System.nanoTime();
        long remainingMillis = timeout;
        boolean interrupted = false;
        boolean result = false;

        while (true) {
            try {
                result = latch.await(remainingMillis, TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
                remainingMillis = timeout - TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - startTime);
                // If the time runs out after an interrupt, the latch is not checked again and
                // false is returned.
                if (remainingMillis <= 0) {
                    break;
                }
            }
        }

        if (interrupted) {
            Thread.currentThread().interrupt();
        }
        return result;
    }

    /**
     * The caller must hold lock's monitor, or wait() throws IllegalMonitorStateException. Any
     * wakeup, spurious or not, returns.
     */
    public static void waitOnMonitor(final Object lock) {
        runUninterruptibly(new BlockingAction() {
            @Override
            public void perform() throws InterruptedException {
                lock.wait();
            }
        });
    }

    /**
     * The result holds the outer frames first, followed by the inner ones.
     */
    static StackTraceElement[] concatStackTraces(StackTraceElement[] outer, StackTraceElement[] inner) {
        StackTraceElement[] result = new StackTraceElement[outer.length + inner.length];
        System.arraycopy(outer, 0, result, 0, outer.length);
        System.arraycopy(inner, 0, result, outer.length, inner.length);
        return result;
    }
}

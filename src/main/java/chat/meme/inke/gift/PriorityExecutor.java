/*
 * Wraps a three-thread pool around a PriorityBlockingQueue, so tasks waiting for a thread are
 * ordered by priority and then by a global submission number. A task that finds a free thread runs
 * at once and is never ordered. execute stamps each task with that number before handing it to the
 * pool, and the comparator reads it to break ties. Idle threads stop after 30 seconds.
 */
package chat.meme.inke.gift;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread pool whose queue runs higher priorities first. Among tasks of one priority, fifo true runs
 * the oldest first and false the newest first.
 */
public class PriorityExecutor implements Executor {
    private static final int CORE_POOL_SIZE = 3;
    private static final int KEEP_ALIVE_SECONDS = 30;
    /**
     * Shared by every instance, so numbers only grow across executors; the comparator needs them
     * to be increasing, not to start at zero.
     */
    private static final AtomicLong SEQUENCE = new AtomicLong();

    private final ThreadPoolExecutor executor;

    public enum Priority {
        HIGH, NORMAL, LOW
    }

    public static class PriorityRunnable implements Runnable {
        final Priority priority;
        final Runnable runnable;
        long sequence;

        public PriorityRunnable(Priority priority, Runnable runnable) {
            this.priority = priority == null ? Priority.NORMAL : priority;
            this.runnable = runnable;
        }

        @Override
        public void run() {
            runnable.run();
        }
    }

    public PriorityExecutor(final boolean fifo) {
        PriorityBlockingQueue<Runnable> queue = new PriorityBlockingQueue<>(16, (a, b) -> {
            PriorityRunnable r1 = (PriorityRunnable) a;
            PriorityRunnable r2 = (PriorityRunnable) b;
            // Ordinal difference: HIGH is 0, NORMAL 1, LOW 2, so HIGH against LOW gives -2 and
            // HIGH comes out of the queue first.
            int result = r1.priority.ordinal() - r2.priority.ordinal();
            if (result != 0) {
                return result;
            }
            return fifo ? Long.compare(r1.sequence, r2.sequence) : Long.compare(r2.sequence, r1.sequence);
        });
        final AtomicInteger count = new AtomicInteger();
        ThreadFactory factory = r -> new Thread(r, "PriorityExecutor #" + count.incrementAndGet());
        executor = new ThreadPoolExecutor(CORE_POOL_SIZE, CORE_POOL_SIZE, KEEP_ALIVE_SECONDS,
                TimeUnit.SECONDS, queue, factory);
        // With core and maximum both 3 the pool never has more than three threads; this setting
        // lets even those core threads end after the keep-alive.
        executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute(Runnable command) {
        // Plain Runnables are wrapped as NORMAL, because the comparator casts every queued item to
        // PriorityRunnable.
        PriorityRunnable task = command instanceof PriorityRunnable
                ? (PriorityRunnable) command : new PriorityRunnable(Priority.NORMAL, command);
        task.sequence = SEQUENCE.getAndIncrement();
        executor.execute(task);
    }
}

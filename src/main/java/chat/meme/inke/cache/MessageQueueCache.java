/*
 * Base for producer-consumer caches. enqueue passes an item to the subclass's add under a shared
 * lock and wakes one background thread. That thread polls a batch under the lock, waits up to
 * getTimeout ms when poll returns null, and calls consume outside the lock so producers are not
 * blocked during slow handling.
 */
package chat.meme.inke.cache;

public abstract class MessageQueueCache<T, V> {

    private Thread consumerThread;

    protected boolean stopped = false;

    private final Object lock = new Object();

    MessageQueueCache() {
    }

    public abstract V poll();

    public abstract void add(T t);

    public abstract void consume(V v);

    public abstract int getTimeout();

    void enqueue(T t) {

        // Once stopped, items are dropped and no thread is started.
        if (stopped) {
            return;
        }
        synchronized (lock) {
            add(t);
            lock.notify();
        }

        // The thread starts on the first enqueue and is started again if it has died.
        if (consumerThread == null || !consumerThread.isAlive()) {
            startConsumerThread();
        }
    }

    private void startConsumerThread() {
        consumerThread = new Thread() {
            @Override
            public void run() {

                while (!stopped) {

                    // A newer consumer thread has replaced this one
                    if (consumerThread != this) {
                        return;
                    }
                    V v;
                    synchronized (lock) {
                        v = poll();
                        if (v == null) {
                            try {
                                // A notify from enqueue, notifyConsumer or release ends the wait
                                // early.
                                lock.wait(getTimeout());
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    if (v != null) {
                        consume(v);
                    }
                }
            }
        };

        consumerThread.setName(getClass().getSimpleName());
        consumerThread.start();
    }

    /**
     * Does not wake the thread, which exits after its current wait or consume.
     */
    void stop() {
        this.stopped = true;
    }

    void notifyConsumer() {
        synchronized (lock) {
            lock.notify();
        }
    }

    public void release() {
        this.stopped = true;
        notifyConsumer();
    }
}

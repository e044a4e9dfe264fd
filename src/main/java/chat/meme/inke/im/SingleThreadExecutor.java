/*
 * Runs work one item at a time on a single background thread and hands NimTask results back to the
 * main thread. submit wraps a task in BackgroundTask, which calls runInBackground on the worker,
 * then posts onCompleted through a main-looper Handler. The single instance is built lazily and
 * needs StreamingApplication's context on the first getInstance call.
 */
package chat.meme.inke.im;

import android.os.Handler;

import chat.meme.inke.StreamingApplication;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SingleThreadExecutor {

    private static SingleThreadExecutor instance;
    private Handler uiHandler;
    private Executor executor;


    private SingleThreadExecutor() {
        uiHandler = new Handler(StreamingApplication.getContext().getMainLooper());
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Synchronized on the class so that two threads calling it for the first time at once cannot
     * each build an instance.
     */
    public synchronized static SingleThreadExecutor getInstance() {
        if (instance == null) {
            instance = new SingleThreadExecutor();
        }
        return instance;
    }

    public <T> void submit(NimTask<T> task) {
        if (executor != null) {
            executor.execute(new BackgroundTask<T>(task));
        }
    }

    public void execute(Runnable runnable) {
        if (executor != null) {
            executor.execute(runnable);
        }
    }

    private class BackgroundTask<T> implements Runnable {
        private NimTask<T> task;

        public BackgroundTask(NimTask<T> task) {
            this.task = task;
        }

        @Override
        public void run() {
            // If this throws, the post below is skipped and onCompleted is never called for the
            // task.
            final T result = task.runInBackground();
            if (uiHandler != null) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        task.onCompleted(result);
                    }
                });
            }
        }
    }

    public interface NimTask<T> {

        T runInBackground();

        void onCompleted(T result);
    }
}

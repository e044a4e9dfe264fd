package chat.meme.inke.barcode.scan;

import android.os.Handler;
import android.os.Looper;

import chat.meme.inke.barcode.QrCodeCaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * The thread on which DecodeHandler decodes preview frames and pictures, off the main thread.
 */
final class DecodeThread extends Thread {

    private final QrCodeCaptureActivity activity;
    private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
    private Handler handler;

    DecodeThread(QrCodeCaptureActivity activity) {
        this.activity = activity;
    }

    /**
     * Waits until the thread's looper runs, so the handler is there once the thread has started.
     */
    Handler getHandler() {
        try {
            handlerInitLatch.await();
        } catch (InterruptedException ie) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerInitLatch.countDown();
        Looper.loop();
    }
}

/*
 * Runs tasks on the Android main thread through one Handler: inline when the caller is already
 * there, by posting otherwise, after a delay, or blocking the caller through ThreadUtils until the
 * task finishes.
 */
package com.ixnefen.pi_iroom.impl;

import android.os.Handler;
import android.os.Looper;

import com.ixnefen.pi_iroom.api.UiTaskRunner;
import com.ixnefen.third_party.ThreadUtils;

public class MainThreadDispatcher implements UiTaskRunner {


    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public void runOnUiThread(Runnable runnable) {
        // Running inline on the main thread avoids a post and finishes the task before the call
        // returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }

    @Override
    public void runOnUiThreadSync(Runnable runnable) {
        ThreadUtils.invokeAtFrontUninterruptibly(mainHandler, runnable);
    }

    @Override
    public void runOnUiThreadDelayed(Runnable runnable, long delayMillis) {
        mainHandler.postDelayed(runnable, delayMillis);
    }

}

/*
 * Stand-in for the Zhima credit (Sesame credit) certification SDK (com.zmxy), class
 * ZMCertification. There is no Alipay/Zhima app or service here: startCertification answers the
 * listener on the main looper as a user who cancels (isCanceled true, not passed), unless a test's
 * own call to setNextResult gives the outcome of the next certification.
 */
package com.zmxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class ZMCertification {
    private static final ZMCertification INSTANCE = new ZMCertification();

    private static boolean[] nextResult;
    private static int nextErrorCode;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile ZMCertificationListener listener;

    private ZMCertification() {
    }

    public static ZMCertification getInstance() {
        return INSTANCE;
    }

    public void setZMCertificationListener(ZMCertificationListener listener) {
        this.listener = listener;
    }

    public void startCertification(Activity activity, String bizNo, String merchantId, Bundle extParams) {
        final boolean canceled;
        final boolean passed;
        final int errorCode;
        synchronized (ZMCertification.class) {
            canceled = nextResult == null || nextResult[0];
            passed = nextResult != null && nextResult[1];
            errorCode = nextResult == null ? 0 : nextErrorCode;
            nextResult = null;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ZMCertificationListener current = listener;
                if (current != null) {
                    current.onFinish(canceled, passed, errorCode);
                }
            }
        });
    }

    /** Test hook: the outcome the next startCertification reports. */
    public static synchronized void setNextResult(boolean isCanceled, boolean isPassed, int errorCode) {
        nextResult = new boolean[]{isCanceled, isPassed};
        nextErrorCode = errorCode;
    }
}

// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// a ScreenCaptureListener that does nothing, to override in part.
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public class SimpleScreenCapturingListener implements ScreenCaptureListener {
    @Override
    public void onCaptureStarted() {
    }

    @Override
    public void onCaptureFailed(Throwable e) {
    }

    @Override
    public void onCaptureComplete(Bitmap bitmap) {
    }
}

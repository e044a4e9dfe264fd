// Stand-in for Instacapture 1.x (com.tarek360.instacapture), which no registry serves:
// told when a capture starts, fails or is done.
package com.tarek360.instacapture.listener;

import android.graphics.Bitmap;

public interface ScreenCaptureListener {
    void onCaptureStarted();

    void onCaptureFailed(Throwable e);

    void onCaptureComplete(Bitmap bitmap);
}

package com.ixnefen.pi_iroom.api;

/**
 * Result of a scheduled screenshot, keyed by the id that scheduleScreenshot returned.
 */
public interface ScheduledScreenshotCallback {
    void onSuccess(int requestId, String imageData);

    void onFail(int requestId);

    void onCancel(int requestId);
}

/*
 * Listener interfaces a Transcoder uses: preview sizes and status events reach them through its
 * onPreviewSizeChanged and onStatus, and screenshot callbacks pass through to native code.
 */
package com.ixnefen.transcoder;

/**
 * Callbacks of a Transcoder.
 */
public final class TranscoderCallbacks {
    private TranscoderCallbacks() {
    }

    public interface PreviewCallback {
        void onPreviewSizeChanged(int width, int height);
    }

    public interface StatusCallback {
        void onCaptureStatusChanged(int status);

        void onNetworkStatusChanged(int status);

        void onFatalError(int error);

        void onStreamingEvent(int event);
    }

    public interface ScheduledScreenshotCallback {
        void onSuccess(int id, String target);

        void onCancel(int id);

        void onFail(int id, Throwable error);
    }
}

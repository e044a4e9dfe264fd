/*
 * Wraps one native transcoder handle, created in getTranscoder and passed to each later native
 * call, and owns the view container that holds the preview. The lifecycle methods start,
 * startStreaming, both stopStreaming variants and stop first ask the TranscoderState to advance,
 * and reach native code only when it agrees; destroy ignores that answer. Most other public
 * methods forward their arguments straight to native. The package-private onPreviewSizeChanged and
 * onStatus fan events out to the registered callback lists. The native library is loaded when the
 * class initializes.
 */
package com.ixnefen.transcoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioRecord;
import android.opengl.EGLContext;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixnefen.transcoder.consumer.PrimaryConsumerFactory;
import com.ixnefen.transcoder.consumer.SecondaryConsumerFactory;
import com.ixnefen.transcoder.functions.Action0;
import com.ixnefen.transcoder.producer.FrameProducerFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The streaming SDK's transcoder: captures (camera or frames the app feeds), previews in its view
 * container, encodes each sink and pushes it. The capture/encode/push work is done by the native
 * library libtranscoder; its methods throw UnsatisfiedLinkError when the library is not in the APK.
 * The Java side keeps the view, the callbacks and the stream state.
 */
public class Transcoder {
    private static final String TAG = "Transcoder";

    static {
        // A load failure is only logged, so the class still initializes; each wrapper then fails
        // at its first native call.
        try {
            System.loadLibrary("transcoder");
        } catch (UnsatisfiedLinkError e) {
            PSLog.e(TAG, "transcoder library not loaded: " + e.getMessage());
        }
    }

    /**
     * One sample of the push: data and network bit rates, delay in ms, push status, measured frame
     * rate and expected bit rate.
     */
    public static class Status {
        /**
         * Filled in place by nativeGetStatus; getStatus makes a fresh instance per call, so
         * callers never share a sample.
         */
        public int dataBr;
        public int netBr;
        public int delayMs;
        public int pushStatus;
        public int measuredFrameRate;
        public int expectBr;
    }

    /**
     * Native pointer from nativeCreate, fixed for the object's life and passed first to each
     * instance native call.
     */
    private final long handle;
    private final FrameLayout viewContainer;
    /**
     * Starts in state 0; when advanceTo returns false, the lifecycle method skips its native call.
     */
    private final TranscoderState state = new TranscoderState(0);
    /**
     * Copy-on-write lists let dispatch iterate a snapshot, so a callback added during delivery
     * does not disturb the loop; there is no remove method, and a callback added twice is called
     * twice.
     */
    private final List<TranscoderCallbacks.PreviewCallback> previewCallbacks = new CopyOnWriteArrayList<TranscoderCallbacks.PreviewCallback>();
    private final List<TranscoderCallbacks.StatusCallback> statusCallbacks = new CopyOnWriteArrayList<TranscoderCallbacks.StatusCallback>();
    /**
     * Not final, because reconfigure replaces it; getConfig returns the latest one given.
     */
    private TranscoderConfigV2 config;

    private Transcoder(long handle, FrameLayout viewContainer, TranscoderConfigV2 config) {
        this.handle = handle;
        this.viewContainer = viewContainer;
        this.config = config;
    }

    public static void globalInit(String groupId, String version, int ndSelect, String logDirName, int logLevel) {
        nativeGlobalInit(groupId, version, ndSelect, logDirName, logLevel);
    }

    public static void globalSetAndroidFeature(Context context) {
        // Sends only the device model string and API level to the native side.
        nativeGlobalSetAndroidFeature(android.os.Build.MODEL, android.os.Build.VERSION.SDK_INT);
    }

    /**
     * Makes a transcoder whose view container (holding the preview) is added to parent.
     */
    public static Transcoder getTranscoder(int rotation, ViewGroup parent, TranscoderConfigV2 config,
                                           FrameProducerFactory producerFactory, PrimaryConsumerFactory primaryConsumerFactory,
                                           SecondaryConsumerFactory secondaryConsumerFactory) {
        // The native transcoder is created before any view exists; the config crosses as its
        // toString text, and the two factories contribute only their booleans for camera capture
        // and hardware encoding.
        long handle = nativeCreate(rotation, config.toString(), producerFactory.capturesCamera(), secondaryConsumerFactory.hardwareEncoding());
        FrameLayout container = new FrameLayout(parent.getContext());
        // The container fills the parent; getViewContainer returns it and destroy removes it.
        parent.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Transcoder transcoder = new Transcoder(handle, container, config);
        // The preview is built inside the container, then handed to native code;
        // setExternalPreview passes another view through the same native call.
        View preview = primaryConsumerFactory.createPreview(container);
        nativeSetPreview(handle, preview);
        return transcoder;
    }

    public View getViewContainer() {
        return viewContainer;
    }

    public void addPreviewCallback(TranscoderCallbacks.PreviewCallback callback) {
        // Null is ignored; duplicates are kept.
        if (callback != null) {
            previewCallbacks.add(callback);
        }
    }

    public void addStatusCallback(TranscoderCallbacks.StatusCallback callback) {
        if (callback != null) {
            statusCallbacks.add(callback);
        }
    }

    /**
     * Called by the native library when the preview size is known.
     */
    void onPreviewSizeChanged(int width, int height) {
        // Each registered callback gets the same width and height, in registration order.
        for (TranscoderCallbacks.PreviewCallback c : previewCallbacks) {
            c.onPreviewSizeChanged(width, height);
        }
    }

    /**
     * Called by the native library: kind 0 capture, 1 network, 2 fatal error, 3 streaming event.
     */
    void onStatus(int kind, int value) {
        for (TranscoderCallbacks.StatusCallback c : statusCallbacks) {
            // Example: kind 1 with value 3 calls onNetworkStatusChanged(3) on every callback; kind
            // 3 and any unlisted kind such as 7 fall to onStreamingEvent.
            switch (kind) {
                case 0:
                    c.onCaptureStatusChanged(value);
                    break;
                case 1:
                    c.onNetworkStatusChanged(value);
                    break;
                case 2:
                    c.onFatalError(value);
                    break;
                default:
                    c.onStreamingEvent(value);
            }
        }
    }

    public void start() {
        // nativeStart runs only if the move to STARTED is accepted; the following move to
        // PREVIEWING is made without checking its result.
        if (state.advanceTo(TranscoderState.STARTED)) {
            nativeStart(handle);
            state.advanceTo(TranscoderState.PREVIEWING);
        }
    }

    public void startStreaming(String url) {
        // If the move to STREAMING is refused, the url is never passed on.
        if (state.advanceTo(TranscoderState.STREAMING)) {
            nativeStartStreaming(handle, url);
        }
    }

    public void stopStreaming(int delayMs) {
        if (state.advanceTo(TranscoderState.PREVIEWING)) {
            nativeStopStreaming(handle, delayMs, false);
        }
    }

    public void stopStreamingSync(int delayMs) {
        // Same gate as stopStreaming; only the sync flag given to native differs.
        if (state.advanceTo(TranscoderState.PREVIEWING)) {
            nativeStopStreaming(handle, delayMs, true);
        }
    }

    /**
     * Goes to the background: keeps pushing (behavior 2) or stops capture after transitionMs.
     */
    public void stop(int behavior, int transitionMs) {
        // From PREVIEWING the target is IDLE, from any other state BACKGROUND_STREAMING; both
        // paths send the same behavior and transitionMs, and a refused move skips nativeStop.
        if (state.getState() == TranscoderState.PREVIEWING) {
            if (state.advanceTo(TranscoderState.IDLE)) {
                nativeStop(handle, behavior, transitionMs);
            }
        } else if (state.advanceTo(TranscoderState.BACKGROUND_STREAMING)) {
            nativeStop(handle, behavior, transitionMs);
        }
    }

    public boolean streaming() {
        // Background streaming counts as streaming.
        return state.getState() == TranscoderState.STREAMING || state.getState() == TranscoderState.BACKGROUND_STREAMING;
    }

    public boolean isPushing() {
        // Short-circuits, so native code is asked only while the Java state says streaming.
        return streaming() && nativeIsPushing(handle);
    }

    /**
     * Releases the native transcoder and removes the view; onDestroyed runs when that is done.
     */
    public void destroy(Action0 onDestroyed) {
        // The advance result is ignored, so nativeDestroy always runs; release, view removal and
        // the optional callback then happen in that order on the calling thread.
        state.advanceTo(TranscoderState.IDLE);
        nativeDestroy(handle);
        ViewGroup parent = (ViewGroup) viewContainer.getParent();
        // A container with no parent is skipped.
        if (parent != null) {
            parent.removeView(viewContainer);
        }
        if (onDestroyed != null) {
            onDestroyed.call();
        }
    }

    public void reconfigure(TranscoderConfigV2 config) {
        // Stored before the native call, so getConfig returns the new config even if that call
        // throws.
        this.config = config;
        nativeReconfigure(handle, config.toString());
    }

    public TranscoderConfigV2 getConfig() {
        return config;
    }

    public int addSink(TranscoderConfigV2.SinkFormat sinkFormat) {
        // The sink travels as its toString text; the returned int comes straight from native.
        return nativeAddSink(handle, sinkFormat.toString());
    }

    public void removeSink(int id) {
        nativeRemoveSink(handle, id);
    }

    public Status getStatus() {
        Status status = new Status();
        // Null when the native side reports no sample, otherwise the filled instance.
        return nativeGetStatus(handle, status) ? status : null;
    }

    public void setTargetDelay(int delayMs) {
        nativeSetTargetDelay(handle, delayMs);
    }

    public void toggleTorch(boolean on) {
        nativeToggleTorch(handle, on);
    }

    public void switchCamera(int facing) {
        nativeSwitchCamera(handle, facing);
    }

    public void toggleMute(boolean mute) {
        nativeToggleMute(handle, mute);
    }

    public boolean getToggleAecStatus() {
        return nativeGetAecStatus(handle);
    }

    public void toggleAec(boolean enable) {
        nativeToggleAec(handle, enable);
    }

    public void setTranscodeMode(int mode) {
        nativeSetTranscodeMode(handle, mode);
    }

    public void setPushEnabled(boolean enable) {
        nativeSetPushEnabled(handle, enable);
    }

    public void postIAEvent(int type, String content, long timestamp) {
        nativePostIAEvent(handle, type, content, timestamp);
    }

    public Bitmap saveFrame() {
        return nativeSaveFrame(handle);
    }

    public int scheduleScreenshot(long delayMs, String targetDir, TranscoderCallbacks.ScheduledScreenshotCallback callback) {
        // The callback object is passed to native code with the delay and directory; the int
        // result is native's.
        return nativeScheduleScreenshot(handle, delayMs, targetDir, callback);
    }

    public void cancelScheduledScreenshot(int id) {
        nativeCancelScheduledScreenshot(handle, id);
    }

    public void setExternalPreview(View view) {
        nativeSetPreview(handle, view);
    }

    public void setEGLContext(EGLContext context) {
        nativeSetEGLContext(handle, context);
    }

    public void encodeVideoFrame(int textureId, int textureTarget, long timestampNs) {
        nativeEncodeVideoFrame(handle, textureId, textureTarget, timestampNs);
    }

    public void onAudioCaptureStarted(AudioRecord audioRecord) {
        // Only the AudioRecord's sample rate and channel count are passed; a null audioRecord
        // throws NullPointerException here.
        nativeOnAudioCaptureStarted(handle, audioRecord.getSampleRate(), audioRecord.getChannelCount());
    }

    public void encodeAudioFrame(byte[] data, int size, long timestampNs) {
        // size travels separately from data, and no bounds check is made on the Java side.
        nativeEncodeAudioFrame(handle, data, size, timestampNs);
    }

    /**
     * Every native method except nativeGlobalInit, nativeGlobalSetAndroidFeature and nativeCreate
     * takes the handle as its first argument.
     */
    private static native void nativeGlobalInit(String groupId, String version, int ndSelect, String logDirName, int logLevel);

    private static native void nativeGlobalSetAndroidFeature(String model, int sdkInt);

    private static native long nativeCreate(int rotation, String config, boolean captureCamera, boolean hardwareEncoding);

    private static native void nativeSetPreview(long handle, View view);

    private static native void nativeStart(long handle);

    private static native void nativeStartStreaming(long handle, String url);

    private static native void nativeStopStreaming(long handle, int delayMs, boolean sync);

    private static native void nativeStop(long handle, int behavior, int transitionMs);

    private static native boolean nativeIsPushing(long handle);

    private static native void nativeDestroy(long handle);

    private static native void nativeReconfigure(long handle, String config);

    private static native int nativeAddSink(long handle, String sinkFormat);

    private static native void nativeRemoveSink(long handle, int id);

    private static native boolean nativeGetStatus(long handle, Status out);

    private static native void nativeSetTargetDelay(long handle, int delayMs);

    private static native void nativeToggleTorch(long handle, boolean on);

    private static native void nativeSwitchCamera(long handle, int facing);

    private static native void nativeToggleMute(long handle, boolean mute);

    private static native boolean nativeGetAecStatus(long handle);

    private static native void nativeToggleAec(long handle, boolean enable);

    private static native void nativeSetTranscodeMode(long handle, int mode);

    private static native void nativeSetPushEnabled(long handle, boolean enable);

    private static native void nativePostIAEvent(long handle, int type, String content, long timestamp);

    private static native Bitmap nativeSaveFrame(long handle);

    private static native int nativeScheduleScreenshot(long handle, long delayMs, String targetDir,
                                                       TranscoderCallbacks.ScheduledScreenshotCallback callback);

    private static native void nativeCancelScheduledScreenshot(long handle, int id);

    private static native void nativeSetEGLContext(long handle, EGLContext context);

    private static native void nativeEncodeVideoFrame(long handle, int textureId, int textureTarget, long timestampNs);

    private static native void nativeOnAudioCaptureStarted(long handle, int sampleRate, int channels);

    private static native void nativeEncodeAudioFrame(long handle, byte[] data, int size, long timestampNs);
}

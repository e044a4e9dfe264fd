package com.quavatro.meelivevideo;

import android.media.MediaCodec;

import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;

/**
 * The push SDK's video sender: takes camera frames, encodes them (hardware encoder when allowed,
 * else the native one) and sends them with the audio to the server URL. Packaging and sending are
 * done by the SDK's native library (libQuavaTroVideo, loaded by VideoEngine); its methods throw
 * UnsatisfiedLinkError when the library is not in the APK. Events come back to the listener.
 */
public class VideoSender implements H264Encoder.Output {
    private long nativeContext;
    private VideoEvent.EventListener listener;
    private H264Encoder hwEncoder;
    private int encodeWidth;
    private int encodeHeight;
    private int bitrate;
    private long startNs;

    public VideoSender() {
        VideoEngine.loadLibraries();
        nativeContext = native_setup(new WeakReference<VideoSender>(this));
    }

    public static void beginQualityAssurance() {
        native_beginQualityAssurance();
    }

    public static void submitQualityInfo(boolean push) {
        native_submitQualityInfo(push);
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        this.listener = listener;
    }

    /**
     * Called by the native library with a VideoEvent code.
     */
    void postEvent(int event) {
        VideoEvent.EventListener l = listener;
        if (l != null) {
            l.onVideoEvent(event);
        }
    }

    public void setNativeAudioCtx(int audioContext) {
        native_setAudioContext(nativeContext, audioContext);
    }

    public void setServerUrl(String url, boolean detectFastServer) {
        native_setServerUrl(nativeContext, url, detectFastServer);
    }

    public void setBitrate(int bitrate, int resolutionLevel) {
        this.bitrate = bitrate;
        native_setBitrate(nativeContext, bitrate, resolutionLevel);
    }

    public void setPreviewParams(int previewWidth, int previewHeight, int encodeWidth, int encodeHeight, int previewFormat,
                                 int facing, int screenCapLevel) {
        this.encodeWidth = encodeWidth;
        this.encodeHeight = encodeHeight;
        native_setPreviewParams(nativeContext, previewWidth, previewHeight, encodeWidth, encodeHeight, previewFormat, facing, screenCapLevel);
    }

    public void setFlip(boolean flip) {
        native_setFlip(nativeContext, flip);
    }

    public void setFrontMirror(boolean mirror) {
        native_setFrontMirror(nativeContext, mirror);
    }

    public void setNetworkClass(int networkClass) {
        native_setNetworkClass(nativeContext, networkClass);
    }

    public void enableShortVideoSetting(boolean enable) {
        native_enableShortVideo(nativeContext, enable);
    }

    public void startSend() {
        startNs = System.nanoTime();
        if (AdaptFeature.getInstance().mHardware_encoder_enable) {
            hwEncoder = new H264Encoder(this);
            try {
                hwEncoder.start(encodeWidth, encodeHeight, bitrate, 15);
            } catch (java.io.IOException | RuntimeException e) {
                hwEncoder = null;
            }
        }
        native_startSend(nativeContext, hwEncoder != null);
    }

    /**
     * The hardware encoder in use, or null when frames are encoded natively.
     */
    public Object getHWEncoder() {
        return hwEncoder;
    }

    public void previewFrame(byte[] data) {
        if (hwEncoder != null) {
            hwEncoder.encode(data, (System.nanoTime() - startNs) / 1000);
        } else {
            native_previewFrame(nativeContext, data);
        }
    }

    @Override
    public void onEncoded(ByteBuffer data, MediaCodec.BufferInfo info) {
        byte[] bytes = new byte[info.size];
        data.position(info.offset);
        data.get(bytes, 0, info.size);
        native_sendEncoded(nativeContext, bytes, info.presentationTimeUs, (info.flags & MediaCodec.BUFFER_FLAG_KEY_FRAME) != 0);
    }

    public void stopSend() {
        if (hwEncoder != null) {
            hwEncoder.stop();
            hwEncoder = null;
        }
        native_stopSend(nativeContext);
    }

    /**
     * Playback speed of a recorded video being sent (1 is normal).
     */
    public void setVideoSpeed(float speed) {
        native_setVideoSpeed(nativeContext, speed);
    }

    /**
     * How the network changed since the last call, as the native sender measured it.
     */
    public int getNetWorkChangeValue() {
        return native_getNetWorkChangeValue(nativeContext);
    }

    public void release() {
        native_release(nativeContext);
        nativeContext = 0;
    }

    private static native long native_setup(WeakReference<VideoSender> self);

    private static native void native_beginQualityAssurance();

    private static native void native_submitQualityInfo(boolean push);

    private static native void native_setAudioContext(long ctx, int audioContext);

    private static native void native_setServerUrl(long ctx, String url, boolean detectFastServer);

    private static native void native_setBitrate(long ctx, int bitrate, int resolutionLevel);

    private static native void native_setPreviewParams(long ctx, int previewWidth, int previewHeight, int encodeWidth,
                                                       int encodeHeight, int previewFormat, int facing, int screenCapLevel);

    private static native void native_setFlip(long ctx, boolean flip);

    private static native void native_setFrontMirror(long ctx, boolean mirror);

    private static native void native_setNetworkClass(long ctx, int networkClass);

    private static native void native_enableShortVideo(long ctx, boolean enable);

    private static native void native_startSend(long ctx, boolean hardwareEncoded);

    private static native void native_previewFrame(long ctx, byte[] data);

    private static native void native_sendEncoded(long ctx, byte[] data, long ptsUs, boolean keyFrame);

    private static native void native_stopSend(long ctx);

    private static native void native_release(long ctx);

    private static native void native_setVideoSpeed(long ctx, float speed);

    private static native int native_getNetWorkChangeValue(long ctx);
}

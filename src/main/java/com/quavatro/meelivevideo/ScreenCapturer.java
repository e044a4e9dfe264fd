package com.quavatro.meelivevideo;

import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;

import java.nio.ByteBuffer;

/**
 * Captures the screen (a MediaProjection mirrored into an ImageReader) at the send size and hands
 * each frame to the sender as NV21. When the screen stops changing, the last frame is sent again
 * once the freeze timeout has passed, so the stream keeps going.
 */
public class ScreenCapturer implements ImageReader.OnImageAvailableListener {
    private MediaProjection projection;
    private int width;
    private int height;
    private String watermarkPath;
    private Bitmap watermark;
    private float watermarkX;
    private float watermarkY;
    private boolean useHardSurface;
    private long freezeTimeout;
    private boolean showWaterMark;
    private VideoEvent.EventListener listener;
    private VideoSender sender;
    private ImageReader reader;
    private VirtualDisplay display;
    private HandlerThread thread;
    private Handler handler;
    private byte[] lastFrame;
    private long lastFrameAt;

    public void initScreenCapturer(MediaProjection projection, int width, int height, String watermarkPath, Bitmap watermark,
                                   float watermarkX, float watermarkY, float capX, float capY, float capW, float capH) {
        this.projection = projection;
        this.width = width;
        this.height = height;
        this.watermarkPath = watermarkPath;
        this.watermark = watermark;
        this.watermarkX = watermarkX;
        this.watermarkY = watermarkY;
    }

    public void setUseHardSurface(boolean use) {
        useHardSurface = use;
    }

    public void setFreezeTimeout(long timeoutMs) {
        freezeTimeout = timeoutMs;
    }

    public void setShowWaterMark(boolean show) {
        showWaterMark = show;
    }

    public void setEventListener(VideoEvent.EventListener listener) {
        this.listener = listener;
    }

    public void setVideoSender(VideoSender sender) {
        this.sender = sender;
    }

    public synchronized void startCapture() {
        if (display != null || projection == null) {
            return;
        }
        thread = new HandlerThread("ScreenCapturer");
        thread.start();
        handler = new Handler(thread.getLooper());
        reader = ImageReader.newInstance(width, height, PixelFormat.RGBA_8888, 2);
        reader.setOnImageAvailableListener(this, handler);
        display = projection.createVirtualDisplay("ScreenLive", width, height, 1,
                DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, reader.getSurface(), null, handler);
        if (freezeTimeout > 0) {
            handler.postDelayed(resendFrozen, freezeTimeout);
        }
    }

    public synchronized void stopCapture() {
        if (display != null) {
            display.release();
            display = null;
        }
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (thread != null) {
            thread.quitSafely();
            thread = null;
        }
        lastFrame = null;
    }

    private final Runnable resendFrozen = new Runnable() {
        @Override
        public void run() {
            if (lastFrame != null && SystemClock.uptimeMillis() - lastFrameAt >= freezeTimeout && sender != null) {
                sender.previewFrame(lastFrame);
            }
            Handler h = handler;
            if (h != null && display != null) {
                h.postDelayed(this, freezeTimeout);
            }
        }
    };

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        Image image = imageReader.acquireLatestImage();
        if (image == null) {
            return;
        }
        try {
            Image.Plane plane = image.getPlanes()[0];
            byte[] nv21 = rgbaToNv21(plane.getBuffer(), plane.getRowStride(), plane.getPixelStride(), width, height);
            lastFrame = nv21;
            lastFrameAt = SystemClock.uptimeMillis();
            if (sender != null) {
                sender.previewFrame(nv21);
            }
        } finally {
            image.close();
        }
    }

    static byte[] rgbaToNv21(ByteBuffer rgba, int rowStride, int pixelStride, int width, int height) {
        byte[] out = new byte[width * height * 3 / 2];
        int uv = width * height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int p = y * rowStride + x * pixelStride;
                int r = rgba.get(p) & 0xff;
                int g = rgba.get(p + 1) & 0xff;
                int b = rgba.get(p + 2) & 0xff;
                out[y * width + x] = (byte) Math.max(0, Math.min(255, ((66 * r + 129 * g + 25 * b + 128) >> 8) + 16));
                if ((y & 1) == 0 && (x & 1) == 0) {
                    int i = uv + (y / 2) * width + x;
                    out[i] = (byte) Math.max(0, Math.min(255, ((112 * r - 94 * g - 18 * b + 128) >> 8) + 128));
                    out[i + 1] = (byte) Math.max(0, Math.min(255, ((-38 * r - 74 * g + 112 * b + 128) >> 8) + 128));
                }
            }
        }
        return out;
    }
}

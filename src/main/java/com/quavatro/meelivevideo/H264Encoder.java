package com.quavatro.meelivevideo;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Build;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Hardware H.264 encoder (MediaCodec) of the push SDK: YUV frames in, encoded access units out to
 * the sender. The color format is chosen once for the device (setColorFormat).
 */
public class H264Encoder {
    private static final String MIME = "video/avc";
    private static int colorFormat = MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar;

    /**
     * Receives each encoded access unit with its presentation time.
     */
    public interface Output {
        void onEncoded(ByteBuffer data, MediaCodec.BufferInfo info);
    }

    private MediaCodec codec;
    private boolean recordMP4;
    private final Output output;

    public H264Encoder(Output output) {
        this.output = output;
    }

    private static MediaCodecInfo encoderInfo() {
        for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
            if (!info.isEncoder()) {
                continue;
            }
            for (String type : info.getSupportedTypes()) {
                if (MIME.equalsIgnoreCase(type)) {
                    return info;
                }
            }
        }
        return null;
    }

    public static boolean supportColorFormat(int format) {
        MediaCodecInfo info = encoderInfo();
        if (info == null) {
            return false;
        }
        for (int f : info.getCapabilitiesForType(MIME).colorFormats) {
            if (f == format) {
                return true;
            }
        }
        return false;
    }

    public static void setColorFormat(int format) {
        colorFormat = format;
    }

    /**
     * Devices whose encoder is known to produce broken streams: software encoding is used there.
     * Without an H.264 encoder every device counts as special.
     */
    public static boolean isSpecialModel() {
        return encoderInfo() == null || "google".equalsIgnoreCase(Build.BRAND) && Build.MODEL.startsWith("Android SDK");
    }

    public void setRecordMP4(boolean record) {
        recordMP4 = record;
    }

    public boolean isRecordMP4() {
        return recordMP4;
    }

    public synchronized void start(int width, int height, int bitrate, int fps) throws IOException {
        MediaFormat format = MediaFormat.createVideoFormat(MIME, width, height);
        format.setInteger(MediaFormat.KEY_COLOR_FORMAT, colorFormat);
        format.setInteger(MediaFormat.KEY_BIT_RATE, bitrate);
        format.setInteger(MediaFormat.KEY_FRAME_RATE, fps);
        format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 2);
        codec = MediaCodec.createEncoderByType(MIME);
        codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
        codec.start();
    }

    /**
     * Queues one frame and hands every finished access unit to the output.
     */
    public synchronized void encode(byte[] yuv, long presentationTimeUs) {
        if (codec == null) {
            return;
        }
        int in = codec.dequeueInputBuffer(10000);
        if (in >= 0) {
            ByteBuffer buffer = codec.getInputBuffer(in);
            buffer.clear();
            int size = Math.min(yuv.length, buffer.remaining());
            buffer.put(yuv, 0, size);
            codec.queueInputBuffer(in, 0, size, presentationTimeUs, 0);
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int out;
        while ((out = codec.dequeueOutputBuffer(info, 0)) >= 0) {
            ByteBuffer data = codec.getOutputBuffer(out);
            if (output != null && info.size > 0) {
                output.onEncoded(data, info);
            }
            codec.releaseOutputBuffer(out, false);
        }
    }

    public synchronized void stop() {
        if (codec != null) {
            try {
                codec.stop();
            } catch (IllegalStateException ignored) {
                // already stopped
            }
            codec.release();
            codec = null;
        }
    }
}

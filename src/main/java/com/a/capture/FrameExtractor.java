/*
 * Opens the first video track of a file and starts a decoder that renders into the given Surface.
 * extractFrame can then be called again and again for different times; each call after the first
 * flushes the decoder before decoding from the new seek point. If no video track is found, or
 * opening fails, the decoder stays null and every extractFrame returns false. release frees the
 * decoder and extractor.
 */
package com.a.capture;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import java.io.IOException;
import java.nio.ByteBuffer;

/**
 * Decodes one frame of a video file onto a Surface: the video track is sought to the sync frame
 * before the wanted time and decoded until the first frame at or after it, which is rendered.
 */
public class FrameExtractor {
    private static final String TAG = "FrameExtractor";
    /**
     * Each dequeue waits at most 10,000 µs, that is 10 ms.
     */
    private static final long TIMEOUT_US = 10000;

    private MediaExtractor extractor;
    private MediaCodec decoder;
    /**
     * Set once the decoder has produced a frame or a format change; it decides whether
     * extractFrame may flush.
     */
    private boolean outputSeen;

    public FrameExtractor(String path, Surface surface) {
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(path);
            // Only the first video track is selected, because of the break; any other tracks are
            // ignored.
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat format = extractor.getTrackFormat(i);
                String mime = format.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("video/")) {
                    extractor.selectTrack(i);
                    decoder = MediaCodec.createDecoderByType(mime);
                    decoder.configure(format, surface, null, 0);
                    decoder.start();
                    break;
                }
            }
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "cannot open " + path, e);
            // Leaves both fields null, so extractFrame returns false at once.
            release();
        }
    }

    /**
     * True when a frame was rendered to the surface.
     */
    public boolean extractFrame(long timeUs) {
        if (decoder == null) {
            return false;
        }
        extractor.seekTo(timeUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
        // A flush before the first output would drop the codec-specific data given in configure.
        if (outputSeen) {
            decoder.flush();
        }
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        boolean inputDone = false;
        // A call is capped at 1000 rounds of up to two 10 ms waits, so at most about 20 s, then
        // returns false.
        for (int tries = 0; tries < 1000; tries++) {
            if (!inputDone) {
                int in = decoder.dequeueInputBuffer(TIMEOUT_US);
                if (in >= 0) {
                    ByteBuffer buffer = decoder.getInputBuffer(in);
                    int size = extractor.readSampleData(buffer, 0);
                    // A negative size means the track has ended; queuing end-of-stream makes the
                    // decoder output the frames it still holds.
                    if (size < 0) {
                        decoder.queueInputBuffer(in, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                        inputDone = true;
                    } else {
                        // Samples before the wanted time must still be decoded, because later
                        // frames depend on the sync frame.
                        decoder.queueInputBuffer(in, 0, size, extractor.getSampleTime(), 0);
                        extractor.advance();
                    }
                }
            }
            int out = decoder.dequeueOutputBuffer(info, TIMEOUT_US);
            if (out >= 0 || out == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                outputSeen = true;
            }
            if (out >= 0) {
                boolean last = (info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0;
                // With timeUs 1,500,000 and a sync frame at 1,000,000, frames at 1.0 s, 1.033 s
                // and so on are dropped until one with a time of at least 1.5 s arrives. A buffer
                // flagged end of stream also ends the search.
                boolean wanted = info.presentationTimeUs >= timeUs || last;
                // Only the wanted buffer, and only when it carries data, is sent to the surface;
                // the others are released without drawing.
                decoder.releaseOutputBuffer(out, wanted && info.size > 0);
                if (wanted) {
                    return info.size > 0;
                }
            }
        }
        return false;
    }

    public void release() {
        if (decoder != null) {
            try {
                // stop throws when the decoder was created but never started, for example when
                // configure failed.
                decoder.stop();
            } catch (IllegalStateException ignored) {
                // not started
            }
            decoder.release();
            decoder = null;
        }
        if (extractor != null) {
            extractor.release();
            extractor = null;
        }
    }
}

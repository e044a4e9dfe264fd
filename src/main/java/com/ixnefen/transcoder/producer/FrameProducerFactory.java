package com.ixnefen.transcoder.producer;

/**
 * Says where the transcoder's frames come from.
 */
public interface FrameProducerFactory {
    /**
     * True when the transcoder opens the camera itself; false when the app feeds frames through
     * encodeVideoFrame.
     */
    boolean capturesCamera();
}

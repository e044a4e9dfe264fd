package com.ixnefen.transcoder.consumer;

/**
 * Says how the frames of a sink are encoded.
 */
public interface SecondaryConsumerFactory {
    /**
     * True when the sink is encoded by the platform's MediaCodec.
     */
    boolean hardwareEncoding();
}

/*
 * Always reports hardware encoding, which Transcoder.getTranscoder passes to nativeCreate when the
 * native transcoder is made.
 */
package com.ixnefen.transcoder.consumer;

import android.content.Context;

/**
 * Encodes sinks with the platform's MediaCodec.
 */
public class MediaCodecConsumerFactory implements SecondaryConsumerFactory {
    private final Context context;

    public MediaCodecConsumerFactory(Context context) {
        this.context = context;
    }

    @Override
    public boolean hardwareEncoding() {
        return true;
    }
}

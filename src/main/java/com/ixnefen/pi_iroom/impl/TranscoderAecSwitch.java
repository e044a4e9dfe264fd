/*
 * Turns acoustic echo cancellation on or off in the current transcoder. The transcoder is looked
 * up from AndroidTranscoder on each call. When none exists yet, the request is logged as an error
 * and dropped, not remembered for later.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.pi_iroom.api.AecToggler;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.transcoder.Transcoder;

public class TranscoderAecSwitch implements AecToggler {
    private final Logger2 logger;

    private final AndroidTranscoder transcoderProvider;

    public TranscoderAecSwitch(Logger2 logger, AndroidTranscoder transcoderProvider) {
        this.logger = logger;
        this.transcoderProvider = transcoderProvider;
    }

    @Override
    public void toggleAec(boolean enable) {
        Transcoder t = transcoderProvider.getTranscoder();
        if (t != null) {
            t.toggleAec(enable);
        } else {
            logger.error("AndroidAecSwitch", "toggleAec when transcoder is null");
        }
    }
}

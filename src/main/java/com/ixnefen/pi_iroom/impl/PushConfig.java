/*
 * Defines the inputs AndroidTranscoder needs to build a Transcoder: the activity rotation, the
 * preview callback, the initial TranscoderConfigV2, and the frame-producer and two consumer
 * factories. Instances come from builder(), which returns PushConfigImpl's builder; its build()
 * refuses to create a config while any property is unset.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.consumer.PrimaryConsumerFactory;
import com.ixnefen.transcoder.consumer.SecondaryConsumerFactory;
import com.ixnefen.transcoder.producer.FrameProducerFactory;

public abstract class PushConfig {
    /**
     * Returns the concrete PushConfigImpl builder, the only way shown to create a PushConfig.
     */
    public static Builder builder() {
        return new PushConfigImpl.Builder();
    }

    public abstract int getActivityRotation();

    public abstract TranscoderCallbacks.PreviewCallback getPreviewCallback();

    public abstract TranscoderConfigV2 getTranscoderConfig();

    public abstract FrameProducerFactory getFrameProducerFactory();

    public abstract PrimaryConsumerFactory getPrimaryConsumerFactory();

    public abstract SecondaryConsumerFactory getSecondaryConsumerFactory();

    /**
     * Setters chain by returning the builder; setting a property twice keeps the last value.
     */
    public abstract static class Builder {
        public abstract Builder setActivityRotation(int activityRotation);

        public abstract Builder setPreviewCallback(TranscoderCallbacks.PreviewCallback previewCallback);

        public abstract Builder setTranscoderConfig(TranscoderConfigV2 transcoderConfig);

        public abstract Builder setFrameProducerFactory(FrameProducerFactory frameProducerFactory);

        public abstract Builder setPrimaryConsumerFactory(
                PrimaryConsumerFactory primaryConsumerFactory);

        public abstract Builder setSecondaryConsumerFactory(
                SecondaryConsumerFactory secondaryConsumerFactory);

        public abstract PushConfig build();
    }
}

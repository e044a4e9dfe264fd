/*
 * Holds the value behind PushConfig: six final fields set once through the nested Builder, with
 * toString, equals and hashCode over all six. Each Builder setter for an object rejects null with
 * NullPointerException. The rotation is kept as a boxed Integer so build() can tell "never set"
 * from 0. build() collects the name of every missing property into one IllegalStateException, so
 * every instance it returns has all fields set.
 */
package com.ixnefen.pi_iroom.impl;

import com.ixnefen.transcoder.TranscoderCallbacks;
import com.ixnefen.transcoder.TranscoderConfigV2;
import com.ixnefen.transcoder.consumer.PrimaryConsumerFactory;
import com.ixnefen.transcoder.consumer.SecondaryConsumerFactory;
import com.ixnefen.transcoder.producer.FrameProducerFactory;

final class PushConfigImpl extends PushConfig {

  private final int activityRotation;
  private final TranscoderCallbacks.PreviewCallback previewCallback;
  private final TranscoderConfigV2 transcoderConfig;
  private final FrameProducerFactory frameProducerFactory;
  private final PrimaryConsumerFactory primaryConsumerFactory;
  private final SecondaryConsumerFactory secondaryConsumerFactory;

  /**
   * Private, so instances come only from Builder.build after its checks; the object fields are
   * therefore never null.
   */
  private PushConfigImpl(
          int activityRotation,
          TranscoderCallbacks.PreviewCallback previewCallback,
          TranscoderConfigV2 transcoderConfig,
          FrameProducerFactory frameProducerFactory,
          PrimaryConsumerFactory primaryConsumerFactory,
          SecondaryConsumerFactory secondaryConsumerFactory
  ) {
    this.activityRotation = activityRotation;
    this.previewCallback = previewCallback;
    this.transcoderConfig = transcoderConfig;
    this.frameProducerFactory = frameProducerFactory;
    this.primaryConsumerFactory = primaryConsumerFactory;
    this.secondaryConsumerFactory = secondaryConsumerFactory;
  }

  @Override
  public int getActivityRotation() {
    return activityRotation;
  }

  @Override
  public TranscoderCallbacks.PreviewCallback getPreviewCallback() {
    return previewCallback;
  }

  @Override
  public TranscoderConfigV2 getTranscoderConfig() {
    return transcoderConfig;
  }

  @Override
  public FrameProducerFactory getFrameProducerFactory() {
    return frameProducerFactory;
  }

  @Override
  public PrimaryConsumerFactory getPrimaryConsumerFactory() {
    return primaryConsumerFactory;
  }

  @Override
  public SecondaryConsumerFactory getSecondaryConsumerFactory() {
    return secondaryConsumerFactory;
  }

  @Override
  public String toString() {
    return "PushConfig{"
            + "activityRotation=" + activityRotation + ", "
            + "previewCallback=" + previewCallback + ", "
            + "transcoderConfig=" + transcoderConfig + ", "
            + "frameProducerFactory=" + frameProducerFactory + ", "
            + "primaryConsumerFactory=" + primaryConsumerFactory + ", "
            + "secondaryConsumerFactory=" + secondaryConsumerFactory
            + "}";
  }

  @Override
  public boolean equals(Object o) {
    // Identity shortcut before the field comparisons.
    if (o == this) {
      return true;
    }
    // Accepts any PushConfig and compares through its getters, so another implementation with
    // equal values is equal. Because this object's fields are non-null, the equals calls here
    // cannot throw NullPointerException.
    if (o instanceof PushConfig) {
      PushConfig that = (PushConfig) o;
      return (this.activityRotation == that.getActivityRotation())
              && (this.previewCallback.equals(that.getPreviewCallback()))
              && (this.transcoderConfig.equals(that.getTranscoderConfig()))
              && (this.frameProducerFactory.equals(that.getFrameProducerFactory()))
              && (this.primaryConsumerFactory.equals(that.getPrimaryConsumerFactory()))
              && (this.secondaryConsumerFactory.equals(that.getSecondaryConsumerFactory()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For each field in turn, the hash is multiplied by 1000003 and then XORed with that field's
    // hash, with int overflow wrapping. Example: the first step with activityRotation 90 gives 1 *
    // 1000003 = 1000003, then 1000003 ^ 90 = 999961.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= activityRotation;
    h$ *= 1000003;
    h$ ^= previewCallback.hashCode();
    h$ *= 1000003;
    h$ ^= transcoderConfig.hashCode();
    h$ *= 1000003;
    h$ ^= frameProducerFactory.hashCode();
    h$ *= 1000003;
    h$ ^= primaryConsumerFactory.hashCode();
    h$ *= 1000003;
    h$ ^= secondaryConsumerFactory.hashCode();
    return h$;
  }

  static final class Builder extends PushConfig.Builder {
    /**
     * Boxed so that null means "never set"; a rotation of 0 is a valid value.
     */
    private Integer activityRotation;
    private TranscoderCallbacks.PreviewCallback previewCallback;
    private TranscoderConfigV2 transcoderConfig;
    private FrameProducerFactory frameProducerFactory;
    private PrimaryConsumerFactory primaryConsumerFactory;
    private SecondaryConsumerFactory secondaryConsumerFactory;
    @Override
    public PushConfig.Builder setActivityRotation(int activityRotation) {
      this.activityRotation = activityRotation;
      return this;
    }
    @Override
    public PushConfig.Builder setPreviewCallback(TranscoderCallbacks.PreviewCallback previewCallback) {
      // Null is rejected here, at the setter, rather than later in build.
      if (previewCallback == null) {
        throw new NullPointerException("Null previewCallback");
      }
      this.previewCallback = previewCallback;
      return this;
    }
    @Override
    public PushConfig.Builder setTranscoderConfig(TranscoderConfigV2 transcoderConfig) {
      if (transcoderConfig == null) {
        throw new NullPointerException("Null transcoderConfig");
      }
      this.transcoderConfig = transcoderConfig;
      return this;
    }
    @Override
    public PushConfig.Builder setFrameProducerFactory(FrameProducerFactory frameProducerFactory) {
      if (frameProducerFactory == null) {
        throw new NullPointerException("Null frameProducerFactory");
      }
      this.frameProducerFactory = frameProducerFactory;
      return this;
    }
    @Override
    public PushConfig.Builder setPrimaryConsumerFactory(PrimaryConsumerFactory primaryConsumerFactory) {
      if (primaryConsumerFactory == null) {
        throw new NullPointerException("Null primaryConsumerFactory");
      }
      this.primaryConsumerFactory = primaryConsumerFactory;
      return this;
    }
    @Override
    public PushConfig.Builder setSecondaryConsumerFactory(SecondaryConsumerFactory secondaryConsumerFactory) {
      if (secondaryConsumerFactory == null) {
        throw new NullPointerException("Null secondaryConsumerFactory");
      }
      this.secondaryConsumerFactory = secondaryConsumerFactory;
      return this;
    }
    @Override
    public PushConfig build() {
      // Each missing name is appended with a leading space. Example: with only rotation and config
      // set, the message is "Missing required properties: previewCallback frameProducerFactory
      // primaryConsumerFactory secondaryConsumerFactory".
      String missing = "";
      if (this.activityRotation == null) {
        missing += " activityRotation";
      }
      if (this.previewCallback == null) {
        missing += " previewCallback";
      }
      if (this.transcoderConfig == null) {
        missing += " transcoderConfig";
      }
      if (this.frameProducerFactory == null) {
        missing += " frameProducerFactory";
      }
      if (this.primaryConsumerFactory == null) {
        missing += " primaryConsumerFactory";
      }
      if (this.secondaryConsumerFactory == null) {
        missing += " secondaryConsumerFactory";
      }
      // One or more missing properties fail the whole build; no partial config is returned.
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      // The Integer rotation is unboxed here, which the null check above makes safe.
      return new PushConfigImpl(
              this.activityRotation,
              this.previewCallback,
              this.transcoderConfig,
              this.frameProducerFactory,
              this.primaryConsumerFactory,
              this.secondaryConsumerFactory);
    }
  }

}

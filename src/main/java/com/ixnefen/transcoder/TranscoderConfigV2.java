/*
 * Configuration values for a transcoder, read through abstract accessors and made through
 * builders. The top-level builder and SourceFormat's builder come from implementation classes,
 * while SinkFormat has its own concrete builder with plain fields and defaults. Checks happen only
 * at build time: the config refuses an empty sink list, and a sink refuses a non-positive width,
 * height or bit rate. Transcoder sends the built config as its toString text to native code at
 * creation and on reconfigure, and sends single sinks the same way to addSink.
 */
package com.ixnefen.transcoder;

import java.util.List;

/**
 * What the transcoder captures (SourceFormat) and what it encodes and sends (one SinkFormat per
 * output: a push URL or a local recording), with the transcode mode. Value classes in the AutoValue
 * style: TranscoderConfigImpl, SourceFormatImpl and SinkFormatImpl implement them.
 */
public abstract class TranscoderConfigV2 {

    public abstract int mode();

    public abstract SourceFormat sourceFormat();

    public abstract List<SinkFormat> sinkFormats();

    /**
     * build() reads this builder's sinkFormats() before calling autoBuild, so the sink list must
     * be set first.
     */
    public static Builder builder() {
        return new TranscoderConfigImpl.ConfigBuilder();
    }

    public abstract static class Builder {
        public abstract Builder mode(int mode);

        public abstract Builder sourceFormat(SourceFormat sourceFormat);

        /**
         * Package-private getters let build() inspect values already set without making them
         * public; only sinkFormats() is read by the shown code.
         */
        abstract SourceFormat sourceFormat();

        public abstract Builder sinkFormats(List<SinkFormat> sinkFormats);

        abstract List<SinkFormat> sinkFormats();

        /**
         * Supplied by the implementation builder to create the value once build() has checked it;
         * callers go through build().
         */
        abstract TranscoderConfigV2 autoBuild();

        /**
         * Needs at least one sink.
         */
        public TranscoderConfigV2 build() {
            // Example: a list holding one SinkFormat passes and autoBuild runs; an empty list
            // throws before anything is created. mode and sourceFormat are not checked here.
            if (sinkFormats().isEmpty()) {
                throw new IllegalStateException("sinkFormats is empty");
            }
            return autoBuild();
        }
    }

    public abstract static class SourceFormat {
        public abstract int orientation();

        public abstract int defaultCamera();

        public abstract int previewWidth();

        public abstract int previewHeight();

        public abstract int fps();

        public abstract int fpsMinPercent();

        public abstract int iFrameInterval();

        public abstract boolean pzvtAsStamp();

        public abstract int audioSampleRate();

        public abstract int audioChannelNum();

        public abstract int audioElementSize();

        public abstract boolean enableAudioAmplitude();

        abstract Builder toBuilder();

        /**
         * pzvtAsStamp and enableAudioAmplitude default to false; every other property must be set.
         */
        public static Builder builder() {
            // The two setters are chained on a fresh SourceFormatImpl builder, so a later call to
            // either one overrides the preset false.
            return new SourceFormatImpl.SourceFormatBuilder().pzvtAsStamp(false).enableAudioAmplitude(false);
        }

        /**
         * Delegates to source.toBuilder(), so the result depends on the concrete SourceFormat; a
         * null source throws NullPointerException.
         */
        public static Builder builder(SourceFormat source) {
            return source.toBuilder();
        }

        public abstract static class Builder {
            public abstract Builder orientation(int orientation);

            public abstract Builder defaultCamera(int defaultCamera);

            public abstract Builder previewWidth(int previewWidth);

            public abstract Builder previewHeight(int previewHeight);

            public abstract Builder fps(int fps);

            public abstract Builder fpsMinPercent(int fpsMinPercent);

            public abstract Builder iFrameInterval(int iFrameInterval);

            public abstract Builder pzvtAsStamp(boolean pzvtAsStamp);

            public abstract Builder audioSampleRate(int audioSampleRate);

            public abstract Builder audioChannelNum(int audioChannelNum);

            public abstract Builder audioElementSize(int audioElementSize);

            public abstract Builder enableAudioAmplitude(boolean enableAudioAmplitude);

            public abstract SourceFormat build();
        }
    }

    public abstract static class SinkFormat {
        public abstract int id();

        public abstract int type();

        public abstract int outputWidth();

        public abstract int outputHeight();

        public abstract boolean autoTransformation();

        public abstract boolean enableAvcHighProfile();

        public abstract int bitRate();

        public abstract int bitRateMaxPercent();

        public abstract int bitRateMinPercent();

        public abstract int fps();

        public abstract int fpsMinPercent();

        public abstract int iFrameInterval();

        public abstract int maxDelayThreshold();

        public abstract int audioSampleRate();

        public abstract int audioChannelNum();

        public abstract int audioEncodeBitrate();

        public abstract int audioEncoderType();

        public abstract boolean useJavaAudioEncoder();

        public abstract String pushUrl();

        public abstract String localRecordPath();

        public abstract int localRecordResetSize();

        abstract SinkFormat withPushUrl(String pushUrl);

        public static Builder builder() {
            return new Builder();
        }

        /**
         * Copies all 21 properties field by field, bypassing the setters; a property added to
         * SinkFormat must also be added here, to the Builder fields and to the constructor call in
         * build(). The result can be changed and built again, and build() rechecks it. Example:
         * builder(sink).bitRate(800000).build() builds from sink's values except the bit rate.
         */
        public static Builder builder(SinkFormat source) {
            Builder b = new Builder();
            b.id = source.id();
            b.type = source.type();
            b.outputWidth = source.outputWidth();
            b.outputHeight = source.outputHeight();
            b.autoTransformation = source.autoTransformation();
            b.enableAvcHighProfile = source.enableAvcHighProfile();
            b.bitRate = source.bitRate();
            b.bitRateMaxPercent = source.bitRateMaxPercent();
            b.bitRateMinPercent = source.bitRateMinPercent();
            b.fps = source.fps();
            b.fpsMinPercent = source.fpsMinPercent();
            b.iFrameInterval = source.iFrameInterval();
            b.maxDelayThreshold = source.maxDelayThreshold();
            b.audioSampleRate = source.audioSampleRate();
            b.audioChannelNum = source.audioChannelNum();
            b.audioEncodeBitrate = source.audioEncodeBitrate();
            b.audioEncoderType = source.audioEncoderType();
            b.useJavaAudioEncoder = source.useJavaAudioEncoder();
            b.pushUrl = source.pushUrl();
            b.localRecordPath = source.localRecordPath();
            b.localRecordResetSize = source.localRecordResetSize();
            return b;
        }

        /**
         * Starts from the defaults below; build() checks only the sizes and rates.
         */
        public static class Builder {
            /**
             * These defaults apply to builder(); outputWidth, outputHeight and bitRate start at 0,
             * which build() rejects, so those three must always be set.
             */
            private int id = 0;
            private int type = 1;
            private int outputWidth = 0;
            private int outputHeight = 0;
            private boolean autoTransformation = false;
            private boolean enableAvcHighProfile = false;
            private int bitRate = 0;
            /**
             * Both percentages default to 100, and build() checks neither against the other nor
             * against bitRate.
             */
            private int bitRateMaxPercent = 100;
            private int bitRateMinPercent = 100;
            private int fps = 15;
            private int fpsMinPercent = 100;
            private int iFrameInterval = 2;
            private int maxDelayThreshold = 3000;
            private int audioSampleRate = 44100;
            private int audioChannelNum = 1;
            private int audioEncodeBitrate = 64000;
            private int audioEncoderType = 0;
            private boolean useJavaAudioEncoder = false;
            /**
             * Strings default to empty rather than null, so a sink with neither a push URL nor a
             * record path still builds; the setters accept null without a check.
             */
            private String pushUrl = "";
            private String localRecordPath = "";
            private int localRecordResetSize = 0;

            /**
             * Each setter stores its value as given and returns this for chaining; none validates,
             * so a bad value is caught only by build(), and only for the three checked fields.
             */
            public Builder id(int id) {
                this.id = id;
                return this;
            }

            public Builder type(int type) {
                this.type = type;
                return this;
            }

            public Builder outputWidth(int outputWidth) {
                this.outputWidth = outputWidth;
                return this;
            }

            public Builder outputHeight(int outputHeight) {
                this.outputHeight = outputHeight;
                return this;
            }

            public Builder autoTransformation(boolean autoTransformation) {
                this.autoTransformation = autoTransformation;
                return this;
            }

            public Builder enableAvcHighProfile(boolean enableAvcHighProfile) {
                this.enableAvcHighProfile = enableAvcHighProfile;
                return this;
            }

            public Builder bitRate(int bitRate) {
                this.bitRate = bitRate;
                return this;
            }

            public Builder bitRateMaxPercent(int bitRateMaxPercent) {
                this.bitRateMaxPercent = bitRateMaxPercent;
                return this;
            }

            public Builder bitRateMinPercent(int bitRateMinPercent) {
                this.bitRateMinPercent = bitRateMinPercent;
                return this;
            }

            public Builder fps(int fps) {
                this.fps = fps;
                return this;
            }

            public Builder fpsMinPercent(int fpsMinPercent) {
                this.fpsMinPercent = fpsMinPercent;
                return this;
            }

            public Builder iFrameInterval(int iFrameInterval) {
                this.iFrameInterval = iFrameInterval;
                return this;
            }

            public Builder maxDelayThreshold(int maxDelayThreshold) {
                this.maxDelayThreshold = maxDelayThreshold;
                return this;
            }

            public Builder audioSampleRate(int audioSampleRate) {
                this.audioSampleRate = audioSampleRate;
                return this;
            }

            public Builder audioChannelNum(int audioChannelNum) {
                this.audioChannelNum = audioChannelNum;
                return this;
            }

            public Builder audioEncodeBitrate(int audioEncodeBitrate) {
                this.audioEncodeBitrate = audioEncodeBitrate;
                return this;
            }

            public Builder audioEncoderType(int audioEncoderType) {
                this.audioEncoderType = audioEncoderType;
                return this;
            }

            public Builder useJavaAudioEncoder(boolean useJavaAudioEncoder) {
                this.useJavaAudioEncoder = useJavaAudioEncoder;
                return this;
            }

            public Builder pushUrl(String pushUrl) {
                this.pushUrl = pushUrl;
                return this;
            }

            public Builder localRecordPath(String localRecordPath) {
                this.localRecordPath = localRecordPath;
                return this;
            }

            public Builder localRecordResetSize(int localRecordResetSize) {
                this.localRecordResetSize = localRecordResetSize;
                return this;
            }

            public SinkFormat build() {
                // Example: outputWidth 1280, outputHeight 720 and the default bitRate 0 throw;
                // setting bitRate to 1200000 lets it pass. Negative values fail the same way,
                // while fps, percentages and audio fields pass unchecked, even 0.
                if (outputWidth <= 0 || outputHeight <= 0 || bitRate <= 0) {
                    throw new IllegalStateException("SinkFormat needs outputWidth, outputHeight and bitRate");
                }
                // The 21 positional arguments follow the field order and must match the
                // SinkFormatImpl constructor; since neighbours often share a type, a mismatch
                // still compiles and swaps values such as outputWidth and outputHeight.
                return new SinkFormatImpl(id, type, outputWidth, outputHeight, autoTransformation, enableAvcHighProfile, bitRate, bitRateMaxPercent, bitRateMinPercent, fps, fpsMinPercent, iFrameInterval, maxDelayThreshold, audioSampleRate, audioChannelNum, audioEncodeBitrate, audioEncoderType, useJavaAudioEncoder, pushUrl, localRecordPath, localRecordResetSize);
            }
        }
    }
}

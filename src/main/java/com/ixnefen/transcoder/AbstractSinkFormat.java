/*
 * Defines value equality for sink formats. equals compares nineteen accessor values against any
 * other SinkFormat, and hashCode mixes the same nineteen values in the same order. Construction
 * passes every argument unchanged to SinkFormatBase, and both methods read through its accessors.
 * Both methods are final, so every subclass shares this notion of equality.
 */
package com.ixnefen.transcoder;

abstract class AbstractSinkFormat extends SinkFormatBase {
    AbstractSinkFormat(int id, int type, int outputWidth, int outputHeight,
                        boolean autoTransformation, boolean enableAvcHighProfile,
                        int bitRate, int bitRateMaxPercent, int bitRateMinPercent,
                        int fps, int fpsMinPercent, int iFrameInterval, int maxDelayThreshold,
                        int audioSampleRate, int audioChannelNum, int audioEncodeBitrate,
                        int audioEncoderType, boolean useJavaAudioEncoder,
                        String pushUrl, String localRecordPath, int localRecordResetSize) {
        super(id, type, outputWidth, outputHeight, autoTransformation, enableAvcHighProfile,
                bitRate, bitRateMaxPercent, bitRateMinPercent,
                fps, fpsMinPercent, iFrameInterval, maxDelayThreshold,
                audioSampleRate, audioChannelNum, audioEncodeBitrate,
                audioEncoderType, useJavaAudioEncoder,
                pushUrl, localRecordPath, localRecordResetSize);
    }

    // id and push url take no part in equality
    @Override
    final public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // The other side is read only through accessors, so an object that is not an instance of
        // this class can still compare equal if its values match.
        if (o instanceof TranscoderConfigV2.SinkFormat) {
            TranscoderConfigV2.SinkFormat that = (TranscoderConfigV2.SinkFormat) o;
            // Every primitive is compared with ==. localRecordPath alone goes through equals, so
            // it must be non-null on this side, and hashCode depends on the same thing.
            return (this.type() == that.type())
                    && (this.outputWidth() == that.outputWidth())
                    && (this.outputHeight() == that.outputHeight())
                    && (this.autoTransformation() == that.autoTransformation())
                    && (this.enableAvcHighProfile() == that.enableAvcHighProfile())
                    && (this.bitRate() == that.bitRate())
                    && (this.bitRateMaxPercent() == that.bitRateMaxPercent())
                    && (this.bitRateMinPercent() == that.bitRateMinPercent())
                    && (this.fps() == that.fps())
                    && (this.fpsMinPercent() == that.fpsMinPercent())
                    && (this.iFrameInterval() == that.iFrameInterval())
                    && (this.maxDelayThreshold() == that.maxDelayThreshold())
                    && (this.audioSampleRate() == that.audioSampleRate())
                    && (this.audioChannelNum() == that.audioChannelNum())
                    && (this.audioEncodeBitrate() == that.audioEncodeBitrate())
                    && (this.audioEncoderType() == that.audioEncoderType())
                    && (this.useJavaAudioEncoder() == that.useJavaAudioEncoder())
                    && (this.localRecordPath().equals(that.localRecordPath()))
                    && (this.localRecordResetSize() == that.localRecordResetSize());
        }

        // Anything that is not a SinkFormat, including null, is unequal.
        return false;
    }

    /**
     * Folds the same nineteen values as equals, so equal instances of this class give equal
     * hashes. Each step multiplies by 1000003 and XORs in the next value, and int overflow wraps
     * silently. Booleans become 1231 or 1237. Example: with type 2, the first two steps give 1 *
     * 1000003 = 1000003, then 1000003 ^ 2 = 1000001.
     */
    @Override
    final public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= type();
        h *= 1000003;
        h ^= outputWidth();
        h *= 1000003;
        h ^= outputHeight();
        h *= 1000003;
        h ^= autoTransformation() ? 1231 : 1237;
        h *= 1000003;
        h ^= enableAvcHighProfile() ? 1231 : 1237;
        h *= 1000003;
        h ^= bitRate();
        h *= 1000003;
        h ^= bitRateMaxPercent();
        h *= 1000003;
        h ^= bitRateMinPercent();
        h *= 1000003;
        h ^= fps();
        h *= 1000003;
        h ^= fpsMinPercent();
        h *= 1000003;
        h ^= iFrameInterval();
        h *= 1000003;
        h ^= maxDelayThreshold();
        h *= 1000003;
        h ^= audioSampleRate();
        h *= 1000003;
        h ^= audioChannelNum();
        h *= 1000003;
        h ^= audioEncodeBitrate();
        h *= 1000003;
        h ^= audioEncoderType();
        h *= 1000003;
        h ^= useJavaAudioEncoder() ? 1231 : 1237;
        h *= 1000003;
        h ^= localRecordPath().hashCode();
        h *= 1000003;
        h ^= localRecordResetSize();

        return h;
    }
}

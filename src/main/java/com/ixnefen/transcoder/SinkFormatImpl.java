/*
 * Concrete sink format whose constructor forwards all twenty-one arguments unchanged up the chain,
 * and whose withPushUrl derives a copy that differs only in its push URL.
 */
package com.ixnefen.transcoder;

final class SinkFormatImpl extends AbstractSinkFormat {
    SinkFormatImpl(int id, int type, int outputWidth, int outputHeight,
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

    /**
     * Builds a new instance that copies every current value except pushUrl, and leaves this one
     * untouched. Because equality ignores pushUrl, the copy still equals the original and hashes
     * the same.
     */
    @Override
    final TranscoderConfigV2.SinkFormat withPushUrl(String pushUrl) {
        return new SinkFormatImpl(id(), type(), outputWidth(), outputHeight(), autoTransformation(),
                enableAvcHighProfile(), bitRate(), bitRateMaxPercent(), bitRateMinPercent(),
                fps(), fpsMinPercent(), iFrameInterval(), maxDelayThreshold(),
                audioSampleRate(), audioChannelNum(), audioEncodeBitrate(),
                audioEncoderType(), useJavaAudioEncoder(),
                pushUrl, localRecordPath(), localRecordResetSize());
    }
}

/*
 * Immutable holder for the 21 values of one sink format, each returned unchanged by the matching
 * accessor of TranscoderConfigV2.SinkFormat. Values are fixed at construction and stored with no
 * checks or defaults, so no range rule is enforced here. toString lists every value in declaration
 * order.
 */
package com.ixnefen.transcoder;

/**
 * Holds the values of a SinkFormat; AbstractSinkFormat adds equality and SinkFormatImpl the copy
 * with another push URL.
 */
abstract class SinkFormatBase extends TranscoderConfigV2.SinkFormat {
    /**
     * All fields are final and set only in the constructor, so an instance never changes after it
     * is built; any different value needs a new instance.
     */
    private final int id;
    private final int type;
    private final int outputWidth;
    private final int outputHeight;
    private final boolean autoTransformation;
    private final boolean enableAvcHighProfile;
    private final int bitRate;
    private final int bitRateMaxPercent;
    private final int bitRateMinPercent;
    private final int fps;
    private final int fpsMinPercent;
    private final int iFrameInterval;
    private final int maxDelayThreshold;
    private final int audioSampleRate;
    private final int audioChannelNum;
    private final int audioEncodeBitrate;
    private final int audioEncoderType;
    private final boolean useJavaAudioEncoder;
    /**
     * Neither string is checked, so either can be null; toString then prints "null".
     */
    private final String pushUrl;
    private final String localRecordPath;
    private final int localRecordResetSize;

    /**
     * All 21 values are positional and 16 of them are int, so swapping two int arguments still
     * compiles and silently stores the wrong values. The parameter order must match the field
     * order and every caller.
     */
    SinkFormatBase(int id,
            int type,
            int outputWidth,
            int outputHeight,
            boolean autoTransformation,
            boolean enableAvcHighProfile,
            int bitRate,
            int bitRateMaxPercent,
            int bitRateMinPercent,
            int fps,
            int fpsMinPercent,
            int iFrameInterval,
            int maxDelayThreshold,
            int audioSampleRate,
            int audioChannelNum,
            int audioEncodeBitrate,
            int audioEncoderType,
            boolean useJavaAudioEncoder,
            String pushUrl,
            String localRecordPath,
            int localRecordResetSize) {
        this.id = id;
        this.type = type;
        this.outputWidth = outputWidth;
        this.outputHeight = outputHeight;
        this.autoTransformation = autoTransformation;
        this.enableAvcHighProfile = enableAvcHighProfile;
        this.bitRate = bitRate;
        this.bitRateMaxPercent = bitRateMaxPercent;
        this.bitRateMinPercent = bitRateMinPercent;
        this.fps = fps;
        this.fpsMinPercent = fpsMinPercent;
        this.iFrameInterval = iFrameInterval;
        this.maxDelayThreshold = maxDelayThreshold;
        this.audioSampleRate = audioSampleRate;
        this.audioChannelNum = audioChannelNum;
        this.audioEncodeBitrate = audioEncodeBitrate;
        this.audioEncoderType = audioEncoderType;
        this.useJavaAudioEncoder = useJavaAudioEncoder;
        this.pushUrl = pushUrl;
        this.localRecordPath = localRecordPath;
        this.localRecordResetSize = localRecordResetSize;
    }

    /**
     * Each accessor returns its field as stored; no copying is needed, because every value is a
     * primitive or an immutable String.
     */
    @Override
    public int id() {
        return id;
    }

    @Override
    public int type() {
        return type;
    }

    @Override
    public int outputWidth() {
        return outputWidth;
    }

    @Override
    public int outputHeight() {
        return outputHeight;
    }

    @Override
    public boolean autoTransformation() {
        return autoTransformation;
    }

    @Override
    public boolean enableAvcHighProfile() {
        return enableAvcHighProfile;
    }

    @Override
    public int bitRate() {
        return bitRate;
    }

    /**
     * Returned as stored. Nothing here relates it to bitRate, and no check keeps the min percent
     * at or below the max.
     */
    @Override
    public int bitRateMaxPercent() {
        return bitRateMaxPercent;
    }

    @Override
    public int bitRateMinPercent() {
        return bitRateMinPercent;
    }

    @Override
    public int fps() {
        return fps;
    }

    @Override
    public int fpsMinPercent() {
        return fpsMinPercent;
    }

    @Override
    public int iFrameInterval() {
        return iFrameInterval;
    }

    @Override
    public int maxDelayThreshold() {
        return maxDelayThreshold;
    }

    @Override
    public int audioSampleRate() {
        return audioSampleRate;
    }

    @Override
    public int audioChannelNum() {
        return audioChannelNum;
    }

    @Override
    public int audioEncodeBitrate() {
        return audioEncodeBitrate;
    }

    @Override
    public int audioEncoderType() {
        return audioEncoderType;
    }

    @Override
    public boolean useJavaAudioEncoder() {
        return useJavaAudioEncoder;
    }

    @Override
    public String pushUrl() {
        return pushUrl;
    }

    @Override
    public String localRecordPath() {
        return localRecordPath;
    }

    @Override
    public int localRecordResetSize() {
        return localRecordResetSize;
    }

    /**
     * Prints one name=value pair per field, joined by ", " and wrapped in SinkFormat{...}.
     * Booleans print as true or false, and a null string prints as null, as in "pushUrl=null".
     */
    @Override
    public String toString() {
        return "SinkFormat{"
                + "id=" + id + ", "
                + "type=" + type + ", "
                + "outputWidth=" + outputWidth + ", "
                + "outputHeight=" + outputHeight + ", "
                + "autoTransformation=" + autoTransformation + ", "
                + "enableAvcHighProfile=" + enableAvcHighProfile + ", "
                + "bitRate=" + bitRate + ", "
                + "bitRateMaxPercent=" + bitRateMaxPercent + ", "
                + "bitRateMinPercent=" + bitRateMinPercent + ", "
                + "fps=" + fps + ", "
                + "fpsMinPercent=" + fpsMinPercent + ", "
                + "iFrameInterval=" + iFrameInterval + ", "
                + "maxDelayThreshold=" + maxDelayThreshold + ", "
                + "audioSampleRate=" + audioSampleRate + ", "
                + "audioChannelNum=" + audioChannelNum + ", "
                + "audioEncodeBitrate=" + audioEncodeBitrate + ", "
                + "audioEncoderType=" + audioEncoderType + ", "
                + "useJavaAudioEncoder=" + useJavaAudioEncoder + ", "
                + "pushUrl=" + pushUrl + ", "
                + "localRecordPath=" + localRecordPath + ", "
                + "localRecordResetSize=" + localRecordResetSize
                + "}";
    }
}

package com.quavatro.meelivevideo;

/**
 * The size and starting bit rate a screen live is sent at.
 */
public class StreamParamsConfig {
    private final int videoWidth;
    private final int videoHeight;
    private final int initVideoBitrate;

    public StreamParamsConfig(int videoWidth, int videoHeight, int initVideoBitrate) {
        this.videoWidth = videoWidth;
        this.videoHeight = videoHeight;
        this.initVideoBitrate = initVideoBitrate;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getInitVideoBitrate() {
        return initVideoBitrate;
    }
}

package com.quavatro.meelivevideo;

/**
 * Per-device settings of the push SDK: the camera preview size asked for, and whether the hardware
 * (MediaCodec) encoder and the beauty filter may be used. The camera code turns the encoder off on
 * devices whose codec lacks the needed color formats.
 */
public class AdaptFeature {
    private static AdaptFeature instance;

    public int mPreview_width = 640;
    public int mPreview_height = 480;
    public boolean mHardware_encoder_enable = true;
    public boolean mBeauty_enable = true;

    public static synchronized AdaptFeature getInstance() {
        if (instance == null) {
            instance = new AdaptFeature();
        }
        return instance;
    }
}

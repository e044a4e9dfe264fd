package com.quavatro.meelivevideo;

/**
 * Sizes the camera frames are drawn at: the on-screen render size and the encoder's input size.
 */
public class CameraShader {
    public final boolean external;
    public int renderWidth;
    public int renderHeight;
    public int encodeWidth;
    public int encodeHeight;

    public CameraShader(boolean external) {
        this.external = external;
    }
}

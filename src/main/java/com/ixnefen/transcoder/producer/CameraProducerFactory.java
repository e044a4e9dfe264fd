package com.ixnefen.transcoder.producer;

/**
 * Frames come from the device camera.
 */
public class CameraProducerFactory implements FrameProducerFactory {
    @Override
    public boolean capturesCamera() {
        return true;
    }
}

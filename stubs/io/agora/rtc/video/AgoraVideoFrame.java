/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.video): an external video frame as the app
 * fills it. The engine stand-in counts the frames pushed to it and sends none.
 */
package io.agora.rtc.video;

public class AgoraVideoFrame {
    public int format;
    public long timeStamp;
    public int stride;
    public int height;
    public boolean syncMode;
    public int textureID;
    public javax.microedition.khronos.egl.EGLContext eglContext11;
    public float[] transform;
}

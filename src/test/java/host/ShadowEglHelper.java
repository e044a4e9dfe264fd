package host;

import javax.microedition.khronos.opengles.GL;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host adaptation for Robolectric, registered for every run in robolectric.properties: a device's
 * GLSurfaceView render thread makes an EGL context and window surface for the view's surface
 * (GLSurfaceView.EglHelper) and then calls its renderer (onSurfaceCreated, onSurfaceChanged,
 * onDrawFrame). The JVM has no EGL (the javax EGL classes do not load), so here the context and
 * surface are taken as made: the renderer is called with no GL (its GLES20 calls answer default
 * values), and a swap waits a frame, as a device's display does. Nothing is drawn.
 */
@Implements(className = "android.opengl.GLSurfaceView$EglHelper", isInAndroidSdk = false)
public class ShadowEglHelper {

    @Implementation
    protected void start() {
    }

    @Implementation
    protected boolean createSurface() {
        return true;
    }

    @Implementation
    protected GL createGL() {
        return null;
    }

    @Implementation
    protected int swap() {
        try {
            Thread.sleep(16);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return 0x3000; // EGL_SUCCESS
    }

    @Implementation
    protected void destroySurface() {
    }

    @Implementation
    protected void finish() {
    }
}

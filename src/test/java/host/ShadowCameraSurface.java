package host;

import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * Host adaptation for Robolectric, registered for every run in robolectric.properties: a device's
 * window gives an attached GLSurfaceView its surface and tells the view's holder callbacks
 * (surfaceCreated, which is where the streaming SDK starts its camera preview and so can push; then
 * surfaceChanged with the view's size, again when the size changes, which lets the view's render
 * thread call its renderer); the JVM has no surfaces, so the callbacks hear it once the view is
 * attached. Nothing is drawn.
 */
@Implements(GLSurfaceView.class)
public class ShadowCameraSurface extends ShadowGLSurfaceView {
    @RealObject
    private GLSurfaceView view;

    @Implementation
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        view.post(() -> {
            for (SurfaceHolder.Callback callback : new ArrayList<>(getFakeSurfaceHolder().getCallbacks())) {
                callback.surfaceCreated(getFakeSurfaceHolder());
            }
            if (view.getWidth() > 0) {
                getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, view.getWidth(), view.getHeight());
            }
            view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                if (right - left != oldRight - oldLeft || bottom - top != oldBottom - oldTop) {
                    getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, right - left, bottom - top);
                }
            });
        });
    }
}

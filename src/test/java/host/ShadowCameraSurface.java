package host;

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
 * (surfaceCreated), which is where the streaming SDK starts its camera preview and so can push; the
 * JVM has no surfaces, so the callbacks hear it once the view is attached. Nothing is drawn.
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
        });
    }
}

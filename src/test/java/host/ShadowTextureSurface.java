package host;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.ViewTreeObserver;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowTextureView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/**
 * Host adaptation for Robolectric, registered for every run in robolectric.properties: a device
 * gives an attached TextureView its SurfaceTexture when the view is first drawn after its layout,
 * and tells the view's listener (onSurfaceTextureAvailable), which is where the rooms start their
 * player; the JVM draws no hardware layers, so the view gets it before its first draw with a size.
 * Detaching releases it as on a device (TextureView's own code). Nothing is drawn.
 */
@Implements(TextureView.class)
public class ShadowTextureSurface extends ShadowTextureView {
    @RealObject
    private TextureView view;

    @Implementation
    protected void onAttachedToWindow() {
        Reflector.reflector(TextureViewReflector.class, view).onAttachedToWindow();
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if (view.getSurfaceTexture() == null) {
                        SurfaceTexture texture = new SurfaceTexture(false);
                        texture.setDefaultBufferSize(view.getWidth(), view.getHeight());
                        ReflectionHelpers.setField(view, "mSurface", texture);
                        if (view.getSurfaceTextureListener() != null) {
                            view.getSurfaceTextureListener().onSurfaceTextureAvailable(texture, view.getWidth(), view.getHeight());
                        }
                    }
                }
                return true;
            }
        });
    }

    @ForType(TextureView.class)
    interface TextureViewReflector {
        @Direct
        void onAttachedToWindow();
    }
}

package com.quavatro.glrender;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.quavatro.meelivevideo.SurfaceCameraDrawer;

/**
 * The camera preview renderer that MediaCamera sets on its GLSurfaceView (drawing as
 * SurfaceCameraDrawer does). The face engine it can feed is not part of this build, so
 * initCvFaceEngine only notes the context.
 */
public class GLRenderer extends SurfaceCameraDrawer {

    public interface RenderListener {
        void onReady(SurfaceTexture texture);
    }

    private final Context context;
    private final boolean yuv420p;

    public GLRenderer(Context context, boolean yuv420p) {
        this.context = context;
        this.yuv420p = yuv420p;
    }

    public void setRenderListener(final RenderListener listener) {
        setDrawerListener(new DrawerListener() {
            @Override
            public void onReady(SurfaceTexture texture) {
                listener.onReady(texture);
            }
        });
    }

    public void initCvFaceEngine(Context context) {
    }

    /**
     * Where YUV preview frames go (this renderer keeps the last one).
     */
    public SurfaceCameraDrawer getPreview() {
        return this;
    }
}

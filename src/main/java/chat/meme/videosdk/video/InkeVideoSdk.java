/*
 * Video backend that hands camera, preview and stream sending to a VideoManager and forwards its
 * events to eventListener. attachView must run first: it adds a GLSurfaceView to the container,
 * and the surface callbacks start the preview once and resize the view to cover the screen.
 * setSource starts sending, startCapture (also used by onPause and destroy) stops it, and onResume
 * restarts it with the last mirror flag. The isPreviewing and isSending flags keep the start calls
 * from running twice, and destroy tears everything down and nulls the manager.
 */
package chat.meme.videosdk.video;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.quavatro.meelivevideo.VideoEvent;
import com.quavatro.meelivevideo.VideoManager;

class InkeVideoSdk extends VideoSdk {
    private static final String TAG = "VideoSdkInke";
    /**
     * Static cache shared by all instances; once the object is created it is not recomputed.
     */
    private static DisplayMetrics screenMetrics;

    private VideoManager videoManager;
    private Context mContext;

    private boolean isPreviewing = false;
    private boolean isSending = false;
    /**
     * Remembered so onResume can restart sending with the same mirror setting.
     */
    private boolean isMirror;

    public InkeVideoSdk(Context context) {
        this.mContext = context;

        videoManager = new VideoManager(context);
        // The wrapper reads eventListener at event time, so a listener set after construction
        // still receives events.
        videoManager.setEventListener(new VideoEvent.EventListener() {
            @Override
            public void onVideoEvent(int event) {
                if (eventListener != null) {
                    eventListener.onVideoEvent(event);
                }
            }
        });
    }

    @Override
    public void setMirror(boolean mirror) {

    }

    @Override
    public void setCameraFacing(int facing) {
        this.videoManager.setCameraFacing(facing);
    }

    @Override
    public int getCameraFacing() {
        return this.videoManager.getCameraFacing();
    }

    @Override
    public void switchCamera() {
        this.videoManager.switchCameraFacing();
    }

    @Override
    public void attachView(ViewGroup containerLayout) {
        // A new view is added on every call; destroy removes it from whatever parent it has.
        glView = new GLSurfaceView(mContext);
        containerLayout.addView(glView);

        videoManager.init_view(glView);

        glView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                // isPreviewing stops a recreated surface from starting the preview again; it stays
                // false if startPreview throws, so the next surfaceCreated retries.
                if (!isPreviewing) {
                    try {
                        videoManager.startPreview(holder);
                        isPreviewing = true;
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }

                // The listener is notified on every surface creation, whether or not this call
                // started the preview.
                if (eventListener != null)
                    eventListener.onCameraPrepared();
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // Each size change re-lays out the view from the current camera preview size.
                updatePreviewLayout();
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {

            }
        });
    }

    // scale the preview so that it covers the whole screen, centered
    private void updatePreviewLayout() {
        int width, height;
        // If the camera can't be read, the layout is left as it is.
        try {
            width = videoManager.getCamera().getParameters().getPreviewSize().width;
            height = videoManager.getCamera().getParameters().getPreviewSize().height;
        } catch (RuntimeException ex) {
            return;
        }

        DisplayMetrics metrics = getScreenMetrics(mContext);
        if (metrics == null)
            return;

        // Screen sides are normalized to landscape, longer side as width, so the result does not
        // depend on the reported orientation.
        int screenWidth = Math.max(metrics.widthPixels, metrics.heightPixels);
        int screenHeight = Math.min(metrics.widthPixels, metrics.heightPixels);

        double previewRatio = (double) width / (double) height;
        double screenRatio = (double) screenWidth / (double) screenHeight;

        // Scale by the side that needs more, so the preview covers the screen and overflows on the
        // other side. E.g. screen 1920x1080 (ratio 1.78) with preview 640x480 (ratio 1.33) takes
        // the else branch and gives 1920x1440, while a 1440x720 preview (ratio 2.0) gives
        // 2160x1080.
        if (previewRatio > screenRatio) {
            height = screenHeight;
            width = (int) (screenHeight * previewRatio);
        } else {
            width = screenWidth;
            height = (int) (screenWidth / previewRatio);
        }

        // The view is laid out portrait, smaller side as width, so 1920x1440 becomes 1440x1920.
        int viewWidth = Math.min(width, height);
        int viewHeight = Math.max(width, height);

        // Negative margins center the overflow: 1440x1920 on a 1080x1920 portrait screen gives
        // offsetX = -(1440-1080)/2 = -180 and offsetY = 0.
        int offsetX = -(viewWidth - screenHeight) / 2;
        int offsetY = -(viewHeight - screenWidth) / 2;

        try {
            // The cast requires a FrameLayout container; any other parent throws here, and the
            // exception is only logged.
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) glView.getLayoutParams();
            params.width = viewWidth;
            params.height = viewHeight;
            params.leftMargin = offsetX;
            params.topMargin = offsetY;
            glView.setLayoutParams(params);

            videoManager.initZoom(glView, params.width, params.height);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    /**
     * If an exception occurs before the object is created, null is returned and a later call
     * retries; once created it is returned as is, even if filling it failed.
     */
    public static DisplayMetrics getScreenMetrics(Context context) {
        if (screenMetrics == null) {
            try {
                WindowManager mWm = (WindowManager) context
                        .getSystemService(Context.WINDOW_SERVICE);
                screenMetrics = new DisplayMetrics();
                // On API 17 and later getRealMetrics reports the full display including system
                // decoration areas; getMetrics, used on older versions, excludes them.
                if (Build.VERSION.SDK_INT >= 17) {
                    mWm.getDefaultDisplay().getRealMetrics(screenMetrics);
                } else {
                    mWm.getDefaultDisplay().getMetrics(screenMetrics);
                }
            } catch (Exception ex) {

            }
        }
        return screenMetrics;
    }


    @Override
    public void setSource(String sourceUrl, boolean isMirror) {
        this.isMirror = isMirror;
        // While sending, a repeat call only updates isMirror; a new URL and mirror apply after
        // sending stops and onResume restarts it.
        if (!isSending) {
            videoManager.setFrontMirror(isMirror);
            videoManager.startSend(sourceUrl);

            isSending = true;
        }
    }

    /**
     * Stops sending, but only while isSending, and clears the flag so setSource can start again.
     */
    @Override
    public void startCapture() {
        if (videoManager != null) {
            try {
                if (isSending) {
                    videoManager.stopSend();
                    isSending = false;
                }
            } catch (Throwable e) {
                Log.e(TAG, "destroy: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    @Override
    public void destroy() {
        // Order: stop sending, stop the preview, detach the listener, drop the manager, then
        // remove the view.
        startCapture();

        Log.i(TAG, "destroy: ");

        if (videoManager != null) {
            try {
                videoManager.stopPreview();
            } catch (Throwable e) {
                Log.e(TAG, "destroy: " + e.getMessage());
                e.printStackTrace();
            }

            try {
                videoManager.setEventListener(null);
                videoManager = null;
            } catch (Throwable e) {
                Log.e(TAG, "destroy: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // glView is nulled after removal, so a second destroy skips this block.
        if (glView != null) {
            ViewGroup parent = (ViewGroup) glView.getParent();
            if (parent != null) {
                parent.removeView(glView);
            }
            glView = null;
        }
    }

    @Override
    public void onPause() {
        // Pausing only stops sending; the preview and the view stay in place.
        startCapture();
    }

    @Override
    public void onResume(String sourceUrl) {
        // Restarts sending with the last mirror flag passed to setSource.
        setSource(sourceUrl, isMirror);
    }

}

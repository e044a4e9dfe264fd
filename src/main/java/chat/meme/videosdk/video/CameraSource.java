/*
 * Holds at most one android.hardware.Camera at a time, with every camera call guarded by the
 * object lock. openCamera releases any open camera and picks the first camera whose facing matches
 * cameraFacing, or camera 0 if none does. It then sets the supported preview size whose width and
 * height differences from the wanted size add up to the least. startPreview binds a SurfaceTexture
 * to that camera. switchCameraFacing relies on the facing listener to drop the old texture, and
 * after reopening it previews into the texture the listener supplies.
 */
package chat.meme.videosdk.video;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;

import java.io.IOException;
import java.util.List;

/**
 * The device camera (android.hardware.Camera) for CameraVideoSdk: opens the chosen facing at the
 * supported preview size closest to the wanted one, previews into the renderer's SurfaceTexture
 * and switches between front and back.
 */
public class CameraSource {
    private static final String TAG = "CameraSource";

    public interface CameraFacingListener {
        void onCameraFacingChanged();

        void releaseTexture();

        SurfaceTexture getTexture();
    }

    private Camera camera;
    private int cameraFacing = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private int cameraOrientation;
    private int wantedWidth = 640;
    private int wantedHeight = 480;
    private int previewWidth;
    private int previewHeight;
    private boolean portrait;
    private CameraFacingListener facingListener;

    public void setFacingListener(CameraFacingListener listener) {
        this.facingListener = listener;
    }

    public void setPreviewSize(int width, int height) {
        // Stored with the longer side as width, so 480x640 and 640x480 ask for the same size.
        wantedWidth = Math.max(width, height);
        wantedHeight = Math.min(width, height);
    }

    public int getPreviewWidth() {
        return previewWidth;
    }

    public int getPreviewHeight() {
        return previewHeight;
    }

    public int getCameraOrientation() {
        return cameraOrientation;
    }

    public int getCameraFacing() {
        return cameraFacing;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public boolean isFrontFacing() {
        return cameraFacing == Camera.CameraInfo.CAMERA_FACING_FRONT;
    }

    /**
     * Opens the camera of the current facing (or the first one). With portrait the preview size is
     * reported rotated (height x width).
     */
    public synchronized void openCamera(boolean portrait) {
        this.portrait = portrait;
        releaseCamera();
        // Falls back to camera 0 when no camera has the wanted facing. cameraFacing is then
        // overwritten with that camera's real facing.
        int id = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == cameraFacing) {
                id = i;
                break;
            }
        }
        try {
            camera = Camera.open(id);
        } catch (RuntimeException e) {
            Log.e(TAG, "open camera failed", e);
            return;
        }
        Camera.getCameraInfo(id, info);
        cameraFacing = info.facing;
        cameraOrientation = info.orientation;
        Camera.Parameters params = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = params.getSupportedPreviewSizes();
        for (Camera.Size s : sizes) {
            // The distance is |dw| + |dh|, and ties keep the earlier size. For example, wanted
            // 640x480 with candidates 720x480 (distance 80) and 640x360 (distance 120) picks
            // 720x480.
            if (best == null || Math.abs(s.width - wantedWidth) + Math.abs(s.height - wantedHeight)
                    < Math.abs(best.width - wantedWidth) + Math.abs(best.height - wantedHeight)) {
                best = s;
            }
        }
        if (best != null) {
            params.setPreviewSize(best.width, best.height);
            List<String> focusModes = params.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
                params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
            }
            camera.setParameters(params);
            // In portrait the sides are swapped, so 640x480 is reported as 480x640. With no sizes
            // listed, the earlier values stay.
            previewWidth = portrait ? best.height : best.width;
            previewHeight = portrait ? best.width : best.height;
        }
    }

    public synchronized void startPreview(SurfaceTexture texture) {
        if (camera == null || texture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "start preview failed", e);
        }
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            // The preview is stopped before the camera is released, and the field is cleared so
            // that the next open starts fresh.
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Reopens with the other facing and previews into the renderer's new texture.
     */
    public synchronized void switchCameraFacing() {
        // The facing flips before the reopen. The old texture is released before the camera opens,
        // and the listener is told afterwards, so getTexture can hand the new texture to
        // startPreview.
        cameraFacing = isFrontFacing() ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
        if (facingListener != null) {
            facingListener.releaseTexture();
        }
        openCamera(portrait);
        if (facingListener != null) {
            facingListener.onCameraFacingChanged();
            startPreview(facingListener.getTexture());
        }
    }
}

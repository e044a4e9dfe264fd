package host;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * Host adaptation for Robolectric, registered for every run in robolectric.properties: the host is
 * a phone with a back camera (0) and a front camera (1), as Robolectric's camera shadow has none
 * unless a test declares them. While it previews, it delivers a blank frame of the preview's size
 * and format to the preview callback 15 times a second, on the looper of the thread that started
 * the preview (the main looper for a thread without one), as a device's camera does; the streaming
 * SDK takes up a camera switch in its frame callback. Nothing is captured.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {
    @RealObject
    private Camera camera;
    private Handler frames;
    private final Runnable frame = this::deliverFrame;

    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        if (frames == null) {
            frames = new Handler(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        }
        frames.removeCallbacks(frame);
        frames.postDelayed(frame, 1000 / 15);
    }

    private void deliverFrame() {
        if (isPreviewing() && !isReleased()) {
            Camera.Parameters parameters = camera.getParameters();
            Camera.Size size = parameters.getPreviewSize();
            invokePreviewCallback(new byte[size.width * size.height * ImageFormat.getBitsPerPixel(parameters.getPreviewFormat()) / 8]);
            frames.postDelayed(frame, 1000 / 15);
        }
    }

    @Implementation
    protected static int getNumberOfCameras() {
        if (ShadowCamera.getNumberOfCameras() == 0) {
            for (int facing = Camera.CameraInfo.CAMERA_FACING_BACK; facing <= Camera.CameraInfo.CAMERA_FACING_FRONT; facing++) {
                Camera.CameraInfo info = new Camera.CameraInfo();
                info.facing = facing;
                info.orientation = facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? 270 : 90;
                addCameraInfo(facing, info);
            }
        }
        return ShadowCamera.getNumberOfCameras();
    }
}

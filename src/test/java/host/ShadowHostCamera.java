package host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

/**
 * Host adaptation for Robolectric, registered for every run in robolectric.properties: the host is
 * a phone with a back camera (0) and a front camera (1), as Robolectric's camera shadow has none
 * unless a test declares them. No frame is captured.
 */
@Implements(Camera.class)
public class ShadowHostCamera extends ShadowCamera {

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

/*
 * Stand-in for the PowerInfo (powersmarttv) ijkvideoview library, class
 * www.powersmarttv.com.ijkvideoview.IJKCallbacks: callbacks of IjkVideoView requests.
 */
package www.powersmarttv.com.ijkvideoview;

public class IJKCallbacks {
    public interface ScheduledScreenshotCallback {
        void onSuccess(int taskId, String realPath);

        void onCancel(int taskId);

        void onFail(int taskId, Throwable throwable);
    }
}

package chat.meme.videosdk.video;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

/**
 * A broadcaster's camera and push: capture into a preview view, then send to a source (a push
 * URL or a room). create picks the implementation for the stream mode: 0 a normal cast
 * (InkeVideoSdk), 1 a guest in a group video chat (CameraVideoSdk feeding the Agora engine),
 * 2 a PK (PowerInfoVideoSdk on the iRoom engine).
 */
public abstract class VideoSdk {

    public interface VideoEventListener {
        void onCameraPrepared();

        void onVideoEvent(int event);
    }

    protected GLSurfaceView glView;
    protected VideoEventListener eventListener;

    public static VideoSdk create(int streamMode, Context context) {
        switch (streamMode) {
            case 1:
                return new CameraVideoSdk(context, true, true);
            case 2:
                return new PowerInfoVideoSdk((Activity) context);
            default:
                return new InkeVideoSdk(context);
        }
    }

    public void setEventListener(VideoEventListener listener) {
        this.eventListener = listener;
    }

    public GLSurfaceView getGlView() {
        return glView;
    }

    public abstract void setCameraFacing(int facing);

    public abstract int getCameraFacing();

    public abstract void switchCamera();

    public abstract void setMirror(boolean mirror);

    public abstract void attachView(ViewGroup viewGroup);

    /**
     * Starts sending to the source (a push URL, or a room id for the channel engines).
     */
    public abstract void setSource(String source, boolean mirror);

    public void startCapture() {
    }

    public abstract void destroy();

    public void onCaptureReady() {
    }

    public void onDetach() {
    }

    public void onPause() {
    }

    public void onResume(String sourceUrl) {
    }
}

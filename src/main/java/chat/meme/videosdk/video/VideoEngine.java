package chat.meme.videosdk.video;

import android.content.Context;

import javax.microedition.khronos.egl.EGLContext;

/**
 * A channel engine that CameraVideoSdk sends its processed camera textures to (e.g. the iRoom
 * engine of a PK): initialize on the GL thread, join/leave the channel, then each frame's texture
 * with its EGL context.
 */
public abstract class VideoEngine {

    public abstract void initialize(Context context);

    public abstract void joinChannel(String source);

    public abstract void setSharedContext(int textureId, EGLContext context);

    public abstract void leaveChannel();

    public abstract void release();
}

package chat.meme.videosdk.audio;

import android.view.SurfaceView;

/**
 * Where the video engine puts the guests' video views of a group chat.
 */
public interface GroupVideoViewCallback {
    void addView(SurfaceView view, int uid);

    void removeView(int uid);

    void onMuteVideo(int uid, boolean muted);

    void leaveChannel();
}

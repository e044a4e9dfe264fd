/*
 * Camera-based video backend whose push lifecycle is driven by an iRoomEngine: capture readiness
 * resumes the push, detach stops it, and pause and resume go to the engine.
 */
package chat.meme.videosdk.video;

import android.app.Activity;
import android.content.Context;

public class PowerInfoVideoSdk extends CameraVideoSdk {
    public PowerInfoVideoSdk(Context context) {
        super(context, false, true);
        TAG = "VideoSdkPowerInfo";
        // The context must be an Activity or this cast throws; every override casts channelEngine
        // back to iRoomEngine.
        this.channelEngine = new iRoomEngine((Activity) context);
    }

    @Override
    public void onCaptureReady() {
        ((iRoomEngine) channelEngine).resumePush();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        ((iRoomEngine) channelEngine).stopPush();
    }

    @Override
    public void onPause() {
        ((iRoomEngine) channelEngine).onPause();
    }

    @Override
    public void onResume(String sourceUrl) {
        ((iRoomEngine) channelEngine).onResume();
    }
}

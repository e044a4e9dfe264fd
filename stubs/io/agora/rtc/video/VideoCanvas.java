/*
 * Stand-in for the Agora RTC SDK 3.x (io.agora.rtc.video): where a user's video would be rendered.
 * The engine stand-in renders nothing into it.
 */
package io.agora.rtc.video;

import android.view.View;

public class VideoCanvas {
    public View view;
    public int renderMode;
    public int uid;

    public VideoCanvas(View view, int renderMode, int uid) {
        this.view = view;
        this.renderMode = renderMode;
        this.uid = uid;
    }
}

package com.ixnefen.pi_iroom.window;

import com.ixnefen.pi_iroom.api.PlayerManager;
import com.ixnefen.transcoder.Transcoder;

/**
 * Moves a stream into the fullscreen window.
 */
public final class WindowBinder {
    private WindowBinder() {
    }

    /**
     * Swaps the window of uid with the fullscreen one (held by selfUid or, when that is not
     * fullscreen, by whichever stream is) and lays the views out again.
     */
    public static void toggleFullscreen(PlayerManager playerManager, UserWindowManager windowManager, TranscoderView container,
                                        String selfUid, Transcoder transcoder, String uid) {
        String fullscreenUid = windowManager.isFullscreen(selfUid) ? selfUid : windowManager.defaultFullscreenUid();
        if (uid == null || uid.equals(fullscreenUid) || !windowManager.swap(uid, fullscreenUid)) {
            return;
        }
        container.applyWindows();
    }
}

package com.ixnefen.pi_iroom.window;

import java.util.List;

/**
 * Hands out the windows of the layout to streams.
 */
public interface WindowHost {
    /**
     * Takes a free window for uid (the first one, or with fullscreen true the fullscreen one), or
     * null when none is free.
     */
    UserWindow allocWindow(String uid, boolean fullscreen);

    void attachWindow(UserWindow window);

    UserWindow detachWindow(String uid);

    void releaseWindow(UserWindow window);

    UserWindow findWindow(String uid);

    boolean isFullscreen(String uid);

    String defaultFullscreenUid();

    List<UserWindow> getUserWindows();

    void setUserWindows(List<UserWindow> windows);
}

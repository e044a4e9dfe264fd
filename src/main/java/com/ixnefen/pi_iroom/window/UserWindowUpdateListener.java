package com.ixnefen.pi_iroom.window;

import android.view.View;

/**
 * Tells the app when a stream appears in or leaves a window, and when the user touches or moves one.
 */
public interface UserWindowUpdateListener {
    void onWindowAdded(UserWindow window);

    void onWindowRemoved(UserWindow window);

    void onWindowClick(View v, String uid);

    void onWindowLongPress(View v, String uid);

    void onWindowMoved(UserWindow currentWindow, UserWindow lastWindow);
}

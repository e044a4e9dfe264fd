/*
 * Keeps the ordered list of windows that streams are assigned to by uid, and reports placement
 * changes to the app's listener. A stream takes a window with allocWindow and is announced with
 * attachWindow. When it leaves, detachWindow must run before releaseWindow, because detach finds
 * the window by uid and release clears that uid. swap and setUserWindows change rects and lead to
 * a new layout of the container given to setContainer.
 */
package com.ixnefen.pi_iroom.window;

import com.ixnefen.pi_iroom.PIiRoomShared;
import com.ixnefen.pi_iroom.api.Logger2;
import com.ixnefen.pi_iroom.api.PlayerManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The windows of one peer's layout: which stream shows where. Window changes are reported to the
 * app's listener and applied to the views in the container.
 */
public class UserWindowManager implements WindowHost {
    private static final String TAG = "UserWindowManager";

    private final Logger2 logger;
    private final UserWindowUpdateListener listener;
    private final PlayerManager playerManager;
    private final PIiRoomShared.PeerCallback callback;
    /**
     * Order matters, because lookups take the first match. getUserWindows copies the list but not
     * the windows, so changes to a window show in every copy.
     */
    private final List<UserWindow> windows = new ArrayList<UserWindow>();
    private TranscoderView container;

    public UserWindowManager(Logger2 logger, UserWindowUpdateListener listener, PlayerManager playerManager,
                             PIiRoomShared.PeerCallback callback) {
        this.logger = logger;
        this.listener = listener;
        this.playerManager = playerManager;
        this.callback = callback;
    }

    public void setContainer(TranscoderView container) {
        this.container = container;
    }

    public synchronized void addWindows(List<UserWindow> userWindows) {
        if (userWindows != null) {
            windows.addAll(userWindows);
        }
    }

    UserWindowUpdateListener getListener() {
        return listener;
    }

    /**
     * Fullscreen is judged from size alone by the player manager, so more than one window can
     * qualify.
     */
    private boolean isFullscreenWindow(UserWindow w) {
        return playerManager.isFullscreenSize(w.getWidth(), w.getHeight());
    }

    @Override
    public synchronized UserWindow allocWindow(String uid, boolean fullscreen) {
        // A second call for the same uid returns its window again instead of taking another one.
        UserWindow existing = findWindow(uid);
        if (existing != null) {
            return existing;
        }
        for (UserWindow w : windows) {
            // With fullscreen true, only a free window of fullscreen size fits, so this can return
            // null while other windows are free.
            if (w.isFree() && (!fullscreen || isFullscreenWindow(w))) {
                w.setUid(uid);
                return w;
            }
        }
        logger.error(TAG, "allocWindow: no free window for " + uid);
        return null;
    }

    @Override
    public void attachWindow(UserWindow window) {
        if (window != null && listener != null) {
            listener.onWindowAdded(window);
        }
    }

    @Override
    public UserWindow detachWindow(String uid) {
        UserWindow window = findWindow(uid);
        // This only reports the removal; the window keeps its uid until releaseWindow runs.
        if (window != null && listener != null) {
            listener.onWindowRemoved(window);
        }
        return window;
    }

    @Override
    public synchronized void releaseWindow(UserWindow window) {
        if (window != null) {
            window.setUid("");
        }
    }

    @Override
    public synchronized UserWindow findWindow(String uid) {
        // Free windows hold uid "", so an empty or null uid matches nothing rather than a free
        // window.
        if (uid == null || uid.length() == 0) {
            return null;
        }
        for (UserWindow w : windows) {
            if (uid.equals(w.getUid())) {
                return w;
            }
        }
        return null;
    }

    @Override
    public synchronized boolean isFullscreen(String uid) {
        UserWindow w = findWindow(uid);
        return w != null && isFullscreenWindow(w);
    }

    /**
     * The uid shown in the first fullscreen window, or "" when that window is free.
     */
    @Override
    public synchronized String defaultFullscreenUid() {
        for (UserWindow w : windows) {
            if (isFullscreenWindow(w)) {
                return w.getUid();
            }
        }
        return "";
    }

    @Override
    public synchronized List<UserWindow> getUserWindows() {
        return new ArrayList<UserWindow>(windows);
    }

    /**
     * Takes the given rects for the windows (matched by position in the list), keeping which
     * stream each window shows, then lays the views out again.
     */
    @Override
    public void setUserWindows(List<UserWindow> newWindows) {
        synchronized (this) {
            if (newWindows != windows) {
                List<UserWindow> old = new ArrayList<UserWindow>(windows);
                windows.clear();
                windows.addAll(newWindows);
                // Matching is by index: with old windows [A holding "x", B free] and new free
                // windows [C, D], C takes "x" and D stays free. A new window that already has a
                // uid, or is the old object, keeps its own uid.
                for (int i = 0; i < windows.size() && i < old.size(); i++) {
                    if (windows.get(i).isFree() && windows.get(i) != old.get(i)) {
                        windows.get(i).setUid(old.get(i).getUid());
                    }
                }
            }
        }
        if (container != null) {
            // Layout is posted to the container's thread and runs outside the lock.
            container.post(new Runnable() {
                @Override
                public void run() {
                    container.applyWindows();
                }
            });
        }
    }

    /**
     * Swaps the rects of the windows of two streams (for a fullscreen toggle or a drag onto
     * another window).
     */
    synchronized boolean swap(String uid1, String uid2) {
        UserWindow a = findWindow(uid1);
        UserWindow b = findWindow(uid2);
        if (a == null || b == null || a == b) {
            return false;
        }
        int left = a.getLeft(), top = a.getTop(), width = a.getWidth(), height = a.getHeight();
        // update takes top before left, hence the argument order. Uids stay in place, so each
        // stream ends up in the other's rect.
        a.update(b.getTop(), b.getLeft(), b.getWidth(), b.getHeight());
        b.update(top, left, width, height);
        return true;
    }
}

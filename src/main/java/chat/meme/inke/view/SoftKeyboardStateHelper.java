/*
 * Detects the soft keyboard opening and closing by watching global layouts of a root view and
 * comparing the root height with the window's visible frame height. The constructor registers the
 * helper as a global-layout listener. onGlobalLayout turns each new height difference into an open
 * or close transition against a threshold. Listeners are then told of each transition in the order
 * they were added, and the keyboard height is recorded on open.
 */
package chat.meme.inke.view;

import app.log.Logger2;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardStateHelper
        implements ViewTreeObserver.OnGlobalLayoutListener {

    private final List<SoftKeyboardStateListener> listeners = new LinkedList<SoftKeyboardStateListener>();
    private final View rootView;
    private int  keyboardHeight;
    /**
     * The sentinel cannot equal a real difference, so the first layout pass is always evaluated.
     */
    private int  lastHeightDiff = Integer.MIN_VALUE;
    private boolean keyboardOpened;

    /**
     * The initial state decides which transition is looked for first: if it starts opened, only a
     * drop below the threshold reports anything.
     */
    public SoftKeyboardStateHelper(View activityRootView,
                                   boolean isSoftKeyboardOpened) {
        rootView = activityRootView;
        keyboardOpened = isSoftKeyboardOpened;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public SoftKeyboardStateHelper(View activityRootView) {
        this(activityRootView, false);
    }

    @Override
    public void onGlobalLayout() {
        final Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);

        // One eighth of the root height, and at least 100px: a 1920px root gives 240, while a
        // 640px root gives 80, raised to 100.
        final int hPercent = rootView.getRootView().getHeight() * 10 / 80;
        final int threshold = Math.max(hPercent, 100);

        // The part of the root hidden below or above the visible frame, taken to be the keyboard.
        final int heightDiff =
                rootView.getRootView().getHeight() - (r.bottom - r.top);
        // An unchanged difference does nothing, so repeated layouts with the keyboard in place
        // cost no work.
        if (heightDiff == lastHeightDiff) {
            return;
        }
        lastHeightDiff = heightDiff;
        Logger2.d("键盘: heightDiff: %d  isSoftKeyboardOpened: %b", heightDiff, keyboardOpened);
        // Only a state change notifies listeners. A difference exactly equal to the threshold
        // matches neither branch and leaves the state as it is.
        if (! keyboardOpened && heightDiff > threshold) {

            keyboardOpened = true;
            notifyKeyboardOpened(heightDiff);

        } else if (keyboardOpened && heightDiff < threshold) {
            keyboardOpened = false;
            notifyKeyboardClosed();
        }
    }

    /**
     * Changes the state without notifying listeners, so the next transition is measured against
     * it.
     */
    public void setKeyboardOpened(boolean isKeyboardShown) {
        keyboardOpened = isKeyboardShown;
    }

    public boolean isKeyboardOpened() {
        return keyboardOpened;
    }

    /**
     * The height from the most recent opening; it is not reset on close.
     */
    public int getKeyboardHeight() {
        return keyboardHeight;
    }

    public void addListener(SoftKeyboardStateListener listener) {
        listeners.add(listener);
    }

    public void removeListener(SoftKeyboardStateListener listener) {
        listeners.remove(listener);
    }

    private void notifyKeyboardOpened(int keyboardHeight) {
        this.keyboardHeight = keyboardHeight;
        // Null listeners are skipped; each listener receives the same pixel height that was just
        // stored.
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeight);
            }
        }
    }

    private void notifyKeyboardClosed() {
        for (final SoftKeyboardStateListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public interface SoftKeyboardStateListener {
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        void onSoftKeyboardClosed();
    }
}

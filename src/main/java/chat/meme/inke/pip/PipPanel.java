/*
 * Contract for a picture-in-picture panel: it builds its container view, hides or destroys itself,
 * reports whether it is shown, and notifies the expand and lifecycle listeners.
 */
package chat.meme.inke.pip;

import android.view.LayoutInflater;

/**
 * 画中画面板
 */
public interface PipPanel {
    PipContainer getView(LayoutInflater inflater);

    void hidePanel();

    void destroyPanel();

    boolean isShown();

    void setOnViewportListener(OnViewportListener listener);
    void setOnPipLifeCycleListener(OnPipLifeCycleListener listener);

    interface OnViewportListener {
        void onExpand();
    }

    interface OnPipLifeCycleListener {
        void onPipHide();
        void onPipDestroy();
    }
}

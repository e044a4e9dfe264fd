/*
 * Base container for the HQ dialog views: it holds the StreamInfo set by callers and one
 * visibility listener, which subclasses fire through notifyShow and notifyDismiss. A dialog counts
 * as showing only while its visibility is exactly VISIBLE, so INVISIBLE and GONE both read as
 * hidden.
 */
package chat.meme.inke.hq.ui;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;

import chat.meme.inke.bean.response.StreamInfo;

public class BaseHQDialogView extends ConstraintLayout {
    public StreamInfo streamInfo;
    private HQDialogVisibilityListener visibilityListener;

    public BaseHQDialogView(Context context) {
        this(context, null);
    }

    public BaseHQDialogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseHQDialogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and passing null turns
     * notifications off because both notify methods check for null.
     */
    public void setHqDialogVisibilityListener(HQDialogVisibilityListener listener) {
        this.visibilityListener = listener;
    }

    protected void notifyDismiss() {
        if (visibilityListener != null) {
            visibilityListener.onHQDialogDismiss();
        }
    }

    protected void notifyShow() {
        if (visibilityListener != null) {
            visibilityListener.onHQDialogShow();
        }
    }

    public boolean isDialogShowing() {
        return getVisibility() == VISIBLE;
    }

    public void setStreamInfo(StreamInfo streamInfo1) {
        streamInfo = streamInfo1;
    }

    /**
     * Does nothing in the base class; HQAnswerDialogView overrides it to run its dismiss
     * animation.
     */
    public void hideDialog() {
    }
}

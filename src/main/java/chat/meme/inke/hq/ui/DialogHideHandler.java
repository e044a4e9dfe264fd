/*
 * Hides a BaseHQDialogView thirty seconds after scheduleHide, holding it only weakly so a pending
 * delayed message does not keep the dialog in memory; every handled message empties the queue.
 */
package chat.meme.inke.hq.ui;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class DialogHideHandler extends Handler {
    private static final int MSG_HIDE = 0;
    private WeakReference<BaseHQDialogView> dialogRef;

    public DialogHideHandler(BaseHQDialogView dialogView) {
        dialogRef = new WeakReference<>(dialogView);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Once the dialog has been collected there is nothing to hide, so the queue is cleared and
        // the message dropped.
        if (dialogRef == null || dialogRef.get() == null) {
            removeCallbacksAndMessages(null);
            return;
        }
        if (msg.what == MSG_HIDE) {
            dialogRef.get().hideDialog();
        }

        removeCallbacksAndMessages(null);
    }

    // Hides the dialog after 30 seconds, replacing any pending hide.
    public void scheduleHide() {
        removeCallbacksAndMessages(null);
        sendEmptyMessageDelayed(MSG_HIDE, 30 * 1000);
    }
}

/*
 * Finishes the given activity when it is run as a task, when a dialog is cancelled or when a
 * dialog button is clicked. AutoFinishTimer schedules it as its timeout task.
 */
package chat.meme.inke.barcode.scan;

import android.app.Activity;
import android.content.DialogInterface;

public final class FinishActivityListener implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener,
        Runnable {

    private final Activity activity;

    public FinishActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        run();
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        run();
    }

    @Override
    public void run() {
        activity.finish();
    }

}

package chat.meme.inke.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import chat.meme.inke.rtm.PkInfo;
import chat.meme.inke.utils.LocaleUtils;

/**
 * Notice dialog of the live room with a title, a message and an OK button. It can be shown again
 * with new text, and can close itself after a delay.
 */
public class LiveShowStyle2Dialog {
    private final Activity activity;
    private final AlertDialog dialog;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public LiveShowStyle2Dialog(Activity activity, PkInfo.PkDialog pkDialog) {
        this.activity = activity;
        dialog = new AlertDialog.Builder(activity)
                .setTitle(pkDialog.getTitle() == null ? "" : LocaleUtils.getLocalizedText(pkDialog.getTitle()))
                // A message set now keeps the message view, so setContent can fill it later.
                .setMessage(pkDialog.getMsg() == null ? "" : LocaleUtils.getLocalizedText(pkDialog.getMsg()))
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }

    public void setTitle(String title) {
        dialog.setTitle(title);
    }

    public void setContent(String content) {
        dialog.setMessage(content);
    }

    public void showDialog() {
        if (!activity.isFinishing() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public void dismissAfter(long delayMillis) {
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, delayMillis);
    }

    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        if (dialog.isShowing() && !activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}

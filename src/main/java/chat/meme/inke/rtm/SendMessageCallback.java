/*
 * Completion handler for a message send that prints the integer result into a TextView. The result
 * is posted to the Activity's UI thread because views may only be touched there. Errors are only
 * logged. The Activity and the view are held strongly for as long as this callback lives.
 */
package chat.meme.inke.rtm;

import android.app.Activity;
import android.widget.TextView;

import com.obterex.duplex.RequestCallback;
import com.obterex.AsyncClient2;

import java.lang.ref.WeakReference;
import timber.log.Timber;

public class SendMessageCallback implements RequestCallback {
    private WeakReference<AsyncClient2> clientRef;
    private TextView textView;
    private Activity activity;

    public SendMessageCallback(AsyncClient2 client, TextView textView, Activity activity) {
        clientRef = new WeakReference<AsyncClient2>(client);
        this.textView = textView;
        this.activity = activity;
    }

    @Override
    public void onComplete(Object result) {
        Timber.d("SendMessageCallback onComplete");
        // Unboxes the result as an Integer. A null result throws NullPointerException, and any
        // other type throws ClassCastException before anything is posted.
        int messageRet = (Integer) result;
        activity.runOnUiThread(new ShowResultRunnable(messageRet, textView));
    }

    @Override
    public void onError() {
        Timber.e("kaito SendMessageCallback onError");
    }

    /**
     * Inner (non-static) class, so each instance also holds the enclosing callback.
     */
    class ShowResultRunnable implements Runnable {
        private int messageRet;
        private TextView targetView;

        ShowResultRunnable(int ret, TextView textView) {
            messageRet = ret;
            targetView = textView;
        }

        @Override
        public void run() {
            // A result of 0 appends "message is sent, ret=0" followed by a newline.
            targetView.append("message is sent, ret=" + String.valueOf(messageRet) + "\n");
        }
    }
}

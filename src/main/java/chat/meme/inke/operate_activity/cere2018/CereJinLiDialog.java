/*
 * Full-screen translucent dialog that shows the cached flashjinliBackground image and a message.
 * Touching the root, tapping close or tapping the title dismisses it; the title first routes the
 * given url through SchemaRouter. dismissAfter schedules an automatic dismiss on the main handler.
 * Both dismiss and cancel remove that pending task, so it does not run after the dialog has
 * closed.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.image.ImageLoader;
import chat.meme.inke.image.MeMeDraweeView;
import chat.meme.inke.link.SchemaRouter;

public class CereJinLiDialog extends Dialog {

    final Context context;
    final String url;

    public CereJinLiDialog(@NonNull Context context, String url) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        this.context = context;
        this.url = url;

        setContentView(R.layout.cere2018_jin_li_dialog);

        MeMeDraweeView ivContent = (MeMeDraweeView) findViewById(R.id.iv_content);
        ImageLoader.into(ivContent).load(CereDataCache.flashjinliBackground);

        // Consuming each touch that reaches the root makes any tap outside the buttons close the
        // dialog.
        findViewById(R.id.root_view).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                dismiss();
                return true;
            }
        });
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CereJinLiDialog.this.dismiss();
            }
        });
        findViewById(R.id.tv_title).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SchemaRouter.handleSchema(context, url);
                CereJinLiDialog.this.dismiss();
            }
        });
    }

    /**
     * Removes itself from the handler first, then dismisses only if the dialog is still showing.
     */
    private Runnable dismissTask = new Runnable() {
        @Override
        public void run() {
            StreamingApplication.mainHandler.removeCallbacks(dismissTask);
            if (isShowing()) {
                CereJinLiDialog.this.dismiss();
            }
        }
    };

    /**
     * Any earlier pending dismiss is cancelled, so the last call decides; e.g. dismissAfter(3000)
     * followed by dismissAfter(1000) closes the dialog 1000 ms after the second call.
     */
    public void dismissAfter(long delay) {
        StreamingApplication.mainHandler.removeCallbacks(dismissTask);

        StreamingApplication.mainHandler.postDelayed(dismissTask, delay);
    }

    /**
     * The OK button has no handler until the caller sets one here, and the dialog does not dismiss
     * itself on OK.
     */
    public void setOkListener(View.OnClickListener listener) {
        findViewById(R.id.btn_ok).setOnClickListener(listener);
    }

    public void setMessage(String message) {
        final TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(message);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        StreamingApplication.mainHandler.removeCallbacks(dismissTask);
    }

    @Override
    public void cancel() {
        super.cancel();
        StreamingApplication.mainHandler.removeCallbacks(dismissTask);
    }
}

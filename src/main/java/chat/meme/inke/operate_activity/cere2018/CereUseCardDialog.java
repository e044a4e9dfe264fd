/*
 * Full-screen translucent dialog that shows a message. A touch that no child consumes, or the
 * close button, dismisses it; the OK button does nothing until setOkListener installs a handler.
 */
package chat.meme.inke.operate_activity.cere2018;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import chat.meme.china.R;

public class CereUseCardDialog extends Dialog {

    public CereUseCardDialog(@NonNull Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.cere2018_use_card_dialog);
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
                CereUseCardDialog.this.dismiss();
            }
        });
    }

    /**
     * The listener is installed as given, so the dialog stays open after OK unless the listener
     * dismisses it.
     */
    public void setOkListener(View.OnClickListener listener) {
        findViewById(R.id.btn_ok).setOnClickListener(listener);
    }

    /**
     * Looks up the content view on each call; the layout is set in the constructor, so this works
     * at any time after construction.
     */
    public void setMessage(String message) {
        final TextView tvContent = (TextView) findViewById(R.id.tv_content);
        tvContent.setText(message);
    }
}

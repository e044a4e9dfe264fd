/*
 * Extends the image message row for the user's own messages. After the shared image bind, it shows
 * a progress bar while the message is sending and a fail icon when it has failed. A tap on the
 * fail icon asks for confirmation and, on confirm, posts a MessageContentEvent carrying the bound
 * message.
 */
package chat.meme.inke.im.viewholders;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import chat.meme.china.R;
import chat.meme.inke.event.Events;
import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.im.model.IMsgStatus;

import org.greenrobot.eventbus.EventBus;

public class ImMyImageMessageHolder extends ImImageMessageHolder {
    @BindView(R.id.msg_progress)
    ProgressBar msgProgress;
    @BindView(R.id.msg_fail_iv)
    View msgFailIv;

    public ImMyImageMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent content, long lastMessageTime) {
        super.bind(content, lastMessageTime);
        updateStatus(content);
    }

    /**
     * Only sending, success and fail change the views, and sending hides the fail icon.
     * Any other status keeps what the previous bind left.
     */
    private void updateStatus(IMessageContent content) {
        if (content.getStatus() == IMsgStatus.sending) {
            msgProgress.setVisibility(View.VISIBLE);
            msgFailIv.setVisibility(View.GONE);
        } else if (content.getStatus() == IMsgStatus.success) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.GONE);
        } else if (content.getStatus() == IMsgStatus.fail) {
            msgProgress.setVisibility(View.GONE);
            msgFailIv.setVisibility(View.VISIBLE);
        }
    }

    @OnClick(R.id.msg_fail_iv)
    public void clickResend() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.im_resend_message);
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // messageContent is read when the user confirms, so the event carries the message
                // bound at that moment; cancel only closes the dialog.
                EventBus.getDefault().post(new Events.MessageContentEvent(messageContent));
            }
        });
        builder.show();
    }
}

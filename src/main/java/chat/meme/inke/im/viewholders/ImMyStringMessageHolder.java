/*
 * Shows a text message sent by the local user, adding send state on top of the plain text bubble.
 * bind first lets the parent fill the text, avatar and time, then sets a progress spinner and a
 * fail icon from the message status. Tapping the fail icon opens a confirmation dialog. Confirming
 * posts the bound content as a MessageContentEvent on the default EventBus.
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

public class ImMyStringMessageHolder extends ImStringMessageHolder {
    @BindView(R.id.msg_progress)
    ProgressBar msgProgress;
    @BindView(R.id.msg_fail_iv)
    View msgFailIv;


    public ImMyStringMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent content, long lastMsgtime) {
        super.bind(content, lastMsgtime);
        // Runs after super.bind so that messageContent already refers to this content when the
        // fail icon is tapped.
        updateSendStatus(content);
    }

    /**
     * While sending, the spinner is shown and the fail icon is hidden. A
     * status other than these three leaves both views as they are.
     */
    private void updateSendStatus(IMessageContent content) {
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
        // Cancel has no action; the dialog just closes.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });

        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // messageContent is read when the button is pressed, not when the dialog opens.
                // The event therefore carries whatever content the holder is bound to at that
                // moment.
                EventBus.getDefault().post(new Events.MessageContentEvent(messageContent));
            }
        });
        builder.show();
    }
}

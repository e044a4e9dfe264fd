/*
 * Binds the message text view and the two corner icon views of ReactionRadioSimpleHolder after the
 * parent binding has set up the shared header, and resolves the gift message colour against the
 * context's theme. None of these views gets a click listener, so unbind only nulls the three view
 * fields after the parent's unbind.
 */
package chat.meme.inke.adapter;

import android.content.Context;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.internal.Utils;

import chat.meme.china.R;

public class ReactionRadioSimpleHolder_ViewBinding<T extends ReactionRadioSimpleHolder> extends ReactionBaseRadioHolder_ViewBinding<T> {
    @UiThread
    public ReactionRadioSimpleHolder_ViewBinding(final T target, View source) {
        super(target, source);

        target.chatMessageView = Utils.findRequiredViewAsType(source, R.id.chat_message, "field 'chatMessageView'", TextView.class);
        target.rightTopIconView = Utils.findRequiredViewAsType(source, R.id.right_top_icon_view, "field 'rightTopIconView'", ImageView.class);
        target.rightBottomIconView = Utils.findRequiredViewAsType(source, R.id.right_bottom_icon_view, "field 'rightBottomIconView'", ImageView.class);
        Context context = source.getContext();
        // Resolved once at bind time. The holder reads this int for every gift line.
        target.radioRoomGiftMsgColor = Utils.getColor(context.getResources(), context.getTheme(), R.color.radio_room_gift_msg);
    }

    @Override
    public void unbind() {
        // Captured before the parent's unbind, so the three fields below can still be nulled; the
        // colour int needs no clearing.
        T target = this.target;
        super.unbind();

        target.chatMessageView = null;
        target.rightTopIconView = null;
        target.rightBottomIconView = null;
    }
}

/*
 * Helper message holder whose bind adds nothing and passes straight to ImMeMeHelperMessageHolder,
 * so it renders exactly like its parent.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import chat.meme.inke.im.model.IMessageContent;

public class ImMeMeHelperPlainMessageHolder extends ImMeMeHelperMessageHolder {

    public ImMeMeHelperPlainMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent rcvMessageContent, long lastMsgtime) {
        super.bind(rcvMessageContent, lastMsgtime);
    }
}

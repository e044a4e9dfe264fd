/*
 * Shows a text message with its sensitive words masked. The masked text is written back into the
 * content object before the parent renders it, so anything reading that content later sees the
 * masked version.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import chat.meme.inke.im.model.IMessageContent;
import chat.meme.inke.manager.SensitiveWordManager;

public class ImFilteredStringMessageHolder extends ImStringMessageHolder {


    public ImFilteredStringMessageHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bind(IMessageContent content, long lastTime) {
        content.setMessage(SensitiveWordManager.getInstance().maskSensitive(content.getMessage()));
        super.bind(content, lastTime);
    }
}

/*
 * Binds the emoji item layout to EmojiItemHolder: the constructor finds the required emoji_text
 * view in the item layout and stores it in the holder's emojiTextView. unbind clears that field,
 * and a second call throws because target is already null.
 */
package chat.meme.inke.im.emoji;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import chat.meme.china.R;

import io.github.rockerhieu.emojicon.EmojiconTextView;

public class EmojiPageAdapter$EmojiItemHolder_ViewBinding<T extends EmojiPageAdapter.EmojiItemHolder> implements Unbinder {
    protected T target;

    @UiThread
    public EmojiPageAdapter$EmojiItemHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.emojiTextView = Utils.findRequiredViewAsType(source, R.id.emoji_text, "field 'emojiTextView'", EmojiconTextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.emojiTextView = null;

        this.target = null;
    }
}

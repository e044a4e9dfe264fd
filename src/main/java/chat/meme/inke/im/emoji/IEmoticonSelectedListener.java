package chat.meme.inke.im.emoji;

import io.github.rockerhieu.emojicon.emoji.Emojicon;

/**
 * Receiver of the emoji panel's picks.
 */
public interface IEmoticonSelectedListener {
    void onEmojiSelected(Emojicon emojicon);

    void onEmojiconBackspaceClicked();
}

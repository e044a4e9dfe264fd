package chat.meme.inke.im.emoji;

/**
 * Receiver of the emoji panel's send button.
 */
public interface EmojiPanelSendListener {
    void onSendClick();
}

package chat.meme.inke.groupchat.presenter.listener;

/**
 * Asked before the mute (barley) control acts; false stops it.
 */
public interface OnGroupChatBarleyListener {
    boolean onBarley();
}

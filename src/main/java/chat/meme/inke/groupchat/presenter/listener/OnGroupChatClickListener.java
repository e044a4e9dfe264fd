package chat.meme.inke.groupchat.presenter.listener;

/**
 * A tap on the seat at pos.
 */
public interface OnGroupChatClickListener {
    void onChatClick(int pos);
}

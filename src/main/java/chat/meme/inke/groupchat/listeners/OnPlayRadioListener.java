package chat.meme.inke.groupchat.listeners;

/**
 * Actions of a radio replay list: play a replay, and turn pull-to-refresh on or off.
 */
public interface OnPlayRadioListener {
    void onCheckRadioPlay(long streamId);

    void onEnableRefresh(boolean enable);
}

package chat.meme.inke.groupchat.guest;

/**
 * Actions on a guest tile: the guest has left the stage, or the close button was tapped.
 */
public interface OnGuestListener {
    void onQuit();

    void onClose();
}

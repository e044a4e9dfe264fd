package chat.meme.inke.groupchat.guest;

/**
 * A guest tile of the group chat (radio or video).
 */
public interface GroupBaseGuestView {
    void bindUser(long uid, boolean isOwner);

    void setOnGuestListener(OnGuestListener listener);
}

package chat.meme.inke.im.base;

/**
 * Host of a chat that may supply the other user's profile (LiveChatFragment takes one; the live
 * room passes none).
 */
public interface ImUserInfoInterface {
}
